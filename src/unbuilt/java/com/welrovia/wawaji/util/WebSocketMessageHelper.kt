/*
 * Builds JSON command messages for a WebSocket room and claw-machine game protocol, and parses the
 * server's replies. Each public builder makes a data map holding the current time under
 * "time_stamp", then hands it to buildMessage. buildMessage stamps a sequence number and client
 * times and serializes the result with the shared Gson instance. The sequence counter is the one
 * piece of state shared by every builder. The parse functions go the other way, turning incoming
 * JSON into WebSocketResMessage or a caller-chosen type.
 */
package com.welrovia.wawaji.util

import com.google.gson.Gson
import com.google.gson.JsonElement

object WebSocketMessageHelper {

    // 指令常量
    object CMD {
        /**
         * Client-to-server commands use the 5xx and 7xx codes, plus 50–52 for room login, join and
         * logout; server-to-client commands are the 2xx codes listed further down.
         */
        const val APPLY = 513                     // 申请游戏
        const val CANCEL_APPLY = 514              // 取消申请
        const val CONTINUE_MY_OPERATION = 700     // 继续我的操作
        const val REPLY_CONTINUE_MY_OPERATION = 701 // 应答继续我的操作
        const val CONFIRM_BOARD = 515             // 收到游戏屏显状态
        const val REPLY_RECV_GAME_READY = 516     // 应答游戏就绪
        const val QUERY_GAME_INFO = 518           // 查询游戏信息
        const val CONFIRM_GAME_RESULT = 517       // 收到游戏结果
        const val LOGIN_ROOM = 50                 // 登录房间
        const val LOGOUT_ROOM = 52                // 退出房间
        const val JOIN_ROOM = 51                  // 加入房间
        const val MOVE_LEFT_TOP = 520
        const val MOVE_LEFT_BOTTOM = 521
        const val MOVE_RIGHT_TOP = 522
        const val MOVE_RIGHT_BOTTOM = 523
        const val MOVE_LEFT = 528                 // 向左
        const val MOVE_RIGHT = 529                // 向右
        const val MOVE_FORWARD = 530              // 向前
        const val MOVE_BACKWARD = 531             // 向后
        const val GRUB = 532                      // 抓取
        const val STOP_MOVE = 533                 // 停止移动
        const val SECOND_GRUB = 534               // 二爪

        // 服务器消息命令
        const val GAME_INFO_UPDATE = 257  // 通知房间机子状态信息更新
        const val GAME_READY = 258        // 通知可游戏
        const val GAME_RESULT = 260      // 通知游戏结束
        const val RESPONSE_GAME_INFO = 275         // 应答查询游戏信息
        const val APPLY_RESULT = 272               // 应答申请游戏
        const val REPLY_CANCEL_APPLY = 274         // 应答取消申请
        const val CONFIRM_BOARD_REPLY = 273               // 应答收到游戏屏显状态
    }

    // 消息数据类
    data class WebSocketMessage(
        val seq: Int,
        val cmd: Int,
        val roomId: String,
        val data: Map<String, Any>,
        val timestamp: Long,
        val entryData: String,
        val msgClientTime: Long
    )

    // 响应消息数据类
    data class WebSocketResMessage(
        val seq: Int,
        val cmd: Int,
        val data: JsonElement,
        val timestamp: Long,
        val msgClientTime: Long,
        val msgServerTime: Long,
    )

    /**
     * Shared by every builder and pre-incremented, so the first message built gets seq 1, the next
     * gets 2, and so on.
     */
    private var messageSeq = 0
    /**
     * Kept public because the public inline parseMessage_2 is expanded at call sites, and a public
     * inline function cannot reference private members.
     */
    val gson = Gson()

    /**
     * 构造消息
     */
    private fun buildMessage(
        cmd: Int,
        data: Map<String, Any>,
        roomId: String = "",
        entryData: String = ""
    ): String {
        // The clock is read twice, so timestamp and msgClientTime can differ by a millisecond.
        val message = WebSocketMessage(
            seq = ++messageSeq,
            cmd = cmd,
            roomId = roomId,
            data = data,
            timestamp = System.currentTimeMillis(),
            entryData = entryData,
            msgClientTime = System.currentTimeMillis()
        )
        // There are no @SerializedName annotations, so the JSON keys are the Kotlin property names
        // exactly as declared, e.g. "roomId" and "entryData".
        return gson.toJson(message)
    }

    /**
     * 解析收到的消息
     */
    fun parseMessage(json: String): WebSocketResMessage? {
        return try {
            // Gson fills fields without calling the data class constructor. A field missing from
            // the JSON therefore holds null or 0 despite its non-null Kotlin type.
            gson.fromJson(json, WebSocketResMessage::class.java)
        } catch (e: Exception) {
            // Any parse exception, such as malformed JSON, is turned into null, so callers must
            // handle a null result.
            null
        }
    }

    fun <T> parseMessage(json: String, type : Class<T>): T? {
        return try {
            // Same as the overload above, but targets any class, for decoding the payload into a
            // command-specific type.
            gson.fromJson(json, type)
        } catch (e: Exception) {
            null
        }
    }

