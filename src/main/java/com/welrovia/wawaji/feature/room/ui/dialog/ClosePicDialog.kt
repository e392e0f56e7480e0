/*
 * Shows a centered dialog, sized to its content, with an image loaded from the given URL and a
 * close button; tapping outside or on the close icon dismisses it. The view binding is created in
 * onCreate, so the views can be reached only after the dialog is first shown.
 */
package com.welrovia.wawaji.feature.room.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import com.garlator.lib_base.ext.load
import com.welrovia.wawaji.R
import com.welrovia.wawaji.databinding.DialogClosePicBinding

class ClosePicDialog(
    context: Context,
    private val imageUrl: String
) : Dialog(context, R.style.CustomDialogTheme) {

    private lateinit var binding: DialogClosePicBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogClosePicBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setCanceledOnTouchOutside(true)

        window?.apply {
            // A transparent window background, so only the layout's own drawing shows around the
            // image.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            attributes = attributes.apply {
                gravity = Gravity.CENTER
                width = WindowManager.LayoutParams.WRAP_CONTENT
                height = WindowManager.LayoutParams.WRAP_CONTENT
            }
        }

        // 加载网络图
        binding.ivShowPic.load(imageUrl, false)

        binding.ivClose.setOnClickListener {
            dismiss()
        }
    }
}
