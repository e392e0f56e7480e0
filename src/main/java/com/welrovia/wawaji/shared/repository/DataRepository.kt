/*
 * Routes every call of the Api interface to a Retrofit-built implementation of that same
 * interface, so callers share one singleton instead of building the service themselves. The
 * service is created on the first call to any method through RetrofitManager.getService and is
 * then reused by all of them, so whatever that factory depends on is first needed at that moment,
 * not when the object loads. Each override is a suspend function that forwards its arguments in
 * the same order and returns the service's ApiResponse as is, with no mapping, caching, retry or
 * error handling. Any exception from a service call therefore reaches the caller's coroutine
 * directly.
 */
package com.welrovia.wawaji.shared.repository

import com.garlator.lib_base.data.bean.ApiResponse
import com.garlator.lib_base.http.RetrofitManager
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
import com.welrovia.wawaji.shared.data.http.Api

/**
 * As an object implementing Api, this is one process-wide instance that can stand wherever an Api
 * is expected; any abstract member added to Api must be overridden here too, or this declaration
 * stops compiling.
 */
object DataRepository : Api {
    /**
     * lazy with no mode argument uses synchronized initialization, so concurrent first calls from
     * several coroutines still create only one service; the property is private, so other classes
     * reach the network only through the overrides below.
     */
    private val service: Api by lazy { RetrofitManager.getService(Api::class.java) }

    override suspend fun getStoreMapList(storeType: Int): ApiResponse<List<StoreMapResponse>> {
        // The explicit service receiver matters: calling getStoreMapList without it would resolve
        // to this override and recurse until the stack overflows, and the same holds for every
        // method below.
        return service.getStoreMapList(storeType)
    }

    override suspend fun getStoreMapClockInStat(storeType: Int): ApiResponse<StoreMapClockInStatResponse> {
        return service.getStoreMapClockInStat(storeType)
    }

    override suspend fun getStoreMapTips(): ApiResponse<StoreMapTipResponse> {
        return service.getStoreMapTips()
    }

    override suspend fun receiveStoreMapReward(
        request: StoreMapReceiveRewardRequest
    ): ApiResponse<StoreMapReceiveRewardResponse> {
        // The request object is handed over as is; the repository neither reads nor changes its
        // fields.
        return service.receiveStoreMapReward(request)
    }

    override suspend fun getStoreMapClockInList(
        storeMapId: Int,
        lastId: Long,
        limit: Int,
    ): ApiResponse<StoreMapClockInListResponse> {
        // No default is filled in for lastId or limit, so each caller picks the cursor and page
        // size; lastId is a Long here and is not narrowed on the way through.
        return service.getStoreMapClockInList(storeMapId, lastId, limit)
    }

    override suspend fun checkStoreMapClockIn(
        storeMapId: Int,
        latitude: String,
        longitude: String,
    ): ApiResponse<Any?> {
        // Coordinates arrive as Strings rather than numbers, so formatting and precision are
        // decided by the caller; with an Any? payload, callers get no typed body and judge the
        // outcome from the ApiResponse wrapper itself.
        return service.checkStoreMapClockIn(storeMapId, latitude, longitude)
    }

    override suspend fun getStoreMapAssumeToken(): ApiResponse<OssAssumeDto> {
        // The returned OssAssumeDto is not kept here, so every call makes a new service request.
        return service.getStoreMapAssumeToken()
    }

    override suspend fun publishStoreMapClockIn(
        request: StoreMapClockInRequest
    ): ApiResponse<StoreMapClockInResponse> {
        return service.publishStoreMapClockIn(request)
    }

    override suspend fun getRoomDetail(request: Map<String, String>): ApiResponse<RoomDetail> {
        // Map-based requests like this one are forwarded by reference with no copying or key
        // checks; the caller must put every field the service call needs into the map.
        return service.getRoomDetail(request)
    }

    override suspend fun collectRoom(request: Map<String, Any>): ApiResponse<Any?> {
        // collectRoom and cancelCollectRoom take Map<String, Any> rather than Map<String, String>,
        // so non-string values can be passed; they go through unchanged and any conversion is left
        // to the service call.
        return service.collectRoom(request)
    }

