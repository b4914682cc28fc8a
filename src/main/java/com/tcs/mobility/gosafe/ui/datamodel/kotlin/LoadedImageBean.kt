/*
 * Holds an image URL together with the ImageView it is paired with.
 */
package com.tcs.mobility.gosafe.ui.datamodel.kotlin

import android.widget.ImageView

class LoadedImageBean {

    var loadedImageUrl: String?=null
    var imageView: ImageView?=null

}
