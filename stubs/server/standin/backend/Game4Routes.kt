/*
 * Part of the backend stand-in (BackendStandIn): the paths of the four-player PK match
 * (Game4RoomActivity), in the JSON shapes its beans parse. A match is made on first sight with
 * four seats; a test seats a user with game4Seat(). game4Advance() moves the status as the server's
 * timer does (0 waiting, 1 preparing); from there the callers move it: a seated player starts off
 * the machine (level 0, no stream playing), player/ready while the match prepares puts the seat on
 * the machine at level 1 (pushed as playerReady with that currentLevel), and every seated player
 * ready makes it 2 (READY); a seat still at level 0 then watches as audience. Every ready player's
 * board set makes it 3 (PLAYING). Each change is pushed as stateUpdate to every token that asked
 * for the match. "isGoNext=1" opens the next match of the same type (id + 1).
 *
 * Answered here: getMatchInfo, getConfig, player/ready, player/setReward, getRewardSet,
 * player/selectPosition, ticket/supportPlayerByGiftNew and ticket/endSupportToMe. The boards go
 * round the table: seat n sets the WINS_4 winning positions (of POSITIONS_4) on seat n+1's board
 * (4 sets 1's; getConfig's targetPlayerNo); a board nobody set wins on its first WINS_4 positions.
 * While PLAYING a seat on the machine picks on its own board: 1 a win, 3 the win that reaches
 * WINS_4 (the seat is promoted: it has won and goes on; the match ends with it only when no other
 * seat on the machine can still pick), 2 a miss. A gift spends the one ticket balance of
 * MatchRoutes (its GIFTS, ticketsLeft, spendTickets; the gift list and my tickets stay there)
 * on a seat, and the match's viewers get the support push: the seats' PlayerDTOs with their support.
 */
package standin.backend

import java.util.WeakHashMap
import standin.backend.BackendStandIn.Call

/** One seat of a four-player match. */
class Game4Seat(val playerNo: String, var userId: String? = null, var level: Int = 0) {
    var ready = false
    var hadSetReward = 0
    /** The winning positions this seat set on its target's board ("3,7"). */
    var reward: String? = null
    /** Whether this seat won the match, as the machine's result or its board says. */
    var won = false
    /** Positions this seat picked on its own board -> positionStatus. */
    val opened = linkedMapOf<Int, Int>()
    /** Tickets spent on this seat by account id, and the accounts that went all in for it (id -> nickname). */
    val support = linkedMapOf<String, Long>()
    val allIn = linkedMapOf<String, String>()
}

/** One four-player match as the stand-in keeps it. */
class Game4Match(val id: String, val type: Int = 4) {
    @Volatile var status = 0
    val seats = listOf("1", "2", "3", "4").map { Game4Seat(it) }
    /** The tokens that asked for this match, oldest first. */
    val viewers = LinkedHashSet<String>()
    fun seatOf(userId: String?) = seats.firstOrNull { it.userId != null && it.userId == userId }
    /** The seat whose board [seat] sets: the next one round the table. */
    fun targetOf(seat: Game4Seat) = seats[seat.playerNo.toInt() % 4]
    /** The winning positions of [seat]'s board, as the seat before it set them. */
    fun winners(seat: Game4Seat): Set<Int> = seats.first { targetOf(it) === seat }.reward
        ?.split(',')?.mapNotNull { it.trim().toIntOrNull() }?.toSet()?.takeIf { it.isNotEmpty() } ?: (1..WINS_4).toSet()
    fun picksLeft(seat: Game4Seat) = if (status == 3 && seat.level > 0 && hits(seat) < WINS_4) POSITIONS_4 - seat.opened.size else 0
}

private const val POSITIONS_4 = 10
private const val WINS_4 = 2
private fun hits(seat: Game4Seat) = seat.opened.values.count { it != 2 }

private val game4States = WeakHashMap<BackendStandIn, HashMap<String, Game4Match>>()

/** The match with this id, made on first sight. */
fun BackendStandIn.game4Match(id: String): Game4Match =
    synchronized(game4States) { game4States.getOrPut(this) { HashMap() } }.let { m -> synchronized(m) { m.getOrPut(id) { Game4Match(id) } } }

