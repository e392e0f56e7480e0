/*
 * Holds the shared state of one game room: the current game state, room detail, the started game's
 * bill, user info, the paged lucky list, voice user, audio flag, room type, entry data and bill
 * id. The older request methods launch in viewModelScope and call DataRepository. They pass each
 * response to handleRequest, which routes it to a success or an error callback. Failure text and
 * caught exceptions both go to errorMsg, and each loading flag is cleared on every exit path. The
 * later calls, from callEvent to sendChatMessage, hand a suspend block and a
 * MutableStateFlow<UiState> (starting at Idle) to request(), which publishes into that flow.
 * startGame must succeed before getPlayBill returns a bill.
 */
package com.welrovia.wawaji.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.garlator.lib_base.base.BaseViewModel
import com.garlator.lib_base.data.bean.UiState
import com.garlator.lib_base.ext.handleRequest
import com.garlator.lib_base.ext.request
import com.garlator.lib_base.utils.ToastUtil
import com.welrovia.wawaji.data.bean.BillInfo
import com.welrovia.wawaji.data.bean.GameState
import com.welrovia.wawaji.data.bean.InitialData
import com.welrovia.wawaji.data.bean.LuckyUser
import com.welrovia.wawaji.data.bean.RoomDetail
import com.welrovia.wawaji.data.bean.RoomType
import com.welrovia.wawaji.data.bean.ScratchCardResult
import com.welrovia.wawaji.data.bean.User
import com.welrovia.wawaji.repository.DataRepository
import im.zego.zegoexpress.entity.ZegoUser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 共享的 ViewModel，用于管理游戏状态
 * 包括：游戏开始、结束、当前状态等
 */
