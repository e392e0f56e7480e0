/*
 * A chat bar for the game page that stacks a message list over an input row with call,
 * view-switch, music and settings buttons. Callers push role, game state, the two-player or
 * four-player view mode and support flags in through the setters and updateState overloads, which
 * all end in updateCallButtonVisibility; user actions go back out through the stored listener
 * lambdas. setupKeyboardHandling must be called with the host activity once this view has a
 * parent, so that sending can hide the keyboard and the layout can switch between typing and
 * normal styles. It also adds a transparent sibling guard in the parent that swallows the first
 * tap outside while typing. onDetachedFromWindow stops the keyboard helper and removes the parent
 * layout listener.
 */
package com.welrovia.wawaji.feature.pk.ui.widget

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import androidx.core.graphics.toColorInt
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlator.lib_base.data.local.CacheManager
import com.garlator.lib_base.ext.enableTopGradientConditional
import com.garlator.lib_base.utils.ButtonScaleUtil
import com.garlator.lib_base.utils.KeyboardUtil
import com.welrovia.wawaji.R
import com.welrovia.wawaji.databinding.ViewChatWidgetBinding
import com.welrovia.wawaji.feature.pk.model.GameRole
import com.welrovia.wawaji.feature.pk.model.GameState
import com.welrovia.wawaji.feature.pk.model.ViewMode
import com.welrovia.wawaji.feature.pk.model.ViewMode4
import com.welrovia.wawaji.feature.room.ui.dialog.RoomSettingBottomSheet
import com.welrovia.wawaji.feature.room.ui.dialog.UserInfoDialog
import com.welrovia.wawaji.shared.data.bean.ChatListItem
import com.welrovia.wawaji.shared.ext.dp
import com.welrovia.wawaji.shared.ui.adapter.ChatListAdapter
import com.welrovia.wawaji.shared.utils.KeyboardAdjustHelper

/**
 * 游戏页通用聊天部件。
 *
 * 作用：在游戏页统一展示聊天列表，承载消息发送与键盘适配。
 */
