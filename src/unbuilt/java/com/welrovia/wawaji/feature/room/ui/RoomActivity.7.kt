package com.welrovia.wawaji.feature.room.ui

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import com.garlator.lib_base.base.BaseVMBActivity
import com.garlator.lib_base.ext.bind
import com.garlator.lib_base.utils.CustomToastUtil
import com.garlator.lib_base.utils.LoadingManager
import com.garlator.lib_base.utils.RumUtils
import com.garlator.lib_base.utils.ToastUtil
import com.google.gson.Gson
import com.welrovia.wawaji.databinding.ActivityDeviceControlBinding
import com.welrovia.wawaji.feature.room.RoomActivityContract
import com.welrovia.wawaji.feature.room.manager.ChatManager
import com.welrovia.wawaji.feature.room.ui.dialog.scratch.VersionPageFragment
import com.welrovia.wawaji.feature.room.vm.RoomViewModel
import com.welrovia.wawaji.platform.rtc.IRtcPlayerCallback
import com.welrovia.wawaji.platform.websocket.AppWebSocketManager
import com.welrovia.wawaji.shared.data.bean.BroadcastType
import com.welrovia.wawaji.shared.data.bean.GameState
import com.welrovia.wawaji.shared.data.bean.RoomDetail
import com.welrovia.wawaji.shared.data.bean.RoomType
import com.welrovia.wawaji.shared.data.bean.SendChatMessageResponse
import com.welrovia.wawaji.shared.data.bean.User
import com.welrovia.wawaji.shared.ui.dialog.CommonDialog
import com.welrovia.wawaji.shared.utils.WebSocketMessageHelper

