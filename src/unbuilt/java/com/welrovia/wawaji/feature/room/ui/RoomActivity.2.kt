package com.welrovia.wawaji.feature.room.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import com.garlator.lib_base.base.BaseVMBActivity
import com.garlator.lib_base.data.local.CacheManager
import com.garlator.lib_base.ext.loadRounded
import com.garlator.lib_base.utils.AppUtil
import com.garlator.lib_base.utils.LiveEventBus
import com.garlator.lib_base.utils.TabletUiAdaptHelper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.welrovia.wawaji.R
import com.welrovia.wawaji.databinding.ActivityDeviceControlBinding
import com.welrovia.wawaji.feature.room.RoomActivityContract
import com.welrovia.wawaji.feature.room.blockRuleInfoTouches
import com.welrovia.wawaji.feature.room.toRoomBinding
import com.welrovia.wawaji.feature.room.manager.ChatManager
import com.welrovia.wawaji.feature.room.ui.dialog.scratch.ScratchCardDialog
import com.welrovia.wawaji.feature.room.ui.widget.RoomGuideOverlayView
import com.welrovia.wawaji.feature.room.vm.RoomViewModel
import com.welrovia.wawaji.platform.rtc.IRtcPlayer
import com.welrovia.wawaji.platform.rtc.IRtcPlayerCallback
import com.welrovia.wawaji.shared.data.bean.GameDialogStatusType
import com.welrovia.wawaji.shared.data.bean.GameState
import com.welrovia.wawaji.shared.data.bean.RoomType
import com.welrovia.wawaji.shared.data.bean.ScratchBean
import com.welrovia.wawaji.shared.data.bean.User
import org.json.JSONObject

