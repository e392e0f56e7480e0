/*
 * Shows a bottom sheet that edits the room's sound and control settings and saves each change at
 * once. When the view is created, the sheet reads the saved RoomSettings from CacheManager and
 * mirrors them into the switches and radio groups. Only after that does it attach the click and
 * check listeners. Every change replaces currentSettings with a copy that differs in one field,
 * writes the whole object back through CacheManager, and then tells the optional listener passed
 * to show(). The public setters take the same save path but need the view to exist.
 */
package com.welrovia.wawaji.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.garlator.lib_base.data.local.CacheManager
import com.garlator.lib_base.data.local.bean.RoomSettings
import com.garlator.wanandroid.R
import com.garlator.wanandroid.databinding.BottomSheetRoomSettingBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class RoomSettingBottomSheet : BottomSheetDialogFragment() {

    /**
     * Each callback fires only after the new value has been saved, and it receives that new value.
     */
    interface OnSettingChangeListener {
        fun onBackgroundMusicChanged(enabled: Boolean)
        fun onGameSoundChanged(enabled: Boolean)
        fun onAnchorVoiceChanged(enabled: Boolean)
        fun onJoystickModeChanged(isJoystickMode: Boolean)
        fun onJoystickPositionChanged(isLeftJoystick: Boolean)
    }

    /**
     * Holds the binding only between onCreateView and onDestroyView; outside that span the binding
     * getter throws a NullPointerException, so every method that touches views, the public setters
     * included, must run while the view exists.
     */
    private var _binding: BottomSheetRoomSettingBinding? = null
    private val binding get() = _binding!!

    private var settingChangeListener: OnSettingChangeListener? = null
    /**
     * Working copy of the saved settings; each change builds a new value with copy, so untouched
     * fields keep what was loaded.
     */
    private var currentSettings: RoomSettings = RoomSettings()

    companion object {
        // The context must be a FragmentActivity or the cast throws ClassCastException; with a
        // null listener, changes are still saved but nobody is told.
        fun show(context: Context, listener: OnSettingChangeListener? = null) {
            val sheet = RoomSettingBottomSheet()
            // The listener lives only in this instance; a sheet restored by the fragment manager
            // starts with none, so it closes in onCreate.
            sheet.settingChangeListener = listener
            val activity = context as FragmentActivity
            sheet.show(activity.supportFragmentManager, "RoomSettingBottomSheet")
        }

        // 获取当前保存的设置
        fun getCurrentSettings(): RoomSettings {
            // Reads straight from the cache rather than from an open sheet, so it sees each change
            // as soon as a control has saved it.
            return CacheManager.getRoomSettings()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
        // Rebuilt after the activity was recreated, the sheet has lost what show() set (its
        // listener above all), so it closes instead of running without it.
        if (savedInstanceState != null) dismiss()
    }

    override fun onStart() {
        super.onStart()
        // Done in onStart because the dialog's sheet view exists only once the dialog is shown;
        // the sheet gets a fixed height and opens expanded, and isSkipCollapsed makes a downward
        // drag hide it instead of stopping at a collapsed peek.
        dialog?.let {
            val bottomSheet = it.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            bottomSheet?.let { sheet ->
                val behavior = BottomSheetBehavior.from(sheet)
                val height = resources.getDimensionPixelSize(R.dimen.bottom_sheet_height_525)
                sheet.layoutParams.height = height
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                behavior.isSkipCollapsed = true
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = BottomSheetRoomSettingBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: initViews checks the saved radio buttons before setupListeners attaches
        // the group listeners, so restoring the state neither saves again nor calls the listener.
        loadSettings()
        initViews()
        setupListeners()
    }

    private fun loadSettings() {
        currentSettings = CacheManager.getRoomSettings()
    }

    private fun saveSettings() {
        CacheManager.saveRoomSettings(currentSettings)
    }

    /**
     * Checking one radio button unchecks its sibling in the same RadioGroup, so setting only the
     * matching button is enough.
     */
    private fun initViews() {
        // 初始化开关状态
        binding.switchBgMusic.isSelected = currentSettings.backgroundMusicEnabled
        binding.switchGameSound.isSelected = currentSettings.gameSoundEnabled
        binding.switchAnchorVoice.isSelected = currentSettings.anchorVoiceEnabled

        // 初始化操作方式
        if (currentSettings.isJoystickMode) {
            binding.rbJoystickMode.isChecked = true
        } else {
            binding.rbFourKeyMode.isChecked = true
        }

        // 初始化摇杆位置
        if (currentSettings.isLeftJoystick) {
            binding.rbLeftJoystick.isChecked = true
        } else {
            binding.rbRightJoystick.isChecked = true
        }

        // 更新开关状态文字
        updateSwitchStatus(binding.switchBgMusic, binding.tvBgMusicStatus)
        updateSwitchStatus(binding.switchGameSound, binding.tvGameSoundStatus)
        updateSwitchStatus(binding.switchAnchorVoice, binding.tvAnchorVoiceStatus)
    }

    private fun setupListeners() {
        // 关闭按钮
        binding.btnClose.setOnClickListener {
            dismiss()
        }

        // 背景音乐开关
        binding.switchBgMusic.setOnClickListener {
            // The switch is an ImageView whose selected state is the on/off value; it is toggled
            // first and that state is copied into the settings, so the view and the saved value
            // agree. Example: off, then a tap makes it selected, backgroundMusicEnabled true is
            // saved, and the listener gets true.
            binding.switchBgMusic.isSelected = !binding.switchBgMusic.isSelected
            currentSettings = currentSettings.copy(backgroundMusicEnabled = binding.switchBgMusic.isSelected)
            updateSwitchStatus(binding.switchBgMusic, binding.tvBgMusicStatus)
            saveSettings()
            settingChangeListener?.onBackgroundMusicChanged(binding.switchBgMusic.isSelected)
        }

        // 游戏音效开关
        binding.switchGameSound.setOnClickListener {
            binding.switchGameSound.isSelected = !binding.switchGameSound.isSelected
            currentSettings = currentSettings.copy(gameSoundEnabled = binding.switchGameSound.isSelected)
            updateSwitchStatus(binding.switchGameSound, binding.tvGameSoundStatus)
            saveSettings()
            settingChangeListener?.onGameSoundChanged(binding.switchGameSound.isSelected)
        }

        // 主播语音开关
        binding.switchAnchorVoice.setOnClickListener {
            binding.switchAnchorVoice.isSelected = !binding.switchAnchorVoice.isSelected
            currentSettings = currentSettings.copy(anchorVoiceEnabled = binding.switchAnchorVoice.isSelected)
            updateSwitchStatus(binding.switchAnchorVoice, binding.tvAnchorVoiceStatus)
            saveSettings()
            settingChangeListener?.onAnchorVoiceChanged(binding.switchAnchorVoice.isSelected)
        }

        // 操作方式切换
        binding.rgJoystickMode.setOnCheckedChangeListener { _, checkedId ->
            val isJoystickMode = checkedId == R.id.rbJoystickMode
            currentSettings = currentSettings.copy(isJoystickMode = isJoystickMode)
            saveSettings()
            settingChangeListener?.onJoystickModeChanged(isJoystickMode)
        }

        // 摇杆位置切换
        binding.rgJoystickPosition.setOnCheckedChangeListener { _, checkedId ->
            val isLeftJoystick = checkedId == R.id.rbLeftJoystick
            currentSettings = currentSettings.copy(isLeftJoystick = isLeftJoystick)
            saveSettings()
            settingChangeListener?.onJoystickPositionChanged(isLeftJoystick)
        }
    }

    private fun updateSwitchStatus(view: ImageView, statusText: TextView) {
        // A selected switch shows "开" in red, otherwise "关" in dark gray.
        statusText.text = if (view.isSelected) "开" else "关"
        statusText.setTextColor(
            if (view.isSelected) resources.getColor(R.color.red, null)
            else resources.getColor(android.R.color.darker_gray, null)
        )
    }

    /**
     * 设置背景音乐开关状态
     */
    fun setBackgroundMusic(enabled: Boolean) {
        // Unlike the tap handler, this updates the view and the saved value but never calls the
        // listener itself.
        binding.switchBgMusic.isSelected = enabled
        currentSettings = currentSettings.copy(backgroundMusicEnabled = enabled)
        updateSwitchStatus(binding.switchBgMusic, binding.tvBgMusicStatus)
        saveSettings()
    }

    /**
     * 设置游戏音效开关状态
     */
    fun setGameSound(enabled: Boolean) {
        binding.switchGameSound.isSelected = enabled
        currentSettings = currentSettings.copy(gameSoundEnabled = enabled)
        updateSwitchStatus(binding.switchGameSound, binding.tvGameSoundStatus)
        saveSettings()
    }

    /**
     * 设置主播语音开关状态
     */
    fun setAnchorVoice(enabled: Boolean) {
        binding.switchAnchorVoice.isSelected = enabled
        currentSettings = currentSettings.copy(anchorVoiceEnabled = enabled)
        updateSwitchStatus(binding.switchAnchorVoice, binding.tvAnchorVoiceStatus)
        saveSettings()
    }

    /**
     * 设置操作方式
     */
    fun setJoystickMode(isJoystickMode: Boolean) {
        // If the checked button changes, checking it here also fires the rgJoystickMode listener
        // from setupListeners, which saves and calls onJoystickModeChanged before this method
        // saves the same value again; if it was already checked, only this method's save runs.
        if (isJoystickMode) {
            binding.rbJoystickMode.isChecked = true
        } else {
            binding.rbFourKeyMode.isChecked = true
        }
        currentSettings = currentSettings.copy(isJoystickMode = isJoystickMode)
        saveSettings()
    }

    /**
     * 设置摇杆位置
     */
    fun setJoystickPosition(isLeftJoystick: Boolean) {
        // As with setJoystickMode, a change of checked button also runs the rgJoystickPosition
        // listener, so onJoystickPositionChanged is called in that case.
        if (isLeftJoystick) {
            binding.rbLeftJoystick.isChecked = true
        } else {
            binding.rbRightJoystick.isChecked = true
        }
        currentSettings = currentSettings.copy(isLeftJoystick = isLeftJoystick)
        saveSettings()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped after the views are destroyed so the fragment does not keep them; any later use
        // of binding throws.
        _binding = null
    }
}
