package com.welrovia.wawaji.feature.pk.ui

import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import com.garlator.lib_base.base.BaseVMBActivity
import com.garlator.lib_base.data.local.bean.RoomSettings
import com.garlator.lib_base.ext.bind
import com.garlator.lib_base.utils.LoadingManager
import com.garlator.lib_base.utils.ToastUtil
import com.google.gson.Gson
import com.welrovia.wawaji.databinding.ActivityGame4RoomBinding
import com.welrovia.wawaji.feature.pk.anim.OptionPanelAnimator
import com.welrovia.wawaji.feature.pk.manager.GameStateManager4
import com.welrovia.wawaji.feature.pk.manager.PkMusicController
import com.welrovia.wawaji.feature.pk.manager.ViewModeManager4
import com.welrovia.wawaji.feature.pk.model.GameRole
import com.welrovia.wawaji.feature.pk.model.GameState
import com.welrovia.wawaji.feature.pk.model.ViewMode4
import com.welrovia.wawaji.feature.pk.ui.view.PlayerVideoView4
import com.welrovia.wawaji.feature.pk.vm.Game4RoomViewModel
import com.welrovia.wawaji.feature.room.ui.dialog.RoomSettingBottomSheet
import com.welrovia.wawaji.platform.rtc.IRtcPlayerCallback
import com.welrovia.wawaji.shared.data.bean.EndSupportToMeResponse
import com.welrovia.wawaji.shared.data.bean.PlayerDTO
import com.welrovia.wawaji.shared.data.bean.SendChatMessageResponse
import com.welrovia.wawaji.shared.ext.dp
import kotlinx.coroutines.launch

