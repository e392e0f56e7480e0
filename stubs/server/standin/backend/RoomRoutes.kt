/*
 * Part of the backend stand-in (BackendStandIn): the paths that the room screen's dialogs and
 * managers call (recharge, scratch card, wheel, custom numbers, parking, link-mic and room info),
 * in the JSON shapes their beans parse. Answers come from the request and a little in-memory state
 * kept per stand-in: orders, scratch cards, winning numbers and their history, parking spots,
 * link-mic sessions, the lucky records of each room, the operation-view viewers and chat messages.
 * The room's player is the one whose game is in play (payStart), else whoever last started a
 * game in it (excavatorStart or startSpinner, as the stand-in's calls recorded).
 *
 * The claw machine itself: a room is set up through room(id) (type, price, flags); join answers
 * the RoomDetail, payStart charges the price and starts a game, and the room's WebSocket frames
 * (cmd 50 enter, 52 leave, 515 end, 520-531 moves, 532 grab) drive it. A game's claw starts at
 * (0, 0) and each move command is one step; the grab wins when the claw stands on the room's
 * prize spot (or as the setup's win forces), a power-catch room's grab wins once the plays reach
 * its powerCatch, and the result reaches the player as cmd 260 a moment later; the room's player
 * and viewers go to everyone in it as cmd 275.
 */
package standin.backend

import com.google.gson.Gson
import com.google.gson.JsonObject
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.WeakHashMap
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlin.random.Random
import standin.backend.BackendStandIn.Account
import standin.backend.BackendStandIn.Call

/** One chat message sent in a room through sendMsg. */
internal data class RoomChat(val userId: String, val nickname: String, val content: String, val isPlayer: Boolean)

/** The chat messages sent in a room, oldest first. */
internal fun BackendStandIn.roomMessages(roomId: String): List<RoomChat> =
    state.let { s -> synchronized(s) { s.messages[roomId].orEmpty().toList() } }

