/*
 * Shows one page of a room's scratch-card grid in five columns, with counters for prizes won and
 * left above it. The host calls loadDataIfNeeded or switchPage, the view model loads the card, and
 * the success handler fills the counters and replaces the adapter's list. The adapter tracks one
 * selected cell. It swaps that cell's type to SELECTED in its own data list and swaps it back when
 * deselected. Scroll position goes out to the listener as a row index plus an offset ratio. Sync
 * events from the event bus scroll this grid to match and stop touch input on it.
 */
package com.welrovia.wawaji.feature.room.ui.dialog.scratch

import android.app.Application
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlator.lib_base.ext.bind
import com.garlator.lib_base.utils.LiveEventBus
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welrovia.wawaji.R
import com.welrovia.wawaji.databinding.FragmentVersionPageBinding
import com.welrovia.wawaji.feature.pk.ui.view.GridSpacingItemDecoration
import com.welrovia.wawaji.feature.room.vm.VersionPageViewModel
import com.welrovia.wawaji.shared.data.bean.ProductItem
import com.welrovia.wawaji.shared.ui.dialog.CommonDialog
import org.json.JSONObject

/**
 * Build it with newInstance so the arguments carry the room id and read-only flag. onViewCreated
 * never requests data, so the host must call loadDataIfNeeded or switchPage.
 */
class VersionPageFragment : Fragment() {

    /**
     * Non-null only from onCreateView until onDestroyView; the binding getter throws a
     * NullPointerException outside that window.
     */
    private var _binding: FragmentVersionPageBinding? = null
    private val binding get() = _binding!!

    // 添加 onlyRead 变量
    private var onlyRead: Boolean = true

    /**
     * Set only by loadDataIfNeeded; switchPage loads pages without touching it.
     */
    private var hasLoadedData: Boolean = false

    // GridView 项数据类型枚举
    enum class GridItemType {
        NUMBER,     // 数字
        PRIZE,      // 奖项
        NO_WINNING, // 未中奖
        /**
         * SELECTED is temporary: deselecting always writes NUMBER back, whatever type the cell had
         * before it was selected.
         */
        SELECTED    // 选中状态
    }

    // 格子项数据类
    data class GridItem(
        val id: String,
        val number: String,
        val type: GridItemType,
        val rewardLevel: String?
    )

