/*
 * Shows the prize list of one room, taking the room id from the arguments Bundle built by
 * newInstance. When the view is created, it gets a fragment-scoped PrizePoolViewModel through the
 * nested factory, attaches a PrizeAdapter to the RecyclerView and observes rewardCardLive. No
 * request is sent until the host calls loadDataIfNeeded, which fetches at most once per fragment
 * instance. Each successful result replaces the adapter's whole list, and the binding is released
 * in onDestroyView.
 */
package com.welrovia.wawaji.ui

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.garlator.lib_base.ext.bind
import com.garlator.lib_base.ext.loadRoundedWithBorder
import com.garlator.wanandroid.R
import com.garlator.wanandroid.databinding.FragmentPrizePoolPageBinding
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welrovia.wawaji.data.bean.ProductLevelStatus
import com.welrovia.wawaji.viewmodel.PrizePoolViewModel

/**
 * 奖池页面Fragment - 单个页面
 * 负责展示奖池的所有奖品信息
 */
class PrizePoolPageFragment : Fragment() {
    
    private var _binding: FragmentPrizePoolPageBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so it is only usable while the
     * view exists.
     */
    private val binding get() = _binding!!
    
    /**
     * Set in onViewCreated, so loadDataIfNeeded must not be called before the view is created.
     */
    private lateinit var viewModel: PrizePoolViewModel
    private lateinit var prizeAdapter: PrizeAdapter
    
    // 房间ID
    private var roomId: String? = null
    
    // 标记是否已加载数据
    private var hasLoadedData = false
    
    companion object {
        private const val ARG_ROOM_ID = "room_id"
        
        /**
         * 创建Fragment实例
         * @param roomId 房间ID
         * @return Fragment实例
         */
        fun newInstance(roomId: String?): PrizePoolPageFragment {
            val fragment = PrizePoolPageFragment()
            // The argument Bundle is kept across fragment recreation; a null id is stored as is,
            // and later no request is made.
            val args = Bundle().apply {
                putString(ARG_ROOM_ID, roomId)
            }
            fragment.arguments = args
            return fragment
        }
    }
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentPrizePoolPageBinding.inflate(inflater, container, false)
        return binding.root
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // 获取传递的参数
        roomId = arguments?.getString(ARG_ROOM_ID)
        
        // The view model and adapter must both exist before observeViewModel, because its success
        // callback writes into prizeAdapter.
        initViewModel()
        initViews()
        observeViewModel()
        
