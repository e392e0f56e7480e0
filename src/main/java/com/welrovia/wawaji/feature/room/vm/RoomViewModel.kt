/*
 * Sends the room screen's network calls through DataRepository and publishes each outcome for the
 * UI to observe. Work runs in viewModelScope. Screen data such as room detail, user, lucky list
 * and ranking goes into LiveData. Single actions such as grabbing, collecting, chat, RTM and token
 * refresh each get their own MutableStateFlow of UiState, which is handed to the base request
 * helper. Game start and excavator start/end share the _isStartGameLoading flag and pass responses
 * to handleRequest with success and failure callbacks. Plain state such as game state, entry data
 * and bill id is kept in LiveData and read back through getters that return the current value.
 */
package com.welrovia.wawaji.feature.room.vm

import android.app.Application
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.garlator.lib_base.base.BaseViewModel
import com.garlator.lib_base.data.bean.UiState
import com.garlator.lib_base.ext.handleRequest
import com.garlator.lib_base.ext.request
import com.welrovia.wawaji.shared.data.bean.BillInfo
import com.welrovia.wawaji.shared.data.bean.CallEventResponse
import com.welrovia.wawaji.shared.data.bean.GameState
import com.welrovia.wawaji.shared.data.bean.InitialData
import com.welrovia.wawaji.shared.data.bean.PowerCatchSelectRewardRequest
import com.welrovia.wawaji.shared.data.bean.RoomDetail
import com.welrovia.wawaji.shared.data.bean.RoomExcavatorEndResponse
import com.welrovia.wawaji.shared.data.bean.RoomRewardResponse
import com.welrovia.wawaji.shared.data.bean.RoomTechnologyRankResponse
import com.welrovia.wawaji.shared.data.bean.RoomType
import com.welrovia.wawaji.shared.data.bean.RtmInfoResponse
import com.welrovia.wawaji.shared.data.bean.RtmStartResponse
import com.welrovia.wawaji.shared.data.bean.ScratchCardResult
import com.welrovia.wawaji.shared.data.bean.User
import com.welrovia.wawaji.shared.data.bean.ZegoTokenResponse
import com.welrovia.wawaji.shared.repository.DataRepository
import im.zego.zegoexpress.entity.ZegoUser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

/**
 * Coroutines started here run in viewModelScope, so they are cancelled when the view model is
 * cleared; LiveData writes below run on the launching (main) dispatcher.
 */
class RoomViewModel(private val application: Application) : BaseViewModel() {

    private companion object {
        /**
         * Page size for the lucky list: it is both the count requested and the threshold that
         * decides whether more pages exist.
         */
        const val LUCKY_LIST_PAGE_SIZE = 20
    }

    private val _roomDetail = MutableLiveData<RoomDetail>()
    /**
     * These are internal instead of private, so code in the same module outside this class can
     * post to them directly; the public properties below only expose them read-only.
     */
    internal val _errorMsg = MutableLiveData<String>()
    internal val _gameStartSuccess = MutableLiveData<BillInfo>()
    internal val _excavatorStartSuccess = MutableLiveData<BillInfo>()
    internal val _excavatorEndSuccess = MutableLiveData<RoomExcavatorEndResponse>()
    private val _userInfo = MutableLiveData<User>()
    internal val _isStartGameLoading = MutableLiveData<Boolean>()
    private val _isInitialDataLoading = MutableLiveData<Boolean>()
    private val _initialData = MutableLiveData<InitialData>()
    private val _luckyList = MutableLiveData<List<RoomRewardResponse>>()
    private val _isLuckyListLoading = MutableLiveData<Boolean>()
    private val _isLuckyListRefreshing = MutableLiveData<Boolean>()
    private val _hasMoreLuckyData = MutableLiveData<Boolean>(true)
    /**
     * Category of the items currently held in _luckyList; it starts at 1, matching getLuckyList's
     * default, so the first default call does not reset anything.
     */
    private var _luckyListCatType = 1
    private val _technologyRank = MutableLiveData<RoomTechnologyRankResponse>()
    /**
     * Starts Idle, so collectors see no outcome until selectPowerCatchReward runs.
     */
    val selectPowerCatchRewardLive = MutableStateFlow<UiState<Unit>>(UiState.Idle)
    /**
     * Only one lucky-list load runs at a time: each getLuckyList call cancels this job first, so
     * an older page cannot append after a newer request or a category switch.
     */
    private var luckyListJob: Job? = null

