package com.welrovia.wawaji.utils

import com.google.gson.Gson
import com.google.gson.JsonElement

/**
 * Singleton, so messageSeq and gson are shared by every builder in the process.
 */
object WebSocketMessageHelper {

    // 命令常量定义
    object CMD {
        const val CONFIRM_BOARD = 515    // 确认搓板
        const val MOVE_LEFT = 528        // 左移
        const val MOVE_RIGHT = 529       // 右移
        const val MOVE_FORWARD = 530     // 前进
        const val MOVE_BACKWARD = 531    // 后退
        const val GRUB = 532             // 抓取
        const val STOP_MOVE = 533        // 停止移动
        const val GAME_GRUB = 533        // 游戏抓取

        // 其他可能的CMD
        const val MOVE_LEFT_TOP = 520    // 左上
        const val MOVE_RIGHT_TOP = 522   // 右上
        const val MOVE_LEFT_BOTTOM = 521 // 左下
        const val MOVE_RIGHT_BOTTOM = 523// 右下

        // 游戏结果
        const val GAME_RESULT = 260      // 游戏结果
        const val RESPONSE_GAME_INFO = 275 // 游戏信息
    }

    // 消息格式表
    data class WebSocketMessage(
        val seq: Int,               // 消息序列号
        val cmd: Int,               // 发送指令
        val roomId: String,         // 房间id
        val data: Map<String, Any>,       // 发送的数据，例如 {"time_stamp": 1234}
        val timestamp: Long,        // 时间戳
        val entryData: String,        // 玩家正在游戏
        val msgClientTime: Long,       // 消息客户端时间
    )

    /**
     * Gson fills these fields by name through reflection. A field absent from the JSON keeps its
     * JVM default (0 or null) even though the Kotlin type is non-null.
     */
    data class WebSocketResMessage(
        val seq: Int,               // 消息序列号
        val cmd: Int,               // 指令
        val data: JsonElement,       // 返回的数据
        val timestamp: Long,        // 时间戳
        val msgClientTime: Long,       // 消息客户端时间
        val msgServerTime: Long,     // 消息服务端时间
    )

    /**
     * Starts at 0 and is incremented before use, so the first message has seq 1, the second seq 2.
     */
    private var messageSeq = 0
    val gson = Gson()

    /**
     * 构建消息
     * @param cmd 命令
     * @param data 数据内容
     * @param roomId 房间ID（可选）
     * @return JSON字符串
     */
    private fun buildMessage(cmd: Int, data: Map<String, Any>, roomId: String = "", entryData: String = ""): String {
        messageSeq ++ // 递增序列号
        return gson.toJson(WebSocketMessage(messageSeq, cmd, roomId, data, System.currentTimeMillis(), entryData, System.currentTimeMillis()))
    }

    /**
     * 解析消息
     * @param json 数据json
     * @return WebSocketResMessage对象
     */
    fun parseMessage(json: String): WebSocketResMessage? {
        // Malformed JSON or a type mismatch yields null instead of throwing. Blank input also
        // gives null from Gson.
        return try {
            gson.fromJson(json, WebSocketResMessage::class.java)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 解析消息
     * @param json 数据json
     * @return 自定义对象
     */
    fun <T> parseMessage(json: String, type: Class<T>): T? {
        return try {
            gson.fromJson(json, type)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 构建确认搓板的消息
     * @param confirm 确认搓板
     * @param roomId 房间ID（可选）
     * @return JSON字符串
     */
    fun buildConfirmBoardMessage(confirm: Int, roomId: String = ""): String {
        // Only this builder leaves entryData at its empty default. The others require it.
        return buildMessage(CMD.CONFIRM_BOARD, mapOf("time_stamp" to System.currentTimeMillis(), "confirm" to confirm), roomId)
    }

    /**
     * 构建移动控制消息
     * @param moveCmd 移动方向指令
     * @param roomId 房间ID（可选）
     * @return JSON字符串
     */
    fun buildMoveMessage(moveCmd: Int, roomId: String = "", entryData: String): String {
        // moveCmd is sent as given, without being checked against the CMD values.
        return buildMessage(moveCmd, mapOf("time_stamp" to System.currentTimeMillis()), roomId, entryData)
    }

    /**
     * 构建抓取消息
     * @param roomId 房间ID（可选）
     * @return JSON字符串
     */
    fun buildGrabMessage(roomId: String = "", entryData: String): String {
        return buildMessage(CMD.GRUB, mapOf("time_stamp" to System.currentTimeMillis()), roomId, entryData)
    }

    /**
     * 构建停止移动消息
     * @param roomId 房间ID（可选）
     * @return JSON字符串
     */
    fun buildStopMoveMessage(roomId: String = "", entryData: String): String {
        return buildMessage(CMD.STOP_MOVE, mapOf("time_stamp" to System.currentTimeMillis()), roomId, entryData)
    }

    /**
     * 构建游戏抓取消息
     * @param roomId 房间ID（可选）
     * @return JSON字符串
     */
    fun buildGameGrabMessage(roomId: String = "", entryData: String): String {
        return buildMessage(CMD.GAME_GRUB, mapOf("time_stamp" to System.currentTimeMillis()), roomId, entryData)
    }
}
