/*
 * Shows a small popup beside an anchor view with up to two customer service entries, one for the
 * owner and one official, and passes the tapped entry to the caller. A missing entry hides its
 * icon, and nothing is shown when both are missing. The popup is measured before it is shown so it
 * can be placed to the left of the anchor, with the point 43% down its height lined up with the
 * anchor's middle and then moved by the fixed offsets. It is kept at least 8 dp from the root's
 * left and top.
 */
package com.welrovia.wawaji.feature.room.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.garlator.lib_base.utils.DensityUtil
import com.welrovia.wawaji.R

object CustomerServicePopup {

    private const val POPUP_OFFSET_X_DP = -12f

    private const val POPUP_OFFSET_Y_DP = 20f

    /**
     * url and the optional cid are only carried to onEntryClick; this object does not read them.
     */
    data class Entry(val url: String, val cid: String?)

    fun show(
        anchor: View,
        ownerEntry: Entry?,
        officialEntry: Entry?,
        onEntryClick: (Entry) -> Unit
    ) {
        if (ownerEntry == null && officialEntry == null) return

        val context = anchor.context
        val contentView = LayoutInflater.from(context).inflate(
            R.layout.popup_customer_service,
            null,
            false
        )
        val ivOwnerService = contentView.findViewById<View>(R.id.ivOwnerService)
        val ivOfficialService = contentView.findViewById<View>(R.id.ivOfficialService)

        /**
         * Focusable, with outside touches enabled, so a tap outside closes it; the transparent
         * background lets the layout's own shape show.
         */
        val popupWindow = PopupWindow(
            contentView,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        ).apply {
            isOutsideTouchable = true
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            elevation = DensityUtil.dp2px(context, 6f).toFloat()
        }

        ivOwnerService.visibility = if (ownerEntry == null) View.GONE else View.VISIBLE
        ivOfficialService.visibility = if (officialEntry == null) View.GONE else View.VISIBLE

        ivOwnerService.setOnClickListener {
            // Hidden icons take no taps, but this check still keeps a null entry away from the
            // callback.
            val entry = ownerEntry ?: return@setOnClickListener
            popupWindow.dismiss()
            onEntryClick(entry)
        }

        ivOfficialService.setOnClickListener {
            val entry = officialEntry ?: return@setOnClickListener
            popupWindow.dismiss()
            onEntryClick(entry)
        }

        /**
         * Measured with no constraints because the popup is not laid out yet; this gives its
         * natural width and height.
         */
        contentView.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val popupWidth = contentView.measuredWidth
        val popupHeight = contentView.measuredHeight
        val edgePadding = DensityUtil.dp2px(anchor.context, 8f)
        val horizontalGap = DensityUtil.dp2px(anchor.context, 10f)
        val offsetX = DensityUtil.dp2px(anchor.context, POPUP_OFFSET_X_DP)
        val offsetY = DensityUtil.dp2px(anchor.context, POPUP_OFFSET_Y_DP)
        val rootView = anchor.rootView
        val rootLocation = IntArray(2)
        val anchorLocation = IntArray(2)
        rootView.getLocationOnScreen(rootLocation)
        anchor.getLocationOnScreen(anchorLocation)

        /**
         * Anchor position relative to the root view, the frame that showAtLocation is given here.
         */
        val anchorLeftInRoot = anchorLocation[0] - rootLocation[0]
        val anchorCenterYInRoot = (anchorLocation[1] - rootLocation[1]) + (anchor.height / 2f)

        /**
         * Example in px: anchor left 1000, popup width 300, gap 30 and offsetX -36 give x = 694;
         * anchor centre 550, popup height 200 and offsetY 60 give y = 550 - 86 + 60 = 524.
         */
        val targetX = anchorLeftInRoot - popupWidth + horizontalGap + offsetX
        val targetY = (anchorCenterYInRoot - popupHeight * 0.43f).toInt() + offsetY

        popupWindow.showAtLocation(
            rootView,
            Gravity.NO_GRAVITY,
            targetX.coerceAtLeast(edgePadding),
            targetY.coerceAtLeast(edgePadding)
        )
    }
}