    // 状态管理
    private val _currentGameState = MutableLiveData<GameState>(GameState.GAME_START)
    /**
     * Returns the current value only; it starts as GAME_START and changes only through
     * updateGameState.
     */
    val currentGameState: GameState?
        get() = _currentGameState.value

    private val _entryData = MutableLiveData<String>("")
    /**
     * The !! holds because the LiveData starts as an empty string and updateEntryData only accepts
     * non-null strings.
     */
    val entryData: String
        get() = _entryData.value!!
    private val _billId = MutableLiveData<String>("")

    /**
     * Same pattern as entryData: it starts empty and the setter stores only non-null strings; the
     * setter uses LiveData.setValue, so it must be called on the main thread.
     */
    var billId: String
        get() = _billId.value!!
        set(value) {
            _billId.value = value
        }

    // 暴露 LiveData
    val errorMsg: LiveData<String> = _errorMsg
    val gameStartSuccess: LiveData<BillInfo> = _gameStartSuccess
    val excavatorStartSuccess: LiveData<BillInfo> = _excavatorStartSuccess
    val excavatorEndSuccess: LiveData<RoomExcavatorEndResponse> = _excavatorEndSuccess
    val userInfo: LiveData<User> = _userInfo
    val isStartGameLoading: LiveData<Boolean> = _isStartGameLoading
    val initialData: LiveData<InitialData> = _initialData
    val luckyList: LiveData<List<RoomRewardResponse>> = _luckyList
    val hasMoreLuckyData: LiveData<Boolean> = _hasMoreLuckyData
    val technologyRank: LiveData<RoomTechnologyRankResponse> = _technologyRank

    /**
     * Public and mutable, unlike most streams here; voiceUser reads its current value, which is
     * null until something sets a user.
     */
    val _voiceUser = MutableLiveData<ZegoUser?>(null)
    val voiceUser: ZegoUser?
        get() = _voiceUser.value

    private val _audioEnabled = MutableLiveData<Boolean>(false)

    private val _roomType = MutableLiveData<RoomType>()
    val roomType: LiveData<RoomType> get() = _roomType

    /**
     * Bill from the last successful game start, or null if _gameStartSuccess has never been set.
     */
    val playBill: BillInfo?
        get() = _gameStartSuccess.value

    // 各个请求的状态
    val callEvent = MutableStateFlow<UiState<CallEventResponse?>>(UiState.Idle)
    val catchLimitCheckLive = MutableStateFlow<UiState<Boolean>>(UiState.Idle)
    val saveSnapshotLive = MutableStateFlow<UiState<Any?>>(UiState.Idle)
    /**
     * Both flows are fed from the same downGrab endpoint; keeping them separate lets two callers
     * observe their own results without one overwriting the other.
     */
    val downGrabLive1 = MutableStateFlow<UiState<Any?>>(UiState.Idle)
    val downGrabLive2 = MutableStateFlow<UiState<Any?>>(UiState.Idle)
    val collectRoomLive = MutableStateFlow<UiState<Any?>>(UiState.Idle)
    val cancelCollectRoomLive = MutableStateFlow<UiState<Any?>>(UiState.Idle)
    val selectPositionLive = MutableStateFlow<UiState<ScratchCardResult>>(UiState.Idle)
    val sendChatMessageLive = MutableStateFlow<UiState<Any?>>(UiState.Idle)
    val refreshZegoTokenLive = MutableStateFlow<UiState<ZegoTokenResponse>>(UiState.Idle)
    val quitOperationViewLive = MutableStateFlow<UiState<Any?>>(UiState.Idle)
    val startRtmLive = MutableStateFlow<UiState<RtmStartResponse>>(UiState.Idle)
    val checkPlayerRtmEnableLive = MutableStateFlow<UiState<Any?>>(UiState.Idle)
    val rtmInfoLive = MutableStateFlow<UiState<RtmInfoResponse>>(UiState.Idle)
    val rtmEnableLive = MutableStateFlow<UiState<Any?>>(UiState.Idle)


    fun updateRoomType(code: Int) {
        // A code that RoomType.fromCode cannot map yields null, which falls back to NORMAL, so
        // this call always sets a room type.
        _roomType.value = RoomType.fromCode(code) ?: RoomType.NORMAL
    }

