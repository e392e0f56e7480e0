/*
 * Declares the Retrofit service behind the app's HTTP calls. It covers user info, matches and
 * tickets, the rtm endpoints, room play, spinner rewards, recharge payments, the park activity and
 * the store map. Each method is a suspend function: Retrofit sends the request, suspends the
 * caller and resumes it with the decoded ApiResponse wrapper. It throws instead on network
 * failure, non-success HTTP status or a body the converter cannot read. Most POST calls take a
 * plain map as the body, so the keys and values the server expects are built by each caller and
 * are not checked here. The interface holds no state.
 */
package com.welrovia.wawaji.shared.data.http

import com.garlator.lib_base.data.bean.ApiResponse
import com.welrovia.wawaji.feature.pk.model.OnlineUser
import com.welrovia.wawaji.shared.data.bean.ActivityParkDetailResponse
import com.welrovia.wawaji.shared.data.bean.ActivityParkRewardResponse
import com.welrovia.wawaji.shared.data.bean.ActivityParkSelectPositionResponse
import com.welrovia.wawaji.shared.data.bean.AlipayResponse
import com.welrovia.wawaji.shared.data.bean.BillInfo
import com.welrovia.wawaji.shared.data.bean.CallEventResponse
import com.welrovia.wawaji.shared.data.bean.ConfigInfo
import com.welrovia.wawaji.shared.data.bean.EditHistoryGroup
import com.welrovia.wawaji.shared.data.bean.EndSupportToMeResponse
import com.welrovia.wawaji.shared.data.bean.GameConfig
import com.welrovia.wawaji.shared.data.bean.MatchConfigResponse
import com.welrovia.wawaji.shared.data.bean.MatchGiftItem
import com.welrovia.wawaji.shared.data.bean.MatchInfoResponse
import com.welrovia.wawaji.shared.data.bean.MatchSelectPositionResponse
import com.welrovia.wawaji.shared.data.bean.MySupportTicketResponse
import com.welrovia.wawaji.shared.data.bean.OssAssumeDto
import com.welrovia.wawaji.shared.data.bean.PkTicketRankListResponse
import com.welrovia.wawaji.shared.data.bean.PowerCatchSelectRewardRequest
import com.welrovia.wawaji.shared.data.bean.RechargeInfo
import com.welrovia.wawaji.shared.data.bean.RewardCardResponse
import com.welrovia.wawaji.shared.data.bean.RewardSetResponse
import com.welrovia.wawaji.shared.data.bean.RoomDetail
import com.welrovia.wawaji.shared.data.bean.RoomExcavatorEndResponse
import com.welrovia.wawaji.shared.data.bean.RoomRewardResponse
import com.welrovia.wawaji.shared.data.bean.RoomTechnologyRankResponse
import com.welrovia.wawaji.shared.data.bean.RoomUserInfoResponse
import com.welrovia.wawaji.shared.data.bean.RtmApplyUser
import com.welrovia.wawaji.shared.data.bean.RtmInfoResponse
import com.welrovia.wawaji.shared.data.bean.RtmStartResponse
import com.welrovia.wawaji.shared.data.bean.ScratchCardResult
import com.welrovia.wawaji.shared.data.bean.SpinnerProductResponse
import com.welrovia.wawaji.shared.data.bean.SpinnerRewardEditRequest
import com.welrovia.wawaji.shared.data.bean.SpinnerRewardEditResponse
import com.welrovia.wawaji.shared.data.bean.StoreMapClockInListResponse
import com.welrovia.wawaji.shared.data.bean.StoreMapClockInRequest
import com.welrovia.wawaji.shared.data.bean.StoreMapClockInResponse
import com.welrovia.wawaji.shared.data.bean.StoreMapClockInStatResponse
import com.welrovia.wawaji.shared.data.bean.StoreMapReceiveRewardRequest
import com.welrovia.wawaji.shared.data.bean.StoreMapReceiveRewardResponse
import com.welrovia.wawaji.shared.data.bean.StoreMapResponse
import com.welrovia.wawaji.shared.data.bean.StoreMapTipResponse
import com.welrovia.wawaji.shared.data.bean.TimerEndDialogResponse
import com.welrovia.wawaji.shared.data.bean.UpdateInfo
import com.welrovia.wawaji.shared.data.bean.User
import com.welrovia.wawaji.shared.data.bean.WechatPayResponse
import com.welrovia.wawaji.shared.data.bean.ZegoTokenResponse

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * Every path starts with a slash, so Retrofit resolves it against the host of the base URL and
 * drops any path the base URL itself carries.
 */
