/*
 * Wraps the WeChat open SDK for one activity. The constructor creates and registers the API with
 * the app id, and login, web page sharing and customer service chat each send a request through
 * that one instance. Sharing first loads the cover with Glide and compresses it to thumbnail
 * bytes, then builds the message. It falls back to no cover when the URL is empty or the load
 * fails, so the share request may be sent after share returns. Nothing here handles responses;
 * getWxApi hands the registered instance to other code.
 */
package com.welrovia.wawaji.util

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.garlator.lib_base.utils.ThumbUtil
import com.garlator.lib_base.utils.ToastUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WeChatManager(private val activity: Activity, private val appId: String) {

    private lateinit var wxApi: IWXAPI

    /**
     * Runs during construction, so wxApi is set before any other method reads it.
     */
    init {
        initWeChatAPI()
    }

    /**
     * 初始化微信API
     */
    private fun initWeChatAPI() {
        wxApi = WXAPIFactory.createWXAPI(activity, appId, true)
        wxApi.registerApp(appId)
    }

    /**
     * 启动微信登录
     */
    fun startWeChatLogin() {
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        // Appending the current time gives each login request a distinct state value.
        req.state = "wx_login_${System.currentTimeMillis()}"
        wxApi.sendReq(req)
    }

    /**
     * 微信分享
     * @param context 上下文
     * @param scene1 分享场景 (SendMessageToWX.Req.WXSceneSession=0, SendMessageToWX.Req.WXSceneTimeline=1, SendMessageToWX.Req.WXSceneFavorite=2)
     * @param url 分享链接地址
     * @param title 标题
     * @param description 描述
     * @param coverUrl 缩略图地址（网络URL，将自动加载并压缩）
     */
    fun share(context: Context, scene1: Int, url: String, title: String, description: String, coverUrl: String) {
        // 加载缩略图后再分享
        loadCoverImageAndShare(context, scene1, url, title, description, coverUrl)
    }

    /**
     * 加载封面图并执行分享
     * @param url 分享链接地址
     * @param title 标题
     * @param description 描述
     * @param logoUrl 缩略图地址
     */
    private fun loadCoverImageAndShare(
        context: Context,
        scene: Int,
        url: String,
        title: String,
        description: String,
        logoUrl: String
    ) {
        if (logoUrl.isNotEmpty()) {
            // Glide reports the bitmap or the failure later through this target, which is not tied
            // to any view, so share can return before the request is sent.
            Glide.with(context)
                .asBitmap()
                .load(logoUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL) //设置缓存
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        // 封面加载获取成功，压缩bitmap成byte[]
                        val bs = ThumbUtil.compressBitmapToThumbData(resource)
                        // The compressed bytes become the message thumbnail; on failure the same
                        // share goes out with null instead.
                        executeShare(scene, url, title, description, bs)
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        // 封面加载失败，不带封面分享
                        executeShare(scene, url, title, description, null)
                    }
                })
        } else {
            // 没有封面，直接分享
            executeShare(scene, url, title, description, null)
        }
    }


    /**
     * 执行实际的微信分享
     */
    private fun executeShare(scene: Int, url: String, title: String, description: String, thumbData: ByteArray?) {
        // 创建WebPage对象
        val webPage = WXWebpageObject()
        webPage.webpageUrl = url // 分享链接地址

        // 创建Message对象
        val msg = WXMediaMessage(webPage)
        msg.title = title // 分享标题
        msg.description = description // 分享描述

        //设置封面
        if (thumbData != null) {
            msg.thumbData = thumbData
        }

        // 创建分享请求
        val req = SendMessageToWX.Req()
        // The timestamp suffix keeps transaction ids distinct for shares sent in different
        // milliseconds.
        req.transaction = "webpage${System.currentTimeMillis()}" // 使用时间戳作为唯一标识
        req.message = msg
        req.scene = scene

        // 发送分享请求
        wxApi.sendReq(req)
    }

    /**
     * 进入微信客服
     * @param url 客服页面URL
     * @param cid 企业corpId
     */
    fun startWxKf(url: String, cid: String) {
        // Compares the installed app's supported API level with a fixed minimum, the same constant
        // that isWxSupported uses.
        if (wxApi.wxAppSupportAPI >= 671090490) { // 微信版本支持客服API
            val req = WXOpenCustomerServiceChat.Req()
            req.corpId = cid
            req.url = url
            wxApi.sendReq(req)
        } else {
            // 微信版本不支持客服API，使用浏览器打开
            ToastUtil.showShort(activity,"当前微信版本不支持直接跳转到客服")
            val intent = android.content.Intent(android.content.Intent.ACTION_VIEW)
            intent.data = android.net.Uri.parse(url)
            // The page opens in whichever app handles the URL, started in a new task.
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
        }
    }

    /**
     * 获取微信API实例
     */
    fun getWxApi(): IWXAPI {
        return wxApi
    }

    /**
     * 检查微信是否已安装
     */
    fun isWxInstalled(): Boolean {
        return wxApi.isWXAppInstalled
    }

    /**
     * 检查微信版本是否支持客服功能
     */
    fun isWxSupported(): Boolean {
        // Uses the same threshold as startWxKf, so true means startWxKf will send the in-app chat
        // request rather than open the URL.
        return wxApi.wxAppSupportAPI >= 671090490
    }
}
