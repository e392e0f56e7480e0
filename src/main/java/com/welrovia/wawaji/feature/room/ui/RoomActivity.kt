/*
 * Runs one remote claw-machine room: it reads the room id from the launch intent, asks the view
 * model for room detail and user info, and from that data logs into the RTC room, fills the
 * header, maps the server status onto a GameState and queues the entry popups. Server pushes come
 * in through the WebSocket listener and the RTC callbacks and go to handlers that change the
 * GameState through updateGameButtonState. That method is the one place that sets the start
 * button, price, joystick and side controls, and it writes the state back to the view model. The
 * start button, the joystick and several dialogs send numbered commands back over the WebSocket
 * through sendCmd or the move builders. A single coroutine countdown is restarted whenever a state
 * needs a timer, and onDestroy sends the leave commands before it releases the player, listeners,
 * music and chat.
 */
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
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.MotionEvent
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.core.net.toUri
import androidx.lifecycle.Lifecycle
import com.garlator.lib_base.data.local.CacheManager
import com.garlator.lib_base.data.local.Constant
import com.garlator.lib_base.data.local.UserManager
import com.garlator.lib_base.ext.adjustForAspectRatioOnlyLR
import com.garlator.lib_base.ext.bind
import com.garlator.lib_base.ext.loadCircle
import com.garlator.lib_base.ext.loadRounded
import com.garlator.lib_base.ext.resetImageResource
import com.garlator.lib_base.utils.AppUtil
import com.garlator.lib_base.utils.ButtonScaleUtil
import com.garlator.lib_base.utils.CustomToastUtil
import com.garlator.lib_base.utils.ImmersionBarUtil
import com.garlator.lib_base.utils.KeyboardUtil
import com.garlator.lib_base.utils.LiveEventBus
import com.garlator.lib_base.utils.LoadingManager
import com.garlator.lib_base.utils.RumUtils
import com.garlator.lib_base.utils.StatusBarUtil
import com.garlator.lib_base.utils.TabletUiAdaptHelper
import com.garlator.lib_base.utils.ToastUtil
import com.garlator.lib_base.widgets.JoystickDirection
import com.garlator.lib_base.widgets.JoystickMode
import com.google.gson.reflect.TypeToken
import com.welrovia.wawaji.feature.pk.model.OnlineUser
import com.welrovia.wawaji.feature.room.blockRuleInfoTouches
import com.welrovia.wawaji.feature.room.toRoomBinding
import com.welrovia.wawaji.feature.room.ui.dialog.AgreementBottomSheet
import com.welrovia.wawaji.feature.room.ui.dialog.ComposePrizeDialog
import com.welrovia.wawaji.feature.room.ui.dialog.CustomerServicePopup
import com.welrovia.wawaji.feature.room.ui.dialog.GameInfoBottomSheet
import com.welrovia.wawaji.feature.room.ui.dialog.GameTipsDialog
import com.welrovia.wawaji.feature.room.ui.dialog.PrizeChoiceDialog
import com.welrovia.wawaji.feature.room.ui.dialog.QrCodeDialog
import com.welrovia.wawaji.feature.room.ui.dialog.RoomSettingBottomSheet
import com.welrovia.wawaji.feature.room.ui.dialog.TechnologyRankBottomSheet
import com.welrovia.wawaji.feature.room.ui.dialog.WinResultDialog
import com.welrovia.wawaji.feature.room.ui.dialog.custom_number.CustomNumberDialog
import com.welrovia.wawaji.feature.room.ui.dialog.custom_number.CustomNumberViewFragmentDialog
import com.welrovia.wawaji.feature.room.ui.dialog.parking.ParkingDialog
import com.welrovia.wawaji.feature.room.ui.dialog.pay.PaymentDialog
import com.welrovia.wawaji.feature.room.ui.dialog.scratch.LayoutViewerDialog
import com.welrovia.wawaji.feature.room.ui.dialog.scratch.ScratchCardDialog
import com.welrovia.wawaji.feature.room.ui.dialog.spinner.WheelSpinnerDialog
import com.welrovia.wawaji.feature.web.CommonWebViewActivity
import com.welrovia.wawaji.platform.rtc.RtcError
import com.welrovia.wawaji.platform.rtc.TencentRtcPlayer
import com.welrovia.wawaji.platform.rtc.ZegoRtcPlayer
import com.welrovia.wawaji.shared.data.bean.BroadcastType
import com.welrovia.wawaji.shared.data.bean.GameDialogStatusType
import com.welrovia.wawaji.shared.data.bean.GameInfo
import com.welrovia.wawaji.shared.data.bean.GameResult
import com.welrovia.wawaji.shared.data.bean.PowerCatchRewardDTO
import com.welrovia.wawaji.shared.data.bean.PowerCatchSelectRewardRequest
import com.welrovia.wawaji.shared.data.bean.RoomParkDTO
import com.welrovia.wawaji.shared.data.bean.ScratchCardPrize
import com.welrovia.wawaji.shared.data.bean.SendChatMessageResponse
import com.welrovia.wawaji.shared.data.bean.User
import com.welrovia.wawaji.shared.ui.dialog.CommonDialog
import com.welrovia.wawaji.shared.utils.ClickHelper
import com.welrovia.wawaji.shared.utils.PermissionUtil
import com.welrovia.wawaji.shared.utils.VibrationUtil
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.delay
import org.json.JSONObject

/**
 * Implements IRtcPlayerCallback, so the RTC player reports streams, errors, chat, network quality
 * and token expiry here. Implements RoomActivityContract, whose voice and mic queries are answered
 * by handing them straight to voiceManager.
 */
