/*
 * Moves the room screen's controls between two mirror-image arrangements. switchPosition picks one
 * of two private methods, and each works in the same order: it clones the current constraints of
 * binding.constraintLayout, re-anchors flLeft and flRight to opposite parent edges and applies
 * them, then flips the gravity and margins of payMoney, joystickView and ruleInfo. The manager
 * keeps no state of its own, so every call only rewrites layout params, and calling the same mode
 * twice leaves the same layout.
 */
package com.welrovia.wawaji.shared.utils

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintSet

import com.garlator.lib_base.utils.DensityUtil
import com.welrovia.wawaji.feature.room.RoomBinding

/**
 * 手柄布局管理器 - 支持左右手切换
 */
class JoystickLayoutManager(
    private val context: Context,
    private val binding: RoomBinding
) {
    /**
     * true takes restorePosition, which anchors flLeft to the parent start; false takes
     * mirrorPosition, which anchors flLeft to the parent end.
     */
    fun switchPosition(isLeftJoystick: Boolean) {
        if (isLeftJoystick) {
            // 左手模式：恢复原布局
            restorePosition()
        } else {
            // 右手模式：交换左右布局
            mirrorPosition()
        }
    }

    private fun mirrorPosition() {
        var set = ConstraintSet()
        // Cloning starts the set from the layout's current constraints, so applyTo changes only
        // the anchors edited below.
        set.clone(binding.constraintLayout)
        //清除原本的约束
        set.clear(binding.flLeft.id, ConstraintSet.START)
        //重新定义约束
        set.connect(binding.flLeft.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        // With START cleared, flLeft is held horizontally by END alone; keeping both horizontal
        // parent anchors would centre it between the edges instead.
        set.connect(binding.flLeft.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        //清除原本的约束
        set.clear(binding.flRight.id, ConstraintSet.END)
        //重新定义约束
        set.connect(binding.flRight.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        set.connect(binding.flRight.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        //规则
        set.applyTo(binding.constraintLayout)

        // payMoney must sit in a LinearLayout and joystickView and ruleInfo in FrameLayouts, or
        // these casts throw ClassCastException; assigning layoutParams back makes the view lay out
        // again.
        val payLayoutParams = binding.payMoney.layoutParams as LinearLayout.LayoutParams
        payLayoutParams.gravity = Gravity.START
        binding.payMoney.layoutParams = payLayoutParams

        var marginLayoutParams = binding.joystickView.layoutParams as FrameLayout.LayoutParams
        // The 10dp margin moves to the end side and the start side is zeroed, so the two modes
        // never leave margins on both sides.
        marginLayoutParams.marginEnd = DensityUtil.dp2px(context, 10f)
        marginLayoutParams.marginStart = 0
        binding.joystickView.layoutParams = marginLayoutParams

        var flLayoutParams = binding.ruleInfo.layoutParams as FrameLayout.LayoutParams
        flLayoutParams.gravity = Gravity.END
        binding.ruleInfo.layoutParams = flLayoutParams

        // This reads back the same params object just assigned, so the two blocks together give
        // ruleInfo END gravity plus a 17dp end margin and no start margin.
        flLayoutParams = binding.ruleInfo.layoutParams as FrameLayout.LayoutParams
        flLayoutParams.marginStart = 0
        flLayoutParams.marginEnd = DensityUtil.dp2px(context, 17f)
        binding.ruleInfo.layoutParams = flLayoutParams
    }

    /**
     * Undoes mirrorPosition edge for edge: flLeft back to START, flRight back to END, payMoney
     * gravity END, and the 10dp and 17dp margins back on the start side.
     */
    private fun restorePosition() {
        var set = ConstraintSet()
        set.clone(binding.constraintLayout)
        //清除原本的约束
        set.clear(binding.flLeft.id, ConstraintSet.END)
        //重新定义约束
        set.connect(binding.flLeft.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        set.connect(binding.flLeft.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        //清除原本的约束
        set.clear(binding.flRight.id, ConstraintSet.START)
        //重新定义约束
        set.connect(binding.flRight.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        set.connect(binding.flRight.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        //规则
        set.applyTo(binding.constraintLayout)

        val payLayoutParams = binding.payMoney.layoutParams as LinearLayout.LayoutParams
        payLayoutParams.gravity = Gravity.END
        binding.payMoney.layoutParams = payLayoutParams

        var marginLayoutParams = binding.joystickView.layoutParams as FrameLayout.LayoutParams
        marginLayoutParams.marginStart = DensityUtil.dp2px(context, 10f)
        marginLayoutParams.marginEnd = 0
        binding.joystickView.layoutParams = marginLayoutParams

        var flLayoutParams = binding.ruleInfo.layoutParams as FrameLayout.LayoutParams
        flLayoutParams.gravity = Gravity.START
        binding.ruleInfo.layoutParams = flLayoutParams

        flLayoutParams = binding.ruleInfo.layoutParams as FrameLayout.LayoutParams
        flLayoutParams.marginStart = DensityUtil.dp2px(context, 17f)
        flLayoutParams.marginEnd = 0
        binding.ruleInfo.layoutParams = flLayoutParams
    }
}
