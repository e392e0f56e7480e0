/*
 * Hides the soft keyboard and clears the chat input's focus when a touch starts outside the input
 * and the optional chat container. One listener is set on the root, the video container and the
 * chat list. It replaces any touch listener those views had, but never consumes events, so their
 * other handling still runs.
 */
package com.garlator.lib_base.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView

/**
 * 聊天输入框的软键盘处理
 */
object KeyboardUtil {

    fun hideKeyboardAndClearFocus(activity: Activity, input: EditText) {
        // Takes the window token from the input, so the input must be attached for the hide to
        // apply.
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(input.windowToken, 0)
        input.clearFocus()
    }

    /**
     * 点击输入框（及聊天区域）以外的地方时收起键盘
     */
    @SuppressLint("ClickableViewAccessibility")
    fun setupKeyboardHandling(
        activity: Activity,
        rootView: View,
        chatInput: EditText,
        videoContainer: View? = null,
        chatRecyclerView: RecyclerView? = null,
        chatContainer: View? = null
    ) {
        // Only an ACTION_DOWN while the input has focus can trigger this. A touch inside the
        // input, or inside chatContainer when one is given, leaves the keyboard up.
        val listener = View.OnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN && chatInput.hasFocus() &&
                !isInside(chatInput, event) && (chatContainer == null || !isInside(chatContainer, event))
            ) {
                hideKeyboardAndClearFocus(activity, chatInput)
            }
            false
        }
        rootView.setOnTouchListener(listener)
        videoContainer?.setOnTouchListener(listener)
        chatRecyclerView?.setOnTouchListener(listener)
    }

    /**
     * Compares the touch's raw coordinates with the view's global visible rectangle, so the test
     * doesn't depend on which view received the event.
     */
    private fun isInside(view: View, event: MotionEvent): Boolean {
        val rect = Rect()
        view.getGlobalVisibleRect(rect)
        return rect.contains(event.rawX.toInt(), event.rawY.toInt())
    }
}
