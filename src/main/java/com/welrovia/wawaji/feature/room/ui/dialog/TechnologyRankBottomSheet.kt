/*
 * Shows a bottom-sheet dialog for one room with two tabs: a paged ranking list and a rule image.
 * show() creates the fragment with the room id in its arguments. onViewCreated wires up the tabs,
 * list and refresh layout, then loads page 1. Each load fetches one page from DataRepository in
 * the view's lifecycle scope and sorts it by rank. It then replaces or extends rankList, hands the
 * adapter a copy, and refreshes the rule image from the same response. currentPage and hasMoreData
 * are shared between the load-more listener and the loader, and finishRefreshState closes
 * whichever indicator is running.
 */
package com.welrovia.wawaji.feature.room.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlator.lib_base.ext.limitWithEllipsis
import com.garlator.lib_base.ext.loadCircle
import com.garlator.lib_base.ext.loadLongImage
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.welrovia.wawaji.R
import com.welrovia.wawaji.databinding.BottomSheetTechnologyRankBinding
import com.welrovia.wawaji.databinding.ItemRoomTechnologyRankBinding
import com.welrovia.wawaji.shared.data.bean.RoomTechnologyDTO
import com.welrovia.wawaji.shared.repository.DataRepository
import kotlinx.coroutines.launch
import kotlin.math.max

/**
 * 功能类说明：房间新卡战榜底部弹窗。
 */
class TechnologyRankBottomSheet : BottomSheetDialogFragment() {

    companion object {
        private const val ARG_ROOM_ID = "room_id"

        /**
         * A blank room id returns without showing anything. The id travels in the fragment
         * arguments, so it is restored if the fragment is recreated.
         */
        fun show(activity: FragmentActivity, roomId: String) {
            if (roomId.isBlank()) return
            TechnologyRankBottomSheet().apply {
                arguments = Bundle().apply {
                    putString(ARG_ROOM_ID, roomId)
                }
            }.show(activity.supportFragmentManager, "TechnologyRankBottomSheet")
        }
    }

    /**
     * Holds a value only between onCreateView and onDestroyView. The binding getter throws outside
     * that window, so code that runs after a suspension checks _binding instead.
     */
    private var _binding: BottomSheetTechnologyRankBinding? = null
    private val binding: BottomSheetTechnologyRankBinding
        get() = _binding!!

    /**
     * Read on first use; if the arguments lack the key, the id is an empty string.
     */
    private val roomId: String by lazy {
        arguments?.getString(ARG_ROOM_ID).orEmpty()
    }

    private val rankAdapter = TechnologyRankAdapter()
    private val rankList = mutableListOf<RoomTechnologyDTO>()
    /**
     * Last page loaded successfully; a load-more asks for currentPage + 1.
     */
    private var currentPage = 1
    private val pageSize = 20
    /**
     * Set after each successful load: a full page of 20 gives true, while a page of 13 gives false
     * and stops further load-more requests.
     */
    private var hasMoreData = true
    /**
     * Rule image path from the most recent successful response, shared by both tabs.
     */
    private var rulePath: String? = null

    override fun getTheme(): Int = R.style.PaymentBottomSheetDialogTheme

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = BottomSheetTechnologyRankBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyContentBottomInset()

        initTabs()
        initList()
        initRefreshLayout()

        loadTechnologyList(isRefresh = true)

