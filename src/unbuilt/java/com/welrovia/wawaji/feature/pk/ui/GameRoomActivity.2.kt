package com.welrovia.wawaji.feature.pk.ui

import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import com.garlator.lib_base.base.BaseVMBActivity
import com.garlator.lib_base.utils.ImmersionBarUtil
import com.garlator.lib_base.utils.ToastUtil
import com.welrovia.wawaji.R
import com.welrovia.wawaji.databinding.ActivityGame1RoomBinding
import com.welrovia.wawaji.feature.pk.anim.OptionPanelAnimator
import com.welrovia.wawaji.feature.pk.listener.PkSettingsListener
import com.welrovia.wawaji.feature.pk.manager.GiftBannerManager
import com.welrovia.wawaji.feature.pk.manager.PkMusicController
import com.welrovia.wawaji.feature.pk.manager.ViewModeManager
import com.welrovia.wawaji.feature.pk.model.ViewMode
import com.welrovia.wawaji.feature.pk.ui.widget.view_layout.PkLayoutView
import com.welrovia.wawaji.feature.pk.ui.widget.view_layout.PkSelectedLayoutView
import com.welrovia.wawaji.feature.pk.vm.Game1RoomViewModel
import com.welrovia.wawaji.feature.room.ui.dialog.RoomSettingBottomSheet
import com.welrovia.wawaji.platform.rtc.IRtcPlayer
import com.welrovia.wawaji.platform.rtc.IRtcPlayerCallback
import com.welrovia.wawaji.platform.websocket.AppWebSocketManager
import com.welrovia.wawaji.shared.ext.addPanel
import com.welrovia.wawaji.shared.utils.WebSocketMessageHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class GameRoomActivity : BaseVMBActivity<Game1RoomViewModel, ActivityGame1RoomBinding>(),
    IRtcPlayerCallback {

    // ========== 常量 ==========
    companion object {
        private const val TAG = "Game1RoomActivity"
        private const val KEY_MATCH_ID = "match_id"

        /**
         * 布局ID
         */
        private fun layoutId(): Int {
            return R.layout.activity_game1_room
        }

        fun launch(context: Context, matchId: String) {
            val intent = Intent(context, GameRoomActivity::class.java).apply {
                putExtra(KEY_MATCH_ID, matchId)
            }
            context.startActivity(intent)
        }
    }

    // ========== 核心管理器 ==========
    private lateinit var musicController: PkMusicController
    private lateinit var viewModeManager: ViewModeManager
    private lateinit var giftBannerManager: GiftBannerManager
    private lateinit var optionPanelAnimator: OptionPanelAnimator
    private lateinit var rtcPlayer: IRtcPlayer
    private lateinit var pkSelectedLayoutView: PkSelectedLayoutView
    private lateinit var settingsListener: PkSettingsListener


    /**
     * 处理主画面布局：玩家直接显示选择面板；
     * 观众仅在全屏画面与 playerNo 对应时显示选择面板
     */
    private fun handlerMainViewLayout(playerNo: String) {
        val isInMatch: Boolean = mViewModel.isCurrentUserPlayer()
        if (isInMatch) {
            pkSelectedLayoutView.setMode(PkLayoutView.PkLayoutMode.PLAYER)
            pkSelectedLayoutView.show()
            // Raise statePanel, which holds the selection panel, above its sibling views so it is
            // not covered.
            mBinding.statePanel.bringToFront()
        } else {
            val userViewMode =
                when (viewModeManager.getCurrentViewMode()) {
                    // A viewer sees the panel only when the full-screen player matches playerNo
                    // ("1" or "2"); any other mode gives false.
                    ViewMode.PLAYER1_FULL -> "1" == playerNo
                    ViewMode.PLAYER2_FULL -> "2" == playerNo
                    else -> false
                }
            if (viewModeManager.getCurrentViewMode() != ViewMode.SPLIT && userViewMode) {
                pkSelectedLayoutView.setMode(PkLayoutView.PkLayoutMode.USER_VIEW)
                pkSelectedLayoutView.show()
                mBinding.statePanel.bringToFront()
            }
        }

    }

    private fun initWebSocket() {
        AppWebSocketManager.addListener(webSocketListener)
    }

    private val webSocketListener = GameRoomWebSocketListener()


    /**
     * 初始化UI
     */
    private fun initUI() {
        Log.d(TAG, "initUI")
        ImmersionBarUtil.setupImmersiveStatusBar(this, false, true, false)
        // viewModeManager is not created here, so it must be initialized before initUI.
        giftBannerManager = GiftBannerManager(mBinding.giftOverlayContainer)
        // 初始化选项面板动画
        optionPanelAnimator = OptionPanelAnimator(mBinding.optionPanel)

        // 初始化布局
        viewModeManager.applyLayout()

        mBinding.rootChatContainer.setupKeyboardHandling(this)
        mBinding.rootChatContainer.setOnCallClickListener { openGiftDialog(it) }
        mBinding.rootChatContainer.setOnSettingClickListener {
            RoomSettingBottomSheet.show(this, settingsListener)
        }
        // This is assigned after the setting click lambda is registered; the lambda reads it only
        // when clicked, by which time it is set. musicController and rtcPlayer must already be
        // initialized before initUI runs.
        settingsListener =
            PkSettingsListener(
                musicController = musicController,
                rtcPlayer = rtcPlayer,
                optionPanel = mBinding.optionPanel
            )
        mBinding.rootChatContainer.setOnVoiceClickListener {
            Log.d(TAG, "观众背景音乐切换: $it")
            // Below API 24 the toggle is logged but has no effect.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (it) {
                    musicController.startBackgroundMusic()
                } else {
                    musicController.stopBackgroundMusic()
                }
            }
        }
        initPanel()
    }

    private fun initPanel() {
        // Must run before handlerMainViewLayout, which reads this lateinit field.
        pkSelectedLayoutView = PkSelectedLayoutView(this);
        pkSelectedLayoutView.apply {

            // The red player sends verb "1" and the other player sends "2", together with the
            // tapped index as a string.
            setOnItemClick { index: Int ->
                val verb = if (mViewModel.isCurrentPlayerRed()) "1" else "2"
                AppWebSocketManager.send(
                    WebSocketMessageHelper.buildSelectItemEvent(
                        verb = verb,
                        selectedIndex = index.toString(),
                        matchId = getMatchId()
                    )
                )
            }
            setOnConfirmClick { position: Int ->
                mViewModel.selectMatchPosition(getMatchId(), position)
            }
            setOnCloseClick {
                val verb = if (mViewModel.isCurrentPlayerRed()) "1" else "2"
                AppWebSocketManager.send(
                    WebSocketMessageHelper.buildCloseEvent(verb = verb, matchId = getMatchId())
                )
                // The panel hides right after sending, without waiting for a reply.
                pkSelectedLayoutView.hide()
            }
        }
        mBinding.statePanel.addPanel(pkSelectedLayoutView)
    }

    /**
     * 跳转下一场
     * @param nextMatchId 下一场比赛ID
     * @param gameType 游戏类型
     */
    private fun goNextMatch(nextMatchId: String, gameType: Int) {
        // Capture the application context before finish(), so the toast and the next-match launch
        // do not rely on this activity, which is already finishing.
        val appContext = applicationContext
        ToastUtil.showShortInCenter(appContext, "加载中...")
        finish()
        // Called right after finish(): 0 means no enter animation, and this screen exits with
        // scale_fade_out.
        overridePendingTransition(0, R.anim.scale_fade_out)
        // This coroutine is not tied to this activity's lifecycle, so it still runs after
        // finish(), on the main thread.
        GlobalScope.launch(Dispatchers.Main) {
            GameRoomNextMatch(appContext, gameType, nextMatchId)
        }
    }

}
