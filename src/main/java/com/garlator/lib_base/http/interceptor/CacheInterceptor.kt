package com.garlator.lib_base.http.interceptor

import okhttp3.Interceptor
import okhttp3.Response

/**
 * GET 请求的响应按 maxAgeSeconds 秒缓存（服务端自己给了 Cache-Control 时不改）
 */
class CacheInterceptor(private val maxAgeSeconds: Int) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        if (request.method != "GET" || response.header("Cache-Control") != null) {
            return response
        }
        // Example: with maxAgeSeconds 60 the header becomes "public, max-age=60".
        return response.newBuilder()
            .removeHeader("Pragma")
            .header("Cache-Control", "public, max-age=$maxAgeSeconds")
            .build()
    }
}
