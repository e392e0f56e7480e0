/*
 * Stores the login token and user id in the default MMKV instance. That instance is fetched lazily
 * on first use, so MMKV must be initialized before any call.
 */
package com.garlator.lib_base.data.local

import com.tencent.mmkv.MMKV

/**
 * 登录用户信息：H5 登录后经 JS 桥传入的 token 与用户 id
 */
object UserManager {
    private const val KEY_TOKEN = "user_token"
    private const val KEY_USER_ID = "user_id"

    private val mmkv: MMKV by lazy { MMKV.defaultMMKV() }

    fun getToken(): String? = mmkv.decodeString(KEY_TOKEN, null)

    fun saveToken(token: String) {
        mmkv.encode(KEY_TOKEN, token)
    }

    fun saveUserId(userId: String?) {
        mmkv.encode(KEY_USER_ID, userId)
    }
}
