/*
 * Turns youjia scheme URLs into app actions. handleYoujiaUrl reads the action query parameter and
 * dispatches to one handler per action. Most handlers call parsePJson to read a JSON object from
 * the p query parameter. They then open activities, start downloads, share, or hand a URL to the
 * system with ACTION_VIEW. The two room handlers save the token and initialize AppWebSocketManager
 * after launching the room. The constructor Context is used only by startNotification; every other
 * handler works through the MainActivity or Context passed to it.
 */
package com.welrovia.wawaji.feature.main.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.widget.Toast
import com.garlator.lib_base.data.local.UserManager
import com.garlator.lib_base.utils.AppUtil
import com.garlator.lib_base.utils.ToastUtil
import com.welrovia.wawaji.feature.map.ui.MapActivity
import com.welrovia.wawaji.feature.pk.ui.Game4RoomActivity
import com.welrovia.wawaji.feature.pk.ui.GameRoomActivity
import com.welrovia.wawaji.feature.pk.ui.TimerGameRoomActivity
import com.welrovia.wawaji.feature.room.ui.ExcavatorRoomActivity
import com.welrovia.wawaji.feature.room.ui.RoomActivity
import com.welrovia.wawaji.feature.room.ui.dialog.QrCodeDialog
import com.welrovia.wawaji.feature.setup.ui.NotificationSettingsActivity
import com.welrovia.wawaji.platform.websocket.AppWebSocketManager
import com.welrovia.wawaji.shared.utils.ClickHelper
import com.welrovia.wawaji.shared.utils.ImageDownloadUtil
import com.welrovia.wawaji.shared.utils.PermissionUtil
import com.welrovia.wawaji.shared.utils.VideoDownloadUtil
import org.json.JSONObject

/**
 * 协议处理模块
 * 负责处理所有 youjia:// 开头的协议和第三方应用跳转
 */
class ProtocolHandler(private val context: Context) {

    /**
     * 检查是否是 youjia 协议
     */
    fun isYoujiaScheme(url: String): Boolean {
        return url.startsWith("youjia://", ignoreCase = true)
    }

    fun handleYoujiaUrl(uriString: String, activity: MainActivity) {
        try {
            val uri = Uri.parse(uriString)

            // 获取 action 参数，决定执行什么功能
            val action = uri.getQueryParameter("action")

            // Matching is exact and case-sensitive, so "Pay" or "PAY" only logs a warning.
            when (action) {
                // 设置通知
                "setNotification" -> {
                    startNotification()
                }

                // 设置抓娃娃位置
                "setClawMap" -> {
                    openClawMap(activity)
                }

                "pay" -> {
                    handlePay(uri, activity)
                }

                "kefu" -> {
                    handleKefu(uri, activity)
                }

                "view" -> {
                    handleView(uri, activity)
                }

                "login" -> {
                    // This action reads no parameters at all; the whole login flow belongs to the
                    // activity.
                    activity.startWeChatLogin()
                }

                "share" -> {
                    handleShare(uri, activity)
                }

                "imgDownload" -> {
                    handleImageDownload(uri, activity)
                }
                // 匹配房间详情
                "matchDetail" -> {
                    handleMatchRoomDetail(uri, activity)
                }
                // 房间详情
                "roomDetail" -> {
                    handleRoomDetail(uri, activity)
                }
                // 视频下载
                "videoDownload" -> {
                    handleDownload(uri, activity)
                }

                else -> Log.w("ProtocolHandler", "未知 action: $action")
            }

        } catch (e: Exception) {
            Log.e("ProtocolHandler", "协议解析失败: ${e.message}", e)
        }
    }

    /**
     * Starts the activity from the constructor's context with no extra flags, not from the
     * activity passed to handleYoujiaUrl.
     */
    fun startNotification() {
        val intent = Intent(context, NotificationSettingsActivity::class.java)
        context.startActivity(intent)
    }

