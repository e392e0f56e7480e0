/*
 * The timed PK match (match type 5) of the stand-in: one red player against the clock, and the
 * audience guessing how long the player takes. A test opens a match with openTimerMatch; the
 * routes below answer the app from that match's state and push its WebSocket frames to the
 * tokens that joined it. Gifts come from MatchRoutes' one catalogue and spend its one ticket balance.
 */
package standin.backend

import com.google.gson.Gson
import java.util.concurrent.ConcurrentHashMap

/** What the server keeps of one timed match. */
class TimerMatch(
    val matchId: Long,
    val matchGroupId: Long,
    val playerToken: String,
    var status: Int,
    val gameTime: Long,
    var remainSeconds: Int,
    val streamId: String,
    var level: Int = 1,
    var nextMatchId: Long? = null,
) {
    /** token to guessed seconds (-1 for "times out"). */
    val guesses = ConcurrentHashMap<String, Long>()
    var ready = false
    /** Seconds the player took, set when the match finishes; null if the player timed out. */
    var winSeconds: Long? = null
    val members = ConcurrentHashMap.newKeySet<String>()
    /** Tickets given to the player, by giving token. */
    val support = ConcurrentHashMap<String, Long>()
}


private val timerMatches = ConcurrentHashMap<BackendStandIn, ConcurrentHashMap<Long, TimerMatch>>()
private val timerGson = Gson()

val BackendStandIn.timerMatchTable: ConcurrentHashMap<Long, TimerMatch>
    get() = timerMatches.getOrPut(this) { ConcurrentHashMap() }

/** Opens a timed match whose red player is [playerToken]. */
fun BackendStandIn.openTimerMatch(
    matchId: Long, playerToken: String, status: Int = 0, gameTime: Long = 600, remainSeconds: Int = 600,
    streamId: String = "timer-stream-$matchId",
): TimerMatch = TimerMatch(matchId, matchId * 10, playerToken, status, gameTime, remainSeconds, streamId)
    .also { timerMatchTable[matchId] = it }

/** Sends one PK frame to every token that joined the match room. */
fun BackendStandIn.pushTimer(match: TimerMatch, msgType: String, data: Any) {
    val text = timerGson.toJson(mapOf("msgType" to msgType, "data" to data, "group" to "match"))
    match.members.forEach { push(it, text) }
}

/** Moves the match to [status] and tells the room, as the server's state machine does. */
fun BackendStandIn.setTimerStatus(match: TimerMatch, status: Int, remainSeconds: Int = match.remainSeconds) {
    match.status = status
    match.remainSeconds = remainSeconds
    pushTimer(match, "stateUpdate", mapOf("matchId" to match.matchId, "status" to status, "remainSeconds" to remainSeconds))
}

