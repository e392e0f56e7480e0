/*
 * Shows a bottom sheet with a three-column gift grid, the user's ticket count and rank, and
 * controls to send the selected gift in batches of 50, 100 or a typed quantity. When the view is
 * created, the grid is filled either from externalGifts or from DataRepository.getMatchGiftList,
 * and then the ticket count is fetched. updateUserInfo stores that count, passes it to the adapter
 * and reruns the enable rules, so the count decides which send controls work and caps the typed
 * quantity. Nothing is sent here: each send path passes the selected gift and a quantity to the
 * host's listener. Views are reached through binding, which is only valid between onCreateView and
 * onDestroyView.
 */
package com.welrovia.wawaji.feature.pk.ui.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.welrovia.wawaji.R
import com.welrovia.wawaji.databinding.DialogGiftBinding
import com.welrovia.wawaji.feature.pk.model.GiftItem
import com.welrovia.wawaji.shared.data.bean.MatchGiftItem
import com.welrovia.wawaji.shared.repository.DataRepository
import java.math.BigInteger
import kotlinx.coroutines.launch

/**
 * 助力礼物弹窗
 * 显示礼物列表、发送按钮、输入数量、排名按钮等
 */
class GiftDialogFragment : BottomSheetDialogFragment() {

    /**
     * Holds the view binding only while the view exists; reading binding before onCreateView or
     * after onDestroyView throws on the non-null assertion.
     */
    private var _binding: DialogGiftBinding? = null
    private val binding get() = _binding!!

    /**
     * Created in initViews; the current selection is always read back from it through
     * getSelectedGift rather than kept in this class.
     */
    private var giftAdapter: GiftAdapter? = null

    // 预设的礼物数据（可选）
    private var externalGifts: List<GiftItem>? = null
    
    // 当前用户持有的助力票数
    private var mySupportTicketCount: BigInteger = BigInteger.ZERO
    
    // 标志：防止在 TextWatcher 中递归触发
    private var isUpdatingText = false

    // 回调
    private var onGiftSelectedListener: ((GiftItem, Long) -> Unit)? = null
    /**
     * Host callbacks are kept as plain fields, so they are lost if the fragment is recreated and
     * must be set again by the host.
     */
    private var onRankingClickListener: (() -> Unit)? = null
    private var onDismissListener: (() -> Unit)? = null

