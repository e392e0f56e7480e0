/*
 * Shows a non-cancelable tips dialog that renders its HTML content as styled text and uses an
 * image toggle in place of a checkbox. The checked state is a local variable in onCreate, shared
 * by the toggle and confirm click listeners. Confirm dismisses the dialog and then passes that
 * state to onConfirm. Cancel dismisses it and calls onCancel if one was given.
 */
package com.welrovia.wawaji.feature.room.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.view.WindowManager
import com.welrovia.wawaji.R
import com.welrovia.wawaji.databinding.DialogGameTipsBinding

class GameTipsDialog(
    context: Context,
    private val content: String,
    private val onConfirm: (isChecked: Boolean) -> Unit,
    private val onCancel: (() -> Unit)? = null
) : Dialog(context) {
    private lateinit var binding: DialogGameTipsBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogGameTipsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Back presses and outside touches do nothing, so the dialog ends only through the two
        // buttons.
        setCancelable(false)
        window?.run {
            setLayout(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT
            )
            // A transparent window background leaves only the layout's own drawing visible around
            // the content.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        // 设置带格式的文本
        binding.tvTips.setText(parseHtml(content))

        // 初始显示为未选中状态
        var isChecked = false
        updateCheckState(isChecked)

        binding.cbAgreement.setOnClickListener {
            isChecked = !isChecked
            updateCheckState(isChecked)
        }

        binding.btnConfirm.setOnClickListener {
            // The dialog is dismissed before the callback, so the callback can open another dialog
            // without this one still on screen.
            dismiss()
            onConfirm(isChecked)
        }

        binding.btnCancel.setOnClickListener {
            dismiss()
            onCancel?.invoke()
        }
    }

    private fun updateCheckState(isChecked: Boolean) {
        binding.cbAgreement.setImageResource(
            if (isChecked) R.drawable.radio_checked_layer else R.drawable.radio_unchecked_layer
        )
    }

    fun parseHtml(html: String): Spanned {
        // API 24 and later use the compact mode, which puts less spacing between block elements.
        // Older versions fall back to the single-argument call.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT)
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml(html)
        }
    }
}
