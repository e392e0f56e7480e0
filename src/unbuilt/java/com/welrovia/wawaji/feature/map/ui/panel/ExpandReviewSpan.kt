/*
 * Clickable span placed in collapsed review text. A click hands the view to TrackInstrument, then
 * shows the full rawContent with no line limit and no link movement method. The span draws in a
 * fixed color without underline.
 */
package com.welrovia.wawaji.feature.map.ui.panel

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

import com.tordenix.rum.android.sdk.track.TrackInstrument

internal class ExpandReviewSpan(
    private val rawContent: String,
) : ClickableSpan() {
    override fun onClick(widget: View) {
        TrackInstrument.trackViewOnClick(widget)
        // A click from a view that is not a TextView changes nothing after tracking.
        val contentView = widget as? TextView ?: return
        contentView.maxLines = Int.MAX_VALUE
        contentView.movementMethod = null
        contentView.text = rawContent
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = 0xFF1684E8.toInt()
        ds.isUnderlineText = false
    }
}
