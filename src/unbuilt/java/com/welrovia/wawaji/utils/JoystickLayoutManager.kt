/*
 * Mirrors the device control screen between a left-joystick layout and a right-joystick layout.
 * The public switchPosition picks a mode. Each mode rewrites the constraints of flLeft and flRight
 * in the root ConstraintLayout, then flips the gravity and side margins of payMoney, joystickView
 * and ruleInfo. Every affected value is set outright rather than adjusted, so the modes can be
 * applied repeatedly and in any order.
 */
package com.welrovia.wawaji.utils

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP

import com.garlator.lib_base.utils.DensityUtil
import com.garlator.wanandroid.databinding.ActivityDeviceControlBinding

class JoystickLayoutManager(
    private val context: Context,
    private val binding: ActivityDeviceControlBinding
) {

    /**
     * true keeps flLeft on the start edge; false calls the private no-argument overload, which
     * moves flLeft to the end edge and flRight to the start edge.
     */
    fun switchPosition(isLeftJoystick: Boolean) {
        if (isLeftJoystick) {
            restorePosition()
        } else {
            switchPosition()
        }
    }

    // 右边摇杆模式
    private fun switchPosition() {
        val constraintSet = ConstraintSet()
        // Cloning keeps every other constraint in the layout, so only the horizontal and top
        // anchors of the two containers change.
        constraintSet.clone(binding.constraintLayout)
        // The opposite horizontal anchor has to be cleared first; if it stayed, the view would be
        // held to both parent edges and would end up centred.
        constraintSet.clear(binding.flLeft.id, START)
        constraintSet.connect(binding.flLeft.id, END, ConstraintSet.PARENT_ID, END)
        constraintSet.connect(binding.flLeft.id, TOP, ConstraintSet.PARENT_ID, TOP)

        constraintSet.clear(binding.flRight.id, END)
        constraintSet.connect(binding.flRight.id, START, ConstraintSet.PARENT_ID, START)
        constraintSet.connect(binding.flRight.id, TOP, ConstraintSet.PARENT_ID, TOP)

        constraintSet.applyTo(binding.constraintLayout)


        // The cast needs payMoney to sit in a LinearLayout, and the casts below need joystickView
        // and ruleInfo to sit in FrameLayouts; any other parent throws ClassCastException.
        val startCountTime = binding.payMoney.layoutParams as LinearLayout.LayoutParams
        startCountTime.gravity = Gravity.START
        binding.payMoney.layoutParams = startCountTime

        val layoutParams = binding.joystickView.layoutParams as FrameLayout.LayoutParams
        // In this mode the 10 dp gap goes on the end side and the start margin is zeroed, so no
        // margin from the other mode remains.
        layoutParams.marginEnd = DensityUtil.dp2px(context, 10f)
        layoutParams.marginStart = 0
        // Assigning layoutParams back is what makes the view lay out again with the changed
        // values.
        binding.joystickView.layoutParams = layoutParams

        val layoutParams2 = binding.ruleInfo.layoutParams as FrameLayout.LayoutParams
        layoutParams2.gravity = Gravity.END
        binding.ruleInfo.layoutParams = layoutParams2

        val layoutParams3 = binding.ruleInfo.layoutParams as FrameLayout.LayoutParams
        layoutParams3.marginStart = 0
        layoutParams3.marginEnd = DensityUtil.dp2px(context, 17f)
        binding.ruleInfo.layoutParams = layoutParams3


    }

    // 左边摇杆模式
    private fun restorePosition() {

        val constraintSet = ConstraintSet()
        constraintSet.clone(binding.constraintLayout)
        constraintSet.clear(binding.flLeft.id, END)
        constraintSet.connect(binding.flLeft.id, START, ConstraintSet.PARENT_ID, START)
        constraintSet.connect(binding.flLeft.id, TOP, ConstraintSet.PARENT_ID, TOP)

        constraintSet.clear(binding.flRight.id, START)
        constraintSet.connect(binding.flRight.id, END, ConstraintSet.PARENT_ID, END)
        constraintSet.connect(binding.flRight.id, TOP, ConstraintSet.PARENT_ID, TOP)

        constraintSet.applyTo(binding.constraintLayout)

        val startCountTime = binding.payMoney.layoutParams as LinearLayout.LayoutParams
        startCountTime.gravity = Gravity.END
        binding.payMoney.layoutParams = startCountTime

        val layoutParams = binding.joystickView.layoutParams as FrameLayout.LayoutParams
        layoutParams.marginStart = DensityUtil.dp2px(context, 10f)
        layoutParams.marginEnd = 0
        binding.joystickView.layoutParams = layoutParams

        val layoutParams2 = binding.ruleInfo.layoutParams as FrameLayout.LayoutParams
        layoutParams2.gravity = Gravity.START
        binding.ruleInfo.layoutParams = layoutParams2

        val layoutParams3 = binding.ruleInfo.layoutParams as FrameLayout.LayoutParams
        layoutParams3.marginStart = DensityUtil.dp2px(context, 17f)
        layoutParams3.marginEnd = 0
        binding.ruleInfo.layoutParams = layoutParams3



    }
}
