/*
 * Shows a bottom sheet where the player turns room sounds on or off and picks a joystick mode and
 * side. Each change is saved through CacheManager and reported to an optional listener. show()
 * sets the listener and room type before the sheet is added. onViewCreated then loads the saved
 * settings into currentSettings, fills the controls from them and only afterwards attaches the
 * listeners. Each user change replaces currentSettings with a copy, saves the whole object and
 * then calls the matching listener method. The public setters change the same state without going
 * through the click handlers.
 */
package com.welrovia.wawaji.feature.room.ui.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentActivity
import com.garlator.lib_base.data.local.CacheManager
import com.garlator.lib_base.data.local.bean.RoomSettings
import com.garlator.lib_base.utils.ToastUtil
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.welrovia.wawaji.R
import com.welrovia.wawaji.databinding.BottomSheetRoomSettingBinding
import com.welrovia.wawaji.feature.room.RoomActivityContract
import com.welrovia.wawaji.shared.data.bean.RoomType

class RoomSettingBottomSheet : BottomSheetDialogFragment() {

    private var _binding: BottomSheetRoomSettingBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; outside that window the !! throws, so the
     * public setters must not be called before the view exists or after it is destroyed.
     */
    private val binding get() = _binding!!
    override fun getTheme(): Int = R.style.PaymentBottomSheetDialogTheme

    private var settingChangeListener: OnSettingChangeListener? = null
    /**
     * In-memory copy of the saved settings; it is replaced, never mutated, and the whole object is
     * written back on every save.
     */
    private var currentSettings = RoomSettings()
    /**
     * Compared with RoomType.EXCAVATOR.code in initViews; the default 0 leaves every row visible
     * unless that code happens to be 0.
     */
    private var roomType: Int = 0 // 房间类型

    interface OnSettingChangeListener {
        fun onBackgroundMusicChanged(enabled: Boolean)
        fun onGameSoundChanged(enabled: Boolean)
        fun onLinkMicVoiceChanged(enabled: Boolean)
        fun onJoystickModeChanged(isJoystickMode: Boolean)
        fun onJoystickPositionChanged(isLeftJoystick: Boolean)
    }

    companion object {
        /**
         * Listener and room type are assigned as plain fields on the new instance rather than put
         * in arguments, so they exist only for this instance. The cast throws ClassCastException
         * if the context is not a FragmentActivity.
         */
        fun show(
            context: Context,
            listener: OnSettingChangeListener? = null,
            roomType: Int = 0 // 房间类型参数
        ) {
            val bottomSheet = RoomSettingBottomSheet()
            bottomSheet.settingChangeListener = listener
            bottomSheet.roomType = roomType // 设置房间类型
            bottomSheet.show(
                (context as FragmentActivity).supportFragmentManager,
                "RoomSettingBottomSheet"
            )
        }

        // 获取当前设置的便捷方法
        fun getCurrentSettings(): RoomSettings {
            // Reads the cache directly, not an open sheet's currentSettings; since every change is
            // saved at once, the two only differ while a save is in progress.
            return CacheManager.getRoomSettings()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt after the activity was recreated, the sheet has lost the listener and room type
        // set in show(), so it closes instead of running without them.
        if (savedInstanceState != null) dismiss()
    }

    override fun onStart() {
        super.onStart()
        dialog?.let { dialog ->
            dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)?.let { sheet ->
                BottomSheetBehavior.from(sheet).apply {
                    // A transparent container lets the inflated layout's own background and shape
                    // show instead of the default sheet surface.
                    sheet.background =
                        ColorDrawable(Color.TRANSPARENT)
                    // 🔥 去除可能存在的阴影效果
                    sheet.elevation = 0f
                    sheet.translationZ = 0f
                    // Fixes the sheet to a set height rather than wrapping its content.
                    sheet.layoutParams.height =
                        resources.getDimensionPixelSize(R.dimen.bottom_sheet_height_525)
                    state = BottomSheetBehavior.STATE_EXPANDED
                    // With the collapsed state skipped, dragging down from expanded hides the
                    // sheet in one step.
                    skipCollapsed = true
                }
            }
        }
        // The inset listener is installed in onViewCreated, before the dialog window is attached.
        // Asking for insets again here makes it run once the window can supply real navigation and
        // gesture values.
        ViewCompat.requestApplyInsets(binding.root)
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

        // 设置底部边距
        applyBottomInset()

        // 首先加载设置，然后配置UI
        loadSettings()
        // Must run after loadSettings, because it reads currentSettings to set the controls.
        initViews()
        // Attached last, so the radio buttons checked in initViews do not fire the listeners, save
        // or notify during setup.
        setupListeners()
    }

