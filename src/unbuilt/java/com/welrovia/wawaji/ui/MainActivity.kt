/*
 * Hosts a single-page web app in an AgentWeb WebView and links it to native features. initView
 * builds the helpers, loads the local bundle's index.html through WebViewManager, adds a JS bridge
 * named NativeApp, and sets up click listeners, MainViewModel observers and a local broadcast
 * receiver for WeChat login. The WebView client sends Youjia-scheme links to ProtocolHandler and
 * serves /static/ requests from files next to index.html. After each page load it sets title bar
 * and status bar colour and passes the device id to the page. The view model runs resource updates
 * (confirm dialog, progress, then reloading the page), and back presses walk the web history
 * before the activity finishes or exits on a second press.
 */
package com.welrovia.wawaji.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.garlator.lib_base.R
import com.garlator.lib_base.base.BaseVMBActivity
import com.garlator.lib_base.data.config.AppConfig
import com.garlator.lib_base.data.local.CacheManager
import com.garlator.lib_base.data.local.Constant
import com.garlator.lib_base.data.local.UserManager
import com.garlator.lib_base.utils.AppUtil
import com.garlator.lib_base.utils.ToastUtil
import com.garlator.wanandroid.databinding.ActivityMainBinding
import com.gyf.immersionbar.ImmersionBar
import com.just.agentweb.AgentWeb
import com.just.agentweb.WebViewClient
import com.welrovia.wawaji.data.bean.UpdateInfo
import com.welrovia.wawaji.ui.dialog.UpdateConfirmDialog
import com.welrovia.wawaji.utils.ClickHelper
import com.welrovia.wawaji.utils.WeChatManager
import com.welrovia.wawaji.viewmodel.MainViewModel
import java.io.File
import java.io.FileInputStream

class MainActivity : BaseVMBActivity<MainViewModel, ActivityMainBinding>(com.garlator.wanandroid.R.layout.activity_main) {
    override fun createViewModel(): MainViewModel = MainViewModel()


    // WebView相关
    private lateinit var agentWeb: AgentWeb
    /**
     * Completed and cleared in onActivityResult, so each chooser result is delivered once; a
     * cancelled pick delivers null.
     */
    var fileChooserCallback: ValueCallback<Array<Uri>>? = null
    private val REQUEST_SELECT_FILE = 1001

    // 按返回键退出应用
    private var lastBackPressTime = 0L
    /**
     * Window in milliseconds within which a second back press leaves the app.
     */
    private val BACK_PRESS_INTERVAL = 2000L

    //更新弹窗
    private var updateDialog: UpdateConfirmDialog? = null

    //设置进度弹窗
    private var progressDialog: AlertDialog? = null

    // 管理器
    private lateinit var webViewManager: WebViewManager
    private lateinit var protocolHandler: ProtocolHandler
    private lateinit var weChatManager: WeChatManager

    // 最后暂停的时间戳
    private var lastPauseTime: Long = 0

    /**
     * Order matters: initWebView needs webViewManager and protocolHandler from initManagers, and
     * the observers and receiver act on agentWeb, which initWebView creates.
     */
    override fun initView(savedInstanceState: Bundle?) {
        initManagers()
        setImmersionBar(R.color._d4f7ff)
        initWebView()
        bindListeners()
        observeViewModel()
        registerReceivers()
    }

    override fun onPause() {
        super.onPause()
        // 记录离开时间
        lastPauseTime = System.currentTimeMillis()
    }

    override fun onResume() {
        super.onResume()
        updateMoney()

        // 设置页面恢复时间，防止快速重复点击
        ClickHelper.setPageResumeTime()

        // 检查离开时长，如果超过5分钟则检查更新
        if (this::agentWeb.isInitialized) {
            val awayDuration = System.currentTimeMillis() - lastPauseTime
            // 5 × 60 × 1000 = 300000 ms; only a longer absence triggers the check.
            val fiveMinutesInMillis = 5 * 60 * 1000L

            if (awayDuration > fiveMinutesInMillis) {
                try {
                    checkForUpdates()
                } catch (e: Exception) {
                    Log.e("MainActivity", "WebView刷新失败: ${e.message}")
                }
            }
        }
    }

    private fun initManagers() {
        webViewManager = WebViewManager(this, mBinding.container)
        protocolHandler = ProtocolHandler(this)
        weChatManager = WeChatManager(this, "YOUR_WECHAT_APP_ID")
    }

    private fun setImmersionBar(statusColorRes: Int) {
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(statusColorRes)
            .statusBarDarkFont(true)
            .navigationBarColor(R.color._ffffff)
            .init()
    }

