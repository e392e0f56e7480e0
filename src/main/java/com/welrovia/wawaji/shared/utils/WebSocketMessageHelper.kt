/*
 * Builds JSON text messages for a WebSocket link and parses incoming replies, all through the
 * shared Gson instance. There are three outgoing shapes. Match messages carry route, action, an
 * optional matchId and a data map, and are built by buildPkMessage. Command messages carry seq,
 * cmd, roomId, data and entryData, and are built by buildMessage. rcOp messages are built by
 * buildRcOpMessage. The public builders only pick the route and action or the command code, fill
 * the data map and stamp the current time. Command messages take a sequence number from the
 * object's counter, which is its only mutable state. Parsers turn incoming text into the response
 * models and return null on any parse failure.
 */
package com.welrovia.wawaji.shared.utils

import com.google.gson.Gson

object WebSocketMessageHelper {
    
    /**
     * Counter used only by command messages. buildMessage raises it before use, so the first
     * message carries seq 1 and the next carries 2, and nothing in this object resets it while the
     * process lives.
     */
    private var messageSeq = 0
    
    fun buildJoinMatchRoomMessage(matchId: String = ""): String {
        // The match id goes inside the data map, not the top-level matchId field, because this
        // overload leaves matchId null and Gson omits null fields by default. For example, matchId
        // "42" gives data {"matchId":"42"} and no top-level key.
        return buildPkMessage("match", "Join_Match_Room", mapOf("matchId" to matchId))
    }

    fun buildLogoutMatchRoomMessage(matchId: String = ""): String {
        return buildPkMessage("match", "Logout_Match_Room", mapOf("matchId" to matchId))
    }


    fun buildMoveMatchRoomMessage(cmd: String = "", matchId: String, level: String): String {
        // Sends route "match" with action "MOVE_ROCKER". cmd, matchId and level all travel as
        // strings inside data, and there is no sequence number.
        return buildPkMessage("match", "MOVE_ROCKER", mapOf("cmd" to cmd, "matchId" to matchId, "level" to level))
    }

    fun buildSelectItemEvent(
        playerNo: String,
        positionNo: String,
        matchId: String
    ): String {
        // Broadcast events nest two levels. The outer data holds type and funName, which name the
        // event, and its own data holds the event fields. This time the match id sits at the top
        // level.
        val data = mutableMapOf<String, Any>()
        data["type"] = "PkLayoutEvent"
        data["funName"] = "selectItem"
        data["data"] = mapOf("playerNo" to playerNo, "position" to positionNo)
        return buildPkMessage("match", "broadcastMsg",matchId, data)
    }

    fun buildRewardEventEvent(
        playerNo: String,
        position: Int,
        positionStatus: Int,
        selectRewardNum: Int,
        matchId: String
    ): String {
        val data = mutableMapOf<String, Any>()
        data["type"] = "PkLayoutEvent"
        data["funName"] = "reward"
        // The Int arguments stay numbers in the JSON, unlike the string fields of the selection
        // event.
        data["data"] = mapOf(
            "playerNo" to playerNo,
            "position" to position,
            "positionStatus" to positionStatus,
            "selectRewardNum" to selectRewardNum
        )
        return buildPkMessage("match", "broadcastMsg",matchId, data)
    }

    fun buildOpenEventEvent(
        playerNo: String,
        userId: Long,
        matchId: String
    ): String {
        val data = mutableMapOf<String, Any>()
        data["type"] = "PkLayoutEvent"
        data["funName"] = "open"
        data["data"] = mapOf(
            "playerNo" to playerNo,
            "userId" to userId
        )
        return buildPkMessage("match", "broadcastMsg",matchId, data)
    }

    fun buildCloseEvent(
        playerNo: String,
        matchId: String
    ): String {
        val data = mutableMapOf<String, Any>()
        data["type"] = "PkLayoutEvent"
        data["funName"] = "close"
        data["data"] = mapOf(
            "playerNo" to playerNo,
        )
        return buildPkMessage("match", "broadcastMsg",matchId, data)
    }