internal fun BackendStandIn.roomRoutes() {
    // Recharge: a billing stand-in, so every order stays unpaid and credits nothing.
    on("GET", "/api/recharge/index") { mapOf("recharge_price_ways" to PRICES.indices.map(::priceWay),
        "had_recharge_list" to s.orders.values.filter { it.paid && it.userId == me.id }.map(::orderJson)) }
    on("GET", "/api/recharge/config") { price(need("recharId")).let { p -> mapOf("aliPayShow" to true, "wxPayShow" to true,
        "mitigateAmount" to 0, "randomStartAmount" to 0, "randomEndAmount" to 0, "randomEnable" to 0, "actualPrice" to "$p",
        "itemList" to listOf("wechat" to "微信支付", "alipay" to "支付宝支付")
            .map { (v, n) -> mapOf("payName" to n, "payValue" to v, "show" to true, "app" to true) }) } }
    on("POST", "/api/recharge/appWxPay") { mapOf("type" to "wechat", "url" to order("wechat")) }
    on("POST", "/api/recharge/alipay") { mapOf("type" to "alipay", "data" to mapOf("redirectUrl" to order("alipay"))) }

    // Scratch card: one card a room, a new one once every cell is scratched.
    on("GET", "/api/wawaji/room/getRewardCard") { rewardCard(card(need("roomId")), opt("page", 1)) }
    on("POST", "/api/wawaji/room/v3/selectPosition") { scratch(s.cells[int("exchangeProductId")] ?: fail(404, "该位置不存在")) }

    // Wheel: the numbers shown are the room player's; a spin costs SPIN_COST coins.
    on("GET", "/api/wawaji/room/v3/spinnerProduct") { need("roomId").let { room -> val set = numbers(room, playerOf(room) ?: me.id)
        mapOf("protocolLink" to "$url/protocol/spinner", "adminAvatar" to admin, "spinnerAdvanced" to listOf(false, true).map { adv ->
            mapOf("advancedType" to (if (adv) 1 else 0), "iconPath" to (if (adv) "$url/static/advanced.png" else ""),
                "spinnerProductList" to PRIZES.filter { it.advanced == adv }.map { numbered(it, set) }) }) } }
    on("POST", SPIN_PATH) { spin(need("roomId")) }

    // Custom numbers: one edit a day per user and room, each kept in the history.
    on("GET", "/api/wawaji/spinner/reward/mySet") { numberSet(need("roomId"), me.id) }
    on("GET", "/api/wawaji/spinner/reward/playerSet") {
        need("roomId").let { numberSet(it, playerOf(it) ?: fail(400, "当前没有玩家")) } }
    on("POST", "/api/wawaji/spinner/reward/edit") { editNumbers(need("roomId")) }
    on("GET", "/api/wawaji/spinner/reward/editHistoryList") { s.history["${need("roomId")}/${me.id}"].orEmpty()
        .page(opt("pageNum", 1), opt("pageSize", 20))
        .map { (time, set) -> mapOf("createTime" to time, "spinnerProductList" to PRIZES.map { numbered(it, set) }) } }

    // Parking: CAR_NUM spots a record; position 0 takes the first free one.
    on("GET", "/api/activity/park/detail") {
        parkDetail(s.parks.getOrPut(int("parkRecordId")) { Park(int("parkRecordId"), arg("roomId")) }) }
    on("GET", "/api/activity/park/rewardList") { need("roomId"); mapOf("num" to PARK_PRIZES.sumOf { it.second },
        "rewardList" to PARK_PRIZES.map { (p, n) ->
            mapOf("giveIntegral" to p.integral, "num" to n, "productCover" to image(p), "productId" to p.id, "productTitle" to p.name) }) }
    on("POST", "/api/activity/park/selectPosition") { takeSpot(parkOfRoom(need("roomId")), int("position")) }

    // Link-mic: the player starts a session, audiences apply, the player audits, kicks and ends.
    on("POST", "/api/im/rtm/start") { startRtm(need("roomId")) }
    on("GET", "/api/im/rtm/info") { rtmInfo(need("roomId")) }
    on("GET", "/api/im/rtm/checkPlayerRtmEnable") { openRtm(need("roomId")); null }
    on("POST", "/api/im/rtm/setRtmEnable") { s.rtmEnable[me.id] = int("rtmEnable"); mapOf("rtmEnable" to s.rtmEnable[me.id]) }
    on("POST", "/api/im/rtm/apply") { applyMic(openRtm(need("roomId"))) }
    on("GET", "/api/im/rtm/applyList") { rtm(long("rtmRecordId")).let { r -> if (r.anchor == me.id) r.unread = false
        r.applies.map { (id, user) -> mapOf("avatar" to "", "id" to id, "nickName" to nickname(user), "userId" to user.toLong()) } } }
    on("POST", "/api/im/rtm/applyAudit") { audit(long("rtmApplyRecordId"), int("status")) }
    on("POST", "/api/im/rtm/kickOut") { kick(long("rtmApplyRecordId")) }
    on("POST", "/api/im/rtm/changeMic") { changeMic(rtm(long("rtmRecordId")), int("micStatus")) }
    on("POST", "/api/im/rtm/quit") { quitMic(rtm(long("rtmRecordId"))) }
    on("POST", "/api/im/rtm/end") { rtm(long("rtmRecordId")).let { anchorOnly(it); endRtm(it) }; null }

    // Room info.
    on("GET", "/api/wawaji/room/v2/rewardList") { records(need("roomId")).filter { (opt("catType", 0) == 0 || it.prize != null)
        && opt("lastId", 0).let { last -> last == 0 || it.id < last } }.sortedByDescending { it.id }.take(opt("limit", 20))
        .map { mapOf("id" to it.id, "user" to it.user, "productCover" to (it.prize?.let(::image) ?: ""),
            "productTitle" to (it.prize?.name ?: "未抓中"), "catchTime" to it.time) } }
    on("GET", "/api/wawaji/room/getTechnologyList") { mapOf("rulePath" to "$url/rules/technology", "rankList" to technologyRank(need("roomId"))
        .page(opt("pageNum", 1), opt("pageSize", 3))) }
    on("GET", "/api/wawaji/room/v2/getUserInfo") { need("userId").let { id -> userInfo(id, account(id) ?: fail(404, "用户不存在")) } }
    on("POST", "/api/wawaji/protocol") { mapOf("type" to need("type"), "linkId" to arg("linkId"), "userId" to me.id).also { s.protocols.add(it) } }
    on("POST", "/api/wawaji/room/v2/opView/enter") { need("roomId").let { room -> s.opView.getOrPut(room) { linkedSetOf() }.add(me.id)
        s.opView.getValue(room).map { onlineUser(it, room) } } }
    on("POST", "/api/wawaji/room/v2/opView/quit") { s.opView[need("roomId")]?.remove(me.id); null }
    on("GET", "/api/wawaji/match/v2/onlineUserList") { onlineUsers(arg("roomId"), arg("matchId")) }
    on("POST", "/api/wawaji/room/v2/sendMsg") { sendMsg(need("roomId"), need("content")) }

    // The claw machine.
    on("POST", "/api/wawaji/room/v2/join") { roomDetail(need("roomId")) }
    on("POST", "/api/wawaji/room/v2/refreshZegoToken") { zegoToken(need("roomId")) }
    on("POST", PAY_PATH) { payStart(need("roomId")) }
    on("POST", "/api/wawaji/room/v2/downGrab") { grab(s.bills.values.firstOrNull { it.entryData == need("entryData") } ?: fail(404, "游戏不存在")); null }
    on("GET", "/api/wawaji/room/catchLimitCheck") { limitedToday(need("roomId"), me.id) }
    on("POST", "/api/wawaji/room/getGameConfig") { need("roomId").let { room -> mapOf("encryData" to "config-$room", "must" to false,
        "playCount" to plays(room, me.id), "gameTime" to setup(room).gameTime) } }
    on("POST", "/api/wawaji/room/v2/selectProduct") { choose(need("encryptedResult")) { _ ->
        if (FRAGMENTS.none { it.type == int("popupFragmentType") && it.prize.id == int("popupProductId") }) fail(400, "碎片选项不存在") } }
    on("POST", "/api/wawaji/room/v2/powerCatch/selectReward") { choose(need("encryptedResult")) { g ->
        if (g.rewards.none { it.id == int("selectRewardId") }) fail(400, "奖励选项不存在")
        s.plays["${g.room}/${g.player}"] = 0 } }
    on("POST", "/api/wawaji/room/saveSnapshot") { (s.bills[need("billId")]?.takeIf { it.player == me.id && it.room == need("roomId") }
        ?: fail(404, "账单不存在")).let { if (it.result == null) fail(400, "游戏未结束"); need("snapshot"); null } }
    on("POST", "/api/wawaji/room/collect/collectRoom") { s.collects += "${me.id}/${need("roomId")}"; null }
    on("POST", "/api/wawaji/room/collect/cancelRooms") { (call.body?.getAsJsonArray("roomIdList") ?: fail(400, "缺少参数roomIdList"))
        .forEach { s.collects -= "${me.id}/${it.asString}" }; null }
    on("POST", "/api/wawaji/room/v2/event") { if (!setup(need("roomId")).callStaff) fail(400, "本房间不支持呼叫摆位")
        mapOf("msg" to "已呼叫工作人员摆位") }
    onFrame { token, text -> answerFrame(token, text) }
}

// ---- State ----

private class Prize(val id: Int, val name: String, val integral: Int, val percent: Int, val advanced: Boolean = false)
private class Order(val id: String, val userId: String, val option: Int, val price: Int, var paid: Boolean = false)
private class Card(val id: Int, val roomId: String, val time: String) { val cells = mutableListOf<Cell>() }
private class Cell(val id: Int, val index: Int, val level: String?, val prize: Prize?, val card: Card) {
    var user: Account? = null; var time: String? = null
}
private class Win(val id: Int, val user: String, val uid: Long, val prize: Prize?, val claws: Int, val time: String)
private class Park(val recordId: Int, var roomId: String?) { val spots = sortedMapOf<Int, String>() }
private class Seat(val user: String, val micNo: Int, var micStatus: Int = 1)
private class Rtm(val id: Long, val roomId: String, val anchor: String) {
    var status = 1; var anchorMic = 1; var unread = false
    val applies = linkedMapOf<Long, String>()
    val seats = linkedMapOf<Long, Seat>()
}

