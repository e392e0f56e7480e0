/*
 * Hosts a WebView shell that shows a locally unpacked H5 app and adds native features around it.
 * initView runs a fixed sequence: it builds the helper managers, styles the system bars, creates
 * the AgentWeb WebView with a custom client, wires clicks and LiveData observers, registers a
 * local broadcast receiver and then asks the view model to check for a resource update. When the
 * view model reports the update finished, the local index page is loaded again. The custom client
 * sends app-scheme and non-http links to ProtocolHandler, serves /static/ requests from local
 * files, and animates the title bar after each page finishes. A WeChat login token arrives by
 * local broadcast and is passed into the page as a JavaScript call.
 */
package com.welrovia.youjiaonline.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.garlator.wanandroid.R
import com.garlator.wanandroid.databinding.ActivityMainBinding
import com.gyf.immersionbar.ImmersionBar
import com.just.agentweb.AgentWeb
import com.just.agentweb.WebViewClient
import com.welrovia.youjiaonline.base.BaseActivity
import com.welrovia.youjiaonline.config.AppConfig
import com.welrovia.youjiaonline.data.bean.UpdateInfo
import org.json.JSONObject
import java.io.File
import java.io.FileInputStream

class MainActivity : BaseActivity<MainViewModel, ActivityMainBinding>(R.layout.activity_main) {

    // 主要属性
    private lateinit var agentWeb: AgentWeb
    /**
     * Activity-scoped view model; the update check, the confirm dialog, the progress dialog and
     * the reload after an update all go through its LiveData.
     */
    private val viewModel: MainViewModel by viewModels()
    
    // 管理类
    private lateinit var webViewManager: WebViewManager
    private lateinit var protocolHandler: ProtocolHandler
    private lateinit var weChatLoginManager: WeChatLoginManager
    
    // UI相关
    private var progressDialog: AlertDialog? = null

    // 伴生对象，用于启动Activity的方法
    companion object {
        /**
         * The safe call means nothing starts when context is null.
         */
        fun launch(context: Context?) {
            context?.startActivity(Intent(context, MainActivity::class.java))
        }
    }

    /**
     * 初始化视图
     */
    override fun initView(savedInstanceState: Bundle?) {
        // 初始化管理类
        initManagers()
        
        // 设置UI
        initUI()
        
        // 初始化WebView
        initWebView()
        
        // 绑定事件
        bindListeners()
        
        // 观察ViewModel
        observeViewModel()
        
        // 注册广播接收器
        registerReceivers()
        
        // 开始更新检查
        checkForUpdates()
        
        // 隐藏调试按钮
        showDebugButton()
    }

    /**
     * 初始化管理类
     */
    private fun initManagers() {
        // This must run before initWebView, because webViewManager creates the AgentWeb instance
        // inside the binding's container.
        webViewManager = WebViewManager(this, mBinding.container)
        protocolHandler = ProtocolHandler(this)
        weChatLoginManager = WeChatLoginManager(this, "YOUR_WECHAT_APP_ID")
    }

    /**
     * 初始化UI
     */
    private fun initUI() {
        // 设置状态栏
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(com.garlator.lib_base.R.color._ffffff)
            .statusBarDarkFont(true)
            .navigationBarColor(com.garlator.lib_base.R.color._ffffff)
            .init()
    }

    /**
     * 初始化WebView
     */
    private fun initWebView() {
        // handleUpdateFinished rebuilds the same path, and handleStaticResourceRequest takes the
        // static folder from this file's parent, so all three must agree.
        val indexFile = File(filesDir, "spa_app/h5/index.html")
        
        // 创建AgentWeb实例
        agentWeb = webViewManager.createAgentWeb(
            indexFile,
            createWebViewClient(indexFile)
        ) { title ->
            mBinding.tvTitle.text = title ?: ""
        }
        
        // 配置WebView设置
        agentWeb.webCreator.webView.settings.apply {
            // A minimum font size of 1 and a fixed 100 percent text zoom keep page text at the
            // size the page itself sets.
            minimumFontSize = 1
            textZoom = 100
        }
        
        // 设置滚动样式
        agentWeb.webCreator.webView.apply {
            // Turns off the overscroll effect and both scrollbars, so the page scrolls like native
            // content.
            overScrollMode = WebView.OVER_SCROLL_NEVER
            isVerticalScrollBarEnabled = false
            isHorizontalScrollBarEnabled = false
        }
    }

    /**
     * 绑定事件监听器
     */
    private fun bindListeners() {
        // The back icon moves back through WebView history and closes the activity only when there
        // is no history left.
        mBinding.ivBack.setOnClickListener {
            handleBackPress()
        }

        mBinding.ivDebug.setOnClickListener {
            showDebugInputDialog()
        }
    }

