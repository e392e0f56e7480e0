/*
 * Holds the LiveData state behind a room's play screen and issues its network requests through
 * DataRepository, each inside a viewModelScope coroutine. Most requests pass the response to
 * handleRequest with a success block and an error block that returns true; room detail is checked
 * by status code instead. On failure, the message goes to _errorMsg and is usually shown as a
 * toast, and thrown exceptions are caught the same way. The lucky list shares currentPage across
 * calls for paging, and getPlayBill reads the bill stored by the last successful startGame.
 */
package com.welrovia.wawaji.viewmodel

import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.garlator.lib_base.base.BaseViewModel
import com.garlator.lib_base.ext.handleRequest
import com.garlator.lib_base.utils.CustomToastUtil
import com.garlator.lib_base.utils.ToastUtil
import com.welrovia.wawaji.data.DataRepository
import com.welrovia.wawaji.data.bean.BillInfo
import com.welrovia.wawaji.data.bean.GameState
import com.welrovia.wawaji.data.bean.InitialData
import com.welrovia.wawaji.data.bean.LuckyUser
import com.welrovia.wawaji.data.bean.RoomDetail
import com.welrovia.wawaji.data.bean.User
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The context is kept only to show toasts from the request callbacks.
 */
class DeviceControlViewModel(internal val context: Context) : BaseViewModel() {

    // ========== LiveData 定义 ==========

    private val _roomDetail = MutableLiveData<RoomDetail?>()

    /**
     * This is the shared sink for failure messages: every request method writes to it, whether the
     * failure came back as a response or was thrown.
     */
    internal val _errorMsg = MutableLiveData<String?>()

    /**
     * This stays null until a startGame succeeds, and getPlayBill returns whatever it currently
     * holds.
     */
    internal val _gameStartSuccess = MutableLiveData<BillInfo?>()
    val gameStartSuccess: LiveData<BillInfo?> = _gameStartSuccess

    internal val _userInfo = MutableLiveData<User?>()
    val userInfo: LiveData<User?> = _userInfo

    internal val _isStartGameLoading = MutableLiveData<Boolean>()
    val isStartGameLoading: LiveData<Boolean> = _isStartGameLoading

    private val _isInitialDataLoading = MutableLiveData<Boolean>()
    private val _initialData = MutableLiveData<InitialData?>()
    val initialData: LiveData<InitialData?> = _initialData

    internal val _luckyList = MutableLiveData<List<LuckyUser>>()
    val luckyList: LiveData<List<LuckyUser>> = _luckyList
    internal val _isLuckyListLoading = MutableLiveData<Boolean>()
    internal val _isLuckyListRefreshing = MutableLiveData<Boolean>()
    /**
     * This is the 1-based page of the lucky list. A refresh or a first load resets it to 1, and a
     * load-more increments it before the request and decrements it again if that request fails.
     */
    internal var currentPage = 1

    // ========== 游戏状态 LiveData ==========
    private val _currentGameState = MutableLiveData(GameState.GAME_START)
    /**
     * setValue is used here, so callers must be on the main thread. The state starts at
     * GAME_START.
     */
    fun updateGameState(newState: GameState) { _currentGameState.value = newState }
    fun getCurrentGameState(): GameState? = _currentGameState.value

    // ========== 计费信息 ==========

    /**
     * 获取当前计费信息
     */
    fun getPlayBill(): BillInfo? = _gameStartSuccess.value

    // ========== entry_data ==========
    private val _entryData = MutableLiveData<String>("")

    /**
     * 更新 entry_data 数据
     * @param entryData 新的 entry_data 值
     */
    fun updateEntryData(entryData: String) {
        // The LiveData is created with an initial value and only receives non-null strings here,
        // so the non-null assertion in getCurrentEntryData does not throw.
        _entryData.value = entryData
    }

    // ========== 核心方法实现 ==========

    fun getCurrentEntryData(): String = _entryData.value!!