interface Api {
    @POST("/api/wawaji/protocol")
    suspend fun protocolAccepted(@Body request: Map<String, String>): ApiResponse<Any?>

    /**
     * Kotlin fills default arguments at the call site, so the query always carries login, as
     * login=true unless a caller passes false.
     */
    @GET("/api/userinfo")
    suspend fun getUserInfo(@Query("login") login: Boolean = true): ApiResponse<User>

    @GET("/api/wawaji/match/v2/getRewardSet")
    suspend fun getRewardSet(
        @Query("matchId") matchId: String,
        @Query("userId") userId: String
    ): ApiResponse<RewardSetResponse>

    @GET("/api/wawaji/match/v2/getConfig")
    suspend fun getMatchConfig(
        @Query("matchId") matchId: String
    ): ApiResponse<MatchConfigResponse>

    /**
     * noToken goes out as a number and isGoNext as the exact string the caller gives, e.g.
     * isGoNext="1", matchId="7", noToken=0 yields isGoNext=1&matchId=7&noToken=0.
     */
    @GET("/api/wawaji/match/v2/getMatchInfo")
    suspend fun getMatchInfo(
        @Query("isGoNext") isGoNext: String,
        @Query("matchId") matchId: String,
        @Query("noToken") noToken: Int
    ): ApiResponse<MatchInfoResponse>

    /**
     * matchGroupId is a Long here, while matchId is a String in the other match calls, so callers
     * convert to the type each endpoint declares.
     */
    @GET("/api/wawaji/match/v2/getRuleImg")
    suspend fun getMatchRuleImage(
        @Query("type") type: Int,
        @Query("matchGroupId") matchGroupId: Long
    ): ApiResponse<String>

    @GET("/api/wawaji/match/v3/endDialog")
    suspend fun getTimerEndDialog(
        @Query("matchId") matchId: String
    ): ApiResponse<TimerEndDialogResponse>

    /**
     * Retrofit omits a query parameter whose value is null, so with both defaults the request has
     * no query string, and passing only roomId sends just roomId.
     */
    @GET("/api/wawaji/match/v2/onlineUserList")
    suspend fun getOnlineUserList(
        @Query("matchId") matchId: String? = null,
        @Query("roomId") roomId: String? = null
    ): ApiResponse<List<OnlineUser>>

    @POST("/api/wawaji/match/v2/player/selectPosition")
    suspend fun selectMatchPosition(
        @Body request: Map<String, String>
    ): ApiResponse<MatchSelectPositionResponse>

    @POST("/api/wawaji/match/v2/player/setReward")
    suspend fun setRewardLayout(
        @Body request: Map<String, String>
    ): ApiResponse<Any?>

    @POST("/api/wawaji/match/v2/player/ready")
    suspend fun playerReady(
        @Body request: Map<String, String>
    ): ApiResponse<Any?>

    @POST("/api/wawaji/match/v3/guessCheck")
    suspend fun guessMatchTimeCheck(
        @Body request: Map<String, @JvmSuppressWildcards Any>
    ): ApiResponse<Any?>

    @POST("/api/wawaji/match/v3/guess")
    suspend fun guessMatchTime(
        @Body request: Map<String, @JvmSuppressWildcards Any>
    ): ApiResponse<Any?>