    override suspend fun cancelCollectRoom(request: Map<String, Any>): ApiResponse<Any?> {
        return service.cancelCollectRoom(request)
    }

    override suspend fun startGame(request: Map<String, String>): ApiResponse<BillInfo> {
        // startGame and excavatorStart both yield BillInfo; nothing here links a start to a later
        // excavatorEnd, so pairing them is up to the caller.
        return service.startGame(request)
    }

    override suspend fun excavatorStart(request: Map<String, String>): ApiResponse<BillInfo> {
        return service.excavatorStart(request)
    }

    override suspend fun excavatorEnd(request: Map<String, Any>): ApiResponse<RoomExcavatorEndResponse> {
        return service.excavatorEnd(request)
    }

    override suspend fun callEvent(request: Map<String, String>): ApiResponse<CallEventResponse?> {
        // Unlike most methods here, the payload type CallEventResponse? is nullable, so a returned
        // ApiResponse may carry no body object and callers must handle null.
        return service.callEvent(request)
    }

    override suspend fun downGrab(request: Map<String, String>): ApiResponse<Any?> {
        return service.downGrab(request)
    }

    override suspend fun selectPowerCatchReward(
        request: PowerCatchSelectRewardRequest
    ): ApiResponse<Any?> {
        return service.selectPowerCatchReward(request)
    }

    override suspend fun getRewardCard(roomId: String, page: Int): ApiResponse<RewardCardResponse> {
        // page is forwarded without bounds; no page arithmetic happens in the repository.
        return service.getRewardCard(roomId, page)
    }

    override suspend fun getGameConfig(request: Map<String, String>): ApiResponse<GameConfig> {
        return service.getGameConfig(request)
    }

    override suspend fun getUserInfo(login: Boolean): ApiResponse<User> {
        // The login flag is passed through unchanged; this class keeps no user state, so each call
        // goes to the service again.
        return service.getUserInfo(login)
    }

    override suspend fun getRoomUserInfo(
        userId: Long,
        matchId: Int?,
        roomId: Int?
    ): ApiResponse<RoomUserInfoResponse> {
        // matchId and roomId are nullable and are forwarded as null when absent; no default ids
        // are substituted.
        return service.getRoomUserInfo(userId, matchId, roomId)
    }

    override suspend fun getRoomRewardList(
        roomId: Int,
        lastId: Int,
        limit: Int,
        catType: Int,
    ): ApiResponse<List<RoomRewardResponse>> {
        // lastId is an Int here while getStoreMapClockInList uses a Long cursor; nothing converts
        // between the two.
        return service.getRoomRewardList(roomId, lastId, limit, catType)
    }

    override suspend fun getTechnologyList(
        roomId: String,
        pageNum: Int,
        pageSize: Int,
    ): ApiResponse<RoomTechnologyRankResponse> {
        // roomId is a String here but an Int in getRoomRewardList, so callers convert the id
        // before choosing the method.
        return service.getTechnologyList(roomId, pageNum, pageSize)
    }

    override suspend fun getRechargeInfo(): ApiResponse<RechargeInfo> {
        return service.getRechargeInfo()
    }

    override suspend fun wechatPay(request: Map<String, String>): ApiResponse<WechatPayResponse> {
        // Payment requests are forwarded unaltered: the repository adds no signing, amount checks
        // or retries, and a failing call surfaces to the caller once.
        return service.wechatPay(request)
    }

    override suspend fun alipayPay(request: Map<String, String>): ApiResponse<AlipayResponse> {
        // Same pass-through as wechatPay, but with the AlipayResponse payload type.
        return service.alipayPay(request)
    }

    override suspend fun uploadRoomData(request: Map<String, String>): ApiResponse<Any?> {
        return service.uploadRoomData(request)
    }
    override suspend fun getVersionInfo(): ApiResponse<UpdateInfo> {
        return service.getVersionInfo()
    }

    override suspend fun getConfigInfo(recharId: String): ApiResponse<ConfigInfo> {
        return service.getConfigInfo(recharId)
    }

    override suspend fun catchLimitCheck(roomId: String): ApiResponse<Boolean> {
        // The Boolean sits inside ApiResponse, so callers read it from the wrapper's payload
        // rather than from the return value directly.
        return service.catchLimitCheck(roomId)
    }

