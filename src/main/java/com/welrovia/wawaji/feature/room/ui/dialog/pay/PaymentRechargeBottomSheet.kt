/*
 * Shows a recharge payment sheet that lists payment methods, tracks which one is selected and
 * starts the chosen payment. onViewCreated pads the sheet above the system bars, shows the price,
 * wires clicks, subscribes to configInfo on the activity-scoped PaymentViewModel and only then
 * asks it to load that config. Each config delivery rebuilds the method rows, each tagged with its
 * ConfigPayItem, and keeps the selection by payValue. The pay button dispatches on the selected
 * payValue to a web page or to the view model's payment calls, then dismisses. Callers open it
 * through the companion show(), which passes the room id as an argument.
 */
package com.welrovia.wawaji.feature.room.ui.dialog.pay

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.garlator.lib_base.ext.bind
import com.garlator.lib_base.ext.load
import com.garlator.lib_base.utils.CustomToastUtil
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.welrovia.wawaji.R
import com.welrovia.wawaji.databinding.BottomSheetPaymentRechargeBinding
import com.welrovia.wawaji.feature.room.vm.PaymentViewModel
import com.welrovia.wawaji.feature.web.CommonWebViewActivity
import com.welrovia.wawaji.shared.data.bean.ConfigInfo
import com.welrovia.wawaji.shared.data.bean.ConfigPayItem
import kotlin.math.max

/**
 * Bottom sheet for recharge payment.
 */
class PaymentRechargeBottomSheet : BottomSheetDialogFragment() {

    private var _binding: BottomSheetPaymentRechargeBinding? = null
    /**
     * Non-null only between onCreateView and onDestroyView; reading it outside that window throws
     * a NullPointerException.
     */
    private val binding get() = _binding!!

    /**
     * The currently selected payment method.
     */
    private var selectedPaymentItem: ConfigPayItem? = null

    /**
     * Scoped to the host activity, so the instance outlives this sheet and is built by
     * PaymentViewModelFactory on first access; it needs the fragment to be attached.
     */
    private val paymentViewModel by lazy {
        ViewModelProvider(
            requireActivity(),
            PaymentViewModelFactory(requireActivity().application)
        )[PaymentViewModel::class.java]
    }

    /**
     * Falls back to an empty string when no argument was set, which then flows into the wechat
     * page path.
     */
    private val roomId by lazy { arguments?.getString(ARG_ROOM_ID) ?: "" }

    override fun getTheme() = R.style.PaymentBottomSheetDialogTheme

