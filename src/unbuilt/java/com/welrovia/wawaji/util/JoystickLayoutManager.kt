/*
 * Mirrors the device-control screen between a left-handed and a right-handed layout. One entry
 * point picks a direction; each direction re-anchors the two side containers through a cloned
 * ConstraintSet, then adjusts gravity and margins on the pay label, the joystick and the rule
 * button. The two private methods are exact mirrors of each other, so any change to one needs the
 * matching change in the other.
 */
package com.welrovia.wawaji.util

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintSet

import com.garlator.lib_base.utils.DensityUtil
import com.garlator.wanandroid.databinding.ActivityDeviceControlBinding

/**
 * Holds the screen's binding and acts on it directly, so it must only be used while those views
 * exist, on the main thread.
 */
class JoystickLayoutManager(private val context: Context, private val binding: ActivityDeviceControlBinding) {

    /**
     * True restores the default layout with flLeft at the start edge; false swaps the two
     * containers.
     */
    fun switchPosition(isLeftJoystick: Boolean) {
        if (isLeftJoystick) {
            restorePosition()
        } else {
            switchPosition()
        }
    }

    private fun switchPosition() {
        val constraintSet = ConstraintSet().apply {
            // Cloning copies the current constraints, so only the anchors touched below change.
            clone(binding.constraintLayout)
            // 左边控件的水平方向锚点从 parent 的 start（左侧）改为parent的 end（右侧）
            clear(binding.flLeft.id, ConstraintSet.START) // 清除原有左侧对齐约束
            connect(binding.flLeft.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END) // 设置为与 parent 的 end（右侧）对齐

            connect(binding.flLeft.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)

            // 重置右边控件位置 (end -> parent.start)
            clear(binding.flRight.id, ConstraintSet.END)
            connect(binding.flRight.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            connect(binding.flRight.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        }
        // Applying the set re-lays out the constraint layout with the swapped anchors.
        constraintSet.applyTo(binding.constraintLayout)

        // payMoney
        (binding.payMoney.layoutParams as LinearLayout.LayoutParams).apply { gravity = Gravity.START }.also {
            binding.payMoney.layoutParams = it
        }

        // joystickView
        (binding.joystickView.layoutParams as FrameLayout.LayoutParams).apply { marginEnd = DensityUtil.dp2px(context, 10f) }
            .also {
                // Zeroing the opposite margin keeps the 10 dp from the other mode from lingering
                // after a switch.
                it.marginStart = 0
                binding.joystickView.layoutParams = it
            }

        // 规则按钮
        (binding.ruleInfo.layoutParams as FrameLayout.LayoutParams).apply { gravity = Gravity.END }.also { binding.ruleInfo.layoutParams = it }
        (binding.ruleInfo.layoutParams as FrameLayout.LayoutParams).apply { marginEnd = DensityUtil.dp2px(context, 17f) }
            .also {
                // The start margin left over from the restored layout is removed here.
                it.marginStart = 0
                binding.ruleInfo.layoutParams = it
            }
    }

    private fun restorePosition() {
        val constraintSet = ConstraintSet().apply {
            // Cloned again from the live layout, so this works after any number of earlier
            // switches.
            clone(binding.constraintLayout)
            // 重置左边控件位置
            clear(binding.flLeft.id, ConstraintSet.END)
            connect(binding.flLeft.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)  // parent.start -> parent.start
            connect(binding.flLeft.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)    // parent.top -> parent.top
            // 重置右边控件位置
            clear(binding.flRight.id, ConstraintSet.START)
            connect(binding.flRight.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)

            connect(binding.flRight.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        }
        // After applyTo the containers are back on their original sides.
        constraintSet.applyTo(binding.constraintLayout)

        // payMoney
        (binding.payMoney.layoutParams as LinearLayout.LayoutParams).apply { gravity = Gravity.END }.also {
            binding.payMoney.layoutParams = it
        }

        // joystickView
        (binding.joystickView.layoutParams as FrameLayout.LayoutParams).apply { marginStart = DensityUtil.dp2px(context, 10f) }
            .also {
                // Clears the end margin that the mirrored layout gave the joystick.
                it.marginEnd = 0
                binding.joystickView.layoutParams = it
            }

        // 规则按钮
        (binding.ruleInfo.layoutParams as FrameLayout.LayoutParams).apply { gravity = Gravity.START }.also { binding.ruleInfo.layoutParams = it }
        (binding.ruleInfo.layoutParams as FrameLayout.LayoutParams).apply { marginStart = DensityUtil.dp2px(context, 17f) }
            .also {
                // Clears the end margin from the mirrored layout, leaving only the 17 dp start
                // margin.
                it.marginEnd = 0
                binding.ruleInfo.layoutParams = it
            }
    }
}