    override suspend fun saveSnapshot(request: Map<String, String>): ApiResponse<Any?> {
        return service.saveSnapshot(request)
    }

    override suspend fun selectPosition(request: Map<String, String>): ApiResponse<ScratchCardResult> {
        // selectPosition, selectMatchPosition and parkSelectPosition are separate service calls
        // with distinct response types, so the caller's choice of method fixes which payload it
        // gets.
        return service.selectPosition(request)
    }

    override suspend fun sendMsg(request: Map<String, String>): ApiResponse<Any?> {
        return service.sendMsg(request)
    }

    override suspend fun recordAppLogin(request: Map<String, String>): ApiResponse<Any?> {
        return service.recordAppLogin(request)
    }

    override suspend fun recordDeviceInfo(request: Map<String, String>): ApiResponse<Any?> {
        return service.recordDeviceInfo(request)
    }

    override suspend fun getSpinnerProduct(roomId: String): ApiResponse<SpinnerProductResponse> {
        return service.getSpinnerProduct(roomId)
    }

    override suspend fun startSpinner(request: Map<String, String>): ApiResponse<Any?> {
        return service.startSpinner(request)
    }

    override suspend fun refreshZegoToken(request: Map<String, String>): ApiResponse<ZegoTokenResponse> {
        // The refreshed token is returned but not stored here; keeping the newest token is left to
        // the caller.
        return service.refreshZegoToken(request)
    }

    override suspend fun enterOperationView(request: Map<String, Any>): ApiResponse<List<OnlineUser>> {
        // The result has the same List<OnlineUser> type as getOnlineUserList, so callers can feed
        // either into the same handling.
        return service.enterOperationView(request)
    }

    override suspend fun quitOperationView(request: Map<String, Any>): ApiResponse<Any?> {
        return service.quitOperationView(request)
    }

    /**
     * The arguments go through untouched, and noToken is passed as a plain Int with no range
     * check.
     */
    override suspend fun getMatchInfo(
        isGoNext: String,
        matchId: String,
        noToken: Int,
    ): ApiResponse<MatchInfoResponse> {
        return service.getMatchInfo(isGoNext, matchId, noToken)
    }

    override suspend fun getMatchGiftList(): ApiResponse<List<MatchGiftItem>> {
        return service.getMatchGiftList()
    }

    override suspend fun getMySupportTicket(): ApiResponse<MySupportTicketResponse> {
        return service.getMySupportTicket()
    }

    override suspend fun getMatchTicketRankList(matchId: String): ApiResponse<PkTicketRankListResponse> {
        return service.getMatchTicketRankList(matchId)
    }

    override suspend fun endSupportToMe(matchId: String): ApiResponse<EndSupportToMeResponse> {
        return service.endSupportToMe(matchId)
    }

    override suspend fun getTimerEndDialog(matchId: String): ApiResponse<TimerEndDialogResponse> {
        return service.getTimerEndDialog(matchId)
    }

    override suspend fun supportPlayerByGiftNew(request: Map<String, String>): ApiResponse<Any?> {
        return service.supportPlayerByGiftNew(request)
    }

    override suspend fun playerReady(request: Map<String, String>): ApiResponse<Any?> {
        return service.playerReady(request)
    }

    override suspend fun getMatchConfig(matchId: String): ApiResponse<MatchConfigResponse> {
        return service.getMatchConfig(matchId)
    }

    override suspend fun getMatchRuleImage(type: Int, matchGroupId: Long): ApiResponse<String> {
        // The payload is a plain String; the repository does not fetch or decode anything it
        // refers to.
        return service.getMatchRuleImage(type, matchGroupId)
    }

    override suspend fun getRewardSet(
        matchId: String,
        userId: String,
    ): ApiResponse<RewardSetResponse> {
        // Both ids are Strings and go through in the order matchId, userId; swapping them at a
        // call site would still compile because the types match.
        return service.getRewardSet(matchId, userId)
    }

    override suspend fun selectMatchPosition(request: Map<String, String>): ApiResponse<MatchSelectPositionResponse> {
        return service.selectMatchPosition(request)
    }