    companion object {
        /**
         * A gift whose giftKey equals this value gets every quantity control disabled in
         * updateQuantityLayoutState, whatever the ticket count.
         */
        private const val GIFT_KEY_ALL_IN = "allIn"

        fun newInstance(): GiftDialogFragment {
            return GiftDialogFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs in onCreate because a dialog style only applies if it is set before the dialog is
        // built.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DialogGiftBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews must run before the two loads, because both reach giftAdapter through safe
        // calls and would do nothing while it is still null.
        initViews()
        loadGiftData() // 加载礼物列表
        // 初始加载一次，后续通过 updateUserInfo 更新
        loadMySupportTicket() // 重新加载用户票据信息
    }

    private fun initViews() {
        // 初始化 RecyclerView，使用 GridLayoutManager 支持多列
        binding.rvGifts.layoutManager = GridLayoutManager(context, 3) // 3列布局
        // The lambda given to the adapter forwards the gift with a fixed quantity of 1 to the host
        // listener, apart from the batch buttons.
        giftAdapter = GiftAdapter { gift ->
            onGiftSelectedListener?.invoke(gift, 1L)
        }
        // 设置选项变化回调
        giftAdapter?.onSelectionChanged = { selectedGift ->
            updateQuantityLayoutState(selectedGift)
        }
        binding.rvGifts.adapter = giftAdapter

        // 连续发送50次按钮
        binding.btnSend50.setOnClickListener {
            sendGift(50L)
        }

        // 连续发送100次按钮
        binding.btnSend100.setOnClickListener {
            sendGift(100L)
        }

        // 确认按钮（发送输入框中的数量）
        binding.btnConfirm.setOnClickListener {
            // A value too large for Long falls back to 1, and "0" is not sent; the field is
            // cleared only after a send.
            val quantityStr = binding.etQuantity.text.toString()
            if (quantityStr.isNotEmpty()) {
                val quantity = quantityStr.toLongOrNull() ?: 1L
                if (quantity > 0) {
                    sendGift(quantity)
                    binding.etQuantity.setText("") // 发送后清空输入框
                }
            } else {
                // 如果输入框为空，提示输入数量
                Toast.makeText(requireContext(), "请输入数量", Toast.LENGTH_LONG).show()
            }
        }

        // 输入框文本变化监听（实时验证份数上限）
        binding.etQuantity.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            
            // Caps the typed quantity at tickets divided by price. Example: 1000 tickets and price
            // 30 give a maxCount of 33, so "50" becomes "33", "007" is rewritten to "7", and "0"
            // or any text that is not a number clears the field. If tickets are below the price,
            // maxCount is 0 and any input is cleared.
            override fun afterTextChanged(s: Editable?) {
                // 防止在程序修改文本时递归触发
                if (isUpdatingText) return

                val inputText = s?.toString() ?: ""
                if (inputText.isEmpty()) {
                    // 输入为空时允许，不强制修改
                    return
                }

                // 获取当前选中的礼物
                val selectedGift = giftAdapter?.getSelectedGift()
                // With no selection or a non-positive price, the input is left as typed; the price
                // check also keeps BigInteger.divide from dividing by zero.
                if (selectedGift != null && selectedGift.price > 0L) {
                    // 计算最大份数：用户票据数 / 礼物单价
                    val giftPrice = BigInteger.valueOf(selectedGift.price)

                    // 最大可选份数 = 已有票数 / 单价（整除）
                    val maxCount = mySupportTicketCount.divide(giftPrice)
                    
                    // 用户输入的份数
                    val userInputCount = inputText.toBigIntegerOrNull() ?: BigInteger.ZERO
                    
                    // 如果输入超过最大份数，自动修正为最大份数
                    val correctedCount = if (maxCount <= BigInteger.ZERO) {
                        BigInteger.ZERO
                    } else if (userInputCount > maxCount) {
                        maxCount
                    } else {
                        userInputCount
                    }

                    // 计算修正后的显示文本
                    val correctedText = if (correctedCount > BigInteger.ZERO) {
                        correctedCount.toString()
                    } else {
                        ""
                    }
                    
                    // 如果修正后文本与当前输入不同，则进行更新
                    if (inputText != correctedText) {
                        // setText calls afterTextChanged again synchronously, and the flag makes
                        // that nested call return at once instead of checking the text a second
                        // time.
                        isUpdatingText = true
                        binding.etQuantity.setText(correctedText)
                        // 将光标移到末尾
                        binding.etQuantity.setSelection(correctedText.length)
                        isUpdatingText = false
                    }
                }
            }
        })

        // 排名按钮（显示排名弹窗）
        binding.btnRanking.setOnClickListener {
            onRankingClickListener?.invoke()
        }