/** How a claw-machine room is set up; a test changes it through room(id) before joining. */
class RoomSetup(id: String) {
    @Volatile var name = "娃娃机$id"
    @Volatile var type = 1                  // RoomType code
    @Volatile var price = 10                // coins a game
    @Volatile var gameTime = 30             // seconds to move and grab
    @Volatile var resultTimeout = 10        // grabResultTimeout
    @Volatile var powerCatch = 0            // plays after which the grab is sure to win and offers a choice; 0 for none
    @Volatile var fragments = false         // fragmentCombineEnabled: a win offers fragments to compose
    @Volatile var diySpinner = false
    @Volatile var limited = false           // isLimitRoom: one win a day
    @Volatile var technology = true
    @Volatile var callStaff = true
    @Volatile var barrage = true
    @Volatile var linkMic = true
    @Volatile var parking = false
    @Volatile var opView = true
    @Volatile var dayTips = ""              // the daily tips, shown until accepted; none when empty
    @Volatile var prizeSpot = 1 to 0        // where the claw wins: steps right, steps forward from the start
    @Volatile var win: Boolean? = null      // forces the results; null lets the claw's spot decide
}

private class Game(val room: String, val player: String, val billId: String, val entryData: String, val started: Long, val time: Int) {
    var x = 0; var y = 0; var result: Int? = null; var decided = 0L; var chosen = false
    var rewards = emptyList<Prize>()
    val encrypted get() = "result-$billId"
}
private class Fragment(val type: Int, val title: String, val tip: String, val whole: Boolean, val prize: Prize)

private class RoomState {
    var nextId = 1000
    val tokens = HashMap<String, String>()                    // account id -> token
    val orders = LinkedHashMap<String, Order>()
    val cards = HashMap<String, Card>()                       // room -> current card
    val cells = HashMap<Int, Cell>()
    val numbers = HashMap<String, Map<Int, Int>>()            // "room/user" -> prize id -> number
    val edited = HashMap<String, LocalDate>()
    val history = HashMap<String, MutableList<Pair<String, Map<Int, Int>>>>()  // newest first
    val records = HashMap<String, MutableList<Win>>()
    val parks = LinkedHashMap<Int, Park>()
    val rtms = HashMap<String, Rtm>()                         // room -> latest session
    val rtmEnable = HashMap<String, Int>()
    val opView = HashMap<String, LinkedHashSet<String>>()
    val messages = HashMap<String, MutableList<RoomChat>>()
    val protocols = mutableListOf<Map<String, String?>>()
    val spins = HashSet<Call>()                               // startSpinner calls that were charged
    val setups = HashMap<String, RoomSetup>()
    val games = HashMap<String, Game>()                       // room -> game in play
    val bills = LinkedHashMap<String, Game>()                 // bill id -> game, kept after it ends
    val viewers = HashMap<String, LinkedHashSet<String>>()    // room -> account ids that entered (cmd 50)
    val plays = HashMap<String, Int>()                        // "room/user" -> games played (toward powerCatch)
    val wins = HashMap<String, LocalDate>()                   // "room/user" -> day of the last win
    val collects = HashSet<String>()                          // "user/room"
}

/** The setup of a claw-machine room, made on first sight. */
fun BackendStandIn.room(id: String): RoomSetup = state.let { s -> synchronized(s) { s.setups.getOrPut(id) { RoomSetup(id) } } }

/** A WebSocket frame as the server sends it (WebSocketResMessage). */
fun roomFrame(serviceType: String, cmd: Int, data: Any?): String = System.currentTimeMillis().let { time ->
    gson.toJson(mapOf("seq" to 0, "cmd" to cmd, "serviceType" to serviceType, "data" to data, "timestamp" to time,
        "msgClientTime" to time, "msgServerTime" to time))
}

private val states = WeakHashMap<BackendStandIn, RoomState>()
private val BackendStandIn.state: RoomState get() = synchronized(states) { states.getOrPut(this) { RoomState() } }
private val gson = Gson()
private val FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")

private val PRIZES = listOf(Prize(101, "小熊公仔", 10, 30), Prize(102, "兔子挂件", 15, 25), Prize(103, "恐龙抱枕", 20, 15),
    Prize(104, "猫咪玩偶", 30, 10), Prize(105, "独角兽", 50, 8), Prize(106, "盲盒手办", 80, 6),
    Prize(107, "蓝牙耳机", 200, 4, advanced = true), Prize(108, "游戏机", 500, 2, advanced = true))
private val PRICES = listOf(6, 30, 68, 128, 328, 648)
private val CARD_LEVELS = listOf("A" to PRIZES[7], "B" to PRIZES[6], "C" to PRIZES[4], "D" to PRIZES[1])
private val CARD_COUNTS = listOf(1, 2, 3, 6)
private const val CARD_CELLS = 30
private val LAST_PRIZE = PRIZES[5]
private val PARK_PRIZES = listOf(PRIZES[0] to 3, PRIZES[3] to 2, PRIZES[5] to 1)
private const val CAR_NUM = 10
private const val SLOTS = 10
private const val SPIN_COST = 10
private val SEEDS = listOf("抓抓乐", "娃娃控", "幸运星", "夹子王", "小确幸")
private const val SPIN_PATH = "/api/wawaji/room/v2/startSpinner"
private const val PAY_PATH = "/api/wawaji/room/v2/payStart"
private val PLAY_PATHS = setOf("/api/wawaji/room/v2/excavatorStart", SPIN_PATH)
private val POWER_PRIZES = listOf(PRIZES[2], PRIZES[4])
private val FRAGMENTS = listOf(Fragment(1, "碎片", "集齐10片合成独角兽", false, PRIZES[4]), Fragment(2, "整只", "直接领取小熊公仔", true, PRIZES[0]))
private const val CLAW_MS = 200L
private val CLAW = Executors.newSingleThreadScheduledExecutor { Thread(it, "claw").apply { isDaemon = true } }
/** Move commands -> the claw's step (right, forward). */
private val MOVES = mapOf(528 to (-1 to 0), 529 to (1 to 0), 530 to (0 to 1), 531 to (0 to -1),
    520 to (-1 to 1), 521 to (-1 to -1), 522 to (1 to 1), 523 to (1 to -1))

// ---- Request context and helpers ----

