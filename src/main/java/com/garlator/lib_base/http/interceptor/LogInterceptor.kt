/*
 * Logs each request's method, URL, response code and elapsed time; logInterceptor is the shared
 * instance.
 */
package com.garlator.lib_base.http.interceptor

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 打印每个请求的方法、地址、状态码与耗时
 */
class LogInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val start = System.nanoTime()
        val response = chain.proceed(request)
        // Integer division truncates, so 2_499_999 ns logs as 2ms.
        val tookMs = (System.nanoTime() - start) / 1_000_000
        Log.d("LogInterceptor", "${request.method} ${request.url} -> ${response.code} (${tookMs}ms)")
        return response
    }
}

val logInterceptor:LogInterceptor = LogInterceptor()