    /**
     * Command codes sent as cmd by buildMessage. The move builders take one of the MOVE_ codes
     * from the caller rather than fixing it.
     */
    object CMD {
        const val CONFIRM_BOARD = 515       // 老板通知开局/开始本场游戏
        const val STOP_SPINNER = 360        // 调整方向
        const val MOVE_FORWARD = 530        // 二号摇杆向前
        const val MOVE_BACKWARD = 531       // 二号摇杆向后
        const val MOVE_LEFT = 528           // 二号摇杆向左
        const val MOVE_RIGHT = 529          // 二号摇杆向右
        const val MOVE_LEFT_TOP = 520       // 二号摇杆向左前
        const val MOVE_LEFT_BOTTOM = 521    // 二号摇杆向左后
        const val MOVE_RIGHT_TOP = 522      // 二号摇杆向右前
        const val MOVE_RIGHT_BOTTOM = 523   // 二号摇杆向右后
        const val STOP_MOVE = 533           // 老板停止移动
        const val GRUB = 532                // 老板抓娃娃
        const val GAME_GRUB = 533
        const val RESPONSE_GAME_INFO = 275  // 返回老板要了解的数据
        const val GAME_RESULT = 260         // 老板通知取物结果
        const val ON_THE_PLANE = 50       // 老板上台开始
        const val OFF_THE_PLANE = 52       // 老板上台结束
        

        const val START_PARKING = 801       // 开始预约排队
        const val START_SYN_PARKING= 802
    }
    
    /**
     * 构建请求消息
     * @param matchId 比赛号
     */
    private fun buildPkMessage(route: String,action: String, matchId: String,data: Map<String, Any>): String {
        // msgClientTime is read at build time, so each call stamps the moment the text was made,
        // not when it is sent.
        val message = WebSocketPkMessage(
            route = route,
            action = action,
            matchId = matchId,
            data = data,
            msgClientTime = System.currentTimeMillis()
        )
        return gson.toJson(message)
    }

    /**
     * 构建请求消息，不带比赛号
     */
    private fun buildPkMessage(route: String,action: String,data: Map<String, Any>): String {
        // matchId is left at its null default, so it is absent from the JSON output.
        val message = WebSocketPkMessage(
            route = route,
            action = action,
            data = data,
            msgClientTime = System.currentTimeMillis()
        )
        return gson.toJson(message)
    }

    
    /**
     * 构建确认开始游戏消息
     * @param roomId 房间号
     * @param confirm 确认结果
     */
    fun buildConfirmBoardMessage(confirm: Int, roomId: String = ""): String {
        // confirm is sent as given. roomId defaults to empty here and entryData to empty in
        // buildMessage, so both keys still appear in the JSON.
        return buildMessage(CMD.CONFIRM_BOARD, mapOf(
            "time_stamp" to System.currentTimeMillis(),
            "confirm" to confirm
        ), roomId)
    }
    
    /**
     * 构建移动消息
     * @param moveCmd 移动命令（CMD.MOVE_FORWARD/BACKWARD/LEFT/RIGHT等）
     * @param roomId 房间号
     * @param entryData entry数据
     */
    fun buildMoveMessage(moveCmd: Int, roomId: String = "", entryData: String): String {
        // No check is made that moveCmd is a move code; any Int is sent as the cmd.
        return buildMessage(moveCmd, mapOf(
            "time_stamp" to System.currentTimeMillis()
        ), roomId, entryData)
    }
    
    /**
     * 构建抓取消息
     * @param roomId 房间号
     * @param entryData entry数据
     */
    fun buildGrabMessage(roomId: String = "",entryData: String): String {
        return buildMessage(CMD.GRUB, mapOf(
            "time_stamp" to System.currentTimeMillis()
        ), roomId , entryData)
    }
    
    /**
     * 构建停止移动消息
     * @param roomId 房间号
     * @param entryData entry数据
     */
    fun buildStopMoveMessage(roomId: String = "",entryData: String): String {
        return buildMessage(CMD.STOP_MOVE, mapOf(
            "time_stamp" to System.currentTimeMillis()
        ), roomId , entryData)
    }
    
    /**
     * 构建游戏抓取消息
     * @param roomId 房间号
     * @param entryData entry数据
     */
    fun buildGameGrabMessage(roomId: String = "",entryData: String): String {
        return buildMessage(CMD.GAME_GRUB, mapOf(
            "time_stamp" to System.currentTimeMillis()
        ), roomId , entryData)
    }
    
    /**
     * 构建下机消息
     * @param roomId 房间号
     */
    fun buildGameOffMessage(roomId: String = ""): String {
        return buildMessage(CMD.OFF_THE_PLANE, mapOf(
            "time_stamp" to System.currentTimeMillis()
        ), roomId)
    }

