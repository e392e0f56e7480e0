package com.welrovia.wawaji.feature.room.ui

import android.content.Context
import android.content.Intent
import android.util.Log
import com.garlator.lib_base.base.BaseVMBActivity
import com.garlator.lib_base.ext.loadCircle
import com.garlator.lib_base.utils.ToastUtil
import com.welrovia.wawaji.databinding.ActivityDeviceControlBinding
import com.welrovia.wawaji.feature.room.RoomActivityContract
import com.welrovia.wawaji.feature.room.manager.ChatManager
import com.welrovia.wawaji.feature.room.ui.dialog.ComposePrizeDialog
import com.welrovia.wawaji.feature.room.ui.dialog.PrizeChoiceDialog
import com.welrovia.wawaji.feature.room.ui.dialog.WinResultDialog
import com.welrovia.wawaji.feature.room.ui.dialog.scratch.LayoutViewerDialog
import com.welrovia.wawaji.feature.room.ui.dialog.scratch.VersionPageFragment
import com.welrovia.wawaji.feature.room.ui.dialog.spinner.WheelSpinnerDialog
import com.welrovia.wawaji.feature.room.vm.RoomViewModel
import com.welrovia.wawaji.platform.rtc.IRtcPlayer
import com.welrovia.wawaji.platform.rtc.IRtcPlayerCallback
import com.welrovia.wawaji.shared.data.bean.GameDialogStatusType
import com.welrovia.wawaji.shared.data.bean.GameResult
import com.welrovia.wawaji.shared.data.bean.GameState
import com.welrovia.wawaji.shared.data.bean.PowerCatchRewardDTO
import com.welrovia.wawaji.shared.data.bean.PowerCatchSelectRewardRequest
import com.welrovia.wawaji.shared.data.bean.RoomDetail
import com.welrovia.wawaji.shared.data.bean.User
import com.welrovia.wawaji.shared.utils.WebSocketMessageHelper