/** One request with the stand-in and its room state; routes run one at a time under the state's lock. */
private class Ctx(val backend: BackendStandIn, val s: RoomState, val call: Call) {
    val me: Account get() = backend.user(call)
    val url get() = backend.url
    val admin get() = "$url/static/admin.png"
    fun arg(name: String) = call.arg(name)
    fun need(name: String): String = arg(name)?.takeIf { it.isNotBlank() } ?: fail(400, "缺少参数$name")
    fun int(name: String): Int = need(name).toIntOrNull() ?: fail(400, "参数${name}有误")
    fun long(name: String): Long = need(name).toLongOrNull() ?: fail(400, "参数${name}有误")
    fun opt(name: String, default: Int) = arg(name)?.toIntOrNull() ?: default
    fun fail(status: Int, msg: String): Nothing = backend.fail(status, msg)
    fun account(id: String): Account? = s.tokens[id]?.let(backend::account)
    fun nickname(id: String) = account(id)?.nickname ?: ""
    fun nextId() = s.nextId++
}

private fun BackendStandIn.on(method: String, path: String, handler: Ctx.() -> Any?) = route(method, path) { call ->
    val s = state
    synchronized(s) {
        call.token?.let { s.tokens[account(it).id] = it }
        Ctx(this, s, call).handler()
    }
}

private fun <T> List<T>.page(num: Int, size: Int) = drop((num - 1).coerceAtLeast(0) * size.coerceAtLeast(0)).take(size.coerceAtLeast(0))
private fun now(): String = LocalDateTime.now().format(FORMAT)
private fun percent(part: Int, whole: Int) = if (whole == 0) "0.00" else String.format(Locale.ROOT, "%.2f", part * 100.0 / whole)

private fun Ctx.image(p: Prize) = "$url/static/prize/${p.id}.png"
private fun userJson(a: Account) = mapOf("id" to a.id, "userId" to a.id, "uid" to a.id, "nickname" to a.nickname, "name" to a.nickname,
    "zegoName" to a.nickname, "nowMoney" to a.coins.toString(), "avatar" to "", "hasSilencePermission" to a.hasSilencePermission, "role" to 0)
private fun Ctx.productInfo(p: Prize) = mapOf("id" to p.id, "createTime" to "2024-01-01 00:00:00", "image" to image(p), "sliderImage" to image(p),
    "storeName" to p.name, "storeInfo" to p.name, "keyword" to p.name, "cateId" to "1", "unitName" to "个", "description" to p.name,
    "codePath" to "", "price" to p.integral.toDouble(), "giveIntegral" to p.integral.toDouble(), "stock" to 99, "isShow" to 1)

/** The player of the game in play, else the user who last started a game in the room, by the calls the stand-in recorded (refused spins do not count). */
private fun Ctx.playerOf(room: String): String? = s.games[room]?.player ?: backend.calls.lastOrNull {
    it.path in PLAY_PATHS && it.token != null && it.arg("roomId") == room && (it.path != SPIN_PATH || it in s.spins)
}?.token?.let { backend.account(it).id }

// ---- Recharge ----

private fun priceWay(i: Int) = "${PRICES[i]}".let { p -> mapOf("id" to i + 1, "groupName" to "金币", "sort" to i, "status" to 1,
    "value" to mapOf("give_price" to p, "price" to p, "actualPrice" to p, "id" to i + 1, "sort" to i, "first_give_price" to "0", "status" to 1,
        "cardList" to emptyList<Any>())) }
private fun orderJson(o: Order) = mapOf("orderId" to o.id, "rechar_id" to o.option, "price" to "${o.price}")
private fun Ctx.price(option: String): Int = option.toIntOrNull()?.let { PRICES.getOrNull(it - 1) } ?: fail(400, "充值选项不存在")

/** Makes an order for the chosen option and returns its pay URL; opening the URL answers that the order is unpaid. */
private fun Ctx.order(channel: String): String {
    val price = price(need("rechar_id"))
    if (need("price").toDoubleOrNull() != price.toDouble()) fail(400, "订单金额与充值选项不符")
    val o = Order("${nextId()}", me.id, int("rechar_id"), price).also { s.orders[it.id] = it }
    backend.on("GET", "/pay/${o.id}") { pay(o) }
    return "$url/pay/${o.id}?amount=$price&channel=$channel"
}

private fun Ctx.pay(o: Order): Any = orderJson(o) + mapOf("paid" to o.paid, "nowMoney" to account(o.userId)?.coins)

// ---- Scratch card ----

/** The room's card while it has cells left, else a new one with the prize cells laid out at random. */
private fun Ctx.card(room: String): Card {
    s.cards[room]?.takeIf { c -> c.cells.any { it.user == null } }?.let { return it }
    val card = Card(nextId(), room, now()).also { s.cards[room] = it }
    val layout = CARD_LEVELS.zip(CARD_COUNTS).flatMap { (level, n) -> List(n) { level } } + List(CARD_CELLS - CARD_COUNTS.sum()) { null }
    layout.shuffled(Random(room.hashCode() + card.id)).forEachIndexed { i, level ->
        card.cells += Cell(nextId(), i, level?.first, level?.second, card).also { s.cells[it.id] = it }
    }
    return card
}

private fun Ctx.rewardCard(card: Card, page: Int): Map<String, Any?> {
    val cells = card.cells; val left = cells.count { it.user == null }; val won = cells.filter { it.prize != null }
    return mapOf("createTime" to card.time, "id" to card.id, "name" to "刮刮卡第${card.id}版", "cover" to "$url/static/card.png",
        "totalProduct" to won.size, "exchangeProduct" to won.count { it.user != null }, "roomId" to (card.roomId.toIntOrNull() ?: 0),
        "totalScratchableCells" to cells.size, "remainingScratchableCells" to left, "regretTotalNum" to cells.size - won.size,
        "regretExchangedNum" to cells.count { it.prize == null && it.user != null }, "adminAvatar" to admin,
        "productList" to cells.page(page, 1000).map { c -> val open = c.user != null
            mapOf("id" to c.id, "rewardNum" to c.index, "lastOrMiddleNum" to 0, "exchangeTime" to c.time, "exchangeUser" to c.user?.let(::userJson),
                "productInfo" to c.prize?.takeIf { open }?.let { productInfo(it) }, "rewardLevel" to c.level?.takeIf { open },
                "rewardLevelTxt" to c.level?.takeIf { open }?.let { "${it}赏" }) },
        "productLevelStatusList" to CARD_LEVELS.map { (level, p) -> val cs = cells.filter { it.level == level }
            mapOf("productInfo" to productInfo(p), "rewardLevel" to level, "guaranteedType" to 0, "totalCount" to cs.size, "difference" to 0,
                "exchangeCount" to cs.count { it.user != null }, "gainPercent" to percent(cs.count { it.user == null }, left)) } +
            mapOf("productInfo" to productInfo(LAST_PRIZE), "rewardLevel" to "LAST", "guaranteedType" to 0, "totalCount" to 1, "difference" to left,
                "exchangeCount" to (if (left == 0) 1 else 0), "rewardDict" to "LAST", "gainPercent" to "0.00"))
}

