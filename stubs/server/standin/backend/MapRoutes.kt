/*
 * Part of the backend stand-in (BackendStandIn): the store map's paths (/api/storeMap/...), in
 * the JSON shapes their beans parse, and the OSS bucket that the check-in photos go to. The stores
 * are a fixed list across provinces, cities and districts; their score and count come from the
 * reviews (a few seeded, the rest posted by clockIn). Per stand-in it keeps the reviews, each
 * user's checked-in stores with the reward still waiting, and the STS credentials handed out.
 * getAssumeToken names as its host the bucket endpoint: a second plain HTTP server on 127.0.0.1,
 * started with the first credential, that takes a PUT signed with a credential handed out (OSS
 * header signature, path-style /bucket/key) and serves the stored object back at host/key.
 * clockIn takes photos only as URLs of objects stored there.
 */
package standin.backend

import com.google.gson.JsonArray
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.security.MessageDigest
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Base64
import java.util.Locale
import java.util.UUID
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt
import standin.backend.BackendStandIn.Account
import standin.backend.BackendStandIn.Call

/** One store on the map. type: 1 professional, 2 entertainment, 3 exchange. */
internal class MapStoreSeed(val id: Int, val name: String, val province: String, val city: String,
    val district: String, val address: String, val lat: Double, val lng: Double, val type: Int)

internal val MAP_STORES = listOf(
    MapStoreSeed(1, "朝阳大悦城抓娃娃", "北京市", "北京市", "朝阳区", "朝阳北路101号", 39.924211, 116.518341, 1),
    MapStoreSeed(2, "三里屯娃娃机乐园", "北京市", "北京市", "朝阳区", "三里屯路19号", 39.933512, 116.455123, 2),
    MapStoreSeed(3, "中关村夹换店", "北京市", "北京市", "海淀区", "中关村大街15号", 39.983712, 116.316498, 3),
    MapStoreSeed(4, "陆家嘴娃娃机店", "上海市", "上海市", "浦东新区", "陆家嘴环路1000号", 31.235312, 121.505512, 1),
    MapStoreSeed(5, "世纪公园夹换店", "上海市", "上海市", "浦东新区", "锦绣路1001号", 31.216312, 121.551612, 3),
    MapStoreSeed(6, "徐家汇抓娃娃", "上海市", "上海市", "徐汇区", "虹桥路1号", 31.195212, 121.437312, 2),
    MapStoreSeed(7, "天河城娃娃机", "广东省", "广州市", "天河区", "天河路208号", 23.132512, 113.327012, 2),
    MapStoreSeed(8, "南山海岸城夹娃娃", "广东省", "深圳市", "南山区", "文心五路33号", 22.517612, 113.936112, 1),
    MapStoreSeed(9, "湖滨银泰娃娃机", "浙江省", "杭州市", "上城区", "延安路258号", 30.252012, 120.168012, 2),
    MapStoreSeed(10, "滨江星光夹换店", "浙江省", "杭州市", "滨江区", "江南大道228号", 30.208512, 120.210012, 3),
)

/** A clock-in is accepted within this distance of the store. */
internal const val CHECK_IN_RANGE_METERS = 1000.0

/** Coins a store's check-in reward gives, once per user and store. */
internal const val CHECK_IN_REWARD_COINS = 10

private const val BUCKET = "wawaji-check-in"

private class Review(val id: Long, val storeId: Int, val nickname: String, val content: String, val score: Double,
    val images: List<String>, val time: String)

private class MapState {
    var nextId = 1000L
    val reviews = mutableListOf<Review>()                     // oldest first
    val rewards = HashMap<String, MutableMap<Int, Boolean>>() // account id -> store id -> reward waiting
    val credentials = HashMap<String, Pair<String, String>>() // access key id -> (secret, security token)
    val objects = ConcurrentHashMap<String, ByteArray>()      // object key -> bytes
    var oss: HttpServer? = null
}

