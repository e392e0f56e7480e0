/*
 * Part of the backend stand-in (BackendStandIn): the PK match paths that the match screen, its
 * gift dialog and its rank sheet call, and the match frames of the WebSocket, in the JSON shapes of
 * their beans (MatchInfoResponse, PlayerDTO, RewardSetResponse, EndSupportToMeResponse … and the
 * WebSocketPkResMessage pushes the screen's PkMessageHandler reads). The online-user list of a
 * match is RoomRoutes' onlineUserList.
 *
 * A match is made on first sight of its id: type 1, waiting (status 0), with two seats, red "1"
 * and blue "2", held by accounts of the stand-in's own; `match(id).seat(playerNo).token` gives a
 * seat to a test's user. A caller who holds no seat watches; the next match of a match is the
 * one with the following id. The server's side of a match is driven from a test through
 * `matchState` (status pushes), `levelResult` (a machine's result), `seatReady` (a player goes on
 * the machine), `supportFrom` (a viewer's support) and `pushMatch` (any push). WebSocket: Join_Match_Room / Logout_Match_Room {matchId} add and remove
 * the sender to and from the match's members, who get an onlineUserUpdate; a broadcastMsg frame is
 * passed on to the other members as msgType broadcastMsg. Every push is
 * {"msgType", "data", "group": "match"} and goes to the members.
 *
 * Rules kept: a player goes on the machine (level 1) with player/ready while the match prepares;
 * in the layout setting (match types 3 and 4, PREPARING or READY) a player sets the opponent's
 * MATCH_WINS winning positions out of MATCH_POSITIONS; a seat nobody set for wins on its first
 * MATCH_WINS positions. While PLAYING a player picks positions on their own board: 1 a win, 3 the
 * win that reaches MATCH_WINS, 2 a miss. Support costs tickets (TICKETS each account at first):
 * a gift's price times the combo, or every ticket left for allIn. When the match finishes the
 * higher result wins (types 1, 2) or the seat that reached MATCH_WINS (types 3, 4); equal is a
 * draw. Supporters of the winner get twice what they spent on it back with endSupportToMe.
 * The gift codes other than allIn are the stand-in's own; the app's banner plays
 * assets/<code>/data.json, a plain placeholder for each of the three.
 */
package standin.backend

import com.google.gson.Gson
import com.google.gson.JsonObject
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.WeakHashMap
import standin.backend.BackendStandIn.Account
import standin.backend.BackendStandIn.Call

/** One seat of a match: who holds it and what happened on it. */
internal class PkSeat(val playerNo: String, var token: String) {
    var level = 0                        // 0 until the player is on the machine
    var hadSetReward = 0                 // 1 once this player set the opponent's winning positions
    var winners: Set<Int>? = null        // winning positions of this seat's board, set by the opponent
    val opened = linkedMapOf<Int, Int>() // positions this player picked -> positionStatus
    var result: String? = null           // the machine's score
    val allIn = linkedSetOf<String>()    // account ids that went all in for this seat
    var overStatus = 0                   // 1 won, 2 lost, 3 draw, once the match is over
}

/** A match: its type and state, its seats and the WebSocket members (tokens) in its room. */
internal class PkMatch(val id: Long) {
    var type = 1
    var status = 0
    var remainSeconds = 60
    val startTime: String = LocalDateTime.now().plusMinutes(5).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
    val seats = listOf(PkSeat("1", "pk-red-$id"), PkSeat("2", "pk-blue-$id"))
    val members = linkedSetOf<String>()
    val support = linkedMapOf<Pair<String, String>, Long>()  // (account id, playerNo) -> tickets spent
    val paid = mutableSetOf<String>()                          // account ids paid out by endSupportToMe

    fun seat(playerNo: String): PkSeat = seats.first { it.playerNo == playerNo }
    val zegoRoomId get() = "pk-room-$id"
    fun streamId(seat: PkSeat, level: Int) = "pk-$id-${seat.playerNo}-L$level"
}

private class MatchState {
    val matches = HashMap<Long, PkMatch>()
    val tokens = HashMap<String, String>()    // account id -> token
    val tickets = HashMap<String, Long>()   // account id -> support tickets left
    val spent = LinkedHashMap<String, Long>() // account id -> tickets spent, every match
}