/** Opens a cell for the caller; the last cell of a card also wins the LAST prize. */
private fun Ctx.scratch(cell: Cell): Map<String, Any?> {
    if (cell.user != null) fail(400, "该位置已被刮开")
    cell.user = me; cell.time = now()
    val last = cell.card.cells.none { it.user == null }
    record(cell.card.roomId, cell.prize)
    if (last) record(cell.card.roomId, LAST_PRIZE)
    val prizes = listOf(cell.level to cell.prize) + (if (last) listOf("LAST" to LAST_PRIZE) else emptyList())
    return mapOf("adminAvatar" to admin, "tips" to "${me.nickname}刮开了${cell.index + 1}号",
        "dataList" to prizes.map { (level, p) ->
            mapOf("image" to (p?.let(::image) ?: ""), "rewardLevel" to (level ?: ""), "storeName" to (p?.name ?: "")) })
}

// ---- Wheel and custom numbers ----

private fun Ctx.numbers(room: String, user: String) = s.numbers["$room/$user"] ?: PRIZES.mapIndexed { i, p -> p.id to i + 1 }.toMap()
private fun Ctx.numbered(p: Prize, set: Map<Int, Int>) = mapOf("gainPercent" to "${p.percent}.00", "image" to image(p), "productId" to p.id,
    "sinnerNo" to "${set[p.id] ?: ""}", "storeName" to p.name, "subIntegral" to "${p.integral}", "guaranteedType" to (if (p.advanced) 1 else 0))

private fun Ctx.numberSet(room: String, user: String) = mapOf("editStatus" to (if (s.edited["$room/$user"] == LocalDate.now()) 0 else 1),
    "showPop" to (if ("$room/$user" in s.edited) 0 else 1), "showTip" to "",
    "spinnerProductList" to PRIZES.map { numbered(it, numbers(room, user)) })

private fun Ctx.editNumbers(room: String): Any? {
    val key = "$room/${me.id}"
    if (s.edited[key] == LocalDate.now()) fail(400, "当日已修改，不可修改！")
    val set = numbers(room, me.id).toMutableMap()
    (call.body?.getAsJsonArray("rewardSetList") ?: fail(400, "缺少参数rewardSetList")).map { it.asJsonObject }.forEach { e ->
        val id = e["rewardProductId"].asInt; val n = e["rewardPoint"].asInt
        if (PRIZES.none { it.id == id }) fail(400, "奖品${id}不存在")
        if (n !in 1..SLOTS) fail(400, "中奖号需在1-${SLOTS}之间")
        set[id] = n
    }
    if (set.values.toSet().size < set.size) fail(400, "中奖号不能重复")
    s.numbers[key] = set; s.edited[key] = LocalDate.now()
    s.history.getOrPut(key) { mutableListOf() }.add(0, now() to set)
    return null
}

/** Charges the spin, lands on a number from the request's power and time, and wins the prize holding it. */
private fun Ctx.spin(room: String): Map<String, Any?> {
    val user = me
    if (user.coins < SPIN_COST) fail(400, "金币不足")
    user.coins -= SPIN_COST
    s.spins += call
    val power = (arg("power") ?: arg("speed"))?.toIntOrNull() ?: 0
    val time = (arg("time") ?: arg("seconds"))?.toIntOrNull() ?: 0
    val number = Math.floorMod(power * 7 + time * 13, SLOTS) + 1
    val prize = numbers(room, user.id).entries.firstOrNull { it.value == number }?.let { e -> PRIZES.first { it.id == e.key } }
    record(room, prize)
    return mapOf("spinnerNo" to number, "productId" to prize?.id, "storeName" to prize?.name, "cost" to SPIN_COST, "nowMoney" to user.coins)
}

// ---- Parking ----

private fun Ctx.parkOfRoom(room: String): Park = s.parks.values.lastOrNull { it.roomId == room }
    ?: s.parks.values.lastOrNull { it.roomId == null }?.also { it.roomId = room }
    ?: Park(nextId(), room).also { s.parks[it.recordId] = it }

private fun Ctx.parkDetail(park: Park) = mapOf("carNum" to CAR_NUM, "parkRecordId" to park.recordId, "parkingNum" to park.spots.size,
    "rewardNum" to PARK_PRIZES.sumOf { it.second }, "roomId" to (park.roomId?.toIntOrNull() ?: 0), "selectList" to (1..CAR_NUM).map { pos ->
        park.spots[pos].let { id ->
            mapOf("position" to pos, "userId" to (id?.let(::intId) ?: 0), "nickName" to id?.let(::nickname), "avatar" to id?.let { "" }) } })

private fun Ctx.takeSpot(park: Park, position: Int): Map<String, Any?> {
    if (me.id in park.spots.values) fail(400, "您已占位")
    val spot = if (position == 0) (1..CAR_NUM).firstOrNull { it !in park.spots } ?: fail(400, "车位已满") else position
    if (spot !in 1..CAR_NUM) fail(400, "车位不存在")
    if (spot in park.spots) fail(400, "该车位已被占")
    park.spots[spot] = me.id
    return mapOf("selectPosition" to spot, "parkingNum" to park.spots.size)
}

/** ActivityParkDetailSelectItemResponse.userId is an Int, and 0 marks a free spot. */
private fun intId(id: String) = (id.toLong() % Int.MAX_VALUE).toInt().coerceAtLeast(1)

// ---- Link-mic ----

private fun Ctx.rtm(id: Long) = s.rtms.values.firstOrNull { it.id == id } ?: fail(404, "连麦记录不存在")
private fun Ctx.anchorOnly(r: Rtm) { if (r.anchor != me.id) fail(403, "仅玩家可操作") }
private fun Ctx.openRtm(room: String): Rtm {
    val r = s.rtms[room]?.takeIf { it.status == 1 } ?: fail(400, "玩家未开启连麦")
    if (s.rtmEnable[r.anchor] == 0) fail(400, "玩家已关闭连麦")
    return r
}

