/*
 * Holds the screen state for a four-player match room and keeps it in step with the server. Match
 * data from fetchMatchInfo fills the user, the role and four fixed player slots keyed by playerNo
 * "1" to "4". Later per-player events then patch those slots in place through data-class copies,
 * matched by playerNo or by userId. Helpers such as getCurrentPlayer and getCurrentPlayerRoom read
 * the slots against the current user's playerNo. Server actions go through the base request
 * helper, each paired with its own UiState flow, and the synchronous setters must run on the main
 * thread.
 */
package com.welrovia.wawaji.feature.pk.vm

import android.app.Application
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.garlator.lib_base.base.BaseViewModel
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
import com.welrovia.wawaji.shared.repository.DataRepository

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class Game4RoomViewModel(private val application: Application) : BaseViewModel() {

    // 角色: 1 - 玩家, 0 - 观众
    val role = MutableLiveData(GameRole.AUDIENCE)

    private val _matchInfo = MutableLiveData<MatchInfoResponse>()
    val matchInfo: LiveData<MatchInfoResponse> = _matchInfo


    private val _userInfo = MutableLiveData<MyUserInfo>()
    val userInfo: LiveData<MyUserInfo> = _userInfo


    //4个player信息
    private val _player1 = MutableLiveData<PlayerDTO>()
    val player1: LiveData<PlayerDTO> = _player1


    private val _player2 = MutableLiveData<PlayerDTO>()
    val player2: LiveData<PlayerDTO> = _player2


    private val _player3 = MutableLiveData<PlayerDTO>()
    val player3: LiveData<PlayerDTO> = _player3


    private val _player4 = MutableLiveData<PlayerDTO>()
    val player4: LiveData<PlayerDTO> = _player4


    private val _rewardSet = MutableLiveData<com.welrovia.wawaji.shared.data.bean.RewardSetResponse>()
    val rewardSet: LiveData<com.welrovia.wawaji.shared.data.bean.RewardSetResponse> =
        _rewardSet


    private val _rewardViewSet =
        MutableLiveData<com.welrovia.wawaji.shared.data.bean.RewardSetResponse>()
    val rewardViewSet: LiveData<com.welrovia.wawaji.shared.data.bean.RewardSetResponse> =
        _rewardViewSet


    val matchConfig = MutableLiveData<MatchConfigResponse>()

    //礼物特戳uistate跟踪
    val supportPlayerByGiftLive = MutableStateFlow<UiState<Any?>>(UiState.Idle)
    val sendChatMessageLive = MutableStateFlow<UiState<Any?>>(UiState.Idle)
    val playerReadyLive = MutableStateFlow<UiState<Any?>>(UiState.Idle)
    val endSupportToMeLive = MutableStateFlow<UiState<EndSupportToMeResponse>>(UiState.Idle)
    val setRewardLayoutLive = MutableStateFlow<UiState<Any?>>(UiState.Idle)
    val selectMatchPositionLive =
        MutableStateFlow<UiState<MatchSelectPositionResponse>>(UiState.Idle)
    val nextMatch = MutableStateFlow<UiState<MatchInfoResponse>>(UiState.Idle)
    val continueGame = MutableLiveData(true)


    /**
     * Only the strings "1" to "4" map to a slot; null or any other value, such as "5" or "01",
     * gives null, as does an empty slot.
     */
    public fun getPlayerByNo(playerNo: String?): PlayerDTO? {
        return when (playerNo) {
            "1" -> player1.value
            "2" -> player2.value
            "3" -> player3.value
            "4" -> player4.value
            else -> null
        }
    }




    /**
     * Goes through the user's playerNo, not userId, so it gives null until userInfo is loaded or
     * when that number matches no filled slot.
     */
    public fun getCurrentPlayer(): PlayerDTO? {
        val currentUser = userInfo.value
        return getPlayerByNo(currentUser?.playerNo)
    }

    /**
     * Both checks must pass: a role other than AUDIENCE and matchUserType exactly 1; a null
     * userInfo gives false.
     */
    public fun isCurrentUserPlayer(): Boolean {
        if (role.value == GameRole.AUDIENCE) {
            return false
        }
        return userInfo.value?.matchUserType == 1
    }


    /**
     * Sets the flag to 1 on the chosen slot. If that slot is empty, the safe call yields null and
     * null is assigned again, so observers still get a null emission; unknown numbers change
     * nothing.
     */
    fun updatePlayerHadSupport(playerNo: String?) {
        when (playerNo) {
            "1" -> {
                _player1.value = _player1.value?.copy(hadSupport = 1)
            }

            "2" -> {
                _player2.value = _player2.value?.copy(hadSupport = 1)
            }

            "3" -> {
                _player3.value = _player3.value?.copy(hadSupport = 1)
            }

            "4" -> {
                _player4.value = _player4.value?.copy(hadSupport = 1)
            }
        }
    }



    /**
     * Checks all four slots rather than stopping at the first hit, so every slot holding this
     * userId is updated; empty slots never match because userId is non-null here.
     */
    fun updatePlayerOponeByUser(userId: Long?, selectRewardNum: Int?) {
        if (userId == null || selectRewardNum == null) {
            return
        }
        val current1 = _player1.value
        if (current1?.userId == userId) {
            _player1.value = current1.copy(
                selectRewardNum = selectRewardNum
            )
        }
        val current2 = _player2.value
        if (current2?.userId == userId) {
            _player2.value = current2.copy(
                selectRewardNum = selectRewardNum
            )
        }
        val current3 = _player3.value
        if (current3?.userId == userId) {
            _player3.value = current3.copy(
                selectRewardNum = selectRewardNum
            )
        }
        val current4 = _player4.value
        if (current4?.userId == userId) {
            _player4.value = current4.copy(
                selectRewardNum = selectRewardNum
            )
        }
    }

    /**
     * Same pattern as updatePlayerHadSupport: an empty slot is set to null again, and numbers
     * outside "1" to "4" are ignored.
     */
    fun updatePlayerIsPromoted(playerNo: String?) {
        when (playerNo) {
            "1" -> {
                _player1.value = _player1.value?.copy(_isPromoted = true)
            }

            "2" -> {
                _player2.value = _player2.value?.copy(_isPromoted = true)
            }

            "3" -> {
                _player3.value = _player3.value?.copy(_isPromoted = true)
            }

            "4" -> {
                _player4.value = _player4.value?.copy(_isPromoted = true)
            }
        }
    }

    /**
     * Only a 200 status replaces matchConfig; any other status keeps the previous value, and
     * exceptions are only printed, so callers get no failure signal.
     */
    fun getMatchConfig(matchId: String) {
        viewModelScope.launch {
            try {
                val response = DataRepository.getMatchConfig(matchId)
                if (response.status == 200) {
                    matchConfig.postValue(response.data)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * All values are sent as strings, so the Boolean goes out as "true" or "false".
     */
    fun sendChatMessage(matchId: String, content: String, isPlayer: Boolean, roomId: String) {
        val params = mapOf(
            "content" to content,
            "isPlayer" to isPlayer.toString(),
            "roomId" to roomId,
            "matchId" to matchId
        )

        request(
            { DataRepository.sendMsg(params) }, sendChatMessageLive
        )
    }

    /**
     * The gift count is sent as the combo value in text form, for example 3 becomes "3", and the
     * target player is identified by the user id string.
     */
    fun requestSupport(matchId: String, giftId: String, count: Long, toUserId: String) {
        val params = mapOf<String, String>(
            "combo" to count.toString(),
            "giftCode" to giftId,
            "newMatchId" to matchId,
            "playerUserId" to toUserId
        )

        request(
            { DataRepository.supportPlayerByGiftNew(params) },
            supportPlayerByGiftLive
        )
    }

    override fun start() {
    }

    /**
     * The outer finally makes onComplete run once on every path, whether the request fails,
     * parsing throws or the coroutine is cancelled.
     */
    fun fetchMatchInfo(matchId: String, noToken: Int, onComplete: () -> Unit) {
        viewModelScope.launch {
            try {
                // 获取基础数据
                val response = try {
                    // A network failure is turned into null here, so the status check below skips
                    // publishing instead of jumping straight to finally.
                    DataRepository.getMatchInfo("0", matchId, noToken)
                } catch (e: Exception) {
                    Log.e("Game4RoomViewModel", "Fetch match info failed", e)
                    null
                }
                try {
                    if (response?.status == 200) {
                        val matchInfo = response.data

                        // 1. 更新 UserInfo 并推导 Role
                        matchInfo.userInfo?.let { user ->
                            _userInfo.postValue(user)

                            // Any matchUserType other than 1, including null, falls back to
                            // AUDIENCE, so the player role is given only for exactly 1.
                            val userRole = when (user.matchUserType) {
                                0 -> GameRole.AUDIENCE
                                1 -> GameRole.PLAYERS
                                else -> GameRole.AUDIENCE
                            }
                            role.postValue(userRole)
                        }

                        // 2. 更新玩家列表
                        matchInfo.playerDTOList?.let { players ->
                            _player1.postValue(players.find { it.playerNo == "1" })
                            // A list that lacks a number posts null to that slot, clearing any
                            // earlier player; a null list leaves all four slots untouched.
                            _player2.postValue(players.find { it.playerNo == "2" })
                            _player3.postValue(players.find { it.playerNo == "3" })
                            _player4.postValue(players.find { it.playerNo == "4" })
                        }

                        // 3. 发布比赛信息
                        _matchInfo.postValue(matchInfo)
                    }
                } catch (e: Exception) {
                    Log.e("Game4RoomViewModel", "Error in fetchMatchInfo", e)
                }

            } finally {
                onComplete()
            }
        }
    }


    /**
     * continueGame is set synchronously before the request starts, so it already holds this call's
     * choice when endSupportToMeLive changes.
     */
    fun endSupportToMe(matchId: String, isContinueGame: Boolean = true) {
        continueGame.value = isContinueGame
        request(
            { DataRepository.endSupportToMe(matchId) },
            endSupportToMeLive
        )
    }

    /**
     * Uses the same repository call as fetchMatchInfo but with "1" as the first argument and 0 for
     * noToken. The result goes to the nextMatch flow, and the current slots are left as they are.
     */
    fun getNextMatch(matchId: String) {
        request(
            { DataRepository.getMatchInfo("1", matchId, 0) },
            nextMatch
        )
    }

    /**
     * Reports success as a Boolean instead of a UiState. Non-200 responses and exceptions both
     * return false and leave rewardViewSet unchanged. Because it assigns value directly, it has to
     * be called from a main-thread coroutine.
     */
    suspend fun fetchRewardViewSet(matchId: String, userId: String): Boolean {
        return try {
            val response = DataRepository.getRewardSet(matchId, userId)
            if (response.status == 200) {
                val reward = response.data
                // The returned object is changed in place so that it carries the userId that was
                // asked for, whatever the server filled in.
                reward.userId = userId
                _rewardViewSet.value = reward
                true
            } else {
                false
            }
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Writes all three result fields together on every slot whose userId matches; a null userId or
     * result leaves every slot unchanged.
     */
    fun updatePlayerResultByUser(
        userId: Long?, result: String?, roomResult: Int, targetResult: Int
    ) {
        if (userId == null || result == null) {
            return
        }
        updatePlayerIfMatch(userId, _player1) { current ->
            current.copy(
                result = result, roomResult = roomResult, targetResult = targetResult
            )
        }
        updatePlayerIfMatch(userId, _player2) { current ->
            current.copy(
                result = result, roomResult = roomResult, targetResult = targetResult
            )
        }
        updatePlayerIfMatch(userId, _player3) { current ->
            current.copy(
                result = result, roomResult = roomResult, targetResult = targetResult
            )
        }
        updatePlayerIfMatch(userId, _player4) { current ->
            current.copy(
                result = result, roomResult = roomResult, targetResult = targetResult
            )
        }
    }

    fun updatePlayerLevelByUser(userId: Long?, level: Int?) {
        if (userId == null || level == null) {
            return
        }
        updatePlayerIfMatch(userId, _player1) { current ->
            current.copy(currentLevel = level)
        }
        updatePlayerIfMatch(userId, _player2) { current ->
            current.copy(currentLevel = level)
        }
        updatePlayerIfMatch(userId, _player3) { current ->
            current.copy(currentLevel = level)
        }
        updatePlayerIfMatch(userId, _player4) { current ->
            current.copy(currentLevel = level)
        }
    }

    fun updatePlayerSetRewardByUser(userId: Long?, hadSetReward: Int?) {
        if (userId == null || hadSetReward == null) {
            return
        }
        updatePlayerIfMatch(userId, _player1) { current ->
            current.copy(hadSetReward = hadSetReward)
        }
        updatePlayerIfMatch(userId, _player2) { current ->
            current.copy(hadSetReward = hadSetReward)
        }
        updatePlayerIfMatch(userId, _player3) { current ->
            current.copy(hadSetReward = hadSetReward)
        }
        updatePlayerIfMatch(userId, _player4) { current ->
            current.copy(hadSetReward = hadSetReward)
        }
    }

    /**
     * Replaces the whole slot chosen by the player's own playerNo; a number outside "1" to "4" is
     * dropped without effect.
     */
    fun updatePlayer(player: PlayerDTO) {
        when (player.playerNo) {
            "1" -> _player1.value = player
            "2" -> _player2.value = player
            "3" -> _player3.value = player
            "4" -> _player4.value = player
        }
    }

    /**
     * A level of zero or less is clamped to 1, so passing 0 or -2 stores 1 and passing 3 stores 3;
     * without a current player nothing changes.
     */
    fun markCurrentPlayerOnMachine(level: Int = 1) {
        val currentPlayer = getCurrentPlayer() ?: return
        updatePlayer(currentPlayer.copy(currentLevel = if (level > 0) level else 1))
    }

    /**
     * A null currentLevel counts as 0, so only a positive level means the current player is on a
     * machine.
     */
    fun isCurrentPlayerOnMachine(): Boolean {
        val currentPlayer = getCurrentPlayer() ?: return false
        return (currentPlayer.currentLevel ?: 0) > 0
    }

    /**
     * Shared by the ByUser updaters: an empty slot or another user's slot is left as is, and the
     * updater runs only on a match.
     */
    private fun updatePlayerIfMatch(
        userId: Long, playerLiveData: MutableLiveData<PlayerDTO>, updater: (PlayerDTO) -> PlayerDTO
    ) {
        val current = playerLiveData.value ?: return
        if (current.userId == userId) {
            playerLiveData.value = updater(current)
        }
    }

    /**
     * Same request and the same rules as fetchRewardViewSet, including the main-thread
     * requirement, but the result is stored in rewardSet instead.
     */
    suspend fun fetchRewardSet(matchId: String, userId: String): Boolean {
        return try {
            val response = DataRepository.getRewardSet(matchId, userId)
            if (response.status == 200) {
                val reward = response.data
                reward.userId = userId
                _rewardSet.value = reward
                true
            } else {
                false
            }
        } catch (e: Exception) {
            false
        }
    }

    // Property forms of getCurrentPlayer() and getCurrentPlayerRoom(), for callers that read them
    // as properties. The JVM names keep these getters apart from the functions.
    @get:JvmName("currentPlayerProperty")
    val currentPlayer: PlayerDTO? get() = getCurrentPlayer()
    @get:JvmName("currentPlayerRoomProperty")
    val currentPlayerRoom: PkRoomDTO? get() = getCurrentPlayerRoom()

    /**
     * Picks the first room whose userId and level both match the current player, so a player who
     * has changed level maps to the room for the new level; it needs both the slots and matchInfo
     * to be loaded.
     */
    fun getCurrentPlayerRoom(): PkRoomDTO? {
        val playerInfo = getCurrentPlayer() ?: return null
        val userId = playerInfo.userId ?: return null
        return _matchInfo.value?.roomDTOList?.firstOrNull { room ->
            room.userId == userId && room.level == playerInfo.currentLevel
        }
    }

    /**
     * A null hadSetReward counts as 0, so only a positive value means the reward has been set.
     */
    fun isCurrentPlayerSetReward(): Boolean {
        val playerInfo = getCurrentPlayer() ?: return false
        return (playerInfo.hadSetReward ?: 0) > 0
    }


    fun playerReady(matchId: String) {
        val params = mapOf("matchId" to matchId)
        request(
            { DataRepository.playerReady(params) },
            playerReadyLive
        )
    }

    fun setRewardLayout(matchId: String, position: String) {
        val params = mapOf("matchId" to matchId, "position" to position)
        request(
            { DataRepository.setRewardLayout(params) },
            setRewardLayoutLive
        )
    }

    /**
     * The position is sent as text, for example 2 becomes "2", and the typed response is reported
     * through selectMatchPositionLive.
     */
    fun selectMatchPosition(matchId: String, position: Int) {
        val params = mapOf("matchId" to matchId, "position" to position.toString())
        request(
            { DataRepository.selectMatchPosition(params) },
            selectMatchPositionLive
        )
    }
}
