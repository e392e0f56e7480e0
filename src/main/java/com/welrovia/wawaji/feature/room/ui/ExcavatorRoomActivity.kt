/*
 * Runs the remote excavator room screen: it shows the machine's video stream, lets the current
 * player drive it with two joysticks and a pull rod, and tracks the game's state, cost and
 * countdown. On start, initView wires the RTC player, LiveData observers, the WebSocket listener,
 * the chat and voice managers, the click handlers and the saved room settings. Room detail from
 * the view model logs into the RTC room and restores the game state. WebSocket messages then
 * update online users, the current player, battery and game-over events. Every state change goes
 * through updateGameButtonState, which sets the visible controls and hands the new state back to
 * the view model.
 */
package com.welrovia.wawaji.feature.room.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.garlator.lib_base.base.BaseVMBActivity
import com.garlator.lib_base.data.local.CacheManager
import com.garlator.lib_base.data.local.Constant
import com.garlator.lib_base.data.local.UserManager
import com.garlator.lib_base.ext.adjustForAspectRatioOnlyLR
import com.garlator.lib_base.ext.bind
import com.garlator.lib_base.ext.loadCircle
import com.garlator.lib_base.ext.loadRounded
import com.garlator.lib_base.ext.playEnhancedEnterAnim
import com.garlator.lib_base.ext.playExitAnim
import com.garlator.lib_base.ext.resetImageResource
import com.garlator.lib_base.utils.AppUtil
import com.garlator.lib_base.utils.BackgroundMusicManager
import com.garlator.lib_base.utils.ButtonScaleUtil
import com.garlator.lib_base.utils.CustomToastUtil
import com.garlator.lib_base.utils.DensityUtil
import com.garlator.lib_base.utils.KeyboardUtil
import com.garlator.lib_base.utils.LiveEventBus
import com.garlator.lib_base.utils.LoadingManager
import com.garlator.lib_base.utils.RumUtils
import com.garlator.lib_base.utils.StatusBarUtil
import com.garlator.lib_base.utils.SystemBarCompat
import com.garlator.lib_base.utils.TabletUiAdaptHelper
import com.garlator.lib_base.utils.ToastUtil
import com.garlator.lib_base.utils.WebSocketState
import com.garlator.lib_base.widgets.JoystickDirection
import com.google.gson.Gson
import com.welrovia.wawaji.R
import com.welrovia.wawaji.databinding.ActivityExcavatorRoomBinding
import com.welrovia.wawaji.feature.room.RoomActivityContract
import com.welrovia.wawaji.feature.room.blockRuleInfoTouches
import com.welrovia.wawaji.feature.room.manager.ChatManager
import com.welrovia.wawaji.feature.room.manager.VoiceManager
import com.welrovia.wawaji.feature.room.toRoomBinding
import com.welrovia.wawaji.feature.room.ui.dialog.AgreementBottomSheet
import com.welrovia.wawaji.feature.room.ui.dialog.ClosePicDialog
import com.welrovia.wawaji.feature.room.ui.dialog.CustomerServicePopup
import com.welrovia.wawaji.feature.room.ui.dialog.GameInfoBottomSheet
import com.welrovia.wawaji.feature.room.ui.dialog.GameTipsDialog
import com.welrovia.wawaji.feature.room.ui.dialog.QrCodeDialog
import com.welrovia.wawaji.feature.room.ui.dialog.RoomSettingBottomSheet
import com.welrovia.wawaji.feature.room.ui.dialog.custom_number.CustomNumberDialog
import com.welrovia.wawaji.feature.room.ui.dialog.pay.PaymentDialog
import com.welrovia.wawaji.feature.room.ui.widget.ExcavatorGuideOverlayView
import com.welrovia.wawaji.feature.room.ui.widget.PullRodAction
import com.welrovia.wawaji.feature.room.vm.RoomViewModel
import com.welrovia.wawaji.feature.web.CommonWebViewActivity
import com.welrovia.wawaji.platform.rtc.IRtcPlayer
import com.welrovia.wawaji.platform.rtc.IRtcPlayerCallback
import com.welrovia.wawaji.platform.rtc.RtcError
import com.welrovia.wawaji.platform.rtc.TencentRtcPlayer
import com.welrovia.wawaji.platform.rtc.ZegoRtcPlayer
import com.welrovia.wawaji.platform.websocket.AppWebSocketManager
import com.welrovia.wawaji.platform.websocket.CommandProtocol
import com.welrovia.wawaji.shared.data.bean.GameInfo
import com.welrovia.wawaji.shared.data.bean.GameState
import com.welrovia.wawaji.shared.data.bean.Protocol
import com.welrovia.wawaji.shared.data.bean.RoomDetail
import com.welrovia.wawaji.shared.data.bean.RoomType
import com.welrovia.wawaji.shared.data.bean.SendChatMessageResponse
import com.welrovia.wawaji.shared.data.bean.User
import com.welrovia.wawaji.shared.ui.dialog.CommonDialog
import com.welrovia.wawaji.shared.ui.dialog.OnlineUserDialog
import com.welrovia.wawaji.shared.utils.ClickHelper
import com.welrovia.wawaji.shared.utils.JoystickLayoutManager
import com.welrovia.wawaji.shared.utils.KeyboardAdjustHelper
import com.welrovia.wawaji.shared.utils.PermissionUtil
import com.welrovia.wawaji.shared.utils.VibrationUtil
import com.welrovia.wawaji.shared.utils.WeChatManager
import com.welrovia.wawaji.shared.utils.WebSocketMessageHelper
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Activity that acts as its own RTC callback and RoomActivityContract, so the RTC player and
 * shared room helpers call straight back into it. The single room id comes from the launch intent.
 * roomDetail stays null until the first initialData emission, and most handlers return early until
 * then.
 */
