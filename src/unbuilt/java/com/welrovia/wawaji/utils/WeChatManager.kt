/*
 * Wraps the WeChat Open SDK for one Activity. Constructing the class creates and registers an
 * IWXAPI for the given app id, and every later request goes through that one instance. A webpage
 * share runs from share through an optional Glide cover load, which turns the bitmap into
 * thumbnail bytes, and then to executeShare, which builds and sends the SendMessageToWX request.
 * The share is sent whether the cover loads or fails. Opening customer service compares the
 * installed app's reported API level with a fixed threshold and falls back to a browser view
 * intent below it.
 */
package com.welrovia.wawaji.utils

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
 * 微信功能管理器，封装与微信相关的所有功能
 * 使用方法：
 * 1. 在初始化页面创建实例：val wechatManager = WeChatManager(activity, WEIXIN_APP_KEY)
 * 2. 启动微信登录：wechatManager.startWeChatLogin()
 * 3. 分享内容：wechatManager.share(context, scene, url, title, description, imagePath)
 */
class WeChatManager(private val activity: Activity, private val appId: String) {

    // 微信API实例
    private lateinit var wxApi: IWXAPI

    /**
     * 初始化微信API
     */
    init {
        // Runs during construction, so the lateinit wxApi is assigned before any public method can
        // read it.
        initWeChatAPI()
    }

    private fun initWeChatAPI() {
        // 通过WXAPIFactory工厂获取IWXApi的示例
        wxApi = WXAPIFactory.createWXAPI(activity, appId, true)
        // Registers the same appId that created the instance, so every later sendReq uses an
        // instance registered with this id.
        wxApi.registerApp(appId)
    }

    /**
     * 启动微信登录
     */
    fun startWeChatLogin() {
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        // State is the fixed prefix followed by the current time in milliseconds, so login
        // requests made at different milliseconds get different values.
        req.state = "wx_login_" + System.currentTimeMillis()
        wxApi.sendReq(req)
    }

    /**
     * 分享网页，有封面时先加载封面
     */
    fun share(context: Context, scene1: Int,url:String, title:String, description:String, coverUrl: String) {
        // Returns at once when a cover must be loaded; the actual send then happens later, in a
        // Glide callback.
        this.loadCoverImageAndShare(context, scene1, url, title, description, coverUrl)
    }

    /**
     * 帮助分享操作
     * @param context
     * @param scene   分享场景，朋友圈还是好友
     * @param shareUrl  分享的网页地址
     * @param title   标题
     * @param description 描述
     * @param coverPath  图片路径，网络地址或者本地绝对地址
     */
    private fun loadCoverImageAndShare(
        context: Context, scene: Int,
        shareUrl: String, title: String, description: String, coverPath: String) {
        // Only an empty string skips loading. A non-empty path that cannot be loaded reaches
        // onLoadFailed and is still shared, just without a thumbnail.
        if (coverPath.length > 0) {
            //设置图片
            Glide.with(context)
                .asBitmap()
                .load(coverPath)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(object : SimpleTarget<Bitmap?>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
                        // 完成封面图片加载后触发分享
                        val bs= ThumbUtil.compressBitmapToThumbData(resource)
                        // The compressed thumbnail bytes travel with the same scene, url, title
                        // and description captured when share was called.
                        executeShare(scene, shareUrl, title, description, bs)
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        // 图片加载失败，也触发分享
                        executeShare(scene, shareUrl, title, description, null)
                    }
                })
        } else {
            //图片路径为空，不加载，直接分享
            executeShare(scene, shareUrl, title, description, null)
        }
    }

    /**
     * 帮助分享操作
     * @param scene   分享场景，朋友圈还是好友
     * @param shareUrl  分享的网页地址
     * @param title   标题
     * @param description 描述
     * @param bs  小图标的二进制数据
     */
    private fun executeShare(scene: Int,shareUrl:String, title:String, description:String, bs:ByteArray?) {
        // 初始化WXMediaMessage 对象
        val webpage = WXWebpageObject()
        webpage.webpageUrl = shareUrl
        val msg = WXMediaMessage(webpage)
        msg.title = title
        msg.description = description
        // With null bytes, thumbData is left unset and the page is shared with no cover.
        if (bs != null) {
            msg.thumbData = bs
        }
        // 构建Req
        val req = SendMessageToWX.Req()
        // Transaction is "webpage" plus the current milliseconds, so two shares started in the
        // same millisecond would get the same value.
        req.transaction = "webpage" + System.currentTimeMillis()
        req.message = msg
        req.scene = scene
        // 调用api接口发送数据到微信
        wxApi.sendReq(req)
    }

    /**
     * 启动微信客服
     * @param url  客服链接
     * @param cid  企业ID
     */
    fun startWxKf(url:String,cid:String) {
        // Uses the same threshold as isWxSupported. At or above it, the SDK customer-service
        // request is sent with the corp id and url. Below it, a toast is shown and the url opens
        // in whatever app handles a view intent.
        if (wxApi.getWXAppSupportAPI() >= 671090490) {
            val req = WXOpenCustomerServiceChat.Req()
            req.corpId = cid
            req.url = url
            wxApi.sendReq(req)
        } else {
            // 不支持直接打开客服，改用浏览器打开客服链接
            ToastUtil.showShort(activity,"当前微信版本不支持直接跳转到客服")
            val intent = Intent()
            intent.action = "android.intent.action.VIEW"
            intent.data = Uri.parse(url)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
        }
    }
    
    /**
     * 获取微信API实例
     */
    fun getWxApi(): IWXAPI {
        // Hands out the instance that was registered in init rather than creating a new one.
        return wxApi
    }

    /**
     * 检查微信是否已安装
     */
    fun isWxInstalled(): Boolean {
        return wxApi.isWXAppInstalled()
    }

    /**
     * 检查微信版本是否支持直接打开客服
     */
    fun isWxSupported(): Boolean {
        return wxApi.getWXAppSupportAPI() >= 671090490
    }
}