    private fun applyBottomInset() {
        // Captured once so that repeated inset dispatches do not stack. Example: base 16px,
        // navigation bar 48px and gesture area 60px give 16 + 60 = 76px every time, not a growing
        // sum.
        val originalPadding = binding.root.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            val navInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            val gesInsets = insets.getInsets(WindowInsetsCompat.Type.systemGestures())
            val bottomInset = maxOf(navInsets.bottom, gesInsets.bottom)
            v.setPadding(
                v.paddingLeft,
                v.paddingTop,
                v.paddingRight,
                originalPadding + bottomInset
            )
            // Insets are returned unconsumed, so child views still receive them.
            insets
        }
    }

    // 加载保存的设置
    private fun loadSettings() {
        currentSettings = CacheManager.getRoomSettings()
    }

    // 保存设置
    private fun saveSettings() {
        CacheManager.saveRoomSettings(currentSettings)
    }

    private fun initViews() {
        // 根据房间类型设置特定视图的可见性
        if (roomType == RoomType.EXCAVATOR.code) {
            // The excavator room hides these rows, but their saved values are still loaded and
            // written back unchanged.
            binding.layoutGameSound.visibility = View.GONE
            binding.layoutJoystickMode.visibility = View.GONE
        }
        // 初始化开关状态
        binding.switchBgMusic.isSelected = currentSettings.backgroundMusicEnabled
        binding.switchGameSound.isSelected = currentSettings.gameSoundEnabled
        binding.switchLinkMicVoice.isSelected = currentSettings.linkMicVoiceEnabled

        // 初始化摇杆设置
        if (currentSettings.isJoystickMode) {
            binding.rbJoystickMode.isChecked = true
        } else {
            binding.rbFourKeyMode.isChecked = true
        }

        if (currentSettings.isLeftJoystick) {
            binding.rbLeftJoystick.isChecked = true
        } else {
            binding.rbRightJoystick.isChecked = true
        }

        // 初始化开关状态文本
        updateSwitchStatus(binding.switchBgMusic, binding.tvBgMusicStatus)
        updateSwitchStatus(binding.switchGameSound, binding.tvGameSoundStatus)
        updateSwitchStatus(binding.switchLinkMicVoice, binding.tvLinkMicVoiceStatus)
    }

    private fun setupListeners() {
        // 关闭按钮
        binding.btnClose.setOnClickListener {
            dismiss()
        }

        // 背景音乐开关
        binding.switchBgMusic.setOnClickListener {
            // Flip, copy, refresh the text, save, then notify, so the listener runs only after the
            // new value is stored.
            binding.switchBgMusic.isSelected = !binding.switchBgMusic.isSelected
            currentSettings = currentSettings.copy(backgroundMusicEnabled = binding.switchBgMusic.isSelected)
            updateSwitchStatus(binding.switchBgMusic, binding.tvBgMusicStatus)

            // 立即保存设置
            saveSettings()
            settingChangeListener?.onBackgroundMusicChanged(binding.switchBgMusic.isSelected)
        }

        // 游戏音效开关
        binding.switchGameSound.setOnClickListener {
            binding.switchGameSound.isSelected = !binding.switchGameSound.isSelected
            currentSettings = currentSettings.copy(gameSoundEnabled = binding.switchGameSound.isSelected)
            updateSwitchStatus(binding.switchGameSound, binding.tvGameSoundStatus)

            // 立即保存设置
            saveSettings()
            settingChangeListener?.onGameSoundChanged(binding.switchGameSound.isSelected)
        }

        // 连麦语音开关
        binding.switchLinkMicVoice.setOnClickListener {
            // 检查是否已上麦
            val activity = activity as? RoomActivityContract
            // A safe cast that yields null when the host activity does not implement
            // RoomActivityContract, so the toggle is then allowed.
            if (activity?.isOnMic() == true) {
                ToastUtil.showShortInCenter(
                    requireContext(),
                    "需要断开连麦，才能操作~"
                )
                // Returning before the flip leaves the switch, the stored value and the listener
                // all unchanged.
                return@setOnClickListener
            }

            binding.switchLinkMicVoice.isSelected = !binding.switchLinkMicVoice.isSelected
            currentSettings = currentSettings.copy(linkMicVoiceEnabled = binding.switchLinkMicVoice.isSelected)
            updateSwitchStatus(binding.switchLinkMicVoice, binding.tvLinkMicVoiceStatus)

            // 立即保存设置
            saveSettings()
            settingChangeListener?.onLinkMicVoiceChanged(binding.switchLinkMicVoice.isSelected)
        }

        // 摇杆模式选择
        binding.rgJoystickMode.setOnCheckedChangeListener { group, checkedId ->
            val isJoystickMode = checkedId == R.id.rbJoystickMode
            currentSettings = currentSettings.copy(isJoystickMode = isJoystickMode)

            saveSettings()
            settingChangeListener?.onJoystickModeChanged(isJoystickMode)
        }

        // 摇杆位置选择
        binding.rgJoystickPosition.setOnCheckedChangeListener { group, checkedId ->
            val isLeftJoystick = checkedId == R.id.rbLeftJoystick
            currentSettings = currentSettings.copy(isLeftJoystick = isLeftJoystick)

            saveSettings()
            settingChangeListener?.onJoystickPositionChanged(isLeftJoystick)
        }
    }

    private fun updateSwitchStatus(switchView: ImageView, statusText: TextView) {
        val isOn = switchView.isSelected
        // Shows "开" in red when selected and "关" in gray otherwise; it only reads isSelected, so
        // callers must set it first.
        statusText.text = if (isOn) "开" else "关"
        statusText.setTextColor(
            if (isOn) resources.getColor(R.color.red, null)
            else resources.getColor(android.R.color.darker_gray, null)
        )
    }

    // 设置开关状态的方法（提供给外部调用）
    fun setBackgroundMusic(enabled: Boolean) {
        // Unlike the click path, this setter saves but does not notify settingChangeListener.
        binding.switchBgMusic.isSelected = enabled
        currentSettings = currentSettings.copy(backgroundMusicEnabled = enabled)
        updateSwitchStatus(binding.switchBgMusic, binding.tvBgMusicStatus)

        // 同步保存到本地
        saveSettings()
    }

    fun setGameSound(enabled: Boolean) {
        binding.switchGameSound.isSelected = enabled
        currentSettings = currentSettings.copy(gameSoundEnabled = enabled)
        updateSwitchStatus(binding.switchGameSound, binding.tvGameSoundStatus)

        // 同步保存到本地
        saveSettings()
    }

    fun setLinkMicVoice(enabled: Boolean) {
        binding.switchLinkMicVoice.isSelected = enabled
        currentSettings = currentSettings.copy(linkMicVoiceEnabled = enabled)
        updateSwitchStatus(binding.switchLinkMicVoice, binding.tvLinkMicVoiceStatus)

        // 同步保存到本地
        saveSettings()
    }

    // 设置摇杆模式的方法
    fun setJoystickMode(isJoystickMode: Boolean) {
        // Checking a radio button here fires the group listener attached in setupListeners, which
        // already saves and notifies. The save below then writes the same value a second time.
        if (isJoystickMode) {
            binding.rbJoystickMode.isChecked = true
        } else {
            binding.rbFourKeyMode.isChecked = true
        }
        currentSettings = currentSettings.copy(isJoystickMode = isJoystickMode)

        // 同步保存到本地
        saveSettings()
    }

    // 设置摇杆位置的方法
    fun setJoystickPosition(isLeftJoystick: Boolean) {
        // As in setJoystickMode, the group listener also runs for this change and calls
        // onJoystickPositionChanged.
        if (isLeftJoystick) {
            binding.rbLeftJoystick.isChecked = true
        } else {
            binding.rbRightJoystick.isChecked = true
        }
        currentSettings = currentSettings.copy(isLeftJoystick = isLeftJoystick)

        // 同步保存到本地
        saveSettings()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding after the view is torn down stops the fragment from holding the old
        // view tree.
        _binding = null
    }
}