private val mapStates = WeakHashMap<BackendStandIn, MapState>()
private val BackendStandIn.mapState: MapState get() = synchronized(mapStates) { mapStates.getOrPut(this) { seeded() } }
private val TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
private val SEED_USERS = listOf("抓抓乐", "娃娃控", "幸运星", "夹子王", "小确幸")

private fun BackendStandIn.seeded() = MapState().apply {
    // Twelve reviews on the first store (more than one page of ten), two on the fourth.
    (1..12).forEach { n -> reviews += Review(nextId++, 1, SEED_USERS[n % 5], "第${n}次来，娃娃很多，机台爪力稳定。", (3 + n % 3).toDouble(),
        if (n % 4 == 0) listOf("$url/static/review/$n-1.jpg", "$url/static/review/$n-2.jpg") else emptyList(),
        "2024-05-${"%02d".format(n)} 12:00:00") }
    reviews += Review(nextId++, 4, SEED_USERS[0], "店面宽敞，兑换方便。", 5.0, emptyList(), "2024-06-01 10:00:00")
    reviews += Review(nextId++, 4, SEED_USERS[1], "周末人有点多。", 4.0, emptyList(), "2024-06-02 10:00:00")
}

private class MapCtx(val backend: BackendStandIn, val s: MapState, val call: Call) {
    val me: Account get() = backend.user(call)
    fun arg(name: String): String? = call.arg(name)
    fun need(name: String): String = arg(name)?.takeIf { it.isNotBlank() } ?: backend.fail(400, "缺少参数$name")
    fun int(name: String): Int = need(name).toIntOrNull() ?: backend.fail(400, "参数${name}有误")
    fun double(name: String): Double = need(name).toDoubleOrNull() ?: backend.fail(400, "参数${name}有误")
    fun store(): MapStoreSeed = MAP_STORES.find { it.id == int("storeMapId") } ?: backend.fail(404, "门店不存在")
    fun ofType(): List<MapStoreSeed> = (arg("storeType")?.toIntOrNull() ?: 0).let { t -> MAP_STORES.filter { t == 0 || it.type == t } }
    fun logo(store: MapStoreSeed) = "${backend.url}/static/store/${store.id}.png"
}

private fun BackendStandIn.onMap(method: String, path: String, handler: MapCtx.() -> Any?) = route(method, path) { call ->
    val s = mapState
    synchronized(s) { MapCtx(this, s, call).handler() }
}

internal fun BackendStandIn.mapRoutes() {
    onMap("GET", "/api/storeMap/list") { ofType().map { storeJson(it) } }
    onMap("GET", "/api/storeMap/getTip") { mapOf("clockInTip" to "门店评分为玩家到店打卡评分的平均值。",
        "receiveRewardTip" to "到店打卡后可领取该门店的金币奖励，每家门店可领取一次。") }
    onMap("GET", "/api/storeMap/clockInList") {
        val store = store(); val lastId = arg("lastId")?.toLongOrNull() ?: 0L; val limit = arg("limit")?.toIntOrNull() ?: 20
        mapOf("clockInList" to s.reviews.filter { it.storeId == store.id && (lastId <= 0 || it.id < lastId) }
            .sortedByDescending { it.id }.take(limit).map(::reviewJson), "storeMapInfo" to storeJson(store))
    }
    onMap("GET", "/api/storeMap/clockInCheck") { inRange(store()); null }
    onMap("GET", "/api/storeMap/getAssumeToken") { assumeToken() }
    onMap("POST", "/api/storeMap/clockIn") { clockIn() }
    onMap("GET", "/api/storeMap/clockStat") { clockStat(ofType()) }
    onMap("POST", "/api/storeMap/receiveReward") { receiveReward() }
}

/** Records a clock-in by this token's user at the store, as an earlier visit would have. */
internal fun BackendStandIn.mapCheckIn(token: String, storeId: Int, score: Double = 5.0, content: String = "来过了") {
    val user = account(token)
    mapState.let { s -> synchronized(s) { s.record(user, storeId, score, content, emptyList()) } }
}