class RoomActivity : BaseVMBActivity<RoomViewModel, ActivityDeviceControlBinding>(),
    IRtcPlayerCallback,
    RoomActivityContract {

    private var isPaymentDialogVisible = false

    /** Popup waiting for the room guide to be finished */
    private var pendingEnterPopupAction: (() -> Unit)? = null

    private lateinit var roomGuideOverlay: RoomGuideOverlayView

    private var rtcPlayer: IRtcPlayer? = null

    private fun updateRoomInfo(
        roomName: String,
        roomNo: String,
        cover: String,
        price: String,
        myRoom: Boolean,
        onlineUserList: MutableList<User>?
    ) {
        mBinding.tvTitle.text = roomName
        mBinding.tvRoomNo.text = "${getString(R.string.room_no_prefix)}$roomNo"
        mBinding.ruleImage.loadRounded(cover, 4f)
        val priceText = "$price${getString(R.string.price_suffix)}"
        mBinding.tvPrice.text = priceText
        // The tag keeps the formatted price so updateLoadingState can put it back after the
        // loading label.
        mBinding.tvPrice.tag = priceText
        mBinding.ivOwner.visibility = if (myRoom) View.VISIBLE else View.GONE
        showScratch(true)
        showWheelBtn(true)
        mBinding.ivGameMachine.visibility =
            if (mViewModel.roomType.value == RoomType.GAME_MACHINE) View.VISIBLE else View.GONE
        onlineUserList?.forEach {
            // Each user's name is rewritten in place to "name|||avatar" (name "A", avatar "u"
            // gives "A|||u"); the same User objects passed again get the suffix appended a second
            // time.
            it.name = "${it.name}|||${it.avatar}"
        }
        updateUserCount(onlineUserList?.size ?: 0)
        updateUserAvatars(onlineUserList)
    }

    private fun showScratch(show: Boolean) {
        // Only scratch room types touch this view; other types leave it as laid out.
        if (mViewModel.roomType.value in listOf(RoomType.SCRATCH, RoomType.SCRATCH_WITH_SNAPSHOT)) {
            mBinding.ivLayout.visibility = if (show) View.VISIBLE else View.GONE
        }
    }

    private fun showWheelBtn(show: Boolean) {
        // Only wheel room types touch this view; other types leave it as laid out.
        if (mViewModel.roomType.value in
            setOf(RoomType.NORMAL_WITH_WHEEL, RoomType.NORMAL_WITH_WHEEL_SNAPSHOT)
        ) {
            mBinding.ivWheel.visibility = if (show) View.VISIBLE else View.GONE
        }
    }

    private fun resetUI() {
        setUploadBtnIsClickable(true)
    }

    fun setUploadBtnIsClickable(enable: Boolean) {
        // The clickable flag is stored as the string "true" or "false", so readers must compare
        // strings, not Booleans.
        mBinding.ivUpload.tag = enable.toString()
        mBinding.ivUpload.alpha = if (enable) 1f else 0.6f
    }

    private fun updateInitGameStatus(
        isMyPlay: Boolean,
        gameResult: Int,
        time: Int,
        entryData: String?,
        billId: String?,
        isCatchInit: Boolean
    ) {
        // An unknown gameResult returns here, before entry data, countdown or button state are
        // touched.
        var state = when (gameResult) {
            0 -> GameState.GAME_START
            1 -> if (isMyPlay) GameState.GAME_PLAYING else GameState.GAME_OCCUPIED
            2 -> GameState.GAME_CONTINUE
            3 -> GameState.GAME_LIMITED_PLAY
            4 -> GameState.GAME_WAITING_RESULT
            else -> return
        }
        // Entry data and bill id are taken only for the user's own session in results 1 and 2.
        if ((gameResult == 1 || gameResult == 2) && isMyPlay) {
            entryData?.let { mViewModel.updateEntryData(it) }
            billId?.let { mViewModel.billId = it }
        }
        Log.d(
            "DeviceControlActivity",
            "startCountDown:$gameResult:isMyPlay:$isMyPlay:isCatch:$isCatchInit"
        )
        if (gameResult == 1 || gameResult == 2 && isMyPlay) {
            // A running GAME_CONTINUE state keeps its countdown instead of starting a new one.
            if (mViewModel.currentGameState != GameState.GAME_CONTINUE) {
                startCountDown(time)
            }
            Log.d("DeviceControlActivity", "startCountDown")
            Log.d("updateGameButtonState", mViewModel.currentGameState.toString())
        }
        Log.d("updateInitGameStatus", state.toString())
        updateGameButtonState(state, isCatchInit)
    }

    private fun updateNetworkQuality(quality: Int, rtt: Int) {
        // Qualities 0, 1 and any out-of-range value show green; 3 and 4 share red but use
        // different icons.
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

    private fun updateLoadingState(isLoading: Boolean) {
        // While loading, the price text is swapped for a loading label and start is disabled; the
        // tag set in updateRoomInfo restores it.
        mBinding.tvPrice.text = if (isLoading) "加载中..." else mBinding.tvPrice.tag.toString()
        mBinding.start.isEnabled = !isLoading
    }

    private fun updateStreamLoadingState(isLoading: Boolean) {
        mBinding.spinKit.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    private lateinit var chatManager: ChatManager

    override fun initView(savedInstanceState: Bundle?) {
        // The "pgy" channel skips tablet framing and dialog limits; the diagnostic below runs for
        // every channel.
        if ("pgy" != AppUtil.getChannel(this)) {
            TabletUiAdaptHelper.applyOrientationPolicy(
                this,
                true
            )
            TabletUiAdaptHelper.applyActivityCenterFrame(
                activity = this,
                root = mBinding.root,
                referenceImageRes = R.mipmap.ic_launcher1,
                mode = TabletUiAdaptHelper.CenterFrameMode.PORTRAIT_19_9
            )
            TabletUiAdaptHelper.registerFragmentDialogLimiter(
                activity = this,
                fragmentManager = supportFragmentManager,
                limitWidget = true
            )
        }
        TabletUiAdaptHelper.showActivityAdaptDiagnostic(this, "RoomActivity")
        // The overlay must be assigned before initRoomGuide reads it, since the field is lateinit.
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

    private fun initRoomGuide() {
        // The finish listener is set before the early return so it exists whether or not the guide
        // is shown.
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
     * While the guide is pending only the latest action is kept; an earlier one is replaced.
     */
    private fun showEnterPopupAfterRoomGuide(action: () -> Unit) {
        if (CacheManager.isRoomGuideShown()) {
            action.invoke()
        } else {
            pendingEnterPopupAction = action
        }
    }

    companion object {
        fun launch(context: Context, roomId: String) {
            context.startActivity(Intent(context, RoomActivity::class.java).apply {
                // The receiving side reads the room id under the key "room_id".
                putExtra("room_id", roomId)
            })
        }
    }

    private fun setupEventBus() {
        LiveEventBus.observe<Int>(this, "parking_info_update_event") { carCount ->
            carCount?.let { mBinding.parkView.updateCount(it) }
            mBinding.parkView.stopAnimation()
        }
        LiveEventBus.observe<String>(this, "rtc_reward_card_opone_event") {
            // Events arriving while the payment dialog is visible are dropped, not queued.
            if (isPaymentDialogVisible()) {
                return@observe
            }
            showLayoutDialog(true, true)
        }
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
                        object : TypeToken<List<ScratchBean>>() {}.type
                    ) as List<ScratchBean>,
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
            showWheelDialog(type = GameDialogStatusType.AUDIENCE)
        }
        LiveEventBus.observe<String>(this, "rtc_home_turntable_stop_turntable_event") {
            if (isPaymentDialogVisible()) {
                return@observe
            }
            // If the wheel dialog is already showing, nothing is opened and the stop event is not
            // forwarded.
            if (!isWheelDialogShowing()) {
                showWheelDialog(type = GameDialogStatusType.AUDIENCE)
                // Send the stop command 500 ms after opening the wheel dialog
                mBinding.root.postDelayed({
                    LiveEventBus.postIfActive("rtc_turntable_stop_turntable_event", null)
                }, 500)
            }
        }
        LiveEventBus.observe<JSONObject>(this, "rtc_home_turntable_start_turntable_event") {
            if (isPaymentDialogVisible()) {
                return@observe
            }
            // If the wheel dialog is already showing, nothing is opened and the start data is not
            // forwarded.
            if (!isWheelDialogShowing()) {
                showWheelDialog(type = GameDialogStatusType.AUDIENCE)
                // Forward the start data 500 ms after opening the wheel dialog
                mBinding.root.postDelayed({
                    LiveEventBus.postIfActive("rtc_turntable_start_turntable_event", it)
                }, 500)
            }
        }
    }

    /**
     * Detection relies on the dialog being added with the tag "WheelSpinnerDialog".
     */
    private fun isWheelDialogShowing(): Boolean =
        supportFragmentManager.findFragmentByTag("WheelSpinnerDialog") != null

}