    override suspend fun setRewardLayout(request: Map<String, String>): ApiResponse<Any?> {
        return service.setRewardLayout(request)
    }

    override suspend fun guessMatchTime(request: Map<String, Any>): ApiResponse<Any?> {
        return service.guessMatchTime(request)
    }

    override suspend fun guessMatchTimeCheck(request: Map<String, Any>): ApiResponse<Any?> {
        return service.guessMatchTimeCheck(request)
    }

    override suspend fun getParkDetail(request: Map<String, String>): ApiResponse<ActivityParkDetailResponse> {
        return service.getParkDetail(request)
    }

    override suspend fun getParkRewardList(roomId: String): ApiResponse<ActivityParkRewardResponse> {
        return service.getParkRewardList(roomId)
    }

    override suspend fun parkSelectPosition(request: Map<String, String>): ApiResponse<ActivityParkSelectPositionResponse> {
        return service.parkSelectPosition(request)
    }

    override suspend fun getOnlineUserList(
        matchId: String?,
        roomId: String?,
    ): ApiResponse<List<OnlineUser>> {
        // Either id may be null and is forwarded as given; no fallback id is chosen here.
        return service.getOnlineUserList(matchId, roomId)
    }

    override suspend fun startRtm(request: Map<String, String>): ApiResponse<RtmStartResponse> {
        return service.startRtm(request)
    }

    override suspend fun getRtmInfo(roomId: String): ApiResponse<RtmInfoResponse> {
        return service.getRtmInfo(roomId)
    }

    override suspend fun checkPlayerRtmEnable(roomId: String): ApiResponse<Any?> {
        return service.checkPlayerRtmEnable(roomId)
    }

    override suspend fun getRtmApplyList(rtmRecordId: Long): ApiResponse<List<RtmApplyUser>> {
        // rtmRecordId is a Long, unlike the String roomId taken by getRtmInfo and
        // checkPlayerRtmEnable.
        return service.getRtmApplyList(rtmRecordId)
    }

    override suspend fun rtmApplyAudit(request: Map<String, String>): ApiResponse<Any?> {
        return service.rtmApplyAudit(request)
    }

    override suspend fun rtmChangeMic(request: Map<String, String>): ApiResponse<Any?> {
        return service.rtmChangeMic(request)
    }

    override suspend fun rtmApply(request: Map<String, String>): ApiResponse<Any?> {
        return service.rtmApply(request)
    }

    override suspend fun rtmQuit(request: Map<String, String>): ApiResponse<Any?> {
        return service.rtmQuit(request)
    }

    override suspend fun rtmEnd(request: Map<String, String>): ApiResponse<Any?> {
        return service.rtmEnd(request)
    }

    override suspend fun rtmKickOut(request: Map<String, String>): ApiResponse<Any?> {
        return service.rtmKickOut(request)
    }

    override suspend fun rtmEnable(request: Map<String, String>): ApiResponse<Any?> {
        return service.rtmEnable(request)
    }

    override suspend fun protocolAccepted(request: Map<String, String>): ApiResponse<Any?> {
        return service.protocolAccepted(request)
    }

    override suspend fun getMySet(roomId: Long): ApiResponse<SpinnerRewardEditResponse> {
        // getMySet and getPlayerSet take the same Long roomId and return the same
        // SpinnerRewardEditResponse type; only the service method called differs, so mixing them
        // up still compiles.
        return service.getMySet(roomId)
    }

    override suspend fun getPlayerSet(roomId: Long): ApiResponse<SpinnerRewardEditResponse> {
        return service.getPlayerSet(roomId)
    }

    /**
     * The request object is forwarded untouched and the Any? payload gives callers no typed body.
     */
    override suspend fun editSpinnerReward(request: SpinnerRewardEditRequest): ApiResponse<Any?> {
        return service.editSpinnerReward(request)
    }

    override suspend fun getEditHistoryList(
        roomId: Long,
        pageNum: Int,
        pageSize: Int,
    ): ApiResponse<List<EditHistoryGroup>> {
        // pageNum and pageSize go through unchecked, and the return type is a bare list with no
        // paging wrapper around it.
        return service.getEditHistoryList(roomId, pageNum, pageSize)
    }

}
