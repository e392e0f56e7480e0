package com.welrovia.youjiaonline.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.widget.Toast
import androidx.core.net.toUri
import java.net.URLDecoder
import org.json.JSONObject

// 协议处理器
private class ProtocolHandler(private val context: Context) {

    // 判断是否为 youjia:// 协议
    fun isYoujiaScheme(url: String): Boolean =
        url.startsWith("youjia://", ignoreCase = true)

    /**
     * A missing action yields null and goes to the else branch, which logs a warning. Exceptions
     * from parsing or from the called flows are caught below.
     */
    fun handleYoujiaUrl(uriString: String, activity: MainActivity) {
        try {
            val uri = uriString.toUri()
            when (uri.getQueryParameter("action")) {
                "login" -> activity.startWeChatLogin()
                "kefu" -> handleKefu(uri, activity)
                "pay" -> handlePay(uri, activity)
                else -> Log.w("ProtocolHandler", "未知 action: ${uri.getQueryParameter("action")}")
            }
        } catch (e: Exception) {
            Log.e("ProtocolHandler", "协议解析失败: ${e.message}", e)
        }
    }

    /**
     * Returns null when p is missing, empty or not JSON, so callers just return. getQueryParameter
     * has already decoded p once, so this second decode turns %257B into {.
     */
    private fun parsePJson(uri: Uri): JSONObject? {
        val p = uri.getQueryParameter("p")
        if (p.isNullOrEmpty()) {
            Log.w("ProtocolHandler", "请求缺少参数 p")
            return null
        }
        return try {
            JSONObject(URLDecoder.decode(p, "UTF-8"))
        } catch (e: Exception) {
            Log.e("ProtocolHandler", "解析参数 p 失败", e)
            null
        }
    }

    fun handlePay(uri: Uri, activity: MainActivity) {
        val json = parsePJson(uri) ?: return
        // optString gives an empty string when url is absent, and the blank check rejects it.
        val targetUrl = json.optString("url")
        if (targetUrl.isBlank()) {
            Log.e("ProtocolHandler", "pay 请求中 url 参数为空")
            return
        }
        try {
            activity.startActivity(
                Intent(Intent.ACTION_VIEW, targetUrl.toUri()).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            )
        } catch (e: Exception) {
            Log.e("ProtocolHandler", "跳转支付失败", e)
            Toast.makeText(activity, "无法打开支付应用", Toast.LENGTH_SHORT).show()
        }
    }

    fun handleKefu(uri: Uri, activity: MainActivity) {
        val json = parsePJson(uri) ?: return
        // The customer-service id comes from the same url key that pay uses.
        val openKfId = json.optString("url")
        if (openKfId.isBlank()) {
            Log.e("ProtocolHandler", "kefu 请求中 url 参数为空")
            return
        }
        try {
            activity.startWxKf(openKfId)
        } catch (e: Exception) {
            Log.e("ProtocolHandler", "跳转客服失败", e)
            Toast.makeText(activity, "无法打开客服界面", Toast.LENGTH_SHORT).show()
        }
    }

    fun handleThirdPartyScheme(url: String, context: Context) {
        try {
            Log.d("MainActivity", url)
            // Any scheme is handed to the system. If no app handles it, startActivity throws, and
            // the catch shows a toast.
            val intent = Intent(Intent.ACTION_VIEW, url.toUri())
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: Exception) {
            Log.e("ProtocolHandler", "打开第三方应用失败: ${e.message}", e)
            Toast.makeText(context, "跳转失败", Toast.LENGTH_SHORT).show()
        }
    }

}