    /**
     * 观察ViewModel
     */
    private fun observeViewModel() {
        // Only a true value triggers the reload; false is ignored.
        viewModel.updateFinished.observe(this) { isFinished ->
            if (isFinished) {
                handleUpdateFinished()
            }
        }

        // The confirm action sets this back to null, so a null value shows no dialog.
        viewModel.needConfirmUpdate.observe(this) { updateInfo ->
            updateInfo?.let { showUpdateConfirmDialog(it) }
        }
    }

    /**
     * 注册广播接收器
     */
    private fun registerReceivers() {
        // Listens only for the local action WX_LOGIN_SUCCESS; onDestroy removes the receiver
        // again.
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(
                wxLoginReceiver,
                IntentFilter("WX_LOGIN_SUCCESS")
            )
    }

    /**
     * 检查更新
     */
    private fun checkForUpdates() {
        // The same endpoint is requested again from the confirm dialog's onConfirmUpdate.
        viewModel.checkAndUpdateZip("https://api.service.example/api/system/config/checkForUpdate", this)
    }

    /**
     * 处理返回键
     */
    private fun handleBackPress() {
        if (agentWeb.webCreator.webView.canGoBack()) {
            agentWeb.webCreator.webView.goBack()
        } else {
            finish()
        }
    }

    /**
     * 处理更新完成
     */
    private fun handleUpdateFinished() {
        Log.d("MainActivity", "资源就绪，跳转主页")
        val indexFile = File(filesDir, "spa_app/h5/index.html")
        // Loads the index again from its absolute file path, so the page picks up any newly
        // unpacked resources.
        agentWeb.urlLoader.loadUrl("file://${indexFile.absolutePath}")
    }

    /**
     * 显示更新确认对话框
     */
    private fun showUpdateConfirmDialog(updateInfo: UpdateInfo) {
        // Confirming clears the pending value so the observer does not show the dialog again, sets
        // buildCompareStatus to false and runs the check again; cancelling posts updateFinished so
        // the resources already present are loaded.
        UpdateConfirmDialog(
            context = this,
            version = updateInfo.remoteVersion.toString(),
            notes = updateInfo.updateNotes,
            forceUpdate = updateInfo.forceUpdate,
            onConfirmUpdate = {
                viewModel.needConfirmUpdate.value = null
                viewModel.buildCompareStatus = false
                viewModel.checkAndUpdateZip("https://api.service.example/api/system/config/checkForUpdate", this)
            },
            onCancel = {
                viewModel.updateFinished.postValue(true)
            }
        ).show()
    }

    /**
     * 显示进度对话框
     */
    fun showProgressDialog() {
        // The dialog is created once and reused, so createProgressDialog and its observer are set
        // up only once.
        if (progressDialog == null) {
            progressDialog = createProgressDialog()
        }
        progressDialog?.show()
    }

    /**
     * 创建进度对话框
     */
    private fun createProgressDialog(): AlertDialog {
        val view = layoutInflater.inflate(R.layout.dialog_update_progress, null)
        val progressBar = view.findViewById<ProgressBar>(R.id.progressBar)
        val tvProgress = view.findViewById<TextView>(R.id.tvProgressText)
        val builder = AlertDialog.Builder(this)
            .setTitle("正在下载更新")
            .setView(view)
            .setCancelable(false)
        val dialog = builder.create()
        
        // Progress values feed both the bar and the label, so 42 shows as "42%"; any value of 100
        // or more dismisses the dialog. The observer stays tied to the activity's lifecycle.
        viewModel.updateProgress.observe(this) { progress ->
            progressBar.progress = progress
            tvProgress.text = "$progress%"
            if (progress >= 100) {
                progressDialog?.dismiss()
            }
        }
        
        return dialog
    }

    /**
     * 微信登录广播接收器
     */
    private val wxLoginReceiver = object : BroadcastReceiver() {
        // A null intent or a missing token extra gives null, which handleWeChatLoginSuccess
        // ignores.
        override fun onReceive(context: Context?, intent: Intent?) {
            val token = intent?.getStringExtra("token")
            handleWeChatLoginSuccess(token)
        }
    }

    /**
     * 处理微信登录成功
     */
    private fun handleWeChatLoginSuccess(token: String?) {
        // JSONObject.quote adds the surrounding quotes, so a token ab"c becomes the call
        // loginToWx("ab\"c").
        token?.let {
            // token 作为转义后的 JS 字符串字面量传入
            agentWeb.webCreator.webView.evaluateJavascript(
                "javascript:loginToWx(${JSONObject.quote(it)})"
            ) { result ->
                Log.d("MainActivity", "JS执行返回: $result")
            }
        }
    }

    /**
     * 开始微信登录
     */
    fun startWeChatLogin() {
        // Public entry point for other code holding the activity; it delegates the whole flow to
        // the manager.
        weChatLoginManager.startWeChatLogin()
    }

