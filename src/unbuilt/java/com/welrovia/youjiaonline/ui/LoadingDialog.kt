/*
 * Loading dialog that back presses and outside touches cannot dismiss. setMessage returns the
 * dialog itself, so calls can be chained, e.g. LoadingDialog(ctx).setMessage(text).show().
 */
package com.welrovia.youjiaonline.ui

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView

import com.garlator.wanandroid.R

class LoadingDialog(context: Context) : Dialog(context, R.style.FullScreenDialogStyle) {

    private val tvLoading: TextView

    init {
        // Inflated with a null parent, so the layout's root parameters are dropped and the dialog
        // style controls sizing.
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null)
        setContentView(view)
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        tvLoading = view.findViewById(R.id.tvLoading)
    }

    fun setMessage(msg: String): LoadingDialog {
        tvLoading.text = msg
        return this
    }
}
