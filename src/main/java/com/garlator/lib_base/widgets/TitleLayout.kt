/*
 * Title bar that inflates layout_title through its binding, attaches it to itself and applies the
 * TitleLayout XML attributes once in init. Attributes left unset keep the layout's own styling,
 * except two. The title text becomes empty, and the back icon defaults to ic_back and is shown
 * unless isShowBack is false.
 */
package com.garlator.lib_base.widgets

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.garlator.lib_base.R
import com.garlator.lib_base.databinding.LayoutTitleBinding

/**
 * 通用标题栏：返回按钮 + 标题，属性见 styleable TitleLayout
 */
class TitleLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Property initializers and init blocks run in declaration order, so the binding exists before
     * init reads it.
     */
    private val binding = LayoutTitleBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.TitleLayout)
        binding.tvTitleText.text = a.getString(R.styleable.TitleLayout_titleText) ?: ""
        if (a.hasValue(R.styleable.TitleLayout_titleTextColor)) {
            binding.tvTitleText.setTextColor(a.getColor(R.styleable.TitleLayout_titleTextColor, 0))
        }
        if (a.hasValue(R.styleable.TitleLayout_titleTextSize)) {
            // getDimension already returns pixels, so the size is set in px units to avoid scaling
            // twice.
            binding.tvTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(R.styleable.TitleLayout_titleTextSize, 0f))
        }
        if (a.hasValue(R.styleable.TitleLayout_titleBackgroundColor)) {
            binding.clTitleBar.setBackgroundColor(a.getColor(R.styleable.TitleLayout_titleBackgroundColor, 0))
        }
        binding.ivBack.setImageResource(a.getResourceId(R.styleable.TitleLayout_backIconRes, R.drawable.ic_back))
        binding.ivBack.visibility = if (a.getBoolean(R.styleable.TitleLayout_isShowBack, true)) View.VISIBLE else View.GONE
        // The TypedArray is recycled only after every attribute has been read.
        a.recycle()
        // A context that merely wraps an Activity fails the cast, and the click then does nothing.
        binding.ivBack.setOnClickListener { (context as? Activity)?.finish() }
    }

    fun setTitleText(title: String) {
        binding.tvTitleText.text = title
    }
}