/** Seats the user of this token at playerNo (1..4) with the given level (0: not on the machine yet). */
fun BackendStandIn.game4Seat(matchId: String, playerNo: String, token: String, level: Int = 0) {
    seatTokens[account(token).id] = token
    game4Match(matchId).seats.first { it.playerNo == playerNo }.apply { userId = account(token).id; this.level = level }
}

internal fun BackendStandIn.game4Routes() {
    routeIf("GET", "/api/wawaji/match/v2/getMatchInfo", ::isGame4Match) { call ->
        val asked = game4Match(call.query["matchId"]?.takeIf { it.isNotEmpty() } ?: fail(400, "缺少对局"))
        val match = if (call.query["isGoNext"] == "1") game4Match(((asked.id.toLongOrNull() ?: 0L) + 1).toString()) else asked
        // A newcomer is announced to everyone in the match.
        if (call.token?.let { synchronized(match) { match.viewers.add(it) } } == true) {
            val users = synchronized(match) { match.viewers.toList() }.map { account(it) }
            pushTo(match, mapOf("msgType" to "onlineUserUpdate", "data" to mapOf("matchId" to match.id, "onlineTotal" to users.size,
                "onlineUserList" to users.map { mapOf("userId" to it.id.toLong(), "nickName" to it.nickname, "avatar" to "$url/avatar/${it.id}.png", "role" to 0) })))
        }
        matchInfo(match, call)
    }
    routeIf("POST", "/api/wawaji/match/v2/player/ready", ::isGame4Match) { call ->
        val match = game4Match(body(call, "matchId"))
        val seat = match.seatOf(user(call).id) ?: fail(400, "您不是本场玩家")
        if (match.status != 1) fail(400, "当前不能上机")
        // Ready puts the seat on the machine at level 1.
        seat.ready = true; seat.level = seat.level.coerceAtLeast(1)
        val ready = match.seats.filter { it.ready }
        pushTo(match, mapOf("msgType" to "playerReady", "data" to mapOf("matchId" to match.id, "remainSeconds" to 0,
            "playerStatusList" to ready.map { mapOf("userId" to it.userId!!.toLong(), "currentLevel" to it.level) })))
        // Every seated player on the machine: the boards are set next (READY).
        if (match.seats.filter { it.userId != null }.all { it.ready }) game4Advance(match.id, 2)
        null
    }
    routeIf("POST", "/api/wawaji/match/v2/player/setReward", ::isGame4Match) { call ->
        val match = game4Match(body(call, "matchId"))
        val seat = match.seatOf(user(call).id) ?: fail(400, "您不是本场玩家")
        if (match.status != 2) fail(400, "当前不能设置版面")
        seat.reward = body(call, "position"); seat.hadSetReward = 1
        // Every board set: the match starts (PLAYING).
        if (match.seats.filter { it.ready }.all { it.hadSetReward == 1 }) game4Advance(match.id, 3)
        null
    }
    routeIf("GET", "/api/wawaji/match/v2/getConfig", ::isGame4Match) { call ->
        val match = game4Match(call.query["matchId"] ?: fail(400, "缺少对局"))
        val mine = call.token?.let { match.seatOf(account(it).id) }
        mapOf("positionNum" to POSITIONS_4, "matchRewardPositionNum" to WINS_4, "targetPlayerNo" to (mine?.let { match.targetOf(it).playerNo.toInt() } ?: 0))
    }
    routeIf("GET", "/api/wawaji/match/v2/getRewardSet", ::isGame4Match) { call ->
        val match = game4Match(call.query["matchId"] ?: fail(400, "缺少对局"))
        val seat = match.seats.firstOrNull { it.userId != null && it.userId == call.query["userId"] } ?: fail(404, "玩家不存在")
        synchronized(match) {
            mapOf("positionDTOList" to (1..POSITIONS_4).map { mapOf("positionNo" to it, "positionStatus" to (seat.opened[it] ?: 0)) },
                "waitSelectNum" to match.picksLeft(seat), "matchLuckSelectWinNum" to WINS_4, "userId" to seat.userId)
        }
    }
    routeIf("POST", "/api/wawaji/match/v2/player/selectPosition", ::isGame4Match) { call ->
        val match = game4Match(body(call, "matchId"))
        val seat = match.seatOf(user(call).id) ?: fail(400, "您不是本场玩家")
        val position = body(call, "position").toIntOrNull() ?: fail(400, "参数position有误")
        synchronized(match) {
            if (match.status != 3) fail(400, "比赛未开始")
            if (position !in 1..POSITIONS_4) fail(400, "该位置不存在")
            if (position in seat.opened) fail(400, "该位置已选过")
            if (match.picksLeft(seat) <= 0) fail(400, "已无可选次数")
            val status = when { position !in match.winners(seat) -> 2; hits(seat) + 1 >= WINS_4 -> 3; else -> 1 }
            seat.opened[position] = status
            if (status == 3) seat.won = true
            // The match ends with this pick when no other seat on the machine can still pick.
            val end = status == 3 && match.seats.none { it !== seat && match.picksLeft(it) > 0 }
            mapOf("position" to position, "positionStatus" to status, "selectRewardNum" to hits(seat), "isMatchEnd" to (if (end) 1 else 0))
        }
    }
    routeIf("POST", "/api/wawaji/match/ticket/supportPlayerByGiftNew", ::isGame4Match) { call ->
        val me = user(call)
        val match = game4Match(body(call, "newMatchId"))
        val seat = match.seats.firstOrNull { it.userId != null && it.userId == body(call, "playerUserId") } ?: fail(404, "选手不存在")
        val price = (GIFTS.firstOrNull { it.first == body(call, "giftCode") } ?: fail(404, "礼物不存在")).third
        synchronized(match) {
            if (match.status == 4) fail(400, "比赛已结束")
            val left = ticketsLeft(me.id)
            val cost = price?.let { it * (body(call, "combo").toLongOrNull()?.takeIf { c -> c > 0 } ?: fail(400, "参数combo有误")) } ?: left
            if (cost <= 0 || cost > left) fail(400, "声援票不足")
            spendTickets(me.id, cost)
            seat.support[me.id] = (seat.support[me.id] ?: 0L) + cost
            if (price == null) seat.allIn[me.id] = me.nickname
        }
        pushTo(match, mapOf("msgType" to "support", "data" to synchronized(match) { match.seats.filter { it.userId != null }.map { playerJson(match, it, null) } }))
        null
    }
    routeIf("GET", "/api/wawaji/match/ticket/endSupportToMe", ::isGame4Match) { call ->
        val match = game4Match(call.query["matchId"] ?: fail(400, "缺少对局"))
        val me = user(call)
        val winners = match.seats.filter { it.won }.mapNotNull { it.userId?.toLong() }
        val mine = match.seatOf(me.id)
        @Suppress("UNCHECKED_CAST")
        mapOf("matchId" to match.id.toLongOrNull(), "nextMatchId" to ((match.id.toLongOrNull() ?: 0L) + 1),
            "outTickets" to 0L, "winStatus" to (if (mine?.won == true) 1 else 2), "winner" to winners,
            "playerDTOList" to (matchInfo(match, call)["playerDTOList"] as List<Any?>),
            "endTip" to (if (match.status == 4) "" else "本场仍在进行"))
    }
}

