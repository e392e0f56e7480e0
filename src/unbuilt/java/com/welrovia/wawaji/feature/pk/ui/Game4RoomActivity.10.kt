package com.welrovia.wawaji.feature.pk.ui

import android.content.Context
import android.content.Intent
import android.util.Log
import com.garlator.lib_base.base.BaseVMBActivity
import com.garlator.lib_base.utils.LiveEventBus
import com.welrovia.wawaji.R
import com.welrovia.wawaji.databinding.ActivityGame4RoomBinding
import com.welrovia.wawaji.feature.pk.manager.GameStateManager4
import com.welrovia.wawaji.feature.pk.manager.GiftBannerManager
import com.welrovia.wawaji.feature.pk.manager.PkCountdownManager4
import com.welrovia.wawaji.feature.pk.manager.PkMusicController
import com.welrovia.wawaji.feature.pk.manager.ViewModeManager4
import com.welrovia.wawaji.feature.pk.model.GameState
import com.welrovia.wawaji.feature.pk.model.ViewMode4
import com.welrovia.wawaji.feature.pk.ui.view.PlayerVideoView4
import com.welrovia.wawaji.feature.pk.vm.Game4RoomViewModel
import com.welrovia.wawaji.platform.rtc.IRtcPlayer
import com.welrovia.wawaji.platform.rtc.IRtcPlayerCallback
import com.welrovia.wawaji.platform.rtc.RtcError
import com.welrovia.wawaji.platform.rtc.TencentRtcPlayer
import com.welrovia.wawaji.platform.rtc.ZegoRtcPlayer
import com.welrovia.wawaji.platform.websocket.AppWebSocketManager
import com.welrovia.wawaji.shared.data.bean.PkRoomDTO
import com.welrovia.wawaji.shared.data.bean.PlayerDTO
import com.welrovia.wawaji.shared.utils.WebSocketMessageHelper