class ChatWidgetView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with attachToParent true, so the layout's views become direct children of this
     * LinearLayout.
     */
    private val binding: ViewChatWidgetBinding =
        ViewChatWidgetBinding.inflate(LayoutInflater.from(context), this, true)
    private val chatAdapter = ChatListAdapter()

    /**
     * Starts true and is flipped only by chatToggle; both send paths check it, so a disabled chat
     * drops messages even if text was typed.
     */
    private var isChatEnabled = true
    private var onSendListener: ((String) -> Unit)? = null
    private var onToggleChanged: ((Boolean) -> Unit)? = null
    private var onCallClickListener: ((Boolean) -> Unit)? = null
    private var onSettingClickListener: (() -> Unit)? = null
    private var onVoiceClickListener: ((Boolean) -> Unit)? = null
    /**
     * Only the exact value 1 lets a tap on a chat row open UserInfoDialog; any other number leaves
     * taps ignored.
     */
    private var hasSilencePermission = 0
    private var redHadSupport = 0 // PLAYER-RED的hadSupport状态，1表示已点赞
    private var blueHadSupport = 0 // PLAYER-BLUE的hadSupport状态，1表示已点赞
    private var hostActivity: Activity? = null
    /**
     * -1 means not yet recorded; the first updateChatInputLayout call stores the input root's
     * width at that moment.
     */
    private var baseSmallInputWidth: Int = -1
    private var parentLayoutListener: View.OnLayoutChangeListener? = null
    private var keyboardHelper: KeyboardAdjustHelper? = null
    /**
     * Created lazily by ensureTouchGuard as a sibling inside this view's parent, not as a child of
     * this view.
     */
    private var touchGuardView: View? = null
    
    /**
     * Passed to UserInfoDialog together with the tapped user's data.
     */
    private var matchId: String = ""

    private var currentRole = GameRole.AUDIENCE
    private var currentGameState = GameState.WAITING
    private var currentViewMode = ViewMode.SPLIT

    private var isVoiceOn = false

    private var isKeyboardVisible = false

    /**
     * Null means two-player mode; any non-null value makes the call click, call visibility and
     * icon logic take their four-player branches instead of reading currentViewMode.
     */
    private var currentViewMode4: ViewMode4? = null
    private var player1HadSupport: Int = 0
    private var player2HadSupport: Int = 0
    private var player3HadSupport: Int = 0
    private var player4HadSupport: Int = 0

    /**
     * The listeners and the toggle state are set before the music flag is read, so the initial
     * toggle icon, hint and list visibility match isChatEnabled = true. The music icon reflects
     * backgroundMusicEnabled from the room settings.
     */
    init {
        orientation = VERTICAL
        initRecycler()
        setupListeners()
        updateChatInputState()
        isVoiceOn = RoomSettingBottomSheet.getCurrentSettings().backgroundMusicEnabled
        updateVoiceIcon()
    }

    /** 设置“切换视角”按钮的点击回调 */
    fun setOnSwitchClickListener(listener: (() -> Unit)?) {
        // Each call replaces the button's click listener; passing null keeps the button clickable,
        // but a click then does nothing.
        binding.btnSwitchView.setOnClickListener {
            listener?.invoke()
        }
    }

    /**
     * When true, the call button is GONE and the switch button is INVISIBLE, so the switch button
     * still keeps its slot in the row.
     */
    private var hideSwitchAndCallButton = false

    fun setSwitchAndCallButtonHidden(hidden: Boolean) {
        hideSwitchAndCallButton = hidden
        updateCallButtonVisibility()
    }

    private fun initRecycler() {
        binding.chatRecyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = chatAdapter
            enableTopGradientConditional()
        }
        // Taps are ignored unless hasSilencePermission is exactly 1; the dialog receives the row's
        // avatar, name and uid plus the current matchId.
        chatAdapter.setOnItemClickListener { _, _, position ->
            val userItem = chatAdapter.getItem(position)
            if (hasSilencePermission == 1) {
                UserInfoDialog.show(context, userItem.avatar,userItem.userName, userItem.uid, matchId)
            }
        }
    }

    private fun setupListeners() {
        // The new state both shows or hides the message list and enables or disables the input;
        // the callback receives the value after the flip.
        binding.chatToggle.setOnClickListener {
            isChatEnabled = !isChatEnabled
            updateChatInputState()
            onToggleChanged?.invoke(isChatEnabled)
        }

        binding.chatInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Re-evaluates the send button after every edit, so it stays enabled only while
                // the trimmed text is non-blank.
                updateSendButtonState()
            }
        })

        // The send action is reported as handled (true) even when nothing is sent because the text
        // is blank or chat is off; other IME actions return false.
        binding.chatInput.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                // Trimmed before the check, so a message of only spaces is dropped and " hi " is
                // sent as "hi".
                val message = binding.chatInput.text.toString().trim()
                if (message.isNotEmpty() && isChatEnabled) {
                    onSendListener?.invoke(message)
                    binding.chatInput.text.clear()
                    // The keyboard is hidden only if setupKeyboardHandling already supplied
                    // hostActivity; before that, sending just clears the text.
                    hostActivity?.let { KeyboardUtil.hideKeyboardAndClearFocus(it, binding.chatInput) }
                }
                true
            } else {
                false
            }
        }

        // Repeats the IME send path for the on-screen button, so a change to the send rules has to
        // be made in both places.
        ButtonScaleUtil.addScaleEffect(binding.sendMsgBtn) {
            val message = binding.chatInput.text.toString().trim()
            if (message.isNotEmpty() && isChatEnabled) {
                onSendListener?.invoke(message)
                binding.chatInput.text.clear()
                hostActivity?.let { KeyboardUtil.hideKeyboardAndClearFocus(it, binding.chatInput) }
            }
        }

        // 通话按钮：回调当前是否为玩家2全屏
        ButtonScaleUtil.addScaleEffect(binding.ivCall) {
            // In two-player mode the callback gets true only for PLAYER2_FULL, so PLAYER1_FULL or
            // SPLIT report false; in four-player mode it is always false.
            if (currentViewMode4 == null) {
                // 2人模式：玩家2全屏时回调 true
                onCallClickListener?.invoke(currentViewMode == ViewMode.PLAYER2_FULL)
            } else {
                // 4人模式固定回调 false
                onCallClickListener?.invoke(false)
            }
        }

        // 设置按钮（仅玩家可见）
        ButtonScaleUtil.addScaleEffect(binding.btnSetting) {
            onSettingClickListener?.invoke()
        }

        // 音量按钮（切换开关并持久化）
        ButtonScaleUtil.addScaleEffect(binding.btnVoice) {
            // The flag is flipped first, so the icon, the callback and the saved setting all see
            // the new value.
            isVoiceOn = !isVoiceOn
            updateVoiceIcon()
            onVoiceClickListener?.invoke(isVoiceOn)
            // Persists through CacheManager, while the initial state in init is read from
            // RoomSettingBottomSheet.getCurrentSettings().
            CacheManager.saveRoomSettings(CacheManager.getRoomSettings().copy(backgroundMusicEnabled = isVoiceOn))
        }
    }

    /**
     * If this view has no parent yet, ensureTouchGuard returns early and parentVg is null, so no
     * guard and no parent listener are set up. Calling again after attaching sets them up then.
     */
    fun setupKeyboardHandling(activity: Activity) {
        this.hostActivity = activity
        val root = activity.findViewById<View>(android.R.id.content)
        KeyboardUtil.setupKeyboardHandling(
            activity = activity,
            rootView = root,
            chatInput = binding.chatInput,
            chatRecyclerView = binding.chatRecyclerView,
            chatContainer = binding.chatContainer
        )
        // The flag is stored before updateChatInputLayout runs, because that method's call to
        // updateCallButtonVisibility returns early while isKeyboardVisible is true.
        keyboardHelper = KeyboardAdjustHelper.attach(activity, this@ChatWidgetView, keyboardVisibilityListener = { isVisible ->
            isKeyboardVisible = isVisible
            updateChatInputLayout(isVisible)
            if (isVisible) scrollToBottom()
            // 触摸守护仅在键盘可见或输入框聚焦时启用
            updateTouchGuardVisibility(isVisible)
        })
        // 准备一层透明触摸守护（仅在键盘可见/聚焦时可用），用于键盘态下拦截一次性触摸以收起键盘
        ensureTouchGuard()
        // 监听父容器布局变化，若本视图或同级发生重排（模拟Z轴变化），确保守护层在本视图之下
        val parentVg = (parent as? View)
        // The null check stops a second call from adding a duplicate listener to the parent;
        // onDetachedFromWindow resets it, so a later call can add one again.
        if (parentLayoutListener == null && parentVg != null) {
            parentLayoutListener = View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                if (isKeyboardVisible || binding.chatInput.hasFocus()) {
                    notifyZOrderChanged()
                }
            }
            parentVg.addOnLayoutChangeListener(parentLayoutListener)
        }
    }

    private fun ensureTouchGuard() {
        // With no ViewGroup parent there is nowhere to put the guard, so nothing is created.
        val parentGroup = parent as? ViewGroup ?: return
        if (touchGuardView == null) {
            touchGuardView = View(context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                // Not clickable, but while VISIBLE and full-size it still gets touches through the
                // touch listener. It consumes only ACTION_DOWN in the typing state and returns
                // false otherwise, so other touches reach the views behind it.
                isClickable = false
                isFocusable = false
                visibility = View.GONE
                setOnTouchListener { _, event ->
                    if (event.action == MotionEvent.ACTION_DOWN && (isKeyboardVisible || binding.chatInput.hasFocus())) {
                        hostActivity?.let { KeyboardUtil.hideKeyboardAndClearFocus(it, binding.chatInput) }
                        // The flag is cleared and the guard hidden right away, not when the
                        // keyboard callback arrives, so later touches pass through at once.
                        isKeyboardVisible = false
                        updateTouchGuardVisibility(false)
                        true
                    } else {
                        false
                    }
                }
            }
            // 将守护层插入到自身之下（索引靠前）
            val index = parentGroup.indexOfChild(this)
            if (index >= 0) parentGroup.addView(touchGuardView, index) else parentGroup.addView(touchGuardView)
        } else {
            // 确保在父容器中位置正确（在自身之下）
            val myIndex = parentGroup.indexOfChild(this)
            // If this view is not in the parent, the guard is left where it is.
            if (myIndex >= 0) {
                // 将守护层移动到自身之前
                touchGuardView?.let { (it.parent as? ViewGroup)?.removeView(it) }
                parentGroup.addView(touchGuardView, myIndex)
            }
        }
    }

    private fun updateTouchGuardVisibility(visible: Boolean) {
        // The guard shows while the keyboard is reported visible or the input has focus, even if
        // the argument is false.
        val guardVisible = visible || binding.chatInput.hasFocus()
        touchGuardView?.visibility = if (guardVisible) View.VISIBLE else View.GONE
    }

    /**
     * 父容器重排后，把透明守护层重新固定在本视图的正下方，并同步其可见性。
     */
    fun notifyZOrderChanged() {
        // Called by the parent layout listener and at the end of every updateChatInputLayout. It
        // re-runs ensureTouchGuard, removes and re-adds the guard, then re-syncs its visibility
        // from isKeyboardVisible plus input focus.
        val parentGroup = parent as? ViewGroup
        // 刷新透明守护层
        ensureTouchGuard()
        // 将守护层重新插入到本视图之前
        val guard = touchGuardView
        if (parentGroup != null && guard != null) {
            val myIndex = parentGroup.indexOfChild(this)
            parentGroup.removeView(guard)
            if (myIndex >= 0) parentGroup.addView(guard, myIndex) else parentGroup.addView(guard)
        }
        // 同步可见性
        updateTouchGuardVisibility(isKeyboardVisible)
    }



    /**
     * Each setter replaces the single stored callback; passing null turns that callback off.
     */
    fun setOnSendMessageListener(listener: ((String) -> Unit)?) { onSendListener = listener }
    fun setOnToggleChangedListener(listener: ((Boolean) -> Unit)?) { onToggleChanged = listener }
    fun setOnCallClickListener(listener: ((Boolean) -> Unit)?) { onCallClickListener = listener }
    fun setOnSettingClickListener(listener: (() -> Unit)?) { onSettingClickListener = listener }
    fun setOnVoiceClickListener(listener: ((Boolean) -> Unit)?) { onVoiceClickListener = listener }

    /**
     * This two-player overload resets currentViewMode4 to null, which switches the call logic back
     * to two-player mode.
     */
    fun updateState(role: GameRole, gameState: GameState, viewMode: ViewMode) {
        currentRole = role
        currentGameState = gameState
        currentViewMode = viewMode
        currentViewMode4 = null
        updateCallButtonVisibility()
    }
    
    /**
     * This four-player overload leaves currentViewMode unchanged; only currentViewMode4 decides
     * the behaviour until the other overload clears it.
     */
    fun updateState(role: GameRole, gameState: GameState, viewMode: ViewMode4) {
        currentRole = role
        currentGameState = gameState
        currentViewMode4 = viewMode
        updateCallButtonVisibility()
    }
    
    /**
     * The value is only compared with 1 when a chat row is tapped.
     */
    fun setSilencePermission(hasSilencePermission: Int){
        this.hasSilencePermission=hasSilencePermission
    }
    fun setMatchId(matchId: String){
        this.matchId=matchId
    }
    
    // 设置玩家的hadSupport状态
    fun setPlayerHadSupport(redHadSupport: Int, blueHadSupport: Int) {
        // Each flag counts as supported only when it equals 1; any other number is treated as not
        // supported.
        this.redHadSupport = redHadSupport
        this.blueHadSupport = blueHadSupport
        updateCallButtonVisibility()
    }
    
    // 为4人模式设置玩家的hadSupport状态
    fun setPlayer4HadSupport(player1HadSupport: Int, player2HadSupport: Int, player3HadSupport: Int, player4HadSupport: Int) {
        // As with the two-player flags, only 1 counts as supported; the new values apply at once
        // unless the keyboard is visible.
        this.player1HadSupport = player1HadSupport
        this.player2HadSupport = player2HadSupport
        this.player3HadSupport = player3HadSupport
        this.player4HadSupport = player4HadSupport
        updateCallButtonVisibility()
    }

    /**
     * 计算是否显示通话按钮：
     * 观众方、等待/准备阶段、未点赞其他玩家
     */
    private fun shouldShowCallButton(): Boolean {
        // In both modes, all of these must hold: the role is AUDIENCE, the state is WAITING, READY
        // or PREPARING, a single player is full-screen, and none of the checked support flags
        // equals 1.
        val stateOk = currentGameState == GameState.WAITING || 
                      currentGameState == GameState.READY || 
                      currentGameState == GameState.PREPARING

        // 4人模式
        currentViewMode4?.let { mode4 ->
            val notLiked = when (mode4) {
                // A full-screen player's own flag is skipped. For example, with PLAYER2_FULL and
                // player3HadSupport = 1, notLiked is false and the button is hidden.
                ViewMode4.PLAYER1_FULL -> player2HadSupport != 1 && player3HadSupport != 1 && player4HadSupport != 1
                ViewMode4.PLAYER2_FULL -> player1HadSupport != 1 && player3HadSupport != 1 && player4HadSupport != 1
                ViewMode4.PLAYER3_FULL -> player1HadSupport != 1 && player2HadSupport != 1 && player4HadSupport != 1
                ViewMode4.PLAYER4_FULL -> player1HadSupport != 1 && player2HadSupport != 1 && player3HadSupport != 1
                ViewMode4.GRID_2X2 -> false // 4宫格模式下不显示通话按钮
            }
            return mode4 != ViewMode4.GRID_2X2 && currentRole == GameRole.AUDIENCE && stateOk && notLiked
        }
        
        // 2人模式
        val notLiked = when (currentViewMode) {
            // PLAYER2_FULL reads redHadSupport and PLAYER1_FULL reads blueHadSupport. For example,
            // an audience member in READY with PLAYER1_FULL and blueHadSupport = 0 sees the
            // button.
            ViewMode.PLAYER2_FULL -> redHadSupport
            ViewMode.PLAYER1_FULL -> blueHadSupport
            // SPLIT maps to 1 so the notLiked != 1 test fails; the SPLIT check in the return gives
            // the same result.
            ViewMode.SPLIT -> 1 // 双人模式下不显示
        }
        return currentViewMode != ViewMode.SPLIT && currentRole == GameRole.AUDIENCE && stateOk && notLiked != 1
    }

    /**
     * The whole method returns early while the keyboard is visible, so state pushed in during
     * typing only takes effect when updateChatInputLayout(false) calls it again.
     */
    private fun updateCallButtonVisibility() {
        // 如果键盘正在显示，不更新UI，为键盘留出空间
        if (isKeyboardVisible) return
        
        // hideSwitchAndCallButton overrides shouldShowCallButton; either one can hide the button.
        binding.ivCall.visibility = if (!hideSwitchAndCallButton && shouldShowCallButton()) View.VISIBLE else View.GONE
        
        // 根据当前视图模式选择正确的图标
        currentViewMode4?.let { mode4 ->
            // 4人模式图标逻辑
            val iconRes = when (mode4) {
                // Every four-player mode uses the same call icon; only the switch icon differs,
                // between grid and full-screen.
                ViewMode4.GRID_2X2 -> R.drawable.call4_ta_icon  // 4宫格模式显示通用图标
                ViewMode4.PLAYER1_FULL -> R.drawable.call4_ta_icon // player1全屏显示通用图标
                ViewMode4.PLAYER2_FULL -> R.drawable.call4_ta_icon // player2全屏显示通用图标
                ViewMode4.PLAYER3_FULL -> R.drawable.call4_ta_icon // player3全屏显示通用图标
                ViewMode4.PLAYER4_FULL -> R.drawable.call4_ta_icon // player4全屏显示通用图标
            }
            binding.ivCall.setImageResource(iconRes)
            
            // 设置对应的切换按钮图标
            val switchIconRes = when (mode4) {
                ViewMode4.GRID_2X2 -> R.drawable.full_view  // 4宫格模式显示full_view
                else -> R.drawable.small_view  // 其他模式显示small_view
            }
            binding.btnSwitchView.setImageResource(switchIconRes)
        } ?: run {
            // 2人模式图标逻辑
            val iconRes = when (currentViewMode) {
                // Only two-player PLAYER2_FULL uses the blue call icon; PLAYER1_FULL and SPLIT
                // share the default one.
                ViewMode.PLAYER2_FULL -> R.drawable.call_ta_blue // 玩家2全屏，显示蓝色图标
                ViewMode.PLAYER1_FULL -> R.drawable.call_ta      // 玩家1全屏
                ViewMode.SPLIT -> R.drawable.call_ta             // 默认图标
            }
            binding.ivCall.setImageResource(iconRes)
            
            // 设置对应的切换按钮图标
            val switchIconRes = when (currentViewMode) {
                ViewMode.SPLIT -> R.drawable.full_view
                else -> R.drawable.small_view
            }
            binding.btnSwitchView.setImageResource(switchIconRes)
        }
        
        // INVISIBLE rather than GONE, so players and hidden states keep the switch button's space
        // in the row.
        val switchBtnVisibility = if (!hideSwitchAndCallButton && currentRole == GameRole.AUDIENCE) View.VISIBLE else View.INVISIBLE
        binding.btnSwitchView.visibility = switchBtnVisibility
        
        val voiceButtonVisibility = if (currentRole == GameRole.AUDIENCE) View.VISIBLE else View.GONE
        binding.btnVoice.visibility = voiceButtonVisibility
        
        // Music and settings buttons are exclusive by role: the audience gets music and players
        // get settings.
        val settingButtonVisibility = if (currentRole == GameRole.PLAYERS) View.VISIBLE else View.GONE
        binding.btnSetting.visibility = settingButtonVisibility

        if (currentRole == GameRole.PLAYERS){
            // The cast to LinearLayout.LayoutParams requires smallInputRoot to sit inside a
            // LinearLayout. Players get a fixed 125dp input with a visible spacer, while others
            // get width 0 and weight 1 to fill the remaining space.
            val smallInputParams = binding.smallInputRoot.layoutParams as LayoutParams
            smallInputParams.width = 125F.dp().toInt()
            smallInputParams.weight = 0F
            binding.vSpace.visibility = View.VISIBLE
            binding.smallInputRoot.layoutParams = smallInputParams
        } else {
            val smallInputParams = binding.smallInputRoot.layoutParams as LayoutParams
            smallInputParams.width = 0
            smallInputParams.weight = 1f
            binding.vSpace.visibility = View.GONE
            binding.smallInputRoot.layoutParams = smallInputParams
        }
    }

    private fun updateVoiceIcon() {
        binding.btnVoice.setBackgroundResource(
            if (isVoiceOn) R.drawable.bg_music_on else R.drawable.bg_music_off
        )
    }

    private fun updateSendButtonState() {
        // Trims the text first, so whitespace-only input keeps the button grey, at alpha 0.6 and
        // disabled.
        val hasText = binding.chatInput.text.toString().trim().isNotEmpty()
        if (hasText) {
            binding.sendMsgBtn.setBackgroundResource(R.drawable.rounded_bottom_ff667f)
            binding.sendMsgBtn.alpha = 1.0f
            binding.sendMsgBtn.isEnabled = true
        } else {
            binding.sendMsgBtn.setBackgroundResource(R.drawable.rounded_bottom_gray)
            binding.sendMsgBtn.alpha = 0.6f
            binding.sendMsgBtn.isEnabled = false
        }
    }

    private fun updateChatInputState() {
        if (isChatEnabled) {
            // Disabling the input and hiding the list go together; the hint string also changes to
            // tell the state.
            binding.chatToggle.setImageResource(R.drawable.toggle_on)
            binding.chatInput.isEnabled = true
            binding.chatInput.hint = context.getString(R.string.chat_hint_enabled)
            binding.chatRecyclerView.visibility = View.VISIBLE
        } else {
            binding.chatToggle.setImageResource(R.drawable.toggle_off)
            binding.chatInput.isEnabled = false
            binding.chatInput.hint = context.getString(R.string.chat_hint_disabled)
            binding.chatRecyclerView.visibility = View.GONE
        }
    }

    /**
     * Switches the input row between a typing style and a normal style, then re-places the guard.
     * Called with false while isKeyboardVisible is still true, it restores the input style but not
     * the button visibility.
     */
    fun updateChatInputLayout(keyboardVisible: Boolean) {
        val smallInputParams = binding.smallInputRoot.layoutParams as LayoutParams
        // Recorded only on the first call, before any width change below, so later calls cannot
        // overwrite it.
        if (baseSmallInputWidth == -1) baseSmallInputWidth = smallInputParams.width
        if (keyboardVisible) {
            smallInputParams.width = 0
            smallInputParams.weight = 1f
            smallInputParams.marginEnd = resources.getDimensionPixelSize(R.dimen.dp_10)
            // Resource 0 clears the background so the white container shows behind the expanded
            // input.
            binding.smallInputRoot.setBackgroundResource(0)
            binding.chatToggle.visibility = View.GONE
            binding.sendMsgBtn.visibility = View.VISIBLE
            binding.chatContainer.setBackgroundColor(Color.WHITE)
            
            // 隐藏该隐藏的按钮
            binding.vSpace.visibility = View.GONE
            // These buttons are hidden directly rather than through updateCallButtonVisibility,
            // which does nothing while the keyboard is visible.
            binding.btnSwitchView.visibility = View.GONE
            binding.btnVoice.visibility = View.GONE
            binding.ivCall.visibility = View.GONE
            binding.btnSetting.visibility = View.GONE
            // 键盘态下文字颜色/提示色切换为黑色系，背景切换为输入框样式
            val textBlack = "#000000".toColorInt()
            val hintDark = "#A8A8A8".toColorInt()
            binding.chatInput.setTextColor(textBlack)
            binding.chatInput.setHintTextColor(hintDark)
            binding.chatInput.setBackgroundResource(R.drawable.input_msg_bg)
            // 根据内容更新发送按钮可用状态与颜色（灰/红）
            updateSendButtonState()
        } else {
            // Width 0 with weight 1 is the default; the player check below overrides it with the
            // fixed 125dp and turns the spacer back on.
            smallInputParams.width = 0
            smallInputParams.weight = 1f
            smallInputParams.marginEnd = 0
            binding.smallInputRoot.setBackgroundResource(R.drawable.shape_black_trans20_r20)
            binding.chatToggle.visibility = View.VISIBLE
            binding.sendMsgBtn.visibility = View.GONE
            binding.chatContainer.setBackgroundColor(Color.TRANSPARENT)
            // 非键盘态文字颜色/提示色为白色系
            val textWhite = "#ffffff".toColorInt()
            val hintWhite = "#80ffffff".toColorInt()
            binding.chatInput.setTextColor(textWhite)
            binding.chatInput.setHintTextColor(hintWhite)
            binding.chatInput.setBackgroundResource(0)
            
            binding.vSpace.visibility = View.GONE
            
            // 玩家端输入框固定宽度
            if (currentRole == GameRole.PLAYERS){
                smallInputParams.width = 125F.dp().toInt()
                smallInputParams.weight = 0F
                binding.vSpace.visibility = View.VISIBLE
            }

            // This restores the call, switch, music and settings buttons hidden in the typing
            // state, but only if isKeyboardVisible is already false.
            updateCallButtonVisibility()

        }
        // The params object is edited in place and then assigned back, so the view requests a new
        // layout with the changes.
        binding.smallInputRoot.layoutParams = smallInputParams
        // 父容器重排可能影响 Z 顺序，刷新防穿透守护层
        notifyZOrderChanged()
    }

    fun addReceivedMessage(
        userName: String,
        message: String,
        avatar:String="",
        type: Int,
        uid: String,
        role: String,
        vipLevel: String="",
        vipLevelIcon: String="",
        adminVipLevel: String="",
        adminVipLevelIcon: String=""
    ) {
        // Only the first six arguments go into ChatListItem; the message is appended and the list
        // scrolled to the end.
        val messageItem = ChatListItem(
            userName,
            message,
            avatar,
            type,
            uid,
            role
        )
        chatAdapter.addMessage(messageItem)
        scrollToBottom()
    }

    fun addSentMessage(
        userName: String,
        message: String,
        avatar:String="",
        type: Int,
        uid: String,
        role: String,
    ) {
        // 发送端消息与收到的消息使用同一套展示
        addReceivedMessage(
            userName,
            message,
            avatar,
            type,
            uid, role
        )
    }

    private fun scrollToBottom() {
        // Posted so it runs after the adapter change has been laid out and item positions are up
        // to date.
        binding.chatRecyclerView.post {
            val rv = binding.chatRecyclerView
            val count = chatAdapter.itemCount
            // With an empty list there is no last position, so nothing scrolls.
            if (count <= 0) return@post
            val last = count - 1
            val lm = rv.layoutManager as? LinearLayoutManager
            if (lm == null) {
                rv.scrollToPosition(last)
                return@post
            }
            val lastVisible = lm.findLastCompletelyVisibleItemPosition()
            // coerceAtLeast keeps the count from going negative. For example, with 20 items (last
            // = 19) and lastVisible = 17, missingCount is 2, so the list scrolls smoothly; with
            // lastVisible = 10 it is 9, so it jumps.
            val missingCount = (last - lastVisible).coerceAtLeast(0)
            // 距离较近用平滑；远时直接跳转，减少重绘抖动
            if (lastVisible == RecyclerView.NO_POSITION || missingCount > 3) {
                // NO_POSITION means no item is fully visible, for example before the first layout
                // or when one tall item fills the list, so the list jumps instead of animating.
                rv.scrollToPosition(last)
            } else {
                rv.smoothScrollToPosition(last)
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // 释放键盘适配资源
        keyboardHelper?.stop()
        // Clearing the helper means a later setupKeyboardHandling attaches a new one. The guard is
        // hidden and kept, so a later setup moves it instead of adding another.
        keyboardHelper = null
        touchGuardView?.visibility = View.GONE
        (parent as? View)?.let { p ->
            parentLayoutListener?.let { l -> p.removeOnLayoutChangeListener(l) }
        }
        parentLayoutListener = null
    }
    
}
