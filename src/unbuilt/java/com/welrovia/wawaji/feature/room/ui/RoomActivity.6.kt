package com.welrovia.wawaji.feature.room.ui

import android.content.Intent
import android.util.Log
import android.view.View
import androidx.core.net.toUri
import androidx.lifecycle.lifecycleScope
import com.garlator.lib_base.base.BaseVMBActivity
import com.garlator.lib_base.ext.adjustForAspectRatioOnlyLR
import com.garlator.lib_base.utils.AppUtil
import com.garlator.lib_base.utils.BackgroundMusicManager
import com.garlator.lib_base.utils.CustomToastUtil
import com.garlator.lib_base.utils.ImmersionBarUtil
import com.garlator.lib_base.utils.StatusBarUtil
import com.garlator.lib_base.utils.TabletUiAdaptHelper
import com.welrovia.wawaji.R
import com.welrovia.wawaji.databinding.ActivityDeviceControlBinding
import com.welrovia.wawaji.feature.room.RoomActivityContract
import com.welrovia.wawaji.feature.room.toRoomBinding
import com.welrovia.wawaji.feature.room.ui.dialog.CustomerServicePopup
import com.welrovia.wawaji.feature.room.ui.dialog.QrCodeDialog
import com.welrovia.wawaji.feature.room.ui.dialog.RoomSettingBottomSheet
import com.welrovia.wawaji.feature.room.vm.RoomViewModel
import com.welrovia.wawaji.platform.rtc.IRtcPlayerCallback
import com.welrovia.wawaji.shared.data.bean.GameDialogStatusType
import com.welrovia.wawaji.shared.data.bean.GameState
import com.welrovia.wawaji.shared.data.bean.RoomDetail
import com.welrovia.wawaji.shared.data.bean.RoomParkDTO
import com.welrovia.wawaji.shared.data.bean.RoomType
import com.welrovia.wawaji.shared.utils.JoystickLayoutManager
import com.welrovia.wawaji.shared.utils.WeChatManager
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.launch