private fun Ctx.chatting(id: Long, user: String, micNo: Int, micStatus: Int) = mapOf("avatar" to "", "id" to id, "micNo" to micNo,
    "micStatus" to micStatus, "nickName" to nickname(user), "userId" to user.toLong(), "zegoUserId" to user)

private fun Ctx.rtmInfo(room: String): Map<String, Any?> {
    val r = s.rtms[room]; val id = me.id
    val seat = r?.seats?.values?.firstOrNull { it.user == id }
    return mapOf("id" to (r?.id ?: 0L), "status" to (r?.status ?: 0), "micRole" to (if ((r?.anchor ?: playerOf(room)) == id) 1 else 2),
        "micNo" to (seat?.micNo ?: 0), "applyStatus" to when { seat != null -> 1; r?.applies?.containsValue(id) == true -> 0; else -> 2 },
        "hasUnReadApply" to (if (r?.anchor == id && r.unread) 1 else 0), "rtmEnable" to (s.rtmEnable[id] ?: 1),
        "chattingList" to r?.seats.orEmpty().map { (applyId, st) -> chatting(applyId, st.user, st.micNo, st.micStatus) },
        "player" to r?.let { chatting(0, it.anchor, 0, it.anchorMic) })
}

/** Sends an "rtm" frame (RtmWsMessage: 1 new apply, 3 session changed, 4 apply audited, 5 kicked) to a user's WebSocket. */
private fun Ctx.pushRtm(user: String, type: Int, info: Map<String, Any?>) = s.tokens[user]?.let { token ->
    backend.push(token, roomFrame("rtm", 0, mapOf("type" to type, "msgInfo" to info)))
}

/** The session's seats changed: its anchor and seated users get type 3 with the seats, so their open sheets reload. */
private fun Ctx.pushSeats(r: Rtm) {
    val info = mapOf("id" to r.id, "status" to r.status, "player" to chatting(0, r.anchor, 0, r.anchorMic),
        "chattingList" to r.seats.map { (applyId, st) -> chatting(applyId, st.user, st.micNo, st.micStatus) })
    (listOf(r.anchor) + r.seats.values.map { it.user }).forEach { pushRtm(it, 3, info) }
}

private fun Ctx.startRtm(room: String): Map<String, Any> {
    playerOf(room)?.let { if (it != me.id) fail(403, "仅玩家可开启连麦") }
    val current = s.rtms[room]?.takeIf { it.status == 1 }
    if (current?.anchor == me.id) return mapOf("id" to current.id)
    current?.let(::endRtm)
    return Rtm(nextId().toLong(), room, me.id).also { s.rtms[room] = it }.let { mapOf("id" to it.id) }
}

private fun Ctx.endRtm(r: Rtm) {
    r.status = 2
    (r.seats.values.map { it.user } + r.applies.values).forEach { pushRtm(it, 3, mapOf("id" to r.id, "status" to 2)) }
    r.seats.clear(); r.applies.clear()
}

private fun Ctx.applyMic(r: Rtm): Map<String, Any> {
    val id = me.id
    if (r.anchor == id) fail(400, "玩家无需申请连麦")
    if (r.seats.values.any { it.user == id }) fail(400, "您已在麦上")
    if (id in r.applies.values) fail(400, "已申请，请等待玩家同意")
    val applyId = nextId().toLong()
    r.applies[applyId] = id; r.unread = true
    pushRtm(r.anchor, 1, mapOf("hasUnRead" to 1, "id" to r.id))
    return mapOf("id" to applyId)
}

/** status 1 seats the applicant on the lowest free mic (1-4), 2 refuses; either way the apply leaves the list. */
private fun Ctx.audit(applyId: Long, status: Int): Map<String, Any> {
    val r = s.rtms.values.firstOrNull { applyId in it.applies } ?: fail(404, "申请不存在")
    anchorOnly(r)
    if (status != 1 && status != 2) fail(400, "参数status有误")
    val user = r.applies.getValue(applyId)
    val micNo = if (status == 1) (1..4).firstOrNull { n -> r.seats.values.none { it.micNo == n } } ?: fail(400, "麦位已满") else 0
    r.applies.remove(applyId)
    if (status == 1) r.seats[applyId] = Seat(user, micNo)
    pushRtm(user, 4, mapOf("id" to r.id, "status" to r.status, "applyStatus" to (if (status == 1) 1 else 2), "micNo" to micNo))
    if (status == 1) pushSeats(r)
    return mapOf("micNo" to micNo)
}

private fun Ctx.kick(applyId: Long): Any? {
    val r = s.rtms.values.firstOrNull { applyId in it.seats } ?: fail(404, "该观众未在麦上")
    anchorOnly(r)
    pushRtm(r.seats.remove(applyId)!!.user, 5, mapOf("id" to r.id))
    pushSeats(r)
    return null
}

private fun Ctx.changeMic(r: Rtm, status: Int): Map<String, Int> {
    if (status != 0 && status != 1) fail(400, "参数micStatus有误")
    if (r.anchor == me.id) r.anchorMic = status
    else (r.seats.values.firstOrNull { it.user == me.id } ?: fail(400, "您未在麦上")).micStatus = status
    pushSeats(r)
    return mapOf("micStatus" to status)
}

private fun Ctx.quitMic(r: Rtm): Any? {
    val seated = r.seats.entries.firstOrNull { it.value.user == me.id }?.key
    val applied = r.applies.entries.firstOrNull { it.value == me.id }?.key
    if (seated == null && applied == null) fail(400, "您未在连麦中")
    seated?.let(r.seats::remove); applied?.let(r.applies::remove)
    if (seated != null) pushSeats(r)
    return null
}

// ---- Room info ----

private fun Ctx.records(room: String) = s.records.getOrPut(room) {
    MutableList(30) { i -> Win(nextId(), SEEDS[i % SEEDS.size], 90001L + i % SEEDS.size, PRIZES[i % PRIZES.size].takeIf { i % 3 != 0 },
        i % 5 + 1, LocalDateTime.now().minusHours(30L - i).format(FORMAT)) }
}

private fun Ctx.record(room: String, prize: Prize?) { records(room) += Win(nextId(), me.nickname, me.id.toLong(), prize, 1, now()) }

private fun Ctx.technologyRank(room: String) = records(room).filter { it.prize != null }.groupBy { it.uid }.values
    .sortedByDescending { it.size }.mapIndexed { i, rs -> mapOf("avatar" to "", "nickName" to rs.last().user, "uid" to rs[0].uid,
        "rank" to i + 1, "totalCount" to rs.size, "bestContent" to "${rs.minOf { it.claws }}") }

