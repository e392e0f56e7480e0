package com.welrovia.wawaji.feature.room.ui

import android.content.Context
import android.content.Intent
import android.util.Log
import com.garlator.lib_base.base.BaseVMBActivity
import com.garlator.lib_base.data.local.CacheManager
import com.garlator.lib_base.data.local.Constant
import com.garlator.lib_base.data.local.UserManager
import com.garlator.lib_base.utils.ButtonScaleUtil
import com.garlator.lib_base.utils.ToastUtil
import com.garlator.lib_base.widgets.JoystickDirection
import com.welrovia.wawaji.databinding.ActivityDeviceControlBinding
import com.welrovia.wawaji.feature.room.RoomActivityContract
import com.welrovia.wawaji.feature.room.ui.dialog.AgreementBottomSheet
import com.welrovia.wawaji.feature.room.ui.dialog.GameInfoBottomSheet
import com.welrovia.wawaji.feature.room.ui.dialog.GameTipsDialog
import com.welrovia.wawaji.feature.room.ui.dialog.OperationViewDialog
import com.welrovia.wawaji.feature.room.ui.dialog.RoomSettingBottomSheet
import com.welrovia.wawaji.feature.room.ui.dialog.TechnologyRankBottomSheet
import com.welrovia.wawaji.feature.room.ui.dialog.custom_number.CustomNumberDialog
import com.welrovia.wawaji.feature.room.ui.dialog.custom_number.CustomNumberViewFragmentDialog
import com.welrovia.wawaji.feature.room.ui.dialog.parking.ParkingDialog
import com.welrovia.wawaji.feature.room.ui.dialog.pay.PaymentDialog
import com.welrovia.wawaji.feature.room.vm.RoomViewModel
import com.welrovia.wawaji.feature.web.CommonWebViewActivity
import com.welrovia.wawaji.platform.rtc.IRtcPlayer
import com.welrovia.wawaji.platform.rtc.IRtcPlayerCallback
import com.welrovia.wawaji.platform.websocket.AppWebSocketManager
import com.welrovia.wawaji.shared.data.bean.GameDialogStatusType
import com.welrovia.wawaji.shared.data.bean.GameState
import com.welrovia.wawaji.shared.data.bean.RoomDetail
import com.welrovia.wawaji.shared.data.bean.RoomType
import com.welrovia.wawaji.shared.ui.dialog.OnlineUserDialog
import com.welrovia.wawaji.shared.utils.ClickHelper
import com.welrovia.wawaji.shared.utils.VibrationUtil
import com.welrovia.wawaji.shared.utils.WebSocketMessageHelper

