package com.tcs.mobility.gosafe.coachmarkutil

import android.content.Context
import android.content.res.Resources
import android.text.SpannableString
import android.view.View
import android.view.ViewGroup

/**
 * Shows coach marks one after another, in the order they were added, over a root view group. A
 * tap on the shown coach mark goes to the listener's onNextItem, whose default moves on to the
 * next one; after the last one the sequence ends.
 */
class CustomCoachMarkSequence(private val mContext: Context) {

    /**
     * Either a ready overlay builder, or a target and text that are styled from the config when
     * the item is shown.
     */
    private class Item(val overlayBuilder: CustomCoachMarkOverlay.Builder?, val keepOwnStyle: Boolean,
                       val config: CustomCoachMarkConfig?, val targetView: View?, val infoText: SpannableString?)

    private val mItems = ArrayList<Item>()
    private var mConfig: CustomCoachMarkConfig? = null
    private var mListener: CustomSequenceListener? = null
    private var mRoot: ViewGroup? = null
    private var mCurrentOverlay: CustomCoachMarkOverlay? = null
    private var mPosition = -1

    /**
     * Adds a coach mark built from the given builder. Unless keepOwnStyle is true, the sequence
     * config in force when the item is shown restyles its info text and tooltip.
     */
    fun addItem(overlayBuilder: CustomCoachMarkOverlay.Builder, keepOwnStyle: Boolean) {
        mItems.add(Item(overlayBuilder, keepOwnStyle, null, overlayBuilder.getTargetView(), null))
    }

    /**
     * Adds a coach mark for the target with the given text, styled by the config set last through
     * setSequenceConfig (read when the item is shown).
     */
    fun addItem(targetView: View, infoText: SpannableString) {
        mItems.add(Item(null, false, mConfig, targetView, infoText))
    }

    /**
     * Applies to the items added after this call, and to earlier ones added without a config.
     */
    fun setSequenceConfig(config: CustomCoachMarkConfig) {
        mConfig = config
    }

    fun setCustomSequenceListener(listener: CustomSequenceListener) {
        mListener = listener
    }

    /**
     * The id of the item at a 0-based position: the resource name of its target view's id, or
     * "item_" and the position when the target has no id.
     */
    fun getItemId(position: Int): String {
        val target = mItems.getOrNull(position)?.targetView
        if (target != null && target.id != View.NO_ID) {
            try {
                return target.resources.getResourceEntryName(target.id)
            } catch (e: Resources.NotFoundException) {
                // Generated ids have no name; fall back to the position.
            }
        }
        return "item_$position"
    }

    /**
     * Shows the first item over root. Does nothing when no item was added.
     */
    fun start(root: ViewGroup) {
        if (mItems.isEmpty()) return
        mCurrentOverlay?.let { mRoot?.removeView(it) }
        mCurrentOverlay = null
        mRoot = root
        mPosition = -1
        showNextItem()
    }

    /**
     * Leaves the shown item and shows the next one, or ends the sequence after the last item or
     * when the listener's onBeforeTransition returns false.
     */
    fun showNextItem() {
        val root = mRoot ?: return
        if (mPosition >= 0) {
            val id = getItemId(mPosition)
            val hasNext = mPosition + 1 < mItems.size
            val proceed = mListener?.onBeforeTransition(id, mPosition, hasNext) ?: true
            mCurrentOverlay?.let { root.removeView(it) }
            mCurrentOverlay = null
            mListener?.onStep(id, mPosition, true)
            if (!proceed || !hasNext) {
                mRoot = null
                mPosition = -1
                return
            }
        }
        mPosition++
        val overlay = buildOverlay(mItems[mPosition])
        overlay.onOverlayClick = { shown ->
            val listener = mListener
            if (listener != null) listener.onNextItem(shown, this) else showNextItem()
        }
        root.addView(overlay, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        mCurrentOverlay = overlay
        mListener?.onStep(getItemId(mPosition), mPosition, false)
    }

    private fun buildOverlay(item: Item): CustomCoachMarkOverlay {
        val config = item.config ?: mConfig
        if (item.overlayBuilder != null) {
            if (!item.keepOwnStyle && config != null) {
                item.overlayBuilder.getInfoViewBuilder()?.setConfig(config)
                item.overlayBuilder.setToolTipBuilder(toolTipFor(config))
            }
            return item.overlayBuilder.build()
        }
        val style = config ?: CustomCoachMarkConfig(mContext)
        val infoBuilder = CustomCoachMarkInfo.Builder(mContext).setInfoText(item.infoText!!)
        infoBuilder.setConfig(style)
        return CustomCoachMarkOverlay.Builder(mContext)
                .setOverlayTargetView(item.targetView!!)
                .setInfoViewBuilder(infoBuilder)
                .setToolTipBuilder(toolTipFor(style))
                .setOverlayTransparentCornerRadius(style.getInfoTextBuilder().getCornerRadius())
                .build()
    }

    private fun toolTipFor(config: CustomCoachMarkConfig): CustomCoachMarkInfoToolTip.Builder? {
        if (!config.isToolTipShown()) return null
        return CustomCoachMarkInfoToolTip.Builder(mContext).setFrom(config.getToolTipBuilder())
    }
}
