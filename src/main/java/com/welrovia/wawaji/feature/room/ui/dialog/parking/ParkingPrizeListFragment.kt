/*
 * Shows a room's parking prize list. newInstance stores a room id in the arguments. onViewCreated
 * reads it and, if it is non-empty, starts a coroutine that fetches the reward list from
 * DataRepository. On a 200 status the count label is set from data.num and the rewards replace the
 * adapter's items. Any exception from the fetch is printed and the screen is left as it was.
 */
package com.welrovia.wawaji.feature.room.ui.dialog.parking

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.garlator.lib_base.ext.loadRounded
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welrovia.wawaji.R
import com.welrovia.wawaji.databinding.FragmentParkingPrizeListBinding
import com.welrovia.wawaji.shared.data.bean.RewardItem
import com.welrovia.wawaji.shared.repository.DataRepository
import kotlinx.coroutines.launch

class ParkingPrizeListFragment : Fragment() {

    private var _binding: FragmentParkingPrizeListBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null then.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentParkingPrizeListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = PrizeAdapter()
        
        // A missing argument falls back to an empty id, which skips loading, so the list stays
        // empty and tvCount keeps its layout text.
        val roomId = arguments?.getString(ARG_ROOM_ID) ?: ""
        if (roomId.isNotEmpty()) {
            loadData(roomId)
        }
    }

    private fun loadData(roomId: String) {
        // Tied to the view lifecycle so the binding is never touched after onDestroyView
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val res = DataRepository.getParkRewardList(roomId)
                // A non-200 status, or a null data or rewardList, leaves the view unchanged
                // without any error.
                if (res.status == 200) {
                    res.data?.let { data ->
                        binding.tvCount.text = "${data.num}个"
                        data.rewardList?.let { rewards ->
                            (binding.recyclerView.adapter as? PrizeAdapter)?.setNewInstance(rewards.toMutableList())
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the reference lets the view hierarchy be released while the fragment instance
        // itself lives on.
        _binding = null
    }

    inner class PrizeAdapter : BaseQuickAdapter<RewardItem, BaseViewHolder>(R.layout.item_parking_prize) {
        override fun convert(holder: BaseViewHolder, item: RewardItem) {
            holder.setText(R.id.tvPrizeName, item.productTitle)
            holder.setText(R.id.tvExchangeInfo, "可兑换${item.giveIntegral.toInt()} 夹换券")
            holder.setText(R.id.tvCount, "数量 ${item.num}")
            // A null cover URL is passed as an empty string; 4f is the corner radius.
            holder.getView<ImageView>(R.id.ivPrize).loadRounded(item.productCover ?: "", 4f)
        }
    }

    companion object {
        private const val ARG_ROOM_ID = "room_id"
        
        /**
         * Passing the id through arguments keeps it across fragment recreation, unlike a
         * constructor parameter.
         */
        fun newInstance(roomId: String) = ParkingPrizeListFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_ROOM_ID, roomId)
            }
        }
    }
}
