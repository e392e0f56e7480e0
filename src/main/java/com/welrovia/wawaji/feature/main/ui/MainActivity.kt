/*
 * Hosts the app's H5 front end in an AgentWeb WebView and connects it to native features. The page
 * is a versioned local bundle under filesDir, or a remote H5 line when Constant.OPEN_LINE is set.
 * initView builds the managers and the WebView, then the listeners, the LiveData observers and the
 * WeChat login receiver, and only then starts an update check, because the later steps call into
 * agentWeb. The ViewModel's update flow drives navigation: once updateFinished turns true, or the
 * user cancels the update dialog, the index page is loaded. Native code reaches the page through
 * evaluateJavascript, and the page reaches native code through JsBridge, registered as
 * "NativeApp", which moves its UI work to the main thread.
 */
package com.welrovia.wawaji.feature.main.ui

import android.app.Activity
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.core.view.isVisible
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.garlator.lib_base.R
import com.garlator.lib_base.base.BaseVMBActivity
import com.garlator.lib_base.data.config.AppConfig
import com.garlator.lib_base.data.local.CacheManager
import com.garlator.lib_base.data.local.Constant
import com.garlator.lib_base.data.local.UserManager
import com.garlator.lib_base.ext.adjustForAspectRatioOnlyLR
import com.garlator.lib_base.ext.limitWithEllipsis
import com.garlator.lib_base.utils.AppBackgroundMonitor
import com.garlator.lib_base.utils.AppUtil
import com.garlator.lib_base.utils.StatusBarUtil
import com.garlator.lib_base.utils.SystemBarCompat
import com.garlator.lib_base.utils.TabletUiAdaptHelper
import com.garlator.lib_base.utils.ToastUtil
import com.garlator.lib_base.utils.UpdateDownloader
import com.just.agentweb.AgentWeb
import com.just.agentweb.WebViewClient
import com.welrovia.wawaji.databinding.ActivityMainBinding
import com.welrovia.wawaji.feature.main.ui.dialog.UpdateConfirmDialog
import com.welrovia.wawaji.feature.main.vm.MainViewModel
import com.welrovia.wawaji.platform.websocket.AppWebSocketManager
import com.welrovia.wawaji.shared.data.bean.UpdateInfo
import com.welrovia.wawaji.shared.utils.ClickHelper
import com.welrovia.wawaji.shared.utils.PermissionUtil
import com.welrovia.wawaji.shared.utils.PushManager
import com.welrovia.wawaji.shared.utils.WeChatManager
import org.json.JSONObject
import java.io.File
import java.io.FileInputStream

/**
 * mBinding and mViewModel come from BaseVMBActivity; initView is where all setup happens.
 */
class MainActivity : BaseVMBActivity<MainViewModel, ActivityMainBinding>(com.welrovia.wawaji.R.layout.activity_main)  {

    /**
     * Assigned in initView; onBackPressed checks isInitialized because a back press can arrive
     * before setup has finished.
     */
    private lateinit var agentWeb: AgentWeb
    private lateinit var weChatManager: WeChatManager
    /**
     * Used by the WebViewClient for in-page scheme links and by the update dialog for non-APK
     * download links.
     */
    internal lateinit var protocolHandler: ProtocolHandler
    private lateinit var pushManager: PushManager
    private lateinit var webViewManager: WebViewManager

    // 进度对话框，销毁时关闭
    private var progressDialog: AlertDialog? = null
    /**
     * Also read by the download progress callbacks, so it is set to null on destroy and later
     * progress updates become no-ops.
     */
    internal var updateDialog: UpdateConfirmDialog? = null

    /**
     * Time of the last unconsumed back press, for the double-press exit; the starting value of 0
     * means the first press always shows the toast.
     */
    private var lastBackPressTime: Long = 0
    private var lastPauseTime: Long = 0

    /**
     * 文件选择回调
     */
    var fileChooserCallback: ValueCallback<Array<Uri>>? = null