private val matchStates = WeakHashMap<BackendStandIn, MatchState>()
private val BackendStandIn.pkState: MatchState get() = synchronized(matchStates) { matchStates.getOrPut(this) { MatchState() } }
private val gson = Gson()

private const val MATCH_POSITIONS = 10
private const val MATCH_WINS = 2
private const val TICKETS = 1000L
private const val MAX_LEVEL = 3
/** The one gift catalogue of all matches: code, name and price in tickets (null: all the giver has). */
internal val GIFTS = listOf(Triple("heart", "爱心", 10L), Triple("rocket", "火箭", 100L), Triple("allIn", "全力助战", null))

/** The match with this id, made on first sight. */
internal fun BackendStandIn.match(id: String): PkMatch = pkState.let { s ->
    synchronized(s) { s.matches.getOrPut(id.toLongOrNull() ?: fail(400, "比赛不存在")) { PkMatch(id.toLong()) } }
}

/** The server changes the match's state and tells its members (stateUpdate); finishing decides it. */
internal fun BackendStandIn.matchState(id: String, status: Int, remainSeconds: Int = 0) {
    val m = match(id)
    synchronized(pkState) {
        m.status = status; m.remainSeconds = remainSeconds
        if (status == 4) decide(m)
    }
    pushMatch(id, "stateUpdate", mapOf("matchId" to id, "status" to status, "remainSeconds" to remainSeconds,
        "winer" to m.seats.filter { it.overStatus == 1 }.map { userId(it) }))
}

/** A seat's machine reports a result; with goNext the player moves to the next level's machine. */
internal fun BackendStandIn.levelResult(id: String, playerNo: String, result: String, goNext: Boolean = false, showRewardSelect: Boolean = false) {
    val m = match(id); val seat = m.seat(playerNo)
    synchronized(pkState) {
        seat.result = result
        if (goNext) seat.level = (seat.level + 1).coerceAtMost(MAX_LEVEL)
    }
    pushMatch(id, "result", mapOf("userId" to userId(seat), "result" to result, "roomResult" to 1, "targetResult" to 1,
        "showRewardSelect" to (if (showRewardSelect) 1 else 0), "goNext" to (if (goNext) 1 else 0),
        "goNextStreamId" to (if (goNext) mapOf("avatar" to "", "level" to seat.level, "matchId" to m.id, "nickName" to account(seat.token).nickname,
            "result" to 1, "goNextStreamId" to m.streamId(seat, seat.level), "userId" to userId(seat)) else null)))
}

/** A seat's player goes on the machine, as player/ready does; the members get playerReady. */
internal fun BackendStandIn.seatReady(id: String, playerNo: String) {
    val m = match(id)
    synchronized(pkState) { m.seat(playerNo).let { it.level = it.level.coerceAtLeast(1) } }
    pushMatch(id, "playerReady", mapOf("matchId" to id, "remainSeconds" to m.remainSeconds,
        "playerStatusList" to m.seats.map { mapOf("userId" to userId(it), "currentLevel" to it.level) }))
}

/** The viewer with this token spends tickets on a seat, as a gift does; the members get support. */
internal fun BackendStandIn.supportFrom(id: String, token: String, playerNo: String, tickets: Long, allIn: Boolean = false) {
    val m = match(id); val viewer = account(token).id
    synchronized(pkState) {
        val s = pkState
        s.tokens[viewer] = token
        s.tickets[viewer] = (s.tickets[viewer] ?: TICKETS) - tickets
        s.spent[viewer] = (s.spent[viewer] ?: 0L) + tickets
        m.support[viewer to playerNo] = (m.support[viewer to playerNo] ?: 0L) + tickets
        if (allIn) m.seat(playerNo).allIn += viewer
    }
    pushMatch(id, "support", m.seats.map { seat -> synchronized(pkState) { playerJson(m, seat, null) } })
}

/** The support tickets an account has left: the one balance that the gifts of every match spend. */
internal fun BackendStandIn.ticketsLeft(accountId: String): Long = synchronized(pkState) { pkState.tickets[accountId] ?: TICKETS }