    /**
     * android
     * 处理H5回退
     */
    fun needCallBack(){
        // Steps back in the web history; the page calls this through setBackPage.
        agentWeb.back()
    }

    private fun setTabUI(uitype: String){
        // Values are compared as the strings "0" to "3": "1" and "2" get their own colours, while
        // "0", "3" and anything else get the same default.
        if(uitype == 0.toString()){
            setImmersionBar(R.color._d4f7ff)
        }else if(uitype == 1.toString()){
            setImmersionBar(R.color._433e96)
        }else if(uitype == 2.toString()){
            setImmersionBar(R.color._ffffff)
        }else if(uitype==3.toString()){
            setImmersionBar(R.color._d4f7ff)
        }else{
            setImmersionBar(R.color._d4f7ff)
        }
    }

    private fun initWebView() {
        // The query suffix from CacheManager is appended to the file name itself;
        // handleUpdateFinished builds the same path, and the two must stay in step.
        val indexFile = File(filesDir, "spa_app1.10.0/h5/index.html${CacheManager.getIndexParams()}")
        agentWeb = webViewManager.createAgentWeb(
            indexFile = indexFile,
            webViewClient = createWebViewClient(indexFile),
            onTitleChanged = { title ->
                mBinding.tvTitle.text = title ?: ""
            }
        )
        // A minimum font size of 1 and a text zoom of 100 keep the page from being rescaled by
        // system font settings.
        agentWeb.webCreator.webView.apply {
            settings.setMinimumFontSize(1)
            settings.setTextZoom(100)
            overScrollMode = View.OVER_SCROLL_NEVER
            isVerticalScrollBarEnabled = false
            isHorizontalScrollBarEnabled = false

            // 注册JS接口
            addJavascriptInterface(JsBridge(context), "NativeApp")
        }
    }

    class JsBridge(private val context: Context) {
        @JavascriptInterface
        fun setUserToken(userToken: String?) {
            (context as? MainActivity)?.let { activity ->
                activity.runOnUiThread {
                    // Only the app's own page (the local bundle, or the H5 line when it is open) may
                    // set the session, not a site that it was redirected or sent to.
                    val page = Uri.parse(activity.agentWeb.webCreator.webView.url.orEmpty())
                    // Only scheme and authority are compared, so any path on the allowed origin
                    // passes; when OPEN_LINE is false, a page served over http or https fails the
                    // scheme check and the token is dropped.
                    val own = Uri.parse(if (Constant.OPEN_LINE) Constant.H5_LINE_URL else "file://")
                    if (page.scheme != own.scheme || page.authority != own.authority) return@runOnUiThread
                    userToken?.let {
                        UserManager.saveToken(it)
                        Log.d("setUserToken", "token saved")
                    }
                }
            }
        }

        @JavascriptInterface
        fun setBackPage() {
            (context as? MainActivity)?.runOnUiThread {
                (context as? MainActivity)?.needCallBack()
            }
        }

        @JavascriptInterface
        fun setTabbarType(uitype: String?) {
            // A null uitype is ignored; the warning fires only when the context cast fails and the
            // safe call returns null.
            uitype?.let {
                (context as? MainActivity)?.runOnUiThread {
                    (context as? MainActivity)?.setTabUI(it)
                } ?: Log.w("setTabbarType", "Context is not Activity, cannot update UI")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_SELECT_FILE) {
            // Only the single URI in data.data is read; a cancel or an empty result delivers null.
            val results = if (resultCode == RESULT_OK && data != null) {
                data.data?.let { arrayOf(it) }
            } else null
            fileChooserCallback?.onReceiveValue(results)
            fileChooserCallback = null
        }
    }

    fun openImageChooser() {
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
            type = "image/*"
            addCategory(Intent.CATEGORY_OPENABLE)
        }
        startActivityForResult(Intent.createChooser(intent, "选择图片"), REQUEST_SELECT_FILE)
    }

    private fun bindListeners() {
        mBinding.ivBack.setOnClickListener { 
            // 防止快速重复点击和页面刚恢复时的点击
            if (ClickHelper.shouldBlockClick()) {
                Log.d("MainActivity", "点击被阻止：页面刚恢复或点击过快")
                return@setOnClickListener
            }
            handleBackPress()
        }
    }

