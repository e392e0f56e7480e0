/*
 * Suspend extension that fetches getMySet for rid and chooses what to show. When showPop is 1 it
 * shows the custom number dialog and hands it a callback that opens the default enter dialog;
 * otherwise it opens the default enter dialog directly.
 */
package com.welrovia.wawaji.feature.room.ui

import com.garlator.lib_base.utils.ToastUtil
import com.welrovia.wawaji.feature.room.ui.dialog.custom_number.CustomNumberDialog
import com.welrovia.wawaji.shared.repository.DataRepository
import kotlin.coroutines.cancellation.CancellationException

// ---------- 自定义弹窗 ----------
internal suspend fun RoomActivity.checkDiySpinnerPop(rid: Long, roomType: Int) {
    try {
        val result = DataRepository.getMySet(rid)
        // A status other than 200 shows no toast and falls back to the default enter dialog.
        if (result.status == 200) {
            val data = result.data
            // The showTip toast appears before either dialog, and a null or empty tip skips it.
            if (!data.showTip.isNullOrEmpty()) {
                ToastUtil.showShortInCenter(this@checkDiySpinnerPop, data.showTip)
            }
            // Any showPop other than 1 takes the else branch, including null.
            if (data.showPop == 1) {
                // 展示自定义数字弹窗，回调中展示原有的抓娃娃弹窗
                CustomNumberDialog.show(
                    this@checkDiySpinnerPop,
                    this@checkDiySpinnerPop.roomId ?: "",
                    DefaultEnterDialogCallback(this@checkDiySpinnerPop, roomType)
                )
            } else {
                // 不展示自定义弹窗，直接展示原有的抓娃娃弹窗
                showDefaultEnterDialog(roomType)
            }
        } else {
            showDefaultEnterDialog(roomType)
        }
    } catch (e: Exception) {
        // Cancellation is rethrown so a cancelled coroutine stops instead of opening a dialog.
        if (e is CancellationException) throw e
        e.printStackTrace()
        showDefaultEnterDialog(roomType)
    }
}
