/*
 * Shows a payment dialog that lists recharge options from PaymentViewModel and starts Alipay or
 * WeChat payment for the chosen option. show() stores the room id in arguments. onViewCreated
 * builds the ViewModel through the factory, installs an empty adapter, wires the click listeners
 * and observers, and only then asks for recharge data. The observers fill the list and close the
 * dialog once a payment result or redirect URL arrives. Every close goes through
 * performDismissAnimation, with isDismissing blocking overlapping calls.
 */
package com.welrovia.wawaji.ui.dialog

import android.app.Application
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlator.lib_base.utils.LoadingManager
import com.garlator.wanandroid.R
import com.garlator.wanandroid.databinding.DialogPaymentBinding
import com.welrovia.wawaji.data.bean.RechargePriceWay
import com.welrovia.wawaji.viewmodel.PaymentViewModel
import android.content.Context
import java.lang.IllegalArgumentException

class PaymentDialog : DialogFragment(){
    /**
     * Read lazily from the arguments set by show(); falls back to an empty string when the
     * arguments or the key are absent. Used only to build the WeChat page path.
     */
    val roomId: String by lazy { arguments?.getString(ARG_ROOM_ID) ?: "" }
    /**
     * Assigned in onViewCreated before any listener or observer is attached, so those callbacks
     * can rely on it being set.
     */
    lateinit var paymentViewModel: PaymentViewModel
    private var _binding: DialogPaymentBinding? = null
    /**
     * Throws if used outside the window between onCreateView and onDestroyView;
     * performDismissAnimation reads _binding directly so it can handle a destroyed view.
     */
    private val binding get() = _binding!!
    /**
     * Updated from the recharge info, and read by ViewHolder.bind to choose the gift wording.
     */
    private var isFirstRecharge = true

    // 添加一个标志来跟踪是否已经显示过动画，防止重复执行
    private var hasShownAnimation = false
    
    // 防止重复调用dismiss的标志
    private var isDismissing = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DialogPaymentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Clears the window's own animation so the view animation below is the only entry effect.
        dialog?.window?.setWindowAnimations(0)

        // 确保只执行一次动画
        if (!hasShownAnimation) {
            // Set before animating so later onStart calls on the same instance, such as returning
            // from the background, skip the entry animation.
            hasShownAnimation = true

            val v = binding.root
            // 16dp in pixels; at density 3 the content starts 48px lower and slides up to 0.
            val dp16 = v.resources.displayMetrics.density * 16f

            // 设置初始状态
            v.scaleX = 0.5f
            v.scaleY = 0.5f
            v.alpha = 0f
            v.translationY = dp16

            // 动画期间启用硬件层
            v.setLayerType(View.LAYER_TYPE_HARDWARE, null)

            // 执行动画
            v.animate()
                .scaleX(1f)
                .scaleY(1f)
                .alpha(1f)
                .translationY(0f)
                .setDuration(260L)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .withEndAction {
                    // The hardware layer is kept only for the length of the animation.
                    v.setLayerType(View.LAYER_TYPE_NONE, null)
                }
                .start()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val application = requireActivity().application
        val factory = PaymentViewModelFactory(application)

        // Scoped to this dialog, and the factory hands the Application to the ViewModel
        // constructor.
        paymentViewModel = ViewModelProvider(this, factory).get(PaymentViewModel::class.java)

        // The adapter must exist before the observers run, and the request goes last so the
        // observers are registered before any data arrives.
        initViews()
        setupListeners()
        observeViewModel()
        request()
    }

    private fun request(){
        paymentViewModel.loadRechargeInfo()
    }

    /**
     * 封装关闭动画逻辑。
     * @param after 动画结束后执行的操作。
     */
    private fun performDismissAnimation(after: () -> Unit) {
        // When the view is already gone, the callback runs at once without animating, so dismissal
        // still happens.
        val v = _binding?.root
        if (v == null) {
            after()
            return
        }

        // The exit animation mirrors the entry one but is shorter, ending 12dp lower at half scale
        // and fully transparent.
        val dp12 = resources.displayMetrics.density * 12f
        v.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        v.animate()
            .scaleX(0.5f)
            .scaleY(0.5f)
            .alpha(0f)
            .translationY(dp12)
            .setDuration(200L)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .withEndAction {
                v.setLayerType(View.LAYER_TYPE_NONE, null)
                after()
            }
            .start()
    }
    
    /**
     * 自定义 dismiss() 方法，对所有调用进行统一拦截。
     * 使用 isDismissing 标志防止重复执行关闭动画。
     */
    override fun dismiss() {
        // A second close while the exit animation runs is ignored, so super.dismiss is not called
        // twice.
        if (isDismissing) return
        isDismissing = true
        
        // 执行统一的动画，然后调用父类的 dismiss 方法
        performDismissAnimation {
            try {
                super.dismiss()
            } finally {
                // Reset in finally so the flag is cleared even if the parent dismiss throws.
                isDismissing = false
            }
        }
    }

    /**
     * 对 dismissAllowingStateLoss() 也进行拦截。
     * 这个方法在想关闭对话框但防止 IllegalStateException 的场景下很有用。
     */
    override fun dismissAllowingStateLoss() {
        // The same guard as dismiss(); both share one flag, so mixing the two calls still animates
        // only once.
        if (isDismissing) return
        isDismissing = true
        
        performDismissAnimation {
            try {
                super.dismissAllowingStateLoss()
            } finally {
                isDismissing = false
            }
        }
    }

    private fun initViews() {
        binding.recyclerViewBeans.apply {
            layoutManager = LinearLayoutManager(context)
            // Starts empty and is filled by the rechargeInfo observer; a row click forwards the
            // option to the ViewModel.
            adapter = RechargeOptionsAdapter(emptyList()) { option ->
                paymentViewModel.selectRechargeOption(option)
            }
        }
    }

