/*
 * Shows a voice-chat sheet for a room's host and one co-speaker, and the viewer's role decides
 * which rows and controls appear and which microphone the toggle drives. show() builds an
 * instance, records it as currentInstance, and seeds the host and user mic states from the shared
 * micStatusMap before falling back to the passed defaults. The companion's update functions send
 * outside mic and speaking events to the sheet that is showing by matching user ids. Mic changes
 * are also written to micStatusMap so a later show() restores them. The toggle builds a stream id
 * from the room and user ids for the listener, and onDestroyView clears both the binding and
 * currentInstance.
 */
package com.welrovia.wawaji.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.ImageView

import androidx.fragment.app.FragmentActivity

import com.garlator.lib_base.ext.startSpeakingAnimation
import com.garlator.lib_base.ext.stopSpeakingAnimation
import com.garlator.wanandroid.R
import com.garlator.wanandroid.databinding.BottomSheetVoiceConnectingBinding
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class VoiceConnectingBottomSheet : BottomSheetDialogFragment() {
    private var _binding: BottomSheetVoiceConnectingBinding? = null
    private val binding get() = _binding!! 
    
    /**
     * The role picks the visible layout in setupUIForUserRole, which of the host or user states
     * the toggle mirrors, and the stream id sent with a toggle.
     */
    enum class UserRole {
        HOST,
        VOICE_USER,
        VIEWER
    }
    
    private var roomId: String? = null
    private var userRole: UserRole = UserRole.VIEWER

    private var userId: String? = null
    private var hostUserId: String? = null
    
    private var hostAvatar: String? = null
    private var hostName: String? = null
    private var userAvatar: String? = null
    private var userName: String? = null
    
    // 麦克风状态
    private var isVoiceEnabled: Boolean = true
    private var isHostVoiceEnabled: Boolean = true
    private var isUserVoiceEnabled: Boolean = true

    // 回调接口
    interface OnVoiceConnectingListener {
        fun onToggleVoice(enabled: Boolean, streamId: String)
        fun onDisconnectVoice()
    }
    
    private var voiceConnectingListener: OnVoiceConnectingListener? = null

    companion object {
        // 静态变量保存当前实例和麦克风状态
        private var currentInstance: VoiceConnectingBottomSheet? = null
        /**
         * Lives in the companion, so it persists across sheet instances for the life of the
         * process until clearMicStatusCache. It is keyed by user id.
         */
        private val micStatusMap = mutableMapOf<String, Boolean>() // 存储用户ID和麦克风状态的映射
        
        /**
         * 创建并显示语音连麦弹窗实例（带监听器）
         * @param context Context
         * @param roomId 房间ID
         * @param userRole 用户角色
         * @param hostUserId 主播用户ID
         * @param hostAvatar 主播头像
         * @param hostName 主播昵称
         * @param userId 用户ID
         * @param userAvatar 用户头像
         * @param userName 用户昵称
         * @param isHostVoiceEnabled 主播麦克风是否开启
         * @param isUserVoiceEnabled 用户麦克风是否开启
         * @param listener 回调监听器
         */
        fun show(
            context: Context,
            roomId: String?,
            userRole: UserRole,
            hostUserId: String,
            hostAvatar: String? = null,
            hostName: String? = null,
            userId: String,
            userAvatar: String? = null,
            userName: String? = null,
            isHostVoiceEnabled: Boolean = true,
            isUserVoiceEnabled: Boolean = true,
            listener: OnVoiceConnectingListener? = null
        ) {
            // currentInstance is set before show(). A second show() replaces it, and the older
            // sheet's onDestroyView then leaves it alone because of its identity check.
            val bottomSheet = VoiceConnectingBottomSheet().apply {
                // 保存当前实例的引用
                currentInstance = this
                // 设置各项传入参数
                this.userRole = userRole
                this.userId = userId
                this.roomId = roomId
                this.hostUserId = hostUserId
                this.hostAvatar = hostAvatar
                this.hostName = hostName
                this.userAvatar = userAvatar
                this.userName = userName

                // 应用存储的麦克风状态（如果有的话），否则使用传入的默认值
                this.isHostVoiceEnabled = micStatusMap[hostUserId] ?: isHostVoiceEnabled
                this.isUserVoiceEnabled = micStatusMap[userId] ?: isUserVoiceEnabled
                
                // 根据用户角色选择对应的麦克风状态
                this.isVoiceEnabled = when (userRole) {
                    UserRole.HOST -> this.isHostVoiceEnabled
                    UserRole.VOICE_USER -> this.isUserVoiceEnabled
                    // The toggle is hidden for VIEWER, so this value only sets the hidden own-mic
                    // icon.
                    UserRole.VIEWER -> true // 观众默认为true
                }
                
                this.voiceConnectingListener = listener
            }
            
            bottomSheet.show((context as FragmentActivity).supportFragmentManager, "VoiceConnectingBottomSheet")
        }
        
        /**
         * 更新当前显示的麦克风状态（主播）
         */
        fun updateCurrentHostMicStatus(enabled: Boolean) {
            // Does nothing when no sheet is showing, so nothing is cached in that case;
            // updateMicStatusByUserId always writes the cache.
            currentInstance?.updateHostVoiceState(enabled)
        }
        
        /**
         * 更新当前显示的麦克风状态（用户）
         */
        fun updateCurrentUserMicStatus(enabled: Boolean) {
            currentInstance?.updateUserVoiceState(enabled)
        }
        
        /**
         * 根据用户ID更新麦克风状态
         */
        fun updateMicStatusByUserId(userId: String, enabled: Boolean) {
            // The map is written before the instance check, so the state survives even when no
            // sheet is open. The host id is matched first, so if the host and user ids are equal,
            // only the host row updates.
            micStatusMap[userId] = enabled
            
            currentInstance?.let { instance ->
                when {
                    instance.hostUserId == userId -> instance.updateHostVoiceState(enabled)
                    instance.userId == userId -> instance.updateUserVoiceState(enabled)
                }
            }
        }

        /**
         * 根据用户ID更新说话动画状态
         */
        fun updateSpeakingStatusByUserId(userId: String, isSpeaking: Boolean) {
            // Speaking state is never cached; events that arrive with no sheet open are dropped.
            currentInstance?.let { instance ->
                when {
                    instance.hostUserId == userId -> instance.updateHostSpeakingAnimation(isSpeaking)
                    instance.userId == userId -> instance.updateUserSpeakingAnimation(isSpeaking)
                }
            }
        }
        
        /**
         * 清除麦克风状态缓存
         */
        fun clearMicStatusCache() {
            // Affects only later show() calls; a sheet already showing keeps its current fields.
            micStatusMap.clear()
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
            val bottomSheet = it.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            bottomSheet?.let { sheet ->
                val behavior = BottomSheetBehavior.from(sheet)
                sheet.layoutParams.height = resources.getDimensionPixelSize(R.dimen.bottom_sheet_height_420)
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                behavior.skipCollapsed = true
            }
        }
    }
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = BottomSheetVoiceConnectingBinding.inflate(inflater, container, false)
        return binding.root
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        setupListeners()
    }
    
    private fun initViews() {
        // 初始化主播信息
        hostAvatar?.let {
            // Glide.with(this) ties the load to the fragment's lifecycle; a null avatar leaves the
            // layout's default image.
            Glide.with(this).load(it).circleCrop().into(binding.ivHostAvatar)
        }
        hostName?.let {
            binding.tvHostName.text = it
        }
        
        // 初始化用户信息
        userAvatar?.let {
            Glide.with(this).load(it).circleCrop().into(binding.ivUserAvatar)
        }
        userName?.let {
            binding.tvUserName.text = it
        }
        
        // 初始化麦克风状态
        updateVoiceStatus()
        updateHostVoiceStatus()
        updateUserVoiceStatus()

        // Only some views are made visible per role; views it does not mention keep whatever
        // visibility the layout gives them.
        setupUIForUserRole()
    }
    
    private fun setupListeners() {
        // 关闭按钮
        binding.btnClose.setOnClickListener {
            dismiss()
        }
        
        // 麦克风切换按钮
        binding.layoutVoiceToggle.setOnClickListener {
            // updateVoiceStatus copies the flipped state into the host or user field and the cache
            // before the listener hears about it.
            isVoiceEnabled = !isVoiceEnabled
            updateVoiceStatus()
            
            // 根据用户角色获取对应的streamId
            val streamId = when (userRole) {
                // For example, roomId "r1" and hostUserId "h1" give "match-r1-h1".
                UserRole.HOST -> "match-${roomId}-${hostUserId}"
                UserRole.VOICE_USER -> "match-${roomId}-${userId}"
                // VIEWER sends an empty stream id, but its toggle is hidden in setupUIForUserRole.
                UserRole.VIEWER -> ""
            }
            
            // 通知监听器（传递streamId）
            voiceConnectingListener?.onToggleVoice(isVoiceEnabled, streamId)
        }
        
        // 断开按钮
        binding.btnDisconnect.setOnClickListener {
            // 通知监听器
            voiceConnectingListener?.onDisconnectVoice()
            // The listener runs before dismiss, while the sheet and its fields still exist.
            dismiss()
        }
    }
    
    private fun updateVoiceStatus() {
        if (isVoiceEnabled) {
            binding.ivVoiceIcon.setImageResource(R.drawable.big_mic_on)
            binding.tvVoiceStatus.text = "麦克风已开"
        } else {
            binding.ivVoiceIcon.setImageResource(R.drawable.big_mic_off)
            binding.tvVoiceStatus.text = "麦克风已关"
        }
        
        // 同步更新各自的麦克风状态并存储到缓存
        when (userRole) {
            UserRole.HOST -> {
                isHostVoiceEnabled = isVoiceEnabled
                updateHostVoiceStatus()
                hostUserId?.let { userId ->
                    micStatusMap[userId] = isVoiceEnabled
                }
            }
            UserRole.VOICE_USER -> {
                isUserVoiceEnabled = isVoiceEnabled
                updateUserVoiceStatus()
                // 存储到缓存
                userId?.let { userId ->
                    micStatusMap[userId] = isVoiceEnabled
                }
            }
            else -> {}
        }
    }
    
    private fun updateHostVoiceStatus() {
        if (isHostVoiceEnabled) {
            binding.ivHostMicStatus.setImageResource(R.drawable.gary_mic_on)
        } else {
            binding.ivHostMicStatus.setImageResource(R.drawable.gary_mic_off)
        }
    }
    
    private fun updateUserVoiceStatus() {
        if (isUserVoiceEnabled) {
            binding.ivMicStatus.setImageResource(R.drawable.gary_mic_on)
        } else {
            binding.ivMicStatus.setImageResource(R.drawable.gary_mic_off)
        }
    }
    
    /**
     * 更新主播麦克风状态
     */
    fun updateHostVoiceState(enabled: Boolean) {
        isHostVoiceEnabled = enabled
        // The field and cache are updated even when the view is gone; only the icon redraw needs
        // the binding.
        if (_binding != null) updateHostVoiceStatus()
        // 存储到缓存
        hostUserId?.let { userId ->
            micStatusMap[userId] = enabled
        }
    }
    
    /**
     * 更新用户麦克风状态
     */
    fun updateUserVoiceState(enabled: Boolean) {
        isUserVoiceEnabled = enabled
        if (_binding != null) updateUserVoiceStatus()
        // 存储到缓存
        userId?.let { userId ->
            micStatusMap[userId] = enabled
        }
    }

    /**
     * Safe to call from the companion at any time, because a sheet without a view returns early.
     */
    fun updateHostSpeakingAnimation(isSpeaking: Boolean) {
        // 检查binding是否可用
        if (_binding == null) return
        
        // Any exception from the animation helpers is swallowed, so a failed animation leaves the
        // avatar as it was.
        try {
            updateSpeakingAnimation(binding.ivHostAvatar, isSpeaking)
        } catch (e: Exception) {
            // 忽略异常，避免崩溃
        }
    }
    
    fun updateUserSpeakingAnimation(isSpeaking: Boolean) {
        // 检查binding是否可用
        if (_binding == null) return
        
        try {
            updateSpeakingAnimation(binding.ivUserAvatar, isSpeaking)
        } catch (e: Exception) {
            // 忽略异常，避免崩溃
        }
    }
    
    private fun updateSpeakingAnimation(avatarView: ImageView, isSpeaking: Boolean) {
        // 启动或停止说话动画
        if (isSpeaking) {
            avatarView.startSpeakingAnimation()
            // Starting runs both the extension's speaking animation and a scale animation on the
            // same avatar.
            startBreathingAnimation(avatarView)
        } else {
            avatarView.stopSpeakingAnimation()
        }
    }
    
    private fun startBreathingAnimation(avatarView: ImageView) {
        // 创建呼吸缩放动画
        val scaleAnimation = ScaleAnimation(
            1.0f, 1.15f, // X轴缩放：从1.0到1.15
            1.0f, 1.15f, // Y轴缩放：从1.0到1.15
            Animation.RELATIVE_TO_SELF, 0.5f, // X轴中心点：50%
            Animation.RELATIVE_TO_SELF, 0.5f  // Y轴中心点：50%
        )
        
        scaleAnimation.apply {
            // Reverse mode with infinite repeats gives a 1 s grow, then a 1 s shrink, for a 2 s
            // cycle.
            duration = 1000 // 每次缩放1秒
            repeatMode = Animation.REVERSE // 反向重复，实现呼吸效果
            repeatCount = Animation.INFINITE // 无限循环
            interpolator = AccelerateDecelerateInterpolator() // 平滑的加速减速插值器
        }
        
        // startAnimation replaces any view animation already set on this avatar.
        avatarView.startAnimation(scaleAnimation)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        // 清除当前实例引用
        if (currentInstance == this) {
            currentInstance = null
        }
    }
    
    /**
     * 根据用户角色设置UI显示状态
     */
    private fun setupUIForUserRole() {
        // HOST shows the co-speaker's row and VOICE_USER shows the host's, so each sees the other
        // party, while VIEWER sees both rows and the tips but no controls.
        when (userRole) {
            UserRole.HOST -> {
                // 主播：麦克风、断开按钮显示，显示麦上用户，隐藏提示
                binding.layoutVoiceToggle.visibility = View.VISIBLE
                binding.btnDisconnect.text = "断开连麦"
                binding.btnDisconnect.visibility = View.VISIBLE
                binding.ivUserAvatar.visibility = View.VISIBLE
                binding.tvUserName.visibility = View.VISIBLE
                binding.ivMicStatus.visibility = View.VISIBLE
                binding.tvTips.visibility = View.GONE
            }
            UserRole.VOICE_USER -> {
                // 麦上用户：麦克风、断开按钮显示，显示主播，隐藏提示
                binding.layoutVoiceToggle.visibility = View.VISIBLE
                binding.btnDisconnect.text = "断开连麦"
                binding.btnDisconnect.visibility = View.VISIBLE
                binding.ivHostAvatar.visibility = View.VISIBLE
                binding.tvHostName.visibility = View.VISIBLE
                binding.ivHostMicStatus.visibility = View.VISIBLE
                binding.tvTips.visibility = View.GONE
            }
            UserRole.VIEWER -> {
                // 麦下用户：麦克风、断开按钮隐藏，显示用户和主播及提示
                binding.layoutVoiceToggle.visibility = View.GONE
                binding.btnDisconnect.visibility = View.GONE
                binding.ivUserAvatar.visibility = View.VISIBLE
                binding.tvUserName.visibility = View.VISIBLE
                binding.ivMicStatus.visibility = View.VISIBLE
                binding.ivHostAvatar.visibility = View.VISIBLE
                binding.tvHostName.visibility = View.VISIBLE
                binding.ivHostMicStatus.visibility = View.VISIBLE
                binding.tvTips.visibility = View.VISIBLE
            }
        }
    }
}
