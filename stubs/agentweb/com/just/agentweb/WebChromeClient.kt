/* Stand-in for AgentWeb's WebChromeClient (com.just.agentweb): the platform client, unchanged. */
package com.just.agentweb

open class WebChromeClient : android.webkit.WebChromeClient()