    /**
     * Order matters: webViewManager must exist before initWebView uses it, and agentWeb must exist
     * before the observers and the update check can load a page into it.
     */
    override fun initView(savedInstanceState: Bundle?) {
        // Only non-"pgy" channels get the tablet orientation policy, the centred frame and the
        // dialog size limiter; the diagnostic below runs for every channel.
        val isPgy = "pgy" == AppUtil.getChannel(this)
        if (!isPgy) {
            TabletUiAdaptHelper.applyOrientationPolicy(this, true)
            TabletUiAdaptHelper.applyActivityCenterFrame(
                this,
                mBinding.root,
                backgroundRes = com.welrovia.wawaji.R.mipmap.ic_launcher1,
                mode = TabletUiAdaptHelper.CenterFrameMode.PORTRAIT_19_9
            )
            TabletUiAdaptHelper.registerFragmentDialogLimiter(
                activity = this,
                fragmentManager = supportFragmentManager,
                limitWidget = true
            )
        }
        TabletUiAdaptHelper.showActivityAdaptDiagnostic(this, "MainActivity")
        // 初始化管理器
        initManagers()
        
        // 设置沉浸式状态栏
        setImmersionBar(R.color._d4f7ff)
        
        // 初始化WebView
        initWebView()
        
        // 绑定事件
        bindListeners()
        
        // 观察数据
        observeViewModel()
        
        // 注册广播接收器
        registerReceivers()
        
        // 检查更新
        checkForUpdates()
        
        // 初始化后台监听器，从后台回到前台超过5分钟时检查更新
        AppBackgroundMonitor.init(
            this,
            5 * 60 * 1000L, // 5分钟
            onTimeout = {
                Log.d("AppBackgroundMonitor", "后台到前台5分钟")
                checkForUpdates()
            }
        )

        // Requested once per initView; what happens with the result is handled inside the
        // ViewModel.
        mViewModel.fetchAliyunSecurityToken()

        Log.d("AppVersionName", "$LOCAL_HTML_PATH : 193")
    }

    override fun onPause() {
        super.onPause()
        lastPauseTime = System.currentTimeMillis()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first one after initView, so the page is asked to
        // refresh its coin balance each time the activity comes back.
        updateMoney()
        // Records the resume moment that ClickHelper.shouldBlockClick later uses to ignore taps on
        // the title-bar back button right after resuming.
        ClickHelper.setPageResumeTime()
    }

    override fun createViewModel(): MainViewModel = MainViewModel()

    /**
     * 初始化管理器
     */

    private fun initManagers() {
        webViewManager = WebViewManager(this, mBinding.container)
        protocolHandler = ProtocolHandler(this)
        weChatManager = WeChatManager(this, "WECHAT_APP_ID_PLACEHOLDER")
        pushManager = PushManager().apply {
            // handlePushExt uses agentWeb, which is assigned later in initWebView, so this
            // listener must not fire before then.
            addPushListener { ext ->
                handlePushExt(ext)
            }
        }
    }

    /**
     * 处理推送扩展数据
     */
    private fun handlePushExt(ext: String) {
        Log.d("MainActivity", "handlePushExt ext=${ext}")
        // JSONObject.quote turns ext into a JS string literal with quotes and backslashes escaped,
        // e.g. a"b becomes "a\"b", so the payload cannot break out of the call.
        agentWeb.webCreator.webView.evaluateJavascript("javascript:onNotificationClicked(${JSONObject.quote(ext)})") { result ->
            Log.d("MainActivity", "JS执行返回: $result")
        }
    }