    private fun openClawMap(activity: MainActivity) {
        // The map opens whatever the permission outcome. Granted centers on the user's location;
        // denied or permanently denied shows the country overview. The permanently-denied dialog
        // is turned off with false.
        PermissionUtil.requestLocationPermission(
            activity,
            object : PermissionUtil.PermissionCallback {
                override fun onPermissionGranted() {
                    // 权限已授予，打开地图页面
                    MapActivity.launch(activity, locateOnStart = true)
                }

                override fun onPermissionDenied() {
                    // 权限被拒绝，打开地图页面
                    MapActivity.launch(activity, showChinaOverview = true)
                }

                override fun onPermissionPermanentlyDenied() {
                    // 权限被永久拒绝，打开地图页面
                    MapActivity.launch(activity, showChinaOverview = true)
                }
            },
            showLocationPermanentlyDeniedDialog = false
        )
    }

    /**
     * 处理下载协议
     */
    fun handleDownload(uri: Uri, activity: MainActivity) {
        // Returns silently when p is missing or is not a JSON object; parsePJson has already
        // logged why. Missing keys come back from optString as "".
        val paramJson = parsePJson(uri) ?: return
        val downloadUrl = paramJson.optString("url")
        val fileName = paramJson.optString("fileName")

        if (downloadUrl.isBlank()) {
            ToastUtil.showShortInCenter(activity, "下载链接无效")
            return
        }
        // Progress and results are only logged, so the user gets no toast on success or failure;
        // only a blank URL shows one.
        val videoDownloadUtil = VideoDownloadUtil()
        videoDownloadUtil.downloadVideo(
            activity,
            downloadUrl,
            fileName.ifBlank { null },
            onProgress = { progress ->
                Log.d("VideoDownload", "下载进度: $progress%")
            },
            onSuccess = { filePath ->
                // 下载成功
                Log.d("VideoDownload", "下载成功: $filePath")
            },
            onError = { error ->
                // 下载失败
                Log.e("VideoDownload", "下载失败: $error")
            }
        )
    }

    /**
     * 处理保存图片协议
     * 协议格式: youjia://?p={"url":"https://...","fileName":"photo.jpg"}
     */
    fun handleImageDownload(uri: Uri, activity: MainActivity) {
        val paramJson = parsePJson(uri)
        
        // 优先从 JSON p 参数读取 url，如果没有则从 URI query 参数读取
        var imageUrl = paramJson?.optString("url") ?: ""
        if (imageUrl.isBlank()) {
            imageUrl = uri.getQueryParameter("url") ?: ""
        }
        val fileName = paramJson?.optString("fileName") ?: ""

        if (imageUrl.isBlank()) {
            ToastUtil.showShortInCenter(activity, "下载链接无效")
            return
        }
        val imageDownloadUtil = ImageDownloadUtil()
        imageDownloadUtil.downloadImage(
            activity,
            imageUrl,
            fileName.ifBlank { null },
            onProgress = { progress ->
                Log.d("ImageDownload", "下载进度: $progress%")
            },
            onSuccess = { filePath ->
                Log.d("ImageDownload", "下载成功: $filePath")
            },
            onError = { error ->
                Log.e("ImageDownload", "下载失败: $error")
            }
        )
    }