    @GET("/api/wawaji/match/ticket/rankList")
    suspend fun getMatchTicketRankList(
        @Query("matchId") matchId: String
    ): ApiResponse<PkTicketRankListResponse>

    /**
     * Takes no parameters, so the request identifies nothing by itself in its URL or body.
     */
    @GET("/api/wawaji/match/ticket/getMySupportTicket")
    suspend fun getMySupportTicket(): ApiResponse<MySupportTicketResponse>

    @GET("/api/wawaji/match/ticket/giftList")
    suspend fun getMatchGiftList(): ApiResponse<List<MatchGiftItem>>

    @POST("/api/wawaji/match/ticket/supportPlayerByGiftNew")
    suspend fun supportPlayerByGiftNew(
        @Body request: Map<String, String>
    ): ApiResponse<Any?>

    @GET("/api/wawaji/match/ticket/endSupportToMe")
    suspend fun endSupportToMe(
        @Query("matchId") matchId: String
    ): ApiResponse<EndSupportToMeResponse>

    @POST("/api/im/rtm/apply")
    suspend fun rtmApply(
        @Body request: Map<String, String>
    ): ApiResponse<Any?>

    /**
     * The record id is a Long query value, unlike the string-keyed map bodies the other rtm calls
     * post.
     */
    @GET("/api/im/rtm/applyList")
    suspend fun getRtmApplyList(
        @Query("rtmRecordId") rtmRecordId: Long
    ): ApiResponse<List<RtmApplyUser>>

    @POST("/api/im/rtm/applyAudit")
    suspend fun rtmApplyAudit(
        @Body request: Map<String, String>
    ): ApiResponse<Any?>

    @POST("/api/im/rtm/changeMic")
    suspend fun rtmChangeMic(
        @Body request: Map<String, String>
    ): ApiResponse<Any?>

    @POST("/api/im/rtm/end")
    suspend fun rtmEnd(
        @Body request: Map<String, String>
    ): ApiResponse<Any?>

    @POST("/api/im/rtm/start")
    suspend fun startRtm(
        @Body request: Map<String, String>
    ): ApiResponse<RtmStartResponse>

    @POST("/api/im/rtm/kickOut")
    suspend fun rtmKickOut(
        @Body request: Map<String, String>
    ): ApiResponse<Any?>

    @POST("/api/im/rtm/setRtmEnable")
    suspend fun rtmEnable(
        @Body request: Map<String, String>
    ): ApiResponse<Any?>

    /**
     * Returns Any? data, so the outcome is read from the ApiResponse wrapper rather than a typed
     * payload.
     */
    @GET("/api/im/rtm/checkPlayerRtmEnable")
    suspend fun checkPlayerRtmEnable(
        @Query("roomId") roomId: String
    ): ApiResponse<Any?>

    @GET("/api/im/rtm/info")
    suspend fun getRtmInfo(
        @Query("roomId") roomId: String
    ): ApiResponse<RtmInfoResponse>

    @GET("/api/wawaji/room/v3/spinnerProduct")
    suspend fun getSpinnerProduct(
        @Query("roomId") roomId: String
    ): ApiResponse<SpinnerProductResponse>

    /**
     * Returns a ScratchCardResult, unlike the match and park selectPosition calls, which each
     * return their own response type.
     */
    @POST("/api/wawaji/room/v3/selectPosition")
    suspend fun selectPosition(
        @Body request: Map<String, String>
    ): ApiResponse<ScratchCardResult>

    /**
     * Shares BillInfo as its result with startGame, though it posts to a different path.
     */
    @POST("/api/wawaji/room/v2/excavatorStart")
    suspend fun excavatorStart(
        @Body request: Map<String, String>
    ): ApiResponse<BillInfo>

