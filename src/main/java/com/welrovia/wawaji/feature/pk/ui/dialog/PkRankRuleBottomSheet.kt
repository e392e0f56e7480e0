/*
 * Shows a two-page bottom sheet for one match: a ranking page and a rules-image page, swiped
 * through a ViewPager2. onViewCreated attaches a pager adapter built over the fragment's own
 * lists, then loadRankData fetches the ranking response. applyRankResponse refills those same
 * lists in place, and updateData makes the adapter rebind both pages. The ranking page switches
 * between today's and yesterday's rows through a nested RankUserAdapter and shows the user's own
 * rank. Tab icons follow the pager through a page-change callback, and onStart fixes the sheet
 * height and expands it.
 */
package com.welrovia.wawaji.feature.pk.ui.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.tordenix.rum.android.sdk.track.TrackInstrument
import com.garlator.lib_base.ext.limitWithEllipsis
import com.garlator.lib_base.ext.loadCircle
import com.garlator.lib_base.ext.loadLongImage
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.welrovia.wawaji.R
import com.welrovia.wawaji.databinding.BottomSheetPkRankRuleBinding
import com.welrovia.wawaji.databinding.ItemPkRankUserBinding
import com.welrovia.wawaji.shared.data.bean.PkTicketRankListResponse
import com.welrovia.wawaji.shared.data.bean.PkTicketUserRank
import com.welrovia.wawaji.shared.repository.DataRepository
import java.math.BigInteger
import kotlinx.coroutines.launch

/**
 * 竞猜排行榜弹窗
 *
 *  - 单一 RecyclerView + ViewPager2 实现左右滑动
 *  - Tab 1：排行榜
 *  - Tab 2：规则图片
 */
class PkRankRuleBottomSheet : BottomSheetDialogFragment() {

    companion object {
        /**
         * 显示排行榜/规则底部弹窗
         * @param activity 当前 Activity
         * @param matchId  比赛 ID
         */
        fun show(activity: FragmentActivity, matchId: String) {
            // Each call builds a new sheet and stores the ID under the "matchId" key, which the
            // lazy matchId property reads back. The fragment manager tag is always
            // "PkRankRuleBottomSheet".
            PkRankRuleBottomSheet().apply {
                arguments = bundleOf("matchId" to matchId)
            }.show(activity.supportFragmentManager, "PkRankRuleBottomSheet")
        }
    }

    /** 比赛ID，通过 arguments 传入 */
    private val matchId: String by lazy {
        // Read once, on first access. Missing arguments or a missing key yield an empty string,
        // and that value is still sent with the rank request.
        arguments?.getString("matchId") ?: ""
    }

    private var _binding: BottomSheetPkRankRuleBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * NullPointerException from the non-null assertion.
     */
    private val binding get() = _binding!!

