/*
 * One-shot layout listener that decides, once a review TextView has been laid out, whether its
 * text needs collapsing. The view holder measures rawContent at the view's inner width. Text
 * longer than three lines is replaced by the holder's collapsed text with clickable links enabled;
 * shorter text is shown in full.
 */
package com.welrovia.wawaji.feature.map.ui.panel

import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView

internal class ReviewContentLayoutListener(
    private val bindToken: String,
    private val holder: MapStoreDetailPanelFragment.StoreReviewAdapter.StoreReviewViewHolder,
    private val rawContent: String,
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int,
    ) {
        // The listener removes itself first so it runs once; otherwise the requestLayout at the
        // end would trigger it again.
        view.removeOnLayoutChangeListener(this)
        val contentView = view as TextView
        // Skip when the view has been rebound to another review in the meantime.
        val currentBindToken = contentView.tag
        if (currentBindToken != bindToken) {
            return
        }

        // Width minus horizontal padding gives the text area; for example, width 600 with paddings
        // 16 and 16 gives 568.
        val availableWidth = contentView.width - contentView.paddingStart - contentView.paddingEnd
        // A zero or negative width, as before the view has a size, counts as not needing
        // expansion, so the full text is shown.
        val needExpand = availableWidth > 0 &&
            holder.lineCount(rawContent, contentView, availableWidth) > 3
        if (!needExpand) {
            contentView.maxLines = Int.MAX_VALUE
            contentView.ellipsize = null
            return
        }

        contentView.maxLines = 3
        val collapsedText = holder.collapsedReviewText(rawContent, contentView, availableWidth)
        contentView.text = collapsedText
        // LinkMovementMethod lets clickable spans in the collapsed text receive taps.
        contentView.movementMethod = LinkMovementMethod.getInstance()
        holder.binding.root.requestLayout()
    }
}