class RoomActivity : BaseVMBActivity<RoomViewModel, ActivityDeviceControlBinding>(),
    IRtcPlayerCallback, RoomActivityContract {

    companion object {
        fun launch(context: Context, roomId: String) {
            context.startActivity(
                Intent(context, RoomActivity::class.java).apply {
                    // Start this screen through launch so the room id is stored under the
                    // "room_id" extra.
                    putExtra("room_id", roomId)
                }
            )
        }
    }

    private var rtcPlayer: IRtcPlayer? = null

    private var onlineUserDialog: OnlineUserDialog? = null // dialog 实例

    private var parkRecordId: String = ""

    private var isCollectRequesting = false  // 请求进行中直接拦截

    var roomDetail: RoomDetail? = null

    private var isPaymentDialogVisible = false

    private var currentPowerCatchPlayCount = 0



    private fun bindListeners() {

        mBinding.IvSetNumber.setOnClickListener {
            // A missing room id is passed on as an empty string.
            CustomNumberDialog.show(this, roomId ?: "")
        }

        mBinding.ivPlayerNumberBtn.setOnClickListener {
            CustomNumberViewFragmentDialog.show(this, roomId ?: "")
        }

        ButtonScaleUtil.addScaleEffect(mBinding.IvCollect) {
            // 快速点击 或 请求进行中，直接return
            if (ClickHelper.isFastClick()) return@addScaleEffect

            // While a collect or uncollect request is marked in progress, presses are ignored
            // rather than queued.
            if (isCollectRequesting) return@addScaleEffect

            val roomId = roomId ?: return@addScaleEffect
            // Only isCollect == 1 counts as collected. Any other value, or a detail not yet
            // loaded, sends a collect request.
            val isCollected = roomDetail?.roomDTO?.isCollect == 1

            if (isCollected) {
                mViewModel.cancelCollectRoom(roomId)
            } else {
                mViewModel.collectRoom(roomId)
            }
        }

        mBinding.llRightInfo.setOnClickListener {
            // Missing initial data is treated as permission 0.
            val hasSilencePermission = mViewModel.initialData.value
                ?.roomDetail
                ?.userInfo
                ?.hasSilencePermission ?: 0

            // A new dialog is built on every press, and the field holds only the latest one.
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
            val roomId = roomId!!
            val roomType = roomDetailData.roomDTO.roomType
            val powerCatch = roomDetailData.roomDTO.powerCatch
            val userNotice = roomDetailData.roomDTO.userNotice
            val powerCatchRewardDTOList = roomDetailData.roomDTO.powerCatchRewardDTOList
            // The play count is read at click time, so the sheet shows the value current when it
            // opened.
            val powerCatchCount = currentPowerCatchPlayCount

            GameInfoBottomSheet.show(
                activity = this,
                attachUrl = attachUrl,
                roomId = roomId,
                roomType = roomType,
                powerCatch = powerCatch,
                userNotice = userNotice,
                powerCatchRewardDTOList = powerCatchRewardDTOList,
                powerCatchCount = powerCatchCount
            )
        }

        //加币按钮
        mBinding.payMoney.setOnClickListener {
            if (ClickHelper.isFastClick()) {
                Log.d("ClickHelper", "快速点击拦截了")
                return@setOnClickListener
            }
            val roomId = roomId ?: return@setOnClickListener
            // The flag is set before the dialog is shown. The dismiss listener is attached to the
            // dialog returned by show().
            isPaymentDialogVisible = true
            PaymentDialog.show(this, roomId)
                .setOnDismissListener(
                    PaymentDismissListener(this)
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

            val token = UserManager.getToken().toString()

            // The token is the last query parameter so that substringBefore("&token=") below drops
            // it from the log line. Keep it last if more parameters are added.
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

            showWheelDialog(0, type = GameDialogStatusType.CHECK)
        }


        ButtonScaleUtil.addScaleEffect(mBinding.ivGameMachine) {
            if (ClickHelper.isFastClick()) return@addScaleEffect

            // A room id that does not parse as a Long makes the press do nothing, with no message.
            val roomId = roomId?.toLongOrNull() ?: return@addScaleEffect

            val opViewPullStreamId =
                roomDetail?.roomDTO?.opViewPullStreamId.orEmpty()

            // A blank operation stream shows a toast and opens no dialog.
            if (opViewPullStreamId.isBlank()) {
                ToastUtil.showShortInCenter(this, "实时操作画面暂不可用")
                return@addScaleEffect
            }

            OperationViewDialog.show(
                activity = this,
                roomId = roomId,
                streamId = opViewPullStreamId,
                rtcPlayer = getRtcPlayer()
            )
        }

        ButtonScaleUtil.addScaleEffect(mBinding.parkView) {
            if (ClickHelper.isFastClick()) return@addScaleEffect

            // The dialog always opens as not parking, with a fixed 60 second parking time.
            ParkingDialog.show(
                activity = this,
                roomId = roomId ?: "",
                recordId = parkRecordId,
                currentIsParking = false,
                parkingTimeSeconds = 60L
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

        // This button has no fast-click guard. The countdown is stopped and the button state reset
        // before the command is sent.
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
                listener = RoomSettingChangeListener(this)
            )
        }

        ButtonScaleUtil.addScaleEffect(mBinding.ivUpload) {

            // The tag acts as an enable flag, and only the exact text "false" blocks the snapshot.
            // A null tag becomes "null" through toString(), so an untagged button still takes a
            // snapshot.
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

        // When checkBeans() is false, the payment dialog opens instead of starting the game. The
        // game does not start after payment unless the button is pressed again.
        fun startGameFlow(activity: RoomActivity) {
            if (activity.checkBeans()) {
                activity.roomId?.let { activity.mViewModel.startGame(it) }
            } else {
                activity.roomId?.let { PaymentDialog.show(activity,it) }
            }
        }

        ButtonScaleUtil.addScaleStartEffect(mBinding.flRootStart) {
            //震动一下
            VibrationUtil.heavyClick(this)

            // The vibration comes before this check, so the press is felt even when the room
            // detail has not loaded and nothing else happens.
            if (roomDetail == null) return@addScaleStartEffect

            // Until the agreement is accepted, every press only shows the agreement sheet and
            // returns, so no game state is handled and nothing starts on that press.
            if (!CacheManager.isGameAgreementAccepted) {
                val protocol = roomDetail?.protocol
                val url = protocol?.detailFirstLink.orEmpty()
                val content = protocol?.simpleFirstContent.orEmpty()

                AgreementBottomSheet.show(
                    this,
                    url,
                    content,
                    AgreementAcceptCallback(this)
                )
                return@addScaleStartEffect
            }

            // A null state only logs, and states not listed fall into the empty else branch.
            when (mViewModel.currentGameState) {

                null -> {
                    Log.d("DeviceControlActivity", "无效操作")
                }

                //空闲状态
                GameState.GAME_START -> {

                    // dayStatus 为 0 时先弹出提示
                    val protocol = roomDetail?.protocol
                    // A missing protocol or any dayStatus other than 0 skips the tips dialog and
                    // goes straight to the start flow.
                    if (protocol != null && protocol.dayStatus == 0) {
                        val gameTipsDialog = GameTipsDialog(
                            this,
                            protocol.dayContent,
                            GameTipsCallback(this, protocol)
                        )
                        gameTipsDialog.show()
                    } else {
                        startGameFlow(this)
                    }

                }

                // 游戏中状态
                GameState.GAME_PLAYING -> {
                    roomDetail?.let {
                        //播放抓取声音
                        playGrabSound()

                        // 判断是否游戏类房间
                        if (mViewModel.roomType.value in listOf(RoomType.GAME, RoomType.GAME_MACHINE)) {
                            // The grab sound has already played, so a fast repeat still plays it;
                            // only the grab request is dropped. Non-game rooms have no fast-click
                            // guard here.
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
                    // Moving to GAME_WAITING_RESULT makes later presses only log until the state
                    // changes again.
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
        mBinding.joystickView.setOnDirectionChange { xPercent, yPercent, direction, displacement ->

            when (direction) {
                // 摇杆8个方向
                JoystickDirection.UP -> {
                    Log.d("Joystick", "方向: 上 cmd:531")
                    // Each direction maps to the command code shown in its log. A missing room id
                    // is sent as an empty string.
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
}