class Game4RoomActivity : BaseVMBActivity<Game4RoomViewModel, ActivityGame4RoomBinding>(),
    IRtcPlayerCallback {

    private lateinit var musicController: PkMusicController

    private lateinit var gameStateManager: GameStateManager4
    private lateinit var viewModeManager: ViewModeManager4
    private lateinit var optionPanelAnimator: OptionPanelAnimator

    private var isGiftDialogShowing: Boolean = false

    private fun syncAllPlayersViewState() {
        // May run before the managers are set up; it returns silently until gameStateManager is
        // initialized.
        if (!::gameStateManager.isInitialized) return
        val role = getMViewModel().role.value ?: GameRole.AUDIENCE
        val gameState = gameStateManager.currentState
        viewModeManager.syncAllPlayersState(role, gameState)
    }

    private fun applyRoomSettings() {
        // Settings come from the shared state on RoomSettingBottomSheet, not from this activity.
        val currentSettings: RoomSettings = RoomSettingBottomSheet.currentSettings
        musicController.applySettings(
            backgroundMusicEnabled = currentSettings.backgroundMusicEnabled,
            gameSoundEnabled = currentSettings.gameSoundEnabled
        )
    }

    private fun observeSupportResults() {
        getMViewModel().endSupportToMeLive.bind(this, {
        }, { resp ->
            handleSupportEnd(resp)
        }, { errorMsg: String? ->
            errorMsg?.let {
                ToastUtil.showShortInCenter(this, it)
            }
        })
    }

    private fun handleSupportEnd(resp: EndSupportToMeResponse) {
        // playerDTOList 为 null 时使用缓存的 player1~4
        val dtoList = resp.playerDTOList ?: listOfNotNull(
            getMViewModel().player1.value,
            getMViewModel().player2.value,
            getMViewModel().player3.value,
            getMViewModel().player4.value
        )
        // Nothing to animate when neither the response nor the cache has any player.
        if (dtoList.isEmpty()) return
        // Runs in lifecycleScope, so the suspend work is cancelled when the activity is destroyed.
        lifecycleScope.launch {
            supportEndSuspend(resp, this@Game4RoomActivity, dtoList)
        }
    }

    private fun observeRole() {
        getMViewModel().role.observe(this) { role ->
            // 同步到 ViewModeManager
            viewModeManager.setGameRole(role)
            // 更新聊天组件状态（角色变化时需要重新判定）
            updateChatWidgetState()
            // 用户本人为摄像头玩家：显示操作面板；旁观者：隐藏
            applyOptionPanelVisibility(role == GameRole.PLAYERS)
        }
    }

    /**
     * 更新聊天组件状态
     */
    private fun updateChatWidgetState() {
        // A null role counts as audience; gameStateManager must already be initialized or this
        // throws.
        val role = getMViewModel().role.value ?: GameRole.AUDIENCE
        val gameState = gameStateManager.currentState
        val viewMode = viewModeManager.currentViewMode
        val isPlayerMode = isPlayerModeActive()

        getMBinding().rootChatContainer.updateState(role, gameState, viewMode)
        applyChatMargin(isPlayerMode)
    }

    private fun isPlayerModeActive(): Boolean {
        // 仅按用户本人角色判定：当前登录用户本人是摄像头用户时为 true
        return getMViewModel().role.value == GameRole.PLAYERS
    }

    private fun applyOptionPanelVisibility(isPlayerMode: Boolean) {
        if (isPlayerMode) {
            optionPanelAnimator.show()
        } else {
            optionPanelAnimator.hide()
        }
    }

    /**
     * 应用倒计时布局
     */
    private fun applyCountdownLayout(mode: ViewMode4, state: GameState) {
        getMBinding().pkCountdownView.updateLayout(mode, state)
        // 游戏进行中且为放大模式时同步对应玩家等级到倒计时组件
        if (state == GameState.PLAYING && mode != ViewMode4.GRID_2X2) {
            val player = getPlayerByViewMode(mode)
            val level = player?.currentLevel
            getMBinding().pkCountdownView.setLevel(level)
        }
    }

    /**
     * 根据 ViewMode 获取对应的 PlayerDTO
     */
    private fun getPlayerByViewMode(mode: ViewMode4): PlayerDTO? {
        return when (mode) {
            ViewMode4.PLAYER1_FULL -> getMViewModel().player1.value
            ViewMode4.PLAYER2_FULL -> getMViewModel().player2.value
            ViewMode4.PLAYER3_FULL -> getMViewModel().player3.value
            ViewMode4.PLAYER4_FULL -> getMViewModel().player4.value
            else -> null
        }
    }

    /**
     * 根据playerNo获取对应的ViewMode
     * @param playerNo 玩家编号（字符串类型，"1"、"2"、"3"、"4"，或null）
     * @return ViewMode4 对应的视图模式
     */
    private fun getViewModeByPlayerNo(playerNo: String?): ViewMode4 {
        // Anything other than "1" to "4", including null, falls back to the grid.
        return when (playerNo) {
            "1" -> ViewMode4.PLAYER1_FULL
            "2" -> ViewMode4.PLAYER2_FULL
            "3" -> ViewMode4.PLAYER3_FULL
            "4" -> ViewMode4.PLAYER4_FULL
            else -> ViewMode4.GRID_2X2
        }
    }

    /**
     * 遍历所有播放器视图并执行操作
     */
    private fun forEachPlayerView(action: (PlayerVideoView4) -> Unit) {
        listOf(
            getMBinding().playerVideoView1,
            getMBinding().playerVideoView2,
            getMBinding().playerVideoView3,
            getMBinding().playerVideoView4
        ).forEach(action)
    }

    private var chatBaseBottomMargin: Int = -1
    
    /**
     * 确保聊天容器基准底部边距已初始化
     */
    private fun ensureChatBaseMarginInitialized() {
        // -1 marks "not captured yet"; the layout's original margin is read once, so later calls
        // compute from that base instead of stacking offsets onto an already shifted margin.
        if (chatBaseBottomMargin == -1) {
            val lp = getMBinding().rootChatContainer.layoutParams as FrameLayout.LayoutParams
            chatBaseBottomMargin = lp.bottomMargin
        }
    }
    
    private fun applyChatMargin(isPlayerMode: Boolean) {
        ensureChatBaseMarginInitialized()
        val lp = getMBinding().rootChatContainer.layoutParams as FrameLayout.LayoutParams
        val density = resources.displayMetrics.density
        // Rounds dp to px to the nearest pixel; at density 3.0 the 212dp fallback panel height is
        // 636 px and the 18dp overlap below is 54 px.
        val optionDefaultPx = (212 * density + 0.5f).toInt()
        val subtractMarginPx = (18 * density + 0.5f).toInt()
        // 玩家模式下聊天组件上移到操作面板之上
        val newMargin = if (isPlayerMode) {
            // A non-positive height (e.g. MATCH_PARENT or WRAP_CONTENT) is not a real size, so the
            // 212dp fallback is used instead.
            val optionHeight = if (getMBinding().optionPanel.layoutParams.height > 0) {
                getMBinding().optionPanel.layoutParams.height
            } else {
                optionDefaultPx
            }
            // Lifts the chat above the option panel, overlapping it slightly; with base 40 px,
            // panel 636 px and overlap 54 px the margin becomes 622 px.
            chatBaseBottomMargin + optionHeight - subtractMarginPx
        } else {
            chatBaseBottomMargin
        }
        // Reassigns layoutParams only on change, so repeated state updates do not request a new
        // layout each time.
        if (lp.bottomMargin != newMargin) {
            lp.bottomMargin = newMargin
            getMBinding().rootChatContainer.layoutParams = lp
        }
        
        // 设置礼物弹窗与聊天组件之间的间距
        val chatHeight = getMBinding().rootChatContainer.height
        val extraHeight = if (isGiftDialogShowing) {
            110f.dp().toInt()
        } else 0
        // 同时调整 giftOverlayContainer 的 margin，使礼物弹窗位于聊天组件上方
        val giftLp = getMBinding().giftOverlayContainer.layoutParams as FrameLayout.LayoutParams
        // Places the gift container above the chat's top edge, plus 110dp while the gift dialog is
        // showing; before the chat is measured its height is 0.
        val giftBottomMargin = newMargin + chatHeight + extraHeight
        if (giftLp.bottomMargin != giftBottomMargin) {
            giftLp.bottomMargin = giftBottomMargin
            getMBinding().giftOverlayContainer.layoutParams = giftLp
        }
    }

    private var pendingMessage: String? = null

    private fun observeChatResult() {
        getMViewModel().sendChatMessageLive.bind(
            this,
            onStart = {
            },
            onSuccess = { sendChatMessageResponse ->
                val response = Gson().fromJson(Gson().toJson(sendChatMessageResponse), SendChatMessageResponse::class.java)
                val isPlayerMode = if (getMViewModel().isCurrentUserPlayer()) true else false

                val userInfo = getMViewModel().userInfo.value
                pendingMessage?.let { message ->
                    val nickname = response.nickName?.takeIf { it.isNotBlank() }
                        ?: userInfo?.nickName
                        ?: ""
                    // A blank echo from the server falls back to the text that was sent locally.
                    val safeMessage = response.content?.takeIf { it.isNotBlank() } ?: message
                    
                    // 添加到聊天组件
                    getMBinding().rootChatContainer.addSentMessage(
                        nickname = nickname,
                        message = safeMessage,
                        avatarUrl = userInfo?.avatar ?: "",
                        isPlayerMode = isPlayerMode,
                        userId = userInfo?.userId.toString(),
                        role = userInfo?.role ?: ""
                    )
                    // Cleared so a later response does not append the same message again; with no
                    // pending text, nothing is added.
                    pendingMessage = null
                }
            },
            onError = { errorMsg ->
                ToastUtil.showShortInCenter(this, errorMsg.toString())
            }
        )
    }

    private fun observeNextMatch() {
        getMViewModel().nextMatch.bind(this, {
            // 显示加载
            LoadingManager.showLoading(this, "加载中...")
        }, { matchInfo ->
            val match = matchInfo.matchDTO ?: run {
                LoadingManager.hideLoading()
                return@bind
            }
            // 跳转到下一局
            goNextMatch(match.matchId.toString(), match.matchType)
            // 隐藏加载
            LoadingManager.hideLoading()
        }, {
            // 隐藏加载
            LoadingManager.hideLoading()
            // Uses the application context because the activity finishes right after.
            ToastUtil.showShortInCenter(applicationContext, it.toString())
            finish()
        })
    }

}
