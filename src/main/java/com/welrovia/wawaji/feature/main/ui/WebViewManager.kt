/*
 * Builds a WebView with custom settings and a composed user agent, wraps it in AgentWeb inside the
 * given container, and loads either a remote URL or a local index file. File-chooser requests are
 * handed to the hosting MainActivity, and page titles go to a caller callback. The context must be
 * a MainActivity, because it is cast to one both when building AgentWeb and when a file chooser
 * opens.
 */
package com.welrovia.wawaji.feature.main.ui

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
 * WebView 管理器
 */
internal class WebViewManager(
    private val context: Context,
    private val container: ViewGroup
) {
    
    /**
     * 创建 AgentWeb 实例
     */
    fun createAgentWeb(
        indexFile: File,
        webViewClient: WebViewClient,
        onTitleChanged: (String) -> Unit
    ): AgentWeb {
        // The WebView is configured before it reaches the builder, so its settings and user agent
        // are already in place when the first page loads.
        val webView = createCustomWebView()
        
        // Throws ClassCastException if the manager was built with any context other than a
        // MainActivity.
        val agentWeb = AgentWeb.with(context as MainActivity)
            .setAgentWebParent(container, LinearLayout.LayoutParams(-1, -1))
            .useDefaultIndicator(0)
            .setWebView(webView)
            .setWebViewClient(webViewClient)
            .setWebChromeClient(object : WebChromeClient() {
                // Returning true tells WebView that the app owns filePathCallback and must later
                // deliver a result to it. The activity's image chooser is expected to do this
                // through fileChooserCallback.
                override fun onShowFileChooser(
                    webView: WebView,
                    filePathCallback: ValueCallback<Array<Uri>>,
                    fileChooserParams: FileChooserParams
                ): Boolean {
                    val activity = context as MainActivity
                    // A chooser that is still pending gets null first, so the page's earlier
                    // request ends as cancelled and is not left hanging when the new callback
                    // replaces it.
                    activity.fileChooserCallback?.onReceiveValue(null)
                    activity.fileChooserCallback = filePathCallback
                    activity.openImageChooser()
                    return true
                }

                override fun onReceivedTitle(view: WebView?, title: String) {
                    super.onReceivedTitle(view, title)
                    Log.d("MainActivity", "收到标题: $title")
                    // Each received title is forwarded, so the callback can fire many times as
                    // pages or titles change.
                    onTitleChanged(title)
                }
            })
            .createAgentWeb()
            .ready()
            .go(if (Constant.OPEN_LINE) Constant.H5_LINE_URL else "file://" + indexFile.absolutePath)
        
        return agentWeb
    }

    /**
     * 创建自定义 WebView
     */
    private fun createCustomWebView(): WebView {
        // The local version is read once per WebView and placed in the user agent.
        val localVersion = CacheManager.getLocalVersion()
        return WebView(context).also { webView ->
            val settings: WebSettings = webView.getSettings()
            // The result has the form "youjia/v<localVersion>/<appVersionName>/<channel>/<default
            // UA>/", with the system's default user agent kept inside it.
            settings.setUserAgentString(
                "youjia/v" + localVersion + "/" + AppUtil.getAppVersionName() + "/" + AppUtil.getChannel(webView.getContext()) + "/" + webView.getSettings().getUserAgentString() + "/"
            )
            // 核心功能设置
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            settings.databaseEnabled = true
            
            // 文件访问设置
            settings.allowFileAccess = true
            settings.allowContentAccess = true
            settings.allowFileAccessFromFileURLs = false
            settings.allowUniversalAccessFromFileURLs = false
            
            // 缓存和性能
            settings.cacheMode = WebSettings.LOAD_DEFAULT
            settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
            // Compatibility mode lets an HTTPS page load some HTTP subresources instead of
            // blocking all of them.
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            // Media may autoplay without a tap.
            settings.mediaPlaybackRequiresUserGesture = false
            settings.javaScriptCanOpenWindowsAutomatically = true
            
            // 视图设置
            settings.useWideViewPort = true
            // Together with wide viewport, the page's declared width is used and zoomed out to fit
            // the screen, and zooming is disabled below.
            settings.loadWithOverviewMode = true
            settings.setSupportZoom(false)
            settings.builtInZoomControls = false
            settings.displayZoomControls = false
        }
    }
}
