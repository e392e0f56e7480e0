/*
 * Part of the backend stand-in (BackendStandIn): the paths and WebSocket pushes of the excavator
 * room (ExcavatorRoomActivity), in the JSON shapes its beans parse.
 *
 * - join (POST /api/wawaji/room/v2/join) answers a RoomDetail of roomType 8 (EXCAVATOR) for any
 *   room id, with a main stream "<room>-main" and a full-view stream "<room>-full", and pushes the
 *   room's game info (a "room" frame, cmd 275: online count, player, online users) to everyone in
 *   the room.
 * - excavatorStart charges EXCAVATOR_PRICE coins (the first second, paid up front) and makes the caller the
 *   room's player; excavatorEnd charges the rest of the seconds played (EXCAVATOR_PRICE a second, a started
 *   second counting whole) and answers the balance. The player keeps the machine after the end
 *   (the continue window), so another user cannot start until the player leaves: a cmd 52 frame
 *   for the room, which also ends a game still being played, at the frame's time (settled when
 *   the room is next looked at).
 * - endExcavatorAbnormally ends the game server-side and pushes rcOp type 2 to the player;
 *   setExcavatorPower pushes rcOp type 1 (battery) to the room; pushService sends any other
 *   service frame (rtm, closePic) to one user. rcOpFrames reads back the rcOp frames a user sent.
 * - event (call staff), collect / cancel collect and saveSnapshot (checked against the caller's
 *   bills in that room) are recorded in the room.
 */
package standin.backend

import com.google.gson.Gson
import com.google.gson.JsonObject
import java.util.WeakHashMap
import standin.backend.BackendStandIn.Account
import standin.backend.BackendStandIn.Call

/** One finished excavator game: who played, for how many seconds, and its whole cost. */
internal data class ExcavatorBill(val billId: String, val userId: String, val seconds: Int, val cost: Int)

/** A winning snapshot uploaded through saveSnapshot. */
internal data class ExcavatorSnapshot(val billId: String, val userId: String, val snapshot: String)

private class ExcavatorRoom(val id: String) {
    var player: String? = null          // account id on the machine, playing or in the continue window
    var playing = false
    var billId = ""
    var entryData = ""
    var startedAt = 0L
    var power = 80
    val online = linkedSetOf<String>()
    val collectors = hashSetOf<String>()
    val bills = mutableListOf<ExcavatorBill>()
    val snapshots = mutableListOf<ExcavatorSnapshot>()
    val events = mutableListOf<String>()
}

private class ExcavatorState {
    var nextId = 5000
    val rooms = HashMap<String, ExcavatorRoom>()
    val tokens = HashMap<String, String>()                 // account id -> token
}

private val excavatorStates = WeakHashMap<BackendStandIn, ExcavatorState>()
private val BackendStandIn.excavator: ExcavatorState
    get() = synchronized(excavatorStates) { excavatorStates.getOrPut(this) { ExcavatorState() } }
private val json = Gson()

/** Coins a second of play. */
internal const val EXCAVATOR_PRICE = 2

internal fun BackendStandIn.excavatorRoutes() {
    shared("POST", "/api/wawaji/room/v2/join") { val room = room(need("roomId"))
        room.online.add(me.id); roomDetail(room).also { pushGameInfo(room) } }
    ex("POST", "/api/wawaji/room/v2/excavatorStart") { start(room(need("roomId"))) }
    ex("POST", "/api/wawaji/room/v2/excavatorEnd") { val room = room(need("roomId"))
        if (!room.playing || room.player != me.id) fail(400, "当前没有进行中的游戏")
        end(room, me).let { mapOf("billId" to it.billId, "nowMoney" to "${me.coins}") } }
    shared("POST", "/api/wawaji/room/v2/event") { room(need("roomId")).events.add(me.id); mapOf("msg" to "已通知工作人员") }
    shared("POST", "/api/wawaji/room/collect/collectRoom") { room(need("roomId")).collectors.add(me.id); null }
    shared("POST", "/api/wawaji/room/collect/cancelRooms") {
        (call?.body?.getAsJsonArray("roomIdList") ?: fail(400, "缺少参数roomIdList")).forEach { room(it.asString).collectors.remove(me.id) }
        null }
    shared("POST", "/api/wawaji/room/saveSnapshot") { val room = room(need("roomId"))
        val bill = room.bills.firstOrNull { it.billId == need("billId") && it.userId == me.id } ?: fail(400, "账单不存在")
        room.snapshots.add(ExcavatorSnapshot(bill.billId, me.id, need("snapshot"))); null }
}

