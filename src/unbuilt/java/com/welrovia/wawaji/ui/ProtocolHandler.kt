/*
 * Turns custom-scheme links into in-app actions. handleYoujiaUrl reads the "action" query
 * parameter and sends the Uri to one handler. Most handlers get their arguments from a JSON object
 * in the "p" query parameter through parsePJson, and they log and return when it is absent or
 * unparsable. Each handler then calls a MainActivity method, starts RoomActivity, fires an
 * ACTION_VIEW intent or starts a VideoDownloadUtil download. Failures are caught and logged, and
 * some also show a toast, so a bad link is not thrown back to the caller.
 */
package com.welrovia.wawaji.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.widget.Toast
import com.garlator.lib_base.data.local.UserManager
import com.garlator.lib_base.utils.ToastUtil
import com.welrovia.wawaji.utils.ClickHelper
import com.welrovia.wawaji.utils.VideoDownloadUtil
import org.json.JSONObject

internal class ProtocolHandler(private val context: Context) {

    fun isYoujiaScheme(url: String): Boolean {
        return url.startsWith("youjia://", ignoreCase = true)
    }

    /**
     * An absent action gives null, which falls to the else branch. The outer catch also covers
     * exceptions from handlers that do not catch their own, for example handleShare or
     * handleRoomDetail.
     */
    fun handleYoujiaUrl(uriString: String, activity: MainActivity) {
        try {
            val uri = Uri.parse(uriString)
            val action = uri.getQueryParameter("action")
            when (action) {
                "login" -> activity.startWeChatLogin()
                "share" -> handleShare(uri, activity)
                "kefu" -> handleKefu(uri, activity)
                "pay" -> handlePay(uri, activity)
                "view" -> handleView(uri, activity)
                "roomDetail" -> handleRoomDetail(uri, activity)
                "videoDownload" -> handleDownload(uri, activity)
                else -> Log.w("ProtocolHandler", "未知 action: $action")
            }
        } catch (e: Exception) {
            Log.e("ProtocolHandler", "协议解析失败: ${e.message}", e)
        }
    }

    fun handleDownload(uri: Uri, activity: MainActivity) {
        val json = parsePJson(uri) ?: return
        // optString returns an empty string for a missing key, so the blank check below also
        // covers a missing "url".
        val url = json.optString("url")
        val fileName = json.optString("fileName")

        if (url.isBlank()) {
            ToastUtil.showShortInCenter(activity, "下载链接无效")
            return
        }

        // A new VideoDownloadUtil is made per request, and its callbacks only log, so this method
        // tells the user nothing about progress or the result.
        val downloadUtil = VideoDownloadUtil()
        downloadUtil.downloadVideo(
            context = activity,
            videoUrl = url,
            fileName = fileName.ifBlank { null },
            onProgress = { progress ->
                Log.d("VideoDownload", "下载进度: $progress%")
            },
            onSuccess = { filePath ->
                // 下载成功回调
                Log.d("VideoDownload", "下载成功: $filePath")
            },
            onError = { error ->
                // 下载失败回调
                Log.e("VideoDownload", "下载失败: $error")
            }
        )
    }

    fun handleShare(uri: Uri, activity: MainActivity) {
        val json = parsePJson(uri) ?: return
        val url = json.optString("url")
        val title = json.optString("title")
        val description = json.optString("description")
        val coverUrl = json.optString("cover_url")
        // optInt falls back to 0 when "type" is missing or cannot be coerced. A numeric string
        // such as "1" is coerced to 1.
        val type = json.optInt("type", 0)
        activity.shareToWx(type, url, title, description, coverUrl)
    }

    fun handleRoomDetail(uri: Uri, activity: MainActivity) {
        val json = parsePJson(uri) ?: return
        val token = json.optString("token")
        val roomId = json.optString("roomId")
        // token must be non-blank, but roomId only needs to be non-empty, so a roomId of " "
        // passes.
        if (token.isNotBlank() && roomId.isNotEmpty()) {
            // While ClickHelper.isInPageResumeDelay() is true, this method returns without
            // launching RoomActivity or saving the token.
            if (ClickHelper.isInPageResumeDelay()) {
                Log.d("ProtocolHandler", "页面刚恢复，延迟跳转到房间详情")
                return
            }
            RoomActivity.launch(activity, roomId)
            UserManager.saveToken(token)
            Log.d("handleRoomDetail", "token saved")
            return
        }
        Log.e("ProtocolHandler", "pay 请求中 token 参数为空")
    }

    /**
     * getQueryParameter URL-decodes the value, so p must be URL-encoded JSON object text. Text
     * that JSONObject rejects, such as "[1]", makes this return null.
     */
    private fun parsePJson(uri: Uri): JSONObject? {
        val p = uri.getQueryParameter("p")
        if (p.isNullOrEmpty()) {
            Log.w("ProtocolHandler", "请求缺少参数 p")
            return null
        }
        return try {
            JSONObject(p)
        } catch (e: Exception) {
            Log.e("ProtocolHandler", "解析参数 p 失败", e)
            null
        }
    }

    fun handleView(uri: Uri, activity: MainActivity) {
        val json = parsePJson(uri) ?: return
        val url = json.optString("url")
        if (url.isBlank()) {
            Log.e("ProtocolHandler", "pay 请求中 url 参数为空")
            return
        }
        try {
            // If no app handles the URL, startActivity throws ActivityNotFoundException, and the
            // catch below turns that into a toast.
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
        } catch (e: Exception) {
            Log.e("ProtocolHandler", "跳转支付失败", e)
            Toast.makeText(activity, "无法打开支付应用", Toast.LENGTH_SHORT).show()
        }
    }

    fun handlePay(uri: Uri, activity: MainActivity) {
        val json = parsePJson(uri) ?: return
        val url = json.optString("url")
        if (url.isBlank()) {
            Log.e("ProtocolHandler", "pay 请求中 url 参数为空")
            return
        }
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
        } catch (e: Exception) {
            Log.e("ProtocolHandler", "跳转支付失败", e)
            Toast.makeText(activity, "无法打开支付应用", Toast.LENGTH_SHORT).show()
        }
    }

    fun handleKefu(uri: Uri, activity: MainActivity) {
        val json = parsePJson(uri) ?: return
        val url = json.optString("url")
        val cid = json.optString("cid")
        // Both url and cid are required, and a blank value in either skips startWxKf.
        if (url.isNotBlank() && cid.isNotBlank()) {
            try {
                activity.startWxKf(url, cid)
            } catch (e: Exception) {
                Log.e("ProtocolHandler", "跳转客服失败", e)
                Toast.makeText(activity, "无法打开客服界面", Toast.LENGTH_SHORT).show()
            }
        } else {
            Log.e("ProtocolHandler", "kefu 请求中 url or  cid参数为空")
        }
    }

    /**
     * Uses the context parameter rather than the constructor field. Uri.parse does not validate
     * the URL, so failures here come from startActivity.
     */
    fun handleThirdPartyScheme(url: String, context: Context) {
        try {
            Log.d("MainActivity", url)
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            Log.e("ProtocolHandler", "打开第三方应用失败: ${e.message}", e)
            Toast.makeText(context, "跳转失败", Toast.LENGTH_SHORT).show()
        }
    }
}
