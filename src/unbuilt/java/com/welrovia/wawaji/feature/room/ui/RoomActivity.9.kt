package com.welrovia.wawaji.feature.room.ui

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import com.garlator.lib_base.base.BaseVMBActivity
import com.garlator.lib_base.data.local.CacheManager
import com.garlator.lib_base.ext.resetImageResource
import com.garlator.lib_base.utils.BackgroundMusicManager
import com.garlator.lib_base.utils.KeyboardUtil
import com.garlator.lib_base.utils.LiveEventBus
import com.garlator.lib_base.widgets.JoystickMode
import com.welrovia.wawaji.R
import com.welrovia.wawaji.databinding.ActivityDeviceControlBinding
import com.welrovia.wawaji.feature.pk.model.OnlineUser
import com.welrovia.wawaji.feature.room.RoomActivityContract
import com.welrovia.wawaji.feature.room.manager.ChatManager
import com.welrovia.wawaji.feature.room.ui.dialog.ClosePicDialog
import com.welrovia.wawaji.feature.room.ui.dialog.RoomSettingBottomSheet
import com.welrovia.wawaji.feature.room.vm.RoomViewModel
import com.welrovia.wawaji.platform.rtc.IRtcPlayer
import com.welrovia.wawaji.platform.rtc.IRtcPlayerCallback
import com.welrovia.wawaji.platform.websocket.AppWebSocketManager
import com.welrovia.wawaji.shared.utils.JoystickLayoutManager
import com.welrovia.wawaji.shared.utils.KeyboardAdjustHelper
import com.welrovia.wawaji.shared.utils.PermissionUtil
import com.welrovia.wawaji.shared.utils.WebSocketMessageHelper

class RoomActivity : BaseVMBActivity<RoomViewModel, ActivityDeviceControlBinding>(),
    IRtcPlayerCallback, RoomActivityContract {
    private lateinit var joystickLayoutManager: JoystickLayoutManager
    private lateinit var chatManager: ChatManager
    internal var closePicDialog: ClosePicDialog? = null
    private var rtcPlayer: IRtcPlayer? = null  //切换的播放器
    private var keyboardHelper: KeyboardAdjustHelper? = null
    private val backgroundMusicManager = BackgroundMusicManager.getInstance()

    /**
     * Cleanup runs inside one try so that super.onDestroy() in finally always runs, even if a
     * release step throws.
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

            // The player is torn down only when the field is set.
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
            // Drops the reference so the dismissed dialog is not held by the activity.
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
        // User info is requested again every time the activity returns to the foreground, not only
        // on first start.
        requestUserInfo()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String?>,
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
     * Every setting is applied on each call, in both directions, so calling this again after a
     * change keeps the UI and audio in line with the stored settings.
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
        // A true value selects link_mic_on and a false value selects link_mic_off.
        val isMuted = CacheManager.roomSettings.linkMicVoiceEnabled
        mBinding.ivVoice.resetImageResource(if (isMuted) R.drawable.link_mic_on else R.drawable.link_mic_off)
    }

    /**
     * 开始循环播放背景音乐
     */
    internal fun startBackgroundMusic() {
        // Errors are logged and swallowed, so applyRoomSettings() carries on with the other
        // settings if music fails to start.
        try {
            Log.d("DeviceControlActivity", "当前播放状态: ${backgroundMusicManager.getPlaybackInfo()}")
            // 背景音乐播放监听器
            backgroundMusicManager.setOnPlaybackListener(object : BackgroundMusicManager.OnPlaybackListener {
                override fun onPlaybackStarted(resId: Int) {
                    Log.d("DeviceControlActivity", "背景音乐开始播放: $resId")
                }

                override fun onPlaybackStopped() {
                    Log.d("DeviceControlActivity", "背景音乐停止播放")
                }

                override fun onPlaybackPaused() {
                    Log.d("DeviceControlActivity", "背景音乐暂停")
                }

                override fun onPlaybackResumed() {
                    Log.d("DeviceControlActivity", "背景音乐恢复播放")
                }

                override fun onPlaybackError(error: String) {
                    Log.e("DeviceControlActivity", "背景音乐播放错误: $error")
                }
            })
            backgroundMusicManager.setPlayMode(BackgroundMusicManager.PlayMode.LOOP)
            backgroundMusicManager.setVolume(0.6f)
            // A false return is only logged. No retry or exception follows.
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

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        /**
         * Only ACTION_DOWN is checked. Move and up events pass straight through.
         */
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            // 检查是否点击了弹窗外部
            if (mBinding.allRoomParkingActivityView.visibility == View.VISIBLE) {
                val handled = mBinding.allRoomParkingActivityView.dispatchOutsideTouch(ev.rawX, ev.rawY)
                // When the parking view consumes the touch, the event stops here. Views below do
                // not get it and the keyboard stays open.
                if (handled) {
                    return true
                }
            }
            val currentFocus = currentFocus
            if (currentFocus is EditText) {
                val outRect = Rect()
                currentFocus.getGlobalVisibleRect(outRect)
                // The keyboard is hidden only for a touch outside the focused field's visible
                // rectangle. The event still reaches super, so the tapped view also receives it.
                if (!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                    KeyboardUtil.hideKeyboardAndClearFocus(this, mBinding.chatInput)
                    Log.d("DeviceControlActivity", "dispatchTouchEvent: 点击键盘外，已隐藏键盘")
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * 从其他Activity启动本Activity的方法
     */
    companion object {
        fun launch(context: Context, roomId: String) {
            val intent = Intent(context, RoomActivity::class.java)
            // The room id travels under the "room_id" extra key.
            intent.putExtra("room_id", roomId)
            context.startActivity(intent)
        }
    }

    internal fun switchJoystickPosition(isLeftJoystick: Boolean) { // 使用JoystickLayoutManager切换位置
        joystickLayoutManager.switchPosition(isLeftJoystick)
    }

    /**
     * 发送WebSocket消息给服务器
     */
    internal fun sendCmd(cmd: Int) {
        // Codes that are not listed are silently ignored. A null room id is sent as an empty
        // string.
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


}
