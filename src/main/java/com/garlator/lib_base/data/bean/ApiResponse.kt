package com.garlator.lib_base.data.bean

/**
 * 接口统一返回格式：status 为 200 表示成功
 */
data class ApiResponse<out T>(
    val status: Int,
    val msg: String?,
    val data: T
)