class RoomActivity : BaseVMBActivity<RoomViewModel, ActivityDeviceControlBinding>(),
    RoomActivityContract, IRtcPlayerCallback {

    companion object {
        private const val TAG = "DeviceControlActivity"

        fun launch(context: Context, roomId: String) {
            val intent = Intent(context, RoomActivity::class.java)
            // The "room_id" extra carries the room ID into this activity.
            intent.putExtra("room_id", roomId)
            context.startActivity(intent)
        }
    }

    /**
     * This stays null until initialData delivers a room, and it is replaced on each such emission.
     */
    private var roomDetail: RoomDetail? = null

    private var tempCountDown: Int = 0
    /**
     * These hold scratch state until the scratch result arrives. The success handler reads both
     * for the dialog and the broadcast, then resets them to 0 and null.
     */
    private var tempGridItem: VersionPageFragment.GridItem? = null
    private var isDiySpinner: Boolean = false

    /**
     * 领取抓力奖励成功后执行的动作
     */
    private var pendingPowerCatchRewardAction: (() -> Unit)? = null
    private lateinit var chatManager: ChatManager

    private fun observeRoomDetail() {
        mViewModel.gameStartSuccess.observe(this) { billInfo ->
            val powerCatch = roomDetail?.roomDTO?.let { room ->
                // playCount 达到 powerCatch（且 powerCatch 非 0）时为 true
                billInfo.playCount >= room.powerCatch && room.powerCatch != 0
            } ?: false
            // The flag needs a non-zero powerCatch. With powerCatch = 5, a playCount of 5 or more
            // gives true. With powerCatch = 0, or with roomDetail still null, it is always false.
            updateGameButtonState(GameState.GAME_PLAYING, powerCatch)

            startCountDown(billInfo.gameTime)
            updateMoneyDisplay(billInfo.nowMoney.toInt().toString())
            Log.d("playCount",billInfo.playCount.toString())
            mViewModel.updateEntryData(billInfo.entryData)
            mViewModel.billId = billInfo.billId
            // During a running game, show is always passed as false.
            updatePowerCatch(billInfo.playCount, false)
            mBinding.progress.setPowerCatchProbability(billInfo.powerCatchProbability)
            resetUI()
            parkingInfo(billInfo.roomParkDTO, billInfo.roomParkDTOList, false)
        }

        mViewModel.userInfo.observe(this) { user ->
            updateMoneyDisplay(user.nowMoney)
        }

        mViewModel.initialData.observe(this) { initialData ->
            initialData?.let {
                Log.d(TAG, "收到包装的初始数据")
                // The room is cached here. The game-start and collect observers read it through
                // safe calls, so before this arrives they treat it as absent.
                it.roomDetail?.let { roomDetail ->
                    this.roomDetail = roomDetail
                    val roomDTO = roomDetail.roomDTO
                    updateCollectIcon(roomDTO.isCollect == 1)
                    setCollectLoading(false)
                    roomDetail.player?.let {
                        val u = User(
                            userId = it.userId,
                            zegoName = it.zegoName,
                            vipExpireDate = "",
                            sign = "",
                            maskStatus = 0,
                            integral = 0
                        )
                        // Only userId and zegoName come from the player. The other User fields are
                        // filled with fixed defaults.
                        rtcPlayer.setPlayer(u)
                    }
                    // 根据房间信息设置 UI

                    mViewModel.updateRoomType(roomDetail.roomDTO.roomType)
                    val zegoName = roomDetail.userInfo.zegoName
                    Log.d("observeRoomDetail", roomDTO.pullStreamId)

                    Log.d("observeRoomDetail", "${roomDetail.userInfo.userId} === ${roomDetail.zegoTokenDTO.userId}")
                    rtcPlayer.loginRoom(
                        roomDetail.zegoTokenDTO.data,
                        roomDetail.zegoTokenDTO.userId,
                        roomDTO.streamId, roomDTO.pullStreamId, zegoName, roomDTO.roomType
                    ) { result ->
                        Log.d("observeRoomDetail", "loginRoom: $result")
                    }
                    // This is sent right after loginRoom is called. It does not wait for the
                    // loginRoom callback, which only logs the result.
                    AppWebSocketManager.send(WebSocketMessageHelper.buildOnComputerMessage(roomId ?: ""))
                    // The rotate value is applied as the view's rotation in degrees.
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

                    // This is true only when the room has a player and that player is the current
                    // user. A null player counts as not playing.
                    val flag = roomDetail.player?.let { player -> player.userId == currentUserId } ?: false
                    Log.d(
                        "initialData",
                        "uid:${currentUserId}" + " playId:${roomDetail.player?.userId}:${roomDetail.player?.uid}"
                    )

                    // The last argument uses the same non-zero powerCatch rule as on game start.
                    updateInitGameStatus(
                        flag,
                        roomDTO.status,
                        roomDTO.remainSeconds,
                        roomDetail.entryData,
                        roomDetail.billId,
                        roomDTO.playCount >= roomDTO.powerCatch && roomDTO.powerCatch != 0
                    )
                    val isStatus4 =
                        listOf(4).contains(roomDTO.status)
                    val isStatus1 = roomDTO.status == 1
                    // Status 4 always hides the power-catch display, and status 1 hides it only
                    // for the current player. For example, status 1 as a spectator gives show =
                    // true, and status 1 as the player gives false.
                    val show = !isStatus4 && (!flag || !isStatus1)
                    updatePowerCatch(roomDTO.playCount, show)
                    // Status 0 shows the entry popup to everyone. Any positive status shows it
                    // only to users who are not the player, so the player rejoining a running game
                    // skips it.
                    if (roomDTO.status == 0 || (!flag && roomDTO.status > 0)) {
                        // 进房指引结束后再弹进房弹窗
                        showEnterPopupAfterRoomGuide {
                            showEnterRoomPopup(roomDetail, roomDTO)
                        }

                    }
                    parkingInfo(
                        roomDetail.roomParkDTO,
                        roomDetail.roomParkDTOList,
                        true
                    )
                    // These room flags count as on only when they equal exactly 1. Any other value
                    // hides or disables the feature.
                    isDiySpinner(roomDetail.roomDTO.isDiySpinner == 1)
                    if (roomDetail.roomDTO.isTechnology == 1) {
                        // The rank list is requested only when roomId is non-null. Otherwise the
                        // rank view is left unchanged.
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

        mViewModel.technologyRank.observe(this) { techRank ->
            val list = techRank?.rankList.orEmpty()
            // The view is made visible on every emission, but items are submitted only for NORMAL
            // rooms with a non-empty list. In every other case the view keeps whatever list it
            // held before.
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
            onStart = {},
            onSuccess = { resp ->
                ToastUtil.showShortInCenter(
                    this,
                    resp.msg?.takeIf { it.isNotBlank() } ?: "呼叫摆位成功"
                )
            },
            onError = { msg ->
                msg?.let { ToastUtil.showShortInCenter(this, it) }
            }
        )

        // isCollect in the cached roomDTO changes only on success. On error the icon keeps its
        // prior state and only the loading flag is cleared.
        mViewModel.collectRoomLive.bind(
            this,
            onStart = { setCollectLoading(true) },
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
            onStart = { setCollectLoading(true) },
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
            onStart = {},
            onSuccess = { inCoolDown ->
                if (inCoolDown) {
                    // 返回 true：停止倒计时，切换为“限制游玩”态，并通知设备
                    stopCountDown()
                    // The cached status is set to 3 together with the limited-play button. The
                    // "6001" error branch repeats this same sequence.
                    roomDetail?.roomDTO?.status = 3
                    updateGameButtonState(GameState.GAME_LIMITED_PLAY)
                    sendCmd(515)
                }
            },
            onError = {}
        )

        mViewModel.saveSnapshotLive.bind(
            this,
            onStart = {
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
            onStart = {},
            onSuccess = { grabOtp() },
            onError = { msg ->
                CustomToastUtil.showError(this, msg ?: "下抓失败")
            }
        )
        // Both success and error move to GAME_WAITING_RESULT, so a failed second grab call does
        // not leave the button in the playing state.
        mViewModel.downGrabLive2.bind(
            this,
            onStart = {},
            onSuccess = { updateGameButtonState(GameState.GAME_WAITING_RESULT) },
            onError = { msg ->
                updateGameButtonState(GameState.GAME_WAITING_RESULT)
                CustomToastUtil.showError(this, msg ?: "下抓失败")
            }
        )

        // 领取抓力奖励
        mViewModel.selectPowerCatchRewardLive.bind(
            this,
            onStart = {},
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
            onStart = {},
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
            onStart = {},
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
            onStart = {},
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
                    // These are the same steps as a true catch-limit check: stop the countdown,
                    // set the cached status to 3, show limited play, then send command 515.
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
}
