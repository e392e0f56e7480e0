/*
 * Loads and edits a room's spinner reward settings for a dialog screen, calling DataRepository
 * inside viewModelScope so the work stops when the view model is cleared. loadMySet publishes the
 * server payload through mySet, and editReward sends the whole item list and sets editSuccess
 * after the server accepts it. Both methods treat status 200 as success. On any other status they
 * show the server message in a centered toast, and on an exception they show its message, with a
 * fixed text when either message is null.
 */
package com.welrovia.wawaji.feature.room.ui.dialog.custom_number

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.garlator.lib_base.utils.ToastUtil
import com.welrovia.wawaji.shared.data.bean.SpinnerRewardEditRequest
import com.welrovia.wawaji.shared.data.bean.SpinnerRewardEditResponse
import com.welrovia.wawaji.shared.data.bean.SpinnerRewardSetItem
import com.welrovia.wawaji.shared.repository.DataRepository
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

class CustomNumberSetViewModel(application: Application) : AndroidViewModel(application) {

    private val _mySet = MutableLiveData<SpinnerRewardEditResponse>()
    val mySet: LiveData<SpinnerRewardEditResponse> = _mySet

    private val _editSuccess = MutableLiveData<Boolean>()
    val editSuccess: LiveData<Boolean> = _editSuccess

    fun loadMySet(roomId: Long) {
        viewModelScope.launch {
            try {
                val resp = DataRepository.getMySet(roomId)
                if (resp.status == 200) {
                    _mySet.value = resp.data
                } else {
                    ToastUtil.showShortInCenter(getApplication(), resp.msg ?: "加载失败")
                }
            } catch (e: CancellationException) {
                // Cancellation is rethrown so that clearing the view model ends the coroutine
                // instead of falling into the generic catch and showing an error toast.
                throw e
            } catch (e: Exception) {
                ToastUtil.showShortInCenter(getApplication(), e.message ?: "网络异常")
            }
        }
    }

    fun editReward(roomId: Long, list: List<SpinnerRewardSetItem>) {
        viewModelScope.launch {
            try {
                val resp = DataRepository.editSpinnerReward(
                    SpinnerRewardEditRequest(roomId, list)
                )
                if (resp.status == 200) {
                    ToastUtil.showShortInCenter(getApplication(), "修改成功")
                    // editSuccess is written only here and only with true, so an observer that
                    // receives it knows the edit was accepted.
                    _editSuccess.value = true
                } else {
                    ToastUtil.showShortInCenter(getApplication(), resp.msg ?: "修改失败")
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                ToastUtil.showShortInCenter(getApplication(), e.message ?: "网络异常")
            }
        }
    }
}