    // 更新游戏状态
    fun updateGameState(newState: GameState) {
        _currentGameState.value = newState
    }

    // 更新 entryData
    fun updateEntryData(entryData: String) {
        _entryData.value = entryData
    }

    // 开始游戏
    fun startGame(roomId: String) {
        viewModelScope.launch {
            // Set before the request; this method clears it itself only in the exception path
            // below.
            _isStartGameLoading.value = true
            try {
                val requestBody = mapOf("roomId" to roomId)
                var response = DataRepository.startGame(requestBody)
                handleRequest(response, { handleStartGameSuccess(it) }, { handleStartGameResponse(it) })
            } catch (e: Exception) {
                // A null exception message is replaced by the generic network text.
                _errorMsg.value = e.message ?: "网络异常"
                _isStartGameLoading.value = false
                e.printStackTrace()
            }
        }
    }

    /**
     * Moves selectPowerCatchRewardLive through Loading, then to Success(Unit) on status 200, to
     * Error with the server msg and status otherwise, or to Error with code -1 when the call
     * throws.
     */
    fun selectPowerCatchReward(requestData: PowerCatchSelectRewardRequest) {
        viewModelScope.launch {
            selectPowerCatchRewardLive.value = UiState.Loading
            try {
                val response = DataRepository.selectPowerCatchReward(requestData)
                if (response.status == 200) {
                    selectPowerCatchRewardLive.value = UiState.Success(Unit)
                } else {
                    selectPowerCatchRewardLive.value = UiState.Error(response.msg, response.status)
                }
            } catch (e: Exception) {
                selectPowerCatchRewardLive.value = UiState.Error(e.message, -1)
            }
        }
    }

    // 挖掘机游戏开始
    fun excavatorStart(roomId: String) {
        viewModelScope.launch {
            // Shares the start-game loading flag, so this flag alone cannot tell a game start from
            // an excavator start or end.
            _isStartGameLoading.value = true
            try {
                val requestBody = mapOf("roomId" to roomId)
                var response = DataRepository.excavatorStart(requestBody)
                // Success and failure handlers are action objects bound to this view model and
                // invoked with the value handleRequest passes.
                handleRequest(response, { ExcavatorStartSuccessAction(this@RoomViewModel)(it) },
                    { ExcavatorStartFailureAction(this@RoomViewModel)(it) })
            } catch (e: Exception) {
                // && binds tighter than ||, so this matches either an HTTP 504 or any exception
                // whose message contains "504"; for example, an IOException reading "gateway 504"
                // also shows the generic text instead of its raw message.
                if (e is HttpException && e.code() == 504  || e.message?.contains("504") == true) {
                    _errorMsg.value = "网络异常"
                }else{
                    _errorMsg.value = e.message ?: "网络异常"
                }
                _isStartGameLoading.value = false
                e.printStackTrace()
            }
        }
    }

    // 挖掘机游戏结束
    fun excavatorEnd(roomId: String) {
        viewModelScope.launch {
            _isStartGameLoading.value = true
            try {
                // A numeric id such as "1024" is sent as the Long 1024; a non-numeric id falls
                // back to the original string, so the request is still sent.
                val roomIdLong = roomId.toLongOrNull()
                val requestBody = mapOf("roomId" to (roomIdLong ?: roomId))

                var response = DataRepository.excavatorEnd(requestBody)
                handleRequest(response, { ExcavatorEndSuccessAction(this@RoomViewModel)(it) },
                    { ExcavatorEndFailureAction(this@RoomViewModel)(it) })
            } catch (e: Exception) {
                // Same 504 check as in excavatorStart.
                if (e is HttpException && e.code() == 504  || e.message?.contains("504") == true) {
                    _errorMsg.value = "网络异常"
                }else{
                    _errorMsg.value = e.message ?: "网络异常"
                }
                _isStartGameLoading.value = false
                e.printStackTrace()
            }
        }
    }