        // 初始设置State（所有都disabled，直到加载数据）
        updateQuantityLayoutState(null)
    }

    /**
     * 更新送出选项的布局状态
     * 规则：
     * 1. allIn始终禁用
     * 2. 如果未选中任何选项，禁用所有button和input
     * 3. 如果选中了选项：
     *    - 如果用户ticket >= 单价：输入框和确认按钮可用
     *    - 如果用户ticket >= 50*单价：连续发送50按钮可用
     *    - 如果用户ticket >= 100*单价：连续发送100按钮可用
     * @param gift 当前选中的礼物
     */
    private fun updateQuantityLayoutState(gift: GiftItem?) {
        if (gift == null) {
            // 场景 1: 没有选图标，禁用所有按钮和输入框
            disableAll()
            return
        }

        // 场景 2: 选了 allIn ，禁用所有按钮和输入框
        if (gift.giftKey == GIFT_KEY_ALL_IN) {
            disableAll()
            return
        }

        // 场景 3: 选了其他图标
        val giftPrice = gift.price
        // A price of zero or less, such as one defaulted by toGiftItem, disables everything, as if
        // nothing were selected.
        if (giftPrice <= 0L) {
            disableAll()
            return
        }

        // BigInteger keeps the 50x and 100x products from overflowing Long. Example: price 20 and
        // 1500 tickets enable the input and confirm, and also the 50 button (needs 1000) but not
        // the 100 button (needs 2000).
        val giftPriceBigInt = BigInteger.valueOf(giftPrice)

        // 用户的 ticket 大于等于单价，按钮 1 和输入框可以使用
        val canSend1 = mySupportTicketCount >= giftPriceBigInt

        // 用户的 ticket 大于等于 50 * 单价，按钮 2 可以使用
        val connection50Price = giftPriceBigInt * BigInteger.valueOf(50L)
        val canSend50 = mySupportTicketCount >= connection50Price

        // 用户的 ticket 大于等于 100 * 单价，按钮 3 可以使用
        val connection100Price = giftPriceBigInt * BigInteger.valueOf(100L)
        val canSend100 = mySupportTicketCount >= connection100Price

        // 更新各个组件的状态
        setQuantityButtonState(binding.btnSend50, true, canSend50)
        setQuantityButtonState(binding.btnSend100, true, canSend100)
        setInputState(canSend1)
        setConfirmButtonState(canSend1)
    }

    /**
     * 禁用所有按钮和输入框
     */
    private fun disableAll() {
        setQuantityButtonState(binding.btnSend50, false, false)
        setQuantityButtonState(binding.btnSend100, false, false)
        setInputState(false)
        setConfirmButtonState(false)
    }

    /**
     * 设置送出选项按钮的显示状态
     * @param button 按钮
     * @param visible 是否显示
     * @param enabled 是否可用（禁用时用灰色显示）
     */
    private fun setQuantityButtonState(button: View, visible: Boolean, enabled: Boolean) {
        // The button is never hidden: visible=false just disables it and greys it, the same as
        // enabled=false.
        if (!visible) {
            button.isEnabled = false
            button.alpha = 0.5f
            return
        }
        
        button.isEnabled = enabled
        button.alpha = if (enabled) 1.0f else 0.5f
    }

    /**
     * 设置输入框状态（固定可见）
     * @param enabled 是否可输入
     */
    private fun setInputState(enabled: Boolean) {
        binding.etQuantity.isEnabled = enabled
        binding.etQuantity.alpha = if (enabled) 1.0f else 0.5f
        
        // 禁用时清空输入框内容
        if (!enabled) {
            // This clear is not wrapped in isUpdatingText, but the watcher returns early on empty
            // text, so it cannot loop.
            binding.etQuantity.setText("")
        }
    }

    /**
     * 设置确认按钮状态
     * @param enabled 是否可用
     */
    private fun setConfirmButtonState(enabled: Boolean) {
        binding.btnConfirm.isEnabled = enabled
        binding.btnConfirm.alpha = if (enabled) 1.0f else 0.5f
        binding.btnConfirm.requestLayout()
    }

    /**
     * 发送礼物
     * @param quantity 发送数量
     */
    private fun sendGift(quantity: Long) {
        // Without a selection, nothing is sent and the keyboard stays open; the quantity is not
        // checked against tickets here, so that limit rests on the enable rules and the input cap.
        val selectedGift = giftAdapter?.getSelectedGift()
        if (selectedGift != null) {
            onGiftSelectedListener?.invoke(selectedGift, quantity)
            // 关闭键盘
            hideKeyboard()
        }
    }

    /**
     * 隐藏软键盘
     */
    private fun hideKeyboard() {
        // The safe cast yields null once the fragment is detached and context is null, which turns
        // the call into a no-op.
        val inputMethodManager = context?.getSystemService(android.content.Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        inputMethodManager?.hideSoftInputFromWindow(binding.etQuantity.windowToken, 0)
    }

    /**
     * 加载礼物数据，调用 getMatchGiftList API
     */
    private fun loadGiftData() {
        // 如果已有预设的礼物数据，直接使用
        val presetGifts = externalGifts
        // Preset gifts are shown as given, without the API call and without marking the first one
        // selected.
        if (presetGifts != null) {
            giftAdapter?.submitList(presetGifts)
            return
        }

        // 调用 API 获取礼物列表
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val response = DataRepository.getMatchGiftList()
                if (response.status == 200) {
                    val gifts = response.data
                    val giftItems = gifts.map { gift -> 
                        gift.toGiftItem() 
                    }.toMutableList()
                    
                    // 将第一个礼物设置为选中状态
                    if (giftItems.isNotEmpty()) {
                        // GiftItem is copied with isSelected set to true, rather than changed in
                        // place, before the list is submitted.
                        giftItems[0] = giftItems[0].copy(isSelected = true)
                    }
                    giftAdapter?.submitList(giftItems)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // 加载失败时不显示
            }
        }
    }

    /**
     * 重新加载用户票据信息
     */
    fun loadMySupportTicket() {
        // viewLifecycleOwner throws when there is no view, so the guard lets the host call this at
        // any time without crashing.
        if (!isAdded || _binding == null) return
        
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val response = DataRepository.getMySupportTicket()
                if (response.status == 200) {
                    val ticketData = response.data
                    // 更新用户信息
                    updateUserInfo(ticketData.supportTickets, ticketData.rank)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 将 MatchGiftItem 转换为 GiftItem
     */
    private fun MatchGiftItem.toGiftItem(): GiftItem {
        // Null fields get empty or zero defaults; a missing tickets value gives price 0, which
        // disables the quantity controls for that gift.
        return GiftItem(
            id = id,
            name = name ?: "",
            content = content ?: "",
            imageUrl = giftIcon ?: "",
            price = tickets ?: 0L,
            giftKey = code ?: "",
            combo = 1L,
            isSelected = false
        )
    }

    /**
     * 更新用户信息（票据数和排名）
     * @param voteCount 当前票据数
     * @param ranking 排名（-1表示未上榜，-2表示大于200）
     */
    fun updateUserInfo(voteCount: BigInteger, ranking: Int) {
        binding.tvMyVotes.text = voteCount.toString()
        // Example: -1 shows "-", -2 shows "200+", and 5 shows "5".
        val rankingText = when (ranking) {
            -1 -> "-"
            -2 -> "200+"
            else -> ranking.toString()
        }
        binding.tvRanking.text = rankingText
        
        // 更新票据数量（会触发票据不足状态更新）
        mySupportTicketCount = voteCount
        giftAdapter?.setUserTickets(voteCount)
        // 更新按钮启用/禁用状态
        updateQuantityLayoutState(giftAdapter?.getSelectedGift())
    }

    /**
     * 设置礼物选择监听
     */
    fun setOnGiftSelectedListener(listener: (GiftItem, Long) -> Unit) {
        onGiftSelectedListener = listener
    }

    /**
     * 设置排名按钮点击监听
     */
    fun setOnRankingClickListener(listener: () -> Unit) {
        onRankingClickListener = listener
    }

    /**
     * 设置弹窗关闭监听
     */
    fun setOnDismissListener(listener: () -> Unit) {
        onDismissListener = listener
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The host listener runs after the framework has handled the dismissal.
        onDismissListener?.invoke()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the destroyed view tree, while the fragment itself can
        // outlive it.
        _binding = null
    }

    override fun onStart() {
        super.onStart()
        // The window exists by onStart; the dim behind the sheet is removed, and the content
        // resizes when the keyboard opens.
        dialog?.window?.apply {
            clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            setDimAmount(0f)
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
        // 设置底部弹窗高度并直接展开
        val bottomSheet = dialog?.findViewById<View>(
            com.google.android.material.R.id.design_bottom_sheet
        )
        // Fixes the sheet at a set height and opens it fully; skipCollapsed makes a downward drag
        // close the sheet instead of stopping at a collapsed height.
        bottomSheet?.let { sheet ->
            val behavior = BottomSheetBehavior.from(sheet)
            val heightPx = resources.getDimensionPixelSize(R.dimen.bottom_sheet_height_342)
            sheet.layoutParams.height = heightPx
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            behavior.skipCollapsed = true
        }
    }
}