private fun Ctx.role(user: String, room: String?) = if (room != null && playerOf(room) == user) 1 else 0

private fun Ctx.userInfo(id: String, a: Account) = mapOf("role" to role(id, arg("roomId")), "vipLevel" to "V${1 + a.coins / 100}",
    "vipLevelIcon" to "$url/static/vip.png", "adminVipLevel" to "Lv${1 + a.coins / 500}", "adminVipLevelIcon" to "$url/static/admin_vip.png")

private fun Ctx.onlineUser(id: String, room: String?) = mapOf("avatar" to "", "nickName" to nickname(id), "userId" to id.toLong(),
    "role" to role(id, room), "vipLevel" to "V${1 + (account(id)?.coins ?: 0) / 100}", "vipLevelIcon" to "$url/static/vip.png",
    "adminVipLevel" to "", "adminVipLevelIcon" to "")

/** Everyone who has called the stand-in about this room (or match), in order of first call. */
private fun Ctx.onlineUsers(room: String?, match: String?): List<Map<String, Any?>> {
    if (room == null && match == null) fail(400, "缺少参数roomId")
    return backend.calls.filter { c -> c.token != null && (room != null && c.arg("roomId") == room || match != null && c.arg("matchId") == match) }
        .map { backend.account(it.token!!).id }.distinct().map { onlineUser(it, room) }
}

private fun Ctx.sendMsg(room: String, content: String): Map<String, String> {
    if (content.length > 100) fail(400, "消息太长")
    s.messages.getOrPut(room) { mutableListOf() } += RoomChat(me.id, me.nickname, content, arg("isPlayer") == "true")
    return mapOf("nickName" to me.nickname, "content" to content)
}

// ---- Claw machine ----

private fun Ctx.setup(room: String) = s.setups.getOrPut(room) { RoomSetup(room) }
private fun flag(on: Boolean) = if (on) 1 else 0
private fun Ctx.plays(room: String, user: String) = s.plays["$room/$user"] ?: 0
private fun Ctx.limitedToday(room: String, user: String) = setup(room).limited && s.wins["$room/$user"] == LocalDate.now()
private fun probability(set: RoomSetup, plays: Int) = if (set.powerCatch > 0) "${(plays * 100 / set.powerCatch).coerceAtMost(100)}%" else null
private fun Ctx.reward(p: Prize) = mapOf("productId" to "${p.id}", "productType" to "1", "productTitle" to p.name,
    "productTip" to "价值${p.integral}积分", "productCover" to image(p))
private fun Ctx.fragments(set: RoomSetup) = if (!set.fragments) null else FRAGMENTS.map { f -> mapOf("fragmentType" to f.type,
    "fragmentTitle" to f.title, "fragmentTip" to f.tip, "isFragment" to !f.whole, "productCover" to image(f.prize),
    "productId" to f.prize.id, "productTitle" to f.prize.name) }
private fun Ctx.parkDTO(room: String) = parkOfRoom(room).let { p -> mapOf("carType" to 1, "parkRecordId" to p.recordId,
    "parkingNum" to p.spots.size, "showParkInfo" to 1, "carNum" to CAR_NUM, "coin" to 10, "payCoin" to 0, "payCarCoin" to 0,
    "payCarNum" to 0, "parkEnable" to 1, "remainSeconds" to 0) }

/** A user in the room as the RTC service knows them: the name carries the avatar after "|||". */
private fun roomUser(a: Account) = userJson(a) + ("zegoName" to "${a.nickname}|||")

/** The game's player as the room shows it, with the avatar after "|||" in the name too. */
private fun Ctx.playerJson(id: String) = account(id)?.let { roomUser(it) + ("name" to "${it.nickname}|||") }

private fun Ctx.roomDetail(room: String): Map<String, Any?> {
    val set = setup(room); val user = me; val game = s.games[room]
    val mine = game?.player == user.id
    val status = when { game == null -> if (limitedToday(room, user.id)) 3 else 0; mine && game!!.result != null -> 2; else -> 1 }
    // Seconds left to play, or after a result to start again (the screen's 60-second continue window).
    val ends = game?.let { if (it.result == null) it.started + it.time * 1000L else it.decided + 60_000L }
    val remain = ends?.let { ((it - System.currentTimeMillis()) / 1000).toInt().coerceAtLeast(0) } ?: 0
    val tipsAccepted = s.protocols.any { it["userId"] == user.id && it["linkId"] == room && it["type"] in setOf("2", "4") }
    val dto = mapOf("streamId" to "room-$room", "rotate" to 0, "roomName" to set.name, "attachUrl" to "$url/static/room/$room.png",
        "powerCatch" to set.powerCatch, "playCount" to plays(room, user.id), "powerCatchRewardDTOList" to POWER_PRIZES.map { reward(it) },
        "pullStreamId" to "machine-$room", "fullViewPullStreamId" to "full-$room", "spinnerPullStreamId" to "spinner-$room",
        "opViewPullStreamId" to (if (set.opView) "opview-$room" else ""), "rewardCover" to "$url/static/reward.png",
        "cover" to "$url/static/room/$room.png", "payAmount" to "${set.price}", "clientLinkUrl" to "$url/kf/owner/$room", "cid" to "",
        "defaultClientLinkUrl" to "$url/kf/official", "defaultCid" to "kf-official", "isLimitRoom" to flag(set.limited),
        "grabResultTimeout" to set.resultTimeout, "fragmentCombineEnabled" to flag(set.fragments), "status" to status,
        "remainSeconds" to remain, "hasGameSeconds" to remain, "userNotice" to "每局${set.price}币", "productImage" to image(PRIZES[0]),
        "secondGrab" to "0", "roomType" to set.type, "isDiySpinner" to flag(set.diySpinner), "roomNo" to room,
        "isCollect" to flag("${user.id}/$room" in s.collects), "power" to 0, "isTechnology" to flag(set.technology),
        "isCallPut" to flag(set.callStaff), "isShowBarrage" to flag(set.barrage), "isShowRtm" to flag(set.linkMic),
        "powerCatchProbability" to probability(set, plays(room, user.id)))
    return mapOf("zegoTokenDTO" to mapOf("data" to "zego-$room-${user.id}", "userId" to user.id, "appId" to "0"), "roomDTO" to dto,
        "player" to game?.let { playerJson(it.player) }, "myRoom" to (call.token == BackendStandIn.ownerToken(room)), "userInfo" to roomUser(user),
        "entryData" to game?.takeIf { mine }?.entryData, "billId" to game?.takeIf { mine }?.billId,
        "roomParkDTO" to (if (set.parking) parkDTO(room) else null), "roomParkDTOList" to null, "chooseItems" to fragments(set),
        "protocol" to mapOf("dayContent" to set.dayTips, "detailFirstLink" to "$url/protocol/game", "simpleFirstContent" to "请阅读并同意游戏协议",
            "dayStatus" to (if (set.dayTips.isNotEmpty() && !tipsAccepted) 0 else 1)),
        "onlineUserList" to (s.viewers[room].orEmpty() + user.id).distinct().mapNotNull { account(it)?.let(::userJson) })
}

