/*
 * Adapts the excavator layout's generated binding to RoomBinding, giving the same shared-view
 * surface as the device-control variant. Instances are created by
 * ActivityExcavatorRoomBinding.toRoomBinding, and every property simply forwards to the wrapped
 * binding. It keeps no fields of its own beyond that binding.
 */
package com.welrovia.wawaji.feature.room

import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.garlator.lib_base.widgets.JoystickView
import com.welrovia.wawaji.databinding.ActivityExcavatorRoomBinding
import com.welrovia.wawaji.feature.room.ui.widget.AudioSpectrumView
import com.welrovia.wawaji.feature.room.ui.widget.VoiceRippleView

/**
 * 挖机版变体 view holder：取 [ActivityExcavatorRoomBinding] 中共享元素。
 */
internal class ExcavatorRoomBinding(private val binding: ActivityExcavatorRoomBinding) : RoomBinding {
    /**
     * The getters read the binding on every access instead of caching views. The ids must match
     * the device-control layout's shared ids, or this class stops compiling.
     */
    override val ivVoice: ImageView get() = binding.ivVoice
    override val ivVoiceRipple: VoiceRippleView get() = binding.ivVoiceRipple
    override val audioSpectrum: AudioSpectrumView get() = binding.audioSpectrum
    override val ivVoiceDot: View get() = binding.ivVoiceDot
    override val tvVoiceStatus: TextView get() = binding.tvVoiceStatus
    override val chatRecyclerView: RecyclerView get() = binding.chatRecyclerView
    override val chatToggle: ImageView get() = binding.chatToggle
    override val chatInput: EditText get() = binding.chatInput
    override val sendMsgBtn: TextView get() = binding.sendMsgBtn
    override val chatContainer: FrameLayout get() = binding.chatContainer
    override val smallInputRoot: LinearLayout get() = binding.smallInputRoot
    override val constraintLayout: ConstraintLayout get() = binding.constraintLayout
    override val flLeft: FrameLayout get() = binding.flLeft
    override val flRight: FrameLayout get() = binding.flRight
    override val payMoney: LinearLayout get() = binding.payMoney
    /**
     * JoystickView comes from the shared base library, so both variants must declare this exact
     * widget type in their layouts for the override to type-check.
     */
    override val joystickView: JoystickView get() = binding.joystickView
    override val ruleInfo: FrameLayout get() = binding.ruleInfo
}
