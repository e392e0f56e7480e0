/*
 * Wraps the TIM push SDK. It registers the device for push, sets a registration ID supplied by the
 * caller and forwards notification clicks to a lambda. Setting an ID starts the set call and then
 * a fresh registration, without waiting for either to finish. A successful registration only
 * queries and logs the resulting ID. Each instance remembers only the last ID it was given, so
 * repeated IDs are skipped per instance.
 */
package com.welrovia.wawaji.shared.utils

import android.util.Log
import com.garlator.lib_base.BaseApp
import com.tencent.qcloud.tim.push.TIMPushCallback
import com.tencent.qcloud.tim.push.TIMPushListener
import com.tencent.qcloud.tim.push.TIMPushManager

class PushManager {
    private var currentRegId: String? = null

    fun setRegistrationID(id:String) {
        // The remembered ID is updated before the SDK reports success, so if setting an ID fails,
        // passing the same ID again is skipped.
        if (id == currentRegId) {
            return
        }
        currentRegId = id
        TIMPushManager.getInstance().setRegistrationID(id, object : TIMPushCallback<Any?>() {
            override fun onSuccess(data: Any?) {
                Log.d("TIMPushManager", "setRegistrationID 成功")
            }

            override fun onError(errCode: Int, errMsg: String?, data: Any?) {
                Log.d("TIMPushManager", "setRegistrationID 失败：" + errCode + " == " + errMsg)
            }
        })
        // Runs as soon as the asynchronous set call has started, not from its success callback.
        registerPush()
    }

    fun registerPush() {
        // SDKAppID and AppKey of the TIM Push console
        TIMPushManager.getInstance().registerPush(BaseApp.appContext, 0, "YOUR_TIM_PUSH_APP_KEY", object : TIMPushCallback<Any?>() {
            override fun onSuccess(data: Any?) {
                Log.d("TIMPushManager", "registerPush 成功：$data")
                fetchRegistrationId()
            }

            override fun onError(errCode: Int, errMsg: String?, data: Any?) {
                Log.d("TIMPushManager", "registerPush 失败：" + errCode + " == " + errMsg)
            }
        })
    }

    /**
     * Each call adds another listener; the ext string from the clicked notification is passed
     * through unchanged.
     */
    fun addPushListener(onNotificationClicked: (String) -> Unit) {
        TIMPushManager.getInstance().addPushListener(object : TIMPushListener() {
            override fun onNotificationClicked(ext: String) {
                Log.d("TIMPushManager", "onNotificationClicked = $ext")
                onNotificationClicked(ext)
            }
        })
    }

    /**
     * The outcome is only logged; the returned ID is neither stored nor compared with
     * currentRegId.
     */
    private fun fetchRegistrationId() {
        TIMPushManager.getInstance().getRegistrationID(object : TIMPushCallback<Any?>() {
            override fun onSuccess(data: Any?) {
                Log.d("TIMPushManager", "getRegistrationID 成功：$data")
            }

            override fun onError(errCode: Int, errMsg: String?, data: Any?) {
                Log.d("TIMPushManager", "getRegistrationID 失败：" + errCode + " == " + errMsg)
            }
        })
    }
}
