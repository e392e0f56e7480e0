/*
 * Holds the state of a two-sided match room: the viewer's role, match and user data, the red and
 * blue player snapshots and two reward boards, all in LiveData. fetchMatchInfo is the main loader:
 * it fills userInfo, role, both players and matchInfo in that order, then runs its callback. The
 * lookup helpers derive the current player and rooms from those values, so they return null or
 * false until a load or an updateRedPlayer/updateBluePlayer call has supplied data. The update
 * methods replace a side's snapshot with a changed copy matched by userId. The other network
 * methods build a parameter map and hand a block plus one StateFlow to the base request helper, so
 * each result is reported only in its own flow.
 */
package com.welrovia.wawaji.feature.pk.vm

import android.app.Application
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.garlator.lib_base.base.BaseViewModel
import com.garlator.lib_base.data.bean.ApiResponse
import com.garlator.lib_base.data.bean.UiState
import com.garlator.lib_base.ext.request
import com.welrovia.wawaji.feature.pk.model.GameRole
import com.welrovia.wawaji.shared.data.bean.EndSupportToMeResponse
import com.welrovia.wawaji.shared.data.bean.MatchConfigResponse
import com.welrovia.wawaji.shared.data.bean.MatchInfoResponse
import com.welrovia.wawaji.shared.data.bean.MatchSelectPositionResponse
import com.welrovia.wawaji.shared.data.bean.MyUserInfo
import com.welrovia.wawaji.shared.data.bean.PkRoomDTO
import com.welrovia.wawaji.shared.data.bean.PlayerDTO
import com.welrovia.wawaji.shared.data.bean.RewardSetResponse
import com.welrovia.wawaji.shared.data.bean.TimerEndDialogResponse
import com.welrovia.wawaji.shared.repository.DataRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * 游戏1代币机房间 ViewModel
 * 管理游戏房间的业务逻辑状态
 *
 * @param application Application实例
 */
