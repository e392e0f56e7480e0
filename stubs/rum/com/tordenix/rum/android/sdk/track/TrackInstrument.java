/*
 * Stand-in for the RUM SDK's instrumentation hooks, which its build plugin injects around
 * clicks, OkHttp, WebView and URLConnection calls. Each hook hands on to the real call; nothing
 * is recorded.
 */
package com.tordenix.rum.android.sdk.track;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URLConnection;

import okhttp3.OkHttpClient;

public final class TrackInstrument {
    private TrackInstrument() {
    }

    public static void trackViewOnClick(View view) {
    }

    public static void trackViewOnClick(Object source, View view) {
    }

    public static OkHttpClient trackOkHttpBuilder(OkHttpClient.Builder builder) {
        return builder.build();
    }

    public static void setWebViewClient(WebView webView, WebViewClient client) {
        webView.setWebViewClient(client);
    }

    public static void setWebChromeClient(WebView webView, WebChromeClient client) {
        webView.setWebChromeClient(client);
    }

    public static void loadUrl(WebView webView, String url) {
        webView.loadUrl(url);
    }

    public static void loadDataWithBaseURL(WebView webView, String baseUrl, String data,
            String mimeType, String encoding, String historyUrl) {
        webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    public static URLConnection trackHttpUrlConnection(URLConnection connection) {
        return connection;
    }
}
