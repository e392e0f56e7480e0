package com.welrovia.wawaji.feature.pk.ui

import android.content.Context
import android.content.Intent
import android.util.Log
import com.garlator.lib_base.base.BaseVMBActivity
import com.garlator.lib_base.data.bean.UiState
import com.garlator.lib_base.ext.bind
import com.garlator.lib_base.utils.CustomToastUtil
import com.garlator.lib_base.utils.LoadingManager
import com.garlator.lib_base.utils.ToastUtil
import com.google.gson.Gson
import com.welrovia.wawaji.MyApplication
import com.welrovia.wawaji.R
import com.welrovia.wawaji.databinding.ActivityGame1RoomBinding
import com.welrovia.wawaji.feature.pk.manager.GameStateManager
import com.welrovia.wawaji.feature.pk.model.GameRole
import com.welrovia.wawaji.feature.pk.model.GameState
import com.welrovia.wawaji.feature.pk.ui.widget.view_layout.PkLayoutView
import com.welrovia.wawaji.feature.pk.ui.widget.view_layout.PkSelectedLayoutView
import com.welrovia.wawaji.feature.pk.ui.widget.waiting.BasePkWaitingPanelView
import com.welrovia.wawaji.feature.pk.vm.Game1RoomViewModel
import com.welrovia.wawaji.platform.rtc.IRtcPlayerCallback
import com.welrovia.wawaji.platform.websocket.AppWebSocketManager
import com.welrovia.wawaji.shared.data.bean.SendChatMessageResponse
import com.welrovia.wawaji.shared.utils.WebSocketMessageHelper

class GameRoomActivity : BaseVMBActivity<Game1RoomViewModel, ActivityGame1RoomBinding>(), IRtcPlayerCallback {

    companion object {
        private const val TAG = "Game1RoomActivity"
        private const val EXTRA_MATCH_ID = "match_id"

        private fun layoutId(): Int = R.layout.activity_game1_room

        /**
         * The match id travels in the intent extra under EXTRA_MATCH_ID.
         */
        fun launch(context: Context, matchId: String) {
            val intent = Intent(context, GameRoomActivity::class.java).apply {
                putExtra(EXTRA_MATCH_ID, matchId)
            }
            context.startActivity(intent)
        }
    }

    private lateinit var pkSelectedLayoutView: PkSelectedLayoutView
    private lateinit var waitingPanel: BasePkWaitingPanelView

    // 发送中的聊天消息，发送成功后用作内容兜底
    private var pendingMessage: String? = null

    // 游戏状态管理
    private lateinit var gameStateManager: GameStateManager

    /**
     * Returns WAITING until gameStateManager is initialized, so callers that run before setup do
     * not hit an uninitialized lateinit.
     */
    fun getCurrentGameState(): GameState =
        if (::gameStateManager.isInitialized) gameStateManager.currentState else GameState.WAITING

    private fun initObservers() {
        Log.d(TAG, "initObservers")
        observeRoleAndUserInfo()
        observeMatchInfo()
        observePlayers()
        observeGifts()
        observePlayerActions()
        observeSupportResults()
        observeChatResult()
        observeRewardSet()
        observeNextMatch()
        observeConfig()
    }

    /**
     * All three selection views get the same wait count, matchRewardPositionNum. The waiting panel
     * also receives the position and player counts.
     */
    private fun observeConfig() {
        mViewModel.matchConfig.bind(
            this,
            onLoading = {
            },
            onSuccess = { config ->
                val positionNum: Int = config.positionNum
                val matchRewardPositionNum: Int = config.matchRewardPositionNum
                val targetPlayerNo: Int = config.targetPlayerNo
                pkSelectedLayoutView.setWaitSelectNum(matchRewardPositionNum)
                mBinding.playerVideoViewRed.setWaitSelectNum(matchRewardPositionNum)
                mBinding.playerVideoViewBlue.setWaitSelectNum(matchRewardPositionNum)
                waitingPanel.setLayoutData(positionNum, matchRewardPositionNum, targetPlayerNo)
            },
            onFailure = {
            },
        )
    }

    /**
     * A failure shows the message and closes this room. A success starts the next match.
     */
    private fun observeNextMatch() {
        mViewModel.nextMatch.bind(
            this,
            onLoading = {
                LoadingManager.showLoading(this, "加载中...")
            },
            onSuccess = { data ->
                val matchDTO = data.matchDTO ?: return@bind
                goNextMatch(matchDTO.matchId.toString(), matchDTO.matchType)
                LoadingManager.hideLoading()
            },
            onFailure = { message ->
                LoadingManager.hideLoading()
                ToastUtil.showShortInCenter(
                    MyApplication.instance,
                    message.toString()
                )
                finish()
            },
        )
    }