    /**
     * 游戏开游请求
     */
    fun startGame(roomId: String) {
        viewModelScope.launch {
            // The loading flag is cleared separately in the success block, the error block and the
            // catch block, so any new exit path must also reset it.
            _isStartGameLoading.value = true
            try {
                val obj = mapOf("roomId" to roomId)

                // The request body is a single-entry map keyed by roomId.
                val response = DataRepository.startGame(obj)
                handleRequest(response, successBlock = {
                    // 成功处理
                    _gameStartSuccess.value = it.data
                    _isStartGameLoading.value = false
                }, errorBlock = {
                    val errorMsg = it.msg ?: "开始游戏失败"
                    _errorMsg.value = errorMsg
                    ToastUtil.showShortInCenter(context, errorMsg)
                    _isStartGameLoading.value = false
                    true // 返回true表示错误已处理
                })
            } catch (e: Exception) {
                // This falls back to a generic network message when the exception carries no
                // message.
                val message = e.message ?: "网络异常"
                _errorMsg.value = message
                // 显示网络异常错误提示
                ToastUtil.showShortInCenter(context, message)
                _isStartGameLoading.value = false
                e.printStackTrace()
            }
        }
    }

    /**
     * 呼叫摆位
     */
    fun callEvent(roomId: String) {
        viewModelScope.launch {
            try {
                val obj = mapOf("roomId" to roomId)

                // Unlike startGame, this tracks no loading state; success only shows a toast.
                val response = DataRepository.callEvent(obj)
                handleRequest(response, successBlock = {
                    // 成功处理
                    CustomToastUtil.showSuccess(context, "呼叫摆位成功")
                }, errorBlock = {
                    val errorMsg = it.msg ?: "呼叫摆位失败"
                    _errorMsg.value = errorMsg
                    CustomToastUtil.showError(context, errorMsg)
                    true // 返回true表示错误已处理
                })
            } catch (e: Exception) {
                val message = e.message ?: "网络异常"
                _errorMsg.value = message
                // 显示网络异常错误提示
                CustomToastUtil.showError(context, message)
                e.printStackTrace()
            }
        }
    }

