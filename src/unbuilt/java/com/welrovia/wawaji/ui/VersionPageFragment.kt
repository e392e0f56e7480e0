/*
 * Shows one page of scratch-card cells for a room in a five-column grid and keeps its selection
 * and scroll position in step with another view through a listener and LiveEventBus events.
 * loadDataIfNeeded or switchPage asks VersionPageViewModel for a room and page. observeViewModel
 * turns each response into header counts, prize-level sections and GridItem rows for
 * GridNumberAdapter. Taps go to the adapter's selectItem and then to the listener. Local scrolling
 * is reported through onApplyScrollSync, while incoming sync events move the grid and block touch
 * scrolling. The public methods need onViewCreated to have run first, because gridAdapter and
 * viewModel are lateinit and only set there.
 */
package com.welrovia.wawaji.ui

import android.app.Application
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlator.lib_base.ext.bind
import com.garlator.lib_base.utils.LiveEventBus
import com.garlator.wanandroid.R
import com.garlator.wanandroid.databinding.FragmentVersionPageBinding
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welrovia.wawaji.data.bean.ProductItem
import com.welrovia.wawaji.viewmodel.VersionPageViewModel
import org.json.JSONObject

/**
 * 版本页面Fragment
 * 展示网格布局的刮刮乐卡片数据
 */
class VersionPageFragment : Fragment() {
    private var _binding: FragmentVersionPageBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; outside that window _binding is null and
     * this getter throws.
     */
    private val binding get() = _binding!!
    
    private lateinit var viewModel: VersionPageViewModel
    private lateinit var gridAdapter: GridNumberAdapter
    
    private var roomId: String? = null
    /**
     * Read from the arguments in onViewCreated and handed to the adapter once in initViews, so
     * later changes do not reach the adapter.
     */
    private var onlyRead: Boolean = true

    // 当前页码
    private var currentPage: Int = 1

    // 添加数据加载标志，避免重复请求
    private var hasLoadedData = false

    
    //减少滚动事件的频率
    private val SCROLL_THROTTLE_MS = 100L  // 100ms内只执行一次
    /**
     * Time of the last scroll report that passed the throttle; it is reset to 0 when scrolling
     * goes idle.
     */
    private var lastScrollTime = 0L
    
    // 格子选中监听器
    interface OnGridItemSelectedListener {
        fun onGridItemSelected(gridItem: GridItem, position: Int)
        /**
         * Receives the page count from getTotalPages, only for responses that arrive while
         * currentPage is 1.
         */
        fun onMorePage(totalNumber: Int)
        fun onGridItemDeselected()
        /**
         * rowIndex is the first visible item position divided by 5, and topOffsetRatio is that
         * item's top divided by the grid height; applyScrollSync takes the same pair.
         */
        fun onApplyScrollSync(rowIndex: Int, topOffsetRatio: Float)
    }
    
    private var onGridItemSelectedListener: OnGridItemSelectedListener? = null
    
    // 添加滚动控制标志
    private var isScrollEnabled = true
    