    private fun observeChatResult() {
        mViewModel.sendChatMessageLive.bind(
            this,
            onLoading = {
            },
            onSuccess = { chatResponse ->
                // 1. 将 Any 转换为具体对象
                val response = Gson().fromJson(
                    Gson().toJson(chatResponse),
                    SendChatMessageResponse::class.java
                )

                val gameRole = mViewModel.isCurrentUserPlayer()
                val myUserInfo = mViewModel.userInfo.value

                val messageRole = when (gameRole) {
                    // Role 1 marks a message from a current player and 0 marks any other sender.
                    true -> 1
                    else -> 0
                }
                // 2. 添加消息到聊天视图
                pendingMessage?.let { fallbackContent ->
                    mBinding.rootChatContainer.addSentMessage(
                        nickName = response.nickName?.takeIf { it.isNotBlank() }
                            ?: myUserInfo?.nickName
                            ?: "",
                        content = response.content?.takeIf { it.isNotBlank() }
                            ?: fallbackContent,
                        avatar = myUserInfo?.avatar ?: "",
                        role = messageRole,
                        customUserId = myUserInfo?.userId.toString(),
                        customerRole = myUserInfo?.role ?: "",
                    )
                    // Cleared after one use, so a repeated success result cannot add the same
                    // message twice. A success that arrives while nothing is pending adds nothing.
                    pendingMessage = null
                }
            },
            onFailure = { message ->
                Log.e("ChatMessage", "聊天消息发送失败: $message")
                ToastUtil.showShortInCenter(
                    this@GameRoomActivity,
                    message.toString()
                )
            },
        )
    }

    private fun observeRewardSet() {
        mViewModel.rewardViewSet.observe(this) {
            val positionDTOList = it?.positionDTOList
            val waitSelectNum = it?.waitSelectNum ?: 0
            pkSelectedLayoutView.setRewardSet(positionDTOList)
            if (mViewModel.isCurrentUserPlayer()) {
                // A player can select only while waitSelectNum is above zero. A missing value
                // counts as zero and gives a read-only view.
                pkSelectedLayoutView.setMode(
                    if (waitSelectNum > 0) {
                        PkLayoutView.PkLayoutMode.PLAYER
                    } else {
                        PkLayoutView.PkLayoutMode.READONLY
                    }
                )
            } else {
                pkSelectedLayoutView.setMode(PkLayoutView.PkLayoutMode.READONLY)
            }

            pkSelectedLayoutView.show()
            // Keeps the state panel above the selection layout that was just shown.
            mBinding.statePanel.bringToFront()
            // The open event is sent only by a player who still has picks left. Audiences and
            // players with zero picks send nothing.
            if (waitSelectNum > 0 && mViewModel.isCurrentUserPlayer()) {
                // Red maps to player number "1" and blue to "2". The same mapping is used for the
                // reward event below.
                val playerNo = if (mViewModel.isCurrentPlayerRed()) "1" else "2"
                val message = WebSocketMessageHelper.buildOpenEventEvent(
                    playerNo,
                    mViewModel.userInfo.value?.userId ?: 0L,
                    getMatchId()
                )
                AppWebSocketManager.send(message)
            }
        }

        mViewModel.rewardSet.observe(this) {
            val positionDTOList = it?.positionDTOList

            val userId = it?.userId?.toLong()
            val currentUserId = mViewModel.userInfo.value?.userId
            // The server id is widened to Long before comparing. If both ids are null, this is
            // true.
            val isCurrentUserPlayer = userId == currentUserId

            // The red view's reward set and pick count change only while its pk layout view is
            // hidden, so a layout on screen is not replaced.
            if (!mBinding.playerVideoViewRed.isPkLayoutViewVisible){
                mBinding.playerVideoViewRed.setRewardSet(positionDTOList)
                mBinding.playerVideoViewRed.setWaitSelectNum(it?.matchLuckSelectWinNum)
                Log.d("observeRewardSet", "playerVideoViewRed")
            }

            // Same rule for the blue view.
            if (!mBinding.playerVideoViewBlue.isPkLayoutViewVisible){
                mBinding.playerVideoViewBlue.setRewardSet(positionDTOList)
                mBinding.playerVideoViewBlue.setWaitSelectNum(it?.matchLuckSelectWinNum)
                Log.d("observeRewardSet", "playerVideoViewBlue")
            }

            val role = mViewModel.role.value
            // Audience members see every player's reward set. Other players only see updates whose
            // userId matches their own.
            if (isCurrentUserPlayer || role == GameRole.AUDIENCE) {
                pkSelectedLayoutView.setRewardSet(positionDTOList)
                pkSelectedLayoutView.setWaitSelectNum(it?.matchLuckSelectWinNum)
            }
        }

        // The message carries position minus one, so a position of 3 is sent as 2. The loading
        // dialog is hidden on both success and failure.
        mViewModel.selectMatchPositionLive.bind(
            this,
            onLoading = {
                LoadingManager.showLoading(this, "加载中...")
            },
            onSuccess = { data ->
                val playerNo = if (mViewModel.isCurrentPlayerRed()) "1" else "2"

                pkSelectedLayoutView.showResult(data.positionStatus)
                val message = WebSocketMessageHelper.buildRewardEventEvent(
                    playerNo,
                    data.position - 1,
                    data.positionStatus,
                    data.selectRewardNum,
                    getMatchId()
                )
                AppWebSocketManager.send(message)
                LoadingManager.hideLoading()
            },
            onFailure = { message ->
                ToastUtil.showShortInCenter(this@GameRoomActivity, message.toString())
                LoadingManager.hideLoading()
            },
        )

        // After success the state goes back to Idle, so the success toast and flag are not
        // delivered again to a later observer.
        mViewModel.setRewardLayoutLive.bind(
            this,
            onLoading = {
                LoadingManager.showLoading(this, "设置中...")
            },
            onSuccess = { data ->
                LoadingManager.hideLoading()
                CustomToastUtil.showSuccess(this@GameRoomActivity, "版面设置成功")
                waitingPanel.setHadSetReward(true)
                mViewModel.setRewardLayoutLive.value = UiState.Idle
            },
            onFailure = { message ->
                ToastUtil.showShortInCenter(this@GameRoomActivity, message.toString())
                LoadingManager.hideLoading()
            },
        )
    }


}