    /**
     * 开始微信客服
     */
    fun startWxKf(url: String) {
        weChatLoginManager.startWxKf(url)
    }

    /**
     * 显示调试输入对话框
     */
    private fun showDebugInputDialog() {
        // showDebugButton hides ivDebug in initView, so this dialog opens only if that icon is
        // made visible again.
        val view = layoutInflater.inflate(R.layout.dialog_debug_input, null)
        val etUrl = view.findViewById<EditText>(R.id.etDebugUrl)
        val btnCancel = view.findViewById<Button>(R.id.btnCancel)
        val btnConfirm = view.findViewById<Button>(R.id.btnConfirm)

        // 设置默认URL
        etUrl.setText("https://test.service.example")
        // Selecting the default text lets the first keystroke replace it.
        etUrl.selectAll()

        // 设置确认按钮初始状态
        btnConfirm.isEnabled = true

        val dialog = AlertDialog.Builder(this)
            .setView(view)
            .setCancelable(true)
            .create()

        // 设置回车键监听器
        etUrl.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // Pressing Done on the keyboard goes through the same checks as tapping confirm.
                btnConfirm.performClick()
                return@setOnEditorActionListener true
            }
            false
        }

        // 设置文本变化监听器，实时验证输入
        etUrl.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: android.text.Editable?) {
                val input = s.toString().trim()
                btnConfirm.isEnabled = input.isNotEmpty() && 
                    (input.startsWith("http://") || input.startsWith("https://") || input.startsWith("file://"))
            }
        })

        // 取消按钮
        btnCancel.setOnClickListener {
            // 确保隐藏软键盘
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as android.view.inputmethod.InputMethodManager
            // Pressing the cancel button dismisses the dialog without firing the cancel listener,
            // so the keyboard is hidden here as well.
            imm.hideSoftInputFromWindow(etUrl.windowToken, 0)
            dialog.dismiss()
        }

        // 确认按钮
        btnConfirm.setOnClickListener {
            val input = etUrl.text.toString().trim()

            // The click handler repeats the same checks, so a click with bad input still shows a
            // toast instead of loading.
            if (input.isNotEmpty()) {
                if (input.startsWith("http://") || input.startsWith("https://") || input.startsWith("file://")) {
                    // 添加异常处理
                    try {
                        // 隐藏软键盘
                        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as android.view.inputmethod.InputMethodManager
                        imm.hideSoftInputFromWindow(etUrl.windowToken, 0)

                        // 加载URL
                        agentWeb.urlLoader.loadUrl(input)
                        dialog.dismiss()

                        // 显示加载提示
                        Toast.makeText(this, "正在加载链接: $input", Toast.LENGTH_SHORT).show()
                    } catch (e: Exception) {
                        Toast.makeText(this, "加载链接失败: ${e.message}", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    Toast.makeText(this, "请输入有效的链接地址（以http://、https://或file://开头）", Toast.LENGTH_SHORT).show()
                }
            } else {
                Toast.makeText(this, "请输入有效的链接地址", Toast.LENGTH_SHORT).show()
            }
        }

        // 添加对话框关闭监听器，确保键盘被隐藏
        dialog.setOnCancelListener {
            // Runs only for back presses or touches outside the dialog, because the dialog is
            // cancelable.
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as android.view.inputmethod.InputMethodManager
            imm.hideSoftInputFromWindow(etUrl.windowToken, 0)
        }

        dialog.show()

        // 设置对话框窗口属性，确保大小合适
        dialog.window?.let { window ->
            val displayMetrics = resources.displayMetrics
            // For example, a screen 1080 px wide gives a dialog 972 px wide.
            val width = (displayMetrics.widthPixels * 0.9).toInt() // 屏幕宽度的90%
            
            // Applied after show(), so the size chosen when the dialog is shown does not override
            // it.
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
            window.setGravity(Gravity.CENTER)
            window.setWindowAnimations(android.R.style.Animation_Dialog)
        }

        // 请求焦点并显示键盘
        etUrl.requestFocus()
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as android.view.inputmethod.InputMethodManager
        // SHOW_IMPLICIT asks for the keyboard without forcing it.
        imm.showSoftInput(etUrl, android.view.inputmethod.InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * 创建WebViewClient
     */
    private fun createWebViewClient(indexFile: File): WebViewClient {
        return object : WebViewClient() {
            /**
             * Returning true stops the WebView from loading the URL itself. App-scheme URLs go to
             * handleYoujiaUrl, http and https load normally, and every other scheme, including
             * file and schemes such as weixin, goes to handleThirdPartyScheme. After a handled
             * link, the WebView's focus is cleared and requested again.
             */
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val url = request.url.toString()
                Log.d("MainActivity", "拦截请求: $url")

                return when {
                    protocolHandler.isYoujiaScheme(url) -> {
                        protocolHandler.handleYoujiaUrl(url, this@MainActivity)
                        clearAndRequestFocus(view)
                        true
                    }
                    url.startsWith("http://") || url.startsWith("https://") -> false
                    else -> {
                        protocolHandler.handleThirdPartyScheme(url, this@MainActivity)
                        clearAndRequestFocus(view)
                        true
                    }
                }
            }

            override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
                // A request with no URL is left to the default handling.
                val urlString = request?.url?.toString() ?: return super.shouldInterceptRequest(view, request)
                // A null result here lets the WebView load the resource itself.
                return handleStaticResourceRequest(urlString, indexFile)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                Log.d("MainActivity", "页面加载完成: $url")
                updateTitleBarVisibility(view, url)
            }
        }
    }

    /**
     * 更新标题栏可见性
     */
    private fun updateTitleBarVisibility(view: WebView?, url: String?) {
        if (url == null) return

        // The title bar shows only when there is history to go back to and the URL contains none
        // of AppConfig.HOME_PAGE_URLS. A home page URL hides it even when history exists.
        val canGoBack = view?.canGoBack() == true
        val isHomePage = AppConfig.HOME_PAGE_URLS.any { url.contains(it) }
        val shouldShowTitle = !isHomePage && canGoBack

        showTitleBar(shouldShowTitle)
        mBinding.tvTitle.text = view?.title ?: ""
    }

    /**
     * 显示/隐藏标题栏
     */
    private fun showTitleBar(isShow: Boolean) {
        val titleBar = mBinding.titleBar

        // The natural height is measured once and cached in tag. UNSPECIFIED is used so the
        // measurement ignores layoutParams.height, which an earlier collapse may have left at 0.
        if (titleBar.tag == null) {
            titleBar.measure(
                View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED
            )
            titleBar.tag = titleBar.measuredHeight
        }

        // This cast relies on tag holding only the Int stored above.
        val targetHeight = titleBar.tag as Int
        val startHeight = if (isShow) 0 else targetHeight
        val endHeight = if (isShow) targetHeight else 0

        // The bar becomes visible before it grows, and it is set to GONE only after shrinking
        // ends, so the change is visible in both directions.
        if (isShow) titleBar.visibility = View.VISIBLE

        // Each call starts a new 100 ms animation, even when the bar is already in the requested
        // state.
        ValueAnimator.ofInt(startHeight, endHeight).apply {
            duration = 100L
            addUpdateListener { animation ->
                titleBar.layoutParams.height = animation.animatedValue as Int
                titleBar.requestLayout()
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    if (!isShow) {
                        titleBar.visibility = View.GONE
                    }
                }
            })
            start()
        }
    }

    /**
     * 隐藏调试按钮
     */
    private fun showDebugButton() {
        // Setting the icon to GONE removes the visible way into showDebugInputDialog.
        mBinding.ivDebug.visibility = View.GONE
    }

    /**
     * 清除焦点并重新请求焦点
     */
    private fun clearAndRequestFocus(view: WebView) {
        // Clearing focus and then requesting it again returns focus to the WebView after a link is
        // handed off.
        view.clearFocus()
        view.requestFocus()
    }

    /**
     * 处理静态资源请求
     */
    private fun handleStaticResourceRequest(url: String, indexFile: File): WebResourceResponse? {
        // Returning null for other URLs lets the WebView fetch them normally.
        if (!url.contains("/static/")) return null

        val relativePath = url.substringAfter("/static/")
        val staticDir = File(indexFile.parentFile, "static")
        val localFile = File(staticDir, relativePath)

        val isInsideStaticDir = try {
            // The canonical path must begin with the static folder plus a separator. This rejects
            // paths like ../../x and sibling folders such as static2. An IOException counts as
            // outside.
            localFile.canonicalPath.startsWith(staticDir.canonicalPath + File.separator)
        } catch (e: java.io.IOException) {
            false
        }
        if (!isInsideStaticDir) return null

        return if (localFile.exists()) {
            // The MIME type comes from the file name. The open stream is handed to the WebView,
            // which reads from it.
            WebResourceResponse(
                MimeTypeHelper.getMimeType(localFile.name),
                "utf-8",
                FileInputStream(localFile)
            )
        } else {
            null
        }
    }

    /**
     * 重写返回键
     */
    override fun onBackPressed() {
        // The isInitialized check covers a back press before initWebView has run. A true result
        // from agentWeb.back() means the web layer handled the press.
        if (::agentWeb.isInitialized && agentWeb.back()) {
            return
        }
        super.onBackPressed()
    }

    /**
     * Activity销毁时清理资源
     */
    override fun onDestroy() {
        super.onDestroy()
        // This pairs with registerReceivers, and dismissing the dialog keeps it from outliving the
        // activity window.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(wxLoginReceiver)
        progressDialog?.dismiss()
    }
}