    companion object {
        private const val ARG_ROOM_ID = "room_id"
        private const val ARG_ONLY_READ = "only_read"
        
        /**
         * The values travel in the arguments Bundle, so they survive fragment recreation and are
         * read back in onViewCreated.
         */
        fun newInstance(roomId: String?, onlyRead: Boolean): VersionPageFragment {
            val fragment = VersionPageFragment()
            val args = Bundle().apply {
                putString(ARG_ROOM_ID, roomId)
                putBoolean(ARG_ONLY_READ, onlyRead)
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
        _binding = FragmentVersionPageBinding.inflate(inflater, container, false)
        return binding.root
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The order below matters: the ViewModel must exist before it is observed, and initViews
        // must create gridAdapter before event handlers that use it are registered.
        super.onViewCreated(view, savedInstanceState)
        
        // 获取参数
        arguments?.let { args ->
            roomId = args.getString(ARG_ROOM_ID)
            // Defaults to read-only when the flag is missing.
            onlyRead = args.getBoolean(ARG_ONLY_READ, true)
        }
        
        // 初始化ViewModel
        initViewModel()

        // 初始化视图
        initViews()
        
        // 观察数据变化
        observeViewModel()
        
        //监听eventbus
        setupEventBus()
    }
    
    /**
     * 设置EventBus监听
     */
    private fun setupEventBus() {
        
    //更新当前选中位置 并滚动使其可见
        LiveEventBus.observe<Int>(
            this,
            "rtc_reward_card_select_num_event"
        ) { startRow->
            startRow?.let { row ->
                if (row !in gridAdapter.data.indices) return@let
                // With forceRefresh, the previously SELECTED cell is turned back to NUMBER even
                // when it is the same position, and is then marked again.
                gridAdapter.selectItem(row, true)
                // The event value is used as an item position, not a row. forceRefresh selects it
                // even in read-only mode and whatever its type, and positions outside the current
                // data are ignored.
                smoothScrollToPosition(row)
            }
        }

        
    //仅同步滚动 不同步选中
        LiveEventBus.observe<JSONObject>(
            this,
            "rtc_reward_card_sync_scroll_event"
        ) { data ->
            data?.let {
                // optInt yields 0 when rowIndex is absent, but getDouble throws a JSONException
                // when topOffsetRatio is missing or not numeric.
                val startRow = it.optInt("rowIndex")
                val rowOffsetRatio = it.getDouble("topOffsetRatio").toFloat()
                applyScrollSync(startRow, rowOffsetRatio)
            }
        }
    }

    private fun initViewModel() {
        val application = requireActivity().application
        val factory = VersionPageViewModelFactory(application)
        // Scoped to this fragment, so the provider returns the same instance for the same fragment
        // instead of calling the factory again.
        viewModel = ViewModelProvider(this, factory).get(VersionPageViewModel::class.java)
    }
    
    /**
     * 应用滚动同步
     */
    fun applyScrollSync(rowIndex: Int, topOffsetRatio: Float) {
        // The safe cast makes the whole method do nothing if no GridLayoutManager is set.
        val layoutManager = binding.recyclerViewGrid.layoutManager as? GridLayoutManager
        
        // The row is converted to its first item position. With 5 spans, rowIndex 4 gives position
        // 20, and ratio 0.25 on an 800 px grid gives an offset of 200 px.
        layoutManager?.let { lm ->
            // 滚动到指定行
            lm.scrollToPositionWithOffset(rowIndex * lm.spanCount, (topOffsetRatio * binding.recyclerViewGrid.height).toInt())
            
            // 禁用RecyclerView的滑动功能
            disableRecyclerViewScroll()
        }
    }
    
    /**
     * 禁用RecyclerView的滑动功能
     */
    fun disableRecyclerViewScroll() {
        // Only touch input is blocked, by the item touch listener in initViews; scrolls from code
        // still move the grid.
        isScrollEnabled = false
        Log.d("VersionPageFragment", "RecyclerView滑动已禁用")
    }
    
    private fun initViews() {
        // 初始化RecyclerView - 设置5列网格布局
        binding.recyclerViewGrid.layoutManager = GridLayoutManager(requireContext(), 5)
        
        // 创建适配器
        gridAdapter = GridNumberAdapter(R.layout.item_grid_number, mutableListOf(), onlyRead) { position, item ->
            onGridItemClick(position, item)
        }
        
        // 设置动画
        gridAdapter.apply {
            setAnimationEnable(true)
            setAnimationWithDefault(BaseQuickAdapter.AnimationType.AlphaIn)
            // Only the first time each item appears is animated, so rebinding after a selection
            // change does not fade cells in again.
            setAnimationFirstOnly(true) // 只对第一次加载的item做动画
        }
        
        // 设置适配器
        binding.recyclerViewGrid.adapter = gridAdapter

        // 使用 RecyclerView.OnItemTouchListener 拦截触摸事件
        binding.recyclerViewGrid.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            // While scrolling is disabled, every touch is intercepted, so both drags and cell taps
            // are swallowed.
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                // 返回 true 表示拦截事件，不传递给 RecyclerView
                return !isScrollEnabled
            }
        })