class Game1RoomViewModel(
    private val application: Application,
) : BaseViewModel() {

    // ========== 角色管理 ==========

    /**
     * 角色：观众、玩家
     */
    val role = MutableLiveData(GameRole.AUDIENCE)

    // ========== 比赛与用户数据 ==========

    /**
     * 比赛信息响应数据
     */
    private val _matchInfo = MutableLiveData<MatchInfoResponse>()
    /**
     * Written only by fetchMatchInfo, after both player snapshots have been set; the room lookups
     * below search its roomDTOList.
     */
    val matchInfo: LiveData<MatchInfoResponse> get() = _matchInfo

    /**
     * 统一获取当前用户信息
     */
    private val _userInfo = MutableLiveData<MyUserInfo>()
    /**
     * Set only by fetchMatchInfo, and only when the response carries userInfo. Its playerNo ("1"
     * or "2") picks the current side, and its matchUserType decides isCurrentUserPlayer.
     */
    val userInfo: LiveData<MyUserInfo> get() = _userInfo

    // ===== 玩家信息 =====

    /**
     * LiveData：红色玩家信息
     */
    private val _redPlayer = MutableLiveData<PlayerDTO>()
    /**
     * Replaced wholesale, never mutated in place: the update methods post copies, and
     * fetchMatchInfo sets null when the match has no player numbered "1".
     */
    val redPlayer: LiveData<PlayerDTO> get() = _redPlayer

    /**
     * LiveData：蓝色玩家信息
     */
    private val _bluePlayer = MutableLiveData<PlayerDTO>()
    val bluePlayer: LiveData<PlayerDTO> get() = _bluePlayer

    /**
     * 获取奖励版面数据
     */
    private val _rewardSet = MutableLiveData<RewardSetResponse>()
    val rewardSet: LiveData<RewardSetResponse> get() = _rewardSet

    /**
     * Filled by fetchRewardViewSet from the same endpoint as rewardSet; being a separate LiveData,
     * loading one board never overwrites the other.
     */
    private val _rewardViewSet = MutableLiveData<RewardSetResponse>()
    /**
     * 查看用的奖励版面数据
     */
    val rewardViewSet: LiveData<RewardSetResponse> get() = _rewardViewSet

    // ========== 请求状态管理(StateFlow) ==========

    /**
     * 通过礼物支持玩家的结果
     */
    val supportPlayerByGiftLive: MutableStateFlow<UiState<Any?>> = MutableStateFlow(UiState.Idle)

    /**
     * 发送聊天消息的结果
     */
    val sendChatMessageLive: MutableStateFlow<UiState<Any?>> = MutableStateFlow(UiState.Idle)

    /**
     * 玩家准备就绪的结果
     */
    val playerReadyLive: MutableStateFlow<UiState<Any?>> = MutableStateFlow(UiState.Idle)

    /**
     * 请求结束与我一起支持游戏结果
     */
    val endSupportToMeLive: MutableStateFlow<UiState<EndSupportToMeResponse>> = MutableStateFlow(UiState.Idle)

    /**
     * 选择位置的结果
     */
    val selectMatchPositionLive: MutableStateFlow<UiState<MatchSelectPositionResponse>> = MutableStateFlow(UiState.Idle)

    /**
     * 设置奖励版面的结果
     */
    val setRewardLayoutLive: MutableStateFlow<UiState<Any?>> = MutableStateFlow(UiState.Idle)

    /**
     * 检查猜测时间的结果
     */
    val timerGuessCheckLive: MutableStateFlow<UiState<Any?>> = MutableStateFlow(UiState.Idle)

    /**
     * 猜测时间的结果
     */
    val timerGuessLive: MutableStateFlow<UiState<Any?>> = MutableStateFlow(UiState.Idle)

    /**
     * 获取计时弹窗信息的结果
     */
    val timerEndDialogLive: MutableStateFlow<UiState<TimerEndDialogResponse>> = MutableStateFlow(UiState.Idle)

    /**
     * 获取比赛配置的结果
     */
    val matchConfig: MutableStateFlow<UiState<MatchConfigResponse>> = MutableStateFlow(UiState.Idle)

    /**
     * 获取下一场比赛的结果
     */
    val nextMatch: MutableStateFlow<UiState<MatchInfoResponse>> = MutableStateFlow(UiState.Idle)

    // ========== 玩家与房间数据 ==========

    /**
     * 根据玩家编号获取对应的PlayerDTO
     *
     * @param playerNo 玩家编号（"1"为红方，"2"为蓝方）
     * @return 对应的玩家实体，未找到时返回null
     */
    fun getPlayerByNo(playerNo: String?): PlayerDTO? = when (playerNo) {
        "1" -> redPlayer.value
        "2" -> bluePlayer.value
        else -> null
    }

    /**
     * 获取当前玩家实体
     */
    fun getCurrentPlayer(): PlayerDTO? = getPlayerByNo(userInfo.value?.playerNo)

    /**
     * 获取当前玩家所在房间
     */
    fun getCurrentPlayerRoom(): PkRoomDTO? {
        // Null when userInfo is not loaded, its playerNo is neither "1" nor "2", or that side has
        // no snapshot yet.
        val player = getCurrentPlayer() ?: return null
        val userId = player.userId ?: return null

        // A room matches only when both the userId and the level equal the player's currentLevel.
        // For example, a user with rooms at levels 1 and 2 and currentLevel 2 gets the level-2
        // room. find returns the first such room, or null if none matches or matchInfo is unset.
        return matchInfo.value?.roomDTOList?.find {
            it.userId != null &&
                it.userId == userId &&
                it.level == player.currentLevel
        }
    }

    /**
     * 获取红色玩家所在房间
     */
    fun getRedPlayerRoom(): PkRoomDTO? {
        // Uses the same userId-and-level matching as getCurrentPlayerRoom, but always for the red
        // side, whoever the viewer is.
        val player = redPlayer.value ?: return null
        val userId = player.userId ?: return null

        return matchInfo.value?.roomDTOList?.find {
            it.userId != null &&
                it.userId == userId &&
                it.level == player.currentLevel
        }
    }

    /**
     * 获取蓝色玩家所在房间
     */
    fun getBluePlayerRoom(): PkRoomDTO? {
        // Uses the same matching as getRedPlayerRoom, applied to the blue snapshot.
        val player = bluePlayer.value ?: return null
        val userId = player.userId ?: return null

        return matchInfo.value?.roomDTOList?.find {
            it.userId != null &&
                it.userId == userId &&
                it.level == player.currentLevel
        }
    }

    /**
     * 判断当前玩家是否为红色方
     */
    fun isCurrentPlayerRed(): Boolean = userInfo.value?.playerNo == "1"

    // Property forms of getCurrentPlayer(), getCurrentPlayerRoom() and isCurrentPlayerRed(), for
    // callers that read them as properties. The JVM names keep these getters apart from the
    // functions, which have the same JVM signatures.
    @get:JvmName("currentPlayerProperty")
    val currentPlayer: PlayerDTO? get() = getCurrentPlayer()
    @get:JvmName("currentPlayerRoomProperty")
    val currentPlayerRoom: PkRoomDTO? get() = getCurrentPlayerRoom()
    @get:JvmName("isCurrentPlayerRedProperty")
    val isCurrentPlayerRed: Boolean get() = isCurrentPlayerRed()

    /**
     * 判断当前玩家是否为蓝色方
     */
    fun isCurrentPlayerBlue(): Boolean = userInfo.value?.playerNo == "2"

    /**
     * 判断当前用户是否为玩家
     */
    fun isCurrentUserPlayer(): Boolean = userInfo.value?.matchUserType == 1

    /**
     * 判断当前玩家是否已上机
     */
    fun isCurrentPlayerOnMachine(): Boolean = (getCurrentPlayer()?.currentLevel ?: 0) > 0

    /**
     * 判断当前玩家是否已设置奖励
     */
    fun isCurrentPlayerSetReward(): Boolean = (getCurrentPlayer()?.hadSetReward ?: 0) > 0

    /**
     * 标记当前玩家已上机（更新本地缓存）
     *
     * @param level 上机层数（默认1层）
     */
    fun markCurrentPlayerOnMachine(level: Int = 1) {
        // No-op for audience members and before the player snapshots are loaded, since no current
        // player can be found then.
        val targetPlayer = getCurrentPlayer() ?: return

        // Zero and negative levels are raised to 1. For example, level 0 gives currentLevel 1,
        // while level 3 stays 3. The other fields are kept from the old snapshot.
        val updatedPlayer = targetPlayer.copy(
            currentLevel = level.takeIf { it > 0 } ?: 1
        )

        // The side is chosen from the snapshot's own playerNo. A snapshot numbered other than "1"
        // or "2" is dropped without any update.
        when (targetPlayer.playerNo) {
            "1" -> _redPlayer.value = updatedPlayer
            "2" -> _bluePlayer.value = updatedPlayer
        }
    }

    // ========== 数据更新方法 ==========

    /**
     * 更新指定用户的结果
     * @param userId 用户ID
     * @param result 结果
     * @param roomResult 房间结果
     * @param targetResult 目标结果
     */
    fun updatePlayerResultByUser(userId: Long?, result: String?, roomResult: Int, targetResult: Int) {
        // A null userId or result ignores the call. roomResult and targetResult are non-null Ints,
        // so they need no check.
        if (userId == null || result == null) return

        // Both sides are checked independently. A userId that matches neither side changes
        // nothing. LiveData.setValue must run on the main thread, so all of these update methods
        // need main-thread callers.
        _redPlayer.value?.takeIf { it.userId == userId }?.let {
            _redPlayer.value = it.copy(result = result, roomResult = roomResult, targetResult = targetResult)
        }
        _bluePlayer.value?.takeIf { it.userId == userId }?.let {
            _bluePlayer.value = it.copy(result = result, roomResult = roomResult, targetResult = targetResult)
        }
    }

    /**
     * 更新指定用户的设置奖励状态
     */
    fun updatePlayerSetRewardByUser(userId: Long?, hadSetReward: Int?) {
        // Same userId matching as updatePlayerResultByUser. A null hadSetReward is ignored rather
        // than clearing the flag.
        if (userId == null || hadSetReward == null) return
        _redPlayer.value?.takeIf { it.userId == userId }?.let {
            _redPlayer.value = it.copy(hadSetReward = hadSetReward)
        }
        _bluePlayer.value?.takeIf { it.userId == userId }?.let {
            _bluePlayer.value = it.copy(hadSetReward = hadSetReward)
        }
    }

    /**
     * 更新指定用户的 selectRewardNum
     */
    fun updatePlayerOponeByUser(userId: Long?, selectRewardNum: Int?) {
        // Only selectRewardNum changes; a null value or a null userId leaves both snapshots
        // untouched.
        if (userId == null || selectRewardNum == null) return
        _redPlayer.value?.takeIf { it.userId == userId }?.let {
            _redPlayer.value = it.copy(selectRewardNum = selectRewardNum)
        }
        _bluePlayer.value?.takeIf { it.userId == userId }?.let {
            _bluePlayer.value = it.copy(selectRewardNum = selectRewardNum)
        }
    }

    /**
     * 更新指定玩家的上机层数
     */
    fun updatePlayerLevelByUser(userId: Long?, level: Int?) {
        // Unlike markCurrentPlayerOnMachine, the level is stored as given, so 0 or a negative
        // value is kept.
        if (userId == null || level == null) return
        _redPlayer.value?.takeIf { it.userId == userId }?.let {
            _redPlayer.value = it.copy(currentLevel = level)
        }
        _bluePlayer.value?.takeIf { it.userId == userId }?.let {
            _bluePlayer.value = it.copy(currentLevel = level)
        }
    }

    /**
     * 更新指定用户的助力状态
     * @param userId 用户ID
     * @param hadSupport 助力状态
     */
    fun updatePlayerHadSupportByUser(userId: Long?, hadSupport: Int) {
        // hadSupport is a non-null Int, so only the userId needs a null check.
        userId ?: return
        _redPlayer.value?.takeIf { it.userId == userId }?.let {
            _redPlayer.value = it.copy(hadSupport = hadSupport)
        }
        _bluePlayer.value?.takeIf { it.userId == userId }?.let {
            _bluePlayer.value = it.copy(hadSupport = hadSupport)
        }
    }

    /**
     * 更新红色玩家信息
     */
    fun updateRedPlayer(player: PlayerDTO?) {
        // Passing null clears the red side. Observers then see null, and the red lookups return
        // null.
        _redPlayer.value = player
    }

    /**
     * 更新蓝色玩家信息
     */
    fun updateBluePlayer(player: PlayerDTO?) {
        _bluePlayer.value = player
    }

    // ========== 网络请求方法 ==========

    /**
     * 发送聊天消息（通用）
     */
    fun sendChatMessage(content: String, isPlayer: Boolean, roomId: String, matchId: String) {
        // Every value is sent as a string; isPlayer becomes "true" or "false".
        val postData = mapOf(
            "content" to content,
            "isPlayer" to isPlayer.toString(),
            "roomId" to roomId,
            "matchId" to matchId
        )
        request(
            block = { DataRepository.sendMsg(postData) },
            state = sendChatMessageLive
        )
    }

    /**
     * 获取下一场比赛信息
     * @param matchId 比赛ID
     */
    fun getNextMatch(matchId: String) {
        // The result goes only to the nextMatch flow, so matchInfo, userInfo and the players keep
        // describing the current match. Note that fetchMatchInfo passes "0" as the first argument
        // where this passes "1".
        request(
            block = { DataRepository.getMatchInfo("1", matchId, 0) },
            state = nextMatch
        )
    }

    /**
     * 通过礼物支持玩家
     *
     * @param combo 组合数
     * @param giftCode 礼物代码
     * @param newMatchId 新比赛ID
     * @param playerUserId 玩家用户ID
     */
    fun supportPlayerByGiftNew(combo: Long, giftCode: String, newMatchId: Long, playerUserId: Long) {
        // Numeric ids are sent as decimal strings; for example, combo 10 becomes "10".
        val postData = mapOf(
            "combo" to combo.toString(),
            "giftCode" to giftCode,
            "newMatchId" to newMatchId.toString(),
            "playerUserId" to playerUserId.toString()
        )
        request(
            block = { DataRepository.supportPlayerByGiftNew(postData) },
            state = supportPlayerByGiftLive
        )
    }

    /**
     * 玩家准备就绪
     * @param matchId 比赛ID
     */
    fun playerReady(matchId: String) {
        val postData = mapOf("matchId" to matchId)
        // Only the matchId is sent. The outcome arrives in playerReadyLive and changes no player
        // snapshot here.
        request(
            block = { DataRepository.playerReady(postData) },
            state = playerReadyLive
        )
    }

    /**
     * 请求结束与我一起支持游戏
     * @param matchId 比赛ID
     */
    fun endSupportToMe(matchId: String) {
        // matchId is passed straight to the repository, with no map built. The typed response
        // lands in endSupportToMeLive.
        request(
            block = { DataRepository.endSupportToMe(matchId) },
            state = endSupportToMeLive
        )
    }

    /**
     * 获取计时器结束弹窗信息
     * @param matchId 比赛ID
     */
    fun getTimerEndDialog(matchId: String) {
        request(
            block = { DataRepository.getTimerEndDialog(matchId) },
            state = timerEndDialogLive
        )
    }

    /**
     * 设置奖励版面
     *
     * @param matchId 比赛ID
     * @param position 奖励版面的位置
     */
    fun setRewardLayout(matchId: String, position: String) {
        // Both values are sent as strings. position is forwarded unchanged, so the caller chooses
        // its format.
        val postData = mapOf(
            "matchId" to matchId,
            "position" to position
        )
        request(
            block = { DataRepository.setRewardLayout(postData) },
            state = setRewardLayoutLive
        )
    }

    /**
     * 检查猜测时间
     * @param matchId 比赛ID
     */
    fun guessMatchTimeCheck(matchId: String) {
        // Unlike the string maps above, matchId is sent as a Long. A non-numeric id becomes 0:
        // "123" gives 123, while "abc" gives 0.
        val postData = mapOf("matchId" to (matchId.toLongOrNull() ?: 0L))
        request(
            block = { DataRepository.guessMatchTimeCheck(postData) },
            state = timerGuessCheckLive
        )
    }

    /**
     * 猜测时间
     * @param matchId 比赛ID
     * @param seconds 猜测的秒数
     * @param guessType 猜测类型
     */
    fun guessMatchTime(matchId: String, seconds: Long, guessType: Int) {
        // matchId is parsed the same way as in guessMatchTimeCheck, while seconds and guessType
        // keep their numeric types in the map.
        val postData = mapOf(
            "matchId" to (matchId.toLongOrNull() ?: 0L),
            "seconds" to seconds,
            "guessType" to guessType
        )
        request(
            block = { DataRepository.guessMatchTime(postData) },
            state = timerGuessLive
        )
    }

    /**
     * 获取奖励版面数据
     * @param matchId 比赛ID
     * @param userId 用户ID
     * @return 是否成功获取数据
     */
    suspend fun fetchRewardSet(matchId: String, userId: String): Boolean {
        // This runs in the caller's coroutine and writes LiveData with setValue, so it must be
        // called on the main thread. It returns true only for status 200. Other statuses and
        // exceptions return false and leave rewardSet unchanged.
        return try {
            val response = DataRepository.getRewardSet(matchId, userId)
            if (response.status == 200) {
                // The response object gets the requested userId stamped on it before publishing,
                // so observers can tell whose board it is.
                _rewardSet.value = response.data.apply { this.userId = userId }
                true
            } else false
        } catch (e: Exception) {
            Log.e("Game1RoomViewModel", "获取奖励版面失败", e)
            false
        }
    }

    /**
     * 获取奖励版面数据，结果写入rewardViewSet
     *
     * @param matchId 比赛ID
     * @param userId 用户ID
     * @return 是否成功获取数据
     */
    suspend fun fetchRewardViewSet(matchId: String, userId: String): Boolean {
        // Same request and status check as fetchRewardSet, but the result lands in rewardViewSet
        // and rewardSet is left alone.
        return try {
            val response = DataRepository.getRewardSet(matchId, userId)
            if (response.status == 200) {
                _rewardViewSet.value = response.data.apply { this.userId = userId }
                true
            } else false
        } catch (e: Exception) {
            Log.e("Game1RoomViewModel", "获取奖励版面失败", e)
            false
        }
    }

    /**
     * 选择比赛位置
     *
     * @param matchId 比赛ID
     * @param position 位置
     */
    fun selectMatchPosition(matchId: String, position: Int) {
        // position is an Int here, unlike setRewardLayout, and is sent as its decimal string.
        val postData = mapOf(
            "matchId" to matchId,
            "position" to position.toString()
        )
        request(
            block = { DataRepository.selectMatchPosition(postData) },
            state = selectMatchPositionLive
        )
    }

    /**
     * 获取比赛配置信息
     * @param matchId 比赛ID
     */
    fun fetchConfig(matchId: String) {
        // The outcome is reported only in the matchConfig flow; nothing else in this class is
        // updated.
        request(
            block = { DataRepository.getMatchConfig(matchId) },
            state = matchConfig
        )
    }

    /**
     * 获取比赛基础信息
     * @param matchId 比赛ID
     * @param noToken 是否不需要Token
     * @param onBothComplete 数据都加载完成的回调
     */
    fun fetchMatchInfo(matchId: String, noToken: Int, onBothComplete: () -> Unit) {
        // viewModelScope runs on the main dispatcher, which allows the setValue calls below, and
        // the coroutine is cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            try {
                // The inner try turns a failed request into null, so it reaches the same logged
                // branch as a non-200 status.
                var res: ApiResponse<MatchInfoResponse>?

                try {
                    // 获取比赛信息
                    res = DataRepository.getMatchInfo("0", matchId, noToken)
                } catch (e: Exception) {
                    Log.e("Game1RoomViewModel", "获取比赛信息失败", e)
                    res = null
                }
                if (res != null && res.status == 200) {
                    val matchData = res.data
                    // When the response has no userInfo, the previous userInfo and role are kept
                    // unchanged.
                    matchData.userInfo?.let {
                        _userInfo.value = it

                        // 更新角色
                        val newRole = when (it.matchUserType) {
                            0 -> GameRole.AUDIENCE
                            1 -> GameRole.PLAYERS
                            else -> GameRole.AUDIENCE
                        }
                        role.value = newRole
                    }

                    // 更新红蓝玩家数据
                    val allPlayers = matchData.playerDTOList

                    // If playerDTOList is null or has no entry for a side, that side is set to
                    // null, which clears any player shown before.
                    val redSnapshot = allPlayers?.find { it.playerNo == "1" }
                    val blueSnapshot = allPlayers?.find { it.playerNo == "2" }
                    // LiveData notifies active observers during setValue. So an observer of
                    // redPlayer or bluePlayer that reads matchInfo still sees the previous match,
                    // because matchInfo is set after both players.
                    _redPlayer.value = redSnapshot
                    _bluePlayer.value = blueSnapshot

                    // 更新比赛信息
                    _matchInfo.value = matchData

                    // These values are set on the main thread before this callback runs, so it
                    // sees the loaded matchInfo, userInfo, redPlayer and bluePlayer. The callback
                    // never runs when the request throws or the status is not 200.
                    onBothComplete()
                }else{
                    // This is reached for a non-200 status and for a thrown request alike.
                    // onBothComplete is skipped, and the earlier state stays as it was.
                    Log.e("Game1RoomViewModel", "获取比赛信息失败")
                }
            } catch (e: Exception) {
                // This catches exceptions thrown while publishing values or inside onBothComplete,
                // so an error there is logged instead of crashing the scope.
                Log.e("Game1RoomViewModel", "请求失败", e)
            }
        }
    }

    /**
     * Empty: nothing loads on start. Data arrives only through the fetch and request methods
     * above.
     */
    override fun start() {

    }
}