    private fun observeViewModel() {
        // A true value reloads the entry page; cancelling the update dialog also posts true, so
        // the page still loads.
        mViewModel.updateFinished.observe(this) { isFinished ->
            if (isFinished) handleUpdateFinished()
        }
        mViewModel.updateProgress.observe(this) { percent -> updateDialog?.updateProgress(percent) }
        // Null values are skipped; each non-null UpdateInfo opens a new dialog and replaces the
        // reference used for progress and dismissal.
        mViewModel.needConfirmUpdate.observe(this) { it?.let { info -> showUpdateConfirmDialog(info) } }
    }

    private fun registerReceivers() {
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(wxLoginReceiver, IntentFilter("WX_LOGIN_SUCCESS"))
    }

    private fun checkForUpdates() {
        mViewModel.checkAndUpdateZip()
    }

    private fun handleBackPress() {
        // The title-bar back button goes back in web history or finishes at once, without the
        // double-press prompt that onBackPressed uses.
        if (agentWeb.webCreator.webView.canGoBack()) {
            agentWeb.webCreator.webView.goBack()
        } else {
            finish()
        }
    }

    private fun handleUpdateFinished() {
        Log.d("MainActivity", "资源就绪，跳转主页")
        val indexFile = File(filesDir, "spa_app1.10.0/h5/index.html${CacheManager.getIndexParams()}")
        // With OPEN_LINE set, the remote H5 line is loaded instead of the local file.
        agentWeb.urlLoader.loadUrl(if(Constant.OPEN_LINE){
            Constant.H5_LINE_URL
        }else{
            "file://${indexFile.absolutePath}"
        })
    }

    private fun showUpdateConfirmDialog(updateInfo: UpdateInfo) {
        // Confirming starts the download through the view model, whose progress feeds this dialog
        // via updateProgress.
        updateDialog = UpdateConfirmDialog(
            context = this,
            updateNotes = updateInfo.updateNotes,
            forceUpdate = updateInfo.forceUpdate,
            onConfirm = { mViewModel.performUpdate(updateInfo) },
            onCancel = { mViewModel.updateFinished.postValue(true) }
        ).also { it.show() }
    }

