/*
 * Stand-in for AgentWeb (com.just.agentweb), which no registry here serves. Written only from what
 * the app's callers use: the builder (with, setAgentWebParent, useDefaultIndicator, setWebView,
 * setWebViewClient, setWebChromeClient, createAgentWeb, ready, go) adds the given WebView to the
 * parent with the given clients and loads the URL; webCreator.webView, urlLoader.loadUrl and back()
 * act on that WebView. No progress indicator is drawn.
 */
package com.just.agentweb

import android.app.Activity
import android.view.ViewGroup
import android.webkit.WebView

class AgentWeb private constructor(val webCreator: WebCreator) {

    class WebCreator(val webView: WebView)

    class UrlLoader(private val webView: WebView) {
        fun loadUrl(url: String) = webView.loadUrl(url)
    }

    val urlLoader: UrlLoader = UrlLoader(webCreator.webView)

    /** Goes back in the WebView's history; false when there is none. */
    fun back(): Boolean {
        val webView = webCreator.webView
        if (webView.canGoBack()) {
            webView.goBack()
            return true
        }
        return false
    }

    class Builder internal constructor(private val activity: Activity) {
        private var parent: ViewGroup? = null
        private var layoutParams: ViewGroup.LayoutParams? = null
        private var webView: WebView? = null
        private var webViewClient: android.webkit.WebViewClient? = null
        private var webChromeClient: android.webkit.WebChromeClient? = null

        fun setAgentWebParent(parent: ViewGroup, layoutParams: ViewGroup.LayoutParams) = apply {
            this.parent = parent
            this.layoutParams = layoutParams
        }

        fun useDefaultIndicator(color: Int) = this

        fun setWebView(webView: WebView) = apply { this.webView = webView }

        fun setWebViewClient(client: android.webkit.WebViewClient) = apply { webViewClient = client }

        fun setWebChromeClient(client: android.webkit.WebChromeClient) = apply { webChromeClient = client }

        fun createAgentWeb(): PreAgentWeb {
            val view = webView ?: WebView(activity)
            webViewClient?.let { view.webViewClient = it }
            webChromeClient?.let { view.webChromeClient = it }
            parent?.addView(view, layoutParams)
            return PreAgentWeb(AgentWeb(WebCreator(view)))
        }
    }

    class PreAgentWeb internal constructor(private val agentWeb: AgentWeb) {
        fun ready() = this

        fun go(url: String?): AgentWeb {
            if (!url.isNullOrEmpty()) agentWeb.urlLoader.loadUrl(url)
            return agentWeb
        }
    }

    companion object {
        @JvmStatic
        fun with(activity: Activity) = Builder(activity)
    }
}