class RoomActivity : BaseVMBActivity<RoomViewModel, ActivityDeviceControlBinding>(R.layout.activity_device_control),
    IRtcPlayerCallback, RoomActivityContract {
    /**
     * Read lazily from the ROOM_ID extra that launch puts in the intent. It is null if the
     * activity was started without that extra; most callers then either skip their work or fall
     * back to an empty string.
     */
    internal val roomId: String? by lazy { intent.getStringExtra(ROOM_ID) }
    internal val backgroundMusicManager: BackgroundMusicManager = BackgroundMusicManager.getInstance()

    /**
     * Holds the only running countdown coroutine; startCountDown cancels the old job before it
     * assigns a new one.
     */
    private var countDownJob: Job? = null
    private var currentCountDown: Int = COUNTDOWN_DURATION
    /**
     * Seconds passed to the selectable parking dialog. parkingInfo overwrites it just before it
     * opens that dialog; the WebSocket start-parking command reuses whatever value was stored
     * last, or 60.
     */
    private var remainSeconds = 60L
    /**
     * Set by isDiySpinner() from roomDTO.isDiySpinner; while it is true, ivPlayerNumberBtn follows
     * whether another user is on the machine.
     */
    private var isDiySpinner = false
    /**
     * Together with tempGridItem, carries the scratch-grid selection from onConfirmSelection until
     * selectPositionLive succeeds; both are cleared after the scratch card dialog opens.
     */
    private var tempCountDown: Int = 0
    private var tempGridItem: VersionPageFragment.GridItem? = null
    /**
     * Assigned in initRtcPlayer; any access before that throws, which is why isSelfPlaying checks
     * isInitialized first.
     */
    private lateinit var rtcPlayer: IRtcPlayer // 使用接口变量
    /**
     * Empty until parking data arrives from room detail, a game-start bill or a WebSocket parking
     * sync.
     */
    private var parkRecordId = ""
    private lateinit var chatManager: ChatManager
    private var onlineUserDialog: OnlineUserDialog? = null
    internal var roomDetail: RoomDetail? = null
    private lateinit var weChatManager: WeChatManager
    // 引导浮层
    private lateinit var roomGuideOverlay: RoomGuideOverlayView
    private lateinit var joystickLayoutManager: JoystickLayoutManager
    private var keyboardHelper: KeyboardAdjustHelper? = null
    /**
     * Holds roomDTO.powerCatch, the play count the power-catch bar fills towards, not the plays
     * made so far; updatePowerCatch sets it and it becomes the bar maximum for game results.
     */
    private var currentPowerCatchPlayCount = 0
    /**
     * True while a collect or uncollect request is in flight; the collect button's click handler
     * returns early while it is set.
     */
    private var isCollectRequesting = false
    /**
     * An entry popup kept back while the room guide overlay is on screen; the guide's finish
     * callback runs it once and clears it.
     */
    private var pendingEnterPopupAction: (() -> Unit)? = null
    /**
     * The action to run after the power-catch reward choice is accepted by the server;
     * selectPowerCatchRewardLive runs it on success and drops it on error.
     */
    private var pendingPowerCatchRewardAction: (() -> Unit)? = null
    // paymentDialogVisible: 标记支付对话框是否显示
    private var paymentDialogVisible = false
    /**
     * Read by every event-bus handler in setupEventBus, which ignore incoming dialog events while
     * this is true.
     */
    fun isPaymentDialogVisible(): Boolean = paymentDialogVisible
    fun setPaymentDialogVisible(visible: Boolean) {
        paymentDialogVisible = visible
    }

    // closePicDialog: 关闭拍照图片的对话框实例 (内部管理状态)
    internal var closePicDialog: ClosePicDialog? = null

    // ==================== 声音管理器 ====================
    /** 语音管理器 */
    internal lateinit var voiceManager: VoiceManager

    fun getRtcPlayer(): IRtcPlayer = rtcPlayer

    fun getRoomId(): String? = roomId

    /**
     * Compares the player the RTC layer is tracking with the signed-in user from room detail;
     * returns false before the player is created or before room detail has loaded.
     */
    override fun isSelfPlaying(): Boolean {
        if (!::rtcPlayer.isInitialized) return false
        val userId = roomDetail?.userInfo?.userId ?: return false
        return rtcPlayer.getPlayer()?.id == userId
    }

    /**
     * Parses the operation-view online user list. If an OperationViewDialog is open and not being
     * removed, it receives the list. Otherwise the server is told to leave the operation view for
     * this room, as long as the room id is numeric. A parse failure logs and returns without
     * sending anything.
     */
    internal fun handleOperationViewMessage(data: JsonElement) {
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
        roomId?.toLongOrNull()?.let { mViewModel.quitOperationView(it) }
    }

    override fun createViewModel(): RoomViewModel = RoomViewModel(application)

    @SuppressLint("SetTextI18n")
    internal fun updateGameButtonState(gameState: GameState, isPromise: Boolean = false, isCatch: Boolean = false) {
        Log.d(TAG, "updateGameButtonState:$gameState")

        // The tag holds the formatted price that updateRoomInfo stored, so states that swap the
        // price text for other wording can put it back.
        fun showPriceFromTag() {
            mBinding.tvPrice.text = mBinding.tvPrice.tag.toString()
        }

        fun toggleProgressBar(show: Boolean) {
            // The bar only appears when the room has a power-catch target. With powerCatch 0 it
            // stays GONE even when show is true.
            val shouldShow = show && (roomDetail?.roomDTO?.powerCatch ?: 0) > 0
            mBinding.progress.visibility = if (shouldShow) View.VISIBLE else View.GONE
        }

        fun setRuleAndJoystick(showPrice: Boolean, isJoystickUpdate: Boolean) {
            mBinding.ruleInfo.visibility = if (showPrice) View.VISIBLE else View.INVISIBLE
            // The joystick is enabled only when the caller asks for it and the room type is
            // neither GAME nor GAME_MACHINE; those types grab through downGrab1 and have no
            // movement.
            val isJoystickEnabled = isJoystickUpdate && mViewModel.roomType.value !in arrayOf(RoomType.GAME, RoomType.GAME_MACHINE)
            mBinding.joystickView.setControlEnabled(isJoystickEnabled)
            mBinding.joystickView.visibility = if (isJoystickEnabled) View.VISIBLE else View.INVISIBLE
        }

        // 默认状态重置，避免残留显示
        mBinding.llRestGame.visibility = View.GONE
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
                mBinding.payMoney.visibility = View.INVISIBLE
                showScratch(false) // 已上机阶段，刮一刮禁用
            }
            // Another user is on the machine: the waiting text replaces the price and any running
            // countdown stops. The side controls and joystick keep their previous visibility.
            GameState.GAME_OCCUPIED -> {
                mBinding.start.setImageResource(R.drawable.have_one_game)
                mBinding.tvPrice.text = getString(WAITING_TEXT_RES)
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
                // rtcPlayer must already be initialised here; the player id is compared with the
                // room's own user id to decide whether the screenshot upload button belongs to
                // this user.
                val player = rtcPlayer.getPlayer()
                val isMy = player != null && player.id == uId

                Log.d("updateInitGameStatus", "isMy:$isMy  uId:$uId- pid:${rtcPlayer.getPlayer()?.id}")

                // Upload is offered only to the user who just played, and only in room types that
                // take a winning screenshot.
                if (isMy && mViewModel.roomType.value in listOf(RoomType.NORMAL_WITH_SNAPSHOT, RoomType.GAME_MACHINE,RoomType.GAME,RoomType.SCRATCH_WITH_SNAPSHOT,RoomType.NORMAL_WITH_WHEEL_SNAPSHOT)) {
                    mBinding.ivUpload.visibility = View.VISIBLE
                }
                showScratch(true) // 继续游戏阶段，刮一刮始终可用
            }

            // Waits for the machine result with a countdown two seconds longer than
            // grabResultTimeout; for example, a timeout of 10 gives a 12 second countdown. Nothing
            // starts if room detail is still missing.
            GameState.GAME_WAITING_RESULT -> {
                setSideControlsVisible(false)
                mBinding.ivResults.visibility = View.VISIBLE
                toggleProgressBar(false)

                roomDetail?.let {
                    Log.d("grabResultTimeout", "${it.roomDTO.grabResultTimeout}")
                    startCountDown(it.roomDTO.grabResultTimeout + 2)
                }
            }
            // Second-grab phase: only the start image changes and the pay button is hidden, so the
            // joystick and side controls stay as they were in GAME_PLAYING.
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
        // The view model is updated last, so checks of mViewModel.currentGameState made during
        // this method still see the previous state.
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
        // Disables the button and dims it to 60% alpha while a collect request runs, and unlocks
        // it on completion or error.
        isCollectRequesting = isLoading
        mBinding.IvCollect.isEnabled = !isLoading
        mBinding.IvCollect.alpha = if (isLoading) 0.6f else 1.0f
    }

    private val webSocketListener = object : AppWebSocketManager.Listener {
        /**
         * 处理WebSocket消息
         */
        override fun onMessage(message: String) {
            // Socket messages may arrive off the main thread; parsing moves to the main dispatcher
            // because the handlers update views. The launch is tied to the activity lifecycle.
            lifecycleScope.launch(Dispatchers.Main) {
                handleIncomingMessage(message)
            }
        }
        override fun onStateChanged(state: WebSocketState) {
            super.onStateChanged(state)
            // This runs on every transition to CONNECTED, reconnects included. Each time it
            // announces the user at the machine and asks for room detail again, which runs the
            // initialData observer again and logs into the RTC room again.
            if (state == WebSocketState.CONNECTED) {
                AppWebSocketManager.send(WebSocketMessageHelper.buildOnComputerMessage(roomId ?: ""))
                //  WebSocket 连接建立后由客户端主动请求一次房间详情
                requestRoomDetail()
            }
        }
    }


    /**
     * Fills the header from room detail. The price text is payAmount plus the suffix resource, and
     * it is also saved in tvPrice.tag so later states can restore it. The scratch and wheel
     * buttons are shown here only for their own room types.
     */
    private fun updateRoomInfo(
        roomName: String,
        roomNo: String,
        cover: String,
        price: String,
        myRoom: Boolean,
        onlineUserList: List<User>?
    ) {
        mBinding.tvTitle.text = roomName
        mBinding.tvRoomNo.text = "${getString(R.string.room_no_prefix)}$roomNo"
        mBinding.ruleImage.loadRounded(cover, 4f)
        val priceText = "$price${getString(R.string.price_suffix)}"
        mBinding.tvPrice.text = priceText
        mBinding.tvPrice.tag = priceText
        mBinding.ivOwner.visibility = if (myRoom) View.VISIBLE else View.GONE
        showScratch(true)
        showWheelBtn(true)
        mBinding.ivGameMachine.visibility =
            if (mViewModel.roomType.value == RoomType.GAME_MACHINE) View.VISIBLE else View.GONE
        // Appends "|||" and the avatar URL to each online user's name; updateUserAvatars and
        // updatePlayerInfo split names on that separator to recover the avatar.
        onlineUserList?.forEach {
            it.name = "${it.name}|||${it.avatar}"
        }
        updateUserCount(onlineUserList?.size ?: 0)
        updateUserAvatars(onlineUserList)
    }

    /**
     * Only scratch room types have this button; for other types the call changes nothing.
     */
    private fun showScratch(show: Boolean) {
        if (mViewModel.roomType.value in listOf(RoomType.SCRATCH, RoomType.SCRATCH_WITH_SNAPSHOT)) {
            mBinding.ivLayout.visibility = if (show) View.VISIBLE else View.GONE
        }
    }

    private fun showWheelBtn(show: Boolean) {
        if (mViewModel.roomType.value in
            setOf(RoomType.NORMAL_WITH_WHEEL, RoomType.NORMAL_WITH_WHEEL_SNAPSHOT)
        ) {
            mBinding.ivWheel.visibility = if (show) View.VISIBLE else View.GONE
        }
    }

    private fun resetUI() {
        setUploadBtnIsClickable(true)
    }

    /**
     * The enabled flag is kept as the text "true" or "false" in the view tag, which the upload
     * click handler reads; disabled also means 60% alpha.
     */
    fun setUploadBtnIsClickable(enable: Boolean) {
        mBinding.ivUpload.tag = enable.toString()
        mBinding.ivUpload.alpha = if (enable) 1f else 0.6f
    }

    /**
     * Maps the server status onto a GameState: 0 start, 1 playing if this user is the player and
     * occupied otherwise, 2 continue, 3 limited play, 4 waiting for result. Any other status
     * returns with no change at all. For this user's own status 1 or 2, the saved entryData and
     * billId are restored so that move and grab commands carry the current session.
     */
    private fun updateInitGameStatus(
        isMyPlay: Boolean,
        gameResult: Int,
        time: Int,
        entryData: String?,
        billId: String?,
        isCatchInit: Boolean
    ) {
        var state = when (gameResult) {
            0 -> GameState.GAME_START
            1 -> if (isMyPlay) GameState.GAME_PLAYING else GameState.GAME_OCCUPIED
            2 -> GameState.GAME_CONTINUE
            3 -> GameState.GAME_LIMITED_PLAY
            4 -> GameState.GAME_WAITING_RESULT
            else -> return
        }
        if ((gameResult == 1 || gameResult == 2) && isMyPlay) {
            entryData?.let { mViewModel.updateEntryData(it) }
            billId?.let { mViewModel.billId = it }
        }
        Log.d(
            "DeviceControlActivity",
            "startCountDown:$gameResult:isMyPlay:$isMyPlay:isCatch:$isCatchInit"
        )
        if (gameResult == 1 || gameResult == 2 && isMyPlay) {
            if (mViewModel.currentGameState != GameState.GAME_CONTINUE) {
                startCountDown(time)
            }
            Log.d("DeviceControlActivity", "startCountDown")
            Log.d("updateGameButtonState", mViewModel.currentGameState.toString())
        }
        Log.d("updateInitGameStatus", state.toString())
        updateGameButtonState(state, isCatchInit)
    }

    /**
     * Quality 0, 1 and any unknown value share the first colour and wifi_1 icon; 2 has its own; 3
     * and 4 share a colour but use different icons. The RTT text is the number followed by the
     * suffix resource, for example 45 plus the suffix.
     */
    private fun updateNetworkQuality(quality: Int, rtt: Int) {
        val (colorInt, iconRes) = when (quality) {
            0, 1 -> Color.parseColor("#36D505") to R.mipmap.wifi_1
            2 -> Color.parseColor("#F9BF10") to R.mipmap.wifi_2
            3 -> Color.parseColor("#FF6464") to R.mipmap.wifi_3
            4 -> Color.parseColor("#FF6464") to R.mipmap.wifi_4
            else -> Color.parseColor("#36D505") to R.mipmap.wifi_1
        }
        mBinding.rtt.setTextColor(colorInt)
        mBinding.qualityIcon.setImageResource(iconRes)
        mBinding.rtt.text = "$rtt${getString(R.string.rtt_suffix)}"
    }

    /**
     * While a start-game request runs, the price is replaced by a loading text and the start
     * button is disabled. When it finishes, the price is put back from the tag.
     */
    private fun updateLoadingState(isLoading: Boolean) {
        mBinding.tvPrice.text = if (isLoading) "加载中..." else mBinding.tvPrice.tag.toString()
        mBinding.start.isEnabled = !isLoading
    }

    private fun updateStreamLoadingState(isLoading: Boolean) {
        mBinding.spinKit.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    /**
     * The order matters: the RTC player must exist before initManagers, because ChatManager and
     * VoiceManager take getRtcPlayer(). chatManager must exist before initChatSystem and the
     * listeners that use it. The room guide starts last, so its finish callback can run any entry
     * popup queued by the observers.
     */
    override fun initView(savedInstanceState: Bundle?) {
        // Orientation policy, centred portrait frame and dialog size limits are applied for every
        // channel except the one compared here.
        if ("pgy" != AppUtil.getChannel(this)) {
            TabletUiAdaptHelper.applyOrientationPolicy(
                this,
                true
            )
            TabletUiAdaptHelper.applyActivityCenterFrame(
                activity = this,
                root = mBinding.root,
                backgroundRes = R.mipmap.ic_launcher1,
                mode = TabletUiAdaptHelper.CenterFrameMode.PORTRAIT_19_9
            )
            TabletUiAdaptHelper.registerFragmentDialogLimiter(
                activity = this,
                fragmentManager = supportFragmentManager,
                limitWidget = true
            )
        }
        TabletUiAdaptHelper.showActivityAdaptDiagnostic(this, "RoomActivity")
        roomGuideOverlay = mBinding.roomGuideOverlay
        mBinding.toRoomBinding().blockRuleInfoTouches()
        initUI()
        initRtcPlayer()
        initObservers()
        initWebSocket()
        initManagers()
        initChatSystem()
        bindListeners()
        applyRoomSettings()
        initSounds()
        setupEventBus()
        initRoomGuide()
    }

    /**
     * The finish callback marks the guide as seen, hides it and runs a queued entry popup once. If
     * the guide was seen before, the overlay is hidden straight away and stays hidden.
     */
    private fun initRoomGuide() {
        roomGuideOverlay.setOnFinished {
            CacheManager.setRoomGuideShown()
            roomGuideOverlay.visibility = View.GONE
            pendingEnterPopupAction?.let { action ->
                pendingEnterPopupAction = null
                action.invoke()
            }
        }
        if (CacheManager.isRoomGuideShown()) {
            roomGuideOverlay.visibility = View.GONE
            return
        }
        roomGuideOverlay.reset()
        roomGuideOverlay.visibility = View.VISIBLE
    }

    /**
     * Runs the popup now when the guide has been seen. Otherwise it stores the action, replacing
     * any earlier one, so only the most recent popup is shown after the guide ends.
     */
    private fun showEnterPopupAfterRoomGuide(action: () -> Unit) {
        if (CacheManager.isRoomGuideShown()) {
            action.invoke()
        } else {
            pendingEnterPopupAction = action
        }
    }

    /**
     * Subscribes to room events that are relayed from other clients. Each dialog-opening handler
     * returns early while the payment dialog is up, so payment is never covered.
     */
    private fun setupEventBus() {
        // A parking count update refreshes the badge when a count is present, and always stops the
        // badge animation.
        LiveEventBus.observe<Int>(this, "parking_info_update_event") { carCount ->
            carCount?.let { mBinding.parkView.updateCount(it) }
            mBinding.parkView.stopAnimation()
        }
        LiveEventBus.observe<String>(this, "rtc_reward_card_opone_event") {
            if (isPaymentDialogVisible()) {
                return@observe
            }
            showLayoutDialog(true, true)
        }
        // The payload's "list" field is parsed as a JSON array of ScratchCardPrize and shown with
        // the payload's "number", empty tips and a zero countdown.
        LiveEventBus.observe<JSONObject>(this, "rtc_reward_card_open_scratch_event") {
            if (isPaymentDialogVisible()) {
                return@observe
            }
            it?.apply {
                ScratchCardDialog.show(
                    this@RoomActivity,
                    optString("number"),
                    Gson().fromJson(
                        optString("list"),
                        object : TypeToken<List<ScratchCardPrize>>() {}.type
                    ) as List<ScratchCardPrize>,
                    "",
                    0,
                    true,
                    getRtcPlayer(),
                    chatManager
                )
            }
        }
        LiveEventBus.observe<String>(this, "rtc_turntable_opone_event") {
            if (isPaymentDialogVisible()) {
                return@observe
            }
            showWheelDialog(roleType = GameDialogStatusType.AUDIENCE)
        }
        // Only acts when no wheel dialog is open: it opens one as audience, then reposts the stop
        // after 500 ms so the new dialog is set up before the event arrives. When a wheel dialog
        // is already open, nothing is done here.
        LiveEventBus.observe<String>(this, "rtc_home_turntable_stop_turntable_event") {
            if (isPaymentDialogVisible()) {
                return@observe
            }
            if (!isWheelDialogShowing()) {
                showWheelDialog(roleType = GameDialogStatusType.AUDIENCE)
                // Send the stop command 500 ms after opening the wheel dialog
                mBinding.root.postDelayed({
                    LiveEventBus.postIfActive("rtc_turntable_stop_turntable_event", null)
                }, 500)
            }
        }
        // Same pattern as the stop event, except that the received JSON payload is forwarded
        // unchanged as the start event after the 500 ms delay.
        LiveEventBus.observe<JSONObject>(this, "rtc_home_turntable_start_turntable_event") {
            if (isPaymentDialogVisible()) {
                return@observe
            }
            if (!isWheelDialogShowing()) {
                showWheelDialog(roleType = GameDialogStatusType.AUDIENCE)
                // Forward the start data 500 ms after opening the wheel dialog
                mBinding.root.postDelayed({
                    LiveEventBus.postIfActive("rtc_turntable_start_turntable_event", it)
                }, 500)
            }
        }
    }

    /**
     * True while any fragment with the "WheelSpinnerDialog" tag is attached to
     * supportFragmentManager.
     */
    private fun isWheelDialogShowing(): Boolean =

        supportFragmentManager.findFragmentByTag("WheelSpinnerDialog") != null

    // 初始化音效
    private fun initSounds() {
        // The grab sound is preloaded into the sound pool so that playGrabSound can play it
        // without a load delay.
        backgroundMusicManager.initSoundPool(this)
        backgroundMusicManager.preloadSound(this, R.raw.room_xiazhua)
    }

    private fun initRtcPlayer() {
        // useZego always returns true, so the Zego singleton is used; the callback target is this
        // activity.
        rtcPlayer = if (useZego()) ZegoRtcPlayer.getInstance() else TencentRtcPlayer()
        getRtcPlayer().init(this)
        getRtcPlayer().setCallback(this)
    }

    private fun initObservers() {
        observeRoomDetail()
        // Observers are registered before the first room detail request, so its response has a
        // handler.
        requestRoomDetail()
    }

    private fun requestUserInfo() {
        mViewModel.getUserInfo()
    }

    // ========== 聊天系统 ==========
    private fun initChatSystem() {
        chatManager.initChatSystem()
        setupKeyboardHandling()
    }

    private fun initManagers() {
        weChatManager = WeChatManager(this, "YOUR_WECHAT_APP_ID")

        // 初始化 ChatManager
        chatManager = ChatManager(this, mBinding.toRoomBinding(), getRtcPlayer(), getRoomId() ?: "")
        chatManager.setCallback(createChatCallback())

        // 初始化 VoiceManager
        voiceManager = VoiceManager(this, mBinding.toRoomBinding(), getRtcPlayer(), mViewModel)
        voiceManager.setCallback(createVoiceCallback())
        // The voice callback must be set before initVoiceSystem, which may read roomId and
        // roomDetail through it.
        voiceManager.initVoiceSystem()
    }

    private fun createChatCallback(): ChatManager.ChatCallback {
        return object : ChatManager.ChatCallback {
            override fun getViewModel(): RoomViewModel = mViewModel

            override
            fun getRoomId() = this@RoomActivity.getRoomId()

            override fun onChatMessageSent(message: String) {
                Log.d("ChatMessage", "消息发送成功: $message")
            }

            override fun onVoiceMessageResult(success: Boolean, message: String) {
                message?.let { ToastUtil.showShortInCenter(this@RoomActivity, it) }
            }

            override fun getCurrentUser(): User? {
                // Reads the user from the latest initialData each time, so it is null until room
                // detail has loaded.
                return mViewModel.initialData.value?.roomDetail?.userInfo
            }
        }
    }

    private fun createVoiceCallback(): VoiceManager.VoiceCallback {
        return object : VoiceManager.VoiceCallback {

            /**
             * Both getters read the activity's current values on every access, so the voice
             * manager sees roomDetail once it arrives.
             */
            override val roomId get() = this@RoomActivity.getRoomId()

            override val roomDetail get() = this@RoomActivity.roomDetail
        }
    }

    // ========== WebSocket 连接 ==========
    private fun initWebSocket() {
        // Only adds the listener; the connection itself is handled by AppWebSocketManager, and
        // onStateChanged reacts to its CONNECTED state.
        AppWebSocketManager.addListener(webSocketListener)
    }

    /**
     * Routes server messages by command number: 275 game info, 360 wheel result relayed to the
     * event bus, 260 game result, 529 right-move acknowledgement, 801 start parking, 802 parking
     * sync. Any other number is only logged.
     */
    internal fun handleWebSocketMessage(message: WebSocketMessageHelper.WebSocketResMessage) {
        Log.d("WebSocket", "处理消息: cmd=${message.cmd}, seq=${message.seq}")

        // 根据不同命令处理消息
        when (message.cmd) {
            275 -> { // 游戏信息
                handleGameInfoResponse(message)
            }

            360 -> { // 游戏结果（转盘）
                LiveEventBus.postIfActive("spinning_wheel_winning_results", 0)
            }

            260 -> { // 游戏结果
                handleGameResultMessage(message)
            }

            529 -> { // 娃娃机向右移动
                handleMoveRightMessage(message)
            }

            801 -> { // 开始车队
                handleStartParking()
            }

            802 -> { // 车队信息
                handleSynParking(message)
            }

            else -> {
                Log.e("WebSocket", "未知命令: ${message.cmd}")
            }
        }

    }

    /**
     * Malformed JSON yields null and the message is ignored. When showParkInfo is 0, the badge is
     * hidden and a toast says the activity ended, but the record id and count are still stored.
     */
    private fun handleSynParking(message: WebSocketMessageHelper.WebSocketResMessage) {
        Log.e("WebSocket", "handleSynParking收到游戏信息响应: ${message.data}")

        val json = message.data.toString()
        try {
            WebSocketMessageHelper.gson.fromJson(json, RoomParkDTO::class.java)
        } catch (e: Exception) {
            null
        }?.let { parkData ->
            if (parkData.showParkInfo == 0) {
                mBinding.parkView.visibility = View.GONE
                ToastUtil.showLongInCenter(this, "此房间的车队活动已结束")

            }
            parkRecordId = parkData.parkRecordId.toString()
            mBinding.parkView.updateCount(parkData.parkingNum ?: 0)

        }
    }

    /** 开始车队 */
    private fun handleStartParking() {
        // Opens the selectable parking dialog with the stored parkRecordId and remainSeconds.
        // requireNotNull throws IllegalArgumentException when the room id is missing.
        ParkingDialog.show(
            this,
            requireNotNull(getRoomId()) { "roomId 不能为空" },
            requireNotNull(parkRecordId) { "parkRecordId 不能为空" },
            true,
            remainSeconds
        )
    }

    /** 游戏信息响应 */
    private fun handleGameInfoResponse(message: WebSocketMessageHelper.WebSocketResMessage) {
        // Malformed JSON is ignored. Otherwise the user count and the first three avatars are
        // refreshed, an open online-user dialog reloads, and the RTC player is set to the current
        // player, or to null when the machine is free. isSelfPlaying and GAME_CONTINUE both read
        // that player.
        Log.e("WebSocket", "收到游戏信息响应: ${message.data}")

        val json = message.data.toString()
        try {
            WebSocketMessageHelper.gson.fromJson(json, GameInfo::class.java)
        } catch (e: Exception) {
            null
        }?.let { gameInfo ->
            updateUserCount(gameInfo.total)
            gameInfo.onlineUserList?.let {
                updateUserAvatars(it)
                onlineUserDialog?.refresh()  // 刷新当前Dialog
            }
            getRtcPlayer().setPlayer(gameInfo.player)

            if (gameInfo.player != null) {
                // isMe is false whenever room detail has not loaded yet, so the player is treated
                // as someone else.
                val isMe = roomDetail?.userInfo?.let { it.userId == gameInfo.player!!.id } ?: false
                onPlayerOnMachine(gameInfo.player!!, isMe)
            } else {
                onPlayerOffMachine()
            }
        }
    }

    /**
     * When this user is the player, the game state is left alone, because this user's own session
     * is driven by gameStartSuccess and the game result messages.
     */
    private fun onPlayerOnMachine(player: User, isMe: Boolean) {
        updatePlayerInfo(player)
        updatePlayerInfoVisibility(true)
        if (isDiySpinner && !isMe) mBinding.ivPlayerNumberBtn.visibility = View.VISIBLE
        if (!isMe) updateGameButtonState(
            GameState.GAME_OCCUPIED
        ) else {
            Log.d("DeviceControlActivity", "不是自已")
        }

    }

    /**
     * Status 3 in the cached room detail means the daily limit was reached, so the button shows
     * limited play instead of start. A user on the mic is taken off it when the machine frees up.
     */
    private fun onPlayerOffMachine() {
        updatePlayerInfoVisibility(false)
        if (isDiySpinner) mBinding.ivPlayerNumberBtn.visibility = View.GONE
        val state =
            if (roomDetail?.roomDTO?.status == 3) GameState.GAME_LIMITED_PLAY else GameState.GAME_START
        Log.d("DeviceControlActivity", "updateGameButtonState1:$state --  ${roomDetail?.roomDTO?.status}")
        updateGameButtonState(state)
        if (voiceManager.isOnMic) {
            Log.d("VoiceManager", "closeAudioStream")
            voiceManager.resetLinkMicState()
        } else {
            Log.d("VoiceManager", "noAudioStream")
        }
    }

    /**
     * A result of 1 counts as a win. Each room type decides between continue timing, screenshot
     * upload, limit checks and follow-up dialogs. Malformed JSON is ignored.
     */
    private fun handleGameResultMessage(message: WebSocketMessageHelper.WebSocketResMessage) {
        Log.e("WebSocket", "收到游戏结果: ${message.data}")

        val json = message.data.toString()
        try {
            WebSocketMessageHelper.gson.fromJson(json, GameResult::class.java)
        } catch (e: Exception) {
            null
        }?.let { result ->
            val roomType = mViewModel.roomType.value
            val isWin = result.result == 1
            when (roomType) {
                // NORMAL rooms: the play-again countdown starts with isCatch equal to the win
                // flag, so a win hides the play-again row. The progress bar gets playCount against
                // the power-catch target; for example, playCount "3" with a target of 5 shows 3 of
                // 5.
                RoomType.NORMAL -> {
                    handleContinueWinResult(isWin)
                    if (isWin) {
                        checkLimit()
                        handleWinResult(result)
                    } else {
                        Log.d("DeviceControlActivity", "未中奖")
                    }
                    result.playCount?.let {
                        mBinding.progress.updateProgress(
                            it.toInt(), currentPowerCatchPlayCount
                        )
                    }
                    result.powerCatchProbability?.let {
                        mBinding.progress.setPowerCatchProbability(it)
                    }
                }

                // Snapshot and game rooms always go to continue and show the upload button,
                // whether or not the grab won; the server limit check also runs each time.
                RoomType.NORMAL_WITH_SNAPSHOT, RoomType.GAME, RoomType.GAME_MACHINE -> {

                    handleContinueWinResult()
                    mBinding.ivUpload.visibility = View.VISIBLE
                    checkLimit()
                }

                // Scratch rooms open the read-write layout dialog only on a win; scratch rooms
                // with snapshot show upload on every result.
                RoomType.SCRATCH, RoomType.SCRATCH_WITH_SNAPSHOT -> {
                    handleContinueWinResult()
                    if (roomType == RoomType.SCRATCH_WITH_SNAPSHOT) mBinding.ivUpload.visibility = View.VISIBLE
                    if (isWin) {
                        showLayoutDialog(false)
                        checkLimit()
                    } else {
                        Log.d("DeviceControlActivity", "未中奖")
                    }
                }

                // Wheel rooms give the continue countdown 60 seconds on a loss and 100 on a win,
                // which allows for the wheel dialog opened as player.
                RoomType.NORMAL_WITH_WHEEL -> {
                    val maxTime = 100
                    val time = GAME_CONTINUE_TIME
                    handleContinueWinResult(false, if (!isWin) time else maxTime)
                    if (isWin) {
                        showWheelDialog(
                            encryptedResult = result.encryptedResult, roleType = GameDialogStatusType.PLAYER
                        )
                    } else {
                        Log.d("DeviceControlActivity", "转盘未中奖")

                    }
                }

                RoomType.NORMAL_WITH_WHEEL_SNAPSHOT -> {
                    val maxTime = 100
                    val time = GAME_CONTINUE_TIME
                    // This is the same timing as NORMAL_WITH_WHEEL: 60 on a loss, 100 on a win, with isCatch
                    // always false.
                    handleContinueWinResult(false, if (!isWin) time else maxTime)
                    if (isWin) {
                        showWheelDialog(
                            encryptedResult = result.encryptedResult, roleType = GameDialogStatusType.PLAYER
                        )
                        // The upload button is hidden after a wheel win and shown after a loss.
                        mBinding.ivUpload.visibility = View.GONE
                    } else {
                        Log.d("DeviceControlActivity", "转盘未中奖")
                        mBinding.ivUpload.visibility = View.VISIBLE
                    }
                }

                null -> {
                    Log.d("DeviceControlActivity", "未知的房间类型")
                }

                else -> {
                }
            }

        }
    }

    /**
     * Only rooms flagged as limit rooms ask the server. A positive answer through
     * catchLimitCheckLive stops the countdown, sets status 3, shows limited play and sends 515.
     */
    internal fun checkLimit() {
        if (roomDetail?.roomDTO?.isLimitRoom == 1) {
            getRoomId()?.let { mViewModel.catchLimitCheck(it) }
        }
    }

    /**
     * An empty or null number is shown as "1". Ending the card runs a limit check; continue and
     * timeout both move to the play-again state through handleContinueWinResult.
     */
    private fun showScratchCardDialog(
        list: List<ScratchCardPrize>, countDown: Int, number: String?, tips: String?
    ) {
        ScratchCardDialog.show(
            this,
            number ?: "1",
            list,
            tips,
            countDown,
            false,
            getRtcPlayer(),
            chatManager
        ).setOnScratchListener { Log.d("ScratchCardDialog", "onScratch: $number") }
            .setOnEndListener {
                Log.d("ScratchCardDialog", "onEnd: $number")
                checkLimit()
            }
            .setOnContinueListener {
                Log.d("ScratchCardDialog", "onContinue: $number")
                handleContinueWinResult()
            }
            .setOnTimeOutListener {
                Log.d("ScratchCardDialog", "onTimeOut: $number")
                handleContinueWinResult()
            }
    }

    /**
     * Returns early if already in GAME_CONTINUE, so a second caller does not restart the timer.
     * For example, a game result followed by a scratch timeout starts only one countdown.
     */
    internal fun handleContinueWinResult(isCatch: Boolean = false, time: Int = GAME_CONTINUE_TIME) {
        if (mViewModel.currentGameState == GameState.GAME_CONTINUE) {
            Log.d(
                "handleContinueWinResult", "如果游戏状态已经是GAME_CONTINUE 主不要再处理了"
            )
            return
        }
        updateGameButtonState(GameState.GAME_CONTINUE, isCatch = isCatch)
        startCountDown(time)
        Log.d("handleGameResultMessage", "未中奖回调")
    }

    /**
     * Stops the countdown, then picks one dialog: fragment combining wins first, then a choice
     * between rewards when there is more than one, else the single result dialog. Nothing is shown
     * while room detail is missing.
     */
    private fun handleWinResult(customMessage: GameResult) {
        stopCountDown()
        roomDetail?.let { detail ->
            if (detail.roomDTO.fragmentCombineEnabled == 1) {
                // 开启碎片合成：走合成弹窗
                showPrizeDialog(customMessage)
            } else if ((customMessage.powerCatchRewardDTOList ?: emptyList()).size > 1) {
                // 保夹场：二选一奖励弹窗，选中后上报选择结果
                showPrizeChoiceDialog(customMessage, customMessage.powerCatchRewardDTOList ?: emptyList())
            } else {
                // 普通结算弹窗：有奖励时展示第一条，否则用结果自身字段兜底
                showWinResultDialog(customMessage, (customMessage.powerCatchRewardDTOList ?: emptyList()).firstOrNull())
            }
        }
    }

    /**
     * 显示版本页弹窗
     */
    private fun showLayoutDialog(onlyRead: Boolean, disable: Boolean = false, position:Int = 0) {
        // Needs a room id and an activity that is at least STARTED; otherwise nothing is shown. A
        // confirmed grid cell is stored in the temp fields and sent to selectPosition, whose
        // result opens the scratch card through selectPositionLive.
        getRoomId()?.let { roomId ->
            if (!lifecycle.currentState.isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED)) {
                Log.d(
                    "DeviceControlActivity",
                    "未能弹出showLayoutDialog：isFinishing or isDestroyed",
                )
                return
            }
            // 显示版本页弹窗
            LayoutViewerDialog.show(
                context = this,
                roomId = roomId,
                onlyRead = onlyRead,
                rtcPlayer = getRtcPlayer(),
                chatManager = chatManager,
                disable = disable,
                position = position
            ).setOnLayoutViewerListener(object : LayoutViewerDialog.OnLayoutViewerListener {
                override fun onConfirmSelection(
                    countDown: Int, gridItem: VersionPageFragment.GridItem
                ) {
                    tempCountDown = countDown
                    tempGridItem = gridItem
                    mViewModel.selectPosition(mViewModel.entryData, gridItem.id)
                }

                // Both the scratch click and the timeout send 515 and put the button back to
                // start.
                override fun onScratchCardClick() {
                    sendCmd(515)
                    updateGameButtonState(GameState.GAME_START)
                }

                override fun onScratchCardTimeout() {
                    sendCmd(515)
                    updateGameButtonState(GameState.GAME_START)
                }
            })
        }
    }

    /**
     * 展示转盘弹窗
     */
    private fun showWheelDialog(position: Int = 0, encryptedResult: String = "", roleType: GameDialogStatusType) {
        val roomDTO = roomDetail?.roomDTO
        if (roomDTO == null) {
            Log.d("DeviceControlActivity", "roomDTO 为空未能弹出WheelSpinnerDialog")
            return
        }

        if (!lifecycle.currentState.isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED)) {
            Log.d(
                "DeviceControlActivity",
                "未能弹出WheelSpinnerDialog：isFinishing or isDestroyed",
            )
            return
        }

        // 调用 Dialog 显示转盘
        WheelSpinnerDialog.show(
            context = this,
            roomId = getRoomId() ?: "",
            position = position,
            spinnerPullStreamId = roomDTO.spinnerPullStreamId,      // 转台的拉流 Key
            rewardCover = roomDTO.rewardCover,         // 奖励封面
            rtcPlayer = getRtcPlayer(),
            encryptedResult = encryptedResult,
            billId = mViewModel.billId,
            role = roleType.code,
            chatManager = chatManager,
            onDismiss = {
                if (roleType == GameDialogStatusType.PlaySucceed){
                    updateGameButtonState(GameState.GAME_START)
                } else {
                    if (roomDetail?.roomDTO?.fragmentCombineEnabled == 1 && mViewModel.playBill != null) {
                        grabOtp()
                    } else {
                        showWheelDialog(roleType = GameDialogStatusType.PlaySucceed)
                    }
                }
            }
        )
    }

    /**
     * Prize items come from the current play bill, else from room detail. An empty list shows
     * nothing. Whichever button is chosen, the selected fragment type and product are uploaded
     * with the encrypted result. Exceptions are logged rather than thrown.
     */
    private fun showPrizeDialog(customMessage: GameResult) {
        try {
            // 生命周期检查
            if (!lifecycle.currentState.isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED)) return

            val presentItems = mViewModel.playBill?.chooseItems ?: roomDetail?.chooseItems ?: emptyList()

            // 奖励列表为空时不弹窗
            if (presentItems.isEmpty()) {
                Log.w("PrizeDialog", "prizeList is empty, skip showing dialog")
                return
            }

            ComposePrizeDialog.show(this, presentItems) { item, restart ->
                if (restart) {
                    // 选继续游戏
                    getRoomId()?.let { mViewModel.startGame(it) }
                } else {
                    // 选结束游戏
                    sendCmd(515)
                    updateGameButtonState(GameState.GAME_START)
                }
                // 上报选择的碎片类型
                mViewModel.uploadRoomData(customMessage.encryptedResult, item.fragmentType, item.productId)
            }
        } catch (e: Exception) {
            Log.e("PrizeDialog", "showPrizeDialog crash", e)
        }
    }

    /**
     * 上报保夹场奖励选择结果；成功后的回调先记下，等结果返回再执行
     */
    private fun submitPowerCatchRewardSelection(
        gameResult: GameResult,
        rewards: List<PowerCatchRewardDTO>,
        option: PrizeChoiceDialog.Option,
        onSuccess: () -> Unit
    ) {
        // The chosen option is matched to a reward by productId, and both productId and
        // productType must parse as Int. For example, productId "12" with type "2" is sent, while
        // a non-numeric id only shows a toast. onSuccess is stored and run later by
        // selectPowerCatchRewardLive.
        val selectedReward = rewards.firstOrNull { it.productId == option.id }
        val selectRewardId = selectedReward?.productId?.toIntOrNull()
        val selectProductType = selectedReward?.productType?.toIntOrNull()
        if (selectRewardId != null && selectProductType != null) {
            pendingPowerCatchRewardAction = onSuccess
            mViewModel.selectPowerCatchReward(
                PowerCatchSelectRewardRequest(
                    encryptedResult = gameResult.encryptedResult,
                    selectRewardId = selectRewardId,
                    selectProductType = selectProductType
                )
            )
        } else {
            ToastUtil.showShortInCenter(this, "奖励数据异常")
        }
    }

    /**
     * 结算弹窗：展示本次抓到的奖励（图片/类型/描述）。
     * 「确定」后按钮回「开始游戏」；「继续游戏」直接开始游戏。
     */
    private fun showWinResultDialog(customMessage: GameResult, reward: PowerCatchRewardDTO?) {
        if (!lifecycle.currentState.isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED)) return
        // The cover falls back from the reward cover to the result's product image, then to the
        // room's product image. Closing sends 515 and resets to start; continuing starts a new
        // game directly.
        WinResultDialog.show(
            context = this,
            productCover = reward?.productCover ?: customMessage.productImage ?: roomDetail?.roomDTO?.productImage,
            productType = reward?.productType ?: "",
            catchType = customMessage.catchType,
            productTitle = reward?.productTitle ?: "",
            productTip = reward?.productTip ?: "",
            onClose = { sendCmd(515); updateGameButtonState(GameState.GAME_START) },
            onContinue = { getRoomId()?.let { mViewModel.startGame(it) } }
        )
    }

    /**
     * 保夹场二选一奖励弹窗：展示奖励图片/标题/描述，选中即上报选择结果
     */
    private fun showPrizeChoiceDialog(
        gameResult: GameResult,
        rewards: List<PowerCatchRewardDTO>
    ) {
        if (!lifecycle.currentState.isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED)) return
        // With fewer than two rewards the single result dialog is used instead. Only the first two
        // rewards become options. Closing or continuing without a selected option sends nothing.
        if (rewards.size < 2) {
            Log.w("DeviceControlActivity", "保夹二选一奖励不足两条：${rewards.size}")
            // 奖励不足两条时改走普通结算弹窗
            showWinResultDialog(gameResult, rewards.firstOrNull())
            return
        }
        val choiceRewards = rewards.take(2)
        val options = choiceRewards.map {
            PrizeChoiceDialog.Option(
                id = it.productId ?: "",
                title = it.productTitle ?: "",
                description = it.productTip,
                imageUrl = it.productCover
            )
        }
        PrizeChoiceDialog.show(
            context = this,
            firstOption = options[0],
            secondOption = options[1],
            onClose = { option ->
                option?.let { submitPowerCatchRewardSelection(gameResult, choiceRewards, it, PrizeChoiceStartAction(this)) }
            },
            onContinueGame = { option ->
                option?.let { submitPowerCatchRewardSelection(gameResult, choiceRewards, it, PrizeChoiceStartGameAction(this)) }
            }
        )
    }

    /** 处理右移响应 */
    private fun handleMoveRightMessage(message: WebSocketMessageHelper.WebSocketResMessage) {
        // The right-move acknowledgement is only logged; no state changes.
        Log.e("WebSocket", "收到右移响应: ${message.data}")
    }

    /** 更新玩家信息显示 */
    private fun updatePlayerInfo(player: User) {
        // The name arrives as "name|||avatarUrl". Without the separator, arr[1] throws, the catch
        // logs it, and neither avatar nor name is updated. Names longer than 16 characters keep
        // the first 16 plus "..."; for example, a 20-character name becomes 16 characters followed
        // by "...".
        try {
            val followName: String = player.name
            val arr: List<String> = followName.split("|||")
            mBinding.playAvatar.loadCircle(arr[1])
            // 设置用户名，最多显示16位字符
            val truncatedName: String =
                if (arr[0].length > 16) arr[0].substring(0, 16) + "..." else arr[0]
            mBinding.tvPlayName.text = truncatedName
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** 检查是否有足够娃娃币 */
    private fun checkBeans(): Boolean =

        mBinding.tvMoney.text.toString().toDoubleOrNull()?.let { money ->
            roomDetail?.roomDTO?.payAmount?.toDoubleOrNull()?.let { money >= it }
        } ?: false

    /**
     * 开启二次抓取时起倒计时并进入 GAME_SECOND_COLLECTION 状态，
     * 否则停止倒计时并进入 GAME_WAITING_RESULT 状态
     */
    private fun grabOtp() {
        roomDetail?.let {
            if (it.roomDTO.secondGrab == "1"){
                startCountDown(2)
                updateGameButtonState(GameState.GAME_SECOND_COLLECTION)
            } else {
                stopCountDown()
                updateGameButtonState(GameState.GAME_WAITING_RESULT)
            }
        }
    }

    /**
     * Starts a game when the displayed coins cover the price, otherwise opens the payment dialog;
     * both need a room id.
     */
    internal fun startGameFlow() {
        if (checkBeans()) {
            roomId?.let { mViewModel.startGame(it) }
        } else {
            roomId?.let { PaymentDialog.show(this, it) }
        }
    }

    private fun bindListeners() {

        mBinding.IvSetNumber.setOnClickListener {
            CustomNumberDialog.show(this, roomId ?: "")
        }

        mBinding.ivPlayerNumberBtn.setOnClickListener {
            CustomNumberViewFragmentDialog.show(this, roomId ?: "")
        }

        // Sends collect or uncollect according to the cached isCollect flag. The result observers
        // then update the flag and the icon, and release the loading lock.
        ButtonScaleUtil.addScaleEffect(mBinding.IvCollect) {
            // 快速点击 或 请求进行中，直接return
            if (ClickHelper.isFastClick()) return@addScaleEffect

            if (isCollectRequesting) return@addScaleEffect

            val roomId = roomId ?: return@addScaleEffect
            val isCollected = roomDetail?.roomDTO?.isCollect == 1

            if (isCollected) {
                mViewModel.cancelCollectRoom(roomId)
            } else {
                mViewModel.collectRoom(roomId)
            }
        }

        mBinding.llRightInfo.setOnClickListener {
            val hasSilencePermission = mViewModel.initialData.value
                ?.roomDetail
                ?.userInfo
                ?.hasSilencePermission ?: 0

            // A new dialog is created on each tap and kept in onlineUserDialog, so game info
            // pushes can refresh the one currently open.
            onlineUserDialog = OnlineUserDialog.newInstance(
                roomId = roomId,
                hasSilencePermission = hasSilencePermission
            )
            onlineUserDialog?.show(supportFragmentManager, "OnlineUserDialog")
        }

        mBinding.ivBack.setOnClickListener {
            finish() // 关闭当前 Activity
        }

        mBinding.ruleImage.setOnClickListener {
            if (ClickHelper.isFastClick()) return@setOnClickListener

            val roomDetailData = roomDetail ?: return@setOnClickListener

            val attachUrl = roomDetailData.roomDTO.attachUrl
            // The non-null assertion throws if the activity was started without a room id.
            val roomId = roomId!!
            val roomType = roomDetailData.roomDTO.roomType
            val powerCatch = roomDetailData.roomDTO.powerCatch
            val userNotice = roomDetailData.roomDTO.userNotice
            val powerCatchRewardDTOList = roomDetailData.roomDTO.powerCatchRewardDTOList
            val powerCatchCount = currentPowerCatchPlayCount

            GameInfoBottomSheet.show(
                context = this,
                attachUrl = attachUrl,
                roomId = roomId,
                roomType = roomType,
                powerCatch = powerCatch,
                userNotice = userNotice,
                powerCatchRewards = powerCatchRewardDTOList,
                playCount = powerCatchCount
            )
        }

        //加币按钮
        mBinding.payMoney.setOnClickListener {
            if (ClickHelper.isFastClick()) {
                Log.d("ClickHelper", "快速点击拦截了")
                return@setOnClickListener
            }
            val roomId = roomId ?: return@setOnClickListener
            // The flag is set before the dialog is shown, so event-bus dialogs arriving meanwhile
            // are ignored; the dismiss callback is attached to the returned dialog.
            setPaymentDialogVisible(true)
            PaymentDialog.show(this, roomId)
                .setOnDismissListener(
                    PaymentDismissCallback(this)
                )
        }

        ButtonScaleUtil.addScaleEffect(mBinding.IvCallEvent) {

            // 快速点击拦截
            if (ClickHelper.isFastClick()) {
                Log.d("ClickHelper", "快速点击拦截了")
                return@addScaleEffect
            }
            // 震动
            VibrationUtil.success(this)

            val roomId = roomId ?: return@addScaleEffect
            mViewModel.callEvent(roomId)
        }

        ButtonScaleUtil.addScaleEffect(mBinding.ivOwner) {
            if (ClickHelper.isFastClick()) return@addScaleEffect

            // The session token goes into the web page URL query; the log keeps only the part
            // before it.
            val token = UserManager.getToken().toString()

            val url = "${Constant.H5_LINE_URL}/pages/appLink/RewardCardSettingPage/index" +
                    "?roomId=$roomId&token=$token"

            // 日志中不输出 token
            Log.d("DeviceControlActivity", url.substringBefore("&token="))

            CommonWebViewActivity.launch(
                context = this,
                url = url,
                title = "台主管理"
            )
        }

        ButtonScaleUtil.addScaleEffect(mBinding.ivLayout) {
            if (ClickHelper.isFastClick()) return@addScaleEffect

            showLayoutDialog(true)
        }


        ButtonScaleUtil.addScaleEffect(mBinding.ivWheel) {
            if (ClickHelper.isFastClick()) return@addScaleEffect

            showWheelDialog(0, roleType = GameDialogStatusType.CHECK)
        }


        ButtonScaleUtil.addScaleEffect(mBinding.ivGameMachine) {
            if (ClickHelper.isFastClick()) return@addScaleEffect

            // The operation view needs a numeric room id and a non-blank stream id; without the
            // stream id the user gets a toast instead.
            val roomId = roomId?.toLongOrNull() ?: return@addScaleEffect

            val opViewPullStreamId =
                roomDetail?.roomDTO?.opViewPullStreamId.orEmpty()

            if (opViewPullStreamId.isBlank()) {
                ToastUtil.showShortInCenter(this, "实时操作画面暂不可用")
                return@addScaleEffect
            }

            OperationViewDialog.show(
                context = this,
                roomId = roomId,
                streamId = opViewPullStreamId,
                rtcPlayer = getRtcPlayer()
            )
        }

        ButtonScaleUtil.addScaleEffect(mBinding.parkView) {
            if (ClickHelper.isFastClick()) return@addScaleEffect

            // The badge opens a read-only parking dialog with a fixed 60 second remainder, unlike
            // the selectable one opened by server events.
            ParkingDialog.show(
                context = this,
                roomId = roomId ?: "",
                parkRecordId = parkRecordId,
                isSelectable = false,
                remainSeconds = 60L
            )
        }


        ButtonScaleUtil.addScaleEffect(mBinding.technologyRankView) {
            if (ClickHelper.isFastClick()) return@addScaleEffect

            // 只有普通房才响应点击
            if (mViewModel.roomType.value != RoomType.NORMAL) return@addScaleEffect

            // 获取当前房间ID
            val roomId = roomId ?: return@addScaleEffect

            TechnologyRankBottomSheet.show(
                this,
                roomId
            )
        }

        // Play-again ends the session: the countdown stops, the button returns to start and 515 is
        // sent.
        ButtonScaleUtil.addScaleEffect(mBinding.llRestGame) {
            stopCountDown()
            updateGameButtonState(GameState.GAME_START)
            sendCmd(515)
        }

        ButtonScaleUtil.addScaleEffect(mBinding.IvCallService) {
            if (ClickHelper.isFastClick()) return@addScaleEffect

            showCustomerServicePopupOrJump()
        }

        ButtonScaleUtil.addScaleEffect(mBinding.ivRoomSetting) {
            if (ClickHelper.isFastClick()) return@addScaleEffect
            RoomSettingBottomSheet.show(
                this,
                listener = SettingChangeListener(this)
            )
        }

        ButtonScaleUtil.addScaleEffect(mBinding.ivUpload) {

            // The button is blocked while setUploadBtnIsClickable has stored "false" in its tag.
            if (mBinding.ivUpload.tag.toString() == "false") {
                return@addScaleEffect
            }

            // 1 拿当前播放流地址
            val streamId = roomDetail?.roomDTO?.pullStreamId.orEmpty()

            // 2 调用视频抓拍接口
            getRtcPlayer().takePlayStreamSnapshot(
                streamId,
                SnapshotCallback(this)
            )
        }

        // The tap is ignored until room detail loads. Until the game agreement is accepted, every
        // tap opens the agreement sheet instead of playing. After that, the action depends on
        // mViewModel.currentGameState.
        ButtonScaleUtil.addScaleStartEffect(mBinding.flRootStart) {
            //震动一下
            VibrationUtil.heavyClick(this)

            if (roomDetail == null) return@addScaleStartEffect

            if (!CacheManager.isGameAgreementAccepted) {
                val protocol = roomDetail?.protocol
                val url = protocol?.detailFirstLink.orEmpty()
                val content = protocol?.simpleFirstContent.orEmpty()

                AgreementBottomSheet.show(
                    this,
                    url,
                    content,
                    AgreementAcceptedCallback(this)
                )
                return@addScaleStartEffect
            }

            when (mViewModel.currentGameState) {

                null -> {
                    Log.d("DeviceControlActivity", "无效操作")
                }

                //空闲状态
                GameState.GAME_START -> {

                    // dayStatus 为 0 时先弹出提示
                    val protocol = roomDetail?.protocol
                    // When the protocol's dayStatus is 0, the daily tips dialog comes first and
                    // its callback continues the start; otherwise the start runs right away.
                    if (protocol != null && protocol.dayStatus == 0) {
                        val gameTipsDialog = GameTipsDialog(
                            this,
                            protocol.dayContent,
                            StartGameCallback(this, protocol)
                        )
                        gameTipsDialog.show()
                    } else {
                        startGameFlow()
                    }

                }

                // 游戏中状态
                GameState.GAME_PLAYING -> {
                    // Game rooms grab through the downGrab1 request, whose success calls grabOtp;
                    // fast clicks are dropped there. Other rooms send grab command 532 and call
                    // grabOtp at once, without waiting for a reply.
                    roomDetail?.let {
                        //播放抓取声音
                        playGrabSound()

                        // 判断是否游戏类房间
                        if (mViewModel.roomType.value in listOf(RoomType.GAME, RoomType.GAME_MACHINE)) {
                            if (ClickHelper.isFastClick()) return@addScaleStartEffect
                            mViewModel.downGrab1(mViewModel.entryData)
                        } else {
                            sendCmd(532)
                            grabOtp()
                        }
                    }
                }

                // GAME_SECOND_COLLECTION
                GameState.GAME_SECOND_COLLECTION -> {
                    // The second tap in the second-grab window sends 532 again, stops the 2 second
                    // countdown and waits for the result.
                    sendCmd(532)
                    playGrabSound()
                    stopCountDown()
                    updateGameButtonState(GameState.GAME_WAITING_RESULT)
                }

                /*
                 * 游戏忙碌状态(有人在玩)
                 */
                GameState.GAME_OCCUPIED -> {
                    Log.d("DeviceControlActivity", "有人在玩,不能操作")
                }

                /*
                 * GAME_CONTINUE 再次游戏
                 */
                GameState.GAME_CONTINUE -> {
                    if (checkBeans()) {
                        roomId?.let { mViewModel.startGame(it) }
                    } else {
                        roomId?.let { PaymentDialog.show(this,it) }
                    }
                }

                /*
                 * GAME_WAITING_RESULT 等待结果
                 */
                GameState.GAME_WAITING_RESULT -> {
                    Log.d("DeviceControlActivity", "等待结果,不能操作")
                }

                /*
                 * GAME_LIMITED_PLAY  限玩
                 */
                GameState.GAME_LIMITED_PLAY -> {
                    Log.d("DeviceControlActivity", "限玩,不能操作")
                    ToastUtil.showShortInCenter(this, "福利已获取～")
                }

                else -> {}
            }
        }
        // Each direction change builds one move message with its command number and the current
        // entryData; STOP builds the stop message. Other directions give null and nothing is sent.
        mBinding.joystickView.onDirectionChange = { xPercent, yPercent, direction, displacement ->

            when (direction) {
                // 摇杆8个方向
                JoystickDirection.UP -> {
                    Log.d("Joystick", "方向: 上 cmd:531")
                    WebSocketMessageHelper.buildMoveMessage(531, roomId ?: "", mViewModel.entryData)
                }
                JoystickDirection.DOWN -> {
                    Log.d("Joystick", "方向: 下 cmd:530")
                    WebSocketMessageHelper.buildMoveMessage(530, roomId ?: "", mViewModel.entryData)
                }
                JoystickDirection.LEFT -> {
                    Log.d("Joystick", "方向: 左  cmd:528")
                    WebSocketMessageHelper.buildMoveMessage(528, roomId ?: "", mViewModel.entryData)
                }
                JoystickDirection.RIGHT -> {
                    Log.d("Joystick", "方向: 右 cmd:529")
                    WebSocketMessageHelper.buildMoveMessage(529, roomId ?: "", mViewModel.entryData)
                }
                JoystickDirection.LEFT_UP -> {
                    Log.d("Joystick", "方向: 左上 cmd:520")
                    WebSocketMessageHelper.buildMoveMessage(520, roomId ?: "", mViewModel.entryData)
                }
                JoystickDirection.RIGHT_UP -> {
                    Log.d("Joystick", "方向: 右上 cmd:522")
                    WebSocketMessageHelper.buildMoveMessage(522, roomId ?: "", mViewModel.entryData)
                }
                JoystickDirection.LEFT_DOWN -> {
                    Log.d("Joystick", "方向: 左下  cmd:521")
                    WebSocketMessageHelper.buildMoveMessage(521, roomId ?: "", mViewModel.entryData)
                }
                JoystickDirection.RIGHT_DOWN -> {
                    Log.d("Joystick", "方向: 右下 cmd:523")
                    WebSocketMessageHelper.buildMoveMessage(523, roomId ?: "", mViewModel.entryData)
                }
                JoystickDirection.STOP -> {
                    Log.d("Joystick", "方向: 暂停移动 cmd:533")
                    WebSocketMessageHelper.buildStopMoveMessage(roomId ?: "", mViewModel.entryData)
                }
                // 其他方向不发送指令
                else -> null
            }?.let {
                AppWebSocketManager.send(it) // 满足移动指令任一方向时发送
            }
        }

    }

    private fun initUI() {
        val activity = this
        if (TabletUiAdaptHelper.isTabletLike(activity)) {
            ImmersionBarUtil.setupImmersiveStatusBar(activity, false, true, false)
            // Posted so the spacer's layout params exist before its height is set to the status
            // bar height.
            mBinding.tabletStatusBarSpacer.post {
                val lp = mBinding.tabletStatusBarSpacer.layoutParams
                lp.height = StatusBarUtil.getStatusBarHeight(this)
                mBinding.tabletStatusBarSpacer.layoutParams = lp
            }
        } else {
            ImmersionBarUtil.setupWhiteBars(activity, true, true)
        }

        // The date is formatted once when the screen opens, with a pattern taken from resources;
        // it is not updated later.
        val dateFormat = SimpleDateFormat(getString(R.string.date_format))
        val currentDate = dateFormat.format(Date())
        mBinding.tvData.text = currentDate

        joystickLayoutManager = JoystickLayoutManager(this, mBinding.toRoomBinding())
        mBinding.videoContainer.adjustForAspectRatioOnlyLR(2f, 1.8f)
    }

    private fun playGrabSound() {
        // The grab sound follows the game-sound setting read at the moment of each grab.
        val gameSettings = RoomSettingBottomSheet.getCurrentSettings()
        if (gameSettings.gameSoundEnabled) {
            backgroundMusicManager.playSound(this, R.raw.room_xiazhua)
        }
    }

    private fun requestRoomDetail() {
        roomId?.let { mViewModel.fetchRoomDetailAndUserInfo(it) }
    }

    /**
     * The target is cached for later game results. With anim false the bar is INVISIBLE but keeps
     * its space. For example, playCount 3 with powerCatch 10 shows 3 of 10. Rooms with powerCatch
     * 0 leave the bar untouched.
     */
    private fun updatePowerCatch(playCount: Int, anim: Boolean = true) {
        roomDetail?.let {
            currentPowerCatchPlayCount = it.roomDTO.powerCatch
            if (it.roomDTO.powerCatch > 0) {
                mBinding.progress.visibility = if (anim) View.VISIBLE else View.INVISIBLE
                mBinding.progress.updateProgress(playCount, it.roomDTO.powerCatch)
                mBinding.progress.setPowerCatchProbability(it.roomDTO.powerCatchProbability)
            }
        }
    }

    private fun isDiySpinner(boolean: Boolean) {
        isDiySpinner = boolean
        mBinding.IvSetNumber.visibility = if (boolean) View.VISIBLE else View.GONE
    }

    fun checkDiySpinnerPop(roomType: Int) {
        // Non-numeric room ids skip the check; otherwise the suspending overload runs in
        // lifecycleScope.
        val actualRoomId = roomId?.toLongOrNull() ?: return
        lifecycleScope.launch {
            checkDiySpinnerPop(actualRoomId, roomType)
        }
    }

    private fun showCustomerServicePopupOrJump() {
        val detail = roomDetail ?: return

        // An entry exists only when its link URL is not blank; a blank cid becomes null, which
        // later means opening the URL directly.
        val defaultEntry = detail.roomDTO.let { dto ->
            dto.defaultClientLinkUrl.toCustomerServiceEntry(dto.defaultCid)
        }
        val currentEntry = detail.roomDTO.let { dto ->
            dto.clientLinkUrl.toCustomerServiceEntry(dto.cid)
        }
        // The list holds at most two entries, the room owner's first and then the default one.
        val entries = listOfNotNull(currentEntry, defaultEntry)
        val currentEntryMatchesDefault =
            !detail.roomDTO.cid.isNullOrBlank() &&
                detail.roomDTO.cid == detail.roomDTO.defaultCid

        when (entries.size) {
            0 -> CustomToastUtil.showError(this, "暂无客服信息")
            1 -> openCustomerService(entries.first())
            2 -> {
                // With both entries present, a room cid equal to the default cid means they lead
                // to the same service, so the default entry opens without a popup.
                if (currentEntryMatchesDefault) {
                    openCustomerService(defaultEntry ?: currentEntry ?: return)
                } else {
                    CustomerServicePopup.show(
                        anchor = mBinding.IvCallService,
                        ownerEntry = currentEntry,
                        officialEntry = defaultEntry,
                        onEntryClick = { entry -> openCustomerService(entry) }
                    )
                }
            }
            else -> {
                CustomerServicePopup.show(
                    anchor = mBinding.IvCallService,
                    ownerEntry = currentEntry,
                    officialEntry = defaultEntry,
                    onEntryClick = { entry -> openCustomerService(entry) }
                )
            }
        }
    }

    /**
     * Without a cid, the URL opens with ACTION_VIEW in a new task. On devices detected as Harmony,
     * a QR code dialog is shown. Otherwise WeChat customer service opens with the URL and cid. Any
     * exception becomes an error toast.
     */
    fun openCustomerService(entry: CustomerServicePopup.Entry) {
        try {
            when {
                entry.cid.isNullOrEmpty() -> {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = entry.url.toUri()
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                }

                AppUtil.isLikelyHarmony() -> {
                    QrCodeDialog.show(this, entry.url)
                }

                else -> {
                    weChatManager.startWxKf(entry.url, entry.cid)
                }
            }
        } catch (e: Exception) {
            CustomToastUtil.showError(this, "打开客服失败")
            Log.e("DeviceControlActivity", "跳转客服失败", e)
        }
    }

    private fun String?.toCustomerServiceEntry(cid: String?): CustomerServicePopup.Entry? {
        val normalizedUrl = this?.takeUnless { it.isBlank() } ?: return null
        val normalizedCid = cid?.takeUnless { it.isBlank() }
        return CustomerServicePopup.Entry(
            url = normalizedUrl,
            cid = normalizedCid
        )
    }

    /**
     * Scratch rooms open the layout viewer read-only on page 1; wheel rooms open the wheel in
     * check mode at position 1. Other types show nothing.
     */
    fun showDefaultEnterDialog(roomType: Int) {
        if (roomType ==
            RoomType.SCRATCH.code||roomType ==
            RoomType.SCRATCH_WITH_SNAPSHOT.code) {
            showLayoutDialog(true, position = 1)
        }
        val wheelRoomTypes = setOf(
            RoomType.NORMAL_WITH_WHEEL.code,
            RoomType.NORMAL_WITH_WHEEL_SNAPSHOT.code
        )
        if (roomType in wheelRoomTypes) {
            showWheelDialog(1, roleType = GameDialogStatusType.CHECK)
        }
    }

    /**
     * The multi-car list feeds the all-room view, which takes carType 2 and 3 entries and is
     * hidden when the list is empty. A single DTO drives the badge. When parkEnable is 1 the badge
     * animates, and with showOrHiddenTransitionMessage true and time left, the selectable parking
     * dialog opens, but only while this user waits for a result or may play again.
     */
    private fun parkingInfo(
        parkingInfoBean: RoomParkDTO?,
        parkingInfoBeanList: List<RoomParkDTO>?,
        showOrHiddenTransitionMessage: Boolean
    ) {

        val allRoomParkingActivityView = mBinding.allRoomParkingActivityView
        val jieqiBean = parkingInfoBeanList?.find { it.carType == 2 }
        val qiankaBean = parkingInfoBeanList?.find { it.carType == 3 }
        allRoomParkingActivityView.visibility =
            if (parkingInfoBeanList?.isNotEmpty() == true) {
                allRoomParkingActivityView.updateData(
                    smallParking = jieqiBean,
                    largeParking = qiankaBean,
                    itemCount = parkingInfoBeanList.size
                )
                View.VISIBLE
            } else {
                View.GONE
            }

        val parkingView = mBinding.parkView

        if (parkingInfoBean == null) {
            parkingView.visibility = View.GONE
        } else {
            val remainSeconds = parkingInfoBean.remainSeconds ?: 0L
            parkRecordId = parkingInfoBean.parkRecordId?.toString() ?: ""
            parkingView.visibility = View.VISIBLE
            parkingView.setSpotCount(parkingInfoBean.parkingNum ?: 0, parkingInfoBean.carNum ?: 0)
            parkingView.setConsumption(parkingInfoBean.coin ?: 0, parkingInfoBean.payCoin ?: 0)
            val parkEnable = parkingInfoBean.parkEnable
            if (parkEnable == 1) {
                parkingView.playAnimation()
                if (showOrHiddenTransitionMessage && remainSeconds > 0) {
                    if (listOf(
                            GameState.GAME_WAITING_RESULT,
                            GameState.GAME_CONTINUE
                        ).contains(mViewModel.currentGameState)
                    ) {
                        this.remainSeconds = remainSeconds
                        handleStartParking()
                    }
                }
            }
        }
    }

    private fun observeRoomDetail() {
        // The catch flag is true once playCount has reached a non-zero powerCatch; for example,
        // playCount 5 with powerCatch 5 gives true, while powerCatch 0 always gives false.
        mViewModel.gameStartSuccess.observe(this) { billInfo ->
            val powerCatch = roomDetail?.roomDTO?.let { room ->
                // playCount 达到 powerCatch（且 powerCatch 非 0）时为 true
                billInfo.playCount >= room.powerCatch && room.powerCatch != 0
            } ?: false
            updateGameButtonState(GameState.GAME_PLAYING, powerCatch)

            startCountDown(billInfo.gameTime)
            // nowMoney is converted to Int, dropping any fraction, before it is shown.
            updateMoneyDisplay(billInfo.nowMoney.toInt().toString())
            Log.d("playCount",billInfo.playCount.toString())
            mViewModel.updateEntryData(billInfo.entryData)
            mViewModel.billId = billInfo.billId
            // The bar is updated without becoming visible, since GAME_PLAYING hides it;
            // parkingInfo runs with the transition flag off, so a game start never opens the
            // parking dialog.
            updatePowerCatch(billInfo.playCount, false)
            mBinding.progress.setPowerCatchProbability(billInfo.powerCatchProbability)
            resetUI()
            parkingInfo(billInfo.roomParkDTO, billInfo.roomParkDTOList, false)
        }

        mViewModel.userInfo.observe(this) { user ->
            updateMoneyDisplay(user.nowMoney)
        }

        // Each new initialData replaces roomDetail, then logs into RTC, announces the user at the
        // machine, fills the header, restores the game state and queues entry popups. On reconnect
        // this whole sequence runs again.
        mViewModel.initialData.observe(this) { initialData ->
            initialData?.let {
                Log.d(TAG, "收到包装的初始数据")
                it.roomDetail?.let { roomDetail ->
                    this.roomDetail = roomDetail
                    val roomDTO = roomDetail.roomDTO
                    updateCollectIcon(roomDTO.isCollect == 1)
                    setCollectLoading(false)
                    roomDetail.player?.let {
                        // Only userId and zegoName come from room detail; the rest is left empty
                        // or zero, so isSelfPlaying can compare ids before the first game info
                        // push.
                        val u = User(
                            userId = it.userId,
                            zegoName = it.zegoName,
                            nowMoney = "",
                            avatar = "",
                            hasSilencePermission = 0,
                            role = 0
                        )
                        rtcPlayer.setPlayer(u)
                    }
                    // 根据房间信息设置 UI

                    mViewModel.updateRoomType(roomDetail.roomDTO.roomType)
                    val zegoName = roomDetail.userInfo.zegoName
                    Log.d("observeRoomDetail", roomDTO.pullStreamId)

                    Log.d("observeRoomDetail", "${roomDetail.userInfo.userId} === ${roomDetail.zegoTokenDTO.userId}")
                    // Logs into the RTC room with the Zego token and token user id, the push and
                    // pull stream ids, the user's Zego name and the room type; the result is only
                    // logged.
                    rtcPlayer.loginRoom(
                        roomDetail.zegoTokenDTO.data,
                        roomDetail.zegoTokenDTO.userId,
                        roomDTO.streamId, roomDTO.pullStreamId, zegoName, roomDTO.roomType
                    ) { result ->
                        Log.d("observeRoomDetail", "loginRoom: $result")
                    }
                    AppWebSocketManager.send(WebSocketMessageHelper.buildOnComputerMessage(roomId ?: ""))
                    mBinding.remoteUserView.rotation = roomDTO.rotate.toFloat()
                    updateRoomInfo(
                        roomDTO.roomName,
                        roomDTO.roomNo,
                        roomDTO.attachUrl,
                        roomDTO.payAmount,
                        roomDetail.myRoom,
                        roomDetail.onlineUserList
                    )
                    // 设置当前用户ID
                    val currentUserId = roomDetail.userInfo.userId
                    rtcPlayer.setCurrentUser(currentUserId)
                    RumUtils.setUserName(roomDetail.userInfo.uid)

                    // True only when the machine's current player is this user.
                    val flag = roomDetail.player?.let { player -> player.userId == currentUserId } ?: false
                    Log.d(
                        "initialData",
                        "uid:${currentUserId}" + " playId:${roomDetail.player?.userId}:${roomDetail.player?.uid}"
                    )

                    updateInitGameStatus(
                        flag,
                        roomDTO.status,
                        roomDTO.remainSeconds,
                        roomDetail.entryData,
                        roomDetail.billId,
                        roomDTO.playCount >= roomDTO.powerCatch && roomDTO.powerCatch != 0
                    )
                    // The progress bar is hidden while a result is pending, and while this user is
                    // mid-game. For example, status 1 for this user hides it, and status 1 for
                    // someone else shows it.
                    val isStatus4 =
                        listOf(4).contains(roomDTO.status)
                    val isStatus1 = roomDTO.status == 1
                    val show = !isStatus4 && (!flag || !isStatus1)
                    updatePowerCatch(roomDTO.playCount, show)
                    // Entry popups are queued when the machine is free, or when someone else is on
                    // it, so they never cover this user's own game.
                    if (roomDTO.status == 0 || (!flag && roomDTO.status > 0)) {
                        // 进房指引结束后再弹进房弹窗
                        showEnterPopupAfterRoomGuide {
                            RoomDetailEnterAction(roomDetail, this, roomDTO)()
                        }

                    }
                    parkingInfo(
                        roomDetail.roomParkDTO,
                        roomDetail.roomParkDTOList,
                        true
                    )
                    isDiySpinner(roomDetail.roomDTO.isDiySpinner == 1)
                    // Rooms with isTechnology 1 load the rank list, and its observer shows the
                    // rank view; others hide the view.
                    if (roomDetail.roomDTO.isTechnology == 1) {
                        roomId?.let { roomId ->
                            mViewModel.getTechnologyRankList(roomId)
                        }
                    }else{
                        mBinding.technologyRankView.setVisibility(View.GONE)
                    }
                    mBinding.IvCallEvent.visibility =
                        if (roomDetail.roomDTO.isCallPut == 1) View.VISIBLE else View.GONE
                    mBinding.rootChatContainer.visibility =
                        if (roomDetail.roomDTO.isShowBarrage == 1) View.VISIBLE else View.GONE
                    mBinding.llMicView.visibility =
                        if (roomDetail.roomDTO.isShowRtm == 1) View.VISIBLE else View.GONE

                }

            }
        }

        // Any rank response shows the view, but the list is filled in only for NORMAL rooms with
        // entries.
        mViewModel.technologyRank.observe(this) { techRank ->
            val list = techRank?.rankList.orEmpty()
            mBinding.technologyRankView.visibility = View.VISIBLE
            if (mViewModel.roomType.value == RoomType.NORMAL&&list.isNotEmpty()){
                mBinding.technologyRankView.submitList(list)
            }
        }

        mViewModel.isStartGameLoading.observe(this) { isLoading ->
            updateLoadingState(isLoading)
        }

        // 呼叫摆位
        mViewModel.callEvent.bind(
            this,
            onLoading = {},
            onSuccess = { resp ->
                ToastUtil.showShortInCenter(
                    this,
                    resp?.msg?.takeIf { it.isNotBlank() } ?: "呼叫摆位成功"
                )
            },
            onError = { msg ->
                msg?.let { ToastUtil.showShortInCenter(this, it) }
            }
        )

        // On success, the cached isCollect is updated too, so the next tap sends the opposite
        // request.
        mViewModel.collectRoomLive.bind(
            this,
            onLoading = { setCollectLoading(true) },
            onSuccess = {
                roomDetail?.roomDTO?.isCollect = 1
                updateCollectIcon(true)
                setCollectLoading(false)
            },
            onError = { msg ->
                setCollectLoading(false)
                ToastUtil.showShortInCenter(this, msg ?: "收藏失败")
            }
        )

        mViewModel.cancelCollectRoomLive.bind(
            this,
            onLoading = { setCollectLoading(true) },
            onSuccess = {
                roomDetail?.roomDTO?.isCollect = 0
                updateCollectIcon(false)
                setCollectLoading(false)
            },
            onError = { msg ->
                setCollectLoading(false)
                ToastUtil.showShortInCenter(this, msg ?: "取消收藏失败")
            }
        )

        // 下抓前检查抓次限制
        mViewModel.catchLimitCheckLive.bind(
            this,
            onLoading = {},
            onSuccess = { inCoolDown ->
                if (inCoolDown) {
                    // 返回 true：停止倒计时，切换为“限制游玩”态，并通知设备
                    stopCountDown()
                    // Status 3 is written into the cached room detail so that onPlayerOffMachine
                    // later keeps limited play instead of start.
                    roomDetail?.roomDTO?.status = 3
                    updateGameButtonState(GameState.GAME_LIMITED_PLAY)
                    sendCmd(515)
                }
            },
            onError = {}
        )

        mViewModel.saveSnapshotLive.bind(
            this,
            onLoading = {
                LoadingManager.showLoading(this, "上传中...")
            },
            onSuccess = {
                LoadingManager.hideLoading()
                ToastUtil.showLongInCenter(this, "已收到中奖截图将在30分钟之内中审核，审核通过在背包中查看礼品")
            },
            onError = { msg ->
                setUploadBtnIsClickable(true)
                LoadingManager.hideLoading()
                CustomToastUtil.showError(this, msg ?: "上传失败")
            }
        )
        // 下抓
        mViewModel.downGrabLive1.bind(
            this,
            onLoading = {},
            onSuccess = { grabOtp() },
            onError = { msg ->
                CustomToastUtil.showError(this, msg ?: "下抓失败")
            }
        )
        // Success and failure both move to waiting for the result.
        mViewModel.downGrabLive2.bind(
            this,
            onLoading = {},
            onSuccess = { updateGameButtonState(GameState.GAME_WAITING_RESULT) },
            onError = { msg ->
                updateGameButtonState(GameState.GAME_WAITING_RESULT)
                CustomToastUtil.showError(this, msg ?: "下抓失败")
            }
        )

        // 领取抓力奖励
        mViewModel.selectPowerCatchRewardLive.bind(
            this,
            onLoading = {},
            onSuccess = {
                // 执行成功后暂存的动作
                pendingPowerCatchRewardAction?.invoke()
                pendingPowerCatchRewardAction = null
            },
            onError = { msg ->
                pendingPowerCatchRewardAction = null
                ToastUtil.showShortInCenter(this, msg ?: "领取奖励失败")
            }
        )

        // 刮卡
        mViewModel.selectPositionLive.bind(
            this,
            onLoading = {},
            onSuccess = { data ->
                Log.d("ScratchCard", "刮奖成功: $data")
                showScratchCardDialog(
                    data.dataList ?: emptyList(),
                    tempCountDown,
                    tempGridItem?.number,
                    data.tips ?: ""
                )
                chatManager.sendRoomSendTransparentMessage(
                    BroadcastType.OPEN_SCRATCH.value,
                    mapOf(
                        "list" to (data.dataList ?: emptyList<Any>()),
                        "number" to tempGridItem?.number
                    )
                )
                // 清空暂存的刮卡数据
                tempCountDown = 0
                tempGridItem = null
            },
            onError = { msg ->
                Log.e("ScratchCard", "刮奖失败: $msg")
                CustomToastUtil.showError(this, "刮奖失败: $msg")
            }
        )

        // 发送聊天消息
        mViewModel.sendChatMessageLive.bind(
            this,
            onLoading = {},
            onSuccess = { data ->
                val sendChatMessageResponse = Gson().fromJson(
                    Gson().toJson(data),
                    SendChatMessageResponse::class.java
                )
                chatManager.onMessageSentSuccess(sendChatMessageResponse)
                Log.d("ChatMessage", "聊天消息发送成功")
            },
            onError = { msg ->
                chatManager.onMessageSentError()
                Log.e("ChatMessage", "聊天消息发送失败: $msg")
                ToastUtil.showShortInCenter(this, msg.toString())
            }
        )

        // Zego token 刷新
        mViewModel.refreshZegoTokenLive.bind(
            this,
            onLoading = {},
            onSuccess = {
                roomId?.let { roomId ->
                    rtcPlayer.renewToken(roomId, it.data)
                }

            },
            onError = {}
        )

        // 错误消息处理
        mViewModel.errorMsg.observe(this) { msg ->
            when (msg) {
                "6001" -> {
                    stopCountDown()
                    roomDetail?.roomDTO?.status = 3
                    updateGameButtonState(GameState.GAME_LIMITED_PLAY)
                    sendCmd(515)
                }
                "6004" -> {
                    CommonDialog.showConfirm(this, "暂无版面 请等待台主做版~", "确定", null)
                }
                else -> {
                    ToastUtil.showShortInCenter(this, msg)
                }
            }
        }
    }

    /**
     * Only this one state code gives user feedback; all others are only logged.
     */
    override fun onRoomStateChanged(code: Int) {
        Log.d("DeviceControlActivity", "onRoomStateChanged: $code")
        if (code == 1002066) {
            ToastUtil.showShortInCenter(this@RoomActivity, "禁止登录房间，请联系客服！")
        }
    }

    /**
     * Playback is posted to the remote view so it starts on the main thread after the view can
     * accept a stream.
     */
    override fun onStreamAdded(streamId: String, isVideo: Boolean) {
        Log.d("DeviceControlActivity", "收到流添加: $streamId")
        try {
            // 开始播放流
            mBinding.remoteUserView.post {
                getRtcPlayer().startPlayingStream(
                    streamId = streamId,
                    view = mBinding.remoteUserView,
                    isVideo = isVideo
                )
            }
        } catch (e: Exception) {
            Log.e("DeviceControlActivity", "处理流添加失败: ${e.message}")
            Toast.makeText(this, "播放失败: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Only streams whose id contains the voice-call marker are stopped. If the removed stream is
     * this user's own mic stream, local audio is disabled first.
     */
    override fun onStreamRemoved(streamId: String) {
        Log.d("DeviceControlActivity", "有流移除: $streamId")
        val currentUserId = roomDetail?.userInfo?.userId
        val localStreamId = voiceManager.buildStreamId(getRoomId() ?: "", currentUserId)
        if (streamId.contains("RTMVOICECALL_ZEGO")) {
            // 检查是否为当前用户的麦位流
            val isCurrentUserMicStream = voiceManager.isOnMic && localStreamId == streamId
            if (isCurrentUserMicStream) {
                getRtcPlayer().enableAudio(false, streamId)
            }
            getRtcPlayer().stopPlayingStream(streamId)
        }

    }

    /**
     * Duplicate login and being kicked both show a toast and finish the activity; other errors are
     * only logged or ignored.
     */
    override fun onError(errorCode: RtcError, msg: String) {
        Log.e("DeviceControlActivity", "RTC错误: $msg($errorCode)")

        when (errorCode) {
            RtcError.ACCOUNT_ALREADY_IN_ROOM -> {
                runOnUiThread {
                    ToastUtil.showShortInCenter(this@RoomActivity, "您的账号已存在房间内！")
                }
                finish()
            }
            RtcError.KICKED_FROM_ROOM -> {
                runOnUiThread {
                    ToastUtil.showShortInCenter(this@RoomActivity, "房间可能已下线，您被踢出房间～")
                }
                finish()
            }
            RtcError.UNKNOWN_ERROR -> {
                Log.d("DeviceControlActivity", errorCode.toString())
            }
            else -> {
            }
        }

    }

    override fun onStreamLoading() {
        Log.d("DeviceControlActivity", "开始加载流")
        updateStreamLoadingState(true)
    }

    override fun onStreamHideLoading() {
        Log.d("DeviceControlActivity", "流加载完成")
        updateStreamLoadingState(false)
    }

    override fun onReceivedMessage(
        name: String
        , msg: String
        , avatar: String
        , type: Int
        , uid: String,
        role: String,
        matchId: String?
    ) {
        chatManager.addReceivedMessage(name, msg, avatar, type, uid, role)
    }

    /**
     * A null quality is treated as 0, and a null RTT as 0; display errors are logged and
     * swallowed.
     */
    override fun networkQuality(quality: Int?, rtt: Int?, streamID: String?) {
        try {
            if (quality != null) {
                updateNetworkQuality(quality, rtt ?: 0)
            }
            if (rtt != null) {
                updateNetworkQuality(quality ?: 0, rtt)
            }
        } catch (e: Exception) {
            Log.e("DeviceControlActivity", "更新网络质量显示失败: ${e.message}")
        }
    }

    /**
     * Asks the view model for a new token; refreshZegoTokenLive then renews it in rtcPlayer.
     */
    override fun onRoomTokenWillExpire(roomID: String?, remainTimeInSecond: Int) {
        getRoomId()?.let { mViewModel.refreshZegoToken(it) }
    }

    override fun onSpeakingChanged(
        streamId: String,
        isSpeaking: Boolean,
        isLocal: Boolean
    ) {
        voiceManager.onSpeakingChanged(streamId, isSpeaking, isLocal)
    }

    override fun muteMic(mute: Boolean) {
        voiceManager.muteMic(mute)
    }

    override fun stopMicForAudience() {
        voiceManager.stopMicForAudience()
    }

    override fun updateAudienceVoiceStatus(applyStatus: Int) {
        voiceManager.updateAudienceVoiceStatus(applyStatus)
    }

    override fun isAdmin(): Boolean {
        // 拥有禁言权限即视为管理员
        val userInfo = mViewModel.initialData.value?.roomDetail?.userInfo
        return userInfo?.hasSilencePermission == 1
    }

    override fun isOnMic(): Boolean {
        return voiceManager.isOnMic
    }

    // 未读申请红点管理代理
    override fun hasUnReadApply(): Boolean = voiceManager.hasUnReadApply

    override fun clearApplyDot() {
        voiceManager.clearApplyDot()
    }

    /**
     * Mapped to voiceManager.updateVoiceDot with 1 for show and 0 for hide.
     */
    override fun updateApplyDot(show: Boolean) {
        if (show) voiceManager.updateVoiceDot(1) else voiceManager.updateVoiceDot(0)
    }

    /**
     * runCountDown ticks once per second from the given value and handles the timeout for whatever
     * state is current when it ends.
     */
    private fun startCountDown(time: Int = COUNTDOWN_DURATION) {
        try {
            // Cancelling first keeps a single counter running. The job is bound to
            // lifecycleScope, so it also stops when the activity is destroyed.
            stopCountDown()
            currentCountDown = time
            countDownJob = lifecycleScope.launch(Dispatchers.Main) {
                // 每秒刷新倒计时，结束时按当前状态处理超时
                runCountDown(time, this)
            }
        } catch (e: Exception) {
            Log.e("DeviceControlActivity", "启动倒计时失败: ${e.message}")
        }
    }

    /**
     * Safe to call when no countdown is running; the job is cancelled and the reference cleared.
     */
    private fun stopCountDown() {
        countDownJob?.cancel()
        countDownJob = null
    }

    /**
     * 设置键盘处理
     */
    private fun setupKeyboardHandling() {
        // Registered on the content root with the chat input and the video container passed to it.
        KeyboardUtil.setupKeyboardHandling(
            this,
            findViewById(android.R.id.content),
            mBinding.chatInput,
            mBinding.videoContainer
        )
        // The helper watches the chat container and tells chatManager when the keyboard opens or
        // closes so it can lay out the input again.
        keyboardHelper = KeyboardAdjustHelper.attach(
            this,
            R.id.rootChatContainer,
            { show ->
                Log.d("KeyboardAdjustHelper", show.toString())
                // 根据键盘状态调整聊天输入区布局
                chatManager.updateChatInputLayout(show)
            }
        )
    }

    /**
     * 更新用户头像（取前 3 名）
     */
    private fun updateUserAvatars(userList: List<User>?) {
        val container = mBinding.llRightInfo
        // At most three avatars are used. For each user, the avatar field is preferred, else the
        // text after "|||" in the name. Existing ImageView children are reused by index and new
        // ones are inserted where missing.
        val users = (userList ?: emptyList()).take(MAX_USER_AVATARS)
        val avatars = users.map { user ->
            val direct = runCatching { user.avatar }.getOrNull().orEmpty()
            if (direct.isNotEmpty()) direct else {
                val payload = runCatching { user.name }.getOrNull().orEmpty()
                payload.substringAfter("|||", "")
            }
        }

        for (i in avatars.indices) {
            val url = avatars[i]
            val child = container.getChildAt(i)
            val iv = (child as? ImageView) ?: createAvatarImageView(i).also {
                container.addView(it, i)
            }
            // Images load only while the activity is STARTED, so updates that arrive in the
            // background leave the old images in place.
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                iv.loadCircle(url)
            }
        }
        // For example, with two avatars and four children, extra is 3, so one view is removed from
        // index 2, leaving three.
        val extra = container.childCount - 1
        if (extra > avatars.size) {
            container.removeViews(avatars.size, extra - avatars.size)
        }
    }

    private fun createAvatarImageView(index: Int): ImageView {
        val iv = ImageView(this)
        val lp = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        lp.width = iv.resources.getDimensionPixelSize(R.dimen.dp_25)
        lp.height = iv.resources.getDimensionPixelSize(R.dimen.dp_25)
        // Every avatar after the first gets a start margin so the circles do not touch.
        if (index > 0) {
            lp.marginStart = iv.resources.getDimensionPixelSize(R.dimen.dp_4)
        }
        iv.layoutParams = lp
        iv.scaleType = ImageView.ScaleType.CENTER_CROP
        iv.setImageResource(com.garlator.lib_base.R.drawable.def_avatar)
        return iv
    }

    /**
     * Tells the server this user leaves (515, then 52) before the socket listener is removed, then
     * releases the RTC player, music, keyboard helper, chat, countdown, dialog and event bus.
     * super.onDestroy runs in finally even if a step throws.
     */
    override fun onDestroy() {
        try {
            // 向服务器发送关闭指令
            try {
                sendCmd(515)
                sendCmd(52)
            } catch (e: Exception) {
                Log.e("DeviceControlActivity", "WebSocket关闭失败: ${e.message}")
            }

            // 移除WebSocket监听器
            AppWebSocketManager.removeListener(webSocketListener)

            if(rtcPlayer != null){
                getRtcPlayer().destroy()
                Log.d("rtcPlayer","onDestroy")
            }
            // 释放背景音乐资源
            backgroundMusicManager.release()

            // 停止键盘监听
            keyboardHelper?.stop()

            // 释放聊天管理器
            if (::chatManager.isInitialized) {
                chatManager.release()
            }

            // 释放计时器资源
            stopCountDown()

            // 关闭弹窗
            closePicDialog?.dismiss()
            closePicDialog = null

            // 清理LiveEventBus监听器
            LiveEventBus.clear()

            Log.d("DeviceControlActivity", "DeviceControlActivity资源释放完成")
        } catch (e: Exception) {
            Log.e("DeviceControlActivity", "资源释放过程中出现异常: ${e.message}")
        } finally {
            super.onDestroy()
        }
    }

    override fun onPause() {
        super.onPause()
        // 背景音乐管理 - 应用进入后台
        backgroundMusicManager.onAppPause()
        Log.d("DeviceControlActivity", "DeviceControlActivity进入后台")
    }

    override fun onResume() {
        super.onResume()
        // 背景音乐管理 - 应用回到前台
        backgroundMusicManager.onAppResume()
        Log.d("DeviceControlActivity", "DeviceControlActivity回到前台")
        // User info is fetched on every resume, so the coin count is current after payment or
        // returning from another screen.
        requestUserInfo()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionUtil.handlePermissionResult(requestCode, permissions, grantResults, this@RoomActivity)
    }

    /**
     * 是否使用Zego RTC
     */
    private fun useZego(): Boolean = true

    /**
     * Applied once at start-up from the saved settings: mic icon, background music on or off, game
     * sound volume 1.0 or 0.0, analog or four-button joystick, and left or right joystick.
     */
    private fun applyRoomSettings() {
        val settings = RoomSettingBottomSheet.getCurrentSettings()

        // 应用语音设置
        applyRoomVoiceSettings()
        // 应用背景音乐设置
        if (settings.backgroundMusicEnabled) {
            startBackgroundMusic()
        } else {
            stopBackgroundMusic()
        }
        // 应用游戏音效设置 - 该开关只设置游戏音效音量
        if (settings.gameSoundEnabled) {
            backgroundMusicManager.setSoundVolume(1.0f)  // 开启游戏音效
            Log.d("DeviceControlActivity", "应用设置：开启游戏音效")
        } else {
            backgroundMusicManager.setSoundVolume(0.0f)  // 关闭游戏音效
            Log.d("DeviceControlActivity", "应用设置：关闭游戏音效")
        }

        // 摇杆操作模式
        if (settings.isJoystickMode) {
            Log.d("DeviceControlActivity", "应用设置：切换到摇杆模式")
            mBinding.joystickView.switchMode(JoystickMode.ANALOG)
        } else {
            Log.d("DeviceControlActivity", "应用设置：切换到四键模式")
            mBinding.joystickView.switchMode(JoystickMode.FOUR_BUTTON)
        }

        if (settings.isLeftJoystick) {
            Log.d("DeviceControlActivity", "应用设置：设置摇杆在左侧")
            switchJoystickPosition(true)
        } else {
            Log.d("DeviceControlActivity", "应用设置：设置摇杆在右侧")
            switchJoystickPosition(false)
        }
    }

    /**
     * 应用房间语音设置
     */
    private fun applyRoomVoiceSettings() {
        val isMuted = CacheManager.getRoomSettings().linkMicVoiceEnabled
        // The mic icon follows linkMicVoiceEnabled from the cached room settings.
        mBinding.ivVoice.resetImageResource(if (isMuted) R.drawable.link_mic_on else R.drawable.link_mic_off)
    }

    /**
     * 开始循环播放背景音乐
     */
    internal fun startBackgroundMusic() {
        try {
            Log.d("DeviceControlActivity", "当前播放状态: ${backgroundMusicManager.getPlaybackInfo()}")
            // 背景音乐播放监听器
            backgroundMusicManager.setOnPlaybackListener(BackgroundMusicPlaybackListener())
            backgroundMusicManager.setPlayMode(BackgroundMusicManager.PlayMode.LOOP)
            backgroundMusicManager.setVolume(0.6f)
            if (backgroundMusicManager.play(this, R.raw.room_music_2)) {
                Log.d("DeviceControlActivity", "背景音乐播放成功")
            } else {
                Log.e("DeviceControlActivity", "背景音乐播放失败")
            }
        } catch (e: Exception) {
            Log.e("DeviceControlActivity", "启动背景音乐失败", e)
        }
    }

    /**
     * 停止背景音乐
     */
    internal fun stopBackgroundMusic() {
        try {
            Log.d("DeviceControlActivity", "停止前播放状态: ${backgroundMusicManager.getPlaybackInfo()}")
            backgroundMusicManager.stop()
            Log.d("DeviceControlActivity", "背景音乐已停止")
        } catch (e: Exception) {
            Log.e("DeviceControlActivity", "停止背景音乐失败", e)
        }
    }

    /**
     * 前端页面操作的房间用户信息数据
     */
    private data class OperationViewOnlineUserPayload(
        val onlineUserList: List<OnlineUser>?,
    )

    /**
     * On each touch down, the parking overlay may consume a tap outside itself. A tap outside a
     * focused EditText hides the keyboard and clears focus, and then normal dispatch continues.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            // 检查是否点击了弹窗外部
            if (mBinding.allRoomParkingActivityView.visibility == View.VISIBLE) {
                val handled = mBinding.allRoomParkingActivityView.dispatchOutsideTouch(ev.rawX, ev.rawY)
                if (handled) {
                    return true
                }
            }
            val currentFocus = currentFocus
            if (currentFocus is EditText) {
                val outRect = Rect()
                currentFocus.getGlobalVisibleRect(outRect)
                if (!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                    KeyboardUtil.hideKeyboardAndClearFocus(this, mBinding.chatInput)
                    Log.d("DeviceControlActivity", "dispatchTouchEvent: 点击键盘外，已隐藏键盘")
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    internal fun switchJoystickPosition(isLeftJoystick: Boolean) { // 使用JoystickLayoutManager切换位置
        joystickLayoutManager.switchPosition(isLeftJoystick)
    }

    /**
     * 发送WebSocket消息给服务器
     */
    internal fun sendCmd(cmd: Int) {
        when (cmd) {
            //开始抓取
            533 -> {
                AppWebSocketManager.send(
                    WebSocketMessageHelper.buildGameGrabMessage(
                        getRoomId().orEmpty(), mViewModel.entryData
                    )
                )
            }
            //游戏房间关闭
            52 -> AppWebSocketManager.send(
                WebSocketMessageHelper.buildGameOffMessage(getRoomId().orEmpty())
            )
            515 -> AppWebSocketManager.send(
                WebSocketMessageHelper.buildConfirmBoardMessage(0, getRoomId().orEmpty())
            )
            //抓取开始游戏
            532 -> AppWebSocketManager.send(
                WebSocketMessageHelper.buildGrabMessage(getRoomId().orEmpty(), mViewModel.entryData)
            )
            else -> {}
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

        /**
         * The room id goes in as the ROOM_ID extra, which the lazy roomId property reads back.
         */
        fun launch(context: Context, roomId: String) {
            val intent = Intent(context, RoomActivity::class.java).apply {
                putExtra(ROOM_ID, roomId)
            }
            context.startActivity(intent)
        }
    }
}