        // 不在这里加载数据，改为懒加载
    }
    
    /**
     * 初始化ViewModel
     */
    private fun initViewModel() {
        val application = requireActivity().application
        val factory = PrizePoolViewModelFactory(application)
        // Scoped to this fragment, so the instance survives configuration changes but is not
        // shared with other pages.
        viewModel = ViewModelProvider(this, factory)[PrizePoolViewModel::class.java]
    }
    
    /**
     * 初始化视图
     */
    private fun initViews() {
        // 初始化RecyclerView
        binding.recyclerViewPrizes.apply {
            layoutManager = LinearLayoutManager(requireContext())
            prizeAdapter = PrizeAdapter(R.layout.item_prize_card, mutableListOf())
            adapter = prizeAdapter
        }
    }
    
    /**
     * 观察ViewModel数据变化
     */
    private fun observeViewModel() {

        // The observer is tied to viewLifecycleOwner, and on success the adapter receives a
        // mutable copy of productLevelStatusList that replaces all rows.
        viewModel.rewardCardLive.bind(
            viewLifecycleOwner,
            showLoading = {

            },
            onSuccess = {
                prizeAdapter.setNewInstance(it.productLevelStatusList.toMutableList())
            },
            onError = {
                Log.d("tag",it.toString())
            }
        )
    }
    

    
    /**
     * 加载数据（不立即执行，等待懒加载触发）
     */
    private fun loadData() {
        // With a null room id nothing is requested, yet loadDataIfNeeded has already set its flag,
        // so later calls will not retry.
        roomId?.let { id ->
            viewModel.getRewardCard(id)
        }
    }
    
    /**
     * 懒加载数据方法，仅首次调用时加载
     */
    fun loadDataIfNeeded() {
        // The flag lives only in this instance and is not saved, so a recreated fragment fetches
        // again on its first call.
        if (!hasLoadedData) {
            hasLoadedData = true
            loadData()
        }
    }
    
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
    
    /**
     * ViewModel工厂
     */
    class PrizePoolViewModelFactory(
        private val application: android.app.Application
    ) : androidx.lifecycle.ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : androidx.lifecycle.ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(PrizePoolViewModel::class.java)) {
                return PrizePoolViewModel(application) as T
            }
            // Any class other than PrizePoolViewModel or one of its supertypes is rejected.
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
    
    /**
     * 奖品适配器 - 使用item_prize_card.xml布局
     */
    private class PrizeAdapter(
        layoutResId: Int,
        data: MutableList<ProductLevelStatus>
    ) : BaseQuickAdapter<ProductLevelStatus, BaseViewHolder>(layoutResId, data) {
        
        /**
         * Rows are recycled, so every visual state, including tips, background, sold-out icon and
         * alpha, is set explicitly in both branches.
         */
        override fun convert(holder: BaseViewHolder, item: ProductLevelStatus) {
            // 加载商品图片
            var rootPrize=holder.getView<ConstraintLayout>(R.id.rootPrize)
            var llTips=holder.getView<LinearLayout>(R.id.llTips)
            val ivPrizeImage = holder.getView<ImageView>(R.id.ivPrizeImage)
            ivPrizeImage.loadRoundedWithBorder(item.productInfo.image, borderColor = android.R.color.white)
            holder.setText(R.id.tvPrizeLevel, item.rewardLevel)

            // 计算剩余数量用于统一判断库存
            var number=item.totalCount - item.exchangeCount

            // For example, totalCount 10 and exchangeCount 3 give "余7个", and a negative difference
            // is shown unchanged.
            holder.setText(R.id.tvPrizeCount, "余${number}个")

            // 商品名称
            holder.setText(R.id.tvPrizeName, item.productInfo.storeName)

            // 设置商品价值
            holder.setText(R.id.tvPrizeValue, "可兑换 ${item.productInfo.giveIntegral.toInt()}夹货券")

            // 根据数量设置售罄状态和itemView透明度
            val isSoldOut = number <= 0
            // setGone hides the view when its flag is true, so the sold-out mark shows only when
            // number <= 0.
            holder.setGone(R.id.ivSoldOut, !isSoldOut) // !isSoldOut 意味着显示条件为 isSoldOut
            holder.itemView.alpha = if (isSoldOut) 0.5f else 1.0f

            // 特殊奖励类型时显示提示
            val priceText = listOf("LAST", "MIDDLE", "FEIQIU")
                .takeIf { it.contains(item.rewardDict?.trim()) }
                ?.let {item.rewardDict}

            // A null rewardDict becomes "" and maps to an empty tip; only the exact trimmed codes
            // produce text.
            val name=when(item.rewardDict?.trim()?:""){
                "LAST"->"刮出最后一发时获得"
                "FEIQIU"->"最后一刮有奖品时获得"
                "MIDDLE"->"刮完总刮数一半时获得"
                else->""
            }

            holder.setText(R.id.tvTips,name)


            // priceText is non-null only when the trimmed rewardDict is LAST, MIDDLE or FEIQIU, so
            // " LAST " shows the tips row with the item_prize_bg1 background.
            if (priceText!=null){
                llTips.visibility=View.VISIBLE
                rootPrize.setBackgroundResource(R.drawable.item_prize_bg1)
            } else{
                llTips.visibility=View.GONE
                rootPrize.setBackgroundResource(R.drawable.item_prize_bg)
            }

        }
    }
}