    // 获取幸运列表
    fun getLuckyList(
        roomId: String,
        isRefresh: Boolean = false,
        isLoadMore: Boolean = false,
        catType: Int = 1
    ) {
        // 取消之前的 Job
        luckyListJob?.cancel()

        // 如果 catType 发生变化，重置状态
        if (_luckyListCatType != catType) {
            // Switching category drops the loaded items and turns paging back on, so the next load
            // starts empty instead of appending to another category's items.
            _luckyListCatType = catType
            _hasMoreLuckyData.value = true
            _luckyList.value = emptyList()
        }

        luckyListJob = viewModelScope.launch {
            // Refresh and normal loads set separate flags, but the finally block clears both
            // either way.
            if (isRefresh) {
                _isLuckyListRefreshing.value = true
            } else {
                _isLuckyListLoading.value = true
            }
            try {
                // Only a load-more keeps the existing items; a refresh or a plain load starts from
                // empty and replaces the list.
                val currentList = if (isLoadMore) _luckyList.value.orEmpty() else emptyList()
                // 下一页从已加载的最后一条之后开始
                val lastId = currentList.lastOrNull()?.id ?: 0
                // roomId.toInt() throws on a non-numeric id; the catch below only prints it, so
                // the list is not updated.
                val response = DataRepository.getRoomRewardList(roomId.toInt(), lastId, LUCKY_LIST_PAGE_SIZE, catType)
                if (response.status == 200) {
                    val newList = response.data.orEmpty()
                    _luckyList.value = currentList + newList
                    // A full page (20 of 20) keeps paging on; a short page, such as 13 items, or
                    // an empty one turns it off.
                    _hasMoreLuckyData.value = newList.size >= LUCKY_LIST_PAGE_SIZE
                } else {
                    _errorMsg.value = response.msg
                }
            } catch (e: Exception) {
                // Failures here, including the cancellation caused by a newer call, are only
                // printed and are not reported through _errorMsg.
                e.printStackTrace()
            } finally {
                _isLuckyListLoading.value = false
                _isLuckyListRefreshing.value = false
            }
        }
    }