        binding.btnClose.setOnClickListener {
            dismiss()
        }
    }

    /**
     * The sheet view exists only once the dialog is shown, so dragging is disabled here and the
     * sheet is forced open at a fixed height.
     */
    override fun onStart() {
        super.onStart()
        dialog?.findViewById<View?>(com.google.android.material.R.id.design_bottom_sheet)?.let { bottomSheet ->
            BottomSheetBehavior.from(bottomSheet).apply {
                isDraggable = false
                state = BottomSheetBehavior.STATE_EXPANDED
                skipCollapsed = true
            }.also {
                bottomSheet.layoutParams.height = resources.getDimensionPixelSize(R.dimen.bottom_sheet_height_665)
            }
        }
        // Re-requests insets so the listener set in applyContentBottomInset pads the content for
        // the now-sized sheet.
        ViewCompat.requestApplyInsets(binding.root)
    }
    private fun applyContentBottomInset() {
        // Captured once so that repeated inset callbacks do not stack padding. For example,
        // padding 16, nav bar 48 and gesture 60 always give 16 + 60 = 76.
        val initialPaddingBottom = binding.technologyRankContentContainer.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            val systemBarInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            // 获取系统手势
            val systemGestureInsets = insets.getInsets(WindowInsetsCompat.Type.systemGestures())
            // 仅给内容层补齐底部安全区。
            binding.technologyRankContentContainer.setPadding(
                binding.technologyRankContentContainer.paddingLeft,
                binding.technologyRankContentContainer.paddingTop,
                binding.technologyRankContentContainer.paddingRight,
                initialPaddingBottom + max(systemBarInsets.bottom, systemGestureInsets.bottom)
            )
            // Insets are returned unconsumed, so child views still receive them.
            insets
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun initTabs() {
        binding.ivTabRank.setOnClickListener { switchTab(showRankPage = true) }
        binding.ivTabRule.setOnClickListener { switchTab(showRankPage = false) }
        // The dialog opens on the ranking tab.
        switchTab(showRankPage = true)
    }

    private fun switchTab(showRankPage: Boolean) {
        binding.ivTabRank.setImageResource(
            if (showRankPage) R.drawable.tech_rank_tab_rank_selected else R.drawable.tech_rank_tab_rank_unselected
        )
        binding.ivTabRule.setImageResource(
            if (showRankPage) R.drawable.tech_rank_tab_rule_unselected else R.drawable.tech_rank_tab_rule_selected
        )

        // The ranking tab shows the header and refresh layout; the rule tab shows only the scroll
        // view.
        binding.layoutRankHeader.visibility = if (showRankPage) View.VISIBLE else View.GONE
        binding.refreshLayout.visibility = if (showRankPage) View.VISIBLE else View.GONE
        binding.scrollRule.visibility = if (showRankPage) View.GONE else View.VISIBLE
    }

    private fun initList() {
        binding.recyclerViewRank.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerViewRank.adapter = rankAdapter
    }

    private fun initRefreshLayout() {
        binding.refreshLayout.setOnRefreshListener {
            loadTechnologyList(isRefresh = true)
        }
        binding.refreshLayout.setOnLoadMoreListener {
            // With no more pages, the indicator is stopped at once and the footer is marked
            // finished instead of issuing a request.
            if (hasMoreData) {
                loadTechnologyList(isLoadMore = true)
            } else {
                binding.refreshLayout.finishLoadMore()
                binding.refreshLayout.setNoMoreData(true)
            }
        }
    }

    private fun loadTechnologyList(isRefresh: Boolean = false, isLoadMore: Boolean = false) {
        // A call with neither flag set behaves like a refresh and starts from page 1.
        val requestPage = when {
            isRefresh -> 1
            isLoadMore -> currentPage + 1
            else -> 1
        }

        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val response = DataRepository.getTechnologyList(roomId, requestPage, pageSize)
                // The fragment may have been detached or its view destroyed while the request was
                // suspended; touching binding then would throw.
                if (!isAdded || _binding == null) {
                    return@launch
                }

                // On a non-200 status, a refresh empties the list and shows the empty view, while
                // a load-more keeps the rows already shown. hasMoreData stays unchanged either
                // way.
                if (response.status != 200) {
                    if (isRefresh || !isLoadMore) {
                        rankList.clear()
                        rankAdapter.submitList(emptyList())
                        binding.tvEmpty.visibility = View.VISIBLE
                    }
                    finishRefreshState()
                    return@launch
                }

                val rankData = response.data
                // Entries with a null rank sort to the end of the page. Sorting is per page only;
                // rows already loaded are not re-sorted.
                val pageRankList = rankData.rankList.orEmpty().sortedBy { it.rank ?: Int.MAX_VALUE }
                // Advanced only on success, so a failed load-more retries the same page next time.
                currentPage = requestPage
                hasMoreData = pageRankList.size >= pageSize
                rulePath = rankData.rulePath
                updateRulePage()

                if (isRefresh || !isLoadMore) {
                    rankList.clear()
                }
                rankList.addAll(pageRankList)
                // Passes a snapshot, so later changes to rankList do not reach the adapter until
                // the next submitList.
                rankAdapter.submitList(rankList.toList())
                binding.tvEmpty.visibility = if (rankList.isEmpty()) View.VISIBLE else View.GONE
                finishRefreshState()
            } catch (e: Exception) {
                if (!isAdded || _binding == null) {
                    return@launch
                }
                if (isRefresh || !isLoadMore) {
                    rankList.clear()
                    rankAdapter.submitList(emptyList())
                    binding.tvEmpty.visibility = View.VISIBLE
                }
                // The no-more-data footer is left as it was, since a failed request says nothing
                // about remaining pages.
                finishRefreshState(keepNoMoreState = true)
            }
        }
    }

    /**
     * Both indicators are finished whichever one started the load. By default the footer follows
     * hasMoreData.
     */
    private fun finishRefreshState(keepNoMoreState: Boolean = false) {
        binding.refreshLayout.finishRefresh()
        binding.refreshLayout.finishLoadMore()
        if (!keepNoMoreState) {
            binding.refreshLayout.setNoMoreData(!hasMoreData)
        }
    }

    private fun updateRulePage() {
        val path = rulePath
        // A blank or null path clears any earlier image and shows the rule empty state.
        if (!path.isNullOrBlank()) {
            binding.llRuleEmptyState.visibility = View.GONE
            binding.ivRuleImage.loadLongImage(path,false)
        } else {
            binding.ivRuleImage.setImageDrawable(null)
            binding.llRuleEmptyState.visibility = View.VISIBLE
        }
    }

    /**
     * 排行榜适配器
     */
    private class TechnologyRankAdapter :
        RecyclerView.Adapter<TechnologyRankAdapter.RankViewHolder>() {

        private val items = mutableListOf<RoomTechnologyDTO>()

        /**
         * Replaces every row and rebinds the whole list; there is no diffing.
         */
        fun submitList(list: List<RoomTechnologyDTO>) {
            items.clear()
            items.addAll(list)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RankViewHolder {
            val binding = ItemRoomTechnologyRankBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return RankViewHolder(binding)
        }

        override fun onBindViewHolder(holder: RankViewHolder, position: Int) {
            holder.bind(items[position])
        }

        override fun getItemCount(): Int = items.size

        class RankViewHolder(
            private val binding: ItemRoomTechnologyRankBinding
        ) : RecyclerView.ViewHolder(binding.root) {

            fun bind(item: RoomTechnologyDTO) {
                // A null rank becomes 0, which shows "0", uses the default background and gets no
                // frame.
                val rank = item.rank ?: 0
                binding.root.setBackgroundResource(getBackground(rank))
                binding.tvRank.text = rank.toString()

                binding.ivAvatar.loadCircle(item.avatar)
                // Nicknames are cut by limitWithEllipsis with a limit of 8.
                binding.tvNickname.text = (item.nickName.orEmpty()).limitWithEllipsis(8)

                val bestContent = item.bestContent.orEmpty()
                // A missing best content still gets the suffix, giving "-爪".
                binding.tvBestContent.text =
                    (if (bestContent.isBlank()) "-" else bestContent) + "爪"

                // A null total count displays as "-".
                val totalCount = item.totalCount?.toString().orEmpty()
                binding.tvTotalCount.text =
                    if (totalCount.isNotBlank()) totalCount else "-"

                val frameRes = getFrame(rank)
                binding.ivAvatarFrame.visibility = if (frameRes != 0) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                // Clearing the drawable keeps a recycled holder from a top-three row from showing
                // a stale frame.
                if (frameRes != 0) {
                    binding.ivAvatarFrame.setImageResource(frameRes)
                } else {
                    binding.ivAvatarFrame.setImageDrawable(null)
                }
            }

            /**
             * Only ranks 1 to 3 get their own backgrounds; every other rank, including 0, uses the
             * default.
             */
            private fun getBackground(rank: Int): Int {
                return when (rank) {
                    1 -> R.drawable.bg_technology_rank_item_1
                    2 -> R.drawable.bg_technology_rank_item_2
                    3 -> R.drawable.bg_technology_rank_item_3
                    else -> R.drawable.bg_technology_rank_item_default
                }
            }

            /**
             * 获取头像框
             */
            private fun getFrame(rank: Int): Int {
                // Returns 0 for "no frame", which bind uses to hide the frame view.
                return when (rank) {
                    1 -> R.drawable.tech_rank_avatar_frame_1
                    2 -> R.drawable.tech_rank_avatar_frame_2
                    3 -> R.drawable.tech_rank_avatar_frame_3
                    else -> 0
                }
            }
        }
    }
}
