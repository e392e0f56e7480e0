/*
 * Provides a match control panel made of a grab button and a joystick. Each press and each
 * joystick direction change sends a match-room move message through AppWebSocketManager, tagged
 * with the stored matchId and level. Both are sent as empty strings until setMatchId and setLevel
 * are called. Input is ignored unless setGameState last received PLAYING. The remaining methods
 * update the network indicators and joystick mode, swap which side flLeft and flRight sit on, and
 * change the start button's image.
 */
package com.welrovia.wawaji.feature.pk.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.garlator.lib_base.utils.BackgroundMusicManager
import com.garlator.lib_base.utils.ButtonScaleUtil
import com.garlator.lib_base.widgets.JoystickDirection
import com.garlator.lib_base.widgets.JoystickMode
import com.welrovia.wawaji.R
import com.welrovia.wawaji.databinding.ViewOptionPanelBinding
import com.welrovia.wawaji.feature.pk.model.GameState
import com.welrovia.wawaji.feature.room.ui.dialog.RoomSettingBottomSheet
import com.welrovia.wawaji.platform.websocket.AppWebSocketManager
import com.welrovia.wawaji.shared.utils.VibrationUtil
import com.welrovia.wawaji.shared.utils.WebSocketMessageHelper

class OptionPanelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = ViewOptionPanelBinding.inflate(LayoutInflater.from(context), this, true)
    private val backgroundMusicManager = BackgroundMusicManager.getInstance()
    /**
     * currentState is null until setGameState is called, and null blocks both the grab button and
     * the joystick just as any non-PLAYING state does.
     */
    private var currentState: GameState? = null
    private var matchId:String?=null
    private var level:String?=null


    init {
        // 抓取按钮
        ButtonScaleUtil.addScaleStartEffect(binding.flRootStart) {
            if (currentState != GameState.PLAYING) return@addScaleStartEffect
            // Vibration happens on every accepted grab. The sound plays only when the room
            // settings enable game sound.
            VibrationUtil.heavyClick(context)
            if (RoomSettingBottomSheet.getCurrentSettings().gameSoundEnabled) {
                backgroundMusicManager.playSound(context, R.raw.room_xiazhua)
            }
            // The grab is sent as the "grub" command over the same match-room message as joystick
            // moves.
            AppWebSocketManager.send(
                WebSocketMessageHelper.buildMoveMatchRoomMessage("grub", matchId ?:"" , level?:"")
            )
        }

        // 摇杆方向回调
        binding.joystickView.setPkSkin()
        // The dx and dy values are ignored; only the direction value decides what is sent.
        binding.joystickView.onDirectionChange = onDirectionChange@{ dx, dy, direction, _ ->
            if (currentState != GameState.PLAYING) return@onDirectionChange
            // Joystick UP maps to "backward" and DOWN to "forward". Left, right and the diagonals
            // map to their own names.
            val moveCmd = when (direction) {
                JoystickDirection.UP -> { Log.d("Joystick", "方向: 上 cmd:531"); "backward" }
                JoystickDirection.DOWN -> { Log.d("Joystick", "方向: 下 cmd:530"); "forward" }
                JoystickDirection.LEFT -> { Log.d("Joystick", "方向: 左  cmd:528"); "left" }
                JoystickDirection.RIGHT -> { Log.d("Joystick", "方向: 右 cmd:529"); "right" }
                JoystickDirection.LEFT_UP -> { Log.d("Joystick", "方向: 左上 cmd:520"); "left-top" }
                JoystickDirection.RIGHT_UP -> { Log.d("Joystick", "方向: 右上 cmd:522"); "right-top" }
                JoystickDirection.LEFT_DOWN -> { Log.d("Joystick", "方向: 左下  cmd:521"); "left-bottom" }
                JoystickDirection.RIGHT_DOWN -> { Log.d("Joystick", "方向: 右下 cmd:523"); "right-bottom" }
                else -> null
            }
            // STOP sends "end". Any other direction that is not mapped sends nothing.
            if (moveCmd != null) {
                AppWebSocketManager.send(WebSocketMessageHelper.buildMoveMatchRoomMessage(moveCmd, matchId ?:"" , level?:""))
            } else if (direction == JoystickDirection.STOP) {
                AppWebSocketManager.send(WebSocketMessageHelper.buildMoveMatchRoomMessage("end", matchId ?:"" , level?:""))
            }
        }
    }

    fun setMatchId(matchId:String){
        this.matchId=matchId
    }

    fun setLevel(level:String){
        this.level=level
    }
    /**
     * 由外部驱动：传入当前游戏状态
     */
    fun setGameState(state: GameState) {
        // The state is only stored here. Both input handlers read it on every event.
        currentState = state
    }

    fun setRttText(text: CharSequence?) {
        binding.rtt.text = text
    }

    fun setNetQualityIcon(resId: Int) {
        binding.qualityIcon.setImageResource(resId)
    }

    /**
     * 切换摇杆模式
     * @param isJoystickMode true=模拟杆 false=四点式
     */
    fun setJoystickMode(isJoystickMode: Boolean) {
        // true selects ANALOG and false selects FOUR_BUTTON.
        val mode = if (isJoystickMode) JoystickMode.ANALOG else JoystickMode.FOUR_BUTTON
        binding.joystickView.switchMode(mode)
    }

    /**
     * 设置摇杆位置
     * @param isLeftJoystick true=左摇杆 false=右摇杆
     */
    fun setJoystickPosition(isLeftJoystick: Boolean) {
        // If the inflated root is not a ConstraintLayout, the call returns without changing
        // anything.
        val constraintLayout = binding.root as? ConstraintLayout ?: return
        val constraintSet = ConstraintSet()
        // Cloning keeps every existing constraint, so only the flLeft and flRight anchors below
        // change.
        constraintSet.clone(constraintLayout)
        val dp = resources.displayMetrics.density
        // This is 18dp rounded to the nearest pixel. For example, at density 2.75 it gives 49.5 +
        // 0.5 = 50px.
        val rightPadding = (18 * dp + 0.5f).toInt()
        if (isLeftJoystick) {
            // 摇杆在左，抓取按钮在右
            constraintSet.clear(binding.flLeft.id, ConstraintSet.END)
            constraintSet.connect(binding.flLeft.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            constraintSet.connect(binding.flLeft.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            // flLeft's margins are reset to 0 here, undoing the 18dp end margin that the else
            // branch sets.
            constraintSet.setMargin(binding.flLeft.id, ConstraintSet.END, 0)
            constraintSet.setMargin(binding.flLeft.id, ConstraintSet.START, 0)
            constraintSet.clear(binding.flRight.id, ConstraintSet.START)
            constraintSet.connect(binding.flRight.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            constraintSet.connect(binding.flRight.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        } else {
            // 默认：摇杆在右，抓取按钮在左
            constraintSet.clear(binding.flLeft.id, ConstraintSet.START)
            constraintSet.connect(binding.flLeft.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            constraintSet.connect(binding.flLeft.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            // Only flLeft gets the 18dp end margin. flRight keeps whatever margins it already has.
            constraintSet.setMargin(binding.flLeft.id, ConstraintSet.END, rightPadding)
            constraintSet.clear(binding.flRight.id, ConstraintSet.END)
            constraintSet.connect(binding.flRight.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            constraintSet.connect(binding.flRight.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        }
        // The edited constraints take effect on the layout only once applyTo runs.
        constraintSet.applyTo(constraintLayout)
    }

    /**
     * 显示准备状态按钮
     */
    fun setReadyBtn()
    {
        // The start button shows pk_btn_2 here and pk_btn_3 in showPlayReadyView.
        binding.start.setImageResource(R.drawable.pk_btn_2)
    }
    fun showPlayReadyView()
    {
        // This makes flLeft visible. Nothing in this class hides it again.
        binding.flLeft.visibility= VISIBLE
        binding.start.setImageResource(R.drawable.pk_btn_3)
    }

}