/** Moves the match to [status] (0..4) as the server's timer does, and tells everyone in it. */
fun BackendStandIn.game4Advance(matchId: String, status: Int, remainSeconds: Int = 30) {
    val match = game4Match(matchId)
    match.status = status
    pushTo(match, mapOf("msgType" to "stateUpdate", "data" to mapOf("matchId" to match.id, "status" to status, "remainSeconds" to remainSeconds)))
}

/** Voids the match as the server does when it can't go on: everyone is told the support tickets go back. */
fun BackendStandIn.game4Void(matchId: String, msg: String) {
    val match = game4Match(matchId)
    match.status = 4
    pushTo(match, mapOf("msgType" to "supportBack", "data" to mapOf("msg" to msg)))
}

private fun body(call: Call, key: String): String = call.body?.get(key)?.takeIf { !it.isJsonNull }?.asString ?: ""

private fun BackendStandIn.pushTo(match: Game4Match, message: Map<String, Any?>) {
    val text = com.google.gson.Gson().toJson(message + ("group" to "match"))
    synchronized(match) { match.viewers.toList() }.forEach { push(it, text) }
}

private fun BackendStandIn.matchInfo(match: Game4Match, call: Call): Map<String, Any?> {
    val me = call.token?.let { account(it) }
    val mySeat = match.seatOf(me?.id)
    val players = match.seats.filter { it.userId != null }
    return mapOf(
        "matchDTO" to mapOf("matchId" to match.id.toLongOrNull(), "matchGroupId" to 1L, "status" to match.status,
            "type" to match.type, "matchType" to match.type, "zegoRoomId" to "match-${match.id}", "matchNo" to match.id,
            "startTime" to "", "onlineTotal" to match.viewers.size, "remainSeconds" to 0, "guessUserNum" to 0, "gameTime" to 0),
        "playerDTOList" to synchronized(match) { players.map { playerJson(match, it, me?.id) } },
        "roomDTOList" to players.flatMap { seat -> (1..3).map { level ->
            mapOf("level" to level, "matchId" to match.id.toLongOrNull(), "userId" to seat.userId!!.toLong(),
                "streamId" to "match-${match.id}-p${seat.playerNo}-l$level", "result" to 0) } },
        "userInfo" to me?.let { mapOf("userId" to it.id.toLong(), "nickName" to it.nickname, "avatar" to "",
            // A seat still off the machine (level 0) is out of the match from READY on: it watches as audience.
            "matchUserType" to (if (mySeat != null && (match.status < 2 || mySeat.level > 0)) 1 else 0), "playerNo" to (mySeat?.playerNo ?: ""),
            "role" to "0", "seconds" to 0, "hasSilencePermission" to it.hasSilencePermission, "waitSelectNum" to 0) },
        "onlineUserList" to match.viewers.map { account(it) }.map { mapOf("userId" to it.id.toLong(), "nickName" to it.nickname, "avatar" to "") },
        "zegoTokenDTO" to me?.let { mapOf("appId" to 1L, "data" to "zego-${it.id}", "userId" to it.id) }
    )
}