/** Takes a gift's tickets from an account's balance, for the matches kept outside this file (the timed ones). */
internal fun BackendStandIn.spendTickets(accountId: String, tickets: Long) = synchronized(pkState) {
    pkState.tickets[accountId] = ticketsLeft(accountId) - tickets
    pkState.spent[accountId] = (pkState.spent[accountId] ?: 0L) + tickets
}

/** Sends a match push to every member of the match's room. */
internal fun BackendStandIn.pushMatch(id: String, msgType: String, data: Any?) {
    val text = gson.toJson(mapOf("msgType" to msgType, "data" to data, "group" to "match"))
    synchronized(pkState) { match(id).members.toList() }.forEach { push(it, text) }
}

internal fun BackendStandIn.matchRoutes() {
    onMatch("GET", "/api/wawaji/match/v2/getMatchInfo") {
        val m = if (arg("isGoNext") == "1") next(match()) else match()
        matchInfo(m)
    }
    onMatch("GET", "/api/wawaji/match/v2/getConfig") { val m = match()
        mapOf("positionNum" to MATCH_POSITIONS, "matchRewardPositionNum" to MATCH_WINS,
            "targetPlayerNo" to (mySeat(m)?.let { opponent(m, it).playerNo.toInt() } ?: 0)) }
    onMatch("GET", "/api/wawaji/match/v2/getRewardSet") { val m = match()
        val seat = m.seats.firstOrNull { userId(it).toString() == need("userId") } ?: fail(404, "玩家不存在")
        rewardSet(m, seat) }
    onMatch("POST", "/api/wawaji/match/v2/player/ready") { val m = match(); val seat = player(m)
        if (m.status != 1 && m.status != 2) fail(400, "当前不可上机")
        backend.seatReady("${m.id}", seat.playerNo)
        null }
    onMatch("POST", "/api/wawaji/match/v2/player/setReward") { val m = match(); val seat = player(m)
        if (m.type != 3 && m.type != 4) fail(400, "本场比赛无需设置版面")
        if (m.status != 1 && m.status != 2) fail(400, "当前不可设置版面")
        val set = need("position").split(',').map { it.trim().toIntOrNull() ?: fail(400, "参数position有误") }.toSet()
        if (set.size != MATCH_WINS || set.any { it !in 1..MATCH_POSITIONS }) fail(400, "请设置${MATCH_WINS}个1-${MATCH_POSITIONS}之间的中奖号码")
        opponent(m, seat).winners = set
        seat.hadSetReward = 1
        push(m, "rewardSetUpdate", mapOf("matchId" to "${m.id}", "remainSeconds" to m.remainSeconds,
            "playerStatusList" to m.seats.map { mapOf("userId" to userId(it), "hadSetReward" to it.hadSetReward) }))
        null }
    onMatch("POST", "/api/wawaji/match/v2/player/selectPosition") { val m = match(); val seat = player(m)
        if (m.status != 3) fail(400, "比赛未开始")
        val position = int("position")
        if (position !in 1..MATCH_POSITIONS) fail(400, "该位置不存在")
        if (position in seat.opened) fail(400, "该位置已选过")
        if (hits(seat) >= MATCH_WINS) fail(400, "已无可选次数")
        val win = position in winners(seat)
        val status = when { !win -> 2; hits(seat) + 1 >= MATCH_WINS -> 3; else -> 1 }
        seat.opened[position] = status
        mapOf("position" to position, "positionStatus" to status, "selectRewardNum" to hits(seat), "isMatchEnd" to (if (status == 3) 1 else 0)) }
    onMatch("GET", "/api/wawaji/match/v2/getRuleImg") { need("type"); need("matchGroupId"); "${url}/static/match_rule_${arg("type")}.png" }

    // Support tickets.
    onMatch("GET", "/api/wawaji/match/ticket/giftList") { GIFTS.mapIndexed { i, (code, name, price) -> mapOf("code" to code, "content" to "为选手$name",
        "giftIcon" to "$url/static/gift/$code.png", "giftType" to (if (price == null) 2 else 1), "id" to i + 1, "name" to name, "tickets" to price) } }
    onMatch("GET", "/api/wawaji/match/ticket/getMySupportTicket") { mapOf("rank" to rankOf(me.id), "supportTickets" to tickets(me.id)) }
    onMatch("POST", "/api/wawaji/match/ticket/supportPlayerByGiftNew") { support() }
    onMatch("GET", "/api/wawaji/match/ticket/rankList") { match()
        mapOf("rulePath" to "$url/static/pk_rule.png", "todayMyRank" to s.spent[me.id]?.let { rankJson(me.id) },
            "todayRankList" to ranking().map { rankJson(it) }, "yesterdayRankList" to emptyList<Any>()) }
    onMatch("GET", "/api/wawaji/match/ticket/endSupportToMe") { endSupport(match()) }

    onFrame { token, text -> frame(token, text) }
}

