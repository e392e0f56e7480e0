/*
 * Defines what a PK waiting panel must provide. It is a FrameLayout that takes role, machine
 * status, player number, countdown seconds and reward, ready and game-type values through setters,
 * and shows or hides itself. It reports the ready tap and the chosen layout-setting value back
 * through two callback properties that the host assigns.
 */
package com.welrovia.wawaji.feature.pk.ui.widget.waiting

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.welrovia.wawaji.feature.pk.model.GameRole

abstract class BasePkWaitingPanelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,

    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /** 准备点击回调 */
    abstract var onReadyClick: (() -> Unit)?

    /** 布局设置确认回调 */
    abstract var onLayoutConfirmClick: ((setNumber: String) -> Unit)?

    /** 绑定核心状态（角色 + 是否上机） */
    abstract fun bindState(role: GameRole, onMachine: Boolean)

    /** 同步玩家编号 */
    abstract fun setPlayerNo(playerNo: String?)

    /** 同步倒计时（驱动UI变化） */
    abstract fun updateCountdown(sec: Int)

    /** 显示面板 */
    abstract fun showPanel()

    /** 隐藏面板 */
    abstract fun hidePanel()

    /** 初始化布局设置数据 */
    abstract fun setLayoutData(number: Int,selectedNumber:Int,targetPlayerNo:Int)

    /** 展示浮窗设置弹幕 */
    abstract fun showLayoutSetting()

    /**
     * Subclasses receive the reward-set flag here, and each one decides what it affects.
     */
    abstract fun setHadSetReward(hadSetReward:Boolean)

    /** 控制准备按钮启用/禁用 */
    abstract fun setReadyButtonEnabled(enabled: Boolean)

    abstract fun setPlayerReady(playerReady: Boolean)

    abstract fun setGameType(type: Int)


}