/** The finished games of a room, oldest first. */
internal fun BackendStandIn.excavatorBills(roomId: String): List<ExcavatorBill> = exLocked { room(roomId).bills.toList() }

internal fun BackendStandIn.excavatorSnapshots(roomId: String): List<ExcavatorSnapshot> = exLocked { room(roomId).snapshots.toList() }

/** Account ids that called staff (event) in a room, and those that have the room in their collection. */
internal fun BackendStandIn.excavatorEvents(roomId: String): List<String> = exLocked { room(roomId).events.toList() }
internal fun BackendStandIn.excavatorCollectors(roomId: String): Set<String> = exLocked { room(roomId).collectors.toSet() }

/** The rcOp frames a user sent (route "rcOp"), oldest first, each as its JSON object. */
internal fun BackendStandIn.rcOpFrames(token: String): List<JsonObject> = frames.filter { it.first == token }
    .mapNotNull { parse(it.second) }.filter { it.get("route")?.asString == "rcOp" }

/** The machine reports its battery: rcOp type 1 to everyone in the room. */
internal fun BackendStandIn.setExcavatorPower(roomId: String, power: Int) = exLocked {
    val room = room(roomId).also { it.power = power }
    room.online.forEach { pushRcOp(it, 1, mapOf("power" to power)) }
}

/** The machine stops the game on its own (lost link, fault): charged as a normal end, rcOp type 2 to the player. */
internal fun BackendStandIn.endExcavatorAbnormally(roomId: String) = exLocked {
    val room = room(roomId)
    val player = room.player?.takeIf { room.playing }?.let(::known) ?: throw IllegalStateException("no game in room $roomId")
    val bill = end(room, player)
    pushRcOp(player.id, 2, mapOf("billId" to bill.billId, "nowMoney" to "${player.coins}"))
}

/** Sends a frame of another service type ("rtm", "closePic", ...) to one user. */
internal fun BackendStandIn.pushService(token: String, serviceType: String, data: Any?, cmd: Int = 0) =
    push(token, frame(serviceType, cmd, data))

// ---- Request context and helpers ----

/** One request (or a stand-in call, without one) with the excavator state; routes run one at a time under its lock. */
private class ExCtx(val backend: BackendStandIn, val s: ExcavatorState, val call: Call?) {
    val me: Account get() = backend.user(call ?: fail(401, "请先登录"))
    fun need(name: String): String = call?.arg(name)
        ?.takeIf { it.isNotBlank() } ?: fail(400, "缺少参数$name")
    fun fail(status: Int, msg: String): Nothing = backend.fail(status, msg)
    fun room(id: String) = s.rooms.getOrPut(id) { ExcavatorRoom(id) }.also(::settle)
    fun known(id: String): Account? = s.tokens[id]?.let(backend::account)
}

/** The stand-in's excavators are the rooms numbered 8000–8999. */
private fun isExcavator(roomId: String?) = roomId?.toIntOrNull() in 8000..8999

/** A path both room kinds use: excavator rooms get [handler], the others keep the answer registered before. */
private fun BackendStandIn.shared(method: String, path: String, handler: ExCtx.() -> Any?) =
    routeIf(method, path, { call -> isExcavator(call.arg("roomId") ?: call.body?.getAsJsonArray("roomIdList")?.firstOrNull()?.asString) }) { call -> exLocked(call) { handler() } }

