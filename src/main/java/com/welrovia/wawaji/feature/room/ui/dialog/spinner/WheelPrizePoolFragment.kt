/*
 * Shows the prize pool of a room's prize wheel as a list. The room id comes from the fragment
 * arguments and is sent to WheelPrizePoolViewModel. A successful result is flattened into
 * WheelPrizeListItem rows and handed to WheelPrizeAdapter. An empty result or an error hides the
 * list and shows the no-data image instead. The view binding exists only between onCreateView and
 * onDestroyView.
 */
package com.welrovia.wawaji.feature.room.ui.dialog.spinner

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.garlator.lib_base.data.config.AppConfig
import com.garlator.lib_base.ext.bind
import com.welrovia.wawaji.R
import com.welrovia.wawaji.databinding.FragmentWheelPrizePoolBinding
import com.welrovia.wawaji.feature.room.vm.WheelPrizePoolViewModel
import com.welrovia.wawaji.feature.web.CommonWebViewActivity

/**
 * 大转盘界面 - 奖池奖品列表页面
 */
class WheelPrizePoolFragment : Fragment() {

    private var _binding: FragmentWheelPrizePoolBinding? = null
    /**
     * Throws if read before inflation or after onDestroyView clears _binding, so only view
     * callbacks should use it.
     */
    private val binding get() = _binding!!

    private lateinit var viewModel: WheelPrizePoolViewModel
    private val adapter = WheelPrizeAdapter()

    private var roomId: String? = null
    private var rewardCover: String? = null

    companion object {
        private const val ARG_ROOM_ID = "room_id"
        private const val ARG_REWARD_COVER = "reward_cover"

        /**
         * Both values may be null. A null roomId means onViewCreated never requests products, so
         * the list stays unfilled.
         */
        fun newInstance(roomId: String?, rewardCover: String? = null): WheelPrizePoolFragment {
            return WheelPrizePoolFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_ROOM_ID, roomId)
                    putString(ARG_REWARD_COVER, rewardCover)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentWheelPrizePoolBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        roomId = arguments?.getString(ARG_ROOM_ID)
        rewardCover = arguments?.getString(ARG_REWARD_COVER)

        // ViewModelProvider(this) scopes the ViewModel to this fragment rather than to its
        // activity.
        viewModel = ViewModelProvider(this)[WheelPrizePoolViewModel::class.java]

        // The adapter is attached and the observer registered before the request starts, so the
        // first result lands in a ready list.
        setupRecyclerView()
        observeViewModel()

        roomId?.let {
            viewModel.getSpinnerProduct(it)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here keeps the fragment from holding views after they are
        // destroyed.
        _binding = null
    }

    private fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerViewPrizes.layoutManager = layoutManager
        binding.recyclerViewPrizes.adapter = adapter

        // 服务协议点击
        val tvAgreement = binding.root.findViewById<TextView?>(R.id.tvAgreement)
        // The agreement text is looked up as nullable, so a layout without tvAgreement just gets
        // no click handler.
        tvAgreement?.setOnClickListener {
            CommonWebViewActivity.launch(requireContext(), AppConfig.ROOM_PLAY_AGREEMENT, "星乐抓娃娃服务协议")
        }
    }


    private fun observeViewModel() {
        // Observed with viewLifecycleOwner rather than the fragment, matching the binding's
        // lifetime; the loading state changes nothing on screen.
        viewModel.spinnerProductLive.bind(
            viewLifecycleOwner,
            onLoading = {
            },
            onSuccess = { userData ->
                val items = mutableListOf<WheelPrizeListItem>()
                userData.spinnerAdvanced.forEach { advanced ->
                    // 若 iconPath 有值，添加头部标签
                    if (advanced.iconPath.isNotEmpty()) {
                        // Only groups with a non-empty iconPath get a header. For example, group A
                        // with an icon and 2 products plus group B without an icon and 1 product
                        // gives Header, Prize, Prize, Prize.
                        items.add(WheelPrizeListItem.Header(advanced.iconPath))
                    }

                    // 添加奖品
                    advanced.spinnerProductList.forEach { productData ->
                        val prize = WheelPrizeItem(
                            number = productData.spinnerNo,
                            title = productData.storeName,
                            exchange = productData.subIntegral,
                            probability = "${productData.gainPercent}%",
                            imageUrl = productData.image,
                            advancedType = advanced.advancedType,
                            guaranteedType = productData.guaranteedType,
                            adminAvatar = userData.adminAvatar
                        )
                        // probability is the raw gainPercent with a percent sign appended, so 12.5
                        // becomes "12.5%". The same top-level adminAvatar is copied into every
                        // prize row.
                        items.add(WheelPrizeListItem.Prize(prize))
                    }
                }
                adapter.setList(items)

                // 显示/隐藏暂无数据
                val isEmpty = items.isEmpty()
                binding.recyclerViewPrizes.visibility = if (isEmpty) View.GONE else View.VISIBLE
                binding.ivNoPrizeData.visibility = if (isEmpty) View.VISIBLE else View.GONE

            },
            onError = { error ->
                binding.recyclerViewPrizes.visibility = View.GONE
                binding.ivNoPrizeData.visibility = View.VISIBLE
            }
        )

    }
}