    /**
     * Takes an Any-valued map, unlike excavatorStart's string map, so numeric or boolean fields
     * can be sent without converting them to text.
     */
    @POST("/api/wawaji/room/v2/excavatorEnd")
    suspend fun excavatorEnd(
        @Body request: Map<String, @JvmSuppressWildcards Any>
    ): ApiResponse<RoomExcavatorEndResponse>

    @GET("/api/system/config/checkForUpdate")
    suspend fun getVersionInfo(): ApiResponse<UpdateInfo>

    /**
     * page defaults to 1, so a call with only roomId asks for page=1.
     */
    @GET("/api/wawaji/room/getRewardCard")
    suspend fun getRewardCard(
        @Query("roomId") roomId: String,
        @Query("page") page: Int = 1,
    ): ApiResponse<RewardCardResponse>

    /**
     * With the defaults the query is pageNum=1&pageSize=3, so the first page holds three entries
     * unless the caller widens it.
     */
    @GET("/api/wawaji/room/getTechnologyList")
    suspend fun getTechnologyList(
        @Query("roomId") roomId: String,
        @Query("pageNum") pageNum: Int = 1,
        @Query("pageSize") pageSize: Int = 3
    ): ApiResponse<RoomTechnologyRankResponse>

    @POST("/api/im/rtm/quit")
    suspend fun rtmQuit(
        @Body request: Map<String, String>
    ): ApiResponse<Any?>


    /**
     * roomId is a Long in the spinner calls, a String in most room calls and an Int in
     * getRoomRewardList, so callers convert to the type each method declares.
     */
    @GET("/api/wawaji/spinner/reward/mySet")
    suspend fun getMySet(
        @Query("roomId") roomId: Long
    ): ApiResponse<SpinnerRewardEditResponse>

    @GET("/api/wawaji/spinner/reward/playerSet")
    suspend fun getPlayerSet(
        @Query("roomId") roomId: Long,
    ): ApiResponse<SpinnerRewardEditResponse>

    /**
     * The body is a typed object, so its field names come from how the converter serialises
     * SpinnerRewardEditRequest, not from map keys.
     */
    @POST("/api/wawaji/spinner/reward/edit")
    suspend fun editSpinnerReward(
        @Body request: SpinnerRewardEditRequest
    ): ApiResponse<Any?>

    /**
     * Pages start at 1 with 20 groups per page by default.
     */
    @GET("/api/wawaji/spinner/reward/editHistoryList")
    suspend fun getEditHistoryList(
        @Query("roomId") roomId: Long,
        @Query("pageNum") pageNum: Int = 1,
        @Query("pageSize") pageSize: Int = 20,
    ): ApiResponse<List<EditHistoryGroup>>

    /**
     * Paging uses a lastId and limit pair instead of a page number; a first call with defaults
     * sends lastId=0&limit=20&catType=0.
     */
    @GET("/api/wawaji/room/v2/rewardList")
    suspend fun getRoomRewardList(
        @Query("roomId") roomId: Int,
        @Query("lastId") lastId: Int = 0,
        @Query("limit") limit: Int = 20,
        @Query("catType") catType: Int = 0
    ): ApiResponse<List<RoomRewardResponse>>

    /**
     * matchId and roomId are nullable and left out of the query when null, so a call with only
     * userId sends userId alone.
     */
    @GET("/api/wawaji/room/v2/getUserInfo")
    suspend fun getRoomUserInfo(
        @Query("userId") userId: Long,
        @Query("matchId") matchId: Int? = null,
        @Query("roomId") roomId: Int? = null,
    ): ApiResponse<RoomUserInfoResponse>

    /**
     * Posts to the join path and returns the RoomDetail, so fetching the detail and joining the
     * room are one request.
     */
    @POST("/api/wawaji/room/v2/join")
    suspend fun getRoomDetail(
        @Body request: Map<String, String>): ApiResponse<RoomDetail>

