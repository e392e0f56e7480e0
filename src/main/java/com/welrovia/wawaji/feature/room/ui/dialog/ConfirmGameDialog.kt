/*
 * Asks the user to confirm a game, with a countdown on the cancel button that counts as a cancel
 * when it runs out. The countdown runs as a main-thread coroutine. The confirm button, the cancel
 * button and the timeout all close the dialog through dismiss, which also cancels that coroutine.
 */
package com.welrovia.wawaji.feature.room.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import com.welrovia.wawaji.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ConfirmGameDialog(
    context: Context,
    private val onConfirm: () -> Unit,
    private val onCancel: (() -> Unit)? = null
) : Dialog(context) {

    private var countDownJob: Job? = null
    /**
     * Seconds left; starting from 10, the label shows 10 down to 1, and the timeout path runs
     * about 10 s after onCreate.
     */
    private var currentCount = 10

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_confirm_game)
        setCancelable(false)
        window?.setLayout(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // 设置弹窗的背景为透明
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Dismissing first also stops the countdown before onConfirm runs.
        findViewById<TextView>(R.id.btnConfirm)?.setOnClickListener {
            dismiss()
            onConfirm()
        }
        findViewById<TextView>(R.id.btnCancel)?.setOnClickListener {
            stopCountDown()
            dismiss() 
            onCancel?.invoke()
        }
        startCountDown()
    }

    private fun startCountDown() {
        // Runs on the main dispatcher so the loop can update the label directly.
        countDownJob = CoroutineScope(Dispatchers.Main).launch {
            while (currentCount > 0) {
                findViewById<TextView>(R.id.btnCancel)?.text = "取消($currentCount)"
                currentCount--
                delay(1000)
            }
            // dismiss cancels this same job, but cancellation only takes effect at a suspension
            // point, so onCancel below still runs.
            dismiss()
            onCancel?.invoke()
        }
    }

    private fun stopCountDown() {
        countDownJob?.cancel()
        countDownJob = null
    }

    override fun dismiss() {
        stopCountDown()
        super.dismiss()
    }
}