private fun BackendStandIn.ex(method: String, path: String, handler: ExCtx.() -> Any?) = route(method, path) { call ->
    exLocked(call) { handler() }
}

private fun <T> BackendStandIn.exLocked(call: Call? = null, block: ExCtx.() -> T): T = excavator.let { s ->
    synchronized(s) {
        call?.token?.let { s.tokens[account(it).id] = it }
        ExCtx(this, s, call).block()
    }
}

private fun parse(text: String): JsonObject? = runCatching { json.fromJson(text, JsonObject::class.java) }.getOrNull()

private fun frame(serviceType: String, cmd: Int, data: Any?): String = System.currentTimeMillis().let { t ->
    json.toJson(mapOf("seq" to 0, "cmd" to cmd, "serviceType" to serviceType, "data" to data,
        "timestamp" to t, "msgClientTime" to t, "msgServerTime" to t))
}

private fun ExCtx.pushRcOp(userId: String, type: Int, msgInfo: Map<String, Any?>) =
    s.tokens[userId]?.let { backend.push(it, frame("rcOp", 900, mapOf("type" to type, "msgInfo" to msgInfo))) }

/** A user as the app's User bean; game info and the player carry "nickname|||avatar" in name, as the screen splits it. */
private fun ExCtx.userJson(a: Account, withAvatar: Boolean): Map<String, Any> = "${backend.url}/static/avatar/${a.id}.png".let { avatar ->
    mapOf("id" to a.id, "userId" to a.id, "uid" to a.id, "nickname" to a.nickname,
        "name" to (if (withAvatar) "${a.nickname}|||$avatar" else a.nickname), "zegoName" to "${a.nickname}|||$avatar",
        "nowMoney" to "${a.coins}", "avatar" to avatar, "hasSilencePermission" to a.hasSilencePermission, "role" to 0)
}

/** When the room's player left the machine (their cmd 52 frame for this room since their last start), or null. */
private fun ExCtx.leftAt(room: ExcavatorRoom): Long? {
    val token = room.player?.let { s.tokens[it] } ?: return null
    return backend.frames.filter { it.first == token }.mapNotNull { parse(it.second) }.firstOrNull {
        it.get("cmd")?.asInt == 52 && it.get("roomId")?.asString == room.id && (it.get("timestamp")?.asLong ?: 0) >= room.startedAt
    }?.get("timestamp")?.asLong
}

/** A player who left during a game has it ended at the time they left. */
private fun ExCtx.settle(room: ExcavatorRoom) {
    if (!room.playing) return
    val at = leftAt(room) ?: return
    room.player?.let(::known)?.let { end(room, it, at) }
}

/** Who holds the machine: the player while playing, and after the end until they leave. */
private fun ExCtx.holder(room: ExcavatorRoom): Account? = room.player?.takeIf { room.playing || leftAt(room) == null }?.let(::known)

/** The room's game info (cmd 275), as a "room" frame to everyone in the room. */
private fun ExCtx.pushGameInfo(room: ExcavatorRoom) {
    val info = mapOf("total" to room.online.size, "player" to holder(room)?.let { userJson(it, true) },
        "onlineUserList" to room.online.mapNotNull(::known).map { userJson(it, true) })
    room.online.forEach { id -> s.tokens[id]?.let { backend.push(it, frame("room", 275, info)) } }
}

private fun ExCtx.start(room: ExcavatorRoom): Map<String, Any?> {
    val me = me
    holder(room)?.let { if (it.id != me.id) fail(400, "有人正在游戏中") }
    if (room.playing) fail(400, "游戏进行中")
    if (me.coins < EXCAVATOR_PRICE) fail(400, "爪豆余额不足")
    me.coins -= EXCAVATOR_PRICE
    room.player = me.id; room.playing = true; room.startedAt = System.currentTimeMillis()
    room.billId = "EX${s.nextId++}"; room.entryData = "entry-${room.id}-${room.billId}"
    pushGameInfo(room)
    return mapOf("billId" to room.billId, "nowMoney" to "${me.coins}", "playCount" to 0, "gameTime" to 0, "chooseItems" to null,
        "userProductId" to "", "encrypted_result" to "", "entryData" to room.entryData, "powerCatchProbability" to null,
        "roomParkDTO" to null, "roomParkDTOList" to null)
}