class ExcavatorRoomActivity : BaseVMBActivity<RoomViewModel, ActivityExcavatorRoomBinding>(R.layout.activity_excavator_room),
    IRtcPlayerCallback, RoomActivityContract {

    companion object {
        private const val TAG = "DeviceControlActivity"
        /**
         * Default countdown length in seconds, used when startCountDown is called without an
         * argument.
         */
        private const val COUNTDOWN_DURATION = 30    // 倒计时
        private const val ROOM_ID = "room_id"
        /**
         * Upper limit on avatar ImageViews in llRightInfo. Both the trimming in updateUserAvatars
         * and the room left in addNewAvatars are measured against it.
         */
        private const val MAX_USER_AVATARS = 3 //在线头像大于的时候自动隐藏或者新进的不显示
        /**
         * Length in seconds of the countdown started when a game ends and the button switches to
         * GAME_CONTINUE.
         */
        private const val GAME_CONTINUE_TIME = 60//游戏继续

        private val DATE_FORMAT_RES = R.string.date_format
        /**
         * A literal suffix, not a resource id, despite the name. updateRoomInfo appends it to the
         * price text and also stores the result in tvPrice's tag.
         */
        private val PRICE_SUFFIX_RES = "豆/秒"
        private val ROOM_NO_PREFIX_RES = R.string.room_no_prefix
        private val WAITING_TEXT_RES = R.string.waiting_text
        private val RTT_SUFFIX_RES = R.string.rtt_suffix

        /**
         * Only entry point: puts roomId under ROOM_ID, which the lazy roomId property reads back
         * on first access.
         */
        fun launch(context: Context, roomId: String) {
            val intent = Intent(context, ExcavatorRoomActivity::class.java).apply {
                putExtra(ROOM_ID, roomId)
            }
            context.startActivity(intent)
        }
    }

    // ==================== 核心组件 ====================

    internal val roomId: String? by lazy { intent.getStringExtra(ROOM_ID) }
    /**
     * Set once in initRtcPlayer, before initManagers, which passes it to ChatManager and
     * VoiceManager. onDestroy and isSelfPlaying check isInitialized before touching it.
     */
    lateinit var rtcPlayer: IRtcPlayer
        private set
    private lateinit var excavatorGuideOverlay: ExcavatorGuideOverlayView
    internal val backgroundMusicManager = BackgroundMusicManager.getInstance()

    /**
     * Latest room detail from initialData. Collect and error handlers change isCollect and status
     * on it in place, so later reads see those local edits until the next fetch replaces it.
     */
    var roomDetail: RoomDetail? = null

    // ==================== 业务管理器 ====================

    private lateinit var chatManager: ChatManager
    lateinit var voiceManager: VoiceManager
    private lateinit var weChatManager: WeChatManager

    // ==================== UI管理器 ====================

    private lateinit var joystickLayoutManager: JoystickLayoutManager
    /**
     * Nullable because it is only created in setupKeyboardHandling. onDestroy stops it with a safe
     * call.
     */
    private var keyboardHelper: KeyboardAdjustHelper? = null

    // ==================== 倒计时相关 ====================

    private var currentCountDown: Int = COUNTDOWN_DURATION
    private var countDownJob: Job? = null      // 倒计时Job

    // ==================== Dialog相关 ====================

    var closePicDialog: ClosePicDialog? = null
    /**
     * True while the payment dialog opened from payMoney is showing. The dialog's dismiss listener
     * sets it back to false.
     */
    var isPaymentDialogVisible = false
    /**
     * Kept so handleGameInfoResponse can refresh the open dialog when a new online user list
     * arrives. It holds the last dialog created, even after that dialog is closed.
     */
    private var onlineUserDialog: OnlineUserDialog? = null

    // ==================== 游戏计时消耗 ====================

    private var gameCostJob: Job? = null
    /**
     * Per-second price captured when the cost timer starts, so later changes to roomDetail do not
     * change the cost of a game already in progress.
     */
    private var gamePricePerSecond: Int = 0
    private var gameElapsedSeconds: Int = 0

    // ==================== 视图流切换 ====================

    private var currentViewStreamId: String = ""
    private var isFullViewStream: Boolean = false

    // ==================== ViewModel创建 ====================

    override fun createViewModel(): RoomViewModel {
        return RoomViewModel(application)
    }

    // ==================== 生命周期方法 ====================

    override fun initView(savedInstanceState: Bundle?) {
        // 非 pgy 渠道应用平板适配
        if ("pgy" != AppUtil.getChannel(this)) {
            TabletUiAdaptHelper.applyOrientationPolicy(this)
            TabletUiAdaptHelper.applyActivityCenterFrame(this, mBinding.root, backgroundRes = R.mipmap.ic_launcher1)
            TabletUiAdaptHelper.registerFragmentDialogLimiter(this, supportFragmentManager)
        }

        // Cached before initExcavatorGuide runs, because that method needs the lateinit field to
        // be set.
        excavatorGuideOverlay = mBinding.excavatorGuideOverlay
        mBinding.toRoomBinding().blockRuleInfoTouches()
        // 初始化核心组件
        initUI()
        initRtcPlayer()                 // 初始化RTC播放器

        // 观察数据
        initObservers()

        // 初始化系统
        initWebSocket()                 // 初始化WebSocket
        initManagers()                  // 初始化所有管理器
        initChatSystem()                // 初始化聊天系统
        bindListeners()                 // 绑定监听器
        applyRoomSettings()             // 应用房间设置

        // 初始化声效系统
        initSounds()
        initExcavatorGuide()
    }

    /**
     * Shows the guide overlay until its finish callback runs once. That callback saves a flag in
     * CacheManager, so later visits hide the overlay right away.
     */
    private fun initExcavatorGuide() {
        excavatorGuideOverlay.setOnFinished {
            CacheManager.setExcavatorGuideShown()
            excavatorGuideOverlay.visibility = View.GONE
        }
        if (CacheManager.isExcavatorGuideShown) {
            excavatorGuideOverlay.visibility = View.GONE
        } else {
            excavatorGuideOverlay.reset()
            excavatorGuideOverlay.visibility = View.VISIBLE
        }
    }

    /**
     * Builds up to two support entries, the room's own link and cid plus the default link and cid,
     * and decides how to open them. With none it shows an error toast; with one it opens it
     * directly. With both, it opens the default entry directly when the room's cid is non-blank
     * and equal to the default cid; otherwise it shows a popup. Example: cid "a" and defaultCid
     * "a" with both links set opens the default entry without a popup.
     */
    private fun showCustomerServicePopupOrJump() {
        val detail = roomDetail ?: return
        val defaultEntry = detail.roomDTO.defaultClientLinkUrl
            .toCustomerServiceEntry(detail.roomDTO.defaultCid)
        val currentEntry = detail.roomDTO.clientLinkUrl
            .toCustomerServiceEntry(detail.roomDTO.cid)
        // Current entry first, then default. listOfNotNull only drops missing entries and does not
        // remove duplicates, so two equal entries still count as two.
        val uniqueEntries = listOfNotNull(currentEntry, defaultEntry)
        val isUsingCurrentRoomCid = !detail.roomDTO.cid.isNullOrBlank() &&
                detail.roomDTO.cid == detail.roomDTO.defaultCid

        when {
            uniqueEntries.isEmpty() -> {
                CustomToastUtil.showError(this, "暂无客服信息")
            }
            uniqueEntries.size == 1 -> {
                openCustomerService(uniqueEntries.first())
            }
            isUsingCurrentRoomCid -> {
                // Both entries are non-null here because size is at least 2, so the return
                // fallback is never reached in practice.
                openCustomerService(defaultEntry ?: currentEntry ?: return)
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
     * An entry without a cid is opened as a plain URL through ACTION_VIEW. An entry with a cid
     * opens a QR code dialog when AppUtil reports a likely Harmony device, and otherwise goes to
     * WeChat customer service. Any exception, such as no app able to handle the URL, ends in an
     * error toast and a log entry.
     */
    fun openCustomerService(entry: CustomerServicePopup.Entry) {
        try {
            if (entry.cid.isNullOrEmpty()) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(entry.url))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            } else {
                if (AppUtil.isLikelyHarmony()) {
                    QrCodeDialog.show(this, entry.url)
                }else {
                    weChatManager.startWxKf(entry.url, entry.cid)
                }
            }
        } catch (e: Exception) {
            CustomToastUtil.showError(this, "打开客服失败")
            Log.e(TAG, "跳转客服失败", e)
        }
    }

    /**
     * Returns null for a missing or blank link, so listOfNotNull drops it. A blank cid is turned
     * into null, which sends that entry down the plain-URL path in openCustomerService.
     */
    private fun String?.toCustomerServiceEntry(cid: String?): CustomerServicePopup.Entry? {
        if (this.isNullOrBlank()) return null
        return CustomerServicePopup.Entry(this, cid?.takeIf { it.isNotBlank() })
    }

    private fun initSounds() {
        // The sound pool is set up before preloading the grab sound, so playGrabSound can play it
        // without loading it at that moment.
        backgroundMusicManager.initSoundPool(this)
        backgroundMusicManager.preloadSound(this, R.raw.room_xiazhua)
    }

    private fun initRtcPlayer() {
        val useZego = useZego()
        // useZego returns true, so the shared ZegoRtcPlayer instance is used here. The callback is
        // registered after init so that room and stream events reach this activity.
        rtcPlayer = if (useZego) ZegoRtcPlayer.getInstance() else TencentRtcPlayer()
        rtcPlayer.init(this)
        rtcPlayer.setCallback(this)
    }

    /**
     * Observers are registered before the first request, so the initialData result is delivered to
     * a live observer.
     */
    private fun initObservers() {
        // 观察房间详情
        observeRoomDetail()

        // 获取房间详情和用户信息
        requestRoomDetail()
    }

    private fun requestUserInfo() {
        mViewModel.getUserInfo()
    }

    private fun initChatSystem() {
        chatManager.initChatSystem()
        setupKeyboardHandling()
    }

    // ==================== 初始化方法 ====================

    private fun initManagers() {
        // WeChatManager is given this activity and an app id. openCustomerService uses it for
        // entries that carry a cid.
        weChatManager = WeChatManager(
            activity = this,
            appId = "YOUR_WECHAT_APP_ID"  // 替换为你的微信AppID
        )

        // Both managers get a room-wide binding from toRoomBinding and the same rtcPlayer. A
        // missing roomId becomes an empty string for ChatManager.
        chatManager = ChatManager(
            activity = this,
            binding = mBinding.toRoomBinding(),
            rtcPlayer = rtcPlayer,
            roomId = roomId ?: ""
        )
        chatManager.setCallback(createChatCallback())

        voiceManager = VoiceManager(
            activity = this,
            binding = mBinding.toRoomBinding(),
            rtcPlayer = rtcPlayer,
            viewModel = mViewModel
        )
        voiceManager.setCallback(createVoiceCallback())
        voiceManager.initVoiceSystem()
    }

    /**
     * Callback that lets ChatManager read the room id, the view model and the current user. The
     * user comes from initialData's roomDetail, not from the roomDetail field.
     */
    private fun createChatCallback(): ChatManager.ChatCallback {
        return object : ChatManager.ChatCallback {
            override fun getRoomId(): String? = roomId

            override fun getViewModel(): RoomViewModel = mViewModel

            override fun getCurrentUser(): User? {
                return mViewModel.initialData.value?.roomDetail?.userInfo
            }

            override fun onChatMessageSent(message: String) {
                Log.d("ChatMessage", "消息发送成功: $message")
            }

            /**
             * Every voice-message result is shown as a centred toast, whether it succeeded or
             * failed.
             */
            override fun onVoiceMessageResult(success: Boolean, message: String) {
                message?.let {
                    ToastUtil.showShortInCenter(this@ExcavatorRoomActivity, it)
                }
            }
        }
    }

    /**
     * Getters read the activity's fields each time they are called, so VoiceManager always sees
     * the latest roomId and roomDetail rather than a copy.
     */
    private fun createVoiceCallback(): VoiceManager.VoiceCallback {
        return object : VoiceManager.VoiceCallback {
            override val roomId: String? get() = this@ExcavatorRoomActivity.roomId
            override val roomDetail: RoomDetail? get() = this@ExcavatorRoomActivity.roomDetail
        }
    }

    // ==================== WebSocket相关 ====================

    private fun initWebSocket() {
        AppWebSocketManager.addListener(webSocketListener)
    }

    /**
     * Listener registered in initWebSocket and removed in onDestroy. Each raw message is handled
     * in lifecycleScope on the main dispatcher, and parse errors are swallowed so one bad frame
     * does not stop later ones.
     */
    private val webSocketListener = object : AppWebSocketManager.Listener {
        override fun onMessage(message: String) {
            lifecycleScope.launch(Dispatchers.Main) {
                try {
                    Log.e("DeviceControlActivity", "收到消息: $message")

                    // 按 serviceType 分发（room / rcOp / rtm / closePic）
                    handleWebSocketMessage(message)
                } catch (e: Exception) {
                    // 忽略无法解析的消息
                }
            }
        }

        // On every (re)connect it announces the room again with the on-computer message and
        // re-fetches room detail and user info, so state missed while disconnected is reloaded.
        override fun onStateChanged(state: WebSocketState) {
            super.onStateChanged(state)
            if (state == WebSocketState.CONNECTED) {
                AppWebSocketManager.send(WebSocketMessageHelper.buildOnComputerMessage(roomId ?: ""))
                requestRoomDetail()
                requestUserInfo()
            }
        }
    }

    /**
     * Routes a parsed message by cmd: command 275 carries game and online info, CMD_RC_OP carries
     * remote-control events, and anything else is only logged.
     */
    fun handleWebSocketMessage(wsMessage: WebSocketMessageHelper.WebSocketResMessage) {
        Log.d("WebSocket", "处理消息: cmd=${wsMessage.cmd}, seq=${wsMessage.seq}")
        when (wsMessage.cmd) {
            275 -> {
                handleGameInfoResponse(wsMessage)
            }
            CommandProtocol.CMD_RC_OP -> {
                // 处理 rcOp 回调（电量、异常结束）
                handleRcOpMessage(wsMessage)
            }
            else -> {
                Log.e("WebSocket", "未知命令: ${wsMessage.cmd}")
            }
        }
    }

    /**
     * Parses data as GameInfo. If parsing fails, nothing is updated. Otherwise it refreshes the
     * online count and avatars, stores the player on rtcPlayer (which isSelfPlaying reads), and
     * switches to the on-machine or off-machine state depending on whether a player is present.
     */
    private fun handleGameInfoResponse(wsMessage: WebSocketMessageHelper.WebSocketResMessage) {
        // 显示房间详情
        Log.e("WebSocket", "收到游戏信息响应: ${wsMessage.data}")
        val gameInfo = try {
            WebSocketMessageHelper.gson.fromJson(wsMessage.data.toString(), GameInfo::class.java)
        } catch (_: Exception) {
            null
        }
        gameInfo?.let { info ->
            updateUserCount(info.total)
            info.onlineUserList?.let { users ->
                updateUserAvatars(users)
                onlineUserDialog?.refresh()
            }
            rtcPlayer.setPlayer(info.player)
            info.player?.let {
                // isMe is false whenever roomDetail or its userInfo is still missing, because the
                // elvis falls back to false.
                onPlayerOnMachine(it, roomDetail?.userInfo?.let { me -> me.userId == it.id } ?: false)
            } ?: onPlayerOffMachine()
        }
    }

    /**
     * 玩家上机处理
     */
    private fun onPlayerOnMachine(user: User, isMe: Boolean) {
        updatePlayerInfo(user)
        updatePlayerInfoVisibility(true)
        if (!isMe) {
            updateGameButtonState(GameState.GAME_OCCUPIED)
        } else {
            Log.d(TAG, "不是自己")
        }
    }

    /**
     * 玩家下机处理
     */
    private fun onPlayerOffMachine() {
        updatePlayerInfoVisibility(false)
        val gameState = if (roomDetail?.roomDTO?.status == 3) GameState.GAME_LIMITED_PLAY else GameState.GAME_START
        Log.d(TAG, "updateGameButtonState1:" + gameState + " --  " + roomDetail?.roomDTO?.status)
        updateGameButtonState(gameState)
        if (voiceManager.isOnMic) {
            Log.d("VoiceManager", "closeAudioStream")
            voiceManager.resetLinkMicState()
        } else {
            Log.d("VoiceManager", "noAudioStream")
        }
    }

    /**
     * 更新玩家信息
     */
    private fun updatePlayerInfo(user: User) {
        try {
            val ss = user.name.split("|||")
            mBinding.hashCode()
            mBinding.playAvatar.loadCircle(ss[1])
            val name = ss[0]
            // 处理昵称（限制长度）
            val cleanName = if (name.length > 16) "${name.substring(0, 16)}..." else name
            mBinding.tvPlayName.text = cleanName
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // ==================== 业务逻辑 ====================

    /**
     * 判断豆够不够够返回true
     */
    private fun checkBeans() : Boolean {
        val userBeans = mBinding.tvMoney.text.toString().toDoubleOrNull() ?: return false
        val roomAmount = roomDetail?.roomDTO?.payAmount?.toDoubleOrNull() ?: return false
        return userBeans >= roomAmount
    }

    /**
     * 绑定事件监听器
     */
    private fun bindListeners() {
        // 设置-台主
        mBinding.IvSetNumber.setOnClickListener {
            CustomNumberDialog.show(this , roomId ?: "")
        }

        // 收藏/取消收藏
        ButtonScaleUtil.addScaleEffect(mBinding.IvCollect) {
            // isCollectRequesting is set through setCollectLoading by the collect LiveData's
            // onLoading, so a second tap while a request is running is ignored.
            if (ClickHelper.isFastClick() || isCollectRequesting) {
                return@addScaleEffect
            }
            val currentRoomId = roomId ?: return@addScaleEffect
            val isCollected = roomDetail?.roomDTO?.isCollect == 1
            if (isCollected) {
                mViewModel.cancelCollectRoom(currentRoomId)
            } else {
                mViewModel.collectRoom(currentRoomId)
            }
        }

        //在线用户dialog
        mBinding.llRightInfo.setOnClickListener {
            // A new dialog is created on every tap and stored, so handleGameInfoResponse can
            // refresh the one most recently opened.
            onlineUserDialog = OnlineUserDialog.newInstance(
                roomId = roomId,
                hasSilencePermission = mViewModel.initialData.value?.roomDetail?.userInfo?.hasSilencePermission ?: 0
            )
            onlineUserDialog?.show(supportFragmentManager , "OnlineUserDialog")
        }

        mBinding.ivBack.setOnClickListener {
            finish()
        }

        //查看游戏说明
        mBinding.ruleImage.setOnClickListener {
            if (ClickHelper.isFastClick()) return@setOnClickListener
            roomDetail?.let { detail ->
                GameInfoBottomSheet.show(
                    context = this ,
                    attachUrl = detail.roomDTO.attachUrl,
                    roomId = roomId!!,
                    roomType = detail.roomDTO.roomType,
                    powerCatch =detail.roomDTO.powerCatch,
                    userNotice = detail.roomDTO.userNotice,
                    powerCatchRewards = detail.roomDTO.powerCatchRewardDTOList,
                    playCount = detail.roomDTO.playCount
                    )
            }
        }

        // 充值按钮
        mBinding.payMoney.setOnClickListener {
            if (ClickHelper.isFastClick()) {
                Log.d("ClickHelper", "快速点击拦截了")
                return@setOnClickListener
            }
            roomId?.let { id ->
                isPaymentDialogVisible = true
                // The flag is set before the dialog is shown and cleared in its dismiss listener,
                // so it stays true for exactly as long as the dialog is open.
                PaymentDialog.show(this, id).apply {
                    setOnDismissListener {
                        isPaymentDialogVisible = false
                    }
                }
            }
        }

        //召唤摆位
        ButtonScaleUtil.addScaleEffect(mBinding.IvCallEvent) {
            if (ClickHelper.isFastClick()) {
                Log.d("ClickHelper", "快速点击拦截了")
                return@addScaleEffect
            }
            VibrationUtil.success(this)
            roomId?.let { mViewModel.callEvent(it) }
        }

        //台主管理
        ButtonScaleUtil.addScaleEffect(mBinding.ivOwner) {
            if (ClickHelper.isFastClick()) return@addScaleEffect
            // The URL carries the user's token as a query parameter. The log below keeps only the
            // text before "&token=".
            val url = "${Constant.H5_LINE_URL}/pages/appLink/RewardCardSettingPage/index?roomId=$roomId&token=${UserManager.getToken()}"
            Log.d(TAG, url.substringBefore("&token="))
            CommonWebViewActivity.launch(this, url, "台主管理")
        }

        //休息游戏
        ButtonScaleUtil.addScaleEffect(mBinding.llRestGame) {
            // Leaving the continue window stops the countdown, returns the button to GAME_START
            // and sends command 515.
            stopCountDown()
            updateGameButtonState(GameState.GAME_START)
            sendCmd(515)
        }

        // 联系客服
        ButtonScaleUtil.addScaleEffect(mBinding.IvCallService) {
            if (ClickHelper.isFastClick()) return@addScaleEffect
            showCustomerServicePopupOrJump()
        }

        // 房间设置
        ButtonScaleUtil.addScaleEffect(mBinding.ivRoomSetting) {
            if (ClickHelper.isFastClick()) return@addScaleEffect
            RoomSettingBottomSheet.show(this, ExcavatorRoomSettingListener(this), RoomType.EXCAVATOR.code)
        }

        ButtonScaleUtil.addScaleEffect(mBinding.ivUpload) {
            // The button's tag holds "false" or "true" as written by setUploadBtnIsClickable. Any
            // other tag, including none, counts as enabled.
            if ("false" == mBinding.ivUpload.tag.toString()) return@addScaleEffect
            // If no stream has been chosen yet, the full-view stream id from room detail is used
            // instead.
            val streamId = currentViewStreamId.ifBlank { roomDetail?.roomDTO?.fullViewPullStreamId.orEmpty() }
            // The callback uploads a successful snapshot, or re-enables the button on failure.
            rtcPlayer.takePlayStreamSnapshot(streamId, ExcavatorRoomSnapshotCallback(this))
        }

        ButtonScaleUtil.addScaleEffect(mBinding.ivSwitchView) {
            if (ClickHelper.isFastClick()) return@addScaleEffect
            // Toggles between the two camera streams. isFullViewStream starts false after each
            // initialData update.
            switchExcavatorCameraStream(!isFullViewStream)
        }

        ButtonScaleUtil.addScaleEffect(mBinding.ivGameOver) {
            if (ClickHelper.isFastClick()) return@addScaleEffect
            // Ending is allowed only while this client is in GAME_PLAYING. The START button does
            // the same call from that state.
            if (mViewModel.currentGameState != GameState.GAME_PLAYING) return@addScaleEffect
            roomId?.let { mViewModel.excavatorEnd(it) }
        }

        // START按钮
        ButtonScaleUtil.addScaleStartEffect(mBinding.flRootStart) {
            // The vibration happens before any checks, so taps that are blocked below still give
            // feedback.
            VibrationUtil.heavyClick(this)
            if (roomDetail == null) return@addScaleStartEffect

            // Until the agreement is accepted, every tap only opens the agreement sheet, with
            // empty strings when the protocol is missing. GameAgreementAcceptHandler receives this
            // activity.
            if(!CacheManager.isGameAgreementAccepted) {
                val protocol = roomDetail?.protocol
                AgreementBottomSheet.show(this,
                    protocol?.detailFirstLink ?: "",
                    protocol?.simpleFirstContent ?: "", GameAgreementAcceptHandler(this))
                return@addScaleStartEffect
            }

            // The action depends on mViewModel.currentGameState, which updateGameButtonState keeps
            // in sync through updateGameState.
            when (mViewModel.currentGameState) {
                GameState.GAME_START -> {
                    val protocol: Protocol? = roomDetail?.protocol
                    // A protocol with dayStatus 0 first shows its dayContent in GameTipsDialog.
                    // Without a protocol, or with any other dayStatus, the balance check and start
                    // go ahead right away.
                    if (protocol != null && protocol.dayStatus == 0) {
                        GameTipsDialog(this, protocol.dayContent, GameStartConfirmHandler(this, protocol)).show()
                    } else {
                        startGameFlow()
                    }
                }
                GameState.GAME_OCCUPIED -> {
                    Log.d(TAG, "有人在玩,不能操作")
                }
                GameState.GAME_SECOND_COLLECTION -> {
                    // Sends command 532 with the current entryData, plays the grab sound if
                    // enabled, stops the countdown and waits in GAME_WAITING_RESULT for the
                    // outcome.
                    sendCmd(532)
                    playGrabSound()
                    stopCountDown()
                    updateGameButtonState(GameState.GAME_WAITING_RESULT)
                }
                GameState.GAME_CONTINUE -> {
                    if(checkBeans()){
                        roomId?.let { mViewModel.excavatorStart(it) }
                    }else {
                        ToastUtil.showShortInCenter(this, "爪豆余额不足，无法开启游戏~")
                    }
                }
                GameState.GAME_WAITING_RESULT -> {
                    Log.d(TAG, "等待结果,不能操作")
                }
                GameState.GAME_PLAYING -> {
                    // Ending from GAME_PLAYING goes through excavatorEnd. Its success observer
                    // moves the game into the continue window.
                    roomId?.let { mViewModel.excavatorEnd(it) }
                }
                GameState.GAME_LIMITED_PLAY -> {
                    Log.d(TAG, "限玩,不能操作")
                    ToastUtil.showShortInCenter(this, "福利已获取～")
                }
                null -> Log.d(TAG, "无效操作")
                else -> {}
            }
        }

        // The left joystick sends its direction as move: the four axes plus four diagonals, with
        // UP sent as "top" and DOWN as "down". STOP sends "end", and any other direction sends
        // nothing. Every message carries the view model's entryData.
        mBinding.joystickView.onDirectionChange = { _, _, direction, _ ->
            val op = when (direction) {
                JoystickDirection.LEFT -> "left"
                JoystickDirection.RIGHT -> "right"
                JoystickDirection.UP -> "top"
                JoystickDirection.DOWN -> "down"
                JoystickDirection.LEFT_UP -> "top_left"
                JoystickDirection.RIGHT_UP -> "top_right"
                JoystickDirection.LEFT_DOWN -> "down_left"
                JoystickDirection.RIGHT_DOWN -> "down_right"
                else -> null
            }
            if (op != null) {
                AppWebSocketManager.send(
                    WebSocketMessageHelper.buildRcOpMessage(
                        move = op,
                        entryData = mViewModel.entryData
                    )
                )
            } else if (direction == JoystickDirection.STOP) {
                AppWebSocketManager.send(
                    WebSocketMessageHelper.buildRcOpMessage(
                        move = "end",
                        entryData = mViewModel.entryData
                    )
                )
            }
        }

        // The right joystick folds diagonals into left or right, sends them as turn, and sends
        // "end" on STOP.
        mBinding.joystickViewRight.onDirectionChange = { _, _, direction, _ ->
            val op = when (direction) {
                JoystickDirection.LEFT, JoystickDirection.LEFT_UP, JoystickDirection.LEFT_DOWN ->
                    "left"
                JoystickDirection.RIGHT, JoystickDirection.RIGHT_UP, JoystickDirection.RIGHT_DOWN ->
                    "right"
                JoystickDirection.UP -> "top"
                JoystickDirection.DOWN -> "down"
                else -> null
            }
            if (op != null) {
                AppWebSocketManager.send(
                    WebSocketMessageHelper.buildRcOpMessage(
                        turn = op,
                        entryData = mViewModel.entryData
                    )
                )
            } else if (direction == JoystickDirection.STOP) {
                AppWebSocketManager.send(
                    WebSocketMessageHelper.buildRcOpMessage(
                        turn = "end",
                        entryData = mViewModel.entryData
                    )
                )
            }
        }

        // Every pull-rod action is sent as bucket, and RESET maps to "end".
        mBinding.pullRod.onAction = { action ->
            val op = when (action) {
                PullRodAction.UP -> "top"
                PullRodAction.DOWN -> "down"
                PullRodAction.RESET -> "end"
            }
            AppWebSocketManager.send(
                WebSocketMessageHelper.buildRcOpMessage(
                    bucket = op,
                    entryData = mViewModel.entryData
                )
            )
        }

    }

    /**
     * Shared by the START handler and GameStartConfirmHandler. It starts the game only when
     * checkBeans passes, and otherwise shows a low-balance toast.
     */
    internal fun startGameFlow() {
        if(checkBeans()){
            roomId?.let { mViewModel.excavatorStart(it) }
        }else {
            ToastUtil.showShortInCenter(this, "爪豆余额不足，无法开启游戏~")
        }
    }

    /**
     * 切换左右手模式
     */
    fun switchJoystickPosition(isLeftJoystick: Boolean) {
        joystickLayoutManager.switchPosition(isLeftJoystick)
        val lp = mBinding.joystickViewRight.layoutParams as FrameLayout.LayoutParams
        val margin = DensityUtil.dp2px(this, 20f)
        if (isLeftJoystick) {
            // 摇杆在左：右侧摇杆靠末端
            lp.gravity = Gravity.END
            lp.marginStart = 0
            lp.marginEnd = margin
        } else {
            // 摇杆在右：右侧摇杆靠起始端
            lp.gravity = Gravity.START
            lp.marginStart = margin
            lp.marginEnd = 0
        }
        mBinding.joystickViewRight.layoutParams = lp
    }

    /**
     * 初始化UI组件
     */
    private fun initUI() {
        SystemBarCompat.apply(
            activity = this,
            statusBarColor = Color.WHITE,
            lightStatusBarIcons = false,
            lightNavigationBarIcons = true,
            fitContentToSystemBars = true
        )
        // 初始化时间显示
        val dateFormat = SimpleDateFormat(getString(DATE_FORMAT_RES))
        mBinding.tvData.text = dateFormat.format(Date())

        // 初始化摇杆管理器
        joystickLayoutManager = JoystickLayoutManager(this, mBinding.toRoomBinding())

        // 设置视频容器宽高比
        mBinding.videoContainer.adjustForAspectRatioOnlyLR(2f, 1.8f)

        //状态栏适配
        mBinding.tabBar.post {
            val statusBarHeight = StatusBarUtil.getStatusBarHeight(this)
            val params = mBinding.tabBar.layoutParams
            params.height = statusBarHeight
            mBinding.tabBar.layoutParams = params
        }
    }


    /**
     * 播放抓取小球音效
     */
    private fun playGrabSound() {
        // Checked on every grab, so turning sound off in the room settings takes effect right
        // away.
        if (RoomSettingBottomSheet.getCurrentSettings().gameSoundEnabled) {
            backgroundMusicManager.playSound(this, R.raw.room_xiazhua)
        }
    }

    /**
     * 请求房间详情
     */
    private fun requestRoomDetail() {
        roomId?.let { mViewModel.fetchRoomDetailAndUserInfo(it) }
    }

    /**
     * 更新 powerCatch 进度
     */
    private fun updatePowerCatch(playCount: Int, shouldShowProgress: Boolean = true) {
        val detail = roomDetail ?: return
        if (detail.roomDTO.powerCatch > 0) {
            mBinding.progress.visibility = if (shouldShowProgress) View.VISIBLE else View.INVISIBLE
            mBinding.progress.updateProgress(playCount, detail.roomDTO.powerCatch)
            // 同步爆率
            mBinding.progress.setPowerCatchProbability(detail.roomDTO.powerCatchProbability)
        }
    }

    private fun handleRcOpGameOver(billId: String, nowMoney: String) {
        Log.d(TAG, "收到异常结束回调 billId=$billId nowMoney=$nowMoney")
        handleGameOverToContinue(billId, nowMoney)
    }

    /**
     * A blank billId does not replace the one stored. Money is always refreshed. The state only
     * changes to GAME_CONTINUE with a GAME_CONTINUE_TIME countdown when the game was still playing
     * or waiting, so when both an rcOp game-over and an end success arrive, the second one only
     * updates the money.
     */
    private fun handleGameOverToContinue(billId: String?, nowMoney: String?) {
        if (!billId.isNullOrBlank()) {
            mViewModel.billId = billId
        }
        updateMoneyDisplay(nowMoney)
        val state = mViewModel.currentGameState
        if (state != GameState.GAME_PLAYING && state != GameState.GAME_SECOND_COLLECTION && state != GameState.GAME_WAITING_RESULT) {
            return
        }
        updateGameButtonState(GameState.GAME_CONTINUE)
        startCountDown(GAME_CONTINUE_TIME)
    }

    /**
     * rcOp type 1 carries msgInfo.power for the battery, and type 2 carries msgInfo.billId and
     * nowMoney for an abnormal end. If msgInfo is missing, the values fall back to 0 or "". A
     * missing type reads as 0 and is logged as unknown.
     */
    fun handleRcOpMessage(wsMessage: WebSocketMessageHelper.WebSocketResMessage) {
        Log.d(TAG, "处理rcOp消息: data=${wsMessage.data}")
        try {
            val json = JSONObject(wsMessage.data.toString())
            when (json.optInt("type")) {
                1 -> {
                    val msgInfo = json.optJSONObject("msgInfo")
                    val power = msgInfo?.optInt("power") ?: 0
                    updateBattery(power)
                }
                2 -> {
                    val msgInfo = json.optJSONObject("msgInfo")
                    val billId = msgInfo?.optString("billId") ?: ""
                    val nowMoney = msgInfo?.optString("nowMoney") ?: ""
                    handleRcOpGameOver(billId, nowMoney)
                }
                else -> Log.e(TAG, "未知rcOp类型: ${json.optInt("type")}")
            }
        } catch (e: Exception) {
            Log.e(TAG, "rcOp消息解析失败: ${e.message}")
        }
    }

    private fun updateBattery(power: Int) {
        // Power is clamped to 0..100 and shown in the alert colour at 10 or below. Example: power
        // 55 at density 3 gives a bar width of 48 * 0.55 = 26.4, truncated to 26px.
        val percent = power.coerceIn(0, 100)
        mBinding.tvBatteryPercent.text = "${percent}%"
        val color = Color.parseColor(if (percent <= 10) "#F88497" else "#30CD31")
        mBinding.tvBatteryPercent.setTextColor(color)

        // 电池条宽度：总宽度16dp，按百分比计算
        val maxWidthPx = (16 * resources.displayMetrics.density).toInt()
        val width = (maxWidthPx * percent / 100f).toInt()
        val lp = mBinding.viewBatteryProgress.layoutParams
        lp.width = if (percent == 0) 0 else width
        mBinding.viewBatteryProgress.layoutParams = lp

        // 圆角：100%全圆角，其余只有左侧圆角
        val radius = 2f * resources.displayMetrics.density
        // GradientDrawable's cornerRadii takes pairs for top-left, top-right, bottom-right and
        // bottom-left. Below 100% only the two left corners are rounded, so the bar's open right
        // edge stays square.
        val radii = if (percent == 100) {
            floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius)
        } else {
            floatArrayOf(radius, radius, 0f, 0f, 0f, 0f, radius, radius)
        }
        val drawable = GradientDrawable().apply {
            setColor(color)
            cornerRadii = radii
        }
        mBinding.viewBatteryProgress.background = drawable
    }

    // ==================== Observer设置 ====================

    private fun observeRoomDetail() {
        // After a start succeeds, the state becomes GAME_PLAYING before startGameCostTimer runs.
        // Because updateGameButtonState resets the cost timer for every other state, the timer
        // starts fresh here. The new entryData is stored for later control messages.
        mViewModel.excavatorStartSuccess.observe(this) { data ->
            updateGameButtonState(GameState.GAME_PLAYING)
            updateMoneyDisplay(data.nowMoney)
            mViewModel.updateEntryData(data.entryData)
            mBinding.progress.setPowerCatchProbability(data.powerCatchProbability)
            startGameCostTimer()
        }

        mViewModel.excavatorEndSuccess.observe(this) { data ->
            handleGameOverToContinue(data.billId, data.nowMoney)
        }

        mViewModel.userInfo.observe(this) { data ->
            updateMoneyDisplay(data.nowMoney)
        }

        // Main room setup. It stores roomDetail, syncs the collect icon, battery and room type,
        // logs into the RTC room using streamId and pullStreamId, resets the view to the normal
        // stream, announces the room on the WebSocket, and fills in the room info. It then
        // restores the game state and power-catch progress.
        mViewModel.initialData.observe(this) { data ->
            data?.let { initialData ->
                Log.d(TAG, "收到包装的初始数据")
                initialData.roomDetail?.let { detail ->
                    roomDetail = detail
                    val dto = detail.roomDTO
                    updateCollectIcon(dto.isCollect == 1)
                    setCollectLoading(false)
                    mViewModel.updateRoomType(detail.roomDTO.roomType)
                    updateBattery(dto.power)
                    val zegoName = detail.userInfo.zegoName
                    Log.d("observeRoomDetail", dto.fullViewPullStreamId)
                    Log.d("observeRoomDetail", "${detail.userInfo.userId} === ${detail.zegoTokenDTO.userId}")
                    rtcPlayer.loginRoom(
                        token = detail.zegoTokenDTO.data,
                        userId = detail.zegoTokenDTO.userId,
                        roomId = dto.streamId,
                        pullStreamId = dto.pullStreamId,
                        userName = zegoName,
                        roomType = dto.roomType
                    ) { _ -> }
                    currentViewStreamId = dto.pullStreamId
                    isFullViewStream = false
                    AppWebSocketManager.send(WebSocketMessageHelper.buildOnComputerMessage(roomId ?: ""))
                    mBinding.remoteUserView.rotation = dto.rotate
                    updateRoomInfo(dto.roomName, dto.roomNo, dto.attachUrl, dto.payAmount, detail.myRoom, detail.onlineUserList)
                    val userId = detail.userInfo.userId
                    rtcPlayer.setCurrentUser(userId)
                    RumUtils.setUserName(detail.userInfo.uid)
                    val isMyPlay = detail.player?.let { it.userId == userId } ?: false
                    Log.d("initialData", "uid:$userId playId:${detail.player?.userId}:${detail.player?.uid}")
                    // Counts as reached only for rooms that have a power-catch target. Example:
                    // playCount 10 and powerCatch 10 gives true, while powerCatch 0 always gives
                    // false. The value is passed on as isPromise and picks the alternative playing
                    // image.
                    val arriveMax = dto.playCount >= dto.powerCatch && dto.powerCatch != 0
                    updateInitGameStatus(isMyPlay, dto.status, dto.remainSeconds, dto.hasGameSeconds, detail.entryData, detail.billId, arriveMax)

                    // Progress is hidden (INVISIBLE) while the status is 4, or while this user is
                    // playing with status 1. updatePowerCatch runs after updateInitGameStatus, so
                    // this visibility overrides the one set by toggleProgressBar.
                    val shouldShow = dto.status !in listOf(4) &&
                        !(isMyPlay && dto.status == 1)
                    updatePowerCatch(dto.playCount, shouldShow)
                    mBinding.IvCallEvent.visibility = if (detail.roomDTO.isCallPut == 1) View.VISIBLE else View.GONE
                }
            }
        }

        mViewModel.isStartGameLoading.observe(this) { isLoading ->
            updateLoadingState(isLoading)
        }

        mViewModel.callEvent.bind(
            this,
            onSuccess = { result ->
                val msg = result?.msg?.takeIf { it.isNotBlank() } ?: "呼叫摆位成功"
                ToastUtil.showShortInCenter(this, msg)
            },
            onError = { errorMsg ->
                if (errorMsg != null) ToastUtil.showShortInCenter(this, errorMsg)
            }
        )

        mViewModel.collectRoomLive.bind(
            this,
            onLoading = { setCollectLoading(true) },
            onSuccess = {
                roomDetail?.roomDTO?.isCollect = 1
                updateCollectIcon(true)
                setCollectLoading(false)
            },
            onError = { errorMsg ->
                setCollectLoading(false)
                ToastUtil.showShortInCenter(this, errorMsg ?: "收藏失败")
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
            onError = { errorMsg ->
                setCollectLoading(false)
                ToastUtil.showShortInCenter(this, errorMsg ?: "取消收藏失败")
            }
        )

        mViewModel.sendChatMessageLive.bind(
            this,
            onLoading = { Log.d("ChatMessage", "正在发送聊天消息...") },
            onSuccess = { data ->
                val resp = Gson().fromJson(Gson().toJson(data), SendChatMessageResponse::class.java)
                chatManager.onMessageSentSuccess(resp)
                Log.d("ChatMessage", "聊天消息发送成功")
            },
            onError = { errorMsg ->
                chatManager.onMessageSentError()
                Log.e("ChatMessage", "聊天消息发送失败: $errorMsg")
                ToastUtil.showShortInCenter(this, errorMsg.toString())
            }
        )

        mViewModel.saveSnapshotLive.bind(
            this,
            onLoading = { LoadingManager.showLoading(this, "上传中...") },
            onSuccess = {
                LoadingManager.hideLoading()
                ToastUtil.showLongInCenter(this, "已收到中奖截图，将在审核后发放到背包")
            },
            onError = { errorMsg ->
                setUploadBtnIsClickable(true)
                LoadingManager.hideLoading()
                CustomToastUtil.showError(this, errorMsg ?: "上传失败")
            },
        )

        // 注册token刷新回调
        mViewModel.refreshZegoTokenLive.bind(
            this,
            onLoading = { },
            onSuccess = { result ->
                result?.let {
                    val rid = roomId
                    if (rid != null) {
                        rtcPlayer.renewToken(rid, it.data)
                    }
                }
            },
            onError = { }
        )

        // 错误消息订阅
        mViewModel.errorMsg.observe(this) { msg ->
            if (msg == "6001") {
                stopCountDown()
                roomDetail?.roomDTO?.status = 3
                updateGameButtonState(GameState.GAME_LIMITED_PLAY)
                sendCmd(515)
            } else if (msg == "6004") {
                CommonDialog.showConfirm(
                    context = this,
                    message = "暂无版面 请等待台主做版~",
                    confirmText = "确定",
                    cancelText = null
                )
            } else {
                ToastUtil.showShortInCenter(this, msg)
            }
        }
    }

    // ==================== RTC播放器回调 ====================

    override fun onRoomStateChanged(code: Int) {
        Log.d(TAG, "onRoomStateChanged: $code")
        // Only this one room-state code gets a toast. All other codes are only logged.
        if (1002066 == code) {
            ToastUtil.showShortInCenter(this, "禁止登录房间，请联系客服！")
        }
    }

    override fun onStreamAdded(streamId: String, isVideo: Boolean) {
        Log.d(TAG, "收到流添加: $streamId")
        // Playback is posted to remoteUserView, so the stream starts on the main thread after the
        // view's pending work is done.
        try {
            mBinding.remoteUserView.post {
                rtcPlayer.startPlayingStream(streamId, mBinding.remoteUserView, isVideo)
            }
        } catch (e: Exception) {
            Log.e(TAG, "处理流添加失败: ${e.message}")
            Toast.makeText(this, "播放失败: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Only voice-call streams, whose id contains "RTMVOICECALL_ZEGO", are handled here. If the
     * removed stream is this user's own voice stream while on the mic, its audio is turned off
     * before playback stops.
     */
    override fun onStreamRemoved(streamId: String) {
        Log.d(TAG, "有流移除: $streamId")
        val uid = roomDetail?.userInfo?.userId
        val newStreamId = voiceManager.buildStreamId(roomId ?: "", uid)
        if (streamId.contains("RTMVOICECALL_ZEGO")) {
            if (voiceManager.isOnMic && newStreamId == streamId) {
                rtcPlayer.enableAudio(false, streamId)
            }
            rtcPlayer.stopPlayingStream(streamId)
        }
    }

    /**
     * Being already in the room or being kicked both post a toast and then close the screen. Other
     * errors are only logged.
     */
    override fun onError(errorCode: RtcError, msg: String) {
        Log.e(TAG, "RTC错误: $msg($errorCode)")
        when (errorCode) {
            RtcError.ACCOUNT_ALREADY_IN_ROOM -> {
                runOnUiThread { ToastUtil.showShortInCenter(this, "您的账号已存在房间内！") }
                finish()
            }
            RtcError.KICKED_FROM_ROOM -> {
                runOnUiThread { ToastUtil.showShortInCenter(this, "房间可能已下线，您被踢出房间～") }
                finish()
            }
            RtcError.UNKNOWN_ERROR -> { Log.d(TAG, errorCode.toString()) }
            else -> {}
        }
    }

    override fun onStreamLoading() {
        Log.d(TAG, "开始加载流")
        updateStreamLoadingState(true)
    }

    override fun onStreamHideLoading() {
        Log.d(TAG, "流加载完成")
        updateStreamLoadingState(false)
    }

    override fun onReceivedMessage(
        name: String,
        msg: String,
        avatar: String,
        type: Int,
        uid: String,
        role: String,
        matchId: String?
    ) {
        chatManager.addReceivedMessage(name, msg, avatar, type, uid, role)
    }

    /**
     * Each non-null value triggers an update, with 0 in place of the missing one. Example: quality
     * 2 with rtt 80 calls updateNetworkQuality(2, 80) twice.
     */
    override fun networkQuality(quality: Int?, rtt: Int?, streamID: String?) {
        try {
            quality?.let { updateNetworkQuality(it, rtt ?: 0) }
            rtt?.let { updateNetworkQuality(quality ?: 0, it) }
        } catch (e: Exception) {
            Log.e(TAG, "更新网络质量显示失败: ${e.message}")
        }
    }

    /**
     * The room id passed by the RTC player is ignored; the refresh uses this activity's roomId.
     */
    override fun onRoomTokenWillExpire(roomID: String?, remainTimeInSecond: Int) {
        roomId?.let {
            mViewModel.refreshZegoToken(it)
        }
    }

    // ==================== 双向音频回调 ====================

    override fun onSpeakingChanged(streamId: String, isSpeaking: Boolean, isLocal: Boolean) {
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
        return mViewModel.initialData.value?.roomDetail?.userInfo?.hasSilencePermission == 1
    }

    override fun isOnMic(): Boolean {
        return voiceManager.isOnMic
    }

    override fun hasUnReadApply(): Boolean {
        return voiceManager.hasUnReadApply
    }

    override fun clearApplyDot() {
        voiceManager.clearApplyDot()
    }

    /**
     * The voice dot is set to 1 to show it and 0 to hide it.
     */
    override fun updateApplyDot(show: Boolean) {
        if (show){
            voiceManager.updateVoiceDot(1)
        }else{
            voiceManager.updateVoiceDot(0)
        }
    }

    // ==================== 倒计时功能 ====================

    /**
     * 开始倒数计时
     * @param duration 倒计时时长（秒）
     */
    private fun startCountDown(duration: Int = COUNTDOWN_DURATION) {
        try {
            // Starting again cancels the running countdown.
            stopCountDown()
            currentCountDown = duration

            countDownJob = lifecycleScope.launch(Dispatchers.Main) {
                // 每秒刷新倒计时，结束时按当前状态处理超时
                countDown(this, duration)
            }

        } catch (e: Exception) {
            Log.e(TAG, "启动倒计时失败: ${e.message}")
        }
    }

    /**
     * 停止倒数计时
     */
    private fun stopCountDown() {
        countDownJob?.cancel()
        countDownJob = null
    }

    // ==================== 键盘处理 ====================

    private fun setupKeyboardHandling() {
        val rootView = findViewById<View>(android.R.id.content)
        val chatInput = mBinding.chatInput
        val videoContainer = mBinding.videoContainer
        KeyboardUtil.setupKeyboardHandling(this , rootView , chatInput , videoContainer)

        // 聊天键盘适配
        keyboardHelper = KeyboardAdjustHelper.attach(this, R.id.rootChatContainer, { isVisible ->
            Log.d("KeyboardAdjustHelper", isVisible.toString())
            chatManager.updateChatInputLayout(isVisible)
        })

    }

    /**
     * Stores the flag as a string in the button's tag, which the ivUpload handler reads. 0.6 alpha
     * shows the disabled state.
     */
    fun setUploadBtnIsClickable(flag: Boolean){
        mBinding.ivUpload.tag = flag.toString()
        mBinding.ivUpload.alpha = if (flag) 1f else 0.6f
    }

    /**
     * Switches between pullStreamId and fullViewPullStreamId. A blank target does nothing. If the
     * target is already playing, only the flag is updated. Otherwise the new stream starts before
     * the old one is stopped; a failure to stop the old one is logged and the switch still
     * completes.
     */
    private fun switchExcavatorCameraStream(showFullView: Boolean) {
        val dto = roomDetail?.roomDTO ?: return
        val targetStreamId = if (showFullView) dto.fullViewPullStreamId else dto.pullStreamId
        if (targetStreamId.isBlank()) return
        if (currentViewStreamId == targetStreamId) {
            isFullViewStream = showFullView
            return
        }
        rtcPlayer.startPlayingStream(targetStreamId, mBinding.remoteUserView, true)
        if (currentViewStreamId.isNotBlank()) {
            try {
                rtcPlayer.stopPlayingStream(currentViewStreamId)
            } catch (e: Exception) {
                Log.e(TAG, "切流停止旧流失败: ${e.message}")
            }
        }
        currentViewStreamId = targetStreamId
        isFullViewStream = showFullView
    }

    // ==================== 用户头像动画管理 ====================

    /**
     * 更新用户头像显示（带删除动画和最多保留3个机制）
     * 逻辑：
     * 1. 如果没有之前的头像，直接显示最多3个
     * 2. 如果有新用户，保留前3个，删除其他的
     * 3. 新进的人如果已经删除3个了，直接不显示
     */
    private fun updateUserAvatars(newUsers: List<User>?) {
        val llRightInfo = mBinding.llRightInfo
        val topUsers = newUsers?.take(MAX_USER_AVATARS) ?: emptyList()

        // 1. 先清理超出限制的 ImageView（只清理 LinearLayout 直接子级中的 ImageView）
        val imageViewChildren = (0 until llRightInfo.childCount - 1)
            .mapNotNull { llRightInfo.getChildAt(it) as? ImageView }

        // 从最后一个按钮之前开始向前删除，直到头像数量不超过上限
        var childIndex = llRightInfo.childCount - 2
        var imageCount = imageViewChildren.size
        // Removes children from index childCount-2 backwards until the count of avatars is at most
        // MAX_USER_AVATARS. Example: 5 avatars plus the last child removes 2.
        while (childIndex >= 0 && imageCount > MAX_USER_AVATARS) {
            llRightInfo.removeViewAt(childIndex)
            imageCount--
            childIndex--
        }

        // 2. 重新获取当前的 ImageView 列表
        val currentImageViews = (0 until llRightInfo.childCount - 1)
            .mapNotNull { llRightInfo.getChildAt(it) as? ImageView }

        // 提取当前头像的用户ID列表
        val currentUserIds = currentImageViews.map { it.tag as? String ?: "" }.filter { it.isNotEmpty() }.toSet()

        // 提取排序后的新用户ID列表
        val newUserIds = topUsers.map { getUserId(it) }.toSet()

        // 找出需要删除的头像（不在新用户列表中的）
        val idsToRemove = currentUserIds - newUserIds

        if (idsToRemove.isNotEmpty()) {
            var removedCount = idsToRemove.size

            // 找到需要删除的 ImageView 并播放退出动画
            currentImageViews.forEach { imageView ->
                val imageViewUserId = imageView.tag as? String ?: ""
                if (idsToRemove.contains(imageViewUserId)) {
                    imageView.playExitAnim {
                        llRightInfo.removeView(imageView)
                        // Counts down the exit animations still running. addNewAvatars is called
                        // only once, when the last one completes, so it sees the list after all
                        // removals.
                        removedCount--

                        // 删除完成后，添加新头像（最多3个）
                        if (removedCount == 0) {
                            addNewAvatars(topUsers, llRightInfo)
                        }
                    }
                }
            }
        } else {
            // 如果不需要删除，直接添加新头像（最多3个）
            addNewAvatars(topUsers, llRightInfo)
        }
    }

    /**
     * 添加新头像（最多3个，仅添加前3个，其他不显示）
     */
    fun addNewAvatars(newUsers: List<User>, llRightInfo: LinearLayout) {
        // 收集当前已有的头像用户ID
        val usersList = mutableSetOf<String>()
        // 只遍历 LinearLayout 直接子级中的 ImageView
        for (i in 0 until llRightInfo.childCount - 1) {
            val imageView = llRightInfo.getChildAt(i) as? ImageView ?: continue
            val userId = imageView.tag as? String ?: continue
            if (userId.isNotEmpty()) {
                usersList.add(userId)
            }
        }

        // 还能添加的头像数量（减去按钮）
        val maxToAdd = (MAX_USER_AVATARS - (llRightInfo.childCount - 1)).coerceAtLeast(0)
        if (maxToAdd <= 0) return

        // 添加新头像，只添加前3个（保持新进的人不显示的逻辑）
        var addIndex = 0
        for (user in newUsers) {
            if (addIndex >= maxToAdd) {
                break // 已经达到最大容量
            }

            val userId = getUserId(user)
            // Users with an empty id, or one already shown, are skipped and do not use up a slot.
            if (userId.isEmpty() || usersList.contains(userId)) {
                continue // 跳过无效或重复用户
            }

            // Inserts before the last child, so that child always stays at the end.
            val insertPosition = llRightInfo.childCount - 1
            val avatarImageView = createAvatarImageView(user, userId, insertPosition)
            llRightInfo.addView(avatarImageView, insertPosition)

            // 播放进入动画（错开延迟更有节奏）
            avatarImageView.playEnhancedEnterAnim(addIndex)
            usersList.add(userId)
            addIndex++
        }
    }

    /**
     * 从User对象中提取用户ID
     */
    private fun getUserId(user: User): String {
        return try {
            val ss = user.name.split("|||")
            ss.getOrNull(0) ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * 创建头像 ImageView
     */
    private fun createAvatarImageView(user: User, userId: String, insertPosition: Int): ImageView {
        val ss = user.name.split("|||")
        val avatarUrl = ss.getOrNull(1) ?: ""

        return ImageView(this).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                this.width = resources.getDimensionPixelSize(R.dimen.dp_25)
                this.height = resources.getDimensionPixelSize(R.dimen.dp_25)
                if (insertPosition > 0) {
                    marginStart = resources.getDimensionPixelSize(R.dimen.dp_4) // 头像间距
                }
            }
            scaleType = ImageView.ScaleType.CENTER_CROP
            tag = userId
            // 只在页面可见时加载头像
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                loadCircle(avatarUrl)
            }

            // Starts hidden, shrunk and shifted up. playEnhancedEnterAnim is called on it right
            // after it is inserted.
            alpha = 0f
            scaleX = 0.6f
            scaleY = 0.6f
            translationY = -20f
        }
    }

    // ==================== 生命周期方法 ====================

    /**
     * 资源释放
     */
    override fun onDestroy() {
        try {
            try {
                // Sends 515 and 52 first, while the WebSocket listener is still registered. A
                // failure here is logged and does not stop the release steps below.
                sendCmd(515)
                sendCmd(52)
            } catch (e: Exception) {
                Log.e(TAG, "WebSocket关闭失败: ${e.message}")
            }

            // 移除WebSocket监听并释放RTC资源
            AppWebSocketManager.removeListener(webSocketListener)
            // Checked first because onDestroy can run before initRtcPlayer has assigned the
            // player.
            if(::rtcPlayer.isInitialized) {
                rtcPlayer.destroy()
                Log.d("rtcPlayer", "onDestroy")
            }
            // 释放声效系统
            backgroundMusicManager.release()

            // 释放键盘处理
            keyboardHelper?.stop()

            // 释放聊天管理器
            if (::chatManager.isInitialized) {
                chatManager.release()
            }

            // 释放定时器
            stopCountDown()
            // The cost timer is stopped without a reset, since the screen is going away.
            stopGameCostTimer(false)

            // 释放Dialog
            closePicDialog?.dismiss()
            closePicDialog = null

            // 清理其他资源
            LiveEventBus.clear()

            Log.d(TAG, "DeviceControlActivity资源释放完成")
        } catch (e: Exception) {
            Log.e(TAG, "资源释放过程中出现异常: ${e.message}")
        } finally {
            // super.onDestroy is in finally, so it always runs even if one of the release steps
            // throws.
            super.onDestroy()
        }
    }

    /**
     * Activity进入后台时调用
     */
    override fun onPause() {
        super.onPause()

        // 处理Activity进入后台的逻辑
        backgroundMusicManager.onAppPause()

        Log.d(TAG, "DeviceControlActivity进入后台")
    }

    /**
     * Activity恢复时调用
     */
    override fun onResume() {
        super.onResume()

        // 处理Activity回到前台的逻辑
        backgroundMusicManager.onAppResume()

        Log.d(TAG, "DeviceControlActivity回到前台")

        //从后台进入请求
        requestUserInfo()
    }

    /**
     * 重写dispatchTouchEvent，捕获屏幕触摸事件
     * 用于在点击键盘外时隐藏键盘并清除EditText焦点
     *
     * @param ev 触摸事件对象
     * @return 父类分发结果
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Only ACTION_DOWN outside the focused EditText's visible area hides the keyboard. It
        // always clears chatInput, whichever EditText has focus.
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            // 获取当前焦点的View
            val currentFocus = currentFocus
            // 如果焦点是EditText，需要判断点击位置
            if (currentFocus is EditText) {
                val outRect = Rect()
                // 获取EditText的矩形区域
                currentFocus.getGlobalVisibleRect(outRect)
                // 如果点击位置不在EditText区域内，则隐藏键盘
                if (!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                    val chatInput = mBinding.chatInput
                    // 隐藏键盘并清除焦点
                    KeyboardUtil.hideKeyboardAndClearFocus(this, chatInput)
                    Log.d(TAG, "dispatchTouchEvent: 点击键盘外，已隐藏键盘")
                }
            }
        }
        // 继续分发事件（必须调用，否则其他View无法接收点击事件）
        return super.dispatchTouchEvent(ev)
    }

    // ==================== 房间设置相关方法 ====================

    /**
     * 应用房间设置
     */
    private fun applyRoomSettings() {
        val settings = RoomSettingBottomSheet.getCurrentSettings()

        // 应用房间收音设置
        applyRoomVoiceSettings()

        // 应用背景音乐设置
        if (settings.backgroundMusicEnabled) {
            startBackgroundMusic()
        } else {
            stopBackgroundMusic()
        }

        // 应用游戏音效设置
        if (settings.gameSoundEnabled) {
            // 开启游戏音效
            backgroundMusicManager.setSoundVolume(1.0f)
            Log.d(TAG, "应用设置：开启游戏音效")
        } else {
            // 关闭游戏音效
            backgroundMusicManager.setSoundVolume(0f)
            Log.d(TAG, "应用设置：关闭游戏音效")
        }

        // 应用左右手模式
        if (settings.isLeftJoystick) {
            Log.d(TAG, "应用设置：设置摇杆在左侧")
            switchJoystickPosition(isLeftJoystick = true)
        } else {
            Log.d(TAG, "应用设置：设置摇杆在右侧")
            switchJoystickPosition(isLeftJoystick = false)
        }

        mBinding.joystickViewRight.setExcavatorSkin()
        mBinding.joystickView.repeatEnabled = true
        mBinding.joystickViewRight.repeatEnabled = true
        mBinding.pullRod.repeatEnabled = true
    }

    private fun applyRoomVoiceSettings() {
        val isRoomVoiceEnabled = CacheManager.getRoomSettings().linkMicVoiceEnabled
        mBinding.ivVoice.resetImageResource(if (isRoomVoiceEnabled) R.drawable.link_mic_on else R.drawable.link_mic_off)
    }

    /**
     * 启动背景音乐（循环播放）
     */
    fun startBackgroundMusic() {
        try {
            Log.d(TAG, "当前播放状态: ${backgroundMusicManager.getPlaybackInfo()}")

            // 设置播放监听器
            backgroundMusicManager.setOnPlaybackListener(BackgroundMusicPlaybackListener())

            // 设置播放模式和音量
            backgroundMusicManager.setPlayMode(BackgroundMusicManager.PlayMode.LOOP)
            backgroundMusicManager.setVolume(0.6f)

            // 开始播放
            val success = backgroundMusicManager.play(this, R.raw.room_music_2)
            if (success) {
                Log.d(TAG, "背景音乐播放成功")
            } else {
                Log.e(TAG, "背景音乐播放失败")
            }
        } catch (e: Exception) {
            Log.e(TAG, "启动背景音乐失败", e)
        }
    }

    /**
     * 停止背景音乐
     */
    fun stopBackgroundMusic() {
        try {
            Log.d(TAG, "停止前播放状态: ${backgroundMusicManager.getPlaybackInfo()}")
            backgroundMusicManager.stop()
            Log.d(TAG, "背景音乐已停止")
        } catch (e: Exception) {
            Log.e(TAG, "停止背景音乐失败", e)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionUtil.handlePermissionResult(requestCode, permissions, grantResults, this)
    }

    // ==================== 状态更新方法 ====================

    private fun updateStreamLoadingState(isLoading: Boolean) {
    }

    private fun updateUserCount(count: Int) {
        mBinding.tvNumber.text = count.toString()
    }

    private fun updateNetworkQuality(quality: Int, rtt: Int) {
        // Quality 0 and 1 are green, 2 is yellow, 3 and 4 are red, and any other value falls back
        // to green. The RTT number is followed by the rtt_suffix string.
        val (color, icon) = when (quality) {
            0, 1 -> Color.parseColor("#36D505") to R.mipmap.wifi_1
            2 -> Color.parseColor("#F9BF10") to R.mipmap.wifi_2
            3 -> Color.parseColor("#FF6464") to R.mipmap.wifi_3
            4 -> Color.parseColor("#FF6464") to R.mipmap.wifi_4
            else -> Color.parseColor("#36D505") to R.mipmap.wifi_1
        }
        mBinding.rtt.setTextColor(color)
        mBinding.qualityIcon.setImageResource(icon)
        mBinding.rtt.text = "$rtt${getString(RTT_SUFFIX_RES)}"
    }

    private fun updateLoadingState(isLoading: Boolean) {
        // While a start is loading, the price text becomes "加载中..." and the start view is
        // disabled. Afterwards, the price saved in tvPrice's tag by updateRoomInfo is restored.
        mBinding.tvPrice.text = if (isLoading) "加载中..." else mBinding.tvPrice.tag.toString()
        mBinding.start.isEnabled = !isLoading
    }


    /**
     * Set only through setCollectLoading and read by the collect button handler.
     */
    private var isCollectRequesting = false

    private fun updateCollectIcon(isCollected: Boolean) {
        mBinding.IvCollect.setImageResource(
            if (isCollected) R.mipmap.ic_collect_selected else R.mipmap.ic_collect_normal
        )
    }

    private fun setCollectLoading(isLoading: Boolean) {
        isCollectRequesting = isLoading
        mBinding.IvCollect.isEnabled = !isLoading
        mBinding.IvCollect.alpha = if (isLoading) 0.6f else 1f
    }

    private fun updateMoneyDisplay(money: String?) {
        mBinding.tvMoney.text = money
    }

    /**
     * Stores the price text in tvPrice's tag as well, so state changes can restore it after
     * showing other text. The owner button is shown only for the user's own room.
     */
    private fun updateRoomInfo(roomName: String?, roomNo: String?, attachUrl:String? ,diggingPrice: String?,  isMyRoom : Boolean, onlineUserList: List<User>?) {
        mBinding.tvTitle.text = roomName
        mBinding.tvRoomNo.text = "${getString(ROOM_NO_PREFIX_RES)}$roomNo"
        mBinding.ruleImage.loadRounded(attachUrl.orEmpty() , 4f)
        mBinding.tvPrice.text = "${diggingPrice}${PRICE_SUFFIX_RES}"
        mBinding.tvPrice.tag = "${diggingPrice}${PRICE_SUFFIX_RES}"
        mBinding.ivOwner.visibility = if (isMyRoom)View.VISIBLE else View.GONE

        // Changes each user's name in place to "name|||avatar", the format that updatePlayerInfo,
        // getUserId and createAvatarImageView split on.
        onlineUserList?.forEach {
            it.name += "|||${it.avatar}"
        }

        // 更新用户头像显示
        updateUserAvatars(onlineUserList)
    }

    /**
     * 根据房间初始状态恢复游戏按钮状态
     */
    private fun updateInitGameStatus(
        isMyPlay: Boolean,
        status: Int,
        time: Int,
        hasGameSeconds: Int,
        entryData: String?,
        billId: String?,
        isPromise: Boolean
    ) {
        val state = when (status) {
            0 -> GameState.GAME_START
            1 -> if (isMyPlay) GameState.GAME_PLAYING else GameState.GAME_OCCUPIED
            2 -> GameState.GAME_CONTINUE
            4 -> GameState.GAME_WAITING_RESULT
            else -> return
        }
        if (status == 1 && isMyPlay) {
            entryData?.let { mViewModel.updateEntryData(it) }
            billId?.let { mViewModel.billId = it }
        }
        // && binds tighter than ||, so this is true for status 1 from any player, or for status 2
        // only when isMyPlay. Example: status 1 with another player starts a countdown, but
        // GAME_OCCUPIED in updateGameButtonState then cancels it.
        if ((status == 1 || status == 2 && isMyPlay) && mViewModel.currentGameState != GameState.GAME_CONTINUE) {
            startCountDown(time)
        }
        updateGameButtonState(state, isPromise)
        if (status == 1 && isMyPlay) {
            startGameCostTimer(hasGameSeconds.coerceAtLeast(0))
        }
    }

    private fun updatePlayerInfoVisibility(show: Boolean) {
        mBinding.llLeftInfo.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * 更新游戏按钮状态
     */
    internal fun updateGameButtonState(gameState: GameState, isPromise: Boolean = false, isCatch: Boolean = false) {
        Log.d(TAG, "updateGameButtonState:$gameState")
        mBinding.payMoney.visibility = View.VISIBLE
        mBinding.llRestGame.visibility = View.GONE
        mBinding.ivUpload.visibility =  View.GONE

        mBinding.progress.resetProgress()

        when (gameState) {
            GameState.GAME_START -> {
                setSideControlsVisible(true)
                mBinding.start.setImageResource(R.drawable.start_game)
                showPriceFromTag()
                setRuleAndJoystick(above = true, joystick = false)
                toggleProgressBar(true)
                mBinding.ivResults.visibility = View.GONE
            }
            GameState.GAME_PLAYING -> {
                setSideControlsVisible(true)
                mBinding.start.setImageResource(if(isPromise) R.drawable.grub_catch_game else R.drawable.grub_game)
                setRuleAndJoystick(above = false, joystick = true)
                mBinding.ivResults.visibility = View.GONE
                toggleProgressBar(false)
                mBinding.payMoney.visibility = View.INVISIBLE
            }
            GameState.GAME_OCCUPIED -> {
                // Occupied only swaps the image and price text and cancels the countdown. Side
                // controls and joysticks keep whatever the previous state set.
                mBinding.start.setImageResource(R.drawable.have_one_game)
                mBinding.tvPrice.text = getString(WAITING_TEXT_RES)
                stopCountDown()
            }
            GameState.GAME_CONTINUE -> {
                setSideControlsVisible(true)
                mBinding.start.setImageResource(R.drawable.continue_game1)
                showPriceFromTag()
                setRuleAndJoystick(above = true, joystick = false)
                toggleProgressBar(true)
                mBinding.ivResults.visibility = View.GONE
                // isCatch hides the rest button in the continue state. The upload button appears
                // only if isSelfPlaying is true.
                mBinding.llRestGame.visibility = if (isCatch) View.GONE else View.VISIBLE
                if(isSelfPlaying()) mBinding.ivUpload.visibility =  View.VISIBLE
                setUploadBtnIsClickable(true)
            }
            GameState.GAME_WAITING_RESULT -> {
                setSideControlsVisible(false)
                mBinding.ivResults.visibility =  View.VISIBLE
                toggleProgressBar(false)
            }
            else -> {}
        }

        // 脱离 GAME_PLAYING 时停止消耗计时
        if (gameState != GameState.GAME_PLAYING) {
            stopGameCostTimer(reset = true)
        }

        mViewModel.updateGameState(gameState)
    }

    /**
     * Compares this user's id with the player last given to rtcPlayer.setPlayer by
     * handleGameInfoResponse. It returns false before the player exists or before room detail has
     * loaded.
     */
    override fun isSelfPlaying(): Boolean {
        if (!::rtcPlayer.isInitialized) return false
        val myId = roomDetail?.userInfo?.userId ?: return false
        return rtcPlayer.getPlayer()?.id == myId
    }

    private fun showPriceFromTag() { mBinding.tvPrice.text = mBinding.tvPrice.tag.toString() }
    private fun toggleProgressBar(show: Boolean) {
        // The bar appears only when it is requested and the room has a power-catch target greater
        // than 0.
        val hasPowerCatch = (roomDetail?.roomDTO?.powerCatch ?: 0) > 0
        mBinding.progress.visibility = if (show && hasPowerCatch) View.VISIBLE else View.GONE
    }
    /**
     * above shows the rule and right option area. joystick shows and enables both joysticks, the
     * pull rod, the end button and the cost panel. INVISIBLE is used rather than GONE, so the
     * layout does not move between states.
     */
    private fun setRuleAndJoystick(above: Boolean, joystick: Boolean) {
        mBinding.ruleInfo.visibility = if (above) View.VISIBLE else View.INVISIBLE
        mBinding.optionRightBtn.visibility = if (above) View.VISIBLE else View.INVISIBLE

        // 控制各种游戏信息区域
        mBinding.pullRod.visibility = if (joystick) View.VISIBLE else View.INVISIBLE
        mBinding.ivGameOver.visibility = if (joystick) View.VISIBLE else View.INVISIBLE
        mBinding.layoutGameCostInfo.visibility = if (joystick) View.VISIBLE else View.INVISIBLE

        // 控制摇杆的启用状态
        mBinding.joystickView.setControlEnabled(joystick)
        mBinding.joystickViewRight.setControlEnabled(joystick)

        // 控制摇杆的可见性：启用时显示，禁用时隐藏所有摇杆
        mBinding.joystickView.visibility = if (joystick) View.VISIBLE else View.INVISIBLE
        mBinding.joystickViewRight.visibility = if (!joystick) View.INVISIBLE else View.VISIBLE

    }

    private fun setSideControlsVisible(visible: Boolean) {
        val vis = if (visible) View.VISIBLE else View.INVISIBLE
        mBinding.flRight.visibility = vis
        mBinding.flLeft.visibility = vis
    }

    // ==================== 游戏消耗计时 ====================

    private fun roomPayAmountPerSecond(): Int {
        // Parsed as Int, so a decimal amount like "1.5" or a missing amount counts as 0 cost per
        // second.
        return roomDetail?.roomDTO?.payAmount?.toIntOrNull() ?: 0
    }

    /**
     * Example: 125 seconds at 2 per second shows "02:05" and "250豆". Minutes are not capped at 59.
     */
    private fun updateGameCostDisplay(elapsedSeconds: Int, totalCost: Int) {
        val minutes = elapsedSeconds / 60
        val seconds = elapsedSeconds % 60
        mBinding.tvDurationValue.text = String.format("%02d:%02d", minutes, seconds)
        mBinding.tvConsumeValue.text = "${totalCost}豆"
    }

    /**
     * Cancels any running timer without a reset, then shows the starting values at once and adds
     * one second and its cost each tick. Cancellation is rethrown so the job ends normally; other
     * errors stop the loop and are logged.
     */
    private fun startGameCostTimer(initialElapsedSeconds: Int = 0) {
        stopGameCostTimer(reset = false)
        gamePricePerSecond = roomPayAmountPerSecond()
        gameElapsedSeconds = initialElapsedSeconds.coerceAtLeast(0)
        updateGameCostDisplay(gameElapsedSeconds, gameElapsedSeconds * gamePricePerSecond)
        gameCostJob = lifecycleScope.launch(Dispatchers.Main) {
            try {
                while (true) {
                    delay(1000)
                    gameElapsedSeconds += 1
                    updateGameCostDisplay(gameElapsedSeconds, gameElapsedSeconds * gamePricePerSecond)
                }
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                Log.e(TAG, "游戏消耗计时异常: ${e.message}")
            }
        }
    }

    /**
     * reset also zeroes the display. updateGameButtonState uses it for every state except playing,
     * and onDestroy does not.
     */
    private fun stopGameCostTimer(reset: Boolean) {
        gameCostJob?.cancel()
        gameCostJob = null
        if (reset) {
            gameElapsedSeconds = 0
            updateGameCostDisplay(0, 0)
        }
    }

    /**
     * 发送指令：52 下机，515 确认版面，532 抓取，533 游戏抓取
     */
    fun sendCmd(cmd: Int) {
        // A command without a builder produces null and sends nothing. A missing roomId is sent as
        // an empty string, and the grab messages include the current entryData.
        val message = when (cmd) {
            515 -> WebSocketMessageHelper.buildConfirmBoardMessage(0, roomId ?: "")
            532 -> WebSocketMessageHelper.buildGrabMessage(roomId ?: "", mViewModel.entryData)
            52 -> WebSocketMessageHelper.buildGameOffMessage(roomId ?: "")
            533 -> WebSocketMessageHelper.buildGameGrabMessage(roomId ?: "", mViewModel.entryData)
            else -> null
        }
        message?.let { AppWebSocketManager.send(it) }
    }

    /**
     * Called once by initRtcPlayer to choose the RTC player.
     */
    private fun useZego() : Boolean {
        return true
    }

}
