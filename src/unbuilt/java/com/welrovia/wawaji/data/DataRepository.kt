/*
 * Singleton that fulfils the Api interface by forwarding each suspend call, arguments unchanged,
 * to a Retrofit service built by RetrofitManager on first use. Callers get the service's
 * ApiResponse wrapper as returned, and any exception thrown by the call reaches them unhandled. No
 * caching, retry or state is kept beyond the single service instance.
 */
package com.welrovia.wawaji.data

import com.garlator.lib_base.data.bean.ApiResponse
import com.garlator.lib_base.http.RetrofitManager
import com.welrovia.wawaji.data.bean.AlipayResponse
import com.welrovia.wawaji.data.bean.BillInfo
import com.welrovia.wawaji.data.bean.GameConfig
import com.welrovia.wawaji.data.bean.LuckyUser
import com.welrovia.wawaji.data.bean.RechargeInfo
import com.welrovia.wawaji.data.bean.RoomDetail
import com.welrovia.wawaji.data.bean.User
import com.welrovia.wawaji.data.bean.WechatPayResponse
import com.welrovia.wawaji.data.http.Api

/**
 * 类描述：网络请求
 */
object DataRepository : Api {

    /**
     * Kotlin's lazy is synchronized by default, so concurrent first calls still create one
     * service, and nothing is built until the first request.
     */
    private val service by lazy {
        RetrofitManager.getService(Api::class.java)
    }

    /**
     * Request maps here and below go to the service as given, with no key checks or defaults
     * added.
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

    override suspend fun getGameConfig(request: Map<String, String>): ApiResponse<GameConfig> {
        return service.getGameConfig(request)
    }

    /**
     * The login flag is passed straight through; its effect depends on how Api declares the
     * request.
     */
    override suspend fun getUserInfo(login: Boolean): ApiResponse<User> {
        return service.getUserInfo(login)
    }

    /**
     * Paging values are not validated, so zero or negative page and size reach the server as is.
     */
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
}