    private val wxLoginReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // The token extra may be missing; handleWeChatLoginSuccess ignores null.
            handleWeChatLoginSuccess(intent?.getStringExtra("token"))
        }
    }

    private fun handleWeChatLoginSuccess(token: String?) {
        token?.let {
            // The token and the value from AppUtil.get are recorded by the view model, then the
            // token is handed to the page's loginToWx inside single quotes.
            val uuid = AppUtil.get(it,this);
            mViewModel.recordAppLogin(it,uuid)
            agentWeb.webCreator.webView.evaluateJavascript("javascript:loginToWx('$it')") { result ->
                Log.d("MainActivity", "JS执行返回: $result")
            }
        }
    }

    private fun updateMoney() {
        // Runs on every resume so the page can refresh the balance it shows.
        agentWeb.webCreator.webView.evaluateJavascript("javascript:setUpdateMoney()") { result ->
            Log.d("MainActivity", "JS执行返回: $result")
        }
    }

    fun startWeChatLogin() {
        weChatManager.startWeChatLogin()
    }

    fun shareToWx(scene: Int, url: String, title: String, description: String, coverUrl: String) {
        weChatManager.share(this, scene, url, title, description, coverUrl)
    }

    fun startWxKf(url: String, cid: String) {
        weChatManager.startWxKf(url, cid)
    }

    private fun createWebViewClient(indexFile: File): WebViewClient {
        return object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val url = request.url.toString()
                Log.d("MainActivity", "拦截请求: $url")
                // Returning true stops the WebView from navigating; focus is cleared and requested
                // again on the WebView after the link is handled.
                if (protocolHandler.isYoujiaScheme(url)) {
                    protocolHandler.handleYoujiaUrl(url, this@MainActivity)
                    clearAndRequestFocus(view)
                    return true
                }
                return false
            }

            override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
                // Whenever the URL is present, its result is returned directly; non-static URLs
                // give null, which lets the WebView load them normally, so super is reached only
                // for a null request or URL.
                request?.url?.toString()?.let { url ->
                    return handleStaticResourceRequest(url, indexFile)
                }
                return super.shouldInterceptRequest(view, request)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                Log.d("MainActivity", "页面加载完成: $url")
                updateTitleBarVisibility(view, url)
                Log.d("onPageFinished","onPageFinished")
                // Sent on every page finish, so each loaded page gets the Android id.
                agentWeb.webCreator.webView.evaluateJavascript("javascript:passAppUUID('${CacheManager.getAndroidId()}')") { result ->
                    Log.d("MainActivity", "JS执行返回: $result")
                }
            }
        }
    }

    private fun updateTitleBarVisibility(view: WebView?, url: String?) {
        url?.let { link ->
            Log.d("WebView",link)
            val canGoBack = view?.canGoBack() == true
            // The bar shows only when the URL matches no home page entry and there is history to
            // go back to.
            val isHomePage = AppConfig.HOME_PAGE_URLS.any { link.contains(it) }
            showTitleBar(!isHomePage && canGoBack)
            mBinding.tvTitle.setText(view?.title?:"")
            // The first matching fragment wins; URLs matching none get the white colour.
            when {
                link.contains("/pages/home/v4/index")-> setImmersionBar(R.color._d4f7ff)
                link.contains("/personalData")-> setImmersionBar(R.color._d4f7ff)
                link.contains("/game/Index")-> setImmersionBar(R.color._433e96)
                link.contains("/shop/GoodsList")-> setImmersionBar(R.color._ffffff)
                link.contains("/InviteLoginPage")-> setImmersionBar(R.color._fce8c8)
                else -> setImmersionBar(R.color._ffffff)
            }
        }
    }

    private fun showTitleBar(show: Boolean) {
        val titleBar = mBinding.titleBar

        // 获取布局真实高
        if (titleBar.tag == null) {
            titleBar.measure(
                View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED
            )
            titleBar.tag = titleBar.measuredHeight
        }
        val fullHeight = titleBar.tag as Int

        // 目标高度：显示 → fullHeight；隐藏 → 0
        val startHeight = if (show) 0 else fullHeight
        // Showing animates 0 → fullHeight; hiding animates fullHeight → 0.
        val endHeight = if (show) fullHeight else 0

        // 若是显示，先恢复可见
        if (show) {
            titleBar.visibility = View.VISIBLE
        }

        ValueAnimator
            .ofInt(startHeight, endHeight)
            .apply {
                duration = 100 // ms
                addUpdateListener {
                    val value = it.animatedValue as Int
                    // Each frame writes the height into the layout params and asks for a new
                    // layout, so the content below moves with the bar.
                    titleBar.layoutParams.height = value
                    titleBar.requestLayout()
                }
                // 动画结束再隐藏
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // Hiding sets GONE only after the bar has shrunk to 0, so it doesn't
                        // vanish mid-animation.
                        if (!show) titleBar.visibility = View.GONE
                    }
                })
                start()
            }
    }

    private fun clearAndRequestFocus(view: WebView) {
        view.clearFocus()
        view.requestFocus()
    }

    private fun handleStaticResourceRequest(url: String, indexFile: File): WebResourceResponse? {
        if (url.contains("/static/")) {
            val localPath = url.substringAfter("/static/")
            val staticDir = File(indexFile.parentFile, "static")
            val localFile = File(staticDir, localPath)
            // isInsideDir rejects paths that leave staticDir, such as ones built with "..".
            if (localFile.exists() && isInsideDir(localFile, staticDir)) {
                val mimeType = MimeTypeHelper.getMimeType(localFile.name)
                // Every type is declared as utf-8; the WebView reads the stream.
                return WebResourceResponse(mimeType, "utf-8", FileInputStream(localFile))
            }
        }
        return null
    }

    private fun isInsideDir(file: File, dir: File): Boolean {
        return try {
            // The separator is appended so a sibling such as "static2" does not count as inside
            // "static"; any failure to resolve a path counts as outside.
            file.canonicalPath.startsWith(dir.canonicalPath + File.separator)
        } catch (e: Exception) {
            false
        }
    }

    override fun onBackPressed() {
        // agentWeb.back() returns true when it handled the press, such as by going back in
        // history.
        if (this::agentWeb.isInitialized && agentWeb.back()) return

        val currentTime = System.currentTimeMillis()
        // Example: presses at 0 ms and 1500 ms exit; at 0 ms and 2500 ms the second press only
        // shows the prompt again and restarts the window.
        if (currentTime - lastBackPressTime < BACK_PRESS_INTERVAL) {
            super.onBackPressed()
        } else {
            lastBackPressTime = currentTime
            ToastUtil.showShortInCenter(this, "再按一次返回键退出应用")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the registration made in registerReceivers during initView.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(wxLoginReceiver)
        progressDialog?.dismiss()
        updateDialog?.dismiss()
        updateDialog = null
    }

    companion object {
        fun launch(context: Context?) {
            // A null context starts nothing.
            context?.startActivity(Intent(context, MainActivity::class.java))
        }
    }
}