// ---- Request context and helpers ----

private class MatchCtx(val backend: BackendStandIn, val s: MatchState, val call: Call) {
    val me: Account get() = backend.user(call)
    val url get() = backend.url
    fun arg(name: String): String? = call.arg(name)
    fun need(name: String): String = arg(name)?.takeIf { it.isNotBlank() } ?: fail(400, "缺少参数$name")
    fun int(name: String): Int = need(name).toIntOrNull() ?: fail(400, "参数${name}有误")
    fun fail(status: Int, msg: String): Nothing = backend.fail(status, msg)
    fun match(): PkMatch = backend.match(need("matchId"))
    fun userId(seat: PkSeat) = backend.userId(seat)
    fun mySeat(m: PkMatch): PkSeat? = call.token?.let { t -> m.seats.firstOrNull { it.token == t } }
    fun player(m: PkMatch): PkSeat = mySeat(m) ?: fail(403, "您不是本场比赛的选手")
    fun tickets(id: String) = s.tickets.getOrPut(id) { TICKETS }
    fun push(m: PkMatch, msgType: String, data: Any?) = backend.pushMatch("${m.id}", msgType, data)
}

private fun BackendStandIn.onMatch(method: String, path: String, handler: MatchCtx.() -> Any?) = route(method, path) { call ->
    val s = pkState
    synchronized(s) {
        call.token?.let { s.tokens[account(it).id] = it }
        MatchCtx(this, s, call).handler()
    }
}

private fun BackendStandIn.userId(seat: PkSeat) = account(seat.token).id.toLong()
private fun opponent(m: PkMatch, seat: PkSeat) = m.seats.first { it !== seat }
private fun winners(seat: PkSeat) = seat.winners ?: (1..MATCH_WINS).toSet()
private fun hits(seat: PkSeat) = seat.opened.values.count { it != 2 }
private fun spentOn(m: PkMatch, seat: PkSeat) = m.support.filterKeys { it.second == seat.playerNo }.values.sum()

/** The match that follows this one, of the same type. */
private fun MatchCtx.next(m: PkMatch): PkMatch = backend.match("${m.id + 1}").also { it.type = m.type }

private fun MatchCtx.playerJson(m: PkMatch, seat: PkSeat, viewer: String?) = backend.playerJson(m, seat, viewer)

private fun BackendStandIn.playerJson(m: PkMatch, seat: PkSeat, viewer: String?): Map<String, Any?> {
    val a = account(seat.token)
    val mine = spentOn(m, seat); val theirs = spentOn(m, opponent(m, seat))
    return mapOf("allInUserList" to seat.allIn.map { id -> mapOf("avatar" to "", "nickName" to nicknameOf(id), "userId" to id.toLong()) },
        "avatar" to "", "currentLevel" to seat.level, "hadSetReward" to seat.hadSetReward,
        "hadSupport" to (if (viewer != null && (viewer to seat.playerNo) in m.support) 1 else 0), "matchId" to m.id,
        "nickName" to a.nickname, "remark" to "", "playerNo" to seat.playerNo, "result" to seat.result, "supportNum" to mine,
        "userId" to a.id.toLong(), "supportRatioNum" to (if (mine > 0 && theirs > 0) (mine + theirs).toFloat() / mine else 1f),
        "supportNumFormat" to "$mine", "supportUserNum" to m.support.keys.count { it.second == seat.playerNo },
        "rewardSet" to seat.winners?.sorted()?.joinToString(","), "selectPositions" to seat.opened.keys.joinToString(","),
        "roomResult" to 0, "targetResult" to 0, "overStatus" to seat.overStatus, "selectRewardNum" to hits(seat),
        "selectWinNum" to MATCH_WINS, "isLight" to 0, "rank" to 0, "rewardSetType" to 0)
}