    /**
     * 获取幸运用户列表
     * @param roomId 房间ID
     * @param isRefresh 是否下拉刷新
     * @param isLoadMore 是否加载更多
     */
    fun getLuckyList(roomId: String, isRefresh: Boolean = false, isLoadMore: Boolean = false) {
        viewModelScope.launch {
            try {
                // 根据不同操作设置不同的 loading 状态
                if (isRefresh) {
                    // A refresh uses its own refreshing flag, so the first-load indicator stays
                    // hidden during a pull-to-refresh.
                    _isLuckyListRefreshing.value = true
                    currentPage = 1
                } else if (isLoadMore) {
                    // 加载更多时增加页数
                    currentPage++
                } else {
                    // 首次加载才设置loading状态
                    _isLuckyListLoading.value = true
                    currentPage = 1
                }

                // The page size is fixed at 20. For example, a first load requests page 1, and two
                // load-mores then request pages 2 and 3. If page 3 fails, currentPage drops back
                // to 2, so the next load-more asks for page 3 again.
                val response = DataRepository.getLuckyList(
                    roomId,
                    currentPage,
                    20
                )
                handleRequest(response, successBlock = {
                    // 根据不同操作处理数据
                    if (isRefresh) {
                        // 下拉刷新，直接替换数据
                        _luckyList.value = it.data
                    } else if (isLoadMore) {
                        // 加载更多，追加数据
                        val currentList = _luckyList.value ?: emptyList()
                        // The current list is copied rather than mutated, so a new list instance
                        // is set and the list observers already hold is left unchanged.
                        val newList = currentList.toMutableList()
                        newList.addAll(it.data)
                        _luckyList.value = newList
                    } else {
                        // 首次加载，替换数据
                        _luckyList.value = it.data
                    }
                }, errorBlock = {
                    val errorMsg = it.msg ?: "获取欧皇榜失败"
                    if (isLoadMore && !isRefresh) currentPage--
                    _errorMsg.value = errorMsg
                    // 显示错误提示
                    ToastUtil.showShortInCenter(context, errorMsg)
                    true // 返回true表示错误已处理
                })
            } catch (e: Exception) {
                // This rollback mirrors the one in the error block. The extra !isRefresh check
                // matters because a refresh takes precedence when both flags are true, and a
                // refresh never incremented the page.
                if (isLoadMore && !isRefresh) currentPage--
                val message = e.message ?: "网络异常"
                _errorMsg.value = message
                // 显示网络异常错误提示
                ToastUtil.showShortInCenter(context, message)
                e.printStackTrace()
            } finally {
                // Only the flag that was set at the start is cleared. A load-more set neither
                // flag, so it clears nothing here.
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
     */
    fun getUserInfo(login: Boolean = true){
        viewModelScope.launch {
            try {
                // The login argument is passed straight through to the repository.
                val response = DataRepository.getUserInfo(login)
                handleRequest(response, successBlock = {
                    // 成功处理
                    _userInfo.value = it.data
                }, errorBlock = {
                    val errorMsg = it.msg ?: "获取用户信息失败"
                    _errorMsg.value = errorMsg
                    // 显示错误提示
                    ToastUtil.showShortInCenter(context, errorMsg)
                    true // 返回true表示错误已处理
                })
            } catch (e: Exception) {
                val message = e.message ?: "网络异常"
                _errorMsg.value = message
                // 显示网络异常错误提示
                ToastUtil.showShortInCenter(context, message)
                e.printStackTrace()
            }
        }
    }

    /**
     * 获取房间详情并包装初始数据
     */
    fun fetchRoomDetailAndUserInfo(roomId: String) {
        viewModelScope.launch {
            try {
                // The finally block clears this flag whether the request succeeds, fails or
                // throws.
                _isInitialDataLoading.value = true
                val obj = mapOf("roomId" to roomId)
                // Only this method moves the repository call onto the IO dispatcher explicitly.
                // The LiveData assignments after withContext run back on the coroutine's original
                // context.
                val response = withContext(Dispatchers.IO) {
                    DataRepository.getRoomDetail(obj)
                }
                // 处理房间详情
                val room: RoomDetail? = if (response.status == 200) {
                    _roomDetail.value = response.data
                    response.data
                } else {
                    val roomErrorMsg = response.msg ?: "获取房间详情失败"
                    _errorMsg.value = roomErrorMsg
                    null
                }
                // 包装初始数据
                _initialData.value = InitialData(
                    roomDetail = room,
                )
                Log.d("DeviceControlViewModel", "房间详情和用户信息获取完成，包装数据已发送")
            } catch (e: Exception) {
                val message = e.message ?: "网络异常"
                _errorMsg.value = message
                // 显示网络异常错误提示
                ToastUtil.showShortInCenter(context, message)
                e.printStackTrace()
            } finally {
                _isInitialDataLoading.value = false
            }
        }
    }

    /**
     * 上传房间数据
     * @param encryptedResult 加密的 result 数据
     * @param popupFragmentType 弹窗 Fragment 类型
     * @param popupProductId 弹窗商品 ID
     */
    fun uploadRoomData(encryptedResult: String, popupFragmentType: Int, popupProductId: Int) {
        viewModelScope.launch {
            try {
                // The integer arguments are converted to strings so that every value in the body
                // map is a String.
                val obj = mapOf(
                    "encrypted_result" to encryptedResult,
                    "popupFragmentType" to popupFragmentType.toString(),
                    "popupProductId" to popupProductId.toString()
                )
                val response = DataRepository.uploadRoomData(obj)
                // A successful upload only writes a log line. Failures use CustomToastUtil, as
                // callEvent does, rather than ToastUtil.
                handleRequest(response, {
                    Log.d("handleRequest", "上传成功")
                }, errorBlock = {
                    val errorMsg = it.msg ?: "数据上传失败"
                    _errorMsg.value = errorMsg
                    // 显示错误提示
                    CustomToastUtil.showError(context, errorMsg)
                    true
                })
            } catch (e: Exception) {
                val message = e.message ?: "网络异常"
                _errorMsg.value = message
                // 显示网络异常错误提示
                CustomToastUtil.showError(context, message)
                e.printStackTrace()
            }
        }
    }

    override fun start() {
    }
}
