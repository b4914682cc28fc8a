/*
 * Shows a full-screen dialog for redeeming one gift card item for reward points, and places the
 * order through a web-service call. The item and its brand arrive as serialized fragment
 * arguments. They fill the front face of a coupon card and fix the currency value to redeem.
 * Tapping the terms text or the back button flips the card between its front and a terms face,
 * using two animations that share one end handler. The buy button sends an order once the terms
 * box is ticked and a network is present. The dialog is its own callback, so the outcome returns
 * to onSuccess, onError or onNetworkNotAvailable, which either replace the card with the order
 * result and update stored counters, or restore the buy button and show an error.
 */
package com.tcs.mobility.gosafe.newui.activities.dialogs

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.tcs.mobility.gosafe.analytics.kotlin.AnalyticsConstants
import com.tcs.mobility.gosafe.analytics.kotlin.GoogleAnalyticsHelper
import com.tcs.mobility.gosafe.constants.kotlin.UtilConstants
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getredeemdetailsservice.kotlin.GiftCardItemBrand
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getredeemdetailsservice.kotlin.Items
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getredeemdetailsservice.kotlin.OrderGiftItem
import com.tcs.mobility.gosafe.framework.datamodels.requestresponsemodels.getredeemdetailsservice.kotlin.RedeemOrderResponse
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkBuildSettings
import com.tcs.mobility.gosafe.framework.utils.kotlin.FrameworkUtils
import com.tcs.mobility.gosafe.framework.webservices.kotlin.kotlin.retrofitkotlin.controllers.interfaces.WebServiceCallBack
import com.tcs.mobility.gosafe.gui.R
import com.tcs.mobility.gosafe.newui.activities.Utils.kotlinutils.ImageManager
import com.tcs.mobility.gosafe.newui.activities.networkconnectors.kotlin.ProfileCalls
import com.tcs.mobility.gosafe.ui.constants.kotlin.AppConstants
import com.tcs.mobility.gosafe.ui.utils.kotlin.AlertDialogUtil
import com.tcs.mobility.gosafe.utilities.newutils.PreferencesManager
import java.math.BigDecimal
import retrofit2.Call

/**
 * Acts as its own animation listener and web-service callback, so both flip animations and the
 * order request report back to this one instance.
 */
class RedeemDialog : DialogFragment(), Animation.AnimationListener, WebServiceCallBack<Any>{

    /**
     * Receives the dismiss event forwarded by onDismiss; stays null unless something assigns it.
     */
    private var onDismissListener: DialogInterface.OnDismissListener? = null

    /**
     * When set, a tap on the terms text only clears this flag and does not flip the card.
     */
    internal var isAcceptingRejectingTerms: Boolean = false
    /**
     * Both animations are loaded in onViewCreated, which needs mContext from onAttach to be set
     * already; they must not be touched before that.
     */
    lateinit var mFromMiddleAnimation: Animation
    lateinit var mToMiddleAnimation: Animation

    /**
     * Decides which face onAnimationEnd reveals, whichever animation ended; false at start, so the
     * first flip shows the terms face.
     */
    internal var mIsFrontShowing = false
    /**
     * Rounded currency value of the chosen item, set in onViewCreated; stays 0.0 if the item has
     * neither a face value nor a max value.
     */
    internal var mRedeemPointsValue = 0.0
    /**
     * Set in onAttach, which runs before onCreate and onViewCreated, so later lifecycle methods
     * and callbacks can read it.
     */
    lateinit var mContext: Context

