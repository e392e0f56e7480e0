/*
 * Shows a five-column grid of parking spots for a room, loads their occupancy with the park detail
 * request, and lets the user pick a free spot and confirm it; a countdown picks position 0 on its
 * own when time runs out. The arguments Bundle written by newInstance is the shared state:
 * initView and the click listener read the selectable flag from it, updateSelectable rewrites that
 * flag, and selectPosition takes the room id from it. A manual or automatic pick sends the
 * position and roomId to parkSelectPosition and then dismisses the enclosing DialogFragment. On
 * success it also posts the parking number on LiveEventBus and shows ParkingSuccessDialog. The
 * binding and the countdown exist only between onCreateView and onDestroyView.
 */
package com.welrovia.wawaji.feature.room.ui.dialog.parking

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager

import com.garlator.lib_base.ext.loadCircle
import com.garlator.lib_base.utils.LiveEventBus
import com.garlator.lib_base.utils.ScreenUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welrovia.wawaji.R
import com.welrovia.wawaji.databinding.FragmentParkingSpotListBinding
import com.welrovia.wawaji.feature.pk.ui.view.GridSpacingItemDecoration
import com.welrovia.wawaji.shared.data.bean.ActivityParkDetailSelectItemResponse
import com.welrovia.wawaji.shared.repository.DataRepository

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

class ParkingSpotListFragment : Fragment() {

    private var _binding: FragmentParkingSpotListBinding? = null
    /**
     * Non-null access to the binding, valid only while the view exists; it throws once
     * onDestroyView has cleared _binding.
     */
    private val binding get() = _binding!!
    
    /**
     * Only one countdown runs at a time: startCountdown cancels the old timer before making a new
     * one, and confirming, leaving selectable mode and destroying the view all cancel it.
     */
    private var countDownTimer: CountDownTimer? = null