private fun Ctx.zegoToken(room: String) = mapOf("appId" to 0L, "data" to "zego-$room-${me.id}-${nextId()}", "userId" to me.id)

/** Charges the room's price and puts the caller on the machine; the player may start again once a result came. */
private fun Ctx.payStart(room: String): Map<String, Any?> {
    val set = setup(room); val user = me; val game = s.games[room]
    if (game != null && game.player != user.id) fail(400, "有人正在游戏，请稍候")
    if (game != null && game.result == null) fail(400, "游戏进行中")
    if (limitedToday(room, user.id)) fail(6001, "今日福利已获取")
    if (user.coins < set.price) fail(400, "娃娃币不足，请充值")
    user.coins -= set.price
    val count = plays(room, user.id) + 1
    s.plays["$room/${user.id}"] = count
    val bill = "bill-${nextId()}"
    val g = Game(room, user.id, bill, "entry-$bill", System.currentTimeMillis(), set.gameTime)
    s.games[room] = g; s.bills[bill] = g
    pushGameInfo(room)
    return mapOf("billId" to bill, "nowMoney" to "${user.coins}", "playCount" to count, "gameTime" to set.gameTime,
        "chooseItems" to fragments(set), "userProductId" to "${PRIZES[0].id}", "encrypted_result" to "", "entryData" to g.entryData,
        "powerCatchProbability" to probability(set, count), "roomParkDTO" to (if (set.parking) parkDTO(room) else null), "roomParkDTOList" to null)
}

/** Decides the game and sends its result (cmd 260) to the player. */
private fun Ctx.grab(g: Game) {
    if (g.player != me.id) fail(403, "不是你的游戏")
    if (g.result != null) fail(400, "本局已结束")
    val set = setup(g.room); val count = plays(g.room, g.player)
    val sure = set.powerCatch in 1..count
    val win = set.win ?: (sure || (g.x to g.y) == set.prizeSpot)
    g.result = if (win) 1 else 0; g.decided = System.currentTimeMillis()
    g.rewards = when { !win -> emptyList(); sure -> POWER_PRIZES; else -> listOf(PRIZES[0]) }
    if (win) { s.wins["${g.room}/${g.player}"] = LocalDate.now(); record(g.room, g.rewards[0]) }
    val result = roomFrame("room", 260, mapOf("result" to g.result, "catchType" to (if (sure && win) 2 else 1),
        "encrypted_result" to g.encrypted, "productImage" to image(PRIZES[0]), "playCount" to "$count",
        "powerCatchProbability" to probability(set, count), "powerCatchRewardDTOList" to g.rewards.map { reward(it) }))
    // The claw takes a moment to come up: the result follows the grab's answer.
    s.tokens[g.player]?.let { token -> CLAW.schedule({ backend.push(token, result) }, CLAW_MS, TimeUnit.MILLISECONDS) }
}

/** One choice after a win of the caller's (fragment or power-catch reward), checked by [check]. */
private fun Ctx.choose(encrypted: String, check: (Game) -> Unit): Any? {
    val g = s.bills.values.firstOrNull { it.encrypted == encrypted && it.player == me.id } ?: fail(404, "结果不存在")
    if (g.result != 1) fail(400, "未中奖")
    if (g.chosen) fail(400, "已选择")
    check(g)
    g.chosen = true
    return null
}

private fun Ctx.pushGameInfo(room: String) {
    val viewers = s.viewers[room].orEmpty()
    val info = roomFrame("room", 275, mapOf("total" to viewers.size, "player" to s.games[room]?.let { playerJson(it.player) },
        "onlineUserList" to viewers.mapNotNull { account(it)?.let(::userJson) }))
    viewers.forEach { id -> s.tokens[id]?.let { backend.push(it, info) } }
}

private fun Ctx.endGame(g: Game) {
    s.games.remove(g.room, g)
    pushGameInfo(g.room)
}

/** A room command from the WebSocket (WebSocketMessageHelper's frames); frames of other kinds are left alone. */
private fun BackendStandIn.answerFrame(token: String, text: String) {
    val frame = runCatching { gson.fromJson(text, JsonObject::class.java) }.getOrNull() ?: return
    val cmd = frame["cmd"]?.takeIf { it.isJsonPrimitive }?.asInt ?: return
    val room = frame["roomId"]?.takeIf { it.isJsonPrimitive }?.asString?.takeIf { it.isNotEmpty() } ?: return
    val s = state
    synchronized(s) {
        s.tokens[account(token).id] = token
        val ctx = Ctx(this, s, Call("WS", "/ws", emptyMap(), mapOf("authorization" to "Bearer $token"), frame))
        runCatching { ctx.roomCommand(cmd, room) }
    }
}

private fun Ctx.roomCommand(cmd: Int, room: String) {
    val game = s.games[room]?.takeIf { it.player == me.id }
    val inPlay = game?.takeIf { it.result == null && arg("entryData") == it.entryData }
    when (cmd) {
        50 -> { s.viewers.getOrPut(room) { linkedSetOf() }.add(me.id); pushGameInfo(room) }
        52 -> { s.viewers[room]?.remove(me.id); if (game != null) endGame(game) else pushGameInfo(room) }
        515 -> if (game?.result != null) endGame(game)
        in MOVES.keys -> inPlay?.let { g -> MOVES.getValue(cmd).let { (dx, dy) -> g.x += dx; g.y += dy } }
        532 -> inPlay?.let { grab(it) }
    }
}