class Game4RoomActivity : BaseVMBActivity<Game4RoomViewModel, ActivityGame4RoomBinding>(),
    IRtcPlayerCallback {

    private lateinit var gameStateManager: GameStateManager4

    private lateinit var countdownManager: PkCountdownManager4

    private lateinit var musicController: PkMusicController

    private lateinit var rtcPlayer: IRtcPlayer

    private lateinit var viewModeManager: ViewModeManager4

    private lateinit var giftBannerManager: GiftBannerManager

    /**
     * 更新所有玩家的助力状态
     */
    private fun updateAllPlayersHadSupport() {
        // A missing player counts as 0; only a value of exactly 1 is treated as support below.
        val player1HadSupport = mViewModel.player1.value?.hadSupport ?: 0
        val player2HadSupport = mViewModel.player2.value?.hadSupport ?: 0
        val player3HadSupport = mViewModel.player3.value?.hadSupport ?: 0
        val player4HadSupport = mViewModel.player4.value?.hadSupport ?: 0

        // 更新 RootChatContainer 的状态
        mBinding.rootChatContainer.setPlayer4HadSupport(
            player1HadSupport,
            player2HadSupport,
            player3HadSupport,
            player4HadSupport
        )

        // 更新各个视频视图的状态
        // 玩家1视图应该检查玩家2、3、4是否助力（其他三个玩家）
        mBinding.playerVideoView1.otherPlayerHadSupport =
            player2HadSupport == 1 || player3HadSupport == 1 || player4HadSupport == 1
        // 玩家2视图应该检查玩家1、3、4是否助力（其他三个玩家）
        mBinding.playerVideoView2.otherPlayerHadSupport =
            player1HadSupport == 1 || player3HadSupport == 1 || player4HadSupport == 1
        // 玩家3视图应该检查玩家1、2、4是否助力（其他三个玩家）
        mBinding.playerVideoView3.otherPlayerHadSupport =
            player1HadSupport == 1 || player2HadSupport == 1 || player4HadSupport == 1
        // 玩家4视图应该检查玩家1、2、3是否助力（其他三个玩家）
        mBinding.playerVideoView4.otherPlayerHadSupport =
            player1HadSupport == 1 || player2HadSupport == 1 || player3HadSupport == 1
    }

    /**
     * 更新玩家流（根据 streamId 播放）
     */
    private fun updatePlayerStream(player: PlayerDTO?, playerNo: String) {
        // 获取玩家对应的视频视图
        var targetPlayer = getPlayerView(playerNo)
        // Assigned before the null check, so a null player still clears the view's info.
        targetPlayer?.playerInfo = player

        if (player == null) return
        val pkRoomDTOList = mViewModel.matchInfo.value?.roomDTOList ?: return

        // 从房间配置中查找匹配玩家用户ID和当前层级的房间
        val room = pkRoomDTOList.find {
            // Match on both userId and level: the same user has one room per level, so a player
            // who moves to another level gets that level's stream.
            it.userId == player.userId && it.level == player.currentLevel
        }
        val streamId = room?.streamId

        // With no matching room or an empty streamId, nothing plays and the view keeps only the
        // player info.
        if (!streamId.isNullOrEmpty()) {
            // 观看模式：使用 startPlayingStream 播放指定的 streamId
            ensurePlayerStream(playerNo, streamId)
        }
        // 如果 streamId 为空，不播放直播流
    }

    /**
     * 根据玩家编号获取对应的视频视图
     */
    private fun getPlayerView(playerNo: String?): PlayerVideoView4? {
        // Only "1" to "4" map to a view; any other number gives null, and callers then do nothing.
        return when (playerNo) {
            "1" -> mBinding.playerVideoView1
            "2" -> mBinding.playerVideoView2
            "3" -> mBinding.playerVideoView3
            "4" -> mBinding.playerVideoView4
            else -> null
        }
    }

    /**
     * 启动所有机器上的玩家流
     */
    private fun startAllOnMachinePlayerStreams() {
        val pkRoomDTOList = mViewModel.matchInfo.value?.roomDTOList ?: return

        // 根据 currentLevel 从房间配置中获取 streamId
        fun checkAndPlay(roomList: List<PkRoomDTO>, player: PlayerDTO?, playerNo: String) {
            if (player == null) return
            // A null currentLevel counts as 0, so players at level 0 or with no level are skipped
            // entirely.
            if ((player.currentLevel ?: 0) > 0) {
                val room = roomList.find { it.userId == player.userId && it.level == player.currentLevel }
                val streamId = room?.streamId
                if (!streamId.isNullOrEmpty()) {
                    ensurePlayerStream(playerNo, streamId)
                }

                // hadSetReward 不为 1 时，仅在就绪状态下将视图标记为未设置奖励
                if (player.hadSetReward == null || player.hadSetReward != 1) {
                    if (gameStateManager.getCurrentState() == GameState.READY) {
                        getPlayerView(playerNo)?.hadSetReward = false
                    }
                }
            }
        }

        checkAndPlay(pkRoomDTOList, mViewModel.player1.value, "1")
        checkAndPlay(pkRoomDTOList, mViewModel.player2.value, "2")
        checkAndPlay(pkRoomDTOList, mViewModel.player3.value, "3")
        checkAndPlay(pkRoomDTOList, mViewModel.player4.value, "4")
    }

    private fun ensurePlayerStream(playerNo: String, streamId: String) {
        val playerView = getPlayerView(playerNo) ?: return
        // Guard keeps stream start idempotent: a view already marked on machine is never
        // restarted. The flag is set only after startPlayingStream returns, so if that call
        // throws, a later call can retry.
        if (playerView.onMachine) return

        rtcPlayer.startPlayingStream(streamId, playerView.videoView, true)
        playerView.onMachine = true
        Log.d("loginRtcRoomIfPossible","loginRtcRoomIfPossible222")
    }

    private val webSocketListener = object : AppWebSocketManager.Listener {
        override fun onMessage(text: String?) {
            text ?: return
            val message = WebSocketMessageHelper.parseMessage(text) ?: return
            WebSocketGame4RoomHandler.handleWebSocketMessage(this@Game4RoomActivity,mViewModel, message)
        }
    }

    private fun switchViewMode() {
        if (mViewModel.isCurrentUserPlayer()) {
            // 玩家用户固定显示玩家1为大窗口,且不允许切换视图
            return
        }
        // Toggles between two modes; any mode other than GRID_2X2 switches back to the grid.
        val nextMode = if (viewModeManager.getCurrentViewMode() == ViewMode4.GRID_2X2) {
            ViewMode4.PLAYER1_FULL
        } else {
            ViewMode4.GRID_2X2
        }
        // Open PK layouts are closed before the mode change so none stays over the new layout.
        viewModeManager.closeAllPkLayoutView()
        viewModeManager.setViewMode(nextMode)
    }

    private fun initRtcPlayer() {
        // useZego() always returns true here, so the shared Zego instance is used.
        rtcPlayer = if (useZego()) {
            ZegoRtcPlayer.getInstance()
        } else {
            TencentRtcPlayer()
        }
        rtcPlayer.init(this)
        rtcPlayer.setCallback(this)
    }


    /**
     * 释放RTC播放器资源
     */
    private fun releaseRtcResources() {
        try {
            // The check lets onDestroy run even if init never ran; any exception from destroy is
            // dropped.
            if (::rtcPlayer.isInitialized) {
                rtcPlayer.destroy()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * 释放所有管理器资源
     */
    private fun releaseManagers() {
        try {
            countdownManager.stop()
        } catch (e: Exception) {
            Log.e("Game4RoomActivity", "停止倒计时管理器失败", e)
        }

        try {
            if (::giftBannerManager.isInitialized) {
                giftBannerManager.release()
            }
        } catch (e: Exception) {
            Log.e("Game4RoomActivity", "释放礼物横幅管理器失败", e)
        }

        try {
            musicController.release()
        } catch (e: Exception) {
            Log.e("Game4RoomActivity", "释放音乐控制器失败", e)
        }
    }

    /**
     * 释放UI资源
     */
    private fun releaseUIResources() {
        try {
            // 清理UI容器
            mBinding.statePanel.removeAllViews()
            mBinding.giftOverlayContainer.removeAllViews()
            mBinding.optionPanel.clearAnimation()

            // 清理定时器
            countdownManager.clear()

            // 清理LiveEventBus订阅（如果有）
            LiveEventBus.clear()
        } catch (e: Exception) {
            Log.e("Game4RoomActivity", "释放UI资源失败", e)
        }
    }

    /**
     * 释放WebSocket监听器
     */
    private fun releaseWebSocketResources() {
        try {
            // The listener is removed before the logout is sent, so no reply reaches the handler
            // during teardown.
            AppWebSocketManager.removeListener(webSocketListener)
            AppWebSocketManager.send(
                WebSocketMessageHelper.buildLogoutMatchRoomMessage(
                    matchId
                )
            )
        } catch (e: Exception) {
            Log.e("Game4RoomActivity", "释放WebSocket资源失败", e)
        }
    }

    override fun onDestroy() {
        // WebSocket goes first so no incoming message drives RTC or managers while they are
        // released.
        releaseWebSocketResources()
        releaseRtcResources()
        releaseManagers()
        releaseUIResources()

        // Base teardown runs last, after every release step that still uses mBinding.
        super.onDestroy()
    }

    companion object {
        private fun layoutId(): Int {
            return R.layout.activity_game_4_room
        }

        fun launch(context: Context, matchId: String) {
            val intent = Intent(
                context,
                Game4RoomActivity::class.java
            ).apply {
                // The key "match_id" must match the one used to read the match id.
                putExtra("match_id", matchId)
            }
            context.startActivity(intent)
        }
    }

    /**
     * RTC callbacks are ignored in this screen.
     */
    override fun onError(errorCode: RtcError, msg: String) = Unit

    override fun onStreamAdded(streamId: String, isVideo: Boolean) = Unit

    override fun onStreamRemoved(streamId: String) = Unit

    override fun onStreamLoading() = Unit

    override fun onStreamHideLoading() = Unit

    override fun onRoomTokenWillExpire(roomID: String?, remainTimeInSecond: Int) = Unit

    /**
     * 是否使用即构
     */
    private fun useZego(): Boolean {
        return true
    }

}