        // 添加滚动监听器，通知监听器同步滚动位置
        binding.recyclerViewGrid.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Clearing the timestamp lets the call below pass the throttle and report the
                    // final resting position.
                    lastScrollTime = 0L
                    onScrolled(recyclerView, 0, 0)
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // 使用时间节流减少调用频率
                val currentTime = System.currentTimeMillis()
                // Events within 100 ms of the last one sent are dropped; the resting position is
                // sent again when scrolling goes idle. The first event always passes because
                // lastScrollTime starts at 0.
                if (currentTime - lastScrollTime < SCROLL_THROTTLE_MS) {
                    return
                }
                lastScrollTime = currentTime

                // Unchecked cast; it relies on the GridLayoutManager set earlier in initViews.
                val layoutManager = recyclerView.layoutManager as GridLayoutManager
                val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()

                // 获取 firstVisibleItem 的顶边位置
                val firstVisibleItemView = layoutManager.findViewByPosition(firstVisibleItemPosition)
                // If the view for that position is not laid out, the offset falls back to 0.
                val visibleTop = firstVisibleItemView?.top ?: 0

                // 计算行索引：firstVisibleItemIndex / 列数
                val startRow = firstVisibleItemPosition / 5

                // 计算 rowOffsetRatio：首个可见item在RecyclerView的偏移量 / RecyclerView的高度
                val rowOffsetRatio = visibleTop.toFloat() / recyclerView.height

                Log.d("recyclerViewGrid", startRow.toString())
                Log.d("recyclerViewGrid", rowOffsetRatio.toString())

