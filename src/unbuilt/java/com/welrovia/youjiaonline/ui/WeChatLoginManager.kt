/*
 * Wraps the WeChat open SDK for MainActivity: construction creates and registers the API with
 * appId, which later sends a login auth request or a customer-service chat request.
 */
package com.welrovia.youjiaonline.ui

import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 微信登录管理器
 */
internal class WeChatLoginManager(
    private val activity: MainActivity,
    private val appId: String
) {
    private lateinit var wxApi: IWXAPI

    init {
        initWeChatAPI()
    }

    private fun initWeChatAPI() {
        wxApi = WXAPIFactory.createWXAPI(activity, appId, true)
        wxApi.registerApp(appId)
    }

    fun startWeChatLogin() {
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        // Embeds the current epoch milliseconds so requests made at different times get distinct
        // state values.
        req.state = "wx_login_${System.currentTimeMillis()}"
        wxApi.sendReq(req)
    }
    fun startWxKf(url: String) {
        // 微信版本需支持企业微信客服
        if (wxApi.wxAppSupportAPI >= 671090490) {
            val req = WXOpenCustomerServiceChat.Req()
            req.corpId = "YOUR_CORP_ID" // 企业ID
            req.url = url
            wxApi.sendReq(req)
        }
    }
}