    @POST("/api/wawaji/room/v2/refreshZegoToken")
    suspend fun refreshZegoToken(
        @Body request: Map<String, String>,
    ): ApiResponse<ZegoTokenResponse>

    /**
     * The data is a Boolean carried inside the wrapper.
     */
    @GET("/api/wawaji/room/catchLimitCheck")
    suspend fun catchLimitCheck(
        @Query("roomId") roomId: String,
    ): ApiResponse<Boolean>

    /**
     * Posts to the payStart path and returns the BillInfo for the game that begins.
     */
    @POST("/api/wawaji/room/v2/payStart")
    suspend fun startGame(
        @Body request: Map<String, String>
    ): ApiResponse<BillInfo>

    @POST("/api/wawaji/room/v2/downGrab")
    suspend fun downGrab(
        @Body request: Map<String, String>
    ): ApiResponse<Any?>

    @POST("/api/wawaji/room/v2/startSpinner")
    suspend fun startSpinner(
        @Body request: Map<String, String>
    ): ApiResponse<Any?>

    /**
     * CallEventResponse is nullable inside the wrapper, so the data may be null even when the call
     * succeeds and callers must handle that case.
     */
    @POST("/api/wawaji/room/v2/event")
    suspend fun callEvent(
        @Body request: Map<String, String>
    ): ApiResponse<CallEventResponse?>

    /**
     * Posts the map to the selectProduct path, whatever the method name suggests.
     */
    @POST("/api/wawaji/room/v2/selectProduct")
    suspend fun uploadRoomData(
        @Body request: Map<String, String>
    ): ApiResponse<Any?>

    @POST("/api/wawaji/room/saveSnapshot")
    suspend fun saveSnapshot(
        @Body request: Map<String, String>
    ): ApiResponse<Any?>

    @POST("/api/wawaji/room/getGameConfig")
    suspend fun getGameConfig(
        @Body request: Map<String, String>
    ): ApiResponse<GameConfig>

    /**
     * Uses an Any-valued map, like collectRoom, so values that are not strings can be posted as
     * they are.
     */
    @POST("/api/wawaji/room/collect/cancelRooms")
    suspend fun cancelCollectRoom(
        @Body request: Map<String, @JvmSuppressWildcards Any>
    ): ApiResponse<Any?>

    @POST("/api/wawaji/room/collect/collectRoom")
    suspend fun collectRoom(
        @Body request: Map<String, @JvmSuppressWildcards Any>
    ): ApiResponse<Any?>

    /**
     * The body is a typed PowerCatchSelectRewardRequest rather than a map.
     */
    @POST("/api/wawaji/room/v2/powerCatch/selectReward")
    suspend fun selectPowerCatchReward(
        @Body request: PowerCatchSelectRewardRequest
    ): ApiResponse<Any?>

    @GET("/api/recharge/index")
    suspend fun getRechargeInfo(): ApiResponse<RechargeInfo>

    /**
     * The query key is sent as recharId, exactly as written in the annotation.
     */
    @GET("/api/recharge/config")
    suspend fun getConfigInfo(
        @Query("recharId") recharId: String
    ): ApiResponse<ConfigInfo>

    /**
     * Returns WechatPayResponse, while alipayPay returns AlipayResponse, so each payment route has
     * its own result type.
     */
    @POST("/api/recharge/appWxPay")
    suspend fun wechatPay(
        @Body request: Map<String, String>
    ): ApiResponse<WechatPayResponse>

    @POST("/api/recharge/alipay")
    suspend fun alipayPay(
        @Body request: Map<String, String>
    ): ApiResponse<AlipayResponse>

    @POST("/api/app/recordAppLogin")
    suspend fun recordAppLogin(
        @Body request: Map<String, String>
    ): ApiResponse<Any?>

    @POST("/api/app/recordDeviceInfo")
    suspend fun recordDeviceInfo(
        @Body request: Map<String, String>
    ): ApiResponse<Any?>