/** The objects uploaded to the stand-in's OSS bucket, by object key. */
internal fun BackendStandIn.ossObjects(): Map<String, ByteArray> = mapState.objects

private fun MapState.record(user: Account, storeId: Int, score: Double, content: String, images: List<String>) {
    reviews += Review(nextId++, storeId, user.nickname, content, score, images, LocalDateTime.now().format(TIME))
    rewards.getOrPut(user.id) { mutableMapOf() }.putIfAbsent(storeId, true)
}

private fun MapCtx.storeJson(store: MapStoreSeed): Map<String, Any?> {
    val scores = s.reviews.filter { it.storeId == store.id }.map { it.score }
    return mapOf("id" to store.id, "storeName" to store.name, "address" to store.address, "provinceName" to store.province,
        "cityName" to store.city, "areaName" to store.district, "lat" to "%.6f".format(Locale.ROOT, store.lat),
        "lng" to "%.6f".format(Locale.ROOT, store.lng), "storeType" to store.type, "storeLogo" to logo(store),
        "clockInNum" to scores.size, "score" to if (scores.isEmpty()) 0.0 else Math.round(scores.average() * 10) / 10.0)
}

private fun reviewJson(r: Review) = mapOf("storeMapClockInId" to r.id, "storeMapId" to r.storeId, "nickName" to r.nickname,
    "avatar" to "", "content" to r.content, "score" to r.score, "imgUrls" to r.images, "createTime" to r.time)

private fun MapCtx.inRange(store: MapStoreSeed) {
    val lat = double("lat"); val lng = double("lng")
    val dLat = Math.toRadians(store.lat - lat); val dLng = Math.toRadians(store.lng - lng)
    val h = sin(dLat / 2).pow(2) + cos(Math.toRadians(lat)) * cos(Math.toRadians(store.lat)) * sin(dLng / 2).pow(2)
    if (2 * 6_371_000.0 * asin(sqrt(h)) > CHECK_IN_RANGE_METERS) backend.fail(400, "不在门店打卡范围内")
}

private fun MapCtx.assumeToken(): Map<String, Any?> {
    val host = ossHost()
    val keyId = "STS.${UUID.randomUUID().toString().replace("-", "").take(16)}"
    val credential = UUID.randomUUID().toString() to UUID.randomUUID().toString()
    s.credentials[keyId] = credential
    return mapOf("accessKeyId" to keyId, "accessSecret" to credential.first, "stsToken" to credential.second,
        "bucket" to BUCKET, "region" to "oss-cn-hangzhou", "host" to host, "fileNamePre" to "storeMap/clockIn/${me.id}")
}

private fun MapCtx.clockIn(): Map<String, Any?> {
    val store = store()
    val score = double("score").takeIf { it in 1.0..5.0 } ?: backend.fail(400, "请选择评分")
    val content = need("content").trim().ifEmpty { backend.fail(400, "请填写打卡内容") }
    inRange(store)
    val host = s.oss?.let { "http://127.0.0.1:${it.address.port}/" }
    val images = (call.body?.get("imgUrlList") as? JsonArray)?.map { it.asString }.orEmpty()
    if (images.any { host == null || !it.startsWith(host) || !s.objects.containsKey(it.removePrefix(host)) }) backend.fail(400, "图片未上传")
    s.record(me, store.id, score, content, images)
    return mapOf("msg" to "打卡成功")
}

private fun MapCtx.clockStat(stores: List<MapStoreSeed>): Map<String, Any?> {
    val mine = s.rewards[me.id].orEmpty()
    fun card(st: MapStoreSeed) = mapOf("id" to st.id, "storeName" to st.name, "storeType" to st.type, "cityInfo" to st.city,
        "storeLogo" to logo(st), "hadWaitReceiveReward" to if (mine[st.id] == true) 1 else 0)
    val (had, wait) = stores.partition { it.id in mine }
    return mapOf("storeTotal" to stores.size, "clockInNum" to had.size, "hadClockInStoreList" to had.map(::card),
        "waitClockInStoreList" to wait.map(::card), "hadWaitReceiveReward" to if (had.any { mine[it.id] == true }) 1 else 0)
}

