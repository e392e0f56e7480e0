/*
 * Shows the link-mic apply requests for one RTM record and lets the user accept or reject each
 * one. newInstance stores the record id in the arguments, and onViewCreated sets up the list and
 * starts the first load. loadApplyList fetches the requests through DataRepository, and updateUI
 * switches between the content layout and the empty layout. Each row's buttons call audit, which
 * sends the decision and removes the row only after a 200 response. When the list becomes empty,
 * the parent LinkMicHostBottomSheet is told to hide its apply dot, and the parent can call
 * refreshList to reload.
 */
package com.welrovia.wawaji.feature.room.ui.dialog.linkmic

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.garlator.lib_base.ext.loadCircle
import com.garlator.lib_base.utils.ToastUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welrovia.wawaji.R
import com.welrovia.wawaji.databinding.FragmentLinkMicApplyBinding
import com.welrovia.wawaji.shared.data.bean.RtmApplyUser
import com.welrovia.wawaji.shared.repository.DataRepository
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

class LinkMicApplyFragment : Fragment() {

    private var _binding: FragmentLinkMicApplyBinding? = null
    /**
     * The binding is valid only between onCreateView and onDestroyView, so reading it outside that
     * window throws a NullPointerException.
     */
    private val binding get() = _binding!!
    private lateinit var applyAdapter: ApplyAdapter

    companion object {
        private const val ARG_RTM_RECORD_ID = "rtm_record_id"

        fun newInstance(rtmRecordId: Long): LinkMicApplyFragment {
            val fragment = LinkMicApplyFragment()
            val args = Bundle()
            args.putLong(ARG_RTM_RECORD_ID, rtmRecordId)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * The id is read once, and -1 marks a fragment created without a record id in its arguments.
     */
    private val rtmRecordId: Long by lazy {
        arguments?.getLong(ARG_RTM_RECORD_ID, -1L) ?: -1L
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentLinkMicApplyBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyAdapter = ApplyAdapter()
        binding.rvApplyList.layoutManager = LinearLayoutManager(requireContext())
        binding.rvApplyList.adapter = applyAdapter

        loadApplyList()
    }

    // 加载 Apply 列表，失败时按空状态处理
    private fun loadApplyList() {
        // Without a record id no request is made, and the layout keeps its inflated visibility.
        if (rtmRecordId == -1L) return

        // The coroutine is scoped to the view lifecycle, so it is cancelled when the view is
        // destroyed and does not call updateUI after the binding is cleared.
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val response = DataRepository.getRtmApplyList(rtmRecordId)
                // Any status other than 200 leaves the current UI unchanged, while null data
                // becomes an empty list and shows the empty state.
                if (response.status == 200) {
                    val applyList = response.data ?: emptyList<RtmApplyUser>()
                    updateUI(applyList)
                }
            } catch (e: CancellationException) {
                // Cancellation is rethrown so that leaving the screen is not treated as a failure
                // that shows the empty state.
                throw e
            } catch (e: Exception) {
                updateUI(emptyList())
            }
        }
    }

    private fun updateUI(list: List<RtmApplyUser>) {
        if (list.isEmpty()) {
            binding.layoutContent.visibility = View.GONE
            binding.layoutEmpty.visibility = View.VISIBLE
            // 列表为空，移除红点
            (parentFragment as? LinkMicHostBottomSheet)?.updateApplyDot(false)
        } else {
            binding.layoutContent.visibility = View.VISIBLE
            binding.layoutEmpty.visibility = View.GONE
            // The adapter's data is replaced as a whole with a mutable copy of the list.
            applyAdapter.setNewInstance(list.toMutableList())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun audit(item: RtmApplyUser, status: Int) {
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val response = DataRepository.rtmApplyAudit(mapOf(
                    "rtmApplyRecordId" to item.id.toString(),
                    "status" to status.toString()
                ))
                if (response.status == 200) {
                    // 接口成功后再移除 item
                    val index = applyAdapter.data.indexOf(item)
                    if (index >= 0) {
                        applyAdapter.removeAt(index)

                        // This repeats the empty branch of updateUI, so removing the last row
                        // hides the list and clears the parent's dot.
                        if (applyAdapter.data.isEmpty()) {
                            binding.layoutContent.visibility = View.GONE
                            binding.layoutEmpty.visibility = View.VISIBLE
                            (parentFragment as? LinkMicHostBottomSheet)?.updateApplyDot(false)
                        }

                        // Only a rejection shows a toast, and a successful accept gives no
                        // message.
                        if (status == 2) {
                            ToastUtil.showShortInCenter(requireContext(), "已拒绝该观众上麦~")
                        }
                    }
                } else {
                    ToastUtil.showShortInCenter(requireContext(), response.msg)
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                ToastUtil.showShortInCenter(requireContext(), e.message ?: "加载连麦信息失败")
            }
        }
    }

    inner class ApplyAdapter : BaseQuickAdapter<RtmApplyUser, BaseViewHolder>(R.layout.item_link_mic_apply_user) {
        override fun convert(holder: BaseViewHolder, item: RtmApplyUser) {
            // The rank is the 1-based adapter position, so the row at position 0 shows "1".
            holder.setText(R.id.tvRank, (holder.bindingAdapterPosition + 1).toString())
            holder.setText(R.id.tvName, item.nickName)
            holder.getView<ImageView>(R.id.ivAvatar).loadCircle(item.avatar ?: "")

            val btnAccept = holder.getView<TextView>(R.id.btnAccept)
            // Each bind sets new listeners, so a recycled holder always audits the item it
            // currently shows.
            btnAccept.setOnClickListener { audit(item, 1) } // 1 代表同意

            val btnReject = holder.getView<TextView>(R.id.btnReject)
            btnReject.setOnClickListener { audit(item, 2) } // 2 代表拒绝
        }
    }

    // 提供给外层调用的刷新方法
    fun refreshList() {
        // This uses the same path as the first load, and it must be called only while the view
        // exists, because viewLifecycleOwner throws when there is no view.
        loadApplyList()
    }
}
