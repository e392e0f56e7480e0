package com.welrovia.youjiaonline.data.local

import com.google.gson.Gson
import com.tencent.mmkv.MMKV

object CacheManager {
    private const val KEY_AGREEMENT_ACCEPTED = "agreement_accepted"
    private const val KEY_SPA_VERSION = "spa_version"

    private val mmkv: MMKV by lazy { MMKV.defaultMMKV() }
    private val gson = Gson()

    fun getLocalVersion(): Int {
        return mmkv.decodeInt(KEY_SPA_VERSION, 30)
    }

    fun saveLocalVersion(version: Int) {
        mmkv.encode(KEY_SPA_VERSION, version)
    }

    fun isAgreementAccepted(): Boolean {
        return mmkv.decodeBool(KEY_AGREEMENT_ACCEPTED, false)
    }

    fun setAgreementAccepted(accepted: Boolean) {
        mmkv.encode(KEY_AGREEMENT_ACCEPTED, accepted)
    }
}
