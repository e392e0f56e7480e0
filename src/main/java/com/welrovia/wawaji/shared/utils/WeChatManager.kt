/*
 * Wraps one WeChat OpenSDK IWXAPI instance, bound to a host activity and app id, for login,
 * webpage sharing and customer-service chat. The API object is created and registered in the
 * constructor, so every public method can use wxApi at once. Sharing first tries to fetch a cover
 * bitmap with Glide, then in every case ends in executeShare, with or without thumbnail bytes. The
 * customer-service path checks the installed client's supported API level and falls back to
 * opening the URL in a browser. The boolean results of sendReq are not checked anywhere.
 */
package com.welrovia.wawaji.shared.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri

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

/**
 * 微信管理工具类
 * 用于封装微信登录、分享和授权操作
 */
class WeChatManager(private val activity: Activity, private val appId: String) {
    
    /**
     * Readable from outside but assigned only in initWeChatAPI, which init runs, so it is set
     * before any caller can reach it.
     */
    lateinit var wxApi: IWXAPI
        private set
    
    init {
        initWeChatAPI()
    }
    
    /**
     * 初始化微信API
     */
    private fun initWeChatAPI() {
        // The third argument turns on the SDK's app signature check; registerApp follows so the
        // client accepts requests for this app id.
        wxApi = WXAPIFactory.createWXAPI(activity, appId, true)
        wxApi.registerApp(appId)
    }
    
    /**
     * 启动微信登录
     */
    fun startWeChatLogin() {
        val req = SendAuth.Req()
        // Asks for the user-info scope rather than the base scope.
        req.scope = "snsapi_userinfo"
        // The state value comes back in the auth response, so the timestamp suffix lets a response
        // be matched to the request that sent it.
        req.state = "wx_login_" + System.currentTimeMillis()
        wxApi.sendReq(req)
    }


    /**
     * 从URL加载封面图片并分享
     * @param context 上下文
     * @param scene 分享场景（朋友圈或好友）
     * @param url 链接地址
     * @param title 链接标题
     * @param description 链接描述
     * @param coverUrl 封面图片链接
     */
    fun share(context: Context, scene: Int, url: String, title: String, description: String, coverUrl: String) {
        // When a cover URL is given, this returns before the share is sent, because the image
        // loads asynchronously.
        loadCoverImageAndShare(context, scene, url, title, description, coverUrl)
    }

    /**
     * 从URL加载封面图片并分享
     * @param context 上下文
     * @param scene 分享场景（朋友圈或好友）
     * @param url 链接地址
     * @param title 链接标题
     * @param description 链接描述
     * @param coverUrl 封面图片链接
     */
    private fun loadCoverImageAndShare(context: Context, scene: Int, url: String, title: String, description: String, coverUrl: String) {
        // 使用Glide加载图片，如果有封面URL则使用，否则不带缩略图分享
        if (coverUrl.isNotEmpty()) {
            // 使用SimpleTarget来处理资源
            Glide.with(context)
                .asBitmap()
                .load(coverUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(object : SimpleTarget<Bitmap>() {
                    // Runs after Glide decodes the cover; the bitmap is compressed into the
                    // thumbnail bytes attached to the message.
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        val thumbData = ThumbUtil.compressBitmapToThumbData(resource)
                        executeShare(scene, url, title, description, thumbData)
                    }
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        // 加载失败时不带缩略图分享
                        executeShare(scene, url, title, description, null)
                    }
                })
        } else {
            // 没有封面URL时不带缩略图分享
            executeShare(scene, url, title, description, null)
        }
    }

    /**
     * 执行网页分享
     * @param scene 分享场景（朋友圈或好友）
     * @param url 链接地址
     * @param title 链接标题
     * @param description 链接描述
     * @param thumbData 缩略图数据，可为空
     */
    private fun executeShare(scene: Int, url: String, title: String, description: String, thumbData: ByteArray?) {
        val webpage = WXWebpageObject().apply {
            webpageUrl = url
        }
        
        val msg = WXMediaMessage(webpage).apply {
            this.title = title
            this.description = description
            // When thumbData is null the field stays unset, so the message goes out without a
            // preview image.
            if (thumbData != null) {
                this.thumbData = thumbData
            }
        }
        
        val req = SendMessageToWX.Req().apply {
            // The timestamp-based transaction id ties a later response to this request; two shares
            // in the same millisecond would get the same id.
            transaction = "webpage" + System.currentTimeMillis()
            message = msg
            // scene is passed through unchanged; the caller picks chat or timeline with the SDK's
            // constants.
            this.scene = scene
        }
        wxApi.sendReq(req)
    }

    /**
     * 打开微信客服，微信版本过低时改用浏览器打开链接
     */
    fun startWxKf(url: String, cid: String) {
        // Same threshold as isWxSupported; change both together.
        if (wxApi.wxAppSupportAPI >= 671090490) {
            val req = WXOpenCustomerServiceChat.Req()
            req.corpId = cid
            req.url = url
            wxApi.sendReq(req)
        } else {
            ToastUtil.showShort(activity, "当前微信版本不支持直接跳转到客服")
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setData(Uri.parse(url))
            // NEW_TASK starts the browser in a task of its own.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
        }
    }
    
    /**
     * 检查微信是否安装
     */
    fun isWxInstalled(): Boolean {
        // Asks the SDK on every call; the result is not cached.
        return wxApi.isWXAppInstalled
    }

    /**
     * 检查微信版本是否支持打开客服
     */
    fun isWxSupported(): Boolean {
        return wxApi.wxAppSupportAPI >= 671090490
    }
}