/** A seat as PlayerDTO, its board and support from the match's state; hadSupport as [viewerId] sees it. */
private fun BackendStandIn.playerJson(match: Game4Match, seat: Game4Seat, viewerId: String?): Map<String, Any?> {
    val a = tokenOf(seat)?.let { account(it) }
    val mine = seat.support.values.sum()
    val all = match.seats.sumOf { it.support.values.sum() }
    val setter = match.seats.first { match.targetOf(it) === seat }
    return mapOf("playerNo" to seat.playerNo, "userId" to seat.userId!!.toLong(), "nickName" to (a?.nickname ?: "玩家${seat.playerNo}"), "avatar" to "",
        "currentLevel" to seat.level, "hadSetReward" to seat.hadSetReward, "hadSupport" to (if (viewerId != null && viewerId in seat.support) 1 else 0),
        "supportNum" to mine, "supportNumFormat" to "$mine", "supportUserNum" to seat.support.size,
        "supportRatioNum" to (if (mine > 0 && all > mine) all.toFloat() / mine else 1f),
        "allInUserList" to seat.allIn.map { (id, name) -> mapOf("userId" to id.toLong(), "nickName" to name, "avatar" to "") },
        "roomResult" to 0, "targetResult" to 0, "overStatus" to 0,
        "selectRewardNum" to hits(seat), "selectWinNum" to WINS_4, "rank" to 0, "rewardSetType" to (if (setter.reward != null) 0 else 1),
        "rewardSet" to match.winners(seat).sorted().joinToString(","), "selectPositions" to seat.opened.keys.joinToString(","),
        "matchId" to match.id.toLongOrNull())
}

/** Seats hold account ids; the account map is keyed by token, so find the token that made it. */
private fun BackendStandIn.tokenOf(seat: Game4Seat): String? = seat.userId?.let { id -> seatTokens[id] }

private val seatTokenStates = WeakHashMap<BackendStandIn, HashMap<String, String>>()
internal val BackendStandIn.seatTokens: HashMap<String, String> get() = synchronized(seatTokenStates) { seatTokenStates.getOrPut(this) { HashMap() } }

/** The four-player matches are the stand-in's 4000s (supportPlayerByGiftNew names it newMatchId); other matches keep the shared paths' other answers. */
private fun isGame4Match(call: BackendStandIn.Call) =
    (call.arg("matchId") ?: call.arg("newMatchId"))?.toLongOrNull() in 4000L..4999L
