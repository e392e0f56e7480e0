package com.welrovia.wawaji.feature.pk.ui

import android.content.Context
import android.content.Intent
import android.util.Log
import com.garlator.lib_base.base.BaseVMBActivity
import com.garlator.lib_base.ext.bind
import com.garlator.lib_base.utils.LiveEventBus
import com.garlator.lib_base.utils.ToastUtil
import com.google.gson.Gson
import com.welrovia.wawaji.R
import com.welrovia.wawaji.databinding.ActivityGame4RoomBinding
import com.welrovia.wawaji.feature.pk.manager.GameStateManager4
import com.welrovia.wawaji.feature.pk.manager.GiftBannerManager
import com.welrovia.wawaji.feature.pk.manager.PkMusicController
import com.welrovia.wawaji.feature.pk.model.GameState
import com.welrovia.wawaji.feature.pk.model.GiftItem
import com.welrovia.wawaji.feature.pk.ui.dialog.GiftDialogFragment
import com.welrovia.wawaji.feature.pk.vm.Game4RoomViewModel
import com.welrovia.wawaji.feature.room.manager.ChatManager
import com.welrovia.wawaji.platform.rtc.IRtcPlayer
import com.welrovia.wawaji.platform.rtc.IRtcPlayerCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

class Game4RoomActivity : BaseVMBActivity<Game4RoomViewModel, ActivityGame4RoomBinding>(), IRtcPlayerCallback {

    companion object {
        const val EXTRA_MATCH_ID = "match_id"

        private fun layoutId() = R.layout.activity_game_4_room

        fun launch(context: Context, matchId: String) {
            val intent = Intent(context, Game4RoomActivity::class.java)
            intent.putExtra(EXTRA_MATCH_ID, matchId)
            context.startActivity(intent)
        }
    }

    private lateinit var musicController: PkMusicController
    private lateinit var rtcPlayer: IRtcPlayer
    lateinit var gameStateManager: GameStateManager4
    private var pendingGift: GiftItem? = null
    private var pendingSupportUserId: String? = null
    private var pendingTargetPlayerNo: String? = null
    private lateinit var giftBannerManager: GiftBannerManager
    private var giftDialog: GiftDialogFragment? = null

    private fun observeGifts() {
        LiveEventBus.observe<JSONObject>(this, "rtc_pk_gift_event") {
            it?.let { it1 -> showGiftFromEvent(it1) }
        }

        // On success the locally pending gift is finished off. A null error message shows no
        // toast.
        mViewModel.supportPlayerByGiftLive.bind(
            this,
            {},
            { handleGiftSuccess() },
            { msg: String? -> msg?.let { ToastUtil.showShortInCenter(this, it) } }
        )
    }

    /**
     * Malformed events are contained here: a missing key makes getString throw and a non-numeric
     * giftId makes toInt throw, and both are caught and logged below.
     */
    private fun showGiftFromEvent(message: JSONObject) {
        try {
            val playerNo = message.getString("playerNo")
            val giftKey = message.getString("giftKey")
            val matchId = message.getString("matchId")
            val combo = message.getLong("combo")

            // Gift broadcasts from other matches are dropped before any banner is shown.
            if (getMatchId() != matchId) {
                return
            }

            giftBannerManager.showGift(
                senderId = message.getString("senderId"),
                senderName = message.getString("senderName"),
                senderAvatar = message.getString("avatar"),
                targetPlayerNo = playerNo,
                GiftItem(
                    id = message.getString("giftId").toInt(),
                    name = "",
                    iconResId = "",
                    animateResId = "",
                    price = 0,
                    giftKey = giftKey,
                    combo = combo
                )
            )

            if (giftKey == "allIn") {
                playAllinAnimation(playerNo)
            }
        } catch (e: Throwable) {
            Log.e("Game4RoomActivity", "showGiftFromEvent error: $message", e)
        }
    }

    /**
     * Runs only after the server confirms the gift, and needs both pendingGift and the user info.
     * If either is missing it returns without clearing the pending fields.
     */
    private fun handleGiftSuccess() {
        val gift = pendingGift ?: return
        val senderInfo = mViewModel.userInfo.value ?: return
        val senderId = senderInfo.userId.toString()
        val senderName = senderInfo.nickName ?: ""
        val senderAvatar = senderInfo.avatar

        giftBannerManager.showGift(
            senderId = senderId,
            senderName = senderName,
            senderAvatar = senderAvatar,
            targetPlayerNo = pendingTargetPlayerNo ?: "",
            giftInfo = gift
        )

        // These keys must match the ones showGiftFromEvent reads on the receiving side.
        val data = mapOf(
            "senderId" to senderInfo.userId.toString(),
            "senderName" to senderInfo.nickName,
            "avatar" to senderInfo.avatar,
            "playerNo" to pendingTargetPlayerNo,
            "giftId" to gift.id,
            "giftKey" to gift.giftKey,
            "matchId" to getMatchId(),
            "combo" to gift.combo
        )

        sendRoomSendTransparentMessage("PkGiftEvent", "send_gift", data)

        if (gift.giftKey == "allIn") {
            pendingTargetPlayerNo?.let { playAllinAnimation(it) }
        }

        // The pending fields are cleared only here, after the broadcast and the animation have
        // used pendingTargetPlayerNo.
        pendingTargetPlayerNo?.let { mViewModel.updatePlayerHadSupport(it) }
        pendingGift = null
        pendingSupportUserId = null
        pendingTargetPlayerNo = null

        giftDialog?.loadMySupportTicket()
    }