    /**
     * color is a resource id unless isColorValue is true. On tablet-like screens the status bar
     * stays transparent and a spacer view the height of the status bar shows the root's colour. On
     * phones the system status bar itself is tinted.
     */
    fun setImmersionBar(color: Int, isColorValue: Boolean = false) {
        // color is a colour resource id, or with isColorValue an ARGB value (setTabbarColor).
        val barColor = if (isColorValue) color else ContextCompat.getColor(this, color)
        // 适配平板状态栏高度
        if (TabletUiAdaptHelper.isTabletLike(this)) {
            SystemBarCompat.apply(this, navigationBarColor = -1, lightStatusBarIcons = false, lightNavigationBarIcons = false, fitContentToSystemBars = true)
            mBinding.statusBarView.layoutParams = mBinding.statusBarView.layoutParams.apply {
                height = StatusBarUtil.getStatusBarHeight(this@MainActivity)
            }
            mBinding.statusBarView.setBackgroundColor(Color.TRANSPARENT)
        } else {
            SystemBarCompat.apply(this, statusBarColor = barColor, navigationBarColor = -1, lightStatusBarIcons = true, lightNavigationBarIcons = true, fitContentToSystemBars = true)
        }

        // Both branches paint the root, which is what shows behind the transparent spacer on
        // tablets.
        mBinding.llMainRoot.setBackgroundColor(barColor)
        mBinding.llMainRoot.adjustForAspectRatioOnlyLR()
    }

    /**
     * 存在页面栈时，返回上一页
     */
    fun needCallBack() {
        // The Boolean returned by back() is ignored, so a call at the root of the history does
        // nothing.
        agentWeb.back()
    }

    /**
     * 设置登录用户ID
     */
    private fun setRegistrationID(userId: String) {
        pushManager.setRegistrationID(userId)
    }

    /**
     * 设置底部Tab的主题
     */
    private fun setTabUI(type: String) {
        // Maps the page's tab type to a colour, e.g. "1" gives _433e96. Unlisted types such as "4"
        // map to 0 and leave the bars unchanged.
        val color = when (type) {
            "0" -> R.color._d4f7ff
            "1" -> R.color._433e96
            "2" -> R.color._f2f7f7
            "3" -> R.color._d4f7ff
            "6" -> R.color._fff1c3
            else -> 0
        }
        if (color != 0) {
            setImmersionBar(color)
        }
    }

    /**
     * 初始化WebView
     */
    private fun initWebView() {
        // The File combines filesDir, the versioned LOCAL_HTML_PATH and the cached index
        // parameters. Its parent directory (h5) is also the root for /static/ lookups in
        // handleStaticResourceRequest.
        val agentWebDir = File(filesDir, LOCAL_HTML_PATH + CacheManager.getIndexParams())
        val webViewClient = createWebViewClient(agentWebDir)
        // The title callback trims titles to 12 characters with an ellipsis, the same limit
        // updateTitleBarVisibility uses.
        agentWeb = webViewManager.createAgentWeb(agentWebDir, webViewClient) { title ->
            mBinding.tvTitle.text = title?.limitWithEllipsis(12)
        }

        agentWeb.webCreator.webView.apply {
            settings.apply {
                // A minimum font size of 1 and a fixed 100% text zoom keep the page layout at the
                // size the H5 code expects.
                minimumFontSize = 1
                textZoom = 100
            }
            overScrollMode = View.OVER_SCROLL_NEVER
            isVerticalScrollBarEnabled = false
            isHorizontalScrollBarEnabled = false
            // Every page loaded in this WebView can call NativeApp; setUserToken therefore checks
            // the page origin itself.
            addJavascriptInterface(JsBridge(context, agentWeb), "NativeApp")
        }
    }

    /**
     * Shared by openImageChooser and onActivityResult to recognise the chooser's result.
     */
    private val REQUEST_SELECT_FILE = 1001

