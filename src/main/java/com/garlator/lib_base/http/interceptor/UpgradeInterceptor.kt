/*
 * Parses every response body as ApiResponse and posts UPGRADE_EVENT when status is 2011, then
 * returns the response with its body rebuilt from the text it read.
 */
package com.garlator.lib_base.http.interceptor

import com.garlator.lib_base.data.bean.ApiResponse
import com.garlator.lib_base.utils.LiveEventBus
import com.google.gson.Gson
import com.google.gson.JsonParseException
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

/**
 * 监听响应内容是否包含“版本更新”
 */
class UpgradeInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        val responseBody = response.body // 关键点1：获取body
        // string() consumes the one-shot body stream, which is why the response is rebuilt below;
        // a null body becomes an empty string.
        val responseBodyString = responseBody?.string() ?: ""

        // 检测内容
        val apiResponse = try {
            Gson().fromJson(responseBodyString, ApiResponse::class.java)
        } catch (e: JsonParseException) {
            // Bodies that are not valid JSON give null and pass through with no event.
            null
        }
        if (apiResponse?.status == 2011) {
            postUpgradeEvent()
        }

        // 关键点2：重新构造response
        return response.newBuilder()
            .body(responseBodyString.toResponseBody(responseBody?.contentType())) // 关键点3：重建body
            .build()
    }

    private fun postUpgradeEvent() {
        // 发业务事件
        LiveEventBus.postIfActive("UPGRADE_EVENT", null)
    }
}
