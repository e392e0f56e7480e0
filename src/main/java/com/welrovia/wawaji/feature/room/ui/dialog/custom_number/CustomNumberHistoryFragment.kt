/*
 * Lists a room's edit history as groups, each showing a date and a nested four-column grid of
 * products. The fragment parses the room id to a Long and uses a view model scoped to this
 * fragment. Loading is triggered on every resume, on pull-to-refresh and on load-more. Results
 * arrive through historyList, which replaces the whole list, ends both loading states, sets the
 * no-more state from hasMoreData and toggles the empty view. The error LiveData ends the refresh
 * and marks that there is no more data.
 */
package com.welrovia.wawaji.feature.room.ui.dialog.custom_number

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlator.lib_base.ext.loadRounded
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welrovia.wawaji.R
import com.welrovia.wawaji.databinding.FragmentCustomNumberHistoryBinding
import com.welrovia.wawaji.shared.data.bean.EditHistoryGroup
import com.welrovia.wawaji.shared.data.bean.EditHistoryProduct

/**
 * 自定义号码历史 Tab
 */
class CustomNumberHistoryFragment : Fragment() {

    private var _binding: FragmentCustomNumberHistoryBinding? = null
    private val binding get() = _binding!!

    private lateinit var viewModel: CustomNumberHistoryViewModel
    /**
     * Created with the fragment, so it outlives each view and is attached to the new RecyclerView
     * in every onViewCreated.
     */
    private val adapter = HistoryAdapter()
    private var roomId: Long = 0

    companion object {
        private const val ARG_ROOM_ID = "room_id"

        fun newInstance(roomId: String): CustomNumberHistoryFragment {
            return CustomNumberHistoryFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_ROOM_ID, roomId)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentCustomNumberHistoryBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 获取roomId
        roomId = arguments?.getString(ARG_ROOM_ID)?.toLongOrNull() ?: 0L

        // 初始化ViewModel
        viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(requireActivity().application))[CustomNumberHistoryViewModel::class.java]

        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = adapter

        // SmartRefreshLayout: 顶部刷新、底部加载更多
        initRefreshLayout()

        initObservers()
    }

    override fun onResume() {
        super.onResume()
        // ViewPager2 resumes only the current page, so this reloads each time the history tab is
        // shown or the screen returns.
        viewModel.loadHistory(roomId)
    }

    private fun initRefreshLayout() {
        binding.refreshLayout.setOnRefreshListener {
            // 下拉刷新
            viewModel.loadHistory(roomId, isRefresh = true)
        }
        binding.refreshLayout.setOnLoadMoreListener {
            // 加载更多：拉取下一页
            viewModel.loadHistory(roomId, isLoadMore = true)
        }
    }

    private fun initObservers() {
        viewModel.historyList.observe(viewLifecycleOwner) { list ->
            if (!isAdded || _binding == null) return@observe
            // 更新列表
            adapter.setNewInstance(list.toMutableList())
            // 结束刷新/加载状态
            binding.refreshLayout.finishRefresh()
            binding.refreshLayout.finishLoadMore()
            // 根据 hasMoreData 设置"没有更多"状态
            val hasMore = viewModel.hasMoreData.value ?: true
            binding.refreshLayout.setNoMoreData(!hasMore)
            // 空态控制
            binding.llEmpty.isVisible = list.isEmpty()
        }

        viewModel.error.observe(viewLifecycleOwner) { _ ->
            if (!isAdded || _binding == null) return@observe
            // 出错时结束刷新状态
            binding.refreshLayout.finishRefresh()
            // Marking no more data stops further load-more triggers until a later successful
            // emission resets it through setNoMoreData(!hasMore).
            binding.refreshLayout.setNoMoreData(true)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * 历史记录适配器
     * 每个 item 代表一组编辑记录
     */
    class HistoryAdapter : BaseQuickAdapter<EditHistoryGroup, BaseViewHolder>(R.layout.item_custom_number_history) {
        /**
         * Every bind, including a recycled row, gets a new GridLayoutManager and CellAdapter, so
         * the inner grid never keeps cells from the group the row showed before.
         */
        override fun convert(holder: BaseViewHolder, item: EditHistoryGroup) {
            holder.setText(R.id.tvDate, item.createTime)
            val recyclerView = holder.getView<RecyclerView>(R.id.rvGrid)
            // 每行 4 个
            val layoutManager = GridLayoutManager(context, 4)
            recyclerView.layoutManager = layoutManager
            val cellAdapter = CellAdapter()
            cellAdapter.setNewInstance(item.spinnerProductList.toMutableList())
            recyclerView.adapter = cellAdapter
        }
    }

    class CellAdapter : BaseQuickAdapter<EditHistoryProduct, BaseViewHolder>(R.layout.item_custom_number_history_cell) {
        override fun convert(holder: BaseViewHolder, item: EditHistoryProduct) {
            holder.getView<TextView>(R.id.tvNumber).text = item.sinnerNo
            holder.getView<TextView>(R.id.tvTitle).text = item.storeName
            holder.getView<ImageView>(R.id.ivCover).loadRounded(item.image, 6f)
        }
    }
}