    /**
     * 构建上机消息
     * @param roomId 房间号
     */
    fun buildOnComputerMessage(roomId: String = ""): String {
        // Unlike buildGameOffMessage, the data here also carries isNew as the number 1.
        return buildMessage(CMD.ON_THE_PLANE, mapOf(
            "time_stamp" to System.currentTimeMillis(),
            "isNew" to 1L
        ), roomId)
    }
    
    /**
     * 构建通用消息
     * @param cmd 指令码
     * @param data 消息数据
     * @param roomId 房间号
     * @param entryData entry数据
     */
    private fun buildMessage(cmd: Int, data: Map<String, Any>, roomId: String = "", entryData: String = ""): String {
        // The counter is raised before the message is built, so seq equals the new counter value.
        // time_stamp, timestamp and msgClientTime come from separate currentTimeMillis calls and
        // can differ by a millisecond or so.
        messageSeq++
        val message = WebSocketMessage(
            seq = messageSeq,
            cmd = cmd,
            roomId = roomId,
            data = data,
            timestamp = System.currentTimeMillis(),
            entryData = entryData,
            msgClientTime = System.currentTimeMillis()
        )
        return gson.toJson(message)
    }
    
    /**
     * 解析WebSocket消息
     */
    fun parseMessage(json: String): WebSocketResMessage? {
        // Any exception from Gson, such as one from malformed JSON, becomes null, so callers
        // cannot tell bad input from other failures. Gson does not honour Kotlin non-null types,
        // so a field missing from the JSON may still be null in the result.
        return try {
            gson.fromJson(json, WebSocketResMessage::class.java)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 解析WebSocket消息
     */
    fun parsePkMessage(json: String): WebSocketPkResMessage? {
        // Follows the same null-on-failure rule as parseMessage, for the msgType/data/group reply
        // shape.
        return try {
            gson.fromJson(json, WebSocketPkResMessage::class.java)
        } catch (e: Exception) {
            null
        }
    }
    
    /**
     * 解析特定类型的消息
     * @param json JSON字符串
     * @param type 消息类型Class
     * @return 解析后的消息对象，失败返回null
     */
    fun <T> parseMessage(json: String, type: Class<T>): T? {
        // Generic form for any class, with the same null-on-failure rule and the same
        // missing-field caveat.
        return try {
            gson.fromJson(json, type)
        } catch (e: Exception) {
            null
        }
    }
    
    /**
     * 构建rcOp消息
     * @param move 移动方向
     * @param turn 转向方向
     * @param bucket 抓取
     * @param entryData entry数据
     */
    fun buildRcOpMessage(move: String = "", turn: String = "", bucket: String = "", entryData: String = ""): String {
        // rcOp messages carry neither seq nor cmd. Each of move, turn and bucket is always
        // present, as an empty string when not given.
        val message = WebSocketRcOpMessage(
            route = "rcOp",
            data = mapOf(
                "move" to move,
                "turn" to turn,
                "bucket" to bucket
            ),
            msgClientTime = System.currentTimeMillis(),
            entryData = entryData
        )
        return gson.toJson(message)
    }
    
    // WebSocket标准消息模型
    data class WebSocketPkMessage(
        val route: String,
        val action: String,
        val matchId: String? = null,
        val data: Map<String, Any>,
        val msgClientTime: Long
    )

    // WebSocket标准消息模型
    data class WebSocketMessage(
        val seq: Int,
        val cmd: Int,
        val roomId: String,
        val data: Map<String, Any>,
        val timestamp: Long,
        val entryData: String,
        val msgClientTime: Long
    )
    
    // WebSocket响应消息模型
    data class WebSocketResMessage(
        val seq: Int,
        val cmd: Int,
        val serviceType: String,
        val data: com.google.gson.JsonElement,
        val timestamp: Long,
        val msgClientTime: Long,
        val msgServerTime: Long
    )





    // WebSocket响应消息模型
    data class WebSocketPkResMessage(
        val msgType: String,
        val data: com.google.gson.JsonElement,
        val group: String,
    )
    
    // rcOp消息模型
    data class WebSocketRcOpMessage(
        val route: String,
        val data: Map<String, String>,
        val msgClientTime: Long,
        val entryData: String
    )
    
    /**
     * A single shared Gson with default settings, used by every builder and parser here. Its
     * defaults drop null fields, which is what removes matchId from messages built without one.
     */
    val gson = Gson()
}