    /**
     * One listener shared by every clickable view; views whose ids match no branch, such as the
     * checkbox, do nothing here.
     */
    internal var clickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {

                // Flips toward the terms face; clearing the old animation first lets a tap
                // mid-flip restart cleanly.
                R.id.txt_terms -> {
                    if (!isAcceptingRejectingTerms) {
                        view!!.findViewById<RelativeLayout>(R.id.layout_coupon_container).clearAnimation()
                        view!!.findViewById<RelativeLayout>(R.id.layout_coupon_container).animation = mFromMiddleAnimation
                        view!!.findViewById<RelativeLayout>(R.id.layout_coupon_container).startAnimation(mFromMiddleAnimation)
                    } else {
                        isAcceptingRejectingTerms = false
                    }
                }
                // Starts the reverse flip; the face shown at its end still depends only on
                // mIsFrontShowing.
                R.id.img_back -> {
                    view!!.findViewById<RelativeLayout>(R.id.layout_coupon_container).clearAnimation()
                    view!!.findViewById<RelativeLayout>(R.id.layout_coupon_container).animation = mToMiddleAnimation
                    view!!.findViewById<RelativeLayout>(R.id.layout_coupon_container).startAnimation(mToMiddleAnimation)
                }

                R.id.img_reddemdialog_close -> dismiss()

                R.id.btn_orderok -> dismiss()

                // Without a ticked terms box an error dialog appears; with no network the tap does
                // nothing visible.
                R.id.btn_buy -> {

                    if (view!!.findViewById<CheckBox>(R.id.chck_tnc).isChecked) {

                        if (FrameworkUtils.isNetworkAvailable(mContext)) {
                            view!!.findViewById<ProgressBar>(R.id.prgbarredeem).visibility = View.VISIBLE
                            // Disabling the button blocks a second order while one is in flight;
                            // onError and onNetworkNotAvailable enable it again.
                            v.isEnabled = false
                            placeOrder()
                        }
                    } else {
                        val dialog = AlertDialogUtil.createErrorDialog("", mContext, getString(R.string.accept_terms_alert))
                        dialog!!.show()
                    }
                }
            }

        }
    }

    /**
     * Logs one screen-loading analytics event each time the dialog is created.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        GoogleAnalyticsHelper.getInstance(activity!!.applicationContext).trackEvent(AnalyticsConstants.ActionNameConstants.ACTION_VIEW_SCREEN,
                AnalyticsConstants.EventNameConstants.SCREEN_LOADING,
                AnalyticsConstants.ScreenNameConstants.REWARDS_DIALOG!!)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.redeem_dialog, container, false)
    }

    /**
     * Reads the required arguments "giftitem" (Items), "maingiftitem" (GiftCardItemBrand) and
     * "transitionname"; any of them missing fails at the !! or cast.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Listeners must be set before any tap can reach clickListener; btn_acceptterms and
        // btn_rejectterms also get it but match no branch.
        view!!.findViewById<ImageButton>(R.id.img_reddemdialog_close).setOnClickListener(clickListener)

        view!!.findViewById<Button>(R.id.btn_buy).setOnClickListener(clickListener)
        view!!.findViewById<Button>(R.id.btn_acceptterms).setOnClickListener(clickListener)
        view!!.findViewById<Button>(R.id.btn_rejectterms).setOnClickListener(clickListener)
        view!!.findViewById<ImageButton>(R.id.img_back).setOnClickListener(clickListener)
        view!!.findViewById<CheckBox>(R.id.chck_tnc).setOnClickListener(clickListener)
        view!!.findViewById<TextView>(R.id.txt_terms).setOnClickListener(clickListener)
        view!!.findViewById<Button>(R.id.btn_orderok).setOnClickListener(clickListener)

        mFromMiddleAnimation = AnimationUtils.loadAnimation(mContext, R.anim.from_middle_animation)
        mFromMiddleAnimation.setAnimationListener(this)

        mToMiddleAnimation = AnimationUtils.loadAnimation(mContext, R.anim.to_middle_animation)
        mToMiddleAnimation.setAnimationListener(this)

        (view!!.findViewById<TextView>(R.id.item_description)).text = (arguments!!.getSerializable("giftitem") as Items).rewardName
        (view!!.findViewById<TextView>(R.id.txt_coupontitle)).transitionName = arguments!!.getString("transitionname")
        // The front face uses the 300-wide brand image, with the product drawable as placeholder
        // until it loads.
        ImageManager.loadImageAsync(
                (arguments!!.getSerializable("maingiftitem") as GiftCardItemBrand).imageUrls!!.threehundredw!!,
                view!!.findViewById<ImageView>(R.id.img_itembrand), ImageManager.IMAGE_CATEGORY_THUMBNAIL,
                R.drawable.product_img, true)

        (view!!.findViewById<TextView>(R.id.  txt_termscoupon)).text =
                (arguments!!.getSerializable("maingiftitem") as GiftCardItemBrand).brandName
        (view!!.findViewById<TextView>(R.id.txt_coupontitle)).text =
                (arguments!!.getSerializable("maingiftitem") as GiftCardItemBrand).brandName

        // Falls back to "USD" when the item carries no currency code.
        var mCurrencyCode = "USD"
        if ((arguments!!.getSerializable("giftitem") as Items).currencyCode != null) {
            mCurrencyCode = (arguments!!.getSerializable("giftitem") as Items).currencyCode!!
        }
        // Face value takes priority over max value. For example, faceValue 24.6 rounds to 25, the
        // label reads "25 USD" and mRedeemPointsValue becomes 25.0.
        if ((arguments!!.getSerializable("giftitem") as Items).faceValue != null) {

            (view!!.findViewById<TextView>(R.id.item_discount)).text = StringBuilder().append(Math.round((arguments!!.getSerializable("giftitem") as Items).faceValue!!.toDouble()).toString()).append(" ").append(mCurrencyCode).toString()
            // the selected value, shown to the user with its currency, is the value to redeem
            mRedeemPointsValue = Math.round((arguments!!.getSerializable("giftitem") as Items).faceValue!!.toDouble()).toDouble()

        } else {
            // Used only when faceValue is null; if maxValue is null too, the discount label keeps
            // its layout text and the value stays 0.0.
            if ((arguments!!.getSerializable("giftitem") as Items).maxValue != null) {

                (view!!.findViewById<TextView>(R.id.item_discount)).text = StringBuilder().append(Math.round((arguments!!.getSerializable("giftitem") as Items).maxValue!!.toDouble()).toString()).append(" ").append(mCurrencyCode).toString()
                // the selected value, shown to the user with its currency, is the value to redeem
                mRedeemPointsValue = Math.round((arguments!!.getSerializable("giftitem") as Items).maxValue!!.toDouble()).toDouble()

            }
        }
        (view!!.findViewById<TextView>(R.id.txt_redeemingpoints)).text = getString(R.string.redeemfortext) + " " +
                BigDecimal.valueOf(
                        mRedeemPointsValue / FrameworkBuildSettings.REDEEMPOINT_THRESHOLD_AGAINST_CURRENCY).toLong() +
                " " + getString(R.string.points)

    }

    /**
     * Stretches the dialog window to the whole screen and clears its background, so only the
     * layout's own drawing shows.
     */
    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            val width = ViewGroup.LayoutParams.MATCH_PARENT
            val height = ViewGroup.LayoutParams.MATCH_PARENT
            dialog!!.window!!.setLayout(width, height)
            dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onDetach() {
        super.onDetach()
    }

    /**
     * Keeps the context for animation loading, preferences, network checks and error dialogs used
     * later.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onAnimationStart(animation: Animation) {
    }

    /**
     * Runs at the end of either flip animation. From the start state (false) it shows the back
     * face, renders the brand terms as HTML and sets the flag true. The next end shows the front
     * face and toggles the flag back to false.
     */
    override fun onAnimationEnd(animation: Animation) {
        if (mIsFrontShowing) {
            view!!.findViewById<LinearLayout>(R.id.layout_frontcoupon_container).visibility = View.VISIBLE
            view!!.findViewById<LinearLayout>(R.id.layout_backcoupon_container).visibility = View.GONE
            mIsFrontShowing = !mIsFrontShowing
        } else {
            view!!.findViewById<LinearLayout>(R.id.layout_frontcoupon_container).visibility = View.GONE
            view!!.findViewById<LinearLayout>(R.id.layout_backcoupon_container).visibility = View.VISIBLE
            if ((arguments!!.getSerializable("giftitem") as Items) != null) {

                view!!.findViewById<TextView>(R.id.txtTerms).text = Html.fromHtml(
                        (arguments!!.getSerializable("maingiftitem") as GiftCardItemBrand).terms)
            }
            mIsFrontShowing = true
        }
    }

    override fun onAnimationRepeat(animation: Animation) {
    }

    /**
     * Builds the order from the brand, the stored email, the 130-wide image, the OS name and the
     * item utid, then sends it with this dialog as callback. The points field is the rounded
     * currency value as a whole number, so 25.0 is sent as "25". A missing brand name, image or
     * utid throws before anything is sent.
     */
    private fun placeOrder() {
        val orderGiftItem = OrderGiftItem()
        orderGiftItem.brandName = (arguments!!.getSerializable("maingiftitem") as GiftCardItemBrand).brandName!!
        orderGiftItem.email = PreferencesManager.newInstance(mContext).getStringValue(FrameworkUtils.PREF_EMAIL)
        orderGiftItem.imageUrl = (arguments!!.getSerializable("maingiftitem") as GiftCardItemBrand).imageUrls!!.onethirtyw!!
        orderGiftItem.phoneOs = FrameworkUtils.getOSName()
        orderGiftItem.pointsToRedeem = "" + BigDecimal.valueOf(mRedeemPointsValue).toLong()
        orderGiftItem.utid = (arguments!!.getSerializable("giftitem") as Items).utid!!
        ProfileCalls.getInstance().redeemCoupons(this, orderGiftItem)

        // The analytics event is logged right after the request is handed off, not after a reply.
        GoogleAnalyticsHelper.getInstance(activity!!.applicationContext).trackEvent(AnalyticsConstants.ActionNameConstants.ACTION_VIEW_SCREEN,
                AnalyticsConstants.EventNameConstants.SCREEN_LOADING,
                AnalyticsConstants.ScreenNameConstants.REWARDS_DIALOG_PLACEORDER_HIT!!)
    }

    /**
     * The view check stops the update once the dialog's view is gone, for example when the dialog
     * was closed while the request ran.
     */
    override fun onSuccess(call: Call<Any>, responseModel: Any?) {
        val response = responseModel as RedeemOrderResponse
        if (view == null) return

        // Hides the spinner and every pre-order part of the card, then shows the post-order
        // layouts; the buy button stays disabled because its area is hidden.
        view!!.findViewById<ProgressBar>(R.id.prgbarredeem).visibility = View.GONE
        view!!.findViewById<TextView>(R.id.txt_termscoupon).visibility = View.GONE
        view!!.findViewById<RelativeLayout>(R.id.toplayout).visibility = View.INVISIBLE
        view!!.findViewById<CheckBox>(R.id.chck_tnc).visibility = View.GONE
        view!!.findViewById<TextView>(R.id.txt_terms).visibility = View.GONE
        view!!.findViewById<RelativeLayout>(R.id.lyt_frontbottompart).visibility = View.GONE
        view!!.findViewById<TextView>(R.id.txt_coupontitle).visibility = View.GONE
        view!!.findViewById<LinearLayout>(R.id.layout_body_container).visibility = View.GONE
        view!!.findViewById<RelativeLayout>(R.id.toplayout).visibility = View.GONE
        view!!.findViewById<RelativeLayout>(R.id.lyt_postorderbottomparts).visibility = View.VISIBLE
        view!!.findViewById<RelativeLayout>(R.id.lyt_postorder).visibility = View.VISIBLE

        if (response != null && response.getData() != null) {
            ImageManager.loadImageAsync(
                    (arguments!!.getSerializable("maingiftitem") as GiftCardItemBrand)?.imageUrls!!.onethirtyw!!,
                    view!!.findViewById<ImageView>(R.id.img_itembrand), ImageManager.IMAGE_CATEGORY_THUMBNAIL,
                    R.drawable.product_img, true)

            // With non-empty redemption instructions, both instructions and coupon code are
            // rendered as HTML; otherwise the reward name and the amount charged with "$" appended
            // are shown as plain text.
            if (response.getData()!!.getRedemptionInstructions() != null && response.getData()!!.getRedemptionInstructions()!!.length > 0) {

                // From API 24 on, flags add line breaks after paragraphs, headings and list items;
                // older versions use the one-argument fromHtml.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    (view!!.findViewById<TextView>(R.id.item_ordertext)).text = (Html.fromHtml((response.getData()!!.getRedemptionInstructions()),
                            Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH or Html.FROM_HTML_SEPARATOR_LINE_BREAK_HEADING
                                    or Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM))
                    if (response.getData()!!.getCouponCode() != null && response.getData()!!.getCouponCode()!!.length > 0) {
                        (view!!.findViewById<TextView>(R.id.item_orderdetails)).text = (Html.fromHtml((response.getData()!!.getCouponCode()),
                                Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH))
                    }
                } else {
                    (view!!.findViewById<TextView>(R.id.item_ordertext)).text = Html.fromHtml(response.getData()!!.getRedemptionInstructions())
                    if (response.getData()!!.getCouponCode() != null && response.getData()!!.getCouponCode()!!.length > 0) {
                        (view!!.findViewById<TextView>(R.id.item_orderdetails)).text = Html.fromHtml((response.getData()!!.getCouponCode()))
                    }
                }
            } else {
                (view!!.findViewById<TextView>(R.id.item_ordertext)).text = response.getData()!!.getRewardName()
                (view!!.findViewById<TextView>(R.id.item_orderdetails)).text = response.getData()!!.getAmountCharged() + "$"
            }

            (view!!.findViewById<TextView>(R.id.item_orderamnt)).text = (view!!.findViewById<TextView>(R.id.item_discount)).text

            // Deducts the same points figure shown on the front label from the stored balance; the
            // quotient is truncated by toLong, so 12.9 becomes 12.
            PreferencesManager.newInstance(mContext).setValue(UtilConstants.REWARD_POINTS, PreferencesManager.newInstance(mContext).getValue(UtilConstants.REWARD_POINTS)
                    - BigDecimal.valueOf(mRedeemPointsValue / FrameworkBuildSettings.REDEEMPOINT_THRESHOLD_AGAINST_CURRENCY).toLong())

            // Increments the stored count of redeemed coupons, e.g. 3 becomes 4; a negative stored
            // value such as -1 restarts the count at 1.
            var mCouponBoughtCount = PreferencesManager.newInstance(mContext).getValue(AppConstants.REDEEMED_COUPON_COUNT)
            if (mCouponBoughtCount >= 0) {
                mCouponBoughtCount = mCouponBoughtCount + 1
            } else {
                mCouponBoughtCount = 1
            }
            PreferencesManager.newInstance(mContext).setValue(AppConstants.REDEEMED_COUPON_COUNT, mCouponBoughtCount)
        } else {
            (view!!.findViewById<TextView>(R.id.item_ordertext)).text = ""
        }
    }

   override fun onCallbackSuccess(tag: String){
      throw NotImplementedError("An operation is not implemented: not implemented")
    }

    /**
     * Hides the spinner and re-enables the buy button so the user can try again, then shows a
     * generic order-failed dialog.
     */
    override fun onError(call: Call<Any>, errorMessage: String?) {
            if (view == null) return
            view!!.findViewById<ProgressBar>(R.id.prgbarredeem).visibility = View.GONE
            view!!.findViewById<Button>(R.id.btn_buy).isEnabled = true
           val dialog = AlertDialogUtil.createErrorDialog("", mContext, getString(R.string.order_failed))
            dialog!!.show()
        }

        /**
         * Same recovery as onError, for a request that found no network.
         */
        override fun onNetworkNotAvailable(message: String) {
            view!!.findViewById<ProgressBar>(R.id.prgbarredeem).visibility = View.GONE
            view!!.findViewById<Button>(R.id.btn_buy).isEnabled = true
            val dialog = AlertDialogUtil.createErrorDialog("", mContext, getString(R.string.order_failed))
            dialog!!.show()
        }

    /**
     * Forwards the dismiss event to onDismissListener when one has been set.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if(onDismissListener != null) {
            onDismissListener!!.onDismiss(dialog)
        }
    }

}
