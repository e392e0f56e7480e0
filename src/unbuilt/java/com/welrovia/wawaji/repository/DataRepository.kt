/*
 * Exposes the remote Api as a single internal object that callers can use wherever an Api is
 * expected. Every override passes its arguments unchanged to a Retrofit service obtained from
 * RetrofitManager and returns that service's ApiResponse as-is. Nothing here caches, retries or
 * maps results, and any exception thrown by the service call reaches the caller's coroutine.
 */
package com.welrovia.wawaji.repository

import com.garlator.lib_base.data.bean.ApiResponse
import com.garlator.lib_base.http.RetrofitManager
import com.welrovia.wawaji.data.bean.AlipayResponse
import com.welrovia.wawaji.data.bean.BillInfo
import com.welrovia.wawaji.data.bean.ConfigInfo
import com.welrovia.wawaji.data.bean.GameConfig
import com.welrovia.wawaji.data.bean.LuckyUser
import com.welrovia.wawaji.data.bean.RechargeInfo
import com.welrovia.wawaji.data.bean.RewardCardResponse
import com.welrovia.wawaji.data.bean.RoomDetail
import com.welrovia.wawaji.data.bean.ScratchCardResult
import com.welrovia.wawaji.data.bean.UpdateInfo
import com.welrovia.wawaji.data.bean.User
import com.welrovia.wawaji.data.bean.WechatPayResponse
import com.welrovia.wawaji.data.http.Api

/**
 * Silences the IDE inspection that reports parameters always receiving the same argument value; it
 * has no effect at run time.
 */
@Suppress("SameParameterValue")
internal object DataRepository : Api {

    /**
     * Built on the first call that touches it. Kotlin's default lazy is synchronized, so
     * concurrent first calls still create one service, which all later calls share.
     */
    private val service: Api by lazy {
        RetrofitManager.getService(Api::class.java)
    }

    /**
     * Like the other map-based calls, the request map is sent untouched; which keys it must hold
     * is settled by callers and the Api declaration, not here.
     */
    override suspend fun getRoomDetail(request: Map<String, String>): ApiResponse<RoomDetail> {
        return service.getRoomDetail(request)
    }

    override suspend fun startGame(request: Map<String, String>): ApiResponse<BillInfo> {
        return service.startGame(request)
    }

    override suspend fun callEvent(request: Map<String, String>): ApiResponse<Any> {
        return service.callEvent(request)
    }

    override suspend fun downGrab(request: Map<String, String>): ApiResponse<Any> {
        return service.downGrab(request)
    }

    /**
     * Named arguments keep roomId and page matched to the service parameters of the same names.
     */
    override suspend fun getRewardCard(
        roomId: String,
        page: Int,
    ): ApiResponse<RewardCardResponse> {
        return service.getRewardCard(roomId = roomId, page = page)
    }

    override suspend fun getGameConfig(request: Map<String, String>): ApiResponse<GameConfig> {
        return service.getGameConfig(request)
    }

    override suspend fun getUserInfo(login: Boolean): ApiResponse<User> {
        return service.getUserInfo(login)
    }

    override suspend fun getLuckyList(roomId: String, page: Int, size: Int): ApiResponse<List<LuckyUser>> {
        return service.getLuckyList(roomId, page, size)
    }

    override suspend fun getRechargeInfo(): ApiResponse<RechargeInfo> {
        return service.getRechargeInfo()
    }

    override suspend fun wechatPay(request: Map<String, String>): ApiResponse<WechatPayResponse> {
        return service.wechatPay(request)
    }

    override suspend fun alipayPay(request: Map<String, String>): ApiResponse<AlipayResponse> {
        return service.alipayPay(request)
    }

    override suspend fun uploadRoomData(request: Map<String, String>): ApiResponse<Any> {
        return service.uploadRoomData(request)
    }

    override suspend fun getVersionInfo(): ApiResponse<UpdateInfo> {
        return service.getVersionInfo()
    }

    override suspend fun getConfigInfo(): ApiResponse<ConfigInfo> {
        return service.getConfigInfo()
    }

    /**
     * The Boolean result arrives wrapped in ApiResponse; any check of its value happens in the
     * caller.
     */
    override suspend fun catchLimitCheck(roomId: String): ApiResponse<Boolean> {
        return service.catchLimitCheck(roomId)
    }

    override suspend fun saveSnapshot(request: Map<String, String>): ApiResponse<Any> {
        return service.saveSnapshot(request)
    }

    override suspend fun selectPosition(request: Map<String, String>): ApiResponse<List<ScratchCardResult>> {
        return service.selectPosition(request)
    }

    override suspend fun sendMsg(request: Map<String, String>): ApiResponse<Any> {
        return service.sendMsg(request)
    }

    override suspend fun recordAppLogin(request: Map<String, String>): ApiResponse<Any> {
        return service.recordAppLogin(request)
    }

}