    /**
     * Each map entry becomes one query parameter, e.g. mapOf("roomId" to "5") gives ?roomId=5, and
     * an empty map sends no query.
     */
    @GET("/api/activity/park/detail")
    suspend fun getParkDetail(
        @QueryMap request: Map<String, String>
    ): ApiResponse<ActivityParkDetailResponse>

    @GET("/api/activity/park/rewardList")
    suspend fun getParkRewardList(
        @Query("roomId") roomId: String
    ): ApiResponse<ActivityParkRewardResponse>

    @POST("/api/activity/park/selectPosition")
    suspend fun parkSelectPosition(
        @Body request: Map<String, String>
    ): ApiResponse<ActivityParkSelectPositionResponse>

    /**
     * Returns a list of OnlineUser, the same type getOnlineUserList returns.
     */
    @POST("/api/wawaji/room/v2/opView/enter")
    suspend fun enterOperationView(
        @Body request: Map<String, @JvmSuppressWildcards Any>
    ): ApiResponse<List<OnlineUser>>

    @POST("/api/wawaji/room/v2/opView/quit")
    suspend fun quitOperationView(
        @Body request: Map<String, @JvmSuppressWildcards Any>
    ): ApiResponse<Any?>

    @POST("/api/wawaji/room/v2/sendMsg")
    suspend fun sendMsg(
        @Body request: Map<String, @JvmSuppressWildcards String>
    ): ApiResponse<Any?>


    @GET("/api/storeMap/getTip")
    suspend fun getStoreMapTips(): ApiResponse<StoreMapTipResponse>

    /**
     * storeType defaults to 0, so a call with no argument still sends storeType=0.
     */
    @GET("/api/storeMap/list")
    suspend fun getStoreMapList(
        @Query("storeType") storeType: Int = 0,
    ): ApiResponse<List<StoreMapResponse>>

    /**
     * Takes the same storeType default as getStoreMapList.
     */
    @GET("/api/storeMap/clockStat")
    suspend fun getStoreMapClockInStat(
        @Query("storeType") storeType: Int = 0,
    ): ApiResponse<StoreMapClockInStatResponse>

    /**
     * lastId is a Long here, while getRoomRewardList uses an Int for the same role, so a first
     * page sends lastId=0&limit=20 with the storeMapId.
     */
    @GET("/api/storeMap/clockInList")
    suspend fun getStoreMapClockInList(
        @Query("storeMapId") storeMapId: Int,
        @Query("lastId") lastId: Long = 0,
        @Query("limit") limit: Int = 20,
    ): ApiResponse<StoreMapClockInListResponse>

    /**
     * The body is a typed StoreMapClockInRequest and the reply is a typed StoreMapClockInResponse.
     */
    @POST("/api/storeMap/clockIn")
    suspend fun publishStoreMapClockIn(
        @Body request: StoreMapClockInRequest,
    ): ApiResponse<StoreMapClockInResponse>

    /**
     * Takes no arguments and returns an OssAssumeDto.
     */
    @GET("/api/storeMap/getAssumeToken")
    suspend fun getStoreMapAssumeToken(): ApiResponse<OssAssumeDto>

    /**
     * Coordinates are sent as strings under the keys lat and lng, so the caller decides their
     * formatting, e.g. latitude "31.23" goes out as lat=31.23.
     */
    @GET("/api/storeMap/clockInCheck")
    suspend fun checkStoreMapClockIn(
        @Query("storeMapId") storeMapId: Int,
        @Query("lat") latitude: String,
        @Query("lng") longitude: String,
    ): ApiResponse<Any?>

    /**
     * Posts a typed StoreMapReceiveRewardRequest body and decodes a StoreMapReceiveRewardResponse.
     */
    @POST("/api/storeMap/receiveReward")
    suspend fun receiveStoreMapReward(
        @Body request: StoreMapReceiveRewardRequest,
    ): ApiResponse<StoreMapReceiveRewardResponse>

}
