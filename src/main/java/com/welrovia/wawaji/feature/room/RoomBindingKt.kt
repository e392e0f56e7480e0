/*
 * Wraps each variant's generated binding in its adapter and adds a touch-blocking helper. JvmName
 * puts these functions on the RoomBindingKt class for Java callers.
 */
@file:JvmName("RoomBindingKt")

package com.welrovia.wawaji.feature.room

import com.welrovia.wawaji.databinding.ActivityDeviceControlBinding
import com.welrovia.wawaji.databinding.ActivityExcavatorRoomBinding

/**
 * 把变体的 ViewBinding 适配为 [RoomBinding]。
 */
fun ActivityDeviceControlBinding.toRoomBinding(): RoomBinding = DeviceControlRoomBinding(this)

fun ActivityExcavatorRoomBinding.toRoomBinding(): RoomBinding = ExcavatorRoomBinding(this)

/**
 * 让 [RoomBinding.ruleInfo] 消费所有触摸事件，避免点击穿透到下层控件。
 */
fun RoomBinding.blockRuleInfoTouches() {
    ruleInfo.isClickable = true
    // Returning true consumes every event, ACTION_DOWN included, so views beneath never receive
    // the gesture.
    ruleInfo.setOnTouchListener { _, _ -> true }
}