    // RecyclerView 适配器（支持选中状态管理）
    private class GridNumberAdapter(
        layoutResId: Int,
        data: MutableList<GridItem>,
        private val onlyRead: Boolean,
        private val onItemClick: (Int, GridItem) -> Unit //点击监听
    ) : BaseQuickAdapter<GridItem, BaseViewHolder>(layoutResId, data) {


        /**
         * Index into the adapter's data list, or -1 when nothing is selected; it is not adjusted
         * when the list is replaced.
         */
        private var selectedPosition: Int = -1 // 当前选中的位置

        /**
         * 外部调用选中方法
         * @param position 要选中的位置
         * @param forceRefresh 是否强制刷新（用于同步滚动和滑动时）
         */
        fun selectItem(position: Int, forceRefresh: Boolean = false) {
            // getItem throws for an out-of-range position, for example a number from the event bus
            // beyond the current page; the exception is printed and swallowed before any state
            // changes.
            try {
                val item = getItem(position)

                // 非强制刷新时，只有NUMBER类型且非只读才能被选中
                if (forceRefresh || (item.type == GridItemType.NUMBER && !onlyRead)) {
                    // 如果已经选中了同一个item且不是强制刷新，则不需要重复操作
                    if (selectedPosition == position && !forceRefresh) return

                    // 取消之前选中的item
                    if (selectedPosition != -1 && selectedPosition < data.size) {
                        // The old cell is reverted only if it still holds SELECTED, since a
                        // replaced list may put a different item at that index.
                        val previousItem = getItem(selectedPosition)
                        if (previousItem.type == GridItemType.SELECTED) {
                            val updatedPreviousItem = previousItem.copy(type = GridItemType.NUMBER)
                            data[selectedPosition] = updatedPreviousItem
                            notifyItemChanged(selectedPosition)
                        }
                    }

                    // 选中当前item
                    selectedPosition = position
                    // The data-class copy replaces the list entry, and notifyItemChanged rebinds
                    // it through convert with the blank label and selected background.
                    val updatedItem = item.copy(type = GridItemType.SELECTED)
                    data[position] = updatedItem
                    notifyItemChanged(position)
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * 获取当前选中的item
         */
        fun getSelectedItem(): GridItem? {
            // The size check covers a stale index left after a shorter list was installed.
            return if (selectedPosition != -1 && selectedPosition < data.size) {
                getItem(selectedPosition)
            } else {
                null
            }
        }

        /**
         * 获取当前选中的位置
         */
        fun getSelectedPosition(): Int = selectedPosition

        /**
         * 清除所有选中状态
         */
        fun clearSelection() {
            // 取消当前选中
            if (selectedPosition != -1 && selectedPosition < data.size) {
                val currentItem = getItem(selectedPosition)
                if (currentItem.type == GridItemType.SELECTED) {
                    val updatedItem = currentItem.copy(type = GridItemType.NUMBER)
                    data[selectedPosition] = updatedItem
                    notifyItemChanged(selectedPosition)
                }
            }
            // Reset even when no cell was reverted, so getSelectedItem returns null afterwards.
            selectedPosition = -1
        }

        override fun convert(holder: BaseViewHolder, item: GridItem) {
            // The position is looked up from the item rather than the holder and captured by the
            // click listener below; the listener is rebuilt on every bind, so it stays current
            // after notifyItemChanged.
            val position = getItemPosition(item)
            holder.setText(R.id.tvNumber, item.number)

            val itemRoot = holder.getView<ConstraintLayout>(R.id.itemRoot)

            // 根据类型设置不同样式
            when (item.type) {
                GridItemType.NUMBER -> {
                    // Cells whose reward level is "BAODI" get the first colour and all others the
                    // second; PRIZE cells apply the same rule.
                    val color = if ("BAODI" == item.rewardLevel) "#6FCDCD" else "#B5596B"

                    val textView = holder.getView<TextView>(R.id.tvNumber)
                    textView.setTextColor(Color.parseColor(color))

                    itemRoot.setBackgroundResource(R.drawable.grid_type1)
                }

                GridItemType.PRIZE -> {
                    val color = if ("BAODI" == item.rewardLevel) "#6FCDCD" else "#B5596B"

                    val textView = holder.getView<TextView>(R.id.tvNumber)
                    textView.setTextColor(Color.parseColor(color))
                    // The background also depends on the "BAODI" level, unlike NUMBER cells, which
                    // always use one background.
                    val backgroundRes = if ("BAODI" == item.rewardLevel) R.drawable.grid_type5 else R.drawable.grid_type2
                    itemRoot.setBackgroundResource(backgroundRes)
                }

                GridItemType.NO_WINNING -> {
                    itemRoot.setBackgroundResource(R.drawable.grid_type3)
                }

                GridItemType.SELECTED -> {
                    // The label is blanked only while selected; once the cell is rebound as
                    // NUMBER, the setText above restores item.number.
                    holder.setText(R.id.tvNumber, "")
                    itemRoot.setBackgroundResource(R.drawable.grid_type4)
                }
            }

            // 设置点击事件（仅对NUMBER和SELECTED类型启用点击）
            if (item.type == GridItemType.NUMBER || item.type == GridItemType.SELECTED) {
                // Clicking an already SELECTED cell still reaches onGridItemClick, where
                // selectItem makes no change because the type is not NUMBER.
                holder.itemView.setOnClickListener {
                    onItemClick(position, item)
                }
                holder.itemView.isClickable = true
                // Alpha and clickability are set in both branches because views are recycled
                // between cell types.
                holder.itemView.alpha = 1.0f
            } else {
                // 其他类型不响应点击
                holder.itemView.setOnClickListener(null)
                holder.itemView.isClickable = false
                holder.itemView.alpha = 0.7f
            }
        }
    }

    /**
     * Created in initViews; calling switchPage, clearSelection or getSelectedGridItem before
     * onViewCreated throws UninitializedPropertyAccessException.
     */
    private lateinit var gridAdapter: GridNumberAdapter

    private lateinit var viewModel: VersionPageViewModel

    private var roomId: String? = null
    /**
     * Starts at 1; only responses that arrive while it is 1 report the page count to the listener.
     */
    private var currentPage = 1

    // 滚动事件节流
    private var lastScrollTime = 0L
    /**
     * Minimum gap in milliseconds between two scroll reports sent to the listener.
     */
    private val SCROLL_THROTTLE_MS = 100L

    // 添加滚动监听器接口
    interface OnGridItemSelectedListener {
        /**
         * Called after every click on a NUMBER or SELECTED cell, even when read-only mode refuses
         * the selection.
         */
        fun onGridItemSelected(gridItem: GridItem, position: Int)
        fun onGridItemDeselected()
        /**
         * Gets the top row index and that row's top offset as a fraction of the grid height, the
         * same pair applyScrollSync takes.
         */
        fun onApplyScrollSync(rowIndex: Int, topOffsetRatio: Float)
        /**
         * Gets the number of pages, counted at 1000 cells per page.
         */
        fun onMorePage(totalNumber: Int)
    }

    private var onGridItemSelectedListener: OnGridItemSelectedListener? = null
    /**
     * Cleared by applyScrollSync. While false, the touch listener in initViews swallows every
     * touch on the grid, including taps on cells.
     */
    private var isScrollEnabled = true

    fun setOnGridItemSelectedListener(listener: OnGridItemSelectedListener) {
        this.onGridItemSelectedListener = listener
    }

    companion object {
        private const val ARG_ROOM_ID = "room_id"
        private const val ARG_ONLY_READ = "only_read"

        /**
         * Values in the arguments Bundle survive fragment recreation, unlike constructor
         * parameters.
         */
        fun newInstance(roomId: String?, onlyRead: Boolean): VersionPageFragment {
            val fragment = VersionPageFragment()
            val args = Bundle()
            args.putString(ARG_ROOM_ID, roomId)
            args.putBoolean(ARG_ONLY_READ, onlyRead) // 传递 onlyRead 参数
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root itself.
        _binding = FragmentVersionPageBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 获取传递的参数
        roomId = arguments?.getString(ARG_ROOM_ID)
        // A missing argument defaults to read-only, which blocks user selection in the adapter.
        onlyRead = arguments?.getBoolean(ARG_ONLY_READ, true) ?: true

        // 初始化ViewModel
        initViewModel()

        // 初始化视图
        initViews()
        // 观察数据
        observeViewModel()

        // Runs after initViews because both handlers use gridAdapter and the binding.
        setupEventBus()

    }

    private fun setupEventBus() {
        // 监听选中格子号
        LiveEventBus.observe<Int>(viewLifecycleOwner, "rtc_reward_card_select_num_event") { num ->
            if (num != null){
                gridAdapter.selectItem(num, true)
                smoothScrollToPosition(num)
            }
        }
        // 监听同步滚动
        LiveEventBus.observe<JSONObject>(viewLifecycleOwner, "rtc_reward_card_sync_scroll_event") { data ->
            if (data != null) {
                // optInt falls back to 0 when the key is absent, but getDouble throws
                // JSONException if topOffsetRatio is missing or not numeric.
                val rowIndex = data.optInt("rowIndex")
                val topOffsetRatio = data.getDouble("topOffsetRatio").toFloat()
                applyScrollSync(rowIndex, topOffsetRatio)
            }
        }
    }

    private fun initViewModel() {
        // ViewModelProvider(this) scopes the view model to the fragment, not its view, so it
        // outlives view recreation.
        val application = requireActivity().application
        val viewModelFactory = VersionPageViewModelFactory(application)
        viewModel =
            ViewModelProvider(this, viewModelFactory).get(VersionPageViewModel::class.java)
    }

    /**
     * 应用同步滚动
     */
    fun applyScrollSync(rowIndex: Int, topOffsetRatio: Float) {

        // Example: rowIndex 3 with 5 columns gives position 15; a ratio of -0.1 on an 800 px grid
        // gives offset -80, so row 3 sits 80 px above the top. This mirrors the pair onScrolled
        // sends.
        val layoutManager = binding.recyclerViewGrid.layoutManager as? GridLayoutManager ?: return
        val spanCount = layoutManager.spanCount
        val targetPosition = rowIndex * spanCount
        val offset = (topOffsetRatio * binding.recyclerViewGrid.height).toInt()
        layoutManager.scrollToPositionWithOffset(targetPosition, offset)

        // 禁用滑动
        disableRecyclerViewScroll()
    }

    /**
     * 禁用 RecyclerView 滑动
     */
    fun disableRecyclerViewScroll() {
        // Only the flag changes here; the actual blocking happens in the touch listener added in
        // initViews.
        isScrollEnabled = false
        // 业务逻辑中禁用滑动
        Log.d("VersionPageFragment", "RecyclerView滑动已禁用")
    }

    private fun initViews() {
        // RecyclerView 设置
        val recyclerViewGrid = binding.recyclerViewGrid

        // The column count 5 is also hard-coded in onScrolled and in the spacing decoration, so
        // all three must change together.
        val layoutManager = GridLayoutManager(requireContext(), 5)
        recyclerViewGrid.layoutManager = layoutManager

        // 配置适配器
        gridAdapter = GridNumberAdapter(
            R.layout.item_grid_number, mutableListOf(), onlyRead
        ) { position, item ->
            onGridItemClick(position, item)
        }.apply {
            // 启用动画（可选）
            animationEnable = true
            setAnimationWithDefault(BaseQuickAdapter.AnimationType.AlphaIn)
            // The alpha fade plays only the first time each item appears, not on every rebind.
            isAnimationFirstOnly = true
        }

        // 设置间距
        val spaceInFloat = 10f
        // Converts 10 dp to pixels, for example 20 px at density 2.0.
        val space = (spaceInFloat * recyclerViewGrid.resources.displayMetrics.density).toInt()
        recyclerViewGrid.addItemDecoration(GridSpacingItemDecoration(5, space, false))
        recyclerViewGrid.adapter = gridAdapter

        // 滑动被禁用时拦截触摸事件
        recyclerViewGrid.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                // Returning true makes the grid take every gesture, so neither scrolling nor child
                // clicks get through.
                return !isScrollEnabled
            }
        })

        // 添加滚动监听
        recyclerViewGrid.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Resetting the timestamp lets the throttle pass, so the resting position is
                    // always reported once scrolling stops.
                    lastScrollTime = 0L
                    onScrolled(recyclerView, 0, 0)
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // 节流控制，避免过于频繁的更新
                val currentTime = System.currentTimeMillis()
                // Events closer than 100 ms to the last reported one are dropped; the resting
                // position is sent again when scrolling goes idle.
                if (currentTime - lastScrollTime < SCROLL_THROTTLE_MS) {
                    return
                }
                lastScrollTime = currentTime

                // 获取当前滚动状态
                val layoutManager = recyclerView.layoutManager as GridLayoutManager
                // This is -1 (NO_POSITION) for an empty grid; the view is then null, the offset is
                // 0, and Kotlin's truncating division turns -1 / 5 into row 0.
                val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                // 获取第一个可见项的视图
                val firstVisibleView = layoutManager.findViewByPosition(firstVisibleItemPosition)

                // 从第一个可见项的视图获取偏移
                val firstVisibleItemTopOffset = firstVisibleView?.top ?: 0

                // 获取顶部可见的行索引（从0开始）
                val rowIndex = firstVisibleItemPosition / 5

                // 计算偏移比例（相对于RecyclerView高度）
                val offsetRatio = firstVisibleItemTopOffset.toFloat() / recyclerView.height

                Log.d("recyclerViewGrid", rowIndex.toString())
                Log.d("recyclerViewGrid", offsetRatio.toString())

                // 通过监听器回调给父容器
                onGridItemSelectedListener?.onApplyScrollSync(rowIndex, offsetRatio)

            }
        })
    }

    private fun observeViewModel() {
        // The second lambda handles a loaded card and the third a failure; the first is left
        // empty.
        viewModel.rewardCardLive.bind(viewLifecycleOwner, {
        }, { scratchCard ->
            Log.d("VersionPageFragment", "获取到数据: ${scratchCard.productList.size}个产品")

            binding.tvWonPrizes.text = "已出奖:" + scratchCard.exchangeProduct
            // Remaining prizes are total minus exchanged, for example 50 - 12 = 38.
            binding.tvRemainingPrizes.text =
                "剩余奖:" + (scratchCard.totalProduct - scratchCard.exchangeProduct)
            binding.tvRemainingCount.text = "剩余刮数: " + scratchCard.remainingScratchableCells
            val list = scratchCard.productLevelStatusList.filter { status ->
                status.rewardDict == "LAST" || status.rewardDict == "MIDDLE" || status.rewardDict == "FEIQIU"
            }
            // INVISIBLE rather than GONE keeps the special-prize row's space when none of the
            // three levels exist.
            binding.llSpLayout.visibility =
                if (list.isEmpty()) View.INVISIBLE else View.VISIBLE

            // 处理中间商品
            val middleItem =
                scratchCard.productLevelStatusList.find { it.rewardDict == "MIDDLE" }
            if (middleItem != null) {
                binding.middleData.visibility = View.VISIBLE
                // Passes remaining as totalCount minus exchangeCount, followed by the total and
                // the difference value.
                binding.middleData.setData(
                    "半程赏:", middleItem.totalCount - middleItem.exchangeCount,
                    middleItem.totalCount, middleItem.difference
                )
            } else {
                binding.middleData.visibility = View.GONE
            }
            // 处理最后商品
            val lastItem = scratchCard.productLevelStatusList.find { it.rewardDict == "LAST" }
            if (lastItem != null) {
                binding.lastData.visibility = View.VISIBLE
                binding.lastData.setData(
                    "最终赏:", lastItem.totalCount - lastItem.exchangeCount,
                    lastItem.totalCount, lastItem.difference
                )
            } else {
                binding.lastData.visibility = View.GONE
            }
            // 处理飞球商品
            val fqItem = scratchCard.productLevelStatusList.find { it.rewardDict == "FEIQIU" }
            if (fqItem != null) {
                binding.fqData.visibility = View.VISIBLE
                // Same as the two rows above, except hideBottom is set.
                binding.fqData.setData(
                    "非酋赏:", fqItem.totalCount - fqItem.exchangeCount, fqItem.totalCount,
                    fqItem.difference, hideBottom = true
                )
            } else {
                binding.fqData.visibility = View.GONE
            }

            // setNewInstance swaps in the new page's list wholesale.
            val data: MutableList<GridItem> = generateGridDataFromApi(scratchCard.productList)
            // 生成格子数据（使用API数据）
            gridAdapter.setNewInstance(data)
            // Example: 2350 scratchable cells at 1000 per page gives 3 pages.
            if (currentPage == 1) {
                onGridItemSelectedListener?.onMorePage(
                    getTotalPages(
                        scratchCard.totalScratchableCells, 1000
                    )
                )
            }
        }, {
            Log.d("tag", it.toString())
            // After the confirm dialog, the enclosing LayoutViewerDialog is dismissed when this
            // fragment is hosted in one; other hosts stay open.
            CommonDialog.showConfirm(requireActivity(), "暂无版面 请等待台主做版~", "确定", null)
            val parent: LayoutViewerDialog? = parentFragment as? LayoutViewerDialog
            parent?.dismiss()
        })
    }

    fun getTotalPages(totalItems: Int, pageSize: Int): Int {
        // Ceiling division: (2350 + 999) / 1000 = 3, 1000 gives 1, and 0 gives 0.
        return (totalItems + pageSize - 1) / pageSize
    }

    private fun loadData() {
        // Requests without a page argument; nothing happens while roomId is null.
        roomId?.let { id ->
            viewModel.getRewardCard(id)
        }
    }

    fun switchPage(currentPage: Int) {
        this.currentPage = currentPage
        // Selection is cleared first because its index refers to the old page's list.
        gridAdapter.clearSelection()
        roomId?.let { id ->
            viewModel.getRewardCard(id, currentPage)
        }
    }

    // 仅首次调用时加载数据
    fun loadDataIfNeeded() {
        // The flag is set before loading, so repeated calls do nothing even if the request fails.
        if (!hasLoadedData) {
            hasLoadedData = true
            loadData()
        }
    }

    /**
     * 根据接口数据生成格子数据
     */
    private fun generateGridDataFromApi(productList: List<ProductItem>): MutableList<GridItem> {
        val data = mutableListOf<GridItem>()

        // A non-null exchangeUser marks an opened cell: blank reward text gives NO_WINNING with an
        // empty label, otherwise PRIZE shows that text. Unopened cells show rewardNum + 1, so 0
        // becomes "1".
        productList.forEach { item ->
            // 确定项目类型和显示内容
            val (number, type) = when {
                // 已刮开的卡片：exchangeUser != null
                item.exchangeUser != null -> {
                    val rewardLevelTxt = item.rewardLevelTxt
                    if (rewardLevelTxt.isNullOrEmpty()) {
                        Pair("", GridItemType.NO_WINNING)
                    } else {
                        // 有奖励，显示奖励等级文本
                        Pair(rewardLevelTxt, GridItemType.PRIZE)
                    }
                }
                // 未刮开的卡片：exchangeUser == null
                else -> {
                    // 显示序号信息
                    Pair((item.rewardNum + 1).toString(), GridItemType.NUMBER)
                }
            }
            val rewardLevel = item.rewardLevel

            data.add(
                GridItem(
                    id = item.id.toString(), number = number,
                    type = type, rewardLevel = rewardLevel
                )
            )
        }
        // Returns a fresh copy of the built list.
        return data.toMutableList()
    }

    /**
     * 格子项点击（通用处理）
     */
    private fun onGridItemClick(position: Int, item: GridItem) {
        val number = item.number
        val type = item.type
        // These values are read only for the log line below.
        val selectedPosition = gridAdapter.getSelectedPosition()

        Log.d(
            "VersionPageFragment", "点击了格子: $number, 类型: $type, 当前选中位置: $selectedPosition"
        )

        // 通用处理：选中当前item
        gridAdapter.selectItem(position)

        // 调用外部回调
        onGridItemSelectedListener?.onGridItemSelected(item, position)
    }

    /**
     * 平滑滚动到指定位置
     */
    private fun smoothScrollToPosition(position: Int) {
        // Posting defers the work until after pending layout, so the visible range reflects the
        // newly bound list.
        binding.recyclerViewGrid.post {
            try {
                val layoutManager =
                    binding.recyclerViewGrid.layoutManager as? GridLayoutManager ?: return@post
                val spanCount = layoutManager.spanCount

                // 获取可见项范围
                val firstVisible = layoutManager.findFirstVisibleItemPosition()
                val lastVisible = layoutManager.findLastVisibleItemPosition()

                // 如果目标位置在可见范围内
                if (position in firstVisible..lastVisible) {
                    // 直接平滑滚动
                    binding.recyclerViewGrid.smoothScrollToPosition(position)
                } else {
                    // 如果不在可见范围内，先快速滚动到附近
                    val targetRow = position / spanCount
                    val currentRow = firstVisible / spanCount
                    val visibleRows = (lastVisible / spanCount) - currentRow + 1

                    // 计算合适的滚动位置
                    val scrollToRow = maxOf(0, targetRow - visibleRows / 2)
                    val scrollToPosition = scrollToRow * spanCount

                    // 使用精确定位
                    layoutManager.scrollToPositionWithOffset(scrollToPosition, 0)

                    Log.d(
                        "VersionPageFragment",
                        "滚动到位置: $position, 目标行: $targetRow, 滚动到行: $scrollToRow, spanCount: $spanCount"
                    )
                }

            } catch (e: Exception) {
                // Failures are logged and the grid stays where it was.
                Log.e("VersionPageFragment", "滚动到位置失败: ${e.message}")
            }
        }
    }

    /**
     * 获取当前选中的格子项（供外部调用）
     */
    fun getSelectedGridItem(): GridItem? {
        // Returns null when nothing is selected or the stored index is past the end of the list.
        return gridAdapter.getSelectedItem()
    }

    /**
     * 清除选中状态
     */
    fun clearSelection() {
        gridAdapter.clearSelection()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference; the fragment and its view model outlive the view.
        _binding = null
    }

    // ViewModelFactory
    class VersionPageViewModelFactory(private val application: Application) : ViewModelProvider.Factory {
        /**
         * Only VersionPageViewModel is supported, built with the application; any other class
         * throws IllegalArgumentException.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(VersionPageViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST") return VersionPageViewModel(application) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
