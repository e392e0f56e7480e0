package com.welrovia.wawaji.feature.pk.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.lifecycle.lifecycleScope
import com.garlator.lib_base.base.BaseVMBActivity
import com.garlator.lib_base.ext.bind
import com.garlator.lib_base.ext.buildGameStartTimeText
import com.garlator.lib_base.utils.ToastUtil
import com.welrovia.wawaji.R
import com.welrovia.wawaji.databinding.ActivityGame1RoomBinding
import com.welrovia.wawaji.feature.pk.manager.GiftBannerManager
import com.welrovia.wawaji.feature.pk.model.GameState
import com.welrovia.wawaji.feature.pk.model.GiftItem
import com.welrovia.wawaji.feature.pk.ui.dialog.GiftDialogFragment
import com.welrovia.wawaji.feature.pk.ui.widget.result.IPkResultPanel
import com.welrovia.wawaji.feature.pk.ui.widget.result.PkResultPanelFactory
import com.welrovia.wawaji.feature.pk.ui.widget.view_layout.PkLayoutView
import com.welrovia.wawaji.feature.pk.ui.widget.view_layout.PkSelectedLayoutView
import com.welrovia.wawaji.feature.pk.ui.widget.waiting.BasePkWaitingPanelView
import com.welrovia.wawaji.feature.pk.vm.Game1RoomViewModel
import com.welrovia.wawaji.platform.rtc.IRtcPlayer
import com.welrovia.wawaji.platform.rtc.IRtcPlayerCallback
import com.welrovia.wawaji.platform.websocket.AppWebSocketManager
import com.welrovia.wawaji.shared.data.bean.EndSupportToMeResponse
import com.welrovia.wawaji.shared.data.bean.MatchInfoResponse
import com.welrovia.wawaji.shared.utils.WebSocketMessageHelper
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Match room screen that plays the red and blue player streams over RTC, shows gifts and results,
 * and implements the RTC callbacks. Player "1" is always red (left) and "2" is blue (right).
 */
