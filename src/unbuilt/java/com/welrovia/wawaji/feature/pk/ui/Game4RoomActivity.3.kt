package com.welrovia.wawaji.feature.pk.ui

import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.View
import com.garlator.lib_base.base.BaseVMBActivity
import com.garlator.lib_base.utils.ButtonScaleUtil
import com.garlator.lib_base.utils.ImmersionBarUtil
import com.welrovia.wawaji.R
import com.welrovia.wawaji.databinding.ActivityGame4RoomBinding
import com.welrovia.wawaji.feature.pk.anim.OptionPanelAnimator
import com.welrovia.wawaji.feature.pk.listener.PkSettingsListener
import com.welrovia.wawaji.feature.pk.manager.GameStateManager4
import com.welrovia.wawaji.feature.pk.manager.GiftBannerManager
import com.welrovia.wawaji.feature.pk.manager.PkMusicController
import com.welrovia.wawaji.feature.pk.manager.ViewModeManager4
import com.welrovia.wawaji.feature.pk.model.ViewMode4
import com.welrovia.wawaji.feature.pk.ui.widget.view_layout.PkSelectedLayoutView
import com.welrovia.wawaji.feature.pk.ui.widget.waiting.PkLuck4WaitingPanelView
import com.welrovia.wawaji.feature.pk.vm.Game4RoomViewModel
import com.welrovia.wawaji.feature.room.ui.dialog.RoomSettingBottomSheet
import com.welrovia.wawaji.platform.rtc.IRtcPlayer
import com.welrovia.wawaji.platform.rtc.IRtcPlayerCallback
import com.welrovia.wawaji.platform.websocket.AppWebSocketManager
import com.welrovia.wawaji.shared.ext.addPanel
import com.welrovia.wawaji.shared.ui.dialog.OnlineUserDialog
import com.welrovia.wawaji.shared.utils.WebSocketMessageHelper

class Game4RoomActivity : BaseVMBActivity<Game4RoomViewModel, ActivityGame4RoomBinding>(), IRtcPlayerCallback {

    companion object {
        private const val EXTRA_MATCH_ID = "match_id"

        private fun layoutId(): Int = R.layout.activity_game_4_room

        /**
         * The match id travels as an Intent extra under EXTRA_MATCH_ID.
         */
        fun launch(context: Context, matchId: String) {
            context.startActivity(Intent(context, Game4RoomActivity::class.java).apply {
                putExtra(EXTRA_MATCH_ID, matchId)
            })
        }
    }

    private lateinit var musicController: PkMusicController

    private lateinit var rtcPlayer: IRtcPlayer

    private lateinit var settingsListener: PkSettingsListener

    private lateinit var gameStateManager: GameStateManager4

    private var onlineUserDialog: OnlineUserDialog? = null

    private lateinit var viewModeManager: ViewModeManager4

    private lateinit var giftBannerManager: GiftBannerManager

    private lateinit var optionPanelAnimator: OptionPanelAnimator

    private var pendingMessage: String? = null

    private  lateinit var pkSelectedLayoutView: PkSelectedLayoutView

    private lateinit var waitingPanel: PkLuck4WaitingPanelView