/** Ends the room's game: the seconds played (a started one whole, at least one) at EXCAVATOR_PRICE, less the first paid at start. */
private fun ExCtx.end(room: ExcavatorRoom, player: Account, at: Long = System.currentTimeMillis()): ExcavatorBill {
    val seconds = ((at - room.startedAt + 999) / 1000).toInt().coerceAtLeast(1)
    val cost = seconds * EXCAVATOR_PRICE
    player.coins = (player.coins - (cost - EXCAVATOR_PRICE)).coerceAtLeast(0)
    room.playing = false
    return ExcavatorBill(room.billId, player.id, seconds, cost).also { room.bills.add(it) }
}

private fun ExCtx.roomDetail(room: ExcavatorRoom): Map<String, Any?> {
    val me = me
    val url = backend.url
    val holder = holder(room)
    val mine = holder?.id == me.id
    val status = when { room.playing -> 1; holder != null -> 2; else -> 0 }
    val elapsed = if (room.playing) ((System.currentTimeMillis() - room.startedAt) / 1000).toInt() else 0
    val dto = mapOf("streamId" to "excavator-${room.id}", "rotate" to 0f, "roomName" to "挖掘机${room.id}号",
        "attachUrl" to "$url/static/excavator/rule.png", "powerCatch" to 0, "playCount" to 0, "powerCatchRewardDTOList" to null,
        "pullStreamId" to "${room.id}-main", "fullViewPullStreamId" to "${room.id}-full", "spinnerPullStreamId" to "",
        "opViewPullStreamId" to "", "rewardCover" to "$url/static/excavator/reward.png", "cover" to "$url/static/excavator/cover.png",
        "payAmount" to "$EXCAVATOR_PRICE", "clientLinkUrl" to "$url/kf/room/${room.id}", "cid" to "",
        "defaultClientLinkUrl" to "$url/kf/official", "defaultCid" to "", "isLimitRoom" to 0, "grabResultTimeout" to 30,
        "fragmentCombineEnabled" to 0, "status" to status, "remainSeconds" to 60, "hasGameSeconds" to elapsed,
        "userNotice" to "挖到的奖品由工作人员审核后发放", "productImage" to "$url/static/excavator/product.png", "secondGrab" to "",
        "roomType" to 8, "isDiySpinner" to 0, "roomNo" to room.id, "isCollect" to (if (me.id in room.collectors) 1 else 0),
        "power" to room.power, "isTechnology" to 0, "isCallPut" to 1, "isShowBarrage" to 1, "isShowRtm" to 1, "powerCatchProbability" to null)
    return mapOf("zegoTokenDTO" to mapOf("data" to "zego-${me.id}-${room.id}", "userId" to me.id, "appId" to "0"),
        "roomDTO" to dto, "player" to holder?.let { userJson(it, true) }, "myRoom" to (call?.token == BackendStandIn.ownerToken(room.id)), "userInfo" to userJson(me, false),
        "entryData" to (if (mine) room.entryData else null), "billId" to (if (mine) room.billId else null),
        "roomParkDTO" to null, "roomParkDTOList" to null, "chooseItems" to null,
        "protocol" to mapOf("dayContent" to "游戏按秒计费，请合理安排游戏时间", "detailFirstLink" to "$url/protocol/excavator",
            "simpleFirstContent" to "挖掘机按秒计费，结束游戏后按实际时长扣除爪豆", "dayStatus" to 1),
        "onlineUserList" to room.online.mapNotNull(::known).map { userJson(it, false) })
}