    // 获取技术排行榜
    fun getTechnologyRankList(roomId: String) {
        viewModelScope.launch {
            try {
                // A thrown error is only printed; a non-200 status surfaces the server message.
                val response = DataRepository.getTechnologyList(roomId, 1, 3)
                if (response.status == 200) {
                    _technologyRank.value = response.data
                } else {
                    _errorMsg.value = response.msg
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    // 获取用户信息
    fun getUserInfo(login: Boolean = true) {
        viewModelScope.launch {
            try {
                // login is passed straight to the repository; the user value changes only on
                // status 200.
                val response = DataRepository.getUserInfo(login)
                if (response.status == 200) {
                    _userInfo.value = response.data
                } else {
                    _errorMsg.value = response.msg
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Only the room detail is requested here. The result is always wrapped in InitialData, with a
     * null roomDetail when the status is not 200, so observers get a value even on a server-side
     * failure. A thrown exception skips that and reports through _errorMsg instead. The loading
     * flag is cleared in finally either way.
     */
    fun fetchRoomDetailAndUserInfo(roomId: String) {
        viewModelScope.launch {
            _isInitialDataLoading.value = true
            try {
                val queryParams = mapOf("roomId" to roomId)
                // The repository call runs on the IO dispatcher, and the LiveData writes after it
                // run back on the launching dispatcher.
                val responseRoom = withContext(Dispatchers.IO) {
                    DataRepository.getRoomDetail(queryParams)
                }
                val roomDetail = if (responseRoom.status == 200) {
                    _roomDetail.value = responseRoom.data
                    responseRoom.data
                } else {
                    _errorMsg.value = responseRoom.msg ?: "获取房间详情失败"
                    null
                }
                _initialData.value = InitialData(roomDetail = roomDetail)
                Log.d(
                    "DeviceControlViewModel",
                    "房间详情和用户信息获取完成，包装数据已发送"
                )
            } catch (e: Exception) {
                _errorMsg.value = e.message ?: "网络异常"
                e.printStackTrace()
            } finally {
                _isInitialDataLoading.value = false
            }
        }
    }

    // 上传数据
    fun uploadRoomData(encryptedResult: String, popupFragmentType: Int, popupProductId: Int) {
        viewModelScope.launch {
            try {
                // Both integers are sent as decimal strings, so 3 becomes "3"; only a non-200
                // status is reported, and thrown errors are only printed.
                val requestBody = mapOf(
                    "encryptedResult" to encryptedResult,
                    "popupFragmentType" to popupFragmentType.toString(),
                    "popupProductId" to popupProductId.toString()
                )
                val response = DataRepository.uploadRoomData(requestBody)
                if (response.status != 200) {
                    _errorMsg.value = response.msg
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    // 代理各个请求接口
    fun callEvent(roomId: String) {
        val requestBody = mapOf("roomId" to roomId)
        // Passes the call and the flow to publish into to the base request helper; every proxy
        // method below follows the same pattern.
        request({ DataRepository.callEvent(requestBody) }, callEvent)
    }

    fun downGrab1(entryData: String) {
        val requestBody = mapOf("entryData" to entryData)
        request({ DataRepository.downGrab(requestBody) }, downGrabLive1)
    }

    fun downGrab2(entryData: String) {
        val requestBody = mapOf("entryData" to entryData)
        request({ DataRepository.downGrab(requestBody) }, downGrabLive2)
    }

    fun catchLimitCheck(roomId: String) {
        request({ DataRepository.catchLimitCheck(roomId) }, catchLimitCheckLive)
    }

    fun collectRoom(roomId: String) {
        val roomIdLong = roomId.toLongOrNull()
        // Numeric ids are sent as Long and others as the raw string, the same rule as in
        // excavatorEnd.
        val requestBody = mapOf("roomId" to (roomIdLong ?: roomId))
        request({ DataRepository.collectRoom(requestBody) }, collectRoomLive)
    }

    fun cancelCollectRoom(roomId: String) {
        val roomIdLong = roomId.toLongOrNull()
        // Unlike collectRoom, the id goes inside a one-element list under roomIdList, so "1024"
        // becomes [1024].
        val requestBody = mapOf("roomIdList" to listOf(roomIdLong ?: roomId))
        request({ DataRepository.cancelCollectRoom(requestBody) }, cancelCollectRoomLive)
    }

    fun saveSnapshot(billId: String, roomId: String, snapshot: String) {
        val requestBody = mapOf("billId" to billId, "roomId" to roomId, "snapshot" to snapshot)
        request({ DataRepository.saveSnapshot(requestBody) }, saveSnapshotLive)
    }

    fun selectPosition(entryData: String, exchangeProductId: String) {
        val requestBody = mapOf("entryData" to entryData, "exchangeProductId" to exchangeProductId)
        request({ DataRepository.selectPosition(requestBody) }, selectPositionLive)
    }

    fun sendChatMessage(content: String, isPlayer: Boolean, roomId: String) {
        // isPlayer is sent as the string "true" or "false".
        val requestBody = mapOf(
            "content" to content,
            "isPlayer" to isPlayer.toString(),
            "roomId" to roomId
        )
        request({ DataRepository.sendMsg(requestBody) }, sendChatMessageLive)
    }

    fun refreshZegoToken(roomId: String) {
        val requestBody = mapOf("roomId" to roomId)
        request({ DataRepository.refreshZegoToken(requestBody) }, refreshZegoTokenLive)
    }

    fun quitOperationView(roomId: Long) {
        // Takes the id already as a Long and sends it unchanged, unlike the methods above that
        // parse strings.
        request({ DataRepository.quitOperationView(mapOf("roomId" to roomId)) }, quitOperationViewLive)
    }

    fun startRtm(roomId: String) {
        // 直接使用 request 回调处理
        val requestBody = mapOf("roomId" to roomId)
        request({ DataRepository.startRtm(requestBody) }, startRtmLive)
    }

    fun checkPlayerRtmEnable(roomId: String) {
        request({ DataRepository.checkPlayerRtmEnable(roomId) }, checkPlayerRtmEnableLive)
    }

    fun getRtmInfo(roomId: String) {
        request({ DataRepository.getRtmInfo(roomId) }, rtmInfoLive)
    }

    fun submitProtocol() {
        // The response is ignored and failures are only printed; this overload sends type "1" with
        // no link id.
        viewModelScope.launch {
            try {
                DataRepository.protocolAccepted(mapOf("type" to "1"))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun submitProtocol(roomId: String, type: String) {
        viewModelScope.launch {
            try {
                // Sends the room id under linkId along with the caller's type; as with the other
                // overload, the result is not published anywhere.
                DataRepository.protocolAccepted(mapOf("linkId" to roomId, "type" to type))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun rtmEnable(enabled: Boolean) {
        // The flag is encoded as "1" for enabled and "0" for disabled.
        request({ DataRepository.rtmEnable(mapOf("rtmEnable" to if (enabled) "1" else "0")) }, rtmEnableLive)
    }

    /**
     * Overrides the base hook without starting any work.
     */
    override fun start() {
        // 无需
    }
}
