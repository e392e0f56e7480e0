/*
 * Shows a recharge sheet where the user picks WeChat or Alipay and confirms the payment. show()
 * builds the sheet and hands it the view model and callback before showing it. Once the view
 * exists, the sheet shows the selected price, wires the clicks and asks the view model for the
 * payment config. When the config arrives, it hides the methods the config turns off and resets
 * the selection. The pay button passes the current selection to the callback and closes the sheet,
 * and it does nothing while no method is selected.
 */
package com.welrovia.wawaji.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.garlator.lib_base.ext.bind
import com.garlator.wanandroid.R
import com.garlator.wanandroid.databinding.BottomSheetPaymentRechargeBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.welrovia.wawaji.viewmodel.PaymentViewModel

/**
 * 充值底部弹窗Fragment
 */
class PaymentRechargeBottomSheet : BottomSheetDialogFragment() {
    
    // Both are set by show(). A Bundle cannot carry them, so a sheet the fragment manager recreates
    // lacks them and closes in onCreate.
    private lateinit var paymentViewModel: PaymentViewModel
    private var onPaymentSelected: (PaymentType) -> Unit = {}
    
    private var _binding: BottomSheetPaymentRechargeBinding? = null
    /**
     * Non-null accessor that is only valid between onCreateView and onDestroyView; reading it
     * outside that window throws a NullPointerException.
     */
    private val binding get() = _binding!!
    
    // 当前选中的支付方式
    private var selectedPaymentType: PaymentType? = PaymentType.WECHAT
    
    /**
     * Pairs each payment method with its label text.
     */
    enum class PaymentType(private val displayName: String) {
        ALIPAY("支付宝支付"),
        WECHAT("微信支付");
        
        fun getDisplayName(): String = displayName
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle only takes effect if called before the dialog is created, which is why it runs
        // here and not in onStart.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
        if (!::paymentViewModel.isInitialized) dismiss()
    }
    
    override fun onStart() {
        super.onStart()
        // 设置弹窗高度并展开，禁用拖拽
        dialog?.let { dialog ->
            val bottomSheet = dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            bottomSheet?.let {
                val behavior = com.google.android.material.bottomsheet.BottomSheetBehavior.from(it)
                behavior.isDraggable = false
                // The layout params are changed in place so the sheet gets a fixed height instead
                // of wrapping its content, and it opens fully expanded.
                val layoutParams = it.layoutParams
                layoutParams.height = resources.getDimensionPixelSize(R.dimen.bottom_sheet_height_345)
                behavior.state = com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED
                // 确保弹窗不会自动收起
                behavior.skipCollapsed = true
            }
        }
    }
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = BottomSheetPaymentRechargeBinding.inflate(inflater, container, false)
        return binding.root
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindLayoutUi()
        initClickListeners()
        observeViewModel()
        // The config is requested after its observer is registered. The WeChat default from the
        // field initializer is drawn right away and is replaced later if the config disables
        // WeChat.
        request()
        // 初始化支付方式选择
        initPaymentMethodSelection()
        // 设置UI
        updatePaymentMethodUI()
    }
    
    private fun bindLayoutUi(){
        binding.price.text = paymentViewModel.getSelectedPrice()
    }

    private fun observeViewModel(){
        bind(
            observable = paymentViewModel.configInfo,
            lifecycleOwner = this,
            onLoading = {},
            onSuccess = { config ->
                val showWx = config.wxPayShow
                val showAli = config.aliPayShow
                binding.layoutWechat.visibility = if (showWx) View.VISIBLE else View.GONE
                binding.layoutAlipay.visibility = if (showAli) View.VISIBLE else View.GONE

                // 根据显示结果设置默认选中
                selectedPaymentType = when {
                    // WeChat wins whenever it is shown. For example, wxPayShow=false with
                    // aliPayShow=true gives ALIPAY, and both false gives null.
                    showWx && showAli -> PaymentType.WECHAT
                    showWx -> PaymentType.WECHAT
                    showAli -> PaymentType.ALIPAY
                    else -> null
                }
                // 刷新选中UI
                if (selectedPaymentType != null) updatePaymentMethodUI()
            },
            onError = {}
        )
    }
    private fun request(){
        paymentViewModel.getConfigInfo()
    }

        

    /**
     * 初始化支付方式选择
     */
    private fun initPaymentMethodSelection() {
        // 支付宝点击事件
        binding.layoutAlipay.setOnClickListener {
            selectedPaymentType = PaymentType.ALIPAY
            updatePaymentMethodUI()
        }
        
        // 微信点击事件
        binding.layoutWechat.setOnClickListener {
            selectedPaymentType = PaymentType.WECHAT
            updatePaymentMethodUI()
        }
    }
    
    /**
     * 更新支付方式选择UI
     */
    private fun updatePaymentMethodUI() {
        // Always sets both icons together, so at most one shows as checked.
        when (selectedPaymentType) {
            PaymentType.ALIPAY -> {
                binding.ivAlipaySelected.setImageResource(R.drawable.ic_checked)
                binding.ivWechatSelected.setImageResource(R.drawable.ic_unchecked)
            }
            PaymentType.WECHAT -> {
                binding.ivAlipaySelected.setImageResource(R.drawable.ic_unchecked)
                binding.ivWechatSelected.setImageResource(R.drawable.ic_checked)
            }
            // With no selection the icons are left as they were, even if one was drawn as checked
            // earlier.
            null -> {
                // 都不选中
            }
        }
    }
    
    /**
     * 初始化点击事件
     */
    private fun initClickListeners() {
        // 关闭按钮
        binding.btnClose.setOnClickListener {
            dismiss()
        }
        
        // 继续支付按钮
        binding.btnPay.setOnClickListener {
            // With a null selection the click is ignored and the sheet stays open. Otherwise the
            // callback runs before dismiss.
            selectedPaymentType?.let { paymentType ->
                onPaymentSelected(paymentType)
                dismiss()
            }
        }
    }
    
    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment does not keep the destroyed view hierarchy.
        _binding = null
    }
    
    companion object {
        /**
         * 显示充值底部弹窗
         */
        fun show(context: Context, paymentViewModel: PaymentViewModel, onPaymentSelected: (PaymentType) -> Unit = {}) {
             // apply sets both fields before show(), so the check in onCreate sees them set. The
             // cast throws ClassCastException unless the context is a FragmentActivity.
             PaymentRechargeBottomSheet().apply {
                 this.paymentViewModel = paymentViewModel
                 this.onPaymentSelected = onPaymentSelected
             }.show((context as FragmentActivity).supportFragmentManager, "PaymentRechargeBottomSheet")
        }
    }
}
