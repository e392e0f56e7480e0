package com.welrovia.wawaji.ui

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.util.Log
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.LinearLayout
import com.garlator.lib_base.data.local.CacheManager
import com.garlator.lib_base.data.local.Constant
import com.garlator.lib_base.utils.AppUtil
import com.just.agentweb.AgentWeb
import com.just.agentweb.WebChromeClient
import com.just.agentweb.WebViewClient
import java.io.File

/**
 * WebView 管理器类
 * 负责处理 WebView 的创建、配置和交互等操作。
 *
 * @param context 当前活动的上下文
 * @param container WebView 的父容器，用于显示 WebView 内容
 */
class WebViewManager(private val context: Context, private val container: ViewGroup) {

    /**
     * 创建并配置 AgentWeb 实例，用于加载和显示 WebView 内容。
     *
     * @param indexFile 首页文件，用于加载本地资源
     * @param webViewClient 自定义的 WebViewClient，用于处理页面加载事件
     * @param onTitleChanged 页面标题更新时的回调函数
     * @return 返回配置好的 AgentWeb 实例
     */
    fun createAgentWeb(indexFile: File, webViewClient: WebViewClient, onTitleChanged: (String?) -> Unit): AgentWeb {
        val customWebView = createCustomWebView()

        return AgentWeb.with(context as MainActivity)
            .setAgentWebParent(container, LinearLayout.LayoutParams(-1, -1)) // 设置 WebView 的父布局
            .useDefaultIndicator(0) // 使用默认加载进度指示器
            .setWebView(customWebView) // 设置自定义 WebView
            .setWebViewClient(webViewClient) // 设置 WebViewClient
            .setWebChromeClient(object : WebChromeClient() {
                // 处理文件选择
                override fun onShowFileChooser(
                    webView: WebView?,
                    filePathCallback: ValueCallback<Array<Uri>>,
                    fileChooserParams: FileChooserParams
                ): Boolean {
                    // 确保与 MainActivity 共享相同的实例变量
                    val activity = context as MainActivity
                    activity.fileChooserCallback?.onReceiveValue(null) // 释放之前的回调
                    activity.fileChooserCallback = filePathCallback
                    activity.openImageChooser()
                    return true
                }

                // 页面标题更新回调
                override fun onReceivedTitle(view: WebView?, title: String?) {
                    super.onReceivedTitle(view, title)
                    Log.d("MainActivity", "收到标题: $title")
                    onTitleChanged(title)
                }
            })
            .createAgentWeb()
            .ready()
            .go(if (Constant.OPEN_LINE) Constant.H5_LINE_URL else "file://${indexFile.absolutePath}")
    }

    /**
     * 创建和配置自定义的 WebView
     *
     * @return 配置好的 WebView 实例
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun createCustomWebView(): WebView {
        val localVersion = CacheManager.localVersion
        val webView = WebView(context)

        with(webView.settings) {
            // 设置自定义 User-Agent
            userAgentString = "sampleapp/v${localVersion}/1.10.0/${AppUtil.getChannel(webView.context)}"

            // 启用 JavaScript 支持
            javaScriptEnabled = true
            domStorageEnabled = true  // 启用 DOM 存储
            databaseEnabled = true    // 启用数据库存储

            // 文件访问设置
            allowFileAccess = true
            allowContentAccess = true
            allowFileAccessFromFileURLs = false
            allowUniversalAccessFromFileURLs = false

            // 启用缓存
            cacheMode = WebSettings.LOAD_DEFAULT // 根据需要调整缓存策略

            // 渲染性能优化
            setRenderPriority(WebSettings.RenderPriority.HIGH) // 提高渲染优先级

            // 混合模式优化
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE // 处理混合内容

            // 媒体播放设置
            mediaPlaybackRequiresUserGesture = false // 禁用用户手势要求
            javaScriptCanOpenWindowsAutomatically = true

            // 视窗和缩放设置
            setUseWideViewPort(true)      // 支持视窗适应
            setLoadWithOverviewMode(true) // 支持缩放适应屏幕
            setSupportZoom(false)         // 禁用缩放
            setBuiltInZoomControls(false) // 禁用内置缩放
            setDisplayZoomControls(false) // 禁用缩放控制
        }
        return webView
    }
}
