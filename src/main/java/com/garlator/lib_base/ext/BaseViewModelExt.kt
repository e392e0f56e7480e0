/*
 * Runs network calls in the view model's coroutine scope and routes each ApiResponse by its
 * status. request moves a UiState flow to Loading, then to Success or Error. handleRequest sends a
 * response that is already in hand to the caller's blocks and falls back to the view model's
 * errorResponse.
 */
package com.garlator.lib_base.ext

import androidx.lifecycle.viewModelScope
import com.garlator.lib_base.base.BaseViewModel
import com.garlator.lib_base.data.bean.ApiResponse
import com.garlator.lib_base.data.bean.UiState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

fun <T> BaseViewModel.request(
    block: suspend () -> ApiResponse<T>,
    state: MutableStateFlow<UiState<T>>
) {
    viewModelScope.launch {
        try {
            state.value = UiState.Loading
            val response = block()
            // Only status 200 counts as success; any other status, for example 404, becomes Error
            // with the server msg and that status.
            if (response.status == 200) {
                state.value = UiState.Success(response.data)
            } else {
                state.value = UiState.Error(response.msg,response.status)
            }
        } catch (e: Exception) {
            // Anything thrown by block becomes Error with code -1, so collectors still move past
            // Loading.
            state.value = UiState.Error(e.message,-1)
        }
    }
}



/**
 * 统一网络结果处理
 * @param response      接口返回结果
 * @param successBlock  成功回调（可选）
 * @param errorBlock    自定义错误回调（可选）
 */
fun <T> BaseViewModel.handleRequest(
    response: ApiResponse<T>,
    successBlock: suspend CoroutineScope.(ApiResponse<T>) -> Unit = {},
    errorBlock: suspend CoroutineScope.(ApiResponse<T>) -> Boolean = { false }
) {
    viewModelScope.launch {
        if (response.status == 200) {
            successBlock(response)
        } else {
            // errorBlock returns true when it has handled the error itself; the default false
            // publishes the response to errorResponse.
            if (!errorBlock(response)) {
                errorResponse.value = response
            }
        }
    }

}