    companion object {
        private const val ARG_IS_SELECTABLE = "is_selectable"
        private const val ARG_PARK_RECORD_ID = "parkRecordId"
        private const val ARG_REMAIN_SECONDS = "remainSeconds"
        private const val ARG_ROOM_ID = "roomId"

        /**
         * All inputs go into the arguments Bundle so they survive the fragment being recreated;
         * isSelectable defaults to false, so such a fragment starts with the buttons hidden and no
         * countdown running.
         */
        fun newInstance(
            roomId: String,
            parkRecordId: String,
            isSelectable: Boolean = false,
            remainSeconds: Long,
        ): ParkingSpotListFragment {
            val fragment = ParkingSpotListFragment()
            val args = Bundle()
            args.putBoolean(ARG_IS_SELECTABLE, isSelectable)
            args.putString(ARG_PARK_RECORD_ID, parkRecordId)
            args.putLong(ARG_REMAIN_SECONDS, remainSeconds)
            args.putString(ARG_ROOM_ID, roomId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentParkingSpotListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        // Bundle.getBoolean returns false for a missing key, so the elvis default only matters
        // when arguments is null.
        val isSelectable = arguments?.getBoolean(ARG_IS_SELECTABLE) ?: false
        val parkRecordId = arguments?.getString(ARG_PARK_RECORD_ID) ?: ""

        // Initial UI state based on args
        updateSelectableUI(isSelectable)

        // Setup RecyclerView
        val manager = GridLayoutManager(requireContext(), 5)
        // The layout manager and the spacing decoration both use a span count of 5; keep the two
        // counts equal.
        binding.recyclerView.layoutManager = manager
        
        val spacing = ScreenUtil.dp2px(requireContext(), 10f)
        binding.recyclerView.addItemDecoration(GridSpacingItemDecoration(5, spacing, false))
        
        val adapter = SpotAdapter()
        binding.recyclerView.adapter = adapter
        // The listener reads the selectable flag from arguments at click time, so later
        // updateSelectable calls take effect without a new adapter.
        setupAdapterListener(adapter)

        // Load Data
        if (parkRecordId.isNotEmpty()) {
            // With an empty record id nothing is requested and the grid stays empty, although the
            // countdown may already be running.
            loadData(parkRecordId)
        }

        // Buttons
        binding.btnConfirmSelection1.setOnClickListener {
            confirmSelection()
        }
    }

    private fun startCountdown() {
        countDownTimer?.cancel()
        // getLong returns 0 for a missing key, so 60 seconds applies only when there are no
        // arguments; a value of 0 makes the timer finish right away and trigger the automatic
        // pick.
        val remainSeconds = arguments?.getLong(ARG_REMAIN_SECONDS) ?: 60L
        countDownTimer = object : CountDownTimer(remainSeconds * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                if (_binding != null) {
                    // Integer division drops the fraction, so 29400 ms left shows 29s.
                    binding.btnScratchCard.text = "${millisUntilFinished / 1000}s后顺位占位"
                }
            }

            override fun onFinish() {
                // onFinish has no binding check; onDestroyView cancels the timer before the
                // binding is cleared.
                autoSelectPosition()
            }
        }.start()
    }

    private fun confirmSelection() {
        val adapter = binding.recyclerView.adapter as? SpotAdapter ?: return
        val selectedNum = adapter.getSelectedNumber()
        // -1 is the adapter's value for no selection.
        if (selectedNum == -1) {
            Toast.makeText(requireActivity(), "请选择要占的位", Toast.LENGTH_SHORT).show()
            return
        }
        // The timer stops before the request so the automatic pick cannot fire while this pick is
        // in flight.
        countDownTimer?.cancel()
        selectPosition(selectedNum)
    }

    private fun autoSelectPosition() {
        // 自动选位使用 position 0
        selectPosition(0)
    }

    private fun selectPosition(position: Int) {
        // With no room id the pick is dropped silently: no toast is shown and the dialog stays
        // open.
        val roomId = arguments?.getString(ARG_ROOM_ID) ?: return

        // 调用选位接口
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                // Both values are sent as strings, e.g. position 7 becomes "7".
                val map = mapOf("position" to "$position", "roomId" to roomId)
                val response = DataRepository.parkSelectPosition(map)
                // Only status 200 counts as success; any other status shows the server message and
                // closes the enclosing dialog, just as a thrown error does.
                if (response.status == 200) {
                    val parkInfo = response.data
                    handleSelectPositionSuccess(parkInfo.selectPosition, parkInfo.parkingNum)
                } else {
                    Toast.makeText(requireActivity(), response.msg, Toast.LENGTH_SHORT).show()
                    (parentFragment as? androidx.fragment.app.DialogFragment)?.dismiss()
                }
            } catch (e: CancellationException) {
                // Rethrown so that a cancelled scope, for example after the view is destroyed,
                // ends the coroutine instead of showing the failure toast.
                throw e
            } catch (e: Exception) {
                e.printStackTrace()
                Toast.makeText(requireActivity(), "占位失败", Toast.LENGTH_SHORT).show()
                (parentFragment as? androidx.fragment.app.DialogFragment)?.dismiss()
            }
        }
    }

    private fun handleSelectPositionSuccess(position: Int?, parkingNum: Int?) {
        // 关闭当前选位弹窗
        (parentFragment as? androidx.fragment.app.DialogFragment)?.dismiss()

        // The update event is posted only when the server returns a parking number; the success
        // dialog gets an empty string when position is null.
        if (parkingNum != null) {
            LiveEventBus.post("parking_info_update_event", parkingNum)
        }

        ParkingSuccessDialog.show(requireContext(), (position?.toString()) ?: "")
    }

    private fun loadData(parkRecordId: String) {
        // The request is tied to the view lifecycle, so it is cancelled when the view goes away.
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val response = DataRepository.getParkDetail(mapOf("parkRecordId" to parkRecordId))
                // A non-200 status or null data leaves the grid and the counters unchanged.
                if (response.status == 200) {
                    val data = response.data
                    if (data != null) {
                        val adapter = binding.recyclerView.adapter as? SpotAdapter
                        adapter?.setNewInstance(data.selectList?.toMutableList())
                        
                        // Spots left equal carNum minus parkingNum: 10 seats with 4 parked shows
                        // 6.
                        binding.tvParkingNum.text = "${data.carNum - data.parkingNum}"
                        binding.tvParkingPeopleNum.text = "${data.carNum}人满发车"
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Lets the caller switch modes after creation; the flag is written back into arguments so the
     * click listener and any recreated fragment see the new value.
     */
    fun updateSelectable(isSelectable: Boolean) {
        arguments?.putBoolean(ARG_IS_SELECTABLE, isSelectable)
        updateSelectableUI(isSelectable)
        val adapter = binding.recyclerView.adapter as? SpotAdapter
        if (adapter != null) {
            // 更新点击监听（根据是否可选中）
            setupAdapterListener(adapter)

            // Leaving selectable mode clears the highlighted spot; entering it keeps the current
            // selection.
            if (!isSelectable) {
                // 强制刷新选中状态为未选中
                adapter.setSelected(-1)
            }
        }
    }

    private fun updateSelectableUI(isSelectable: Boolean) {
        if (isSelectable) {
            binding.layoutButtons.visibility = View.VISIBLE
            // Each switch into selectable mode restarts the countdown from the remainSeconds
            // argument, not from where it stopped.
            startCountdown()
        } else {
            binding.layoutButtons.visibility = View.GONE
            countDownTimer?.cancel()
        }
    }

    private fun setupAdapterListener(adapter: SpotAdapter) {
        adapter.setOnItemClickListener { _, _, position ->
            val isSelectable = arguments?.getBoolean(ARG_IS_SELECTABLE) ?: false
            if (isSelectable) {
                // position here is the adapter index, while the selection itself is keyed by the
                // item's position field.
                val item = adapter.data[position]
                // A userId of 0 marks a free spot. Taps on occupied spots are ignored, and tapping
                // the spot that is already selected leaves it selected.
                if (item.userId == 0) { 
                    adapter.setSelected(item.position)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The timer is cancelled before the binding is dropped, so no tick or finish runs against
        // a destroyed view.
        countDownTimer?.cancel()
        _binding = null
    }
    
    /**
     * Holds the selection as a spot number (item.position), not a row index, so it stays on the
     * same spot when setNewInstance replaces the data.
     */
    inner class SpotAdapter : BaseQuickAdapter<ActivityParkDetailSelectItemResponse, BaseViewHolder>(R.layout.item_parking_spot) {
        private var selectedNumber = -1

        fun getSelectedNumber(): Int = selectedNumber

        fun setSelected(number: Int) {
            // The early return skips redundant redraws; otherwise only the old and new rows are
            // refreshed, e.g. moving from spot 3 to spot 7 refreshes the row holding 3 and the row
            // holding 7.
            if (selectedNumber == number) return
            val oldNumber = selectedNumber
            selectedNumber = number
            if (oldNumber != -1) {
                val oldIndex = data.indexOfFirst { it.position == oldNumber }
                if (oldIndex != -1) notifyItemChanged(oldIndex)
            }
            if (selectedNumber != -1) {
                val newIndex = data.indexOfFirst { it.position == selectedNumber }
                if (newIndex != -1) notifyItemChanged(newIndex)
            }
        }

        override fun convert(holder: BaseViewHolder, item: ActivityParkDetailSelectItemResponse) {
            val number = item.position
            val isOccupied = item.userId != 0
            val isSelected = number == selectedNumber

            holder.setText(R.id.tvNumber, number.toString())
            holder.setText(R.id.tvTopNumber, number.toString())

            val vOccupiedBg = holder.getView<View>(R.id.vOccupiedBg)
            val vSelectedBorder = holder.getView<View>(R.id.vSelectedBorder)
            val ivAvatar = holder.getView<ImageView>(R.id.ivAvatar)
            val tvUserName = holder.getView<TextView>(R.id.tvUserName)
            val tvNumber = holder.getView<TextView>(R.id.tvNumber)
            val tvTopNumber = holder.getView<TextView>(R.id.tvTopNumber)

            // Every view is first reset to the free look because holders are recycled and may
            // still show another row's occupied or selected state.
            vSelectedBorder.visibility = View.GONE
            ivAvatar.visibility = View.GONE
            tvUserName.visibility = View.GONE
            tvTopNumber.visibility = View.GONE
            tvNumber.visibility = View.VISIBLE
            vOccupiedBg.setBackgroundResource(R.drawable.park_item_def)

            if (isOccupied) { // 被占
                vOccupiedBg.setBackgroundResource(R.drawable.park_item_placeholder)
                ivAvatar.visibility = View.VISIBLE
                tvUserName.visibility = View.VISIBLE
                tvTopNumber.visibility = View.VISIBLE
                
                tvNumber.visibility = View.GONE
                
                tvUserName.text = item.nickName
                ivAvatar.loadCircle(item.avatar ?: "")
            }
            
            // The border appears only on a free spot, so if a selected spot comes back occupied
            // after a reload it loses its highlight while selectedNumber still holds it.
            if (isSelected && !isOccupied) {
                vSelectedBorder.visibility = View.VISIBLE
            }
        }
    }
}
