/*
 * A bottom-sheet recharge dialog that shows a room's recharge price options and hands the chosen
 * one to a follow-up payment sheet. It asks an activity-scoped PaymentViewModel to load recharge
 * info, fills a list adapter from that LiveData, and reacts to payment results, Alipay and WeChat
 * pay URLs and loading state from the same ViewModel. A row click is accepted only once the
 * agreement checkbox is ticked. Every close path goes through dismissSafely, and a caller-supplied
 * listener runs from onDismiss.
 */
package com.welrovia.wawaji.feature.room.ui.dialog.pay

import android.app.Application
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.tordenix.rum.android.sdk.track.TrackInstrument
import com.garlator.lib_base.data.config.AppConfig
import com.garlator.lib_base.ext.load
import com.garlator.lib_base.utils.LoadingManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.welrovia.wawaji.R
import com.welrovia.wawaji.databinding.DialogPaymentBinding
import com.welrovia.wawaji.feature.room.vm.PaymentViewModel
import com.welrovia.wawaji.feature.web.CommonWebViewActivity
import com.welrovia.wawaji.shared.data.bean.RechargeInfo
import com.welrovia.wawaji.shared.data.bean.RechargePriceWay
import kotlin.math.max

class PaymentDialog : BottomSheetDialogFragment() {

    // ViewModel 工厂
    class PaymentViewModelFactory(
        private val application: Application
    ) : ViewModelProvider.Factory {
        /**
         * Builds a PaymentViewModel with the Application so the ViewModel can be created without a
         * no-arg constructor.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(PaymentViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return PaymentViewModel(application) as T
            }
            // Any class other than PaymentViewModel or one of its supertypes is rejected here.
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }

    /**
     * Points the sheet at its own style, which is applied when the dialog is created.
     */
    override fun getTheme(): Int {
        return R.style.PaymentBottomSheetDialogTheme
    }

    private var _binding: DialogPaymentBinding? = null
    /**
     * Throws if read outside the onCreateView to onDestroyView window, which is why the observers
     * check _binding first.
     */
    private val binding get() = _binding!!

    // 与宿主 Activity 共享的 ViewModel
    private val paymentViewModel: PaymentViewModel by lazy {
        // Scoped to the activity, so any other code that asks this activity's provider for
        // PaymentViewModel gets this same instance and its state.
        ViewModelProvider(
            requireActivity(),
            PaymentViewModelFactory(requireActivity().application)
        )[PaymentViewModel::class.java]
    }

    // ⭐️ 判断是否是第一次充值（由接口返回，默认 true）
    private var isFirstRecharge = true

    // 标记是否正在关闭，避免重复调用
    private var isDismissing = false

    // ⭐️ 关闭时的回调
    private var onDismissListener: (() -> Unit)? = null

    /**
     * Falls back to an empty string when the argument is missing or the fragment has no arguments.
     */
    private val roomId: String by lazy { arguments?.getString(ARG_ROOM_ID) ?: "" }

    private val agreementLink: String by lazy { arguments?.getString(ARG_AGREEMENT_LINK) ?: "" }


    override fun onStart() {
        super.onStart()
        // The Material bottom-sheet container exists only once the dialog is showing, so it is
        // looked up here rather than in onCreateView.
        dialog?.findViewById<View>(
            com.google.android.material.R.id.design_bottom_sheet
        )?.let { bottomSheet ->

            val behavior = BottomSheetBehavior.from(bottomSheet)

            // ⭐ 动态设置高度（在代码里生效）
            val params = bottomSheet.layoutParams
            // The height is set on the existing layout params object, which the sheet reads at its
            // next layout pass.
            params.height = resources.getDimensionPixelSize(R.dimen.bottom_sheet_height_665)
            // 665 对应 height = @dimen/bottom_sheet_height_665

            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            // With collapsing skipped and dragging off, the sheet cannot be pulled down to a half
            // or hidden state by the user.
            behavior.skipCollapsed = true
            behavior.isDraggable = false
        }
        // Asks for a fresh insets pass so the listener from applyContentBottomInset runs against
        // the sheet as now laid out.
        ViewCompat.requestApplyInsets(binding.root)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        _binding = DialogPaymentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The insets listener has to be in place before onStart's requestApplyInsets call.
        applyContentBottomInset()

        initViews()
        setupListeners()
        setupAgreementText()
        observeViewModel()

        // The load starts only after the adapter exists and the observers are attached, because
        // the rechargeInfo observer looks that adapter up.
        request()

    }

    private fun applyContentBottomInset() {
        // The XML bottom padding is captured once, so repeated insets passes add to the original
        // value instead of stacking on each other.
        val contentBaseBottom = binding.contentContainer.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            val navInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            val gestureInsets = insets.getInsets(WindowInsetsCompat.Type.systemGestures())
            // Uses whichever bottom inset is larger; for example, a base of 16, a navigation bar
            // of 48 and a gesture inset of 32 give a padding of 16 + 48 = 64.
            val bottomPadding = max(navInsets.bottom, gestureInsets.bottom)
            binding.contentContainer.setPadding(
                binding.contentContainer.paddingLeft,
                binding.contentContainer.paddingTop,
                binding.contentContainer.paddingRight,
                contentBaseBottom + bottomPadding
            )
            // Insets are returned unconsumed so child views still receive them.
            insets
        }
    }

