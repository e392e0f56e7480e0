package com.welrovia.wawaji.feature.web

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.util.Log
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.RenderProcessGoneDetail
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.core.net.toUri

import com.tordenix.rum.android.sdk.track.TrackInstrument
import com.garlator.lib_base.base.BaseActivity
import com.garlator.lib_base.data.local.CacheManager
import com.garlator.lib_base.data.local.UserManager
import com.garlator.lib_base.utils.AppUtil
import com.garlator.lib_base.utils.SystemBarCompat
import com.garlator.lib_base.utils.ToastUtil
import com.welrovia.wawaji.R
import com.welrovia.wawaji.databinding.ActivityAgreementWebviewBinding
import com.welrovia.wawaji.platform.websocket.AppWebSocketManager
import com.welrovia.wawaji.shared.utils.ImageDownloadUtil

import java.io.ByteArrayInputStream

import org.json.JSONObject

/**
 * 包含WebView
 *
 */
class CommonWebViewActivity : BaseActivity<ActivityAgreementWebviewBinding>(R.layout.activity_agreement_webview) {

    /**
     * Intent extra keys and the request code shared by launch, initView, isOpenedSite and
     * onActivityResult.
     */
    companion object {
        private const val EXTRA_URL = "extra_url"
        private const val TITLE = "title"
        private const val REQUEST_SELECT_FILE = 1001

        /**
         * 便捷启动方法
         *
         * @param context 上下文
         * @param url 要加载的URL
         * @param title 页面标题
         */
        fun launch(context: Context, url: String, title: String) {
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, so
            // the flag is added only in that case.
            val intent = Intent(context, CommonWebViewActivity::class.java).apply {
                putExtra(EXTRA_URL, url)
                putExtra(TITLE, title)
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            }
            context.startActivity(intent)
        }
    }

    /**
     * Holds the WebView's file-chooser callback from onShowFileChooser until onActivityResult
     * answers it and clears it; only one is kept at a time.
     */
    private var fileChooserCallback: ValueCallback<Array<Uri>>? = null

    /**
     * 固定标题文本
     */
    private var fixedTitle: String = ""

    /**
     * The order matters: the bridges, settings and both clients are all attached before loadUrl,
     * so the first page already sees them.
     */
    override fun initView(savedInstanceState: Bundle?) {
        initUI()
        // 从 Intent 获取 URL 和标题
        val url = intent.getStringExtra(EXTRA_URL) ?: ""
        fixedTitle = intent.getStringExtra(TITLE) ?: ""

        // 设置标题
        mBinding.tvTitle.text = fixedTitle

        // The second argument of each call is the name under which the page's JavaScript reaches
        // the object.
        mBinding.webview.addJavascriptInterface(SchemeBridge(), "YoujiaBridge")
        mBinding.webview.addJavascriptInterface(NativeAppBridge(), "NativeApp")

        configureWebView()

        // Both shouldOverrideUrlLoading overloads delegate to handleUrlLoading, so newer and older
        // WebView versions route links the same way.
        val webClient = object : WebViewClient() {
            @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                val targetUrl = request?.url?.toString()
                Log.d("webview", "shouldOverrideUrlLoading: $targetUrl, mainFrame=${request?.isForMainFrame}")
                if (handleUrlLoading(targetUrl)) {
                    return true
                }
                // 让 WebView 自己处理其他请求
                return false
            }

            @Deprecated("Deprecated in Java")
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                Log.d("webview", "shouldOverrideUrlLoading(old): $url")
                if (handleUrlLoading(url)) {
                    return true
                }
                // 让 WebView 自己处理其他请求
                return false
            }

            @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
            override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
                val targetUrl = request?.url?.toString()
                if (request == null || targetUrl.isNullOrEmpty()) {
                    return super.shouldInterceptRequest(view, request)
                }

                if (request.isForMainFrame) {
                    return super.shouldInterceptRequest(view, request)
                }

                if (targetUrl.startsWith("youjia://", ignoreCase = true)) {
                    Log.d("webview", "shouldInterceptRequest: $targetUrl")
                    // shouldInterceptRequest runs off the UI thread, so handling is posted to the
                    // view. The empty text/plain response gives the WebView a complete answer
                    // instead of leaving it to fetch an unknown scheme.
                    view?.post { handleCustomScheme(targetUrl) }
                    return WebResourceResponse("text/plain", Charsets.UTF_8.name(), ByteArrayInputStream(ByteArray(0)))
                }

