/*
 * Holds one redeemable reward item: id, name, description, image reference, decoded Bitmap,
 * shopping link and the points needed to redeem it, plus a public selection flag. Setter names
 * differ from field names; for example, setItemId writes id and setPointToRedeem writes
 * pointsToRedeem.
 */
package newframework.newdatamodel

import android.graphics.Bitmap

class RewardsItemBean {


    private var pointsToRedeem: Int = 0
    /**
     * Public and directly mutable; it defaults to false, and no accessor pair wraps it.
     */
    public var selection: Boolean = false


    private var id: String? = ""
    private var name: String? = ""
    private var description: String? = ""
    private var image: String? = ""
    /**
     * Stays null until setImageBitMap is called, independently of the image string.
     */
    private var bMap: Bitmap? = null
    private var shoppingLink: String? = ""


    fun setItemId(itemID: String) {
        this.id = itemID
    }

    fun getId(): String? {
        return this.id
    }

    fun setItemName(name: String) {
        this.name = name
    }

    fun getItemName(): String? {
        return this.name
    }


    fun setDescription(description: String) {
        this.description = description
    }

    fun getDescription(): String? {
        return this.description
    }

    fun setPointToRedeem(point_ToRedeem: Int) {
        pointsToRedeem = point_ToRedeem
    }

    fun getPointToRedeem(): Int {
        return this.pointsToRedeem
    }


    fun setImage(image: String) {
        this.image = image
    }

    fun getImage(): String? {
        return this.image
    }


    fun setImageBitMap(imageBitMap: Bitmap) {
        bMap = imageBitMap
    }

    fun getImageBitmap(): Bitmap? {
        return this.bMap
    }

    fun setShoppingLink(shoppingLink: String) {
        this.shoppingLink = shoppingLink
    }

    fun getShoppingLink(): String? {
        return this.shoppingLink
    }
}
