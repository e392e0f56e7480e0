/*
 * Full-page screen that loads a given URL in a JavaScript-enabled WebView under a title bar,
 * started through launch with the URL and title as extras. When page content asks for a file, the
 * WebView's callback is stored and a system image picker is opened. The picked image, or null on
 * cancel, is delivered back through onActivityResult, and the callback is then cleared. The back
 * button closes the screen.
 */
package com.welrovia.wawaji.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

import com.garlator.lib_base.base.BaseViewModel
import com.garlator.wanandroid.R
import com.garlator.wanandroid.databinding.ActivityAgreementWebviewBinding
import com.gyf.immersionbar.ImmersionBar
import com.welrovia.wawaji.base.BaseActivity

class AgreementWebViewActivity : BaseActivity<BaseViewModel, ActivityAgreementWebviewBinding>(R.layout.activity_agreement_webview) {

    /**
     * Holds the WebView's pending file callback between onShowFileChooser and onActivityResult;
     * null when no picker is open.
     */
    private var fileChooserCallback: ValueCallback<Array<Uri>>? = null

    override fun setFullScreen(): Boolean {
        return false
    }

    override fun initView(savedInstanceState: Bundle?) {
        initUI()

        // Missing extras fall back to empty strings, so an absent URL loads an empty address
        // instead of crashing.
        val url = intent.getStringExtra(EXTRA_URL) ?: ""
        val title = intent.getStringExtra(TITLE) ?: ""
        mBinding.tvTitle.text = title
        // Setting a plain WebViewClient keeps link navigation inside this WebView rather than
        // handing it to an external browser.
        mBinding.webview.webViewClient = WebViewClient()

        mBinding.webview.webChromeClient = object : WebChromeClient() {
            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>,
                fileChooserParams: FileChooserParams
            ): Boolean {
                // 取消之前未完成的回调
                fileChooserCallback?.onReceiveValue(null)

                // Kept so that onActivityResult can answer the same request later.
                fileChooserCallback = filePathCallback
                openImageChooser()
                // Returning true tells the WebView that this code will invoke the callback itself.
                return true
            }
        }
        mBinding.webview.settings.javaScriptEnabled = true
        mBinding.webview.loadUrl(url)

        mBinding.ivBack.setOnClickListener {
            finish()
        }
    }

    private fun openImageChooser() {
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
            type = "image/*"
            addCategory(Intent.CATEGORY_OPENABLE)
        }
        // The fixed request code lets onActivityResult tell this result apart from others.
        startActivityForResult(Intent.createChooser(intent, "选择图片"), REQUEST_SELECT_FILE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_SELECT_FILE) {
            // Only a single URI is returned; a cancelled pick or empty data yields null, which the
            // WebView treats as no file chosen.
            val result = if (resultCode == RESULT_OK && data != null && data.data != null) {
                arrayOf(data.data!!)
            } else {
                null
            }
            fileChooserCallback?.onReceiveValue(result)
            // Cleared so that a later result cannot reach a callback that has already been
            // answered.
            fileChooserCallback = null
        }
    }

    private fun initUI() {
        // White status and navigation bars with dark status bar icons, with content kept out from
        // under the system bars.
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(com.garlator.lib_base.R.color._ffffff)
            .statusBarDarkFont(true)
            .navigationBarColor(com.garlator.lib_base.R.color._ffffff)
            .init()
    }

    companion object {
        private const val EXTRA_URL = "extra_url"
        private const val REQUEST_SELECT_FILE = 1001
        private const val TITLE = "title"

        /**
         * 启动 WebView 页面
         * @param context 上下文
         * @param url 要加载的网页地址
         */
        fun launch(context: Context, url: String, title: String) {
            // Both values travel as extras and are read back in initView under the same keys.
            val intent = Intent(context, AgreementWebViewActivity::class.java).apply {
                putExtra(EXTRA_URL, url)
                putExtra(TITLE, title)
                // 如果不是 Activity 上下文，添加 FLAG_ACTIVITY_NEW_TASK
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            }
            context.startActivity(intent)
        }
    }
}