    private fun setupListeners() {
        binding.btnPay.setOnClickListener {
            // Passes the same ViewModel to the sheet; its callback reports which payment type was
            // picked, and other types do nothing.
            PaymentRechargeBottomSheet.show(requireActivity(),paymentViewModel){
                when(it){
                    PaymentRechargeBottomSheet.PaymentType.ALIPAY -> {
                        paymentViewModel.alipayPay()
                    }
                    PaymentRechargeBottomSheet.PaymentType.WECHAT -> {
                        // The room id is embedded in the page path sent with the WeChat payment
                        // request.
                        paymentViewModel.wechatPay("/pages/wawaji/room/RoomDetail?roomId=${roomId}&_v=1")
                    }
                    else -> {}
                }
            }
        }

        binding.btnClose.setOnClickListener {
            dismiss() // 直接调用自定义的 dismiss 方法即可
        }
    }

    private fun observeViewModel() {
        paymentViewModel.rechargeInfo.observe(viewLifecycleOwner) { rechargeInfo ->
            rechargeInfo?.let {
                // Safe cast, so a missing or different adapter just skips the update.
                val adapter = binding.recyclerViewBeans.adapter as? RechargeOptionsAdapter
                adapter?.updateData(it.recharge_price_ways)
                // An empty recharge history counts as a first recharge.
                isFirstRecharge = it.had_recharge_list.isEmpty()
            }
        }
        paymentViewModel.selectedRechargeOption.observe(viewLifecycleOwner) { _ -> }
        // Only a true result closes the dialog; false keeps it open.
        paymentViewModel.paymentResult.observe(viewLifecycleOwner) { result ->
            if (result) {
                dismiss()
            }
        }
        paymentViewModel.alipayRedirectUrl.observe(viewLifecycleOwner) { url ->
            if (!url.isNullOrEmpty()) {
                // A non-empty URL is opened and the dialog closes; null or empty values are
                // ignored.
                paymentViewModel.openExternalBrowser(url)
                dismiss()
            }
        }
        paymentViewModel.wechatPayUrl.observe(viewLifecycleOwner) { url ->
            if (!url.isNullOrEmpty()) {
                paymentViewModel.openWechatPay(url)
                dismiss()
            }
        }


        // A non-null value is passed to LoadingManager.showLoading, and null hides the indicator.
        paymentViewModel.showLoading.observe(viewLifecycleOwner) {
            if(it != null){
                LoadingManager.showLoading(requireActivity(),it)
            }else{
                LoadingManager.hideLoading()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the view tree is not held after the view is destroyed.
        _binding = null
    }

    /**
     * An inner class, so bind can read the dialog's isFirstRecharge flag.
     */
    private inner class RechargeOptionsAdapter(
        private var options: List<RechargePriceWay>,
        private val onItemClick: (RechargePriceWay) -> Unit
    ) : RecyclerView.Adapter<RechargeOptionsAdapter.ViewHolder>() {
        /**
         * Row 0 is highlighted at first, but the ViewModel only learns of a selection through a
         * click.
         */
        private var selectedPosition = 0
        fun updateData(newOptions: List<RechargePriceWay>) {
            options = newOptions
            // Rebinds every row; selectedPosition is kept, so the same index stays highlighted in
            // the new list.
            notifyDataSetChanged()
        }
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_bean_option, parent, false)
            return ViewHolder(view)
        }
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bind(options[position], position)
        }
        override fun getItemCount(): Int = options.size
        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val tvTitle: TextView = itemView.findViewById(R.id.tvBeanTitle)
            private val tvPrice: TextView = itemView.findViewById(R.id.tvBeanPrice)
            private val rootView: View = itemView.findViewById(R.id.rootView)
            private val tvGivePrice: TextView = itemView.findViewById(R.id.give_price)
            private val ivCheckImage: ImageView = itemView.findViewById(R.id.ivCheckImage)
            fun bind(option: RechargePriceWay, position: Int) {

                // The shown amount is price × 10, truncated: "6" gives 60, and "0.99" gives 9.9,
                // which becomes 9.
                tvTitle.text = (option.value.price.toDouble()*10).toInt().toString()
                tvPrice.text = option.value.price
                // The gift line is hidden when give_price is 0 or less.
                tvGivePrice.visibility = if(option.value.give_price.toInt() > 0)View.VISIBLE else View.GONE
                tvGivePrice.text = if(isFirstRecharge){
                    "今日首充送${option.value.give_price} 爪豆"
                }else{
                    "送${option.value.give_price} 爪豆"
                }
                val isSelected = position == selectedPosition
                rootView.isSelected = isSelected
                ivCheckImage.visibility = if (isSelected) View.VISIBLE else View.GONE
                // The position is captured at bind time; both the old and the new row are notified
                // so only those two repaint their check marks.
                rootView.setOnClickListener {
                    val previousSelected = selectedPosition
                    selectedPosition = position
                    notifyItemChanged(previousSelected)
                    notifyItemChanged(selectedPosition)
                    onItemClick(option)
                }
            }
        }
    }

    class PaymentViewModelFactory(
        private val application: Application
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Only PaymentViewModel or its supertypes can be created; any other class throws.
            if (modelClass.isAssignableFrom(PaymentViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return PaymentViewModel(application) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }

    companion object {
        private const val ARG_ROOM_ID = "room_id"

        /**
         * The context must be a FragmentActivity, otherwise the cast throws ClassCastException.
         */
        fun show(context: Context,roomId: String) {
            PaymentDialog().apply {
                arguments = Bundle().apply { putString(ARG_ROOM_ID, roomId) }
            }.show((context as FragmentActivity).supportFragmentManager, "PaymentDialog")
        }
    }
}
