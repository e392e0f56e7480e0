package com.welrovia.youjiaonline.ui

import android.content.Context
import android.util.Log
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.LinearLayout
import com.just.agentweb.AgentWeb
import com.just.agentweb.WebChromeClient
import com.just.agentweb.WebViewClient
import com.welrovia.youjiaonline.data.local.CacheManager
import java.io.File

/**
 * WebView管理器
 */
internal class WebViewManager(
    private val context: Context,
    private val container: ViewGroup
) {
    fun createAgentWeb(
        indexFile: File,
        webViewClient: WebViewClient,
        onTitleChanged: (String?) -> Unit
    ): AgentWeb {
        val webView = createCustomWebView()
        return AgentWeb.with(context as MainActivity)
            .setAgentWebParent(container, LinearLayout.LayoutParams(-1, -1))
            .useDefaultIndicator(0)
            .setWebView(webView)
            .setWebViewClient(webViewClient)
            .setWebChromeClient(object : WebChromeClient() {
                // The title may be null and is passed on unchanged, after logging.
                override fun onReceivedTitle(view: WebView?, title: String?) {
                    super.onReceivedTitle(view, title)
                    Log.d("MainActivity", "收到标题: $title")
                    onTitleChanged(title)
                }
            })
            .createAgentWeb()
            .ready()
            .go("file://${indexFile.absolutePath}")
    }
    
    private fun createCustomWebView(): WebView {
        // The user agent is replaced, not extended: a local version of 3 gives "youjia/v3/1.0".
        val version = CacheManager.getLocalVersion()
        return WebView(context).apply {
            // 以自定义信息覆盖 UserAgent
            settings.userAgentString = "youjia/v$version/1.0"
            settings.apply {
                // 【核心开发访问配置】
                javaScriptEnabled = true                    // 启用JavaScript
                domStorageEnabled = true                    // 启用DOM存储
                databaseEnabled = true                      // 启用数据库
                allowFileAccess = true                      // 允许文件访问
                allowContentAccess = true                   // 允许内容访问
                allowFileAccessFromFileURLs = false
                allowUniversalAccessFromFileURLs = false
                // 【缓存和性能优化】
                cacheMode = WebSettings.LOAD_DEFAULT  // 默认缓存策略
                renderPriority = WebSettings.RenderPriority.HIGH  // 高优先级渲染

                // 【安全配置】
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE  // 混合内容兼容模式，不放行HTTP脚本

                // 【媒体和多媒体】
                // 允许自动播放媒体
                setMediaPlaybackRequiresUserGesture(false)

                // 【窗口和弹窗处理】
                setJavaScriptCanOpenWindowsAutomatically(true)  // 允许JS打开新窗口

                // 【视口和缩放】
                useWideViewPort = true                      // 使用宽视口
                // Together with the wide viewport, this makes the page use its viewport meta width
                // and start zoomed out to fit the screen width.
                loadWithOverviewMode = true                 // 概览模式加载
                setSupportZoom(false)                       // 不支持缩放
                builtInZoomControls = false                 // 不显示内置缩放控件
                displayZoomControls = false                 // 不显示缩放控件
            }
        }
    }
}
