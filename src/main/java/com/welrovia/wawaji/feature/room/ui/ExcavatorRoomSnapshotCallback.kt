/*
 * Handles the result of a video snapshot. On success it Base64-encodes the bitmap, saves it
 * through the view model with the current bill id and room id (an empty string if there is none),
 * and disables the upload button.
 */
package com.welrovia.wawaji.feature.room.ui

import android.graphics.Bitmap
import com.garlator.lib_base.utils.CustomToastUtil
import com.garlator.lib_base.utils.ThumbUtil

/**
 * 截图回调
 * 处理截图成功和失败的情况
 */
class ExcavatorRoomSnapshotCallback(
    private val activity: ExcavatorRoomActivity
) : (Bitmap?, Int) -> Unit {

    override fun invoke(snapshot: Bitmap?, success: Int) {
        // Success needs both code 0 and a bitmap. For example, code 0 with a null bitmap goes to
        // the failure branch and shows error code 0. If Base64 encoding returns null, the callback
        // returns without changing the button.
        if (success == 0 && snapshot != null) {
            // 截图成功，处理上传逻辑
            val base64Image = ThumbUtil.bitmapToBase64(snapshot) ?: return
            
            activity.mViewModel.saveSnapshot(
                activity.mViewModel.billId,
                activity.roomId.orEmpty(),
                base64Image
            )
            // 截图成功后禁用上传按钮
            activity.setUploadBtnIsClickable(false)
        } else {
            // 截图失败
            activity.runOnUiThread {
                // 使用自定义toast提示截图失败
                CustomToastUtil.showError(activity, "截图失败，错误码：${success}")
                // 截图失败后恢复button可点击状态
                activity.setUploadBtnIsClickable(true)
            }
        }
    }
}