private fun MatchCtx.nicknameOf(accountId: String) = backend.nicknameOf(accountId)
private fun BackendStandIn.nicknameOf(accountId: String) = pkState.tokens[accountId]?.let { account(it).nickname } ?: ""

private fun MatchCtx.matchInfo(m: PkMatch): Map<String, Any?> {
    val viewer = call.token?.let(backend::account)
    val seat = mySeat(m)
    return mapOf(
        "matchDTO" to mapOf("endTime" to "", "matchGroupId" to 1, "matchId" to m.id, "startTime" to m.startTime, "status" to m.status,
            "type" to m.type, "winner" to m.seats.filter { it.overStatus == 1 }.map { "${userId(it)}" }, "onlineTotal" to m.members.size,
            "remainSeconds" to m.remainSeconds, "zegoRoomId" to m.zegoRoomId, "matchNo" to "${m.id % 100}", "guessUserNum" to 0,
            "gameTime" to 0, "matchType" to m.type),
        "onlineUserList" to m.members.map { backend.account(it) }.map { mapOf("avatar" to "", "nickName" to it.nickname, "userId" to it.id.toLong()) },
        "playerDTOList" to m.seats.map { playerJson(m, it, viewer?.id) },
        "roomDTOList" to m.seats.flatMap { st -> (1..MAX_LEVEL).map { level ->
            mapOf("level" to level, "matchId" to m.id, "result" to 0, "streamId" to m.streamId(st, level), "userId" to userId(st)) } },
        "userInfo" to viewer?.let { v -> mapOf("avatar" to "", "matchUserType" to (if (seat != null) 1 else 0), "nickName" to v.nickname,
            "playerNo" to (seat?.playerNo ?: ""), "userId" to v.id.toLong(), "role" to "0", "seconds" to 0, "hasSilencePermission" to v.hasSilencePermission,
            "waitSelectNum" to (seat?.let { picksLeft(m, it) } ?: 0)) },
        "zegoTokenDTO" to viewer?.let { mapOf("appId" to 0, "data" to "zego-token-${it.id}", "userId" to it.id) })
}

private fun picksLeft(m: PkMatch, seat: PkSeat) =
    if (m.status == 3 && hits(seat) < MATCH_WINS) MATCH_POSITIONS - seat.opened.size else 0

private fun MatchCtx.rewardSet(m: PkMatch, seat: PkSeat) = mapOf(
    "positionDTOList" to (1..MATCH_POSITIONS).map { mapOf("positionNo" to it, "positionStatus" to (seat.opened[it] ?: 0)) },
    "waitSelectNum" to picksLeft(m, seat), "matchLuckSelectWinNum" to MATCH_WINS, "userId" to "${userId(seat)}")

// ---- Support ----

private fun MatchCtx.support(): Any? {
    val m = backend.match(need("newMatchId"))
    if (m.status == 4) fail(400, "比赛已结束")
    val seat = m.seats.firstOrNull { "${userId(it)}" == need("playerUserId") } ?: fail(404, "选手不存在")
    val index = GIFTS.indexOfFirst { it.first == need("giftCode") }.takeIf { it >= 0 } ?: fail(404, "礼物不存在")
    val price = GIFTS[index].third
    val left = tickets(me.id)
    val cost = price?.let { it * (need("combo").toLongOrNull()?.takeIf { c -> c > 0 } ?: fail(400, "参数combo有误")) } ?: left
    if (cost <= 0 || cost > left) fail(400, "声援票不足")
    backend.supportFrom("${m.id}", call.token!!, seat.playerNo, cost, allIn = price == null)
    return null
}

private fun MatchCtx.ranking() = s.spent.entries.sortedByDescending { it.value }.map { it.key }
private fun MatchCtx.rankOf(id: String) = ranking().indexOf(id).let { if (it < 0) -1 else it + 1 }
private fun MatchCtx.rankJson(id: String) = mapOf("avatar" to "", "costTickets" to (s.spent[id] ?: 0L), "nickName" to nicknameOf(id),
    "rank" to rankOf(id), "supportNumFormat" to "${s.spent[id] ?: 0L}", "supportTickets" to tickets(id), "uid" to id, "showCost" to 1)