    // 处理文件选择结果
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_SELECT_FILE) {
            // Only a single returned data Uri is passed on. A cancelled pick, or a result without
            // data.data, yields null, which tells the WebView the choice was cancelled.
            val uris = if (resultCode == Activity.RESULT_OK && data?.data != null) {
                arrayOf(data.data!!)
            } else null
            fileChooserCallback?.onReceiveValue(uris)
            // Cleared after one delivery so the same callback is never invoked twice.
            fileChooserCallback = null
        }
    }

    fun openImageChooser() {
        // CATEGORY_OPENABLE limits results to Uris that can be opened as streams, which the
        // WebView needs in order to read the chosen image.
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
            type = "image/*"
            addCategory(Intent.CATEGORY_OPENABLE)
        }
        startActivityForResult(
            Intent.createChooser(intent, "选择图片"),
            REQUEST_SELECT_FILE
        )
    }

    /**
     * 绑定事件
     */
    private fun bindListeners() {
        mBinding.ivBack.setOnClickListener {
            // 页面刚恢复或点击过快时阻止点击
            if (ClickHelper.shouldBlockClick()) {
                Log.d("MainActivity", "点击被阻止：页面刚恢复或点击过快")
                return@setOnClickListener
            }

            handleBackPress()
        }
    }

    /**
     * 观察ViewModel数据
     */
    private fun observeViewModel() {
        // Only true triggers navigation; false values are ignored.
        mViewModel.updateFinished.observe(this) { finished ->
            if (finished) {
                handleUpdateFinished()
            }
        }

        mViewModel.updateProgress.observe(this) { progress ->
            updateDialog?.updateProgress(progress)
        }

        // A null value is ignored, so clearing the LiveData shows no dialog.
        mViewModel.needConfirmUpdate.observe(this) { updateInfo ->
            updateInfo?.let { info ->
                showUpdateConfirmDialog(info)
            }
        }
    }

    /**
     * 注册广播接收器
     */
    private fun registerReceivers() {
        // The local broadcast only carries intents sent inside this process; it is unregistered in
        // onDestroy.
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(wxLoginReceiver, IntentFilter("WX_LOGIN_SUCCESS"))
    }

    /**
     * 检查更新
     */
    private fun checkForUpdates() {
        // Called from initView and again by the background monitor after the app has been in the
        // background for more than five minutes.
        mViewModel.checkAndUpdateZip()
    }

    /**
     * 处理返回键
     */
    private fun handleBackPress() {
        // The title-bar back button walks the WebView history. At the root it reloads the index
        // page instead of leaving the activity.
        if (agentWeb.webCreator.webView.canGoBack()) {
            agentWeb.webCreator.webView.goBack()
        } else {
            handleUpdateFinished()
        }
    }

    /**
     * 处理更新完成
     */
    private fun handleUpdateFinished() {
        Log.d("MainActivity", "资源就绪，跳转主页")
        val indexFile = File(filesDir, LOCAL_HTML_PATH + CacheManager.getIndexParams())
        agentWeb.urlLoader.loadUrl(if (Constant.OPEN_LINE) Constant.H5_LINE_URL else "file://${indexFile.absolutePath}")
    }

    /**
     * 显示更新确认对话框
     */
    private fun showUpdateConfirmDialog(updateInfo: UpdateInfo) {
        // Type 0 lets the ViewModel update the zipped H5 bundle. Any other type downloads the URL:
        // a URL ending in .apk, matched case-insensitively so "app.APK" counts, goes to
        // UpdateDownloader with progress shown in the same dialog. Any other URL is handed to
        // protocolHandler as a third-party scheme.
        updateDialog = UpdateConfirmDialog(this, updateInfo.updateNotes, updateInfo.forceUpdate, onConfirm = {
            if (updateInfo.type == 0) {
                mViewModel.startUpdate(this)
            } else {
                val downloadUrl = updateInfo.downloadUrl
                if (downloadUrl.endsWith(".apk", true)) {
                    UpdateDownloader.start(this, downloadUrl, updateInfo.forceUpdate, progressCallback = { progress -> updateDialog?.updateProgress(progress) })
                } else {
                    protocolHandler.handleThirdPartyScheme(downloadUrl, this)
                }
            }
        }, onCancel = {
            // 取消更新时仍然进入主页
            mViewModel.updateFinished.postValue(true)
        })
        updateDialog?.show()
    }

    /**
     * 微信登录广播接收器
     */
    private val wxLoginReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // The token extra may be missing; a null jwt makes handleWeChatLoginSuccess do
            // nothing.
            val jwt = intent?.getStringExtra("token")
            handleWeChatLoginSuccess(jwt)
        }
    }

    /**
     * 处理微信登录成功
     */


    private fun handleWeChatLoginSuccess(jwt: String?) {

        // 记录微信登录
        jwt?.apply {

            // A signature derived from the jwt is recorded with it, then the page receives the jwt
            // as a quoted JS string.
            val sign = AppUtil.getLoginSign(jwt, this@MainActivity)
            mViewModel.recordAppLogin(jwt, sign)

            agentWeb.webCreator.webView.evaluateJavascript("javascript:loginToWx(${JSONObject.quote(jwt)})") { result ->
                Log.d("MainActivity", "JS执行返回: $result")
            }
            // setUserToken also calls init, so both login paths start the socket connection.
            AppWebSocketManager.init()
        }

    }

    /**
     * 更新金币
     */
    private fun updateMoney() {
        agentWeb.webCreator.webView.evaluateJavascript("javascript:setUpdateMoney()") { result ->
            Log.d("MainActivity", "JS执行返回: $result")
        }
    }

    /**
     * 启动微信登录
     */
    fun startWeChatLogin() {
        weChatManager.startWeChatLogin()
    }

    /**
     * 分享到微信
     */
    fun shareToWx(scene: Int, url: String, title: String, description: String, coverUrl: String) {
        // The WeChat features are delegated to weChatManager unchanged; sharing passes this
        // activity as the context.
        weChatManager.share(this, scene, url, title, description, coverUrl)
    }

    /**
     * 启动微信客服
     * url  微信客服链接
     * cid  企业ID
     */
    fun startWxKf(url: String, cid: String) {
        weChatManager.startWxKf(url, cid)
    }


    /**
     * 创建WebViewClient
     */

    private fun createWebViewClient(agentWebDir: File) = object : WebViewClient() {

        // Every SSL error is rejected. The host is parsed only for logging, and a URL that fails
        // to parse is logged with an empty host.
        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            val host = runCatching { Uri.parse(error.url).host }.getOrNull()
            Log.w("MainActivity", "拒绝 WebView SSL 请求：host=${host.orEmpty()}, primaryError=${error.primaryError}")
            handler.cancel()
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            Log.d("onPageFinished", "页面加载完成: ${url}")
            updateTitleBarVisibility(view, url)

            // The Android ID is passed to the page after every page load, since each navigation
            // fires onPageFinished.
            val uuid = CacheManager.getAndroidId()
            agentWeb.webCreator.webView.evaluateJavascript("javascript:passAppUUID('${uuid}')") { result ->
                Log.d("MainActivity", "JS执行返回: $result")
            }
            // The push payload from launch() is removed after first use so later page loads don't
            // replay it. It is delivered a second after the page finishes loading, and the title
            // bar is shown for it.
            val ext = intent.getStringExtra("ext")
            if (!ext.isNullOrEmpty()) {
                Log.d("onPageFinished", "收到推送 ext=${ext}")
                intent.removeExtra("ext")
                view?.postDelayed({
                    handlePushExt(ext)
                    showTitleBar(true) // 处理推送时显示顶部标题栏
                }, 1000)
            }


        }

        // Links using the app's own scheme are handled natively and not loaded; all other URLs
        // return false and load normally in the WebView.
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            val url = request.url.toString()
            Log.d("MainActivity", "拦截请求: $url")
            if (protocolHandler.isYoujiaScheme(url)) {
                protocolHandler.handleYoujiaUrl(url, this@MainActivity)
                // Focus is cleared and taken again after the link is handled natively.
                clearAndRequestFocus(view)
                return true
            }
            return false
        }

        override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
            // A request without a URL falls back to the default handling.
            val url = request?.url?.toString() ?: return super.shouldInterceptRequest(view, request)
            // A null result lets the WebView fetch the resource itself.
            return handleStaticResourceRequest(url, agentWebDir)
        }
    }

    /**
     * 更新标题栏可见性
     */
    private fun updateTitleBarVisibility(view: WebView?, url: String?) {
        // Home-page URLs listed in AppConfig.HOME_PAGE_URLS hide the title bar; every other page
        // shows it with the trimmed page title.
        url?.let { nonNullUrl ->
            Log.d("WebView", nonNullUrl)
            val hasSelected = AppConfig.HOME_PAGE_URLS.any { nonNullUrl.contains(it) }
            showTitleBar(!hasSelected)
            mBinding.tvTitle.text = view?.title?.limitWithEllipsis(12)

            // 设置沉浸式状态栏颜色
            val colorRes = when {
                nonNullUrl.contains("/pages/home/v4/index") || nonNullUrl.contains("/personalData") -> R.color._d4f7ff
                nonNullUrl.contains("/shop/GoodsList") -> R.color._f2f7f7
                nonNullUrl.contains("/InviteLoginPage") -> R.color._fce8c8
                nonNullUrl.contains("/pages/gameActive/index") -> R.color._433e96
                nonNullUrl.contains("pages/home/v4/components/v4Message") -> R.color._d4fffc
                else -> R.color._ffffff
            }
            setImmersionBar(colorRes)
        }
    }

    /**
     * 显示/隐藏标题栏
     */
    private fun showTitleBar(isShow: Boolean) {
        Log.d("onPageFinished", "showTitleBar：${isShow}")
        mBinding.titleBar.isVisible = isShow
    }

    /**
     * 清除焦点并重新请求
     */
    private fun clearAndRequestFocus(view: WebView) {
        view.clearFocus()
        view.requestFocus()
    }

    /**
     * 处理静态资源请求
     */
    private fun handleStaticResourceRequest(url: String, agentWebDir: File): WebResourceResponse? {
        // Any URL containing /static/ qualifies, remote ones included. For example,
        // ".../h5/static/js/app.js" maps to h5/static/js/app.js next to the bundle's index file.
        // substringAfter splits at the first occurrence, and any query string stays in the file
        // name.
        if (url.contains("/static/")) {
            val relativePath = url.substringAfter("/static/")
            val staticDir = File(agentWebDir.parentFile, "static")
            val localFile = File(agentWebDir.parentFile, "static/$relativePath")

            // isInsideDir rejects paths such as "../x" that would resolve outside the static
            // directory; missing files fall through to the network.
            if (isInsideDir(localFile, staticDir) && localFile.exists()) {
                val mimeType = MimeTypeHelper.getMimeType(localFile.name)

                // The opened FileInputStream is handed to the WebView, which reads the response
                // from it.
                return WebResourceResponse(
                    mimeType,
                    "utf-8",
                    FileInputStream(localFile)
                )
            }
        }
        return null
    }

    /**
     * canonicalPath resolves ".." and symbolic links before the comparison. The added separator
     * means a sibling such as "static2" and the static directory itself don't match. An
     * IOException yields false.
     */
    private fun isInsideDir(file: File, dir: File): Boolean = runCatching {
        val basePath = dir.canonicalPath
        val filePath = file.canonicalPath
        filePath.startsWith(basePath + File.separator)
    }.getOrDefault(false)

    /**
     * 返回键处理
     */
    private val BACK_PRESS_INTERVAL = 2000L // 两次点击间隔时间（ms）

    /**
     * Two presses within 2000 ms exit. For example, a press at 10,000 ms shows the toast; a press
     * at 11,500 ms (1,500 ms later) exits, while one at 12,500 ms would show the toast again and
     * restart the timing.
     */
    override fun onBackPressed() {
        // 如果 WebView 能返回上一级页面，优先让 WebView 返回
        if (::agentWeb.isInitialized && agentWeb.back()) {
            return
        }

        // 当前不能返回时，处理“连续两次点击退出应用”
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastBackPressTime < BACK_PRESS_INTERVAL) {
            super.onBackPressed()   // 真正退出 Activity
        } else {
            lastBackPressTime = currentTime
            ToastUtil.showShortInCenter(this, "再按一次返回键退出应用")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the registration in registerReceivers.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(wxLoginReceiver)
        progressDialog?.dismiss()
        updateDialog?.dismiss()
        // Set to null so the dialog-based progress callbacks find no dialog after destroy.
        updateDialog = null
    }

    class JsBridge(private val context: Context, private val agentWeb: AgentWeb) {
        /**
         * h5页面登录成功，传递token
         */
        @JavascriptInterface
        fun setUserToken(token: String?, userId: String?) {
            (context as? MainActivity)?.runOnUiThread {
                // Only the app's own page (the local bundle, or the H5 line when it is open) may set
                // the session, not a site that it was redirected or sent to.
                val page = agentWeb.webCreator.webView.url.orEmpty().toUri()
                val own = (if (Constant.OPEN_LINE) Constant.H5_LINE_URL else "file://").toUri()
                if (page.scheme != own.scheme || page.authority != own.authority) return@runOnUiThread
                // A null token is ignored. userId is saved as given, even when it is null.
                token?.let {
                    UserManager.saveToken(it)
                    UserManager.saveUserId(userId)
                    Log.d("setUserToken", it)
                    Log.d("setUserId", userId ?: "-")
                    AppWebSocketManager.init()
                    (context as? MainActivity)?.let { activity ->

                        // 在主线程执行操作
                        activity.runOnUiThread {
                            // 设置推送用户ID
                            if (userId != null && "undefined" != userId) {
                                // The JS value "undefined" arrives as that literal text and is not
                                // registered for push.
                                activity.setRegistrationID(userId)
                            }

                        }
                    }

                }
            }

        }

        /**
         * h5页面点击返回，回到上一页
         */
        @JavascriptInterface
        fun setBackPage() {
            (context as? MainActivity)?.let { activity ->
                // 在主线程执行操作
                activity.runOnUiThread {
                    // Goes through needCallBack, which steps the WebView history back one page.
                    activity.needCallBack()
                }


            }
        }

        /**
         * 设置底部tab的主题类型
         */
        @JavascriptInterface
        fun setTabbarType(type: String?) {
            // A null type is ignored; unknown types are ignored by setTabUI.
            type?.let {
                val activity = context as? MainActivity ?: run {
                    Log.w("setTabbarType", "Context is not Activity, cannot update UI")
                    return
                }

                // 在主线程执行操作
                activity.runOnUiThread {
                    activity.setTabUI(it)
                }
            }
        }

        /**
         * 设置底部tab的颜色
         */
        @JavascriptInterface
        fun setTabbarColor(color: String?) {
            color?.let {
                val activity = context as? MainActivity ?: run {
                    Log.w("setTabbarColor", "Context is not Activity, cannot update UI")
                    return
                }

                // 在主线程执行操作
                activity.runOnUiThread {
                    // Expects hex digits without the '#', six (RRGGBB) or eight (AARRGGBB); other
                    // text makes Color.parseColor throw IllegalArgumentException.
                    it.let { tabColor ->
                        activity.setImmersionBar(Color.parseColor("#$tabColor"), isColorValue = true)
                    }
                }
            }

        }
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results go to PermissionUtil with this activity, so it can act on grants or denials.
        PermissionUtil.handlePermissionResult(
            requestCode,
            permissions,
            grantResults,
            this
        )
    }

    companion object {
        /**
         * Computed once when the class is loaded from the app version name, so each version reads
         * its own bundle, e.g. version 2.3.1 uses "spa_app2.3.1/h5/index.html".
         */
        val LOCAL_HTML_PATH = "spa_app${AppUtil.getAppVersionName()}/h5/index.html"

        /**
         * A null context does nothing. An empty ext is not added, so onPageFinished only sees a
         * push payload when one was given.
         */
        fun launch(
            context: Context?, ext: String = ""
        ) {
            context?.let {
                val intent = Intent(it, MainActivity::class.java)

                if (ext.isNotEmpty()) {
                    intent.putExtra("ext", ext)
                }
                it.startActivity(intent)
            }
        }
    }
}