    override fun onStart() {
        super.onStart()

        // The dialog's sheet view only exists once the dialog is started, so the behavior is
        // configured here rather than in onCreateView.
        dialog?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)?.let { sheet ->
            val behavior = BottomSheetBehavior.from(sheet)
            // Dragging is off, and with skipCollapsed the sheet opens fully expanded at content
            // height instead of stopping at a peek height.
            behavior.isDraggable = false

            val lp = sheet.layoutParams
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            behavior.skipCollapsed = true
        }
        // Requests insets again after the sheet's size and state change, so the padding listener
        // runs against the final layout.
        ViewCompat.requestApplyInsets(binding.root)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = BottomSheetPaymentRechargeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        applyBottomInset()
        bindLayoutUi()
        initClickListeners()
        observeViewModel()
        request()
    }

    private fun applyBottomInset() {
        // Captured once, outside the listener, so repeated inset callbacks don't stack: with a
        // base of 16 and an inset of 48 every pass sets 64, never 112.
        val basePadding = binding.root.paddingBottom

        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            val navInset = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            val gestureInset = insets.getInsets(WindowInsetsCompat.Type.systemGestures()).bottom
            // Takes the larger of the two bottom insets, e.g. nav bar 0 and gesture area 24 gives
            // 24.
            val bottomInset = max(navInset, gestureInset)

            v.updatePadding(bottom = basePadding + bottomInset)

            // Insets are returned unconsumed, so child views still receive them.
            insets
        }

        ViewCompat.requestApplyInsets(binding.root)
    }

    private fun bindLayoutUi() {
        // Filled at once from the view model's current selection, before the config request
        // returns.
        binding.price1.text = "¥${paymentViewModel.getSelectedPrice()}"
    }

    private fun observeViewModel() {
        // onSuccess runs for each config delivery; rows are rebuilt each time while the previous
        // selection is kept where possible.
        paymentViewModel.configInfo.bind(
            this,
            onLoading = {},
            onSuccess = { configInfo ->
                renderPaymentMethods(buildVisiblePaymentItems(configInfo))

                binding.llRandomEnable.visibility = when (configInfo.randomEnable) {
                    // Only the value 1 shows the random-discount row; 0 or any other value hides
                    // it.
                    1 -> View.VISIBLE
                    else -> View.GONE
                }
                binding.tvRandomArea.text = "立减${configInfo.randomStartAmount}-${configInfo.randomEndAmount}元"
                binding.tvMitigateAmount.text = "-${configInfo.mitigateAmount}"
                binding.price.text = "¥${configInfo.actualPrice}"
            },
            onError = {}
        )
    }

    private fun request() {
        // Called after observeViewModel so the result has a subscriber when it arrives.
        paymentViewModel.getConfigInfo()
    }

    /**
     * Toggle selection states for all visible payment methods.
     */
    private fun updatePaymentMethodUI() {
        val count = binding.paymentMethodContainer.childCount
        for (index in 0 until count) {
            val itemView = binding.paymentMethodContainer.getChildAt(index)
            val item = itemView.tag as? ConfigPayItem
            val ivSelected = itemView.findViewById<ImageView>(R.id.ivPaymentSelected)
            // Matches on payValue, not identity, so rows rebuilt from a new config still show the
            // same choice; two items with the same payValue would both appear checked.
            val selected = item?.payValue == selectedPaymentItem?.payValue
            ivSelected.setImageResource(
                if (selected) R.drawable.ic_checked else R.drawable.ic_unchecked
            )
        }
    }

    private fun initClickListeners() {
        binding.btnClose.setOnClickListener {
            dismiss()
        }

        binding.btnPay.setOnClickListener {
            val item = selectedPaymentItem
            // Null only when the last render had no visible methods.
            if (item == null) {
                CustomToastUtil.showError(requireContext(), "请选择支付方式")
                return@setOnClickListener
            }

            when (item.payValue) {
                "wechatH5" -> {
                    val url = normalizeUrl(item.url)
                    if (url.isNullOrBlank()) {
                        CustomToastUtil.showError(requireContext(), "支付链接为空")
                        return@setOnClickListener
                    }
                    // The page title falls back to "微信支付" when payName is blank.
                    CommonWebViewActivity.launch(
                        requireContext(),
                        url,
                        item.payName.ifBlank { "微信支付" }
                    )
                    dismiss()
                }
                "wechat" -> {
                    // Passes a page path carrying this room's id; with no argument the path reads
                    // roomId=&_v=1.
                    paymentViewModel.wechatPay("/pages/wawaji/room/RoomDetail?roomId=${roomId}&_v=1")
                    dismiss()
                }
                "alipay" -> {
                    paymentViewModel.alipayPay()
                    dismiss()
                }
                else -> {
                    // Unknown methods only show a toast; the sheet stays open.
                    CustomToastUtil.showError(requireContext(), "暂不支持的支付方式")
                }
            }
        }
    }

    /**
     * Render payment methods dynamically, defaulting to the first one.
     */
    private fun renderPaymentMethods(items: List<ConfigPayItem>) {
        // Clears old rows so a repeated config delivery doesn't add duplicates.
        binding.paymentMethodContainer.removeAllViews()
        if (items.isEmpty()) {
            // Clearing the selection makes the pay button show the choose-a-method toast.
            selectedPaymentItem = null
            return
        }

        // Read before the loop, because the row click handlers and the final line both overwrite
        // selectedPaymentItem.
        val currentSelectedValue = selectedPaymentItem?.payValue
        items.forEach { item ->
            val itemView = layoutInflater.inflate(
                R.layout.item_payment_method,
                binding.paymentMethodContainer,
                false
            )
            // The tag is how updatePaymentMethodUI maps a row back to its item.
            itemView.tag = item
            val ivIcon = itemView.findViewById<ImageView>(R.id.ivPaymentIcon)
            val tvName = itemView.findViewById<TextView>(R.id.tvPaymentName)

            // A blank or missing icon uses a bundled drawable chosen by payValue.
            val iconUrl = normalizeUrl(item.icon)
            if (iconUrl.isNullOrBlank()) {
                ivIcon.setImageResource(defaultIconRes(item.payValue))
            } else {
                ivIcon.load(iconUrl, false)
            }

            tvName.text = item.payName.ifBlank { defaultPayName(item.payValue) }

            // Each click replaces the selection and refreshes the check marks on every row.
            itemView.setOnClickListener {
                selectedPaymentItem = item
                updatePaymentMethodUI()
            }

            binding.paymentMethodContainer.addView(itemView)
        }

        // Restore previous selection if possible, else default to the first item.
        selectedPaymentItem = items.firstOrNull { it.payValue == currentSelectedValue } ?: items.first()
        updatePaymentMethodUI()
    }

    private fun buildVisiblePaymentItems(configInfo: ConfigInfo): List<ConfigPayItem> {
        // Server items win: only shown items with a non-blank payValue count, e.g. a list holding
        // just one hidden item falls through to the flags below.
        val dynamicItems = configInfo.itemList
            .filter { it.show && it.payValue.isNotBlank() }
        if (dynamicItems.isNotEmpty()) {
            return dynamicItems
        }

        // Fallback entries are only wechat and alipay, never wechatH5; with both flags off the
        // list is empty.
        val fallbackItems = mutableListOf<ConfigPayItem>()
        if (configInfo.wxPayShow) {
            fallbackItems.add(
                ConfigPayItem(
                    payName = "微信支付",
                    payValue = "wechat",
                    show = true
                )
            )
        }
        if (configInfo.aliPayShow) {
            fallbackItems.add(
                ConfigPayItem(
                    payName = "支付宝支付",
                    payValue = "alipay",
                    show = true
                )
            )
        }
        return fallbackItems
    }

    @DrawableRes
    private fun defaultIconRes(payValue: String): Int {
        // Anything other than alipay, including wechatH5 or an unknown value, gets the WeChat
        // icon.
        return when (payValue) {
            "alipay" -> R.drawable.ic_ali
            else -> R.drawable.ic_wx
        }
    }

    private fun defaultPayName(payValue: String): String {
        return when (payValue) {
            "alipay" -> "支付宝支付"
            else -> "微信支付"
        }
    }

    private fun normalizeUrl(raw: String?): String? {
        // Null, empty or whitespace-only input gives null, which callers treat as "no URL".
        if (raw.isNullOrBlank()) return null
        val trimmed = raw.trim()
        // Extract the URL from text like "name(https://...)".
        val markdownRegex = Regex("\\((https?://[^)]+)\\)")
        return markdownRegex.find(trimmed)
            ?.groupValues
            ?.getOrNull(1)
            ?: trimmed
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references after the view is destroyed, since the fragment object can
        // outlive its view.
        _binding = null
    }

    companion object {
        private const val ARG_ROOM_ID = "room_id"

        /**
         * The context must be a FragmentActivity, otherwise the cast throws ClassCastException.
         */
        fun show(
            context: Context,
            roomId: String
        ) {
            val sheet = PaymentRechargeBottomSheet()
            sheet.arguments = Bundle().apply {
                putString(ARG_ROOM_ID, roomId)
            }
            sheet.show(
                (context as FragmentActivity).supportFragmentManager,
                "PaymentRechargeBottomSheet"
            )
        }
    }

    class PaymentViewModelFactory(
        private val application: Application
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Only PaymentViewModel or its supertypes are accepted, built with the Application;
            // any other class throws.
            if (modelClass.isAssignableFrom(PaymentViewModel::class.java)) {
                return PaymentViewModel(application) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
