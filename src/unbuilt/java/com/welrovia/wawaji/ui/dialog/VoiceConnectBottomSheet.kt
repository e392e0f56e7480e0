/*
 * Shows a bottom sheet with a single voice switch and reports each tap to an optional listener.
 * show() creates the sheet, seeds isVoiceEnabled and the listener, and attaches it to the
 * activity's fragment manager. The fragment lifecycle then inflates the binding, and initViews
 * draws the switch and status label before setupListeners wires the clicks. isVoiceEnabled and
 * switchVoice.isSelected are kept equal, and updateVoiceSwitchStatus redraws the label from
 * isVoiceEnabled after every change. onStart gives the sheet a fixed height and opens it fully
 * expanded.
 */
package com.welrovia.wawaji.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.garlator.wanandroid.R
import com.garlator.wanandroid.databinding.BottomSheetVoiceConnectBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * 语音连麦底部弹窗
 * 
 * 功能特点:
 * - 显示声音开关状态
 * - 支持声音开关控制
 */
class VoiceConnectBottomSheet : BottomSheetDialogFragment() {
    
    /**
     * Holds the view binding only between onCreateView and onDestroyView; it is null outside that
     * window.
     */
    private var _binding: BottomSheetVoiceConnectBinding? = null
    /**
     * Throws if read while _binding is null, so the click handlers and updateVoiceStatus rely on
     * the view existing.
     */
    private val binding get() = _binding!!
    
    // 语音开关状态
    private var isVoiceEnabled: Boolean = false
    
    // 回调接口
    private var voiceActionListener: OnVoiceActionListener? = null
    
    /**
     * Receives the new state after each tap on the switch, not when updateVoiceStatus is called.
     */
    interface OnVoiceActionListener {
        fun onVoiceToggle(enabled: Boolean)
    }
    
    companion object {
        /**
         * 创建并显示语音连麦弹窗实例
         * @param context Context对象
         * @param isVoiceEnabled 当前语音状态
         * @param listener 底部弹窗事件监听器
         */
        fun show(
            context: Context, 
            isVoiceEnabled: Boolean = false,
            listener: OnVoiceActionListener? = null
        ){
            // The values go straight into fields rather than into arguments, so they live only as
            // long as this instance.
            val bottomSheet = VoiceConnectBottomSheet().apply {
                this.isVoiceEnabled = isVoiceEnabled
                this.voiceActionListener = listener
            }
            
            // Casting context to FragmentActivity throws ClassCastException for any other kind of
            // context.
            bottomSheet.show((context as FragmentActivity).supportFragmentManager, "VoiceConnectBottomSheet")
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
        dialog?.let {
            // Material's internal sheet container is looked up here because the dialog's views
            // exist by onStart.
            val bottomSheet = it.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            bottomSheet?.let { sheet ->
                val behavior = BottomSheetBehavior.from(sheet)
                // A fixed height together with STATE_EXPANDED and skipCollapsed means the sheet
                // opens at full height, and dragging it down hides it instead of stopping at a
                // peek height.
                sheet.layoutParams.height = resources.getDimensionPixelSize(R.dimen.bottom_sheet_height_420)
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                behavior.skipCollapsed = true
            }
        }
    }
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = BottomSheetVoiceConnectBinding.inflate(inflater, container, false)
        return binding.root
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The state is drawn first so the label is correct before any click can change it.
        initViews()
        setupListeners()
    }
    
    private fun initViews() {
        // 设置中文文本
        setupChineseTexts()
        
        // 初始化语音开关状态
        binding.switchVoice.isSelected = isVoiceEnabled
        updateVoiceSwitchStatus()
    }
    
    /**
     * Depends on the layout's child order: child 0 must be a LinearLayout whose child 1 is a
     * TextView, and child 1 must be a TextView. The safe casts leave the text untouched instead of
     * crashing if that order changes.
     */
    private fun setupChineseTexts() {
        // 查找包含TextView的LinearLayout并设置文本
        val voiceSelfContainer = binding.voiceSelfContainer
        
        // 第一个LinearLayout包含主标题
        val firstLayout = voiceSelfContainer.getChildAt(0) as? LinearLayout
        firstLayout?.let { layout ->
            (layout.getChildAt(1) as? TextView)?.text = "开启声音"
        }
        
        // 第二个View包含提示文本
        (voiceSelfContainer.getChildAt(1) as? TextView)?.text = "💡 开启声音后，其他玩家可以听到你的声音"
    }
    
    private fun setupListeners() {
        // 关闭按钮
        binding.btnClose.setOnClickListener {
            dismiss()
        }
        
        // 语音开关
        binding.switchVoice.setOnClickListener {
            // For example, if selected is false it becomes true, isVoiceEnabled becomes true, the
            // label shows "开" in red, and the listener receives true.
            binding.switchVoice.isSelected = !binding.switchVoice.isSelected
            isVoiceEnabled = binding.switchVoice.isSelected
            
            updateVoiceSwitchStatus()

            // 通知监听器
            voiceActionListener?.onVoiceToggle(isVoiceEnabled)
        }
    }
    
    private fun updateVoiceSwitchStatus() {
        binding.tvVoiceStatus.text = if (isVoiceEnabled) "开" else "关"
        binding.tvVoiceStatus.setTextColor(
            if (isVoiceEnabled) {
                resources.getColor(R.color.red, null)
            } else {
                resources.getColor(android.R.color.darker_gray, null)
            }
        )
    }
    
    /**
     * 更新语音状态显示
     */
    fun updateVoiceStatus(enabled: Boolean) {
        // Does not notify the listener; it only syncs the view with a state that changed
        // elsewhere.
        isVoiceEnabled = enabled
        binding.switchVoice.isSelected = enabled
        updateVoiceSwitchStatus()
    }
    
    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding stops the fragment, which can outlive its view, from keeping the
        // destroyed views alive.
        _binding = null
    }
}
