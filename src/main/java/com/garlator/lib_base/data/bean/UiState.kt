/*
 * Idle, Loading and Empty are singletons of type UiState<Nothing>, so covariance lets them stand
 * in for any UiState<T>.
 */
package com.garlator.lib_base.data.bean

/**
 * 页面状态：请求中、成功、失败等
 */
abstract class UiState<out T> {
    object Idle : UiState<Nothing>()
    object Loading : UiState<Nothing>()
    object Empty : UiState<Nothing>()
    data class Success<out T>(val data: T) : UiState<T>()
    data class Error(val message: String?, val code: Int) : UiState<Nothing>()
}
