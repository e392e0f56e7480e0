/*
 * Receives the result WeChat sends back after a login authorization and passes it on inside the
 * app. onCreate builds the API object and hands it the launching intent, with this activity as the
 * event handler for onResp and onReq. onResp sends a successful authorization code out as a local
 * broadcast, or shows a toast for any failure, and then closes the activity.
 */
package com.welrovia.wawaji.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WXEntryActivity : Activity(), IWXAPIEventHandler {
    private lateinit var wxApi: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        wxApi = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER", false)
        wxApi.handleIntent(intent, this)
    }

    override fun onResp(resp: BaseResp?) {
        when (resp?.type) {
            ConstantsAPI.COMMAND_SENDAUTH -> {
                // The cast holds because the type was just matched as a send-auth command.
                val authResp = resp as SendAuth.Resp
                when (authResp.errCode) {
                    BaseResp.ErrCode.ERR_OK -> {
                        // 登录成功，获取授权码 (token)
                        val token = authResp.code
                        // Receivers must register for this action with LocalBroadcastManager and
                        // read the "token" extra.
                        val intent = Intent("WX_LOGIN_SUCCESS")
                        intent.putExtra("token", token) // 将获取的 token 放入 Intent

                        // 使用 LocalBroadcastManager 发送广播到当前应用程序
                        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
                    }
                    BaseResp.ErrCode.ERR_USER_CANCEL -> {
                        // 用户取消登录
                        Toast.makeText(this, "用户取消登录", Toast.LENGTH_SHORT).show()
                    }
                    BaseResp.ErrCode.ERR_AUTH_DENIED -> {
                        // 用户拒绝授权
                        Toast.makeText(this, "用户拒绝授权", Toast.LENGTH_SHORT).show()
                    }
                    else -> {
                        Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
        // Runs for every response, including null or other command types.
        finish() // 完成后关闭此 Activity
    }

    /**
     * Incoming requests leave the activity open, since finish is not called here.
     */
    override fun onReq(req: BaseReq?) {
        // 不处理其他请求
    }
}