                // 通知监听器同步滚动
               onGridItemSelectedListener?.onApplyScrollSync(startRow,rowOffsetRatio)
            }
        })
    }
    
    private fun observeViewModel() {
        // Three callbacks are passed: one that does nothing, one that receives the response, and
        // one that receives an error.
        bind(viewModel.rewardCardLive, viewLifecycleOwner,
            {
            },
            { response ->
                response.let {
                    Log.d("VersionPageFragment", "获取到数据: ${it.productList.size}个产品")

                    // 更新UI统计信息
                    binding.tvWonPrizes.text = "已出奖:${it.exchangeProduct}"
                    // Example: 100 total prizes and 30 exchanged show "剩余奖:70".
                    binding.tvRemainingPrizes.text = "剩余奖:${it.totalProduct - it.exchangeProduct}"
                    binding.tvRemainingCount.text = "剩余刮数: ${it.remainingScratchableCells}"

                    // 处理奖品等级状态
                    val productLevelStatusList = it.productLevelStatusList
                    // Each section is hidden first and shown again only if the response still
                    // contains its level.
                    val activeRewards = productLevelStatusList.count { item ->
                        item.rewardDict in listOf("LAST", "MIDDLE", "FEIQIU")
                    }

                    // 设置奖励区域的显示状态
                    binding.llSpLayout.visibility = if (activeRewards > 0) View.VISIBLE else View.INVISIBLE

                    // 根据不同的奖品等级显示对应的数据
                    binding.middleData.visibility = View.GONE
                    binding.lastData.visibility = View.GONE
                    binding.fqData.visibility = View.GONE
                    // Only the first entry for each level is shown if the list repeats a level.
                    productLevelStatusList.firstOrNull { item -> item.rewardDict == "MIDDLE" }?.let { middle ->
                        binding.middleData.visibility = View.VISIBLE
                        binding.middleData.setData("半程赏：", middle.exchangeCount, middle.totalCount, middle.difference)
                    }

                    productLevelStatusList.firstOrNull { item -> item.rewardDict == "LAST" }?.let { last ->
                        binding.lastData.visibility = View.VISIBLE
                        binding.lastData.setData("最终赏：", last.exchangeCount, last.totalCount, last.difference)
                    }

                    productLevelStatusList.firstOrNull { item -> item.rewardDict == "FEIQIU" }?.let { feiqiu ->
                        binding.fqData.visibility = View.VISIBLE
                        binding.fqData.setData("非酋赏：", feiqiu.exchangeCount, feiqiu.totalCount, feiqiu.difference)
                    }

                    // 将API返回的数据转换为网格数据
                    val gridData = generateGridDataFromApi(it.productList)
                    // The adapter's selectedPosition is not reset here; switchPage clears it, so
                    // it does not carry an index from the old page into the new list.
                    gridAdapter.setNewInstance(gridData) // 更新适配器数据
                    if(currentPage==1) {
                        // Uses 1000 as the page size, so 2345 scratchable cells report 3 pages.
                        onGridItemSelectedListener?.onMorePage(getTotalPages(it.totalScratchableCells, 1000))
                    }
                }
            },
            { error ->
                Log.d("tag",error.toString())
                // Clearing the flag lets a later loadDataIfNeeded call send the request again
                // after a failure.
                hasLoadedData = false
            }
        )
    }
    
    fun getTotalPages(totalItems:Int,pageSize:Int):Int{
        // Integer ceiling division: (2345 + 999) / 1000 = 3, 2000 gives 2, and 0 gives 0.
        return (totalItems + pageSize - 1) / pageSize
    }

    /**
     * Does nothing when roomId is null. Unlike switchPage, no page number is passed here.
     */
    private fun loadData() {
        roomId?.let { id ->
            // 发起API请求
            viewModel.getRewardCard(id)
        }
    }
    
    fun switchPage(currentPage: Int) {
        this.currentPage = currentPage
        // Clearing before the request means selectedPosition does not point into the next page's
        // list when it replaces the data.
        gridAdapter.clearSelection()
        roomId?.let { id ->
            // 发起API请求
            viewModel.getRewardCard(id,currentPage)
        }
    }
    
    /**
     * 如果需要，加载数据
     */
    fun loadDataIfNeeded() {
        if (!hasLoadedData) {
            // The flag is set before the request so repeated calls while it is in flight do not
            // send it again.
            hasLoadedData = true
            loadData()
        }
    }
    
    /**
     * 将API返回的数据转换为网格数据
     */
    private fun generateGridDataFromApi(productList: List<ProductItem>): MutableList<GridItem> {
        // Mapping rules: a cell with an exchangeUser and a non-empty rewardLevel becomes a PRIZE
        // showing that level. Any other cell with an exchangeUser becomes a blank NO_WINNING cell.
        // All others become NUMBER cells showing rewardNum + 1, so rewardNum 0 shows "1".
        return productList.map { item ->
            val (number, type) = when {
                item.exchangeUser != null && !item.rewardLevel.isNullOrEmpty() -> 
                    Pair(item.rewardLevel, GridItemType.PRIZE)
                item.exchangeUser != null -> 
                    Pair("", GridItemType.NO_WINNING)
                else -> 
                    Pair((item.rewardNum+1).toString(), GridItemType.NUMBER)
            }
            GridItem(item.id.toString(), number, type)
        }.toMutableList()
    }
    
    /**
     * The listener is told about the tap even when selectItem ignores it, for example in read-only
     * mode or for a cell that is already SELECTED.
     */
    private fun onGridItemClick(position: Int,item: GridItem) {
        val number = item.number
        val type = item.type
        val currentSelectedPosition = gridAdapter.getSelectedPosition()

        // 调试信息：打印点击的格子和当前选中位置
        Log.d("VersionPageFragment", "点击了格子: $number, 类型: $type, 当前选中位置: $currentSelectedPosition")
        
        // 使用适配器的selectItem方法来更新选中状态
        gridAdapter.selectItem(position)
        
        // 通知Activity选中
        onGridItemSelectedListener?.onGridItemSelected(item,position)
    }
    
    /**
     * 滑动到指定位置，确保选中项始终可见
     */
    private fun smoothScrollToPosition(position: Int) {
        // 使用延迟确保adapter更新完成后再执行滚动
        binding.recyclerViewGrid.post {
            // post defers the work until after pending adapter updates and layout. Any exception
            // is only logged, so a failed scroll leaves the grid where it is.
            try {
                // 获取当前第一行可见位置
                val layoutManager = binding.recyclerViewGrid.layoutManager as? GridLayoutManager
                layoutManager?.let {
                    // 获取当前spanCount
                    val spanCount = it.spanCount
                    
                    // 获取当前可见项范围
                    val firstVisiblePosition = it.findFirstVisibleItemPosition()
                    val lastVisiblePosition = it.findLastVisibleItemPosition()
                    
                    // 检查选中位置是否在可见范围内
                    if (position >= firstVisiblePosition && position <= lastVisiblePosition) {
                        // 选中位置在可见范围内，使用平滑滚动
                        binding.recyclerViewGrid.smoothScrollToPosition(position)
                    } else {
                        // 选中位置不在可见范围内，计算目标行
                        val targetRow = position / spanCount
                        // Example with 5 spans: position 87 is row 17. If positions 20 to 54 are
                        // visible (rows 4 to 10, seven rows), 17 - 7 / 2 = 14, so the grid jumps
                        // to position 70 with offset 0, which puts row 17 near the middle.
                        val currentFirstRow = firstVisiblePosition / spanCount
                        
                        // 计算目标滚动位置，使选中行尽可能居中
                        val scrollToRow = maxOf(0, targetRow - (lastVisiblePosition / spanCount - currentFirstRow + 1) / 2)
                        
                        // 滚动到目标行，确保完全显示该行
                        it.scrollToPositionWithOffset(scrollToRow * spanCount, 0)
                        
                        // 调试信息
                        Log.d("VersionPageFragment", "滚动到位置: $position, 目标行: $targetRow, 滚动到行: $scrollToRow, spanCount: $spanCount")
                    }
                }
            } catch (e: Exception) {
                Log.e("VersionPageFragment", "滚动到位置失败: ${e.message}")
            }
        }
    }
    
    /**
     * 获取当前选中的格子信息
     */
    fun getSelectedGridItem(): GridItem? {
        // The returned item has type SELECTED, because selectItem replaces the stored item with a
        // copy of that type; its number is unchanged.
        return gridAdapter.getSelectedItem()
    }
    
    /**
     * 清除选中状态
     */
    fun clearSelection() {
        gridAdapter.clearSelection()
    }
    
    /**
     * 设置选中监听器
     */
    fun setOnGridItemSelectedListener(listener: OnGridItemSelectedListener?) {
        this.onGridItemSelectedListener = listener
    }
    
    override fun onDestroyView() {
        super.onDestroyView()
        
        // Both event keys are removed before the binding is cleared, because their handlers read
        // gridAdapter and binding.
        LiveEventBus.remove("rtc_reward_card_select_num_event")

        LiveEventBus.remove("rtc_reward_card_sync_scroll_event")
        
        _binding = null
    }

    /**
     * VersionPageViewModel 工厂
     */
    class VersionPageViewModelFactory(private val application: Application) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Only VersionPageViewModel or its supertypes can be requested; any other class
            // throws.
            if (!modelClass.isAssignableFrom(VersionPageViewModel::class.java)) {
                throw IllegalArgumentException("Unknown ViewModel class")
            }
            @Suppress("UNCHECKED_CAST")
            return VersionPageViewModel(application) as T
        }
    }
    
    // 数据类定义
    enum class GridItemType {
        NUMBER,      // 数字类型
        PRIZE,       // 已中奖类型
        NO_WINNING,  // 未中奖类型
        /**
         * Never produced from API data; only the adapter assigns it, to mark the current
         * selection.
         */
        SELECTED     // 选中类型
    }
    
    /**
     * Immutable; type changes are made by storing a copy(), and equality compares id, number and
     * type.
     */
    data class GridItem(
        val id: String,
        val number: String,
        val type: GridItemType
    )
    
    /**
     * 自定义网格适配器
     */
    private class GridNumberAdapter(
        layoutResId: Int,
        data: MutableList<GridItem>,
        private val onlyRead: Boolean,
        private val onItemClick: (Int, GridItem) -> Unit
    ) : BaseQuickAdapter<GridItem, BaseViewHolder>(layoutResId, data) {
        
        /**
         * -1 means nothing is selected. It holds a position in data, not an id, so it goes stale
         * when the list is replaced.
         */
        private var selectedPosition: Int = -1
        
        // 添加公共方法来获取selectedPosition
        fun getSelectedPosition(): Int = selectedPosition
        
        /**
         * 选中指定位置的item，将其type改为SELECTED
         */
        fun selectItem(position: Int, forceRefresh: Boolean = false) {
            val item = getItem(position)
            
            // 如果不是强制刷新，只有数字类型且非只读模式才能被选中
            if (!forceRefresh && (item.type != GridItemType.NUMBER || onlyRead)) {
                return
            }
            
            // 清除之前选中的项
            if (selectedPosition != position || forceRefresh) {
                // 防御性检查：确保selectedPosition有效
                if (selectedPosition != -1 && selectedPosition < data.size) {
                    val previousItem = getItem(selectedPosition)
                    // The previous cell is reverted only if it is still SELECTED, so a cell
                    // replaced by new data keeps its own type.
                    if (previousItem.type == GridItemType.SELECTED) {
                        data[selectedPosition] = previousItem.copy(type = GridItemType.NUMBER)
                        notifyItemChanged(selectedPosition)
                    }
                }
                
                // 选中新项
                selectedPosition = position
                // The stored item is replaced by a copy rather than mutated, and only the two
                // affected positions are redrawn.
                data[position] = item.copy(type = GridItemType.SELECTED)
                notifyItemChanged(position)
            }
        }
        
        /**
         * 获取当前选中的item
         */
        fun getSelectedItem(): GridItem? {
            // 防御性检查：确保selectedPosition有效
            return if (selectedPosition != -1 && selectedPosition < data.size) {
                getItem(selectedPosition)
            } else {
                null
            }
        }
        
        /**
         * 清除选中状态
         */
        fun clearSelection() {
            // 防御性检查：确保selectedPosition有效
            if (selectedPosition != -1 && selectedPosition < data.size) {
                val selectedItem = getItem(selectedPosition)
                if (selectedItem.type == GridItemType.SELECTED) {
                    data[selectedPosition] = selectedItem.copy(type = GridItemType.NUMBER)
                    notifyItemChanged(selectedPosition)
                }
            }
            // Reset even when the stored index was out of range.
            selectedPosition = -1
        }
        
        override fun convert(holder: BaseViewHolder, item: GridItem) {
            // The position is found by equality at bind time. Because GridItem is a data class,
            // two equal items would resolve to the first match.
            val position = getItemPosition(item)
            
            holder.setText(R.id.tvNumber, item.number)
            
            // 设置不同类型的背景
            val rootView = holder.getView<androidx.constraintlayout.widget.ConstraintLayout>(R.id.itemRoot)
            when (item.type) {
                GridItemType.NUMBER -> {
                    // 数字类型：正常显示，可点击
                    rootView.setBackgroundResource(R.drawable.grid_type1)
                }
                GridItemType.PRIZE -> {
                    // 已中奖类型：显示等级文字，不可点击
                    rootView.setBackgroundResource(R.drawable.grid_type2)
                }
                GridItemType.NO_WINNING -> {
                    // 未中奖类型：不可点击
                    rootView.setBackgroundResource(R.drawable.grid_type3)
                }
                GridItemType.SELECTED -> {
                    // 选中类型：数字不可见
                    holder.setText(R.id.tvNumber, "")
                    rootView.setBackgroundResource(R.drawable.grid_type4)
                }
            }
            
            // 设置点击监听和可点击状态
            if (item.type == GridItemType.NUMBER || item.type == GridItemType.SELECTED) {
                // 数字类型和选中类型：可点击
                holder.itemView.setOnClickListener {
                    onItemClick(position, item)
                }
                holder.itemView.isClickable = true
                holder.itemView.alpha = 1.0f
            } else {
                // 已中奖类型和未中奖类型：不可点击，设置半透明
                holder.itemView.setOnClickListener(null)
                holder.itemView.isClickable = false
                // Cells that are already won or lost are dimmed to 0.7 and get no click handler.
                holder.itemView.alpha = 0.7f
            }
        }
    }
}