    private fun request() {
        paymentViewModel.loadRechargeInfo()
    }

    private fun initViews() {
        // 设置充值规则说明文本
        setupRulesText()

        // 初始化 RecyclerView
        binding.recyclerViewBeans.apply {
            layoutManager = LinearLayoutManager(context)
            // The adapter reads the checkbox state at click time and never stores a copy of it.
            adapter = RechargeOptionsAdapter(
                isAgreementChecked = { binding.cbAgreement.isChecked },
                onAgreementNotChecked = {
                    Toast.makeText(
                        requireContext(),
                        "请先勾选《游夹充值服务协议》",
                        Toast.LENGTH_SHORT
                    ).show()
                },
                onItemClick = { option ->
                    paymentViewModel.selectRechargeOption(option)
                    PaymentRechargeBottomSheet.show(requireActivity(), roomId)
                }
            )
        }
    }

    /**
     * Only the close button is wired here; it goes through the same guarded close path as the
     * other dismiss calls.
     */
    private fun setupListeners() {
        binding.btnClose.setOnClickListener {
            dismissSafely()
        }
    }

    private fun setupRulesText() {
        val text = "1、开启游戏需要使用人民币充值爪豆，充值爪豆成功后，不支持退还、提现等业务；详情查看《游夹充值服务协议》；\n2、未成年人不能充值。"
        val spannable = SpannableStringBuilder(text)
        // The link range runs from the opening 《 through the closing 》. The + 1 on the next line
        // makes the end exclusive while still covering that closing mark.
        val startTag = text.indexOf('《')
        val endTag = text.indexOf('》') + 1
        // If 《 is missing, startTag is -1; if 》 is missing, endTag is 0. Either way the link
        // styling is skipped and the text still shows.
        if (startTag >= 0 && startTag < endTag) {
            spannable.setSpan(
                ForegroundColorSpan(Color.parseColor("#999999")),
                startTag,
                endTag,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            spannable.setSpan(
                StyleSpan(Typeface.BOLD),
                startTag,
                endTag,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Tapping the agreement title records a click event and then opens the recharge
            // agreement page in the in-app web view.
            spannable.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        TrackInstrument.trackViewOnClick(widget)
                        CommonWebViewActivity.launch(
                            requireContext(),
                            AppConfig.RECHARGE_SERVICE_AGREEMENT,
                            "游夹充值服务协议"
                        )
                    }

                    // Overrides the default link look so the title keeps the same grey as its
                    // color span and gets no underline.
                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = Color.parseColor("#999999")
                        ds.isUnderlineText = false
                    }
                },
                startTag,
                endTag,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        // The bold span is placed only if this exact sentence is found in the text.
        val adultTag = "未成年人不能充值。"
        val adultStart = text.indexOf(adultTag)
        if (adultStart >= 0) {
            spannable.setSpan(
                StyleSpan(Typeface.BOLD),
                adultStart,
                adultStart + adultTag.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        binding.tvRules.text = spannable
        // ClickableSpan gets no taps without LinkMovementMethod, and the transparent highlight
        // hides the press background.
        binding.tvRules.movementMethod = LinkMovementMethod.getInstance()
        binding.tvRules.highlightColor = Color.TRANSPARENT
    }

    /**
     * 设置协议文本（支持部分文字变色 + 可点击跳转）
     */
    private fun setupAgreementText() {
        // This checkbox label carries the same agreement link as the rules text, drawn in a blue
        // accent instead of grey.
        val text = "本人已满18周岁，已阅读并同意《游夹充值服务协议》"

        val spannableString = SpannableString(text)

        // 找到《》的位置
        val startIndex = text.indexOf("《")
        val endIndex = text.indexOf("》") + 1

        // This check guards against a missing 《 or 》 in the same way as the rules text.
        if (startIndex >= 0 && endIndex > startIndex) {
            // 设置部分文字变色 + 添加点击事件
            val clickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    TrackInstrument.trackViewOnClick(widget)
                    CommonWebViewActivity.launch(
                        requireContext(),
                        AppConfig.RECHARGE_SERVICE_AGREEMENT,
                        "游夹充值服务协议"
                    )
                }

                // Draws the link text in that blue accent, with no underline.
                override fun updateDrawState(ds: TextPaint) {
                    ds.color = Color.parseColor("#00ABD1")
                    ds.isUnderlineText = false
                }
            }

            spannableString.setSpan(
                clickableSpan,
                startIndex,
                endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        binding.tvAgreement.text = spannableString
        binding.tvAgreement.movementMethod = LinkMovementMethod.getInstance()
        binding.tvAgreement.highlightColor = Color.TRANSPARENT
    }

    private fun observeViewModel() {

        // 观察充值信息
        paymentViewModel.rechargeInfo.observe(viewLifecycleOwner) { info: RechargeInfo? ->
            if (!isAdded || _binding == null) return@observe
            info?.let {
                (binding.recyclerViewBeans.adapter as? RechargeOptionsAdapter)
                    ?.setNewInstance(it.recharge_price_ways.toMutableList())
                // A user counts as a first-time recharger when the returned history list is empty.
                isFirstRecharge = it.had_recharge_list.isEmpty()
            }
        }

        // 观察选中的充值选项
        paymentViewModel.selectedRechargeOption.observe(viewLifecycleOwner) { option ->
            if (!isAdded || _binding == null) return@observe
        }

        // 观察支付结果
        paymentViewModel.paymentResult.observe(viewLifecycleOwner) { success ->
            if (!isAdded || _binding == null) return@observe
            if (success) {
                // 支付成功，关闭对话框
                dismissSafely()
            }
        }

        // 观察支付宝重定向 URL，拿到后跳转并关闭面板
        paymentViewModel.alipayRedirectUrl.observe(viewLifecycleOwner) { url ->
            if (!isAdded || _binding == null) return@observe
            // The URL is cleared before it is used, so the observer does not act on it again if it
            // is delivered a second time, for example to a new view lifecycle.
            if (!url.isNullOrEmpty()) {
                paymentViewModel.alipayRedirectUrl.value = null
                // 打开浏览器，并关闭整个支付面板
                paymentViewModel.openExternalBrowser(url)
                dismissSafely()
            }
        }

        // 观察微信支付 URL，拿到后打开微信支付并关闭面板
        paymentViewModel.wechatPayUrl.observe(viewLifecycleOwner) { url ->
            if (!isAdded || _binding == null) return@observe
            if (!url.isNullOrEmpty()) {
                paymentViewModel.wechatPayUrl.value = null
                // 打开微信，并关闭整个支付面板
                paymentViewModel.openWechatPay(url)
                // The sheet closes right after handing the URL to WeChat, so the user returns to
                // the room and not to this list.
                dismissSafely()
            }
        }

        // A non-null value shows the loading overlay, passing that value on; null hides it.
        paymentViewModel.showLoading.observe(viewLifecycleOwner) { loading ->
            if (loading != null) {
                LoadingManager.showLoading(requireActivity(), loading)
            } else {
                LoadingManager.hideLoading()
            }
        }

    }

    /**
     * 安全的关闭方法，防止重复调用
     */
    private fun dismissSafely() {
        // isDismissing blocks calls that come back in while the super dismiss is still running.
        // The finally block then resets the flag, so a later close can still go through.
        if (isAdded && !isDismissing) {
            isDismissing = true
            try {
                // 使用状态安全的方法
                if (parentFragmentManager.isStateSaved) {
                    // After the host has saved its state, a normal dismiss would throw, so the
                    // state-loss variant is used instead.
                    super.dismissAllowingStateLoss()
                } else {
                    super.dismiss()
                }
            } finally {
                isDismissing = false
            }
        }
    }

    /**
     * Both public dismiss entry points are routed through the guard, so outside callers get the
     * same protection against repeated or late closes.
     */
    override fun dismiss() {
        dismissSafely()
    }

    override fun dismissAllowingStateLoss() {
        dismissSafely()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs for every dismissal, including back presses and taps outside the sheet, not only
        // for the close button.
        onDismissListener?.invoke()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // onDestroyView 时清空 binding
        _binding = null
    }


    private inner class RechargeOptionsAdapter(
        private val isAgreementChecked: () -> Boolean,
        private val onAgreementNotChecked: () -> Unit,
        private val onItemClick: (RechargePriceWay) -> Unit
    ) : BaseQuickAdapter<RechargePriceWay, BaseViewHolder>(
        R.layout.item_bean_option
    ) {

        /**
         * -1 means no row is selected yet, so no background is reset on the first pick.
         */
        private var selectedPosition = -1

        init {
            setOnItemClickListener { _, _, position ->
                if (!isAgreementChecked()) {
                    onAgreementNotChecked()
                    return@setOnItemClickListener
                }
                val old = selectedPosition
                selectedPosition = position
                // Both the old and the new rows are redrawn so convert repaints their backgrounds.
                // For example, moving from row 0 to row 2 refreshes rows 0 and 2.
                if (old >= 0) notifyItemChanged(old)
                notifyItemChanged(selectedPosition)
                onItemClick(data[position])
            }
        }

        override fun convert(holder: BaseViewHolder, item: RechargePriceWay) {
            // The title is the price times ten, cut to an integer; "6" shows 60 and "12.5" shows
            // 125.
            holder.setText(R.id.tvBeanTitle, (item.value.price.toDouble() * 10).toInt().toString())
            holder.setText(R.id.tvBeanPrice, item.value.price)

            data class CardViews(
                val boxId: Int,
                val bgId: Int,
                val priceId: Int,
                val unitId: Int
            )

            val cardViews = listOf(
                CardViews(R.id.cardBox1, R.id.ivCardBg1, R.id.tvCardPrice1, R.id.tvCardUnit1),
                CardViews(R.id.cardBox2, R.id.ivCardBg2, R.id.tvCardPrice2, R.id.tvCardUnit2),
                CardViews(R.id.cardBox3, R.id.ivCardBg3, R.id.tvCardPrice3, R.id.tvCardUnit3)
            )

            // At most three cards are shown, matching the three fixed card slots in the row
            // layout.
            val cards = item.value.cardList.take(3)
            cardViews.forEachIndexed { index, views ->
                val cardBox = holder.getView<FrameLayout>(views.boxId)
                val card = cards.getOrNull(index)
                if (card == null) {
                    // INVISIBLE keeps the empty slot's space, so rows with one or two cards keep
                    // the same layout as rows with three.
                    cardBox.visibility = View.INVISIBLE
                    return@forEachIndexed
                }

                cardBox.visibility = View.VISIBLE
                holder.getView<ImageView>(views.bgId).load(card.bgPic, false)
                holder.getView<TextView>(views.priceId).text = card.price
                holder.getView<TextView>(views.unitId).text = card.unit
            }
            // The selected background is chosen on every bind, because recycled holders would
            // otherwise keep another row's state.
            val isSelected = holder.bindingAdapterPosition == selectedPosition
            holder.getView<View>(R.id.rootView).setBackgroundResource(
                if (isSelected) R.drawable.bg_recharge_row_check
                else R.drawable.bg_recharge_row
            )
        }
    }

    companion object {

        private const val ARG_ROOM_ID = "room_id"

        private const val ARG_AGREEMENT_LINK = "agreement_link"

        /**
         * 显示支付对话框工厂方法
         */
        fun show(
            context: Context,
            roomId: String,
            agreementLink: String = ""
        ): PaymentDialog {
            // The room id and link are put in the arguments bundle so the fragment can read them
            // again after it is recreated.
            val dialog = PaymentDialog()
            val args = Bundle()
            args.putString(ARG_ROOM_ID, roomId)
            args.putString(ARG_AGREEMENT_LINK, agreementLink)
            dialog.arguments = args
            (context as FragmentActivity).supportFragmentManager.let { fm ->
                dialog.show(fm, "PaymentDialog")
            }
            // The context must be a FragmentActivity, or the cast above throws. The dialog is
            // returned so the caller can chain setOnDismissListener.
            return dialog
        }
    }

    /**
     * 设置关闭回调
     */
    fun setOnDismissListener(listener: () -> Unit): PaymentDialog {
        // The field is read only when the dialog is dismissed, so a listener set after show still
        // runs.
        this.onDismissListener = listener
        return this
    }
}