class RoomViewModel(
    private val application: Application
) : BaseViewModel() {

    /**
     * Set only by fetchRoomDetailAndUserInfo, and only when the room request returns status 200.
     */
    private val _roomDetail = MutableLiveData<RoomDetail>()
    private val _errorMsg = MutableLiveData<String>() // 错误信息
    private val _gameStartSuccess = MutableLiveData<BillInfo>() // 游戏开始成功数据
    private val _userInfo = MutableLiveData<User>()
    private val _isStartGameLoading = MutableLiveData<Boolean>()
    private val _isInitialDataLoading = MutableLiveData<Boolean>()
    private val _initialData = MutableLiveData<InitialData>()
    private val _luckyList = MutableLiveData<List<LuckyUser>>()
    private val _isLuckyListLoading = MutableLiveData<Boolean>()
    private val _isLuckyListRefreshing = MutableLiveData<Boolean>()
    /**
     * One-based page index for the lucky list, with a page size of 20. Refresh and first load
     * reset it to 1, load more adds 1, and a failed load more takes the 1 back.
     */
    private var currentPage = 1

    // 当前的游戏状态
    private val _currentGameState = MutableLiveData(GameState.GAME_START)

    /**
     * Starts as a non-null string so that the !! in getEntryData cannot throw before
     * updateEntryData is called.
     */
    private val _entryData = MutableLiveData<String>("")

    /**
     * Starts as a non-null string so that getBillId's !! cannot throw before setBillId runs.
     */
    private val _billId = MutableLiveData<String>("")

    //对外暴露LiveData
    val gameStartSuccess: LiveData<BillInfo> = _gameStartSuccess

    val userInfo: LiveData<User> = _userInfo
    val isStartGameLoading: LiveData<Boolean> = _isStartGameLoading
    val initialData: LiveData<InitialData> = _initialData
    val luckyList: LiveData<List<LuckyUser>> = _luckyList

    /**
     * Public and mutable; the voiceUser property below reads and writes its value directly.
     */
    val _voiceUser = MutableLiveData<ZegoUser?>(null)

    private val _audioEnabled = MutableLiveData(false)

    private val _roomType = MutableLiveData<RoomType>()


    val errorMsg: LiveData<String>
        get() = _errorMsg
    /**
     * The setter assigns .value, so it must be called on the main thread, as LiveData.setValue
     * requires.
     */
    var voiceUser: ZegoUser?
        get() = _voiceUser.value
        set(value) {
            _voiceUser.value = value
        }

    val roomType: LiveData<RoomType>
        get() = _roomType

    // 更新房间类型的方法
    fun updateRoomType(code: Int) {
        // A code that RoomType.fromCode cannot match yields null, which falls back to NORMAL
        // rather than leaving the room type unset.
        _roomType.value = RoomType.fromCode(code) ?: RoomType.NORMAL
    }

    fun setAudioEnabled(isEnabled: Boolean) {
        _audioEnabled.value = isEnabled
    }

    /**
     * The return type is nullable, although the value starts as false and setAudioEnabled only
     * stores non-null Booleans.
     */
    fun getAudioEnabled(): Boolean? {
        return _audioEnabled.value
    }

    /**
     * 更新游戏状态
     * @param newState 新的游戏状态
     */
    fun updateGameState(newState: GameState) {
        _currentGameState.value = newState
    }

    /**
     * 获取当前游戏状态
     */
    fun getCurrentGameState(): GameState? {
        return _currentGameState.value
    }

    /**
     * 获取游戏开始游戏成功的数据
     */
    fun getPlayBill(): BillInfo? {
        return _gameStartSuccess.value
    }

    /**
     * 开始游戏
     * @param roomId 房间ID
     */
    fun startGame(roomId: String) {
        // viewModelScope runs on the main dispatcher, so the LiveData .value writes below are
        // legal. The job is cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            // There is no finally block here, so the success, error and exception branches each
            // reset this flag themselves.
            _isStartGameLoading.value = true
            try {
                val params = mapOf("roomId" to roomId)
                val response = DataRepository.startGame(params)
                handleRequest(
                    response,
                    {
                        //开始游戏成功需要的数据
                        _gameStartSuccess.value = it.data
                        // 请求成功
                        _isStartGameLoading.value = false
                    },
                    {
                        // 返回错误信息
                        val errorMsg = it.msg ?: "开始游戏失败"
                        // Status 6001 is reported as the literal "6001" instead of the server
                        // message, so observers can tell it apart by comparing errorMsg. For
                        // example, status 6001 with msg "x" gives "6001", while status 500 with
                        // msg "x" gives "x".
                        _errorMsg.value = when (it.status) {
                            6001 -> {
                                "6001"
                            }
                            else -> {
                                errorMsg
                            }
                        }
                        _isStartGameLoading.value = false
                        true
                    }
                )
            } catch (e: Exception) {
                // 处理网络异常
                _errorMsg.value = e.message ?: "网络异常"
                _isStartGameLoading.value = false
                e.printStackTrace()
            }
        }
    }

    fun updateEntryData(entryData: String) {
        _entryData.value = entryData
    }

    fun getEntryData(): String {
        // Cannot be null: the LiveData starts with a value and updateEntryData accepts only a
        // non-null String.
        return _entryData.value!!
    }

    fun getBillId(): String {
        return _billId.value!!
    }

    fun setBillId(billId: String) {
        _billId.value = billId
    }

    /**
     * 获取幸运榜（娃娃机）
     * @param roomId 房间ID
     * @param isRefresh 是否为刷新操作
     * @param isLoadMore 是否为加载更多
     */
    fun getLuckyList(roomId: String, isRefresh: Boolean = false, isLoadMore: Boolean = false) {
        viewModelScope.launch {
            try {
                // 设置加载状态
                if (isRefresh) {
                    // Refresh drives the pull-to-refresh flag, and a plain first load drives
                    // _isLuckyListLoading. Load more sets neither.
                    _isLuckyListRefreshing.value = true
                    currentPage = 1
                } else if (isLoadMore) {
                    // For example, after a first load the page is 1, load more requests page 2,
                    // and a failure below restores it to 1.
                    currentPage += 1
                } else {
                    _isLuckyListLoading.value = true
                    currentPage = 1
                }

                val response = DataRepository.getLuckyList(roomId, currentPage, 20)
                handleRequest(
                    response,
                    {
                        // If both isRefresh and isLoadMore are true, refresh wins and the list is
                        // replaced rather than appended.
                        if (isRefresh || !isLoadMore) {
                            // 刷新或首次加载，直接替换数据
                            _luckyList.value = it.data
                        } else {
                            // 加载更多，追加数据
                            val currentList = _luckyList.value.orEmpty().toMutableList()
                            // Appends to a copy of the current list (empty if nothing is loaded
                            // yet) and posts the new list, so observers get a new instance.
                            currentList.addAll(it.data)
                            _luckyList.value = currentList
                        }
                    },
                    {
                        // 返回错误信息
                        val errorMsg = it.msg ?: "获取欧皇榜失败"
                        // Rolling back the page makes the next load more retry the same page
                        // instead of skipping it.
                        if (isLoadMore && !isRefresh) currentPage -= 1
                        _errorMsg.value = errorMsg
                        ToastUtil.showShortInCenter(application, errorMsg)
                        true
                    }
                )
            } catch (e: Exception) {
                // 处理网络异常
                val errorMsg = e.message ?: "网络异常"
                _errorMsg.value = errorMsg
                ToastUtil.showShortInCenter(application, errorMsg)
                // The same rollback as the error branch, applied when the request throws.
                if (isLoadMore && !isRefresh) currentPage -= 1
                e.printStackTrace()
            } finally {
                // Clears only the flag this call set; load more set none, so it leaves both
                // untouched.
                if (isRefresh) {
                    _isLuckyListRefreshing.value = false
                } else if (!isLoadMore) {
                    _isLuckyListLoading.value = false
                }
            }
        }
    }

    /**
     * 获取用户信息
     * @param login 是否需要登录
     */
    fun getUserInfo(login: Boolean = true) {
        viewModelScope.launch {
            try {
                // The login flag is passed straight to the repository; it defaults to true.
                val response = DataRepository.getUserInfo(login)
                handleRequest(
                    response,
                    {
                        //获取个人信息需要的数据
                        _userInfo.value = it.data
                    },
                    {
                        // 返回错误信息
                        val errorMsg = it.msg ?: "获取用户信息失败"
                        _errorMsg.value = errorMsg
                        true
                    }
                )
            } catch (e: Exception) {
                // 处理网络异常
                val errorMsg = e.message ?: "网络异常"
                _errorMsg.value = errorMsg
                e.printStackTrace()
            }
        }
    }

    /**
     * 获取房间详情和用户信息
     * @param roomId 房间ID
     */
    fun fetchRoomDetailAndUserInfo(roomId: String) {
        viewModelScope.launch {
            try {
                _isInitialDataLoading.value = true

                val params = mapOf("roomId" to roomId)
                // The repository call is moved to the IO dispatcher. Execution returns to the main
                // thread before the LiveData writes that follow.
                val roomResponse = withContext(Dispatchers.IO) {
                    DataRepository.getRoomDetail(params)
                }


                //房间详情
                var roomDetailData: RoomDetail? = null
                // Checks the status directly instead of going through handleRequest; only 200
                // counts as success.
                if (roomResponse.status == 200) {
                    _roomDetail.value = roomResponse.data
                    roomDetailData = roomResponse.data
                } else {
                    // 请求失败，返回错误信息
                    val errorMsg = roomResponse.msg ?: "获取房间详情失败"
                    // The error is reported, but execution still falls through to publish
                    // initialData.
                    _errorMsg.value = errorMsg
                }

                // 构建包装数据，用户信息取默认值
                val initialData = InitialData(
                    roomDetail = roomDetailData
                )

                // initialData is published whenever the request does not throw; after a non-200
                // response its roomDetail is null.
                _initialData.value = initialData
                // The log tag names a different ViewModel than this class.
                Log.d(
                    "DeviceControlViewModel",
                    "房间详情和用户信息获取完成，包装数据已发送"
                )

            } catch (e: Exception) {
                // 处理网络异常
                val errorMsg = e.message ?: "网络异常"
                _errorMsg.value = errorMsg
                e.printStackTrace()
            } finally {
                // Clears the loading flag on success, on a non-200 response and on an exception.
                _isInitialDataLoading.value = false
            }
        }
    }

    /**
     * 上传直播数据
     * @param encryptedResult 加密后的结果
     * @param popupFragmentType 弹窗类型
     * @param popupProductId 推荐商品ID
     */
    fun uploadRoomData(encryptedResult: String, popupFragmentType: Int, popupProductId: Int) {
        viewModelScope.launch {
            try {
                // Every parameter is sent as a string; the two Int arguments are converted with
                // toString.
                val params = mapOf(
                    "encrypted_result" to encryptedResult,
                    "popupFragmentType" to popupFragmentType.toString(),
                    "popupProductId" to popupProductId.toString()
                )
                val response = DataRepository.uploadRoomData(params)
                handleRequest(
                    response,
                    {
                        // 上传数据成功
                        Log.d("handleRequest", "上传成功")
                    },
                    {
                        // 处理错误
                        val errorMsg = it.msg ?: "数据上传失败"
                        _errorMsg.value = errorMsg
                        true
                    }
                )
            } catch (e: Exception) {
                // 处理网络异常
                val errorMsg = e.message ?: "网络异常"
                _errorMsg.value = errorMsg
                e.printStackTrace()
            }
        }
    }

    /**
     * Shares its name with the callEvent function below. Kotlin allows this because properties and
     * functions are resolved separately.
     */
    val callEvent = MutableStateFlow<UiState<Any?>>(UiState.Idle)

    fun callEvent(roomId: String) {
        val params = mapOf(
            "roomId" to roomId,
        )
        request(
            { DataRepository.callEvent(params) },
            callEvent
        )
    }

    /**
     * There are two flows for the same downGrab endpoint, so two callers can observe their results
     * separately.
     */
    val downGrabLive1 = MutableStateFlow<UiState<Any?>>(UiState.Idle)

    val downGrabLive2 = MutableStateFlow<UiState<Any?>>(UiState.Idle)

    fun downGrab1(entryData: String) {
        val params = mapOf(
            "entryData" to entryData,
        )
        request(
            { DataRepository.downGrab(params) },
            downGrabLive1
        )
    }

    fun downGrab2(entryData: String) {
        val params = mapOf(
            "entryData" to entryData,
        )
        request(
            { DataRepository.downGrab(params) },
            downGrabLive2
        )
    }

    /**
     * Typed as Boolean, unlike the Any? flows around it.
     */
    val catchLimitCheckLive = MutableStateFlow<UiState<Boolean>>(UiState.Idle)

    fun catchLimitCheck(roomId: String) {
        request(
            { DataRepository.catchLimitCheck(roomId) },
            catchLimitCheckLive
        )
    }

    val saveSnapshotLive = MutableStateFlow<UiState<Any?>>(UiState.Idle)

    fun saveSnapshot(billId: String, roomId: String, snapshot: String) {
        val params = mapOf(
            "billId" to billId,
            "roomId" to roomId,
            "snapshot" to snapshot
        )
        request(
            { DataRepository.saveSnapshot(params) },
            saveSnapshotLive
        )
    }

    /**
     * Carries a nullable list of ScratchCardResult.
     */
    val selectPositionLive = MutableStateFlow<UiState<List<ScratchCardResult>?>>(UiState.Idle)

    fun selectPosition(entryData: String, exchangeProductId: String) {
        val params = mapOf(
            "entryData" to entryData,
            "exchangeProductId" to exchangeProductId,
        )
        request(
            { DataRepository.selectPosition(params) },
            selectPositionLive
        )
    }

    val sendChatMessageLive = MutableStateFlow<UiState<Any?>>(UiState.Idle)

    fun sendChatMessage(content: String, isPlayer: Boolean, roomId: String) {
        // isPlayer is sent as the string "true" or "false".
        val params = mapOf(
            "content" to content,
            "isPlayer" to isPlayer.toString(),
            "roomId" to roomId,
        )
        request(
            { DataRepository.sendMsg(params) },
            sendChatMessageLive
        )
    }

    /**
     * Overrides BaseViewModel's start with an empty body.
     */
    override fun start() {

    }
}