/** Decides the seats' overStatus when the match finishes. */
private fun decide(m: PkMatch) {
    val (red, blue) = m.seats
    val cmp = if (m.type == 3 || m.type == 4) (hits(red) >= MATCH_WINS).compareTo(hits(blue) >= MATCH_WINS)
        else (red.result?.toIntOrNull() ?: 0).compareTo(blue.result?.toIntOrNull() ?: 0)
    red.overStatus = when { cmp > 0 -> 1; cmp < 0 -> 2; else -> 3 }
    blue.overStatus = when { cmp < 0 -> 1; cmp > 0 -> 2; else -> 3 }
    // In a lucky match nobody reaching the wins is a loss for both.
    if ((m.type == 3 || m.type == 4) && m.seats.all { hits(it) < MATCH_WINS }) m.seats.forEach { it.overStatus = 2 }
}

/** The caller's result: 1 backed the winner, 2 backed the loser, 3 a draw, 4 both lost, 0 no support. */
private fun MatchCtx.endSupport(m: PkMatch): Map<String, Any?> {
    if (m.status != 4) fail(400, "比赛未结束")
    val backed = m.seats.filter { (me.id to it.playerNo) in m.support }
    val won = backed.filter { it.overStatus == 1 }
    val winStatus = when {
        backed.isEmpty() -> 0
        won.isNotEmpty() -> 1
        m.seats.all { it.overStatus == 3 } -> 3
        m.seats.all { it.overStatus == 2 } -> 4
        else -> 2
    }
    val out = won.sumOf { (m.support[me.id to it.playerNo] ?: 0L) * 2 }
    if (out > 0 && m.paid.add(me.id)) s.tickets[me.id] = tickets(me.id) + out
    return mapOf("matchId" to m.id, "nextMatchId" to m.id + 1, "outTickets" to out, "playerDTOList" to m.seats.map { playerJson(m, it, me.id) },
        "winStatus" to winStatus, "winner" to m.seats.filter { it.overStatus == 1 }.map { userId(it) },
        "endTip" to (if (winStatus == 1) "恭喜，声援成功" else null))
}

// ---- WebSocket frames ----

/** Join_Match_Room / Logout_Match_Room change the match's members; broadcastMsg goes to the other members. */
private fun BackendStandIn.frame(token: String, text: String) {
    val json = runCatching { gson.fromJson(text, JsonObject::class.java) }.getOrNull() ?: return
    if (json.get("route")?.takeIf { it.isJsonPrimitive }?.asString != "match") return
    val data = json.get("data")?.takeIf { it.isJsonObject }?.asJsonObject
    val id = json.get("matchId")?.takeIf { it.isJsonPrimitive }?.asString ?: data?.get("matchId")?.takeIf { it.isJsonPrimitive }?.asString ?: return
    val m = runCatching { match(id) }.getOrNull() ?: return
    when (json.get("action")?.asString) {
        "Join_Match_Room" -> { if (synchronized(pkState) { m.members.add(token) }) onlineUpdate(m) }
        "Logout_Match_Room" -> { if (synchronized(pkState) { m.members.remove(token) }) onlineUpdate(m) }
        "broadcastMsg" -> {
            val out = gson.toJson(mapOf("msgType" to "broadcastMsg", "data" to data, "group" to "match"))
            synchronized(pkState) { m.members.filter { it != token } }.forEach { push(it, out) }
        }
    }
}

private fun BackendStandIn.onlineUpdate(m: PkMatch) {
    val users = synchronized(pkState) { m.members.toList() }.map { account(it) }
    pushMatch("${m.id}", "onlineUserUpdate", mapOf("matchId" to "${m.id}", "onlineTotal" to users.size,
        "onlineUserList" to users.map { mapOf("avatar" to "", "nickName" to it.nickname, "userId" to it.id.toLong(),
            "role" to 0, "vipLevel" to "", "vipLevelIcon" to "", "adminVipLevel" to "", "adminVipLevelIcon" to "") }))
}
