/*
 * Holds one app-wide loading dialog. showLoading replaces any current dialog with a new one that
 * cannot be cancelled, updateMessage rewrites its text, and hideLoading dismisses it and clears
 * all three fields. Every UI step goes through runOnUiThread, and the owning activity is held only
 * through a WeakReference.
 */
package com.garlator.lib_base.utils

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.view.LayoutInflater
import android.view.Window
import android.widget.TextView

import com.garlator.lib_base.R

import java.lang.ref.WeakReference

object LoadingManager {
    
    private var loadingDialog: Dialog? = null
    private var tvMessage: TextView? = null
    private var activityRef: WeakReference<Activity>? = null
    
    fun showLoading(
        activity: Activity,
        message: String = "加载中..."
    ) {
        runOnUiThread(activity) {
            try {
                // This block is already on the main thread, so hideLoading runs inline and clears
                // the old dialog before the new fields are set.
                hideLoading()
                
                // A finishing activity still has its old dialog cleared, but no new dialog is
                // created for it.
                if (activity.isFinishing || activity.isDestroyed) {
                    return@runOnUiThread
                }
                
                activityRef = WeakReference(activity)
                
                loadingDialog = Dialog(activity).apply {
                    requestWindowFeature(Window.FEATURE_NO_TITLE)
                    setCancelable(false)
                    setCanceledOnTouchOutside(false)
                    
                    val view = LayoutInflater.from(activity).inflate(R.layout.dialog_loading1, null)
                    tvMessage = view.findViewById(R.id.tv_message)
                    tvMessage?.text = message
                    
                    setContentView(view)
                    window?.setBackgroundDrawableResource(android.R.color.transparent)
                }
                loadingDialog?.show()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    
    fun hideLoading() {
        // Does nothing when activityRef is null or its activity has been collected.
        activityRef?.get()?.let { activity ->
            runOnUiThread(activity) {
                try {
                    if (loadingDialog?.isShowing == true && !activity.isFinishing && !activity.isDestroyed) {
                        loadingDialog?.dismiss()
                    }
                } catch (e: Exception) {
                    // Ignore exceptions when dismissing dialog
                } finally {
                    // The fields are cleared even when dismiss throws or is skipped because the
                    // activity is finishing.
                    loadingDialog = null
                    tvMessage = null
                    activityRef = null
                }
            }
        }
    }
    
    fun updateMessage(message: String) {
        // Does nothing unless a dialog was shown and its activity is still reachable.
        activityRef?.get()?.let { activity ->
            runOnUiThread(activity) {
                try {
                    tvMessage?.text = message
                } catch (e: Exception) {
                    // Ignore exceptions when updating message
                }
            }
        }
    }
    
    fun isShowing(): Boolean {
        // Reads the dialog state without switching threads.
        return loadingDialog?.isShowing == true
    }
    
    private fun runOnUiThread(activity: Activity, block: () -> Unit) {
        // On the main thread the block runs immediately; on any other thread,
        // Activity.runOnUiThread posts it to run later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block()
        } else {
            activity.runOnUiThread(block)
        }
    }
}
