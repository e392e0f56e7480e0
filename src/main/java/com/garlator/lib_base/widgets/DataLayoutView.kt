/*
 * Compound view that inflates view_data_layout into itself and shows a title, a current/total pair
 * and a difference value. setData writes every text in one call and decides whether the bottom row
 * is visible.
 */
package com.garlator.lib_base.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.garlator.lib_base.R

class DataLayoutView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val tvTitle: TextView
    private val tvCurrentProgress: TextView
    private val tvTotalProgress: TextView
    private val difference: TextView
    private val llBottom: LinearLayout

    init {
        // attachToRoot is true, so the inflated children become this view's own, and the
        // findViewById calls must come after it.
        LayoutInflater.from(context).inflate(R.layout.view_data_layout, this, true)

        tvTitle = findViewById(R.id.tvTitle)
        tvCurrentProgress = findViewById(R.id.tvCurrentProgress)
        tvTotalProgress = findViewById(R.id.tvTotalProgress)
        difference = findViewById(R.id.difference)
        llBottom = findViewById(R.id.llBottom)
    }

    /**
     * 设置数据
     */
    fun setData(title: String, current: Int, total: Int, difference: Int, hideBottom: Boolean = false) {
        tvTitle.text = title
        tvCurrentProgress.text = current.toString()
        // For example, current 3 and total 10 display as "3" and "/10".
        tvTotalProgress.text = "/$total"
        // The qualifier is needed because the parameter shadows the field of the same name.
        this.difference.text = difference.toString()

        // INVISIBLE keeps the row's space so the layout does not shift; a difference of 0 or below
        // hides it even when hideBottom is false.
        if (hideBottom || difference < 1) {
            llBottom.visibility = View.INVISIBLE
        } else {
            llBottom.visibility = View.VISIBLE
        }


    }

}
