/*
 * Lists the views that every room layout variant must supply, so one set of room logic can work
 * with either generated binding. Each adapter fills it by forwarding every property to its own
 * binding. All members are read-only vals.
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
import com.welrovia.wawaji.feature.room.ui.widget.AudioSpectrumView
import com.welrovia.wawaji.feature.room.ui.widget.VoiceRippleView

/**
 * 房间布局跨变体的共享视图抽象：各变体 ViewBinding 经适配后统一以本接口暴露共享元素。
 */
interface RoomBinding {
    val ivVoice: ImageView
    val ivVoiceRipple: VoiceRippleView
    val audioSpectrum: AudioSpectrumView
    val ivVoiceDot: View
    val tvVoiceStatus: TextView
    val chatRecyclerView: RecyclerView
    val chatToggle: ImageView
    val chatInput: EditText
    val sendMsgBtn: TextView
    val chatContainer: FrameLayout
    val smallInputRoot: LinearLayout
    val constraintLayout: ConstraintLayout
    val flLeft: FrameLayout
    val flRight: FrameLayout
    val payMoney: LinearLayout
    val joystickView: JoystickView
    /**
     * The blockRuleInfoTouches extension acts on this view, and each variant must provide it as a
     * FrameLayout.
     */
    val ruleInfo: FrameLayout
}