fun BackendStandIn.timerRoutes() {
    fun match(id: String?): TimerMatch =
        id?.toLongOrNull()?.let { timerMatchTable[it] } ?: fail(500, "比赛不存在")

    fun playerOf(m: TimerMatch): Map<String, Any?> {
        val p = account(m.playerToken)
        return mapOf("avatar" to "http://127.0.0.1/avatar/${p.id}.png", "currentLevel" to if (m.ready || m.status >= 3) m.level else 0,
            "hadSetReward" to 0, "hadSupport" to 0, "matchId" to m.matchId, "nickName" to p.nickname, "playerNo" to "1",
            "result" to "0", "supportNum" to 0, "userId" to p.id.toLong(), "supportNumFormat" to "0", "supportUserNum" to 0,
            "roomResult" to 0, "targetResult" to 5, "overStatus" to 0, "selectRewardNum" to 0, "selectWinNum" to 0,
            "rank" to 0, "rewardSetType" to 0)
    }

    fun info(m: TimerMatch, token: String): Map<String, Any?> {
        val me = account(token)
        val isPlayer = token == m.playerToken
        val player = account(m.playerToken)
        return mapOf(
            "matchDTO" to mapOf("matchGroupId" to m.matchGroupId, "matchId" to m.matchId, "startTime" to "2026-12-17 19:30:00",
                "status" to m.status, "type" to 5, "onlineTotal" to m.members.size, "remainSeconds" to m.remainSeconds,
                "zegoRoomId" to "timer-room-${m.matchId}", "matchNo" to "T${m.matchId}", "guessUserNum" to m.guesses.size,
                "gameTime" to m.gameTime, "matchType" to 5),
            "onlineUserList" to m.members.map { account(it) }.map { mapOf("avatar" to "http://127.0.0.1/avatar/${it.id}.png", "nickName" to it.nickname, "userId" to it.id.toLong()) },
            "playerDTOList" to listOf(playerOf(m)),
            "roomDTOList" to listOf(mapOf("level" to m.level, "matchId" to m.matchId, "result" to 0, "streamId" to m.streamId, "userId" to player.id.toLong())),
            "userInfo" to mapOf("avatar" to "", "matchUserType" to if (isPlayer) 1 else 0, "nickName" to me.nickname,
                "playerNo" to if (isPlayer) "1" else "", "userId" to me.id.toLong(), "role" to "0",
                "seconds" to (m.guesses[token] ?: 0L), "hasSilencePermission" to me.hasSilencePermission, "waitSelectNum" to 0),
            "zegoTokenDTO" to mapOf("appId" to 1, "data" to "zego-$token", "userId" to me.id),
        )
    }

    routeIf("GET", "/api/wawaji/match/v2/getMatchInfo", ::isTimerMatch) { call ->
        val token = call.token ?: fail(401, "请先登录")
        user(call)
        val m = match(call.query["matchId"])
        if (call.query["isGoNext"] == "1") {
            info(match(m.nextMatchId?.toString() ?: fail(500, "暂无下一场")), token)
        } else {
            m.members.add(token)
            info(m, token)
        }
    }

    routeIf("POST", "/api/wawaji/match/v2/player/ready", ::isTimerMatch) { call ->
        val token = call.token ?: fail(401, "请先登录")
        val m = match(call.body?.get("matchId")?.asString)
        if (token != m.playerToken) fail(500, "你不是本场选手")
        if (m.status != 1 && m.status != 2) fail(500, "当前不能上机")
        m.ready = true
        pushTimer(m, "playerReady", mapOf("remainSeconds" to m.remainSeconds,
            "playerStatusList" to listOf(mapOf("userId" to account(token).id.toLong(), "currentLevel" to m.level))))
        null
    }

    routeIf("POST", "/api/wawaji/match/v3/guessCheck", ::isTimerMatch) { call ->
        val token = call.token ?: fail(401, "请先登录")
        val m = match(call.body?.get("matchId")?.asString)
        if (token == m.playerToken) fail(500, "选手不能竞猜")
        if (m.status >= 3) fail(500, "比赛已开始，竞猜已截止")
        if (m.guesses.containsKey(token)) fail(500, "您已竞猜过")
        null
    }

    routeIf("POST", "/api/wawaji/match/v3/guess", ::isTimerMatch) { call ->
        val token = call.token ?: fail(401, "请先登录")
        val body = call.body ?: fail(500, "参数错误")
        val m = match(body.get("matchId")?.asString)
        if (token == m.playerToken) fail(500, "选手不能竞猜")
        if (m.status >= 3) fail(500, "比赛已开始，竞猜已截止")
        if (m.guesses.containsKey(token)) fail(500, "您已竞猜过")
        val type = body.get("guessType")?.asInt ?: fail(500, "参数错误")
        val seconds = body.get("seconds")?.asLong ?: 0L
        if (type == 1 && seconds <= 0L) fail(500, "请输入竞猜时间")
        m.guesses[token] = if (type == 2) -1L else seconds
        pushTimer(m, "guessNumUpdate", mapOf("guessUserNum" to m.guesses.size))
        null
    }

    routeIf("GET", "/api/wawaji/match/v2/getRuleImg", ::isTimerMatch) { call ->
        val group = call.query["matchGroupId"]?.toLongOrNull() ?: fail(500, "参数错误")
        if (timerMatchTable.values.none { it.matchGroupId == group }) fail(500, "暂无竞猜说明")
        "http://127.0.0.1/rules/${call.query["type"]}/$group.png"
    }

    routeIf("GET", "/api/wawaji/match/v3/endDialog", ::isTimerMatch) { call ->
        val token = call.token ?: fail(401, "请先登录")
        val m = match(call.query["matchId"])
        if (m.status != 4) fail(500, "比赛未结束")
        val player = account(m.playerToken)
        val win = m.winSeconds
        val winTime = win?.let { "%02d:%02d".format(it / 60, it % 60) }
        // dialogType: 1/2 the player passed / failed; 3 a right guess, 4 a wrong one, 5 no guess.
        val guess = m.guesses[token]
        val dialogType = when {
            token == m.playerToken -> if (win != null) 1 else 2
            guess == null -> 5
            (guess == -1L && win == null) || (guess != -1L && win != null && kotlin.math.abs(guess - win) <= 10) -> 3
            else -> 4
        }
        val coins = if (dialogType == 3) 50 else 0
        if (coins > 0) account(token).coins += coins
        mapOf("avatar" to "http://127.0.0.1/avatar/${player.id}.png", "currentLevel" to m.level, "dialogType" to dialogType,
            "nickName" to player.nickname, "rank" to "1", "seconds" to guess?.toString(), "userId" to player.id.toLong(),
            "winCoinNum" to coins, "winTime" to winTime)
    }

    routeIf("POST", "/api/wawaji/match/ticket/supportPlayerByGiftNew", ::isTimerMatch) { call ->
        val token = call.token ?: fail(401, "请先登录")
        val body = call.body ?: fail(500, "参数错误")
        val m = match(body.get("newMatchId")?.asString)
        if (body.get("playerUserId")?.asString != account(m.playerToken).id) fail(500, "选手不存在")
        if (m.status == 4) fail(500, "比赛已结束")
        val gift = GIFTS.firstOrNull { it.first == body.get("giftCode")?.asString } ?: fail(500, "礼物不存在")
        val combo = body.get("combo")?.asString?.toLongOrNull()?.takeIf { it > 0 } ?: fail(500, "参数错误")
        val me = user(call)
        val left = ticketsLeft(me.id)
        val cost = gift.third?.let { it * combo } ?: left
        if (cost <= 0 || cost > left) fail(500, "声援票不足")
        spendTickets(me.id, cost)
        m.support.merge(token, cost, Long::plus)
        null
    }
}

/** The timed matches are the stand-in's 95000s (groups 950000s); other matches keep the shared paths' other answers. */
private fun isTimerMatch(call: BackendStandIn.Call) =
    ((call.arg("matchId") ?: call.arg("newMatchId"))?.toLongOrNull() ?: call.arg("matchGroupId")?.toLongOrNull()?.div(10)) in 95000L..95999L
