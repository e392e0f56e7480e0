/*
 * Opens a URL passed in the launch intent inside a WebView with JavaScript on. The screen has a
 * light status bar and a back button that closes it.
 */
package com.welrovia.youjiaonline.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebViewClient

import com.garlator.wanandroid.R
import com.garlator.wanandroid.databinding.ActivityAgreementWebviewBinding
import com.gyf.immersionbar.ImmersionBar
import com.welrovia.youjiaonline.base.BaseActivity

class AgreementWebViewActivity : BaseActivity<ActivityAgreementWebviewBinding>(R.layout.activity_agreement_webview) {

    companion object {
        private const val EXTRA_URL = "extra_url"

        fun launch(context: Context, url: String) {
            val intent = Intent(context, AgreementWebViewActivity::class.java)
            intent.putExtra(EXTRA_URL, url)
            // A non-Activity context has no task to start into, so startActivity needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // 沉浸式
        initUI()

        // If the extra is missing, the URL falls back to an empty string.
        val url = intent.getStringExtra(EXTRA_URL) ?: ""
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // another app.
        mBinding.webview.webViewClient = WebViewClient()
        mBinding.webview.settings.javaScriptEnabled = true
        mBinding.webview.loadUrl(url)

        mBinding.ivBack.setOnClickListener { finish() }
    }

    private fun initUI() {
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(com.garlator.lib_base.R.color._cccccc)
            .statusBarDarkFont(true)
            .navigationBarColor(com.garlator.lib_base.R.color._ffffff)
            .init()
    }

    override fun setFullScreen(): Boolean = false
}