    /**
     * 处理匹配房间详情查看
     * 例如: youjia://?action=matchDetail&p={"token":"xxx","matchId":"xxx","matchType":4}
     */
    fun handleMatchRoomDetail(uri: Uri, activity: MainActivity) {
        // 快速点击防护
        if (ClickHelper.isFastClick()) {
            // Throttled calls are dropped without a log, before p is even parsed.
            return
        }
        
        // 使用统一的 p 参数解析方法
        val paramJson = parsePJson(uri) ?: return
        val token = paramJson.optString("token")
        val matchId = paramJson.optString("matchId")
        // optInt gives 0 when matchType is missing or not numeric, which leads to
        // GameRoomActivity.
        val matchType = paramJson.optInt("matchType")
        // The token must be non-blank, but matchId only needs to be non-empty, so a matchId of
        // spaces passes.
        if (token.isNotBlank() && matchId.isNotEmpty()) {
            // 检查页面刚恢复状态
            if (ClickHelper.isInPageResumeDelay()) {
                Log.d("ProtocolHandler", "页面刚恢复，延迟跳转到房间详情")
                // The request is dropped: nothing is launched, no token is saved, and nothing in
                // this method schedules another attempt.
                return
            }
            // 4 goes to Game4RoomActivity and 5 goes to TimerGameRoomActivity; any other value,
            // such as 0 or 3, goes to GameRoomActivity.
            when(matchType){
                4 ->  Game4RoomActivity.launch(activity,matchId )
                5 -> TimerGameRoomActivity.launch(activity,matchId )
                else ->  GameRoomActivity.launch(activity,matchId )
            }
            // Saving the token and initializing the websocket run in the same call, right after
            // the launch call returns.
            UserManager.saveToken(token)
            AppWebSocketManager.init()
            Log.d("handleMatchRoomDetail", "token saved")
        } else {
            Log.e("ProtocolHandler", "pay 请求中 token 参数为空")
        }
    }

    /**
     * 处理微信分享功能
     */
    fun handleShare(uri: Uri, activity: MainActivity) {
        val paramJson = parsePJson(uri)?:return
        val url = paramJson.optString("url")
        val title = paramJson.optString("title")
        val desc = paramJson.optString("description")
        val imageUrl = paramJson.optString("cover_url")
        // type defaults to 0. url, title, description and cover_url default to "" and go to the
        // activity without any check.
        val type = paramJson.optInt("type",0)

        activity.shareToWx(type, url, title, desc, imageUrl)

    }

    /**
     * 处理进入房间页面
     * 例如: youjia://?action=roomDetail&p={"token":"xxx","roomId":"xxx","roomType":"xxx"}
     */
    fun handleRoomDetail(uri: Uri, activity: MainActivity) {
        // 快速点击防护
        if (ClickHelper.isFastClick()) {
            return
        }
        
        // 使用统一的 p 参数解析方法
        val paramJson = parsePJson(uri) ?: return
        val token = paramJson.optString("token")
        val roomId = paramJson.optString("roomId")
        // The room type is compared by exact string equality. Only that literal label opens
        // ExcavatorRoomActivity; an empty or any other value opens RoomActivity.
        val roomType = paramJson.optString("roomType")
        if (token.isNotBlank() && roomId.isNotEmpty()) {
            // 检查页面刚恢复状态
            if (ClickHelper.isInPageResumeDelay()) {
                Log.d("ProtocolHandler", "页面刚恢复，延迟跳转到房间详情")
                return
            }
            // The literal must match character for character, including the plus sign.
            if("挖掘机+截图" == roomType){
                ExcavatorRoomActivity.launch(activity,roomId )
            }else{
                RoomActivity.launch(activity,roomId )
            }

            UserManager.saveToken(token)
            AppWebSocketManager.init()
            Log.d("handleRoomDetail", "token saved")
        } else {
            Log.e("ProtocolHandler", "pay 请求中 token 参数为空")
        }
    }

    /**
     * 解析 youjia 协议 URL 中的 p 参数（JSON格式）
     * 协议格式: youjia://?p={"url":"...","token":"..."}
     *
     * @param uri 已解析的 Uri 对象
     * @return 解析成功的 JSONObject，失败返回 null
     */
    private fun parsePJson(uri: Uri): JSONObject? {
        // getQueryParameter returns the percent-decoded value. JSON containing & or # must
        // therefore be URL-encoded in the link, or the value is cut short.
        val pValue = uri.getQueryParameter("p")

        // An empty p counts as missing, so handlers that need p return at once.
        if (pValue.isNullOrEmpty()) {
            Log.w("ProtocolHandler", "请求缺少参数 p")
            return null
        }

        return try {
            // Text that is not a JSON object, such as an array or truncated text, throws here; the
            // exception becomes null after logging.
            JSONObject(pValue)
        } catch (e: Exception) {
            Log.e("ProtocolHandler", "解析参数 p 失败", e)
            null
        }
    }