private fun MapCtx.receiveReward(): Map<String, Any?> {
    val store = store()
    if (arg("aliToken").isNullOrBlank()) backend.fail(400, "设备校验失败")
    val mine = s.rewards[me.id]
    when (mine?.get(store.id)) {
        null -> backend.fail(400, "请先到店打卡")
        false -> backend.fail(400, "奖励已领取")
        true -> mine[store.id] = false
    }
    me.coins += CHECK_IN_REWARD_COINS
    return mapOf("receiveCoinNum" to CHECK_IN_REWARD_COINS)
}

/** The bucket endpoint's address, its server started on first use. */
private fun MapCtx.ossHost(): String {
    val server = s.oss ?: HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).also { server ->
        server.createContext("/") { exchange -> ossAnswer(s, exchange) }
        server.start()
        s.oss = server
    }
    return "http://127.0.0.1:${server.address.port}"
}

private fun ossAnswer(s: MapState, exchange: HttpExchange) {
    val path = exchange.requestURI.path.removePrefix("/")
    val body = exchange.requestBody.readBytes()
    val (status, bytes) = when (exchange.requestMethod) {
        "PUT" -> {
            val key = path.removePrefix("$BUCKET/")
            if (!path.startsWith("$BUCKET/") || key.isEmpty()) 404 to ossError("NoSuchBucket")
            else if (!signedByIssued(s, exchange, "/$path")) 403 to ossError("SignatureDoesNotMatch")
            else {
                // A Content-MD5 header is only signed and never checked against the body, unlike
                // OSS, which refuses an upload whose body does not match it.
                s.objects[key] = body
                val md5 = MessageDigest.getInstance("MD5").digest(body).joinToString("") { "%02X".format(it) }
                exchange.responseHeaders.add("ETag", "\"$md5\"")
                200 to ByteArray(0)
            }
        }
        "GET" -> s.objects[path]?.let { 200 to it } ?: (404 to ossError("NoSuchKey"))
        else -> 405 to ossError("MethodNotAllowed")
    }
    exchange.responseHeaders.add("x-oss-request-id", UUID.randomUUID().toString())
    exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
    exchange.responseBody.use { it.write(bytes) }
}

/** OSS header signature: "OSS keyId:base64(HMAC-SHA1(secret, string to sign))", with the STS token. */
private fun signedByIssued(s: MapState, exchange: HttpExchange, resource: String): Boolean {
    val headers = exchange.requestHeaders
    val auth = headers.getFirst("Authorization")?.removePrefix("OSS ") ?: return false
    // Credentials stay valid for as long as they are kept here, with no expiry time, unlike STS
    // credentials, which expire.
    val (secret, token) = synchronized(s) { s.credentials[auth.substringBefore(':')] } ?: return false
    if (headers.getFirst("x-oss-security-token") != token) return false
    val ossHeaders = headers.entries.filter { it.key.lowercase().startsWith("x-oss-") }
        .map { it.key.lowercase() to it.value.first() }.sortedBy { it.first }.joinToString("") { "${it.first}:${it.second}\n" }
    // Date is only signed here and never compared with the clock, unlike OSS, which rejects a
    // request whose Date is more than about 15 minutes off the server's time.
    val toSign = listOf("PUT", headers.getFirst("Content-MD5").orEmpty(), headers.getFirst("Content-Type").orEmpty(),
        headers.getFirst("Date").orEmpty()).joinToString("\n") + "\n" + ossHeaders + resource
    val mac = Mac.getInstance("HmacSHA1").apply { init(SecretKeySpec(secret.toByteArray(), "HmacSHA1")) }
    return auth.substringAfter(':') == Base64.getEncoder().encodeToString(mac.doFinal(toSign.toByteArray()))
}

private fun ossError(code: String) =
    "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>$code</Code><Message>$code</Message></Error>".toByteArray()
