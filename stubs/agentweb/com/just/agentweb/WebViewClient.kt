/* Stand-in for AgentWeb's WebViewClient (com.just.agentweb): the platform client, unchanged. */
package com.just.agentweb

open class WebViewClient : android.webkit.WebViewClient()