                return super.shouldInterceptRequest(view, request)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                Log.d("webview", "开始加载页面: $url")
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                Log.d("webview", "页面加载完成: $url")
            }

            // Logs the detail, then returns whatever the base class decides.
            @RequiresApi(Build.VERSION_CODES.O)
            override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?): Boolean {
                Log.e("webview", "WebView render process gone: $detail")
                return super.onRenderProcessGone(view, detail)
            }
        }
        // TrackInstrument receives each client before the WebView does, and receives the initial
        // loadUrl the same way.
        TrackInstrument.setWebViewClient(mBinding.webview, webClient)
        mBinding.webview.webViewClient = webClient

        val chromeClient = object : WebChromeClient() {
            // A callback still pending is answered with null first, which WebView treats as a
            // cancelled pick, so the earlier file input is not left waiting. Returning true
            // promises the callback will be answered later.
            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>,
                fileChooserParams: FileChooserParams
            ): Boolean {
                // 如果之前有未处理的回调，先取消它
                fileChooserCallback?.onReceiveValue(null)
                fileChooserCallback = filePathCallback

                // 打开图片选择器
                openImageChooser()
                // fileChooserParams is never read, so the page's accepted types have no effect;
                // openImageChooser always asks for a single image.
                return true
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                Log.d("webview", "收到标题: $title")
            }

            // Creates a fresh WebView with the shared settings and hands it over through the
            // transport in resultMsg. Its first navigation is intercepted and either handled as a
            // custom scheme or forwarded to the main view. Returns false, so no window is made,
            // when resultMsg carries no transport.
            override fun onCreateWindow(
                view: WebView?,
                isDialog: Boolean,
                isUserGesture: Boolean,
                resultMsg: Message?
            ): Boolean {
                Log.d("webview", "onCreateWindow: isDialog=$isDialog, isUserGesture=$isUserGesture")
                val popupWebView = WebView(this@CommonWebViewActivity)
                configureWebViewSettings(popupWebView)
                // 弹窗中的链接转交给主 WebView 加载，随后销毁弹窗
                val popupClient = object : WebViewClient() {
                    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
                    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                        val target = request?.url?.toString()
                        Log.d("webview", "popup shouldOverrideUrlLoading: $target")
                        // If handleUrlLoading consumed the link, nothing more is loaded. Otherwise
                        // a non-blank URL is posted to the main view so it loads after this
                        // callback returns; a blank or null target is dropped.
                        if (!handleUrlLoading(target)) {
                            target?.takeIf { it.isNotBlank() }?.let { loadUrl ->
                                mBinding.webview.post {
                                    TrackInstrument.loadUrl(mBinding.webview, loadUrl)
                                    mBinding.webview.loadUrl(loadUrl)
                                }
                            }
                        }
                        // The popup is destroyed in either branch, and true is returned so it
                        // never loads the page itself.
                        view?.destroy()
                        return true
                    }

                    @Deprecated("Deprecated in Java")
                    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                        Log.d("webview", "popup shouldOverrideUrlLoading(old): $url")
                        if (!handleUrlLoading(url)) {
                            url?.takeIf { it.isNotBlank() }?.let { loadUrl ->
                                mBinding.webview.post {
                                    TrackInstrument.loadUrl(mBinding.webview, loadUrl)
                                    mBinding.webview.loadUrl(loadUrl)
                                }
                            }
                        }
                        view?.destroy()
                        return true
                    }
                }
                TrackInstrument.setWebViewClient(popupWebView, popupClient)
                popupWebView.webViewClient = popupClient
                // The popup client is set before sendToTarget, so its very first navigation is
                // already caught.
                val transport = resultMsg?.obj as? WebView.WebViewTransport ?: return false
                transport.webView = popupWebView
                resultMsg.sendToTarget()
                return true
            }
        }
        TrackInstrument.setWebChromeClient(mBinding.webview, chromeClient)
        mBinding.webview.webChromeClient = chromeClient

        TrackInstrument.loadUrl(mBinding.webview, url)
        mBinding.webview.loadUrl(url)
        Log.d("webview", url)

        // 统一返回处理
        mBinding.ivBack.setOnClickListener {
            // The back icon and the page's setBackPage call both end in handleBackPress.
            handleBackPress()
        }

    }

    /**
     * Applies to the main view only: the shared settings plus a fixed textZoom of 100, so the
     * system font scale is ignored, a minimum font size of 1, and no over-scroll or scroll bars.
     * Popups get only configureWebViewSettings.
     */
    private fun configureWebView() {
        val webView = mBinding.webview
        configureWebViewSettings(webView)

        webView.settings.apply {
            minimumFontSize = 1
            textZoom = 100
        }

        // 其他优化设置
        webView.overScrollMode = View.OVER_SCROLL_NEVER
        webView.isVerticalScrollBarEnabled = false
        webView.isHorizontalScrollBarEnabled = false
    }

    /**
     * Shared by the main view and each popup. javaScriptCanOpenWindowsAutomatically and
     * setSupportMultipleWindows together let window.open and target links reach onCreateWindow
     * instead of loading in place.
     */
    private fun configureWebViewSettings(webView: WebView) {
        webView.settings.apply {
            // Builds "youjia/v<local version>/<version name>/<channel>/<default agent>/". It reads
            // the current userAgentString, so it is called once per WebView to avoid stacking the
            // prefix.
            userAgentString = "youjia/v${CacheManager.getLocalVersion()}/${AppUtil.getAppVersionName()}/${AppUtil.getChannel(this@CommonWebViewActivity)}/${userAgentString}/"
            // JavaScript和存储
            javaScriptEnabled = true
            domStorageEnabled = true
            databaseEnabled = true

            // 文件访问
            allowFileAccess = true
            allowContentAccess = true
            @Suppress("DEPRECATION")
            allowFileAccessFromFileURLs = true
            @Suppress("DEPRECATION")
            allowUniversalAccessFromFileURLs = true

            // 缓存设置
            cacheMode = WebSettings.LOAD_DEFAULT

            // 渲染优化
            setRenderPriority(WebSettings.RenderPriority.HIGH)
            
            // HTTPS页面仅允许图片、媒体等HTTP混合内容，禁止HTTP脚本
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

            // 允许媒体自动播放
            mediaPlaybackRequiresUserGesture = false

            // 允许JavaScript自动打开窗口
            javaScriptCanOpenWindowsAutomatically = true
            // With overview mode on, the page is laid out at its viewport width and zoomed out to
            // fit the screen.
            setUseWideViewPort(true)
            loadWithOverviewMode = true

            // 禁用双击缩放
            builtInZoomControls = false
            displayZoomControls = false
            setSupportZoom(false)

            // 允许多窗口
            setSupportMultipleWindows(true)
        }
    }

    private fun isOpenedSite(pageUrl: String?): Boolean {
        val opened = intent.getStringExtra(EXTRA_URL).orEmpty().toUri()
        val page = pageUrl.orEmpty().toUri()
        return page.scheme == opened.scheme && page.authority == opened.authority
    }

    /**
     * Walks back through the WebView history first and closes the screen only when there is no
     * entry left.
     */
    private fun handleBackPress() {
        if (mBinding.webview.canGoBack()) {
            mBinding.webview.goBack()
        } else {
            finish()
        }
    }

    /**
     * Maps the string sent by the page to a colour resource. "0" and "3" share one resource, and
     * any other string, including an empty one, falls to the default. The colour is applied to the
     * title bar, the root view and then the system bars.
     */
    private fun applyTabbarType(type: String) {
        val colorRes = when (type) {
            "0" -> com.garlator.lib_base.R.color._d4f7ff
            "1" -> com.garlator.lib_base.R.color._433e96
            "2" -> com.garlator.lib_base.R.color._d6fff8
            "3" -> com.garlator.lib_base.R.color._d4f7ff
            else -> com.garlator.lib_base.R.color._ffffff
        }

        val barColor = ContextCompat.getColor(this, colorRes)
        mBinding.titleBar.setBackgroundColor(barColor)
        mBinding.root.setBackgroundColor(barColor)

        val iconColorValue = when (type) {
            "0" -> com.garlator.lib_base.R.color._ffffff
            else -> com.garlator.lib_base.R.color._ffffff
        }
        // The fourth argument is false only for type "1", the one mapped to _433e96; every other
        // type passes true.
        SystemBarCompat.apply(
            this,
            barColor,
            ContextCompat.getColor(this, iconColorValue),
            colorRes != com.garlator.lib_base.R.color._433e96,
            true,
            true
        )
    }

    /**
     * JavaScript calls arrive on a WebView background thread, so the work is moved to the UI
     * thread. The result of handleCustomScheme is discarded, and strings that don't match do
     * nothing.
     */
    private inner class SchemeBridge {
        @JavascriptInterface
        fun handleScheme(rawUrl: String?) {
            runOnUiThread {
                Log.d("webview", "SchemeBridge.handleScheme: $rawUrl")
                handleCustomScheme(rawUrl)
            }
        }
    }

    /**
     * Each method moves to the UI thread before touching views or reading webview.url.
     */
    private inner class NativeAppBridge {
        @JavascriptInterface
        fun setUserToken(token: String?, userId: String?) {
            runOnUiThread {
                // Only a page of the site that this screen was opened for may set the session, not
                // one that it was redirected or sent to.
                if (!isOpenedSite(mBinding.webview.url)) return@runOnUiThread
                // A null token ignores the call entirely. userId is saved as given, even when
                // null, and AppWebSocketManager.init is called only after both values are stored.
                token?.let {
                    UserManager.saveToken(it)
                    UserManager.saveUserId(userId)
                    Log.d("webview", "NativeApp.setUserToken")
                    // 使用AppWebSocketManager进行初始化
                    AppWebSocketManager.init()
                }
            }
        }

        @JavascriptInterface
        fun setBackPage() {
            runOnUiThread { handleBackPress() }
        }

        @JavascriptInterface
        fun setTabbarType(type: String?) {
            // A null type is dropped before moving to the UI thread.
            type?.let {
                runOnUiThread { applyTabbarType(it) }
            }
        }
    }

    /**
     * The entry point used by both the main client and the popup client; true means the URL was
     * consumed and must not load. For now only the custom-scheme check decides this.
     */
    fun handleUrlLoading(rawUrl: String?): Boolean {
        if (handleCustomScheme(rawUrl)) {
            return true
        }
        Log.d("webview", "重定向到: $rawUrl")
        return false
    }

    private fun handleCustomScheme(rawUrl: String?): Boolean {
        if (rawUrl.isNullOrBlank() || !rawUrl.startsWith("youjia://", ignoreCase = true)) {
            return false
        }

        return try {
            val uri = rawUrl.toUri()
            if (uri.getQueryParameter("action") == "imgDownload") {
                handleImageDownload(uri)
                true
            } else {
                false
            }
        } catch (e: Exception) {
            Log.e("webview", "处理协议失败: ${e.message}", e)
            false
        }
    }

    private fun handleImageDownload(uri: Uri) {
        val pJson = parsePJson(uri)
        val imageUrl = pJson?.optString("url").orEmpty().ifBlank { uri.getQueryParameter("url").orEmpty() }
        val fileName = pJson?.optString("fileName").orEmpty()

        if (imageUrl.isBlank()) {
            ToastUtil.showShortInCenter(this, "下载链接无效")
            return
        }

        val imageDownloadUtil = ImageDownloadUtil()
        imageDownloadUtil.downloadImage(
            this,
            imageUrl,
            fileName.ifBlank { null },
            onProgress = { progress ->
                Log.d("ImageDownload", "下载进度: ${progress}%")
            },
            onSuccess = { filePath ->
                // 下载成功，文件已保存到本地
                Log.d("ImageDownload", "下载成功: $filePath")
            },
            onError = { errorMessage ->
                // 下载失败
                Log.e("ImageDownload", "下载失败: $errorMessage")
            }
        )
    }

    /**
     * Returns null when p is absent, blank or not valid JSON, so the caller falls back to the
     * plain query parameters.
     */
    private fun parsePJson(uri: Uri): JSONObject? {
        val pParam = uri.getQueryParameter("p") ?: return null
        if (pParam.isBlank()) return null
        return try {
            JSONObject(pParam)
        } catch (e: Exception) {
            Log.e("webview", "解析参数 p 失败", e)
            null
        }
    }


    /**
     * CATEGORY_OPENABLE limits the results to content that can be opened as a stream; the pick
     * comes back in onActivityResult under REQUEST_SELECT_FILE.
     */
    private fun openImageChooser() {
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
            type = "image/*"
            addCategory(Intent.CATEGORY_OPENABLE)
        }
        startActivityForResult(Intent.createChooser(intent, "选择图片"), REQUEST_SELECT_FILE)
    }

    /**
     * A successful pick sends an array with one Uri; a cancel or missing data sends null. Only
     * data.data is read, so multiple picks in ClipData are ignored. The pending callback, if any,
     * is answered once and then cleared.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_SELECT_FILE) {
            val result = data?.data
            val callback = if (resultCode == Activity.RESULT_OK && result != null) {
                arrayOf(result)
            } else {
                null
            }
            fileChooserCallback?.onReceiveValue(callback)
            fileChooserCallback = null
        }
    }

    /**
     * Sets the default system bar colours for the screen; applyTabbarType may override them later
     * when the page sends a type.
     */
    private fun initUI() {
        SystemBarCompat.apply(
            this,
            ContextCompat.getColor(this, com.garlator.lib_base.R.color._ffffff),
            ContextCompat.getColor(this, com.garlator.lib_base.R.color._ffffff),
            true,
            true,
            true
        )
    }

}