class GameRoomActivity : BaseVMBActivity<Game1RoomViewModel, ActivityGame1RoomBinding>(),
    IRtcPlayerCallback {

    private lateinit var giftBannerManager: GiftBannerManager
    private var giftDialog: GiftDialogFragment? = null
    private var pendingGift: GiftItem? = null
    private var pendingGiftIsRight = false
    private var pendingSupportUserId: Long? = null
    private lateinit var pkSelectedLayoutView: PkSelectedLayoutView
    private lateinit var rtcPlayer: IRtcPlayer
    private lateinit var waitingPanel: BasePkWaitingPanelView

    companion object {
        private fun layoutId(): Int = R.layout.activity_game1_room

        fun launch(context: Context, matchId: String) {
            val intent = Intent(context, GameRoomActivity::class.java)
            intent.putExtra("match_id", matchId)
            context.startActivity(intent)
        }
    }

    private fun observeSupportResults() {
        bind(
            liveData = mViewModel.endSupportToMeLive,
            owner = this,
            start = { },
            success = { resp -> handleSupportEnd(resp) },
            error = { msg ->
                msg?.let { showToast(it) }
            }
        )
    }

    private fun showGiftFromEvent(message: JSONObject) {
        try {
            val pn = message.getString("playerNo")
            val gk = message.getString("giftKey")
            val msgId = message.getString("matchId")
            val combo = message.getLong("combo")

            // Gift events from other matches are dropped, but only after every field has parsed,
            // so a malformed event from any match still lands in the catch below.
            if (getMatchId() != msgId) return

            // Any playerNo other than "2" is treated as the red side.
            val isRight = pn == "2"

            val gift = GiftItem(
                id = message.getString("giftId").toInt(),
                name = "",
                icon = "",
                price = "",
                createTime = 0,
                giftKey = gk,
                combo = combo
            )

            // ===== 礼物飘条 =====
            giftBannerManager.showGift(
                senderId = message.getString("senderId"),
                senderName = message.getString("senderName"),
                senderAvatar = message.getString("avatar"),
                playerNo = pn,
                gift = gift
            )

            // ===== 全员礼物的进攻动画（只播放）=====
            if (gk == "allIn") {
                playAllinAnimation(isRight)
            }

        } catch (e: Throwable) {
            // Any missing key or a non-numeric giftId skips the whole event, banner included; a
            // bad event must not crash the screen.
            Log.e("GiftEvent", "showGiftFromEvent error: $message", e)
        }
    }

    private fun handleGiftSuccess() {
        // With no pending gift, nothing happens and pendingSupportUserId is left as it was.
        val gift = pendingGift ?: return
        // Returning here keeps pendingGift set, so a later call can still finish this gift once
        // user info arrives.
        val user = mViewModel.userInfo.value ?: return

        // ===== 飘条 =====
        giftBannerManager.showGift(
            senderId = user.userId.toString(),
            senderName = user.nickName ?: "",
            senderAvatar = user.avatar,
            playerNo = if (pendingGiftIsRight) "2" else "1",
            gift = gift
        )

        // ===== 轻广播 =====
        sendRoomSendTransparentMessage(
            "PkGiftEvent",
            "send_gift",
            mapOf(
                "senderId" to user.userId.toString(),
                "senderName" to user.nickName,
                "avatar" to user.avatar,
                "playerNo" to if (!pendingGiftIsRight) "1" else "2",
                "giftId" to gift.id,
                "giftKey" to gift.giftKey,
                "matchId" to getMatchId(),
                "combo" to gift.combo
            )
        )

        // ===== 全员礼物进攻动画（只播放）=====
        if (gift.giftKey == "allIn") {
            // The sender plays the animation locally; the broadcast above tells the other viewers
            // to play it.
            playAllinAnimation(pendingGiftIsRight)
        }

        // ===== 清理 =====
        pendingGift = null

        // ===== 支持成功 → 立即更新支持者状态 =====
        pendingSupportUserId?.let { targetUserId ->
            mViewModel.updatePlayerHadSupportByUser(
                userId = targetUserId,
                hadSupport = 1
            )
        }
        // Cleared even when it was already null, so one support target is never credited by a
        // later gift.
        pendingSupportUserId = null

        // ===== 刷新门票状态 =====
        giftDialog?.loadMySupportTicket()
    }

    private fun handleSupportEnd(resp: EndSupportToMeResponse) {
        // 1) 按 playerNo 找玩家
        val redPlayer =
            resp.playerDTOList?.firstOrNull { it.playerNo == "1" }
        // A playerNo missing from the list leaves that side null, and the panel gets null.
        val bluePlayer =
            resp.playerDTOList?.firstOrNull { it.playerNo == "2" }

        // 2) 根据当前 matchType 选结果面板（机选 / 手选）
        val matchType = mViewModel.matchInfo.value
            ?.matchDTO
            ?.matchType
            ?: 0
        // Unknown or missing matchType falls back to 0 before choosing between the lucky and
        // hand-picked panels.
        val isLuck = PkResultPanelFactory.isLuckMatch(matchType)
        val panel: IPkResultPanel = getResultPanel(matchType)

        // 3) 填充结果面板内容（不自己控制显示/隐藏）
        panel.bindResultFromResponse(
            redPlayer = redPlayer,
            bluePlayer = bluePlayer,
            outTickets = resp.outTickets,
            winStatus = resp.winStatus,
            currentUserId = mViewModel.userInfo.value
                ?.userId
        )

        // Results are bound before this, so the panel only controls showing them; the coroutine is
        // cancelled if the activity is destroyed.
        lifecycleScope.launch {
            panel.showResult(isLuck, resp, this@GameRoomActivity)
        }
    }

    private fun showToast(msg: String) {
        ToastUtil.showShortInCenter(this, msg)
    }

    private fun applyInitViewData(matchInfo: MatchInfoResponse) {
        val matchType = matchInfo.matchDTO?.matchType
        // matchType 2 is the pass match, which changes how the countdown is shown.
        val isPassMatch = matchType == 2

        // todo 这里最后整理一个静态类 处理 gameType 和 gameStartTime  还有 countDown
        // 注意新增游戏类型 也要在这里适配
        waitingPanel.gameType = matchType ?: 1
        // The waiting panel falls back to type 1 when matchType is missing, but the video views
        // get the raw null.
        mBinding.playerVideoViewRed.gameType = matchType
        mBinding.playerVideoViewBlue.gameType = matchType
        mBinding.pkCountdownView.setIsPassMatch(isPassMatch)

        mBinding.rootChatContainer.setSilencePermission(
            matchInfo.userInfo?.hasSilencePermission ?: 0
        )

        mBinding.rootChatContainer.matchId = getMatchId()

        val isUserPlayer = mViewModel.isCurrentUserPlayer()
        pkSelectedLayoutView.setMode(
            if (isUserPlayer)
                PkLayoutView.PkLayoutMode.PLAYER
            else
                PkLayoutView.PkLayoutMode.USER_VIEW
        )
        mBinding.optionPanel.setMatchId(getMatchId())
    }

    /**
     * 加入比赛房间
     */
    private fun joinMatchRoomIfNeeded() {
        AppWebSocketManager.send(
            WebSocketMessageHelper.buildJoinMatchRoomMessage(getMatchId())
        )
    }

    private fun loginRtcRoomIfPossible(matchInfo: MatchInfoResponse) {
        // With no token or no user info, the room is never joined and no error is shown.
        val token = matchInfo.zegoTokenDTO ?: return

        Log.d("ensurePlayerStream", "登录")

        val user = mViewModel.userInfo.value ?: return

        // nickName and avatar are joined with "|||" so other clients can split them; a null
        // nickName becomes the text "null".
        rtcPlayer.loginRoom(
            token = token.data,
            userId = token.userId,
            roomId = matchInfo.matchDTO?.zegoRoomId ?: "",
            userName = "${user.nickName}|||${user.avatar}"
        )
    }

    @SuppressLint("SetTextI18n")
    private fun updateMatchStartTimeUi(matchInfo: MatchInfoResponse) {
        // A missing or empty start time leaves the earlier text in place.
        val startTimeStr =
            matchInfo.matchDTO
                ?.startTime
                ?.takeIf { it.isNotEmpty() }
                ?: return

        // The game type for the time text comes from matchNo, not matchType.
        val gameType = matchInfo.matchDTO.matchNo

        val startTimeFormatText = buildGameStartTimeText(
            startTimeStr = startTimeStr,
            gameType = gameType
        )

        mBinding.tvGameTime.text = startTimeFormatText
        mBinding.playerVideoViewRed.setGameStartTimeText(startTimeFormatText)
        mBinding.playerVideoViewBlue.setGameStartTimeText(startTimeFormatText)
    }

    private fun updatePlayersAndPkProgressFromMatchInfo() {
        val red = mViewModel.redPlayer.value
        val blue = mViewModel.bluePlayer.value

        mBinding.playerVideoViewBlue.setPlayerInfo(blue)
        mBinding.playerVideoViewRed.setPlayerInfo(red)

        // Progress needs both sides; the video views still accept a null player.
        if (red != null && blue != null) {
            updatePkProgress(red, blue)
        }

        // ✅ 顶部玩家头像直接消费 Activity 级 redPlayer / bluePlayer
        updateTopLeftInfo()
    }

    private fun updateOnlineUsersUi(matchInfo: MatchInfoResponse) {
        val avatarUrls = matchInfo.onlineUserList
            ?.mapNotNull { it.avatar }
            ?: emptyList()

        // The total comes from the server count, not from the size of the avatar list.
        val totalCount = matchInfo.matchDTO?.onlineTotal ?: 0

        mBinding.topOverlay.updateOnlineUsers(
            avatarUrls = avatarUrls,
            totalCount = totalCount
        )
    }

    private fun updateGameStateFromMatchInfo(matchInfo: MatchInfoResponse) {
        val gameState = when (matchInfo.matchDTO?.status) {
            0 -> GameState.WAITING
            1 -> GameState.PREPARING
            2 -> GameState.READY
            3 -> GameState.PLAYING
            4 -> GameState.FINISHED
            else -> null
        }
        // Unknown status codes leave the current game state unchanged.
        gameState?.let {
            updateGameState(it)
        }
    }

    private fun startPlayingStream(ready: Boolean) {
        if (!ready) return

        val room = mViewModel.currentPlayerRoom ?: return
        val streamId = room.streamId ?: return

        ensurePlayerStream(
            if (mViewModel.isCurrentPlayerRed) "1" else "2",
            streamId
        )
    }

    private fun startAllOnMachinePlayerStreams() {
        val matchInfo = mViewModel.matchInfo.value ?: return
        val roomList = matchInfo.roomDTOList ?: return

        // 红方在机上：currentLevel > 0 才去找 stream
        mViewModel.redPlayer.value?.let { red ->
            val currentLevel = red.currentLevel ?: 0
            // A null or zero level means the player is not on a machine, so no stream is looked
            // up.
            if (currentLevel > 0) {
                // The room must match both the user and the current level; an empty streamId is
                // skipped.
                roomList.firstOrNull {
                    it.userId == red.userId && it.level == red.currentLevel
                }?.streamId?.let {
                    if (it.isNotEmpty()) {
                        ensurePlayerStream("1", it)
                    }
                }
            }
        }

        // 蓝方在机上：currentLevel > 0 才去找 stream
        mViewModel.bluePlayer.value?.let { blue ->
            val currentLevel = blue.currentLevel ?: 0
            if (currentLevel > 0) {
                roomList.firstOrNull {
                    it.userId == blue.userId && it.level == blue.currentLevel
                }?.streamId?.let {
                    if (it.isNotEmpty()) {
                        ensurePlayerStream("2", it)
                    }
                }
            }
        }
    }

}
