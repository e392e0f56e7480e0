/*
 * Handles a snapshot result. On success it encodes the bitmap and saves it through the view model
 * with the bill and room ids. On failure it shows an error toast on the UI thread.
 */
package com.welrovia.wawaji.ui

import android.graphics.Bitmap
import com.garlator.lib_base.utils.CustomToastUtil
import com.garlator.lib_base.utils.ThumbUtil

/**
 * RoomActivity - 截图回调
 */
internal class RoomActivitySnapshotCallback(private val activity: RoomActivity) :
    Function2<Bitmap?, Int, Unit> {

    override fun invoke(bitmap: Bitmap?, error: Int) {
        if (error == 0 && bitmap != null) {
            // A null encoding returns silently, leaving uploadBtnIsClickable unchanged and showing
            // no toast.
            val base64 = ThumbUtil.bitmapToBase64(bitmap) ?: return
            val billId = activity.mViewModel.billId
            val roomId = activity.roomId ?: ""
            activity.mViewModel.saveSnapshot(billId, roomId, base64)
            activity.uploadBtnIsClickable = false
        } else {
            // 在 UI 线程显示错误信息
            activity.runOnUiThread {
                CustomToastUtil.showError(activity, "截图失败，错误码：$error")
                activity.uploadBtnIsClickable = true
            }
        }
    }
}