class RoomActivity : BaseVMBActivity<RoomViewModel, ActivityDeviceControlBinding>(),
    IRtcPlayerCallback, RoomActivityContract {

    val backgroundMusicManager = BackgroundMusicManager.getInstance()

    private var joystickLayoutManager: JoystickLayoutManager? = null
    private fun initUI() {
        val activity = this
        if (TabletUiAdaptHelper.isTabletLike(activity)) {
            ImmersionBarUtil.setupImmersiveStatusBar(activity, false, true, false)
            // Deferred with post so the spacer is sized after layout; its height is set to the
            // status bar height for tablet-like screens.
            mBinding.tabletStatusBarSpacer.post {
                val lp = mBinding.tabletStatusBarSpacer.layoutParams
                lp.height = StatusBarUtil.getStatusBarHeight(this)
                mBinding.tabletStatusBarSpacer.layoutParams = lp
            }
        } else {
            ImmersionBarUtil.setupWhiteBars(activity, true, true)
        }

        // The pattern comes from a string resource, so the date text can differ per locale; it is
        // set once here and not refreshed.
        val dateFormat = SimpleDateFormat(getString(R.string.date_format))
        val currentDate = dateFormat.format(Date())
        mBinding.tvData.text = currentDate

        joystickLayoutManager = JoystickLayoutManager(this, mBinding.toRoomBinding())
        mBinding.videoContainer.adjustForAspectRatioOnlyLR(2f, 1.8f)
    }

    private fun playGrabSound() {
        val gameSettings = RoomSettingBottomSheet.currentSettings
        if (gameSettings.gameSoundEnabled) {
            backgroundMusicManager.playSound(this, R.raw.room_xiazhua)
        }
    }

    private fun requestRoomDetail() {
        roomId?.let { mViewModel.fetchRoomDetailAndUserInfo(it) }
    }

    private lateinit var weChatManager: WeChatManager
    var roomDetail: RoomDetail? = null
    private var currentPowerCatchPlayCount = 0
    private fun updatePowerCatch(playCount: Int, anim: Boolean = true) {
        roomDetail?.let {
            // This stores the room's powerCatch threshold, not the playCount passed in.
            currentPowerCatchPlayCount = it.roomDTO.powerCatch
            // When powerCatch is zero or below, the bar is left as it was rather than hidden.
            if (it.roomDTO.powerCatch > 0) {
                // With anim false the bar is INVISIBLE, so it still keeps its space in the layout.
                mBinding.progress.visibility = if (anim) View.VISIBLE else View.INVISIBLE
                mBinding.progress.updateProgress(playCount, it.roomDTO.powerCatch)
                mBinding.progress.setPowerCatchProbability(it.roomDTO.powerCatchProbability)
            }
        }
    }
    private var isDiySpinner = false
    private fun isDiySpinner(boolean: Boolean) {
        isDiySpinner = boolean
        mBinding.IvSetNumber.visibility = if (boolean) View.VISIBLE else View.GONE
    }

    fun checkDiySpinnerPop(roomType: Int) {
        // A null or non-numeric roomId returns here without launching anything.
        val actualRoomId = roomId?.toLongOrNull() ?: return
        lifecycleScope.launch {
            checkDiySpinnerPopBlock(actualRoomId, this@RoomActivity, roomType)
        }
    }

    private fun showCustomerServicePopupOrJump() {
        val detail = roomDetail ?: return

        val defaultEntry = detail.roomDTO.let { dto ->
            dto.defaultClientLinkUrl.toCustomerServiceEntry(dto.defaultCid)
        }
        val currentEntry = detail.roomDTO.let { dto ->
            dto.clientLinkUrl.toCustomerServiceEntry(dto.cid)
        }
        // Current entry first, then default; null entries are dropped, so the list holds zero to
        // two entries.
        val entries = listOfNotNull(currentEntry, defaultEntry)
        // A blank cid never counts as matching, even if the default cid is also blank.
        val currentEntryMatchesDefault =
            !detail.roomDTO.cid.isNullOrBlank() &&
                detail.roomDTO.cid == detail.roomDTO.defaultCid

        when (entries.size) {
            0 -> CustomToastUtil.showError(this, "暂无客服信息")
            1 -> openCustomerService(entries.first())
            2 -> {
                if (currentEntryMatchesDefault) {
                    // When both entries share the cid, the default is opened directly instead of
                    // showing a choice.
                    openCustomerService(defaultEntry ?: currentEntry ?: return)
                } else {
                    CustomerServicePopup.show(
                        anchor = mBinding.IvCallService,
                        firstEntry = currentEntry,
                        secondEntry = defaultEntry,
                        onEntryClick = { entry -> openCustomerService(entry) }
                    )
                }
            }
            else -> {
                CustomerServicePopup.show(
                    anchor = mBinding.IvCallService,
                    firstEntry = currentEntry,
                    secondEntry = defaultEntry,
                    onEntryClick = { entry -> openCustomerService(entry) }
                )
            }
        }
    }

    fun openCustomerService(entry: CustomerServicePopup.Entry) {
        try {
            when {
                // Without a cid the url is opened with ACTION_VIEW in whatever app handles it.
                entry.cid.isNullOrEmpty() -> {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = entry.url.toUri()
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                }

                // On Harmony devices a QR code of the url is shown instead of the WeChat call.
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
        // A null or blank url yields no entry at all; a blank cid becomes null, which sends the
        // entry to the browser path.
        val normalizedUrl = this?.takeUnless { it.isBlank() } ?: return null
        val normalizedCid = cid?.takeUnless { it.isBlank() }
        return CustomerServicePopup.Entry(
            url = normalizedUrl,
            cid = normalizedCid
        )
    }
    fun showDefaultEnterDialog(roomType: Int) {
        // The scratch check and the wheel check are independent.
        if (roomType ==
            RoomType.SCRATCH.code||roomType ==
            RoomType.SCRATCH_WITH_SNAPSHOT.code) {
            showLayoutDialog(true, type = 1)
        }
        val wheelRoomTypes = setOf(
            RoomType.NORMAL_WITH_WHEEL.code,
            RoomType.NORMAL_WITH_WHEEL_SNAPSHOT.code
        )
        if (roomType in wheelRoomTypes) {
            showWheelDialog(1, status = GameDialogStatusType.CHECK)
        }
    }

    private var parkRecordId: String = ""
    private var remainSeconds = 60L
    private fun parkingInfo(
        parkingInfoBean: RoomParkDTO?,
        parkingInfoBeanList: List<RoomParkDTO>?,
        showOrHiddenTransitionMessage: Boolean
    ) {

        val allRoomParkingActivityView = mBinding.allRoomParkingActivityView
        // Only the first entry of each carType is used, while roomCount counts the whole list.
        val jieqiBean = parkingInfoBeanList?.find { it.carType == 2 }
        val qiankaBean = parkingInfoBeanList?.find { it.carType == 3 }
        allRoomParkingActivityView.visibility =
            if (parkingInfoBeanList?.isNotEmpty() == true) {
                allRoomParkingActivityView.updateData(
                    jieqiBean = jieqiBean,
                    qiankaBean = qiankaBean,
                    roomCount = parkingInfoBeanList.size
                )
                View.VISIBLE
            } else {
                View.GONE
            }

        val parkingView = mBinding.parkView

        if (parkingInfoBean == null) {
            parkingView.visibility = View.GONE
        } else {
            // This local shadows the field; the field is only overwritten when parking actually
            // starts.
            val remainSeconds = parkingInfoBean.remainSeconds ?: 0L
            // A missing id is stored as an empty string.
            parkRecordId = parkingInfoBean.parkRecordId?.toString() ?: ""
            parkingView.visibility = View.VISIBLE
            parkingView.setSpotCount(parkingInfoBean.parkingNum ?: 0, parkingInfoBean.carNum ?: 0)
            parkingView.setConsumption(parkingInfoBean.coin ?: 0, parkingInfoBean.payCoin ?: 0)
            val parkEnable = parkingInfoBean.parkEnable
            // Only parkEnable == 1 animates and may start parking; other values show the view
            // static.
            if (parkEnable == 1) {
                parkingView.playAnimation()
                if (showOrHiddenTransitionMessage && remainSeconds > 0) {
                    // Parking starts only when the flag is set, time remains, and the game is
                    // waiting for a result or continuing.
                    if (listOf(
                            GameState.GAME_WAITING_RESULT,
                            GameState.GAME_CONTINUE
                        ).contains(mViewModel.getCurrentGameState())
                    ) {
                        this.remainSeconds = remainSeconds
                        handleStartParking()
                    }
                }
            }
        }
    }

}
