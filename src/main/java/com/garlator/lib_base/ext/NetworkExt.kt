/*
 * Runs a suspend request that returns an ApiResponse and routes the outcome to callbacks, with an
 * optional loading indicator around it. executeWithLoading shows the loading indicator only when
 * context is an Activity. It then runs the request on the IO dispatcher and sends a non-null
 * payload with status 200 to onSuccess and every other outcome to onError. Hiding the indicator
 * and onComplete are in finally. executeWithLoadingAsync launches that in a new coroutine, shows
 * an error toast before each onError, and handles anything that still escapes.
 */
package com.garlator.lib_base.ext

import android.app.Activity
import android.content.Context
import com.garlator.lib_base.data.bean.ApiResponse
import com.garlator.lib_base.utils.CustomToastUtil
import com.garlator.lib_base.utils.LoadingManager
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 网络请求扩展函数 - 协程版本
 * @param context 当前上下文，用于显示加载动画
 * @param loadingMessage 加载提示信息（可选）
 * @param showLoading 是否显示加载动画（默认显示）
 * @param onSuccess 请求成功回调，返回data数据
 * @param onError 请求失败回调
 * @param onComplete 请求完成回调（无论成功失败都会调用）
 * @param request 网络请求协程
 */
suspend fun <T> CoroutineScope.executeWithLoading(
    context: Context,
    loadingMessage: String = "加载中...",
    showLoading: Boolean = true,
    onSuccess: (T) -> Unit = {},
    onError: (String) -> Unit = {},
    onComplete: () -> Unit = {},
    request: suspend () -> ApiResponse<T>
) {
    // CancellationException is rethrown so that cancelling during the request is not reported
    // through onError.
    try {
        // 显示加载动画
        if (showLoading) {
            (context as? Activity)?.let { LoadingManager.showLoading(it, loadingMessage) }
        }

        // 在IO线程执行网络请求
        val response = withContext(Dispatchers.IO) {
            // Only the request runs on Dispatchers.IO; the callbacks below run on the caller's
            // dispatcher after withContext returns.
            request()
        }

        // 处理响应
            if (response.status == 200) {
                // A 200 status with null data goes to onError, so onSuccess never receives null.
                response.data?.let { data ->
                    onSuccess(data)
                } ?: onError("数据为空")
            } else {
                // For any non-200 status, such as 404, the response message is used when present,
                // otherwise the fixed fallback text.
                val errorMsg = response.msg ?: "请求失败"
                onError(errorMsg)
            }

    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        // Exceptions from the request and from onSuccess both land here, with the exception
        // message appended to the error text.
        val errorMsg = "网络请求失败: ${e.message}"
        onError(errorMsg)
    } finally {
        // 隐藏加载动画
        if (showLoading) {
            // Called whenever showLoading is true, even when context was not an Activity and
            // nothing was shown.
            LoadingManager.hideLoading()
        }
        // Runs after success, error or cancellation because it sits in finally.
        onComplete()
    }
}

/**
 * 网络请求扩展函数 - 协程版本（异步）
 */
fun <T> CoroutineScope.executeWithLoadingAsync(
    context: Context,
    loadingMessage: String = "加载中...",
    showLoading: Boolean = true,
    onSuccess: (T) -> Unit = {},
    onError: (String) -> Unit = {},
    onComplete: () -> Unit = {},
    request: suspend () -> ApiResponse<T>
) {
    // Returns at once; the work runs in a child coroutine of this scope, so cancelling the scope
    // cancels the request.
    launch {
        try {
            executeWithLoading(
                context = context,
                loadingMessage = loadingMessage,
                showLoading = showLoading,
                onSuccess = onSuccess,
                onError = { error ->
                    // 先显示错误Toast，再回调
                    try {
                        // A failing toast is swallowed so that the caller's onError still runs.
                        CustomToastUtil.showError(context, error)
                    } catch (e: Exception) {
                        // 忽略Toast显示错误
                    }
                    onError(error)
                },
                onComplete = onComplete,
                request = request
            )
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // 确保异常也能被处理
            try {
                // Reached when an exception escapes executeWithLoading, for example one thrown by
                // onError, onComplete or hideLoading inside its catch or finally.
                LoadingManager.hideLoading()
                CustomToastUtil.showError(context, "请求异常: ${e.message}")
            } catch (toastException: Exception) {
                // 忽略Toast显示错误
            }
            // Called outside the toast's try, so the caller gets the error even if showing the
            // toast failed.
            onError("请求异常: ${e.message}")
            onComplete()
        }
    }
}