    /**
     * 处理打开跳转外部应用请求
     * 协议格式: youjia://?p={"url":"..."}
     */
    fun handleView(uri: Uri, activity: MainActivity) {
        // 使用统一的 p 参数解析方法
        val paramJson = parsePJson(uri) ?: return

        val url = paramJson.optString("url")

        // The URL can use any scheme, http or another app's. Only blankness is checked.
        if (url.isNotBlank()) {
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                // NEW_TASK is added so the target opens in its own task. If no app can handle the
                // URI, startActivity throws, and the catch shows the install hint.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                activity.startActivity(intent)
            } catch (e: Exception) {
                Log.e("ProtocolHandler", "跳转失败", e)
                Toast.makeText(activity, "无法打开应用,请先安装", Toast.LENGTH_SHORT).show()
            }
        } else {
            Log.e("ProtocolHandler", "pay 请求中 url 参数为空")
        }
    }

    /**
     * 处理支付请求
     * 协议格式: youjia://?p={"url":"..."}
     *
     */
    fun handlePay(uri: Uri, activity: MainActivity) {
        // 使用统一的 p 参数解析方法
        val paramJson = parsePJson(uri) ?: return


        val url = paramJson.optString("url")  // 获取url参数

        if (url.isNotBlank()) {
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                // Works the same way as handleView; only the log text and the toast differ.
                intent.data = Uri.parse(url)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                activity.startActivity(intent)
            } catch (e: Exception) {
                Log.e("ProtocolHandler", "跳转支付失败", e)
                Toast.makeText(activity, "无法打开支付应用", Toast.LENGTH_SHORT).show()
            }
        } else {
            Log.e("ProtocolHandler", "pay 请求中 url 参数为空")
        }
    }

    /**
     * 处理联系客服请求
     * 协议格式: youjia://?action=kefu&p={"url":"https://work.weixin.qq.com/kfid/<KFID>","cid":"123456789"}
     * - url: 企业微信客服链接
     * - cid: 当前用户的openId
     */
    fun handleKefu(uri: Uri, activity: MainActivity) {
        // 使用统一的 p 参数解析方法
        val paramJson = parsePJson(uri) ?: return

        val url = paramJson.optString("url")  // 获取客服url
        val cid = paramJson.optString("cid")  // 获取openId

        // Both values must be non-blank; if either is missing, nothing opens and only an error is
        // logged.
        if (url.isNotBlank() && cid.isNotBlank()) {
            try {
                // 判断是否是鸿蒙系统
                if (AppUtil.isLikelyHarmony()) {
                    // 鸿蒙系统显示二维码弹窗
                    QrCodeDialog.show(activity, url)
                } else {
                    // 其他系统使用微信客服
                    activity.startWxKf(url, cid)
                }
            } catch (e: Exception) {
                Log.e("ProtocolHandler", "跳转客服失败", e)
                Toast.makeText(activity, "无法打开客服界面", Toast.LENGTH_SHORT).show()
            }
        } else {
            Log.e("ProtocolHandler", "kefu 请求中 url or  cid参数为空")
        }
    }


    /**
     * 处理第三方应用跳转
     */
    fun handleThirdPartyScheme(url: String, context: Context) {
        // Opens the given string as-is with ACTION_VIEW and does no scheme or action parsing. It
        // uses the context parameter, which shadows the constructor's context.
        try {
            Log.d("MainActivity", url)
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)

        } catch (e: Exception) {
            Log.e("ProtocolHandler", "打开第三方应用失败: ${e.message}", e)
            // Any failure, including a missing handler app, gives one generic short toast on the
            // given context.
            Toast.makeText(context, "跳转失败", Toast.LENGTH_SHORT).show()
        }
    }
}