    /**
     * These list objects are handed to the pager adapter in onViewCreated and later refilled in
     * place, so the fragment and the adapter share the same instances.
     */
    private val todayRankList = arrayListOf<PkRankUser>()
    private val yesterdayRankList = arrayListOf<PkRankUser>()
    private var todayMyRank: PkRankUser? = null
    private var ruleImageUrl: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run before the dialog is created, which is why it sits in onCreate rather
        // than in a view callback.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = BottomSheetPkRankRuleBinding.inflate(inflater, container, false)
        return binding.root
    }

    /** 把接口返回的 PkTicketUserRank 列表转换成页面使用的 PkRankUser 列表 */
    private fun applyRankResponse(data: PkTicketRankListResponse) {
        // Clearing first makes a second response replace the rows instead of appending to them. A
        // null list in the response leaves that day's list empty.
        todayRankList.clear()
        yesterdayRankList.clear()

        ruleImageUrl = data.rulePath
        // Becomes null when the response has no own-rank entry; the ranking page then leaves the
        // own-rank row as it was.
        todayMyRank = data.todayMyRank?.toPkRankUser()
        data.todayRankList?.let { list ->
            todayRankList.addAll(list.map { it.toPkRankUser() })
        }
        data.yesterdayRankList?.let { list ->
            yesterdayRankList.addAll(list.map { it.toPkRankUser() })
        }
    }


    /** 接口数据 → 页面使用的 PkRankUser 模型 */
    private fun PkTicketUserRank.toPkRankUser(): PkRankUser = PkRankUser(
        avatar = avatar ?: "",
        nickname = nickName ?: "",
        rank = rank,
        costTickets = costTickets,
        showCost = showCost,
        supportNumFormat = supportNumFormat ?: "",
        score = supportTickets ?: BigInteger.ZERO
    )

    /**
     * The coroutine runs in the view lifecycle scope, so it is cancelled when the view is
     * destroyed.
     */
    private fun loadRankData(adapter: RankRulePagerAdapter) {
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val response = DataRepository.getMatchTicketRankList(matchId)
                // Only status 200 applies data. Any other status, or a thrown exception, leaves
                // the pages with empty lists and no rule image.
                if (response.status == 200) {
                    applyRankResponse(response.data)
                    // The lists passed here are the same objects the adapter already holds. The
                    // call mainly delivers the new todayMyRank and ruleImageUrl and triggers a
                    // full rebind.
                    adapter.updateData(todayRankList, yesterdayRankList, todayMyRank, ruleImageUrl)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.btnClose.setOnClickListener {
            dismiss()
        }


        // On first creation the lists are still empty and both nullable values are null, so the
        // pages first render their empty state.
        val adapter = RankRulePagerAdapter(
            todayList = todayRankList,
            yesterdayList = yesterdayRankList,
            todayMyRank = todayMyRank,
            ruleImageUrl = ruleImageUrl
        )
        binding.viewPager.adapter = adapter

        // Started only after the adapter is attached, so that updateData can rebind pages that
        // already exist.
        loadRankData(adapter)

        // Changing currentItem also fires onPageSelected below, so the icons are set twice to the
        // same result.
        binding.ivTabRank.setOnClickListener {
            binding.viewPager.currentItem = 0
            updateTabIcons(0)
        }
        binding.ivTabRule.setOnClickListener {
            binding.viewPager.currentItem = 1
            updateTabIcons(1)
        }



        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                updateTabIcons(position)
            }
        })

        // 初始化 Tab 高亮状态
        updateTabIcons(binding.viewPager.currentItem)
    }
    /** 根据当前页切换 Tab 的选中样式 */
    private fun updateTabIcons(position: Int) {
        // The selected tab gets the "title1" drawable and the other tab gets "title2". For
        // example, position 1 gives pk_rank_title2 on the rank tab and pk_rule_title1 on the rule
        // tab.
        binding.ivTabRank.setImageResource(
            if (position == 0) R.drawable.pk_rank_title1 else R.drawable.pk_rank_title2
        )
        binding.ivTabRule.setImageResource(
            if (position == 1) R.drawable.pk_rule_title1 else R.drawable.pk_rule_title2
        )
    }

    override fun onStart() {
        super.onStart()
        // design_bottom_sheet is the Material container view that holds the content. If there is
        // no dialog or no such view, sizing is skipped.
        dialog?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)?.let { sheet ->
            val behavior = BottomSheetBehavior.from(sheet)
            // Fixes the height from a dimension resource. STATE_EXPANDED combined with
            // skipCollapsed makes a downward drag hide the sheet instead of stopping at a peek
            // height.
            sheet.layoutParams.height = resources.getDimensionPixelSize(R.dimen.bottom_sheet_height_665)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            behavior.skipCollapsed = true
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references so the fragment does not keep them after its view is gone.
        _binding = null
    }

    /**
     * 排行榜 + 规则 左右切换的 Adapter
     */
    private class RankRulePagerAdapter(
        private var todayList: List<PkRankUser>,
        private var yesterdayList: List<PkRankUser>,
        private var todayMyRank: PkRankUser?,
        private var ruleImageUrl: String?
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        companion object {
            /**
             * Position 0 maps to PAGE_RANK and every other position maps to PAGE_RULE. With
             * getItemCount fixed at 2, that means position 1 is the rule page.
             */
            private const val PAGE_RANK = 0
            private const val PAGE_RULE = 1
        }

        fun updateData(
            newTodayList: List<PkRankUser>,
            newYesterdayList: List<PkRankUser>,
            newTodayMyRank: PkRankUser?,
            newRuleImageUrl: String?
        ) {
            todayList = newTodayList
            yesterdayList = newYesterdayList
            todayMyRank = newTodayMyRank
            ruleImageUrl = newRuleImageUrl
            // Both pages rebind. RankPageViewHolder keeps its currentDay across the rebind, so the
            // chosen day stays selected.
            notifyDataSetChanged()
        }

        override fun getItemViewType(position: Int): Int {
            return if (position == 0) PAGE_RANK else PAGE_RULE
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return if (viewType == PAGE_RANK) {
                val view = inflater.inflate(R.layout.page_pk_rank_list, parent, false)
                RankPageViewHolder(view)
            } else {
                // Any view type other than PAGE_RANK inflates the rule page.
                val view = inflater.inflate(R.layout.page_pk_rule_text, parent, false)
                RulePageViewHolder(view)
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The when has no else branch, so a holder of any other type is simply not bound.
            when (holder) {
                is RankPageViewHolder -> {
                    holder.bind(todayList, yesterdayList, todayMyRank)
                }
                is RulePageViewHolder -> {
                    holder.bind(ruleImageUrl)
                }
            }
        }

        /**
         * Always exactly two pages, whether or not data has loaded.
         */
        override fun getItemCount(): Int = 2

        /* ==================== 排行榜页面 ViewHolder ==================== */
        private class RankPageViewHolder(view: View) : RecyclerView.ViewHolder(view) {

            init {
                TrackInstrument.trackViewOnClick(javaClass, view)
            }

            private val recyclerView: RecyclerView = itemView.findViewById(R.id.recyclerViewRank)
            private val tvEmpty: ImageView = itemView.findViewById(R.id.tvEmpty)         // 空状态

            private val tvTabToday: TextView = itemView.findViewById(R.id.tvTabTodaySupport)
            private val tvTabYesterday: TextView = itemView.findViewById(R.id.tvTabYesterdaySupport)

            private val tvMyRank: TextView = itemView.findViewById(R.id.tvRank)
            private val ivMyAvatar: ImageView = itemView.findViewById(R.id.ivMyAvatar)
            private val tvMyName: TextView = itemView.findViewById(R.id.tvMyName)
            private val tvCount: TextView = itemView.findViewById(R.id.tvCount)

            private enum class DayType { TODAY, YESTERDAY }

            private val adapter = RankUserAdapter()
            /**
             * This state lives in the holder, not the adapter. It survives rebinds of the same
             * holder, but a newly created holder starts at TODAY.
             */
            private var currentDay: DayType = DayType.TODAY

            init {
                recyclerView.layoutManager = LinearLayoutManager(view.context)
                recyclerView.adapter = adapter
            }

            /**
             * isSelected drives the selected-state styling of the two day tabs. The chosen list
             * and its day flag go to RankUserAdapter together, and the empty image shows only when
             * that list has no entries.
             */
            private fun refreshList(todayList: List<PkRankUser>, yesterdayList: List<PkRankUser>) {
                val isToday = currentDay == DayType.TODAY
                tvTabToday.isSelected = isToday
                tvTabYesterday.isSelected = !isToday

                val list = if (isToday) todayList else yesterdayList
                adapter.submitList(list, isToday)
                tvEmpty.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE

            }

            fun bind(
                todayList: List<PkRankUser>,
                yesterdayList: List<PkRankUser>,
                todayMyRank: PkRankUser?
            ) {
                // Tab 点击切换
                tvTabToday.setOnClickListener {
                    // Each bind replaces both listeners, so a click always uses the lists from the
                    // latest bind.
                    currentDay = DayType.TODAY
                    refreshList(todayList, yesterdayList)
                }
                tvTabYesterday.setOnClickListener {
                    currentDay = DayType.YESTERDAY
                    refreshList(todayList, yesterdayList)
                }

                // 初始渲染
                refreshList(todayList, yesterdayList)

                // 设置我的排名
                todayMyRank?.let { item ->
                    val rankText = when (val rankValue = item.rank) {
                        -2 -> "200+"
                        -1 -> "-"
                        else -> rankValue.toString()
                    }
                    // The shown rank is derived from item.rank: for example -2 gives "200+", -1
                    // gives "-", and 5 gives "5".
                    tvMyRank.text = rankText
                    tvMyName.text = item.nickname.limitWithEllipsis(10)
                    // Only rank -1 hides the count. Rank -2 still shows supportNumFormat.
                    tvCount.text = if (item.rank == -1) "-" else item.supportNumFormat
                    // With an empty avatar nothing is loaded, so ivMyAvatar keeps whatever it
                    // showed before.
                    if (item.avatar.isNotEmpty()) {
                        ivMyAvatar.loadCircle(item.avatar)
                    }
                }
            }
        }

        /* ==================== 规则页 ViewHolder ==================== */
        private class RulePageViewHolder(view: View) : RecyclerView.ViewHolder(view) {

            init {
                TrackInstrument.trackViewOnClick(javaClass, view)
            }

            private val ivRule: ImageView = itemView.findViewById(R.id.ivRuleImage)
            fun bind(imageUrl: String?) {
                // For a null or empty URL the visibility is left as it was and only the drawable
                // is cleared.
                if (!imageUrl.isNullOrEmpty()) {
                    ivRule.visibility = View.VISIBLE
                    ivRule.loadLongImage(imageUrl, false)
                } else {
                    // 没有图片：清空占位
                    ivRule.setImageDrawable(null)
                }
            }
        }
    }

    /**
     * 排行榜列表 Adapter（仅负责单个 RecyclerView 的数据渲染）
     */
    private class RankUserAdapter : RecyclerView.Adapter<RankUserAdapter.RankViewHolder>() {

        private val items = mutableListOf<PkRankUser>()
        /**
         * Sets the label prefix for every row. It is only changed together with the items in
         * submitList.
         */
        private var isTodayList = true

        @SuppressLint("NotifyDataSetChanged")
        fun submitList(list: List<PkRankUser>, isToday: Boolean) {
            isTodayList = isToday
            items.clear()
            items.addAll(list)
            // The whole list is replaced, so a full notifyDataSetChanged is used rather than
            // item-level notifications.
            notifyDataSetChanged()
        }

        inner class RankViewHolder(
            private val binding: ItemPkRankUserBinding
        ) : RecyclerView.ViewHolder(binding.root) {

            @SuppressLint("SetTextI18n")
            fun bind(item: PkRankUser) {

                // 背景
                binding.llRankRoot.setBackgroundResource(
                    getLevelDrawable(item.rank, false)
                )

                // 排名处理
                val top3 = item.rank <= 3
                // Every rank of 3 or lower takes the icon branch, including zero and negative
                // values. getLevelDrawable maps only 1, 2 and 3 to icons and returns 0 for any
                // other icon level.
                binding.ivRank.isVisible = top3
                binding.tvRank.isVisible = !top3

                if (top3) {
                    binding.ivRank.setImageResource(
                        getLevelDrawable(item.rank, true)
                    )
                } else {
                    binding.tvRank.text = item.rank.toString()
                }

                // 基础信息
                binding.tvNickname.text = item.nickname
                // Shows the preformatted supportNumFormat text, not the BigInteger score.
                binding.tvScore.text = item.supportNumFormat

                // 头像
                binding.ivAvatar.loadCircle(item.avatar)

                // 只显示 本日 / 昨日 的总赠票数
                val costTickets: Long = item.costTickets ?: 0L

                // The prefix depends on which day's list is shown, not on the row. A null
                // costTickets is shown as 0.
                val prefix: String = if (isTodayList) {
                    "本日赠票 "
                } else {
                    "昨日赠票 "
                }




                // The label is visible for any showCost value other than exactly 0.
                binding.tvCostTickets.apply {
                    // 显示“本日赠票 12345”这种格式
                    text = prefix + costTickets
                    // 根据后台 showCost 决定是否显示
                    isVisible = item.showCost != 0
                }
            }

            /**
             * 根据等级获取背景图 或 图标
             *
             * @param level 1 / 2 / 3 / 其他
             * @param isIcon true = 使用图标（rankX_icon）；false = 使用背景（rank_itemX）
             */
            private fun getLevelDrawable(level: Int?, isIcon: Boolean = false): Int {
                // For example, level 2 with isIcon false returns rank_item2. A null or
                // out-of-range level falls to the else branch, which gives rank_item4 for
                // backgrounds.
                return when (level) {
                    1 -> if (isIcon) R.drawable.rank1_icon else R.drawable.rank_item1
                    2 -> if (isIcon) R.drawable.rank2_icon else R.drawable.rank_item2
                    3 -> if (isIcon) R.drawable.rank3_icon else R.drawable.rank_item3
                    else -> if (isIcon) 0 else R.drawable.rank_item4
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RankViewHolder {
            val binding =
                ItemPkRankUserBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return RankViewHolder(binding)
        }

        override fun onBindViewHolder(holder: RankViewHolder, position: Int) {
            // Positions run from 0 to items.size - 1, because getItemCount reports items.size.
            holder.bind(items[position])
        }

        override fun getItemCount(): Int = items.size
    }
}