    inline fun <reified T> parseMessage_2(json: String): T? {
        return try {
            // T::class.java drops generic arguments, so a type like List<Foo> decodes its elements
            // as Gson's default maps rather than Foo.
            gson.fromJson(json, T::class.java)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 构造登录消息
     */
    fun buildLoginMessage(
        sessionId: String = "",
        roomId: String = ""
    ): String {
        // The sessionId parameter goes into the message's roomId field, and the roomId parameter
        // goes into entryData. Logout, apply and cancel-apply use the same mapping.
        val data = mapOf("time_stamp" to System.currentTimeMillis())
        return buildMessage(
            cmd = CMD.LOGIN_ROOM,
            data = data,
            roomId = sessionId,
            entryData = roomId
        )
    }

    /**
     * 构造登出消息
     */
    fun buildLogoutMessage(
        sessionId: String = "",
        roomId: String = ""
    ): String {
        val data = mapOf("time_stamp" to System.currentTimeMillis())
        return buildMessage(
            cmd = CMD.LOGOUT_ROOM,
            data = data,
            roomId = sessionId,
            entryData = roomId
        )
    }

    /**
     * 构造申请玩游戏消息
     */
    fun buildApplyMessage(
        sessionId: String = "",
        roomId: String = ""
    ): String {
        val data = mapOf("time_stamp" to System.currentTimeMillis())
        return buildMessage(
            cmd = CMD.APPLY,
            data = data,
            roomId = sessionId,
            entryData = roomId
        )
    }

    /**
     * 构造取消申请消息
     */
    fun buildCancelApplyMessage(
        sessionId: String = "",
        roomId: String = ""
    ): String {
        val data = mapOf("time_stamp" to System.currentTimeMillis())
        return buildMessage(
            cmd = CMD.CANCEL_APPLY,
            data = data,
            roomId = sessionId,
            entryData = roomId
        )
    }

    /**
     * 构造收到屏显回复消息
     */
    fun buildConfirmBoardMessage(
        confirm: Int,
        roomId: String = ""
    ): String {
        // Only this builder adds a second key, "confirm", beside "time_stamp". entryData is left
        // at its default.
        val data = mapOf(
            "time_stamp" to System.currentTimeMillis(),
            "confirm" to confirm
        )
        return buildMessage(
            cmd = CMD.CONFIRM_BOARD,
            data = data,
            roomId = roomId
        )
    }

    /**
     * 构造移动指令
     */
    fun buildMoveMessage(
        moveCmd: Int,
        roomId: String = "",
        entryData: String
    ): String {
        // moveCmd is sent unchecked as the cmd. For example, passing CMD.MOVE_LEFT produces cmd
        // 528, and any other Int is passed through as given.
        val data = mapOf("time_stamp" to System.currentTimeMillis())
        return buildMessage(
            cmd = moveCmd,
            data = data,
            roomId = roomId,
            entryData = entryData
        )
    }

    /*
    * 构造抓取指令
     */
    fun buildGrabMessage(
        roomId: String = "",
        entryData: String
    ): String {
        // Sends CMD.GRUB, which is 532, with the caller's entryData.
        val data = mapOf("time_stamp" to System.currentTimeMillis())
        return buildMessage(
            cmd = CMD.GRUB,
            data = data,
            roomId = roomId,
            entryData = entryData
        )
    }

    /*
    * 构造二次抓取指令
     */
    fun buildSecondGrabMessage(
        roomId: String = ""
    ): String {
        // Has no entryData parameter, so the message carries buildMessage's default entryData.
        val data = mapOf("time_stamp" to System.currentTimeMillis())
        return buildMessage(
            cmd = CMD.SECOND_GRUB,
            data = data,
            roomId = roomId
        )
    }

    /*
    * 构造停止移动指令
     */
    fun buildStopMoveMessage(
        roomId: String = "",
        entryData: String
    ): String {
        val data = mapOf("time_stamp" to System.currentTimeMillis())
        return buildMessage(
            cmd = CMD.STOP_MOVE,
            data = data,
            roomId = roomId,
            entryData = entryData
        )
    }

   /*
    * 构造查询游戏信息
     */
    fun buildQueryGameInfoMessage(
        roomId: String = ""
    ): String {
        // Sends CMD.QUERY_GAME_INFO (518) with only roomId set. The server's answer uses
        // RESPONSE_GAME_INFO (275).
        val data = mapOf("time_stamp" to System.currentTimeMillis())
        return buildMessage(
            cmd = CMD.QUERY_GAME_INFO,
            data = data,
            roomId = roomId
        )
    }


    /*
    * 构造确认游戏结果消息
     */
    fun buildConfirmGameResultMessage(
        roomId: String = ""
    ): String {
        // Sends CMD.CONFIRM_GAME_RESULT (517). It carries only roomId and the time_stamp data,
        // like the query builder above.
        val data = mapOf("time_stamp" to System.currentTimeMillis())
        return buildMessage(
            cmd = CMD.CONFIRM_GAME_RESULT,
            data = data,
            roomId = roomId
        )
    }
}