    fun sendRoomSendTransparentMessage(type: String, funName: String, data: Any?) {
        val message = ChatManager.CmdPayload(type, funName, data)
        val dataJson = Gson().toJson(message)
        // The send result is ignored, so a failed broadcast does not undo the local banner.
        rtcPlayer.sendRoomSendTransparentMessage(dataJson) { }
    }

    private fun playAllinAnimation(playerNo: String) {
        val viewWithTag = getPlayerView(playerNo)
        viewWithTag?.playAvatarRotationAnimation()
    }

    private var isRestarted = false

    override fun onPause() {
        super.onPause()
        musicController.onAppPause()
    }

    override fun onStop() {
        super.onStop()
        Log.d("ensurePlayerStream", "onStop")
        gameStateManager.setState(GameState.WAITING)
    }

    override fun onResume() {
        super.onResume()
        // onRestart runs before onResume, so only the first resume after a restart passes 1. The
        // flag is reset afterwards, so later resumes pass 0.
        tryFetchApi(if (isRestarted) 1 else 0)
        isRestarted = false
        musicController.onAppResume()
    }

    override fun onRestart() {
        super.onRestart()
        isRestarted = true
    }

    internal fun tryFetchApi(noToken: Int = 0) {
        fetchApi(noToken)
    }

    private fun fetchApi(noToken: Int) {
        mViewModel.fetchMatchInfo(getMatchId(), noToken) { }
    }

    private fun goNextMatch(nextMatchId: String, gameType: Int) {
        // Captured before finish() so the toast and the next launch use a context that outlives
        // this activity.
        val app = applicationContext
        ToastUtil.showShortInCenter(app, "加载中...")
        finish()
        // Must follow finish() to replace this activity's exit animation.
        overridePendingTransition(0, R.anim.scale_fade_out)
        GlobalScope.launch(Dispatchers.Main) {
            // Started from the application context, so a new task is required
            val intent = Intent(app, Game4RoomActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra(EXTRA_MATCH_ID, nextMatchId)
            app.startActivity(intent)
        }
    }

    override fun onRoomStateChanged(code: Int) {
        Log.d("Game4RoomActivity", "onRoomStateChanged: $code")
        // Player streams are started only for state code 2. Other codes are just logged.
        if (code == 2) {
            startAllOnMachinePlayerStreams()
        }
    }

    override fun onReceivedMessage(
        name: String,
        msg: String,
        avatar: String,
        type: Int,
        uid: String,
        role: String,
        roomId: String?
    ) {
        Log.d("Game4RoomActivity", "onReceivedMessage: [$name] $msg")
        // Chat from other rooms is ignored so it never shows in this match's chat panel.
        if (getMatchId() != roomId) {
            return
        }
        mBinding.rootChatContainer.addReceivedMessage(
            name,
            msg,
            avatar,
            type,
            uid,
            role
        )
    }

    override fun networkQuality(quality: Int?, rtt: Int?, streamID: String?) {
        try {
            val currentRoom = mViewModel.currentPlayerRoom
            val myStreamId = currentRoom?.streamId

            // Reports are filtered only when both stream ids are known. If either is empty, the
            // report is applied.
            if (!myStreamId.isNullOrEmpty() && !streamID.isNullOrEmpty() && streamID != myStreamId) {
                return
            }

            // A null quality leaves the indicator unchanged, and a null rtt is shown as "0ms".
            quality?.let { networkQuality ->
                updateNetworkQualityForPk(networkQuality, rtt ?: 0)
            }
        } catch (e: Exception) {
            Log.e("Game4RoomActivity", "更新网络质量显示失败: ${e.message}")
        }
    }

    private fun updateNetworkQualityForPk(quality: Int, rtt: Int) {
        val iconRes = getNetworkQualityIcon(quality)
        mBinding.optionPanel.setNetQualityIcon(iconRes)
        mBinding.optionPanel.setRttText("${rtt}ms")
    }

    private fun getNetworkQualityIcon(quality: Int): Int {
        // 0, 1 and any unknown value share the weakest icon, so 5 maps to wifi_1.
        return when (quality) {
            1, 0 -> R.mipmap.wifi_1
            2 -> R.mipmap.wifi_2
            3 -> R.mipmap.wifi_3
            4 -> R.mipmap.wifi_4
            else -> R.mipmap.wifi_1
        }
    }

    private fun initObservers() {
        observeMatchInfo()
        observePlayers()
        observeGifts()
        observePlayerActions()
        observeNextMatch()
        observeChatResult()
        observeRole()
        observeRewardSet()
        observeSupportResults()
    }
}