    private fun initUI() {
        ImmersionBarUtil.setupImmersiveStatusBar(this, false, true, false)

        // 使用 xml 中的 giftOverlayContainer 初始化礼物横幅
        giftBannerManager = GiftBannerManager(mBinding.giftOverlayContainer)

        // 初始化音效
        musicController = PkMusicController(this)
        // Sounds load before the settings listener and voice button can use musicController.
        musicController.initSounds()

        // 初始化 option panel 动画控制器
        optionPanelAnimator = OptionPanelAnimator(mBinding.optionPanel)

        // 初始化视图模式管理器
        viewModeManager = ViewModeManager4(mBinding, resources, mViewModel)
        // The mode-change listener is registered after this call, so this first layout does not
        // run the chat, sync and overlay updates below.
        viewModeManager.applyLayout()

        // 为四个玩家 view 设置礼物点击监听器
        setupGiftClickListeners()

        // 设置调整 Z 轴层级的回调
        viewModeManager.setOnAdjustZOrder {
            // 使用 xml 中定义的 mBinding 引用
            mBinding.topOverlay.bringToFront()
            // Each bringToFront lifts a view above its siblings, so the call order sets the
            // stacking from bottom to top; statePanel, called last, ends up topmost.
            mBinding.optionPanel.bringToFront()
            mBinding.pkCountdownView.bringToFront()
            mBinding.gameInfo.bringToFront()
            mBinding.giftOverlayContainer.bringToFront()
            
            // 聊天组件置于上层
            mBinding.rootChatContainer.bringToFront()
            // 层级调整后通知聊天组件
            mBinding.rootChatContainer.notifyZOrderChanged()
            
            // ivViewLayout 置于聊天组件之上
            mBinding.ivViewLayout.bringToFront()
            
            // statePanel 置于最上层
            mBinding.statePanel.bringToFront()
        }

        // 监听视图模式变化
        viewModeManager.setOnViewModeChanged { mode ->
            val isPlayerMode = isPlayerModeActive()

            // 1. 设置聊天组件边距
            applyChatMargin(isPlayerMode)
            // 2. 同步数据
            syncAllPlayersViewState()
            updateChatWidgetState()

            // 等待面板已初始化且可见时，保持 statePanel 在最上层
            if (::waitingPanel.isInitialized && waitingPanel.visibility == View.VISIBLE) {
                mBinding.statePanel.bringToFront()
            }
            
            // 更新顶部信息和倒计时布局
            updateTopOverlayInfo(mode)
            // gameStateManager is lateinit, so it must be set before the first view mode change
            // fires this callback.
            applyCountdownLayout(mode, gameStateManager.getCurrentState())
            
            // 更新视角模式UI
            updateLayoutByViewMode(mode)
            
            // 调整 ivViewLayout 位置
            applyIvViewLayoutLayout()
        }

        // 设置聊天容器键盘处理
        mBinding.rootChatContainer.setupKeyboardHandling(this)
        // 设置多功能按钮回调
        mBinding.rootChatContainer.setOnCallClickListener { isVoiceBtn ->
            // 仅在单人全屏视角下，向该视角对应的玩家打开礼物弹窗
            val currentMode = viewModeManager.getCurrentViewMode()
            // Only the four single-player full modes map to a player number; in any other mode the
            // click does nothing.
            val playerNo = when (currentMode) {
                ViewMode4.PLAYER1_FULL -> "1"
                ViewMode4.PLAYER2_FULL -> "2"
                ViewMode4.PLAYER3_FULL -> "3"
                ViewMode4.PLAYER4_FULL -> "4"
                else -> null
            }
            
            if (playerNo != null) {
                val targetPlayer = getPlayerByNo(playerNo)
                // targetUserId is null when no player has that number; the gift dialog still opens
                // with the player number.
                val targetUserId = targetPlayer?.userId?.toString()

                openGiftDialog(targetUserId, playerNo)
            }
        }

        mBinding.rootChatContainer.setOnSendMessageListener { message ->
            val isCurrentUserPlayer = mViewModel.isCurrentUserPlayer()
            // An empty room id is sent when matchInfo has not loaded yet.
            val zegoRoomId = mViewModel.matchInfo.value?.matchDTO?.zegoRoomId ?: ""
            mViewModel.sendChatMessage(
                matchId = getMatchId(),
                content = message,
                isCurrentUserPlayer = isCurrentUserPlayer,
                zegoRoomId = zegoRoomId
            )
            pendingMessage = message
        }

        mBinding.rootChatContainer.setOnSwitchClickListener {
            switchViewMode()
        }

        // rtcPlayer is lateinit and read here, so it must be assigned before initUI runs, or this
        // line throws UninitializedPropertyAccessException.
        settingsListener = PkSettingsListener(musicController, rtcPlayer, mBinding.optionPanel)
        mBinding.rootChatContainer.setOnSettingClickListener {
            RoomSettingBottomSheet.show(this, settingsListener)
        }

        mBinding.rootChatContainer.setOnVoiceClickListener { isOpen ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (isOpen) musicController.startBackgroundMusic() else musicController.stopBackgroundMusic()
            }
        }

        // 返回按钮点击事件
        mBinding.topOverlay.findViewById<View>(R.id.ivBack)?.setOnClickListener {
            finish()
        }
        // 设置在线用户容器点击事件
        mBinding.topOverlay.setOnlineContainerListener {
            // 从 matchInfo 中获取权限信息
            val hasPermission = mViewModel.matchInfo.value?.userInfo?.hasSilencePermission ?: 0
            onlineUserDialog = OnlineUserDialog.newInstance(getMatchId(), hasSilencePermission = hasPermission)
            onlineUserDialog?.show(supportFragmentManager,"OnlineUserDialog")
        }
        // 初始化面板的数据
        initPanel()
    }

    private fun initPanel() {
        // 创建和配置布局 View
        pkSelectedLayoutView = PkSelectedLayoutView(this).apply {
            setOnItemClick { position ->
                // 发送选择位置事件
                val playerNo = mViewModel.userInfo.value?.playerNo ?: "1"
                val message = WebSocketMessageHelper.buildSelectItemEvent(playerNo = playerNo, targetPlayerNo = position.toString(), matchId = getMatchId())
                AppWebSocketManager.send(message)
            }
            setOnConfirmClick { position ->
                mViewModel.selectMatchPosition(getMatchId(),position)
            }

            // The close event goes out over the WebSocket before the panel hides locally.
            setOnCloseClick{
                // 发送关闭窗口事件
                synchronizedLayoutClosed()
                pkSelectedLayoutView.hide()
            }
        }
        // statePanel is kept on top after every z-order change, so the selection panel stays above
        // the chat and ivViewLayout.
        mBinding.statePanel.addPanel(pkSelectedLayoutView)

        // 给 ivViewLayout 添加点击缩放效果
        ButtonScaleUtil.addScaleEffect(mBinding.ivViewLayout) {
            getUserViewById()
        }
    }

    // 通过 WebSocket 同步关闭选择面板
    private fun synchronizedLayoutClosed() {
        // Same "1" fallback as the item-select event when userInfo has not loaded yet.
        val playerNo = mViewModel.userInfo.value?.playerNo ?: "1"
        val message = WebSocketMessageHelper.buildCloseEvent(playerNo, getMatchId())
        AppWebSocketManager.send(message)
    }
}
