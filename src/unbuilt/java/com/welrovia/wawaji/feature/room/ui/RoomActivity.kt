package com.welrovia.wawaji.feature.room.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.garlator.lib_base.base.BaseVMBActivity
import com.garlator.lib_base.utils.BackgroundMusicManager
import com.garlator.lib_base.utils.WebSocketState
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.welrovia.wawaji.R
import com.welrovia.wawaji.databinding.ActivityDeviceControlBinding
import com.welrovia.wawaji.feature.room.RoomActivityContract
import com.welrovia.wawaji.feature.room.manager.ChatManager
import com.welrovia.wawaji.feature.room.manager.VoiceManager
import com.welrovia.wawaji.feature.room.ui.dialog.ClosePicDialog
import com.welrovia.wawaji.feature.room.ui.dialog.OperationViewDialog
import com.welrovia.wawaji.feature.room.ui.dialog.scratch.VersionPageFragment
import com.welrovia.wawaji.feature.room.ui.widget.RoomGuideOverlayView
import com.welrovia.wawaji.feature.room.vm.RoomViewModel
import com.welrovia.wawaji.platform.rtc.IRtcPlayer
import com.welrovia.wawaji.platform.rtc.IRtcPlayerCallback
import com.welrovia.wawaji.platform.websocket.AppWebSocketManager
import com.welrovia.wawaji.shared.data.bean.GameState
import com.welrovia.wawaji.shared.data.bean.RoomDetail
import com.welrovia.wawaji.shared.data.bean.RoomType
import com.welrovia.wawaji.shared.ui.dialog.OnlineUserDialog
import com.welrovia.wawaji.shared.utils.JoystickLayoutManager
import com.welrovia.wawaji.shared.utils.KeyboardAdjustHelper
import com.welrovia.wawaji.shared.utils.WeChatManager
import com.welrovia.wawaji.shared.utils.WebSocketMessageHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class RoomActivity : BaseVMBActivity<RoomViewModel, ActivityDeviceControlBinding>(R.layout.activity_device_control),
    IRtcPlayerCallback, RoomActivityContract {
    /**
     * This is null when the activity is started without the ROOM_ID extra that launch() puts.
     */
    internal val roomId: String? by lazy { intent.getStringExtra(ROOM_ID) }
    internal val backgroundMusicManager: BackgroundMusicManager = BackgroundMusicManager.getInstance()

    private var countDownJob: Job? = null
    private var currentCountDown: Int = COUNTDOWN_DURATION
    private var remainSeconds = 60L
    private var isDiySpinner = false
    private var tempCountDown: Int = 0
    private var tempGridItem: VersionPageFragment.GridItem? = null
    lateinit var rtcPlayer: IRtcPlayer // 使用接口变量
    private var parkRecordId = ""
    private var chatManager: ChatManager? = null
    private var onlineUserDialog: OnlineUserDialog? = null
    internal var roomDetail: RoomDetail? = null
    private var weChatManager: WeChatManager? = null
    // 引导浮层
    private var roomGuideOverlay: RoomGuideOverlayView? = null
    private var joystickLayoutManager: JoystickLayoutManager? = null
    private var keyboardHelper: KeyboardAdjustHelper? = null
    private var currentPowerCatchPlayCount = 0
    private var isCollectRequesting = false
    private var pendingEnterPopupAction: (() -> Unit)? = null
    private var pendingPowerCatchRewardAction: (() -> Unit)? = null
    // isPaymentDialogVisible: 标记支付对话框是否显示
    var isPaymentDialogVisible = false

    // closePicDialog: 关闭拍照图片的对话框实例 (内部管理状态)
    internal var closePicDialog: ClosePicDialog? = null

    // ==================== 声音管理器 ====================
    /** 语音管理器 */
    internal var voiceManager: VoiceManager? = null

    override fun isSelfPlaying(): Boolean {
        // rtcPlayer is lateinit, so it is checked before any read. Returns false until the player
        // exists and the local user id is known.
        if (!::rtcPlayer.isInitialized) return false
        val userId = roomDetail?.userInfo?.userId ?: return false
        return rtcPlayer.player?.id == userId
    }

    internal fun handleOperationViewMessage(data: JsonElement) {
        // A null payload or a null list becomes an empty list. A parse failure returns early, so
        // the dialog is not updated and no quit request is sent.
        val onlineUsers = try {
            Gson().fromJson(data, OperationViewOnlineUserPayload::class.java)
                ?.onlineUserList
                ?: emptyList()
        } catch (e: Exception) {
            Log.e(TAG, "解析 opView 在线用户消息失败: ${e.message}")
            return
        }
        val operationViewDialog = OperationViewDialog.find(supportFragmentManager)
        if (operationViewDialog != null && !operationViewDialog.isRemoving) {
            operationViewDialog.updateOnlineUsers(onlineUsers)
            return
        }
        // No open dialog, or one being removed, means nobody is showing the list, so the server is
        // told to stop sending opView updates. This is skipped when roomId is missing or not
        // numeric.
        roomId?.toLongOrNull()?.let { mViewModel.quitOperationView(it) }
    }

    override fun createViewModel(): RoomViewModel = RoomViewModel(application)

    @SuppressLint("SetTextI18n")
    private fun updateGameButtonState(gameState: GameState, isPromise: Boolean = false, isCatch: Boolean = false) {
        val TAG = "DeviceControlActivity"
        Log.d(TAG, "updateGameButtonState:$gameState")

        fun showPriceFromTag() {
            // Relies on tvPrice.tag already holding the price text. A null tag makes toString()
            // throw.
            mBinding.tvPrice.text = mBinding.tvPrice.tag.toString()
        }

        fun toggleProgressBar(show: Boolean) {
            // The bar is shown only when the room has powerCatch above 0. A null roomDetail counts
            // as 0, so the bar stays hidden.
            val shouldShow = show && (roomDetail?.roomDTO?.powerCatch ?: 0) > 0
            mBinding.progress.visibility = if (shouldShow) View.VISIBLE else View.GONE
        }

        fun setRuleAndJoystick(showPrice: Boolean, isJoystickUpdate: Boolean) {
            mBinding.ruleInfo.visibility = if (showPrice) View.VISIBLE else View.INVISIBLE
            // In GAME and GAME_MACHINE rooms the joystick stays disabled and invisible even while
            // playing.
            val isJoystickEnabled = isJoystickUpdate && mViewModel.roomType.value !in arrayOf(RoomType.GAME, RoomType.GAME_MACHINE)
            mBinding.joystickView.setControlEnabled(isJoystickEnabled)
            mBinding.joystickView.visibility = if (isJoystickEnabled) View.VISIBLE else View.INVISIBLE
        }

        // 默认状态重置，避免残留显示
        mBinding.llRestGame.visibility = View.GONE
        // These defaults are reset on every call, so each branch below sets only what differs from
        // them. States that fall to else keep these defaults.
        mBinding.payMoney.visibility = View.VISIBLE
        mBinding.ivUpload.visibility = View.GONE
        mBinding.progress.resetProgress()

        when (gameState) {
            GameState.GAME_START -> {
                setSideControlsVisible(true)
                mBinding.start.setImageResource(R.drawable.start_game)
                showPriceFromTag()
                setRuleAndJoystick(true, false)
                toggleProgressBar(true)
                mBinding.ivResults.visibility = View.GONE
                showScratch(true) // 开始游戏阶段，刮一刮始终可用
            }
            GameState.GAME_PLAYING -> {
                setSideControlsVisible(true)
                mBinding.start.setImageResource(if (isPromise) R.drawable.grub_catch_game else R.drawable.grub_game)
                setRuleAndJoystick(false, true)
                mBinding.ivResults.visibility = View.GONE
                toggleProgressBar(false)
                // INVISIBLE keeps the space so surrounding views do not shift while playing.
                mBinding.payMoney.visibility = View.INVISIBLE
                showScratch(false) // 已上机阶段，刮一刮禁用
            }
            GameState.GAME_OCCUPIED -> {
                mBinding.start.setImageResource(R.drawable.have_one_game)
                mBinding.tvPrice.text = getString(WAITING_TEXT_RES)
                // The room is taken by someone else, so any local countdown is stopped.
                stopCountDown()
            }


            GameState.GAME_CONTINUE -> {
                setSideControlsVisible(true)
                mBinding.start.setImageResource(R.drawable.continue_game)
                showPriceFromTag()
                setRuleAndJoystick(true, false)
                toggleProgressBar(true)
                mBinding.ivResults.visibility = View.GONE
                // 再来一局
                mBinding.llRestGame.visibility = if (!isCatch) View.VISIBLE else View.GONE

                // 当前游戏用户Id
                val uId = roomDetail?.userInfo?.userId
                // rtcPlayer is read here without the initialization check used in isSelfPlaying,
                // so it must already be set when GAME_CONTINUE is applied.
                val player = rtcPlayer.player
                // Counts as the player's own game only when a player exists and its id matches the
                // local user id.
                val isMy = player != null && player.id == uId

                Log.d("updateInitGameStatus", "isMy:$isMy  uId:$uId- pid:${rtcPlayer.player?.id}")

                // The upload entry appears only for the player's own finished game, and only in
                // room types that produce a snapshot.
                if (isMy && mViewModel.roomType.value in listOf(RoomType.NORMAL_WITH_SNAPSHOT, RoomType.GAME_MACHINE,RoomType.GAME,RoomType.SCRATCH_WITH_SNAPSHOT,RoomType.NORMAL_WITH_WHEEL_SNAPSHOT)) {
                    mBinding.ivUpload.visibility = View.VISIBLE
                }
                showScratch(true) // 继续游戏阶段，刮一刮始终可用
            }

            GameState.GAME_WAITING_RESULT -> {
                setSideControlsVisible(false)
                mBinding.ivResults.visibility = View.VISIBLE
                toggleProgressBar(false)

                roomDetail?.let {
                    Log.d("grabResultTimeout", "${it.roomDTO.grabResultTimeout}")
                    // The countdown runs two seconds past the room's result timeout. A
                    // grabResultTimeout of 10 starts the countdown at 12.
                    startCountDown(it.roomDTO.grabResultTimeout + 2)
                }
            }
            GameState.GAME_SECOND_COLLECTION -> {
                mBinding.start.setImageResource(R.drawable.second_collection_game)
                mBinding.payMoney.visibility = View.INVISIBLE
            }
            GameState.GAME_LIMITED_PLAY -> {
                setSideControlsVisible(true)
                mBinding.start.setImageResource(R.drawable.disable_game)
                mBinding.tvPrice.text = "今日福利已获取 详见规则"
                setRuleAndJoystick(true, false)
                toggleProgressBar(true)
                mBinding.ivResults.visibility = View.GONE
            }
            else -> {}
        }
        // The ViewModel is updated last, after the views, for every state, including ones with no
        // branch.
        mViewModel.updateGameState(gameState)
    }

    // ==================== UI状态更新方法 ====================
    /**
     * 设置左右两侧控件显示
     */
    private fun setSideControlsVisible(isVisible: Boolean) {
        val visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
        mBinding.flRight.visibility = visibility
        mBinding.flLeft.visibility = visibility
    }

    /**
     * 更新玩家信息显示
     */
    private fun updatePlayerInfoVisibility(show: Boolean) {
        mBinding.llLeftInfo.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * 更新用户数量显示
     */
    private fun updateUserCount(count: Int) {
        mBinding.tvNumber.text = count.toString()
    }

    /**
     * 更新金币数量
     */
    private fun updateMoneyDisplay(money: String) {
        mBinding.tvMoney.text = money
    }

    // ==================== 收藏相关 ====================

    /** 切换收藏图标（根据 [isCollected] 切换实心/空心） */
    private fun updateCollectIcon(isCollected: Boolean) {
        mBinding.IvCollect.setImageResource(
            if (isCollected) R.mipmap.ic_collect_selected else R.mipmap.ic_collect_normal
        )
    }

    /** 设置收藏按钮的加载状态，请求中禁用点击并降低透明度，防止连续点击 */
    private fun setCollectLoading(isLoading: Boolean) {
        // The flag and the disabled button together block a second collect request until this one
        // finishes.
        isCollectRequesting = isLoading
        mBinding.IvCollect.isEnabled = !isLoading
        mBinding.IvCollect.alpha = if (isLoading) 0.6f else 1.0f
    }

    private val webSocketListener = object : AppWebSocketManager.Listener {
        /**
         * 处理WebSocket消息
         */
        override fun onMessage(message: String) {
            // Work moves to the main thread in lifecycleScope, which is cancelled when the
            // activity is destroyed, so late messages no longer reach the views.
            lifecycleScope.launch(Dispatchers.Main) {
                handleWebSocketMessage(message, this@RoomActivity)
            }
        }
        override fun onStateChanged(state: WebSocketState) {
            super.onStateChanged(state)
            if (state == WebSocketState.CONNECTED) {
                // This runs on every CONNECTED state, including reconnects. The room is announced
                // first and then details are requested. A missing roomId sends an empty string.
                AppWebSocketManager.send(WebSocketMessageHelper.buildOnComputerMessage(roomId ?: ""))
                //  WebSocket 连接建立后由客户端主动请求一次房间详情
                requestRoomDetail()
            }
        }
    }

    companion object {
        private const val TAG = "DeviceControlActivity"
        private const val ROOM_ID = "room_id"
        /** 倒计时默认时长（30秒） */
        private const val COUNTDOWN_DURATION = 30
        /** 游戏继续倒计时时长（60秒） */
        private const val GAME_CONTINUE_TIME = 60
        private const val MAX_USER_AVATARS = 3

        private val DATE_FORMAT_RES = R.string.date_format
        private val PRICE_SUFFIX_RES = R.string.price_suffix
        private val ROOM_NO_PREFIX_RES = R.string.room_no_prefix
        private val WAITING_TEXT_RES = R.string.waiting_text
        private val RTT_SUFFIX_RES = R.string.rtt_suffix

        fun launch(context: Context, roomId: String) {
            val intent = Intent(context, RoomActivity::class.java).apply {
                putExtra(ROOM_ID, roomId)
            }
            context.startActivity(intent)
        }
    }
}
