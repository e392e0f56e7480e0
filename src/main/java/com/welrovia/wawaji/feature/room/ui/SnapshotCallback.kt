/*
 * Handles a snapshot result. On code 0 with a bitmap, it passes the Base64 image, bill id and room
 * id to saveSnapshot and disables the upload button. Otherwise it shows the error code and
 * re-enables the button on the UI thread.
 */
package com.welrovia.wawaji.feature.room.ui

import android.graphics.Bitmap
import com.garlator.lib_base.utils.CustomToastUtil
import com.garlator.lib_base.utils.ThumbUtil

internal class SnapshotCallback(
    private val activity: RoomActivity
) : (Bitmap?, Int) -> Unit {
    override fun invoke(bitmap: Bitmap?, result: Int) {
        if (result == 0 && bitmap != null) {
            // If encoding returns null, the callback returns silently and leaves the button state
            // unchanged.
            val base64 = ThumbUtil.bitmapToBase64(bitmap) ?: return
            val billId = activity.mViewModel.billId
            val roomId = activity.roomId ?: ""
            activity.mViewModel.saveSnapshot(billId, roomId, base64)
            activity.setUploadBtnIsClickable(false)
        } else {
            activity.runOnUiThread {
                CustomToastUtil.showError(activity, "截图失败，错误码：$result")
                activity.setUploadBtnIsClickable(true)
            }
        }
    }
}