class RoomActivity : BaseVMBActivity<RoomViewModel, ActivityDeviceControlBinding>(),
    IRtcPlayerCallback, RoomActivityContract {
    companion object {

        fun launch(context: Context, roomId: String) {
            val intent = Intent(context, RoomActivity::class.java)
            intent.putExtra("room_id", roomId)
            context.startActivity(intent)
        }
    }

    private lateinit var chatManager: ChatManager
    private var pendingPowerCatchRewardAction: (() -> Unit)? = null
    var roomDetail: RoomDetail? = null
    private var rtcPlayer: IRtcPlayer? = null
    private var tempCountDown: Int = 0
    private var tempGridItem: VersionPageFragment.GridItem? = null

    private fun handleWinResult(customMessage: GameResult) {
        // The countdown is stopped before the roomDetail check, so it stops even when roomDetail
        // is null and no dialog is shown.
        stopCountDown()
        // Branch order matters: fragment combining wins even when several rewards exist, more than
        // one reward opens the choice dialog, and zero or one reward opens the plain result dialog
        // with the first reward or null.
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
                    // The confirmed countdown and item are kept in fields; selectPosition receives
                    // only the item's id.
                    tempCountDown = countDown
                    tempGridItem = gridItem
                    mViewModel.selectPosition(mViewModel.entryData, gridItem.id)
                }

                override fun onScratchCardClick() {
                    sendCmd(515)
                    updateGameButtonState(GameState.GAME_START)
                }

                // A timeout is handled exactly like a click.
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
        val r = roomDetail?.roomDTO
        if (r == null) {
            Log.d("DeviceControlActivity", "roomDTO 为空未能弹出WheelSpinnerDialog")
            return
        }

        // The wheel is shown only when roomDTO exists and the lifecycle is at least STARTED.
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
            streamId = r.spinnerPullStreamId,      // 转台的拉流 Key
            rewardCover = r.rewardCover,         // 奖励封面
            rtcPlayer = getRtcPlayer(),
            encryptedResult = encryptedResult,
            billId = mViewModel.billId,
            roomType = roleType.code,
            chatManager = chatManager,
            onRedeem = {
                if (roleType == GameDialogStatusType.PlaySucceed){
                    updateGameButtonState(GameState.GAME_START)
                } else {
                    // A non-PlaySucceed wheel goes on to the second-grab step when fragments are
                    // enabled and a play bill exists. Otherwise it reopens the wheel as
                    // PlaySucceed with position 0 and an empty result, and that wheel's redeem
                    // returns to GAME_START.
                    if (roomDetail?.roomDTO?.fragmentCombineEnabled == 1 && mViewModel.playBill != null) {
                        grabOtp()
                    } else {
                        showWheelDialog(roleType = GameDialogStatusType.PlaySucceed)
                    }
                }
            }
        )
    }

    private fun showPrizeDialog(customMessage: GameResult) {
        // Any exception while building the dialog is logged and swallowed.
        try {
            // 生命周期检查
            if (!lifecycle.currentState.isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED)) return

            // The play bill's items take precedence over the room's items.
            val presentItems = mViewModel.playBill?.chooseItems ?: roomDetail?.chooseItems ?: emptyList()

            // 奖励列表为空时不弹窗
            if (presentItems.isEmpty()) {
                Log.w("PrizeDialog", "prizeList is empty, skip showing dialog")
                return
            }

            // The choice is uploaded whichever button is chosen, after the restart or end
            // handling.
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
        // Only the offered rewards are searched. A reward whose productId or productType does not
        // parse as an integer ends in the error toast, and no request is sent.
        val selectedReward = rewards.firstOrNull { it.productId == option.id }
        val selectRewardId = selectedReward?.productId?.toIntOrNull()
        val selectProductType = selectedReward?.productType?.toIntOrNull()
        if (selectRewardId != null && selectProductType != null) {
            // The action is stored before the request is sent, so the result handler can find it.
            // A later selection replaces any action still pending.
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
        WinResultDialog.show(
            context = this,
            productCover = reward?.productCover ?: customMessage.productImage ?: roomDetail?.roomDTO?.productImage,
            productType = reward?.productType ?: "",
            catchType = customMessage.catchType,
            productTitle = reward?.productTitle ?: customMessage.productImage ?: "",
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
        if (rewards.size < 2) {
            Log.w("DeviceControlActivity", "保夹二选一奖励不足两条：${rewards.size}")
            // 奖励不足两条时改走普通结算弹窗
            showWinResultDialog(gameResult, rewards.firstOrNull())
            return
        }
        // Only the first two rewards are offered: the first goes to "four" and the second to
        // "seven". A missing productId becomes an empty id, which never matches, so picking it
        // shows the error toast.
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
            four = options[0],
            seven = options[1],
            onChooseFour = {
                submitPowerCatchRewardSelection(gameResult, choiceRewards, it) { grabOtp() }
            },
            onChooseSeven = {
                submitPowerCatchRewardSelection(gameResult, choiceRewards, it) { grabOtp() }
            }
        )
    }

    /** 处理右移响应 */
    private fun handleMoveRightMessage(message: WebSocketMessageHelper.WebSocketResMessage) {
        Log.e("WebSocket", "收到右移响应: ${message.data}")
    }

    /** 更新玩家信息显示 */
    private fun updatePlayerInfo(player: User) {
        try {
            val followName: String = player.name
            // The name is expected as "name|||avatar". Without the separator, arr[1] throws, the
            // catch swallows it, and neither the avatar nor the name is updated.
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
            // secondGrab is compared as the string "1". When roomDetail is null, neither the
            // countdown nor the button state changes.
            if (it.roomDTO.secondGrab == "1"){
                startCountDown(2)
                updateGameButtonState(GameState.GAME_SECOND_COLLECTION)
            } else {
                stopCountDown()
                updateGameButtonState(GameState.GAME_WAITING_RESULT)
            }
        }
    }
}
