/*
 * Shows a five-column grid of numbered scratch-board cells built from a reward set, lets a player
 * pick one cell and confirm it, and then flips in an overlay with the result. The constructor
 * reads the size attribute once, and that value picks the container layout, the item layout and
 * the grid spacing. setMode sets currentMode and isInteractable. The view's click handlers and the
 * inner adapter's item listener both read these two values. The usual order is setRewardSet, then
 * a selection, then showSelectResult, which writes the status into the selected item.
 * closeResultView or close then hides the whole view and clears the selection.
 */
package com.welrovia.wawaji.feature.pk.ui.widget.view_layout

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welrovia.wawaji.R
import com.welrovia.wawaji.feature.pk.ui.view.GridSpacingItemDecoration
import com.welrovia.wawaji.shared.data.bean.RewardSetItem
import com.welrovia.wawaji.shared.utils.ClickHelper

class PkLayoutView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val recyclerView: RecyclerView
    private val adapter: NumberAdapter
    private val llRootLayout: LinearLayout
    private val ivRootLayout: TextView
    private val confirmButton: FrameLayout
    private val confirmButtonText: TextView
    private val ivResult: FrameLayout
    private val ivClose: ImageView
    private val ivResultImg: ImageView
    private val ivResultImgBtn: ImageView
    /**
     * Assigning this directly changes click routing only. Visuals and isInteractable are applied
     * only through setMode, and init does not call it, so the button text comes from the XML
     * layout until setMode runs.
     */
    var currentMode: PkLayoutMode = PkLayoutMode.READONLY
    /**
     * Only init sets this, so changing the size means inflating a new view.
     */
    private var layoutSize: Int = SIZE_LARGE
    /**
     * Only applyPlayerMode sets this true. It gates cell selection, confirming, the highlighted
     * button background and closing the result on click.
     */
    private var isInteractable: Boolean = false
    /**
     * Interpolated into the prompt text of PLAYER and USER_VIEW modes.
     */
    private var waitSelectNum: Int = 1

    // 自动关闭相关变量
    private var autoCloseRunnable: Runnable? = null
    /**
     * Non-null while a result overlay is set up. showSelectResult and syncResultState set it, and
     * close, closeResultView and syncResultState(null) clear it.
     */
    private var currentResultState: ResultState? = null

    // 回调
    var onConfirmClick: ((Int) -> Unit)? = null
    /**
     * Fired only at the end of the close animation, after the view has been hidden.
     */
    var onCloseClick: (() -> Unit)? = null
    var onItemClick: ((Int) -> Unit)? = null
    /**
     * In USER_VIEW mode, taps on the confirm button, the container, a cell or the result overlay
     * all end here.
     */
    var onViewClick: (() -> Unit)? = null
    var onCloseBtnClick: (() -> Unit)? = null

    /**
     * These are the int values of the layoutSize XML attribute. Any other value falls back to the
     * large layouts and spacing.
     */
    companion object {
        const val SIZE_LARGE = 0
        const val SIZE_MEDIUM = 1
        const val SIZE_SMALL = 2
        const val SIZE_MINI = 3
    }

    enum class PkLayoutMode {
        PLAYER,      // 玩家操作模式
        USER_VIEW,   // 围观模式
        READONLY     // 只读模式
    }

    init {
        // 读取 XML 属性
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.PkLayoutView, 0, 0)
        layoutSize = attributes.getInt(R.styleable.PkLayoutView_layoutSize, SIZE_LARGE)
        attributes.recycle()

        val layoutRes = when (layoutSize) {
            SIZE_LARGE -> R.layout.view_pk_layout_large
            SIZE_MEDIUM -> R.layout.view_pk_layout_medium
            SIZE_SMALL -> R.layout.view_pk_layout_small
            SIZE_MINI -> R.layout.view_pk_layout_mini
            else -> R.layout.view_pk_layout_large
        }

        // attachToRoot is true, so the inflated children become children of this LinearLayout, and
        // the findViewById calls below depend on that.
        LayoutInflater.from(context).inflate(layoutRes, this, true)

        recyclerView = findViewById(R.id.recycler_view)
        llRootLayout = findViewById(R.id.llRootLayout)
        ivRootLayout = findViewById(R.id.ivRootLayout)
        confirmButton = findViewById(R.id.btn_confirm)
        confirmButtonText = findViewById(R.id.tv_confirm)

        ivResult = findViewById(R.id.ivResult)
        ivClose = findViewById(R.id.ivClose)
        ivResultImg = findViewById(R.id.ivResultImg)
        ivResultImgBtn = findViewById(R.id.ivResultImgBtn)

        val itemLayoutRes = when (layoutSize) {
            SIZE_LARGE -> R.layout.item_pk_layout_number_large
            SIZE_MEDIUM -> R.layout.item_pk_layout_number_medium
            SIZE_SMALL -> R.layout.item_pk_layout_number_small
            SIZE_MINI -> R.layout.item_pk_layout_number_mini
            else -> R.layout.item_pk_layout_number_large
        }

        adapter = NumberAdapter(itemLayoutRes)

        recyclerView.layoutManager = GridLayoutManager(context, 5)
        recyclerView.adapter = adapter
        // 添加间距装饰器
        val spacing = when (layoutSize) {
            // Spacing is converted from dp and truncated by toInt. At density 3, large gives 24
            // px, medium 12, small 5 (from 5.13) and mini 4 (from 4.5).
            SIZE_LARGE -> (8 * context.resources.displayMetrics.density).toInt()
            SIZE_MEDIUM -> (4 * context.resources.displayMetrics.density).toInt()
            SIZE_SMALL -> (1.71 * context.resources.displayMetrics.density).toInt()
            SIZE_MINI -> (1.5 * context.resources.displayMetrics.density).toInt()
            else -> (8 * context.resources.displayMetrics.density).toInt()
        }
        // The span count 5 here must match the GridLayoutManager span above.
        recyclerView.addItemDecoration(GridSpacingItemDecoration(5, spacing, false))
        // The adapter is empty and isInteractable is false at this point, so the unselected
        // background is used.
        updateConfirmButtonBackground()
        // 只读模式触发关闭回调，围观模式触发查看回调，操作模式确认选择
        confirmButton.setOnClickListener {
            // In PLAYER mode a click confirms only while isInteractable holds. In any other case
            // the click does nothing.
            if (currentMode == PkLayoutMode.READONLY) {
                onCloseBtnClick?.invoke()
            } else if (currentMode == PkLayoutMode.USER_VIEW) {
                onViewClick?.invoke()
            } else  if (isInteractable) {
                onConfirmButtonClick()
            }
        }
    }

    /**
     * 设置模式
     */
    fun setMode(mode: PkLayoutMode) {
        // Re-applies the mode even when it is unchanged, which also re-runs the button background
        // logic.
        when (mode) {
            PkLayoutMode.PLAYER -> applyPlayerMode()
            PkLayoutMode.USER_VIEW -> applyUserViewMode()
            PkLayoutMode.READONLY -> applyReadOnlyMode()
        }
    }

    private fun applyPlayerMode() {
        currentMode = PkLayoutMode.PLAYER
        isInteractable = true
        confirmButton.visibility = View.VISIBLE
        ivRootLayout.text = "请选择刮板号码，刮中${waitSelectNum}个获得胜利"
        ivResultImgBtn.visibility = VISIBLE
        // 动态设置确定按钮文字
        confirmButtonText.text = "确定"

        // In PLAYER mode, taps reach the cells through the adapter's item listener. The container
        // and grid listeners left over from USER_VIEW mode are removed.
        llRootLayout.setBackgroundResource(R.drawable.selected_layout_bg)
        updateConfirmButtonBackground()
        llRootLayout.isClickable = false
        llRootLayout.setOnClickListener(null)
        recyclerView.isClickable = false
        recyclerView.setOnClickListener(null)
    }

    private fun applyUserViewMode() {
        currentMode = PkLayoutMode.USER_VIEW
        isInteractable = false
        confirmButton.visibility = View.VISIBLE
        ivRootLayout.text = "请选择刮板号码，刮中${waitSelectNum}个获得胜利"
        // The result button is hidden and the confirm button only shows that the player is still
        // choosing. Tapping it goes to onViewClick through the init listener.
        ivResultImgBtn.visibility = GONE
        confirmButtonText.text = "选手选择中"

        llRootLayout.setBackgroundResource(R.drawable.selected_layout_bg)
        // isInteractable is false here, so this always sets the unselected background.
        updateConfirmButtonBackground()

        val clickHandler = { onViewClick?.invoke() }

        llRootLayout.isClickable = true
        llRootLayout.setOnClickListener { clickHandler() }
    }

    private fun applyReadOnlyMode() {
        currentMode = PkLayoutMode.READONLY
        isInteractable = false
        confirmButton.visibility = View.VISIBLE
        confirmButtonText.text = "关闭"
        ivRootLayout.text = "玩家当前版面详情"
        // Sets the active background directly instead of calling updateConfirmButtonBackground,
        // which would pick the unselected one because isInteractable is false.
        confirmButton.setBackgroundResource(R.drawable.pk_layout_btn)
        ivResultImgBtn.visibility = GONE
        llRootLayout.setBackgroundResource(R.drawable.pk_view_layout_bg)
        llRootLayout.isClickable = false
        llRootLayout.setOnClickListener(null)
        recyclerView.isClickable = false
        recyclerView.setOnClickListener(null)

    }

    /**
     * 获取选中的号码
     */
    fun getSelectedNumber(): Int = adapter.getSelectedNumber()

    /**
     * Returns the 0-based list index, or -1. getSelectedNumber instead maps the index to
     * positionNo.
     */
    fun getSelectedIndex(): Int = adapter.getSelectedIndex()
    /**
     * 获取奖励子集
     */
    fun getRewardItems(): List<RewardSetItem> {
        // This is the adapter's sorted list, and it includes any status written by
        // showSelectResult.
        return adapter.getRewardItems()
    }
    /**
     * 设置奖励集
     */
    fun setRewardSet(items: List<RewardSetItem>?) {
        // A null list empties the grid. The selection index is kept, so if it is now past the end,
        // getSelectedNumber returns -1.
        adapter.setRewardItems(items ?: emptyList())
    }

    /**
     * 设置等待选择的数量
     *
     * @param num 等待选择的号码数量
     */
    fun setWaitSelectNum(num: Int) {
        waitSelectNum = num
        // Updates only the prompt. The value is stored as given, with no range check.
        ivRootLayout.text = when (currentMode) {
            PkLayoutMode.PLAYER, PkLayoutMode.USER_VIEW -> "请选择刮板号码，刮中${waitSelectNum}个获得胜利"
            PkLayoutMode.READONLY -> "玩家当前版面详情"
        }
        Log.d("setWaitSelectNum", num.toString())
    }

    private fun onConfirmButtonClick() {
        // 防止快速连续点击
        if (ClickHelper.isFastClick(1000L)) {
            return
        }
        val number = getSelectedNumber()
        // -1 means there is no selection or the index is out of range, and in that case
        // onConfirmClick is not called.
        if (number >= 0) {
            onConfirmClick?.invoke(number)
        }
    }

    private fun updateConfirmButtonBackground() {

        // The button shows as active only with a selected cell and in PLAYER mode.
        val hasSelection = adapter.hasSelection() && isInteractable

        val buttonBg = if (hasSelection) {
            R.drawable.pk_layout_btn
        } else {
            R.drawable.pk_layout_btn_unselected
        }
        confirmButton.setBackgroundResource(buttonBg)
    }

    /**
     * Status 1 and status 3 each map to their own advancement image. Every other value, including
     * 2 and null, maps to fail. isBg picks the overlay background over the button image.
     */
    private fun getResultDrawable(positionStatus: Int?, isBg: Boolean = false): Int {
        return when (positionStatus) {
            1 -> if (isBg) R.drawable.result_show_advancement1 else R.drawable.result_show_advancement_btn1
            3 -> if (isBg) R.drawable.result_show_advancement else R.drawable.result_show_advancement_btn
            else -> if (isBg) R.drawable.result_show_fail else R.drawable.result_show_fail_btn
        }
    }

    fun showSelectResult(positionStatus: Int) {
        currentResultState = ResultState(positionStatus, true)
        Log.d("showSelectResult",positionStatus.toString() )
        // applySelectResult writes this status into the selected item and rebuilds the list. The
        // selection index survives, so the border stays on that cell.
        val result = positionStatus

        // 更新奖励集中当前选中项的状态
        adapter.applySelectResult(result)

        // 设置图标
        val imgRes = getResultDrawable(result, isBg = true)
        val imgBtnRes = getResultDrawable(result, isBg = false)
        ivResultImg.setImageResource(imgRes)
        ivResultImgBtn.setImageResource(imgBtnRes)

        // 初始化状态
        ivResult.animate().cancel()
        // Any running animation is cancelled and the overlay starts edge-on at -90°, so animating
        // to 0° looks like a card flip.
        ivResult.visibility = View.VISIBLE
        ivResult.alpha = 1f
        ivResult.rotationY = -90f

        // 玩家操作模式下，且结果不为 3 时 -> 2秒后自动关闭
        autoCloseRunnable?.let { removeCallbacks(it) }
        // Any pending auto-close is removed first. Auto-close applies only in PLAYER mode when the
        // status is not 3. For example, status 2 closes after 2000 ms, while status 3 stays until
        // a click or close().
        if (currentMode == PkLayoutMode.PLAYER && result != 3) {
            autoCloseRunnable = Runnable { closeResultView() }
            postDelayed(autoCloseRunnable, 2000)
        }

        // 设置点击监听
        ivResultImgBtn.setOnClickListener { handleResultClick() }
        // The overlay and its button share the same handler.
        ivResult.setOnClickListener { handleResultClick() }

        ivResult.animate().rotationY(0f).setDuration(300).start()
    }

    private fun handleResultClick() {
        // In READONLY mode isInteractable is false, so clicks on the result do nothing.
        if (currentMode == PkLayoutMode.USER_VIEW) {
            // 围观模式：点击结果 -> 回调
            onViewClick?.invoke()
        } else if (isInteractable) {
            // 操作模式：取消自动关闭，执行关闭
            autoCloseRunnable?.let { removeCallbacks(it) }
            // Cancels the pending auto-close so a second closeResultView is not queued.
            closeResultView()
        }
    }

    // ========== 外部调用控制方法 ==========

    /**
     * 选择指定位置
     */
    fun selectItem(position: Int) {
        // position is a list index. Unlike a tap, this does not check for an already resolved
        // status and does not fire onItemClick.
        adapter.setSelectedPosition(position)
    }

    /**
     * Flips the overlay out to 90° while fading it. The end action restores rotation and alpha for
     * the next show, hides the whole view, clears the selection and state, and then notifies
     * onCloseClick.
     */
    private fun closeResultView() {
        ivResult.animate().cancel()
        ivResult.animate()
            .rotationY(90f)
            .alpha(0f)
            .setDuration(300)
            .withEndAction {
                ivResult.visibility = View.GONE
                ivResult.rotationY = 0f
                ivResult.alpha = 1f
                setVisibility(GONE)
                adapter.resetSelectedPosition()
                currentResultState = null
                onCloseClick?.invoke()
            }
            .start()
    }

    /**
     * The data items are the Ints 1..n used as labels. Each item's adapter position indexes the
     * sorted rewardItems.
     */
    private inner class NumberAdapter(layoutResId: Int) :
        BaseQuickAdapter<Any, BaseViewHolder>(layoutResId) {

        /**
         * -1 means no cell is selected.
         */
        private var selectedPosition = -1
        private var rewardItems: List<RewardSetItem> = emptyList()

        init {
            setOnItemClickListener { _, _, pos ->
                if (currentMode == PkLayoutMode.USER_VIEW) {
                    onViewClick?.invoke()
                } else if (isInteractable) {
                    // 检查该位置是否已经有确定的结果
                    val rewardState = getRewardStateForPosition(pos)
                    // Only cells with status 0 can be selected. A tap on a cell with any other
                    // status leaves the current selection unchanged.
                    if (rewardState != null && rewardState.positionStatus != 0) {
                        // 已有结果的位置，不可选择
                        return@setOnItemClickListener
                    }

                    val oldPos = selectedPosition
                    selectedPosition = pos
                    // Rebinds both the old and the new cell so only one border shows. For example,
                    // moving from index 2 to index 5 rebinds 2 and 5.
                    if (oldPos >= 0) notifyItemChanged(oldPos)
                    notifyItemChanged(selectedPosition)
                    updateConfirmButtonBackground()
                    if (pos >= 0) {
                        onItemClick?.invoke(pos)
                    }
                }
            }
        }

        override fun convert(holder: BaseViewHolder, item: Any) {
            // The data list holds only the Ints built in setRewardItems, so this cast holds.
            convert(holder, item as Int)
        }

        protected fun convert(holder: BaseViewHolder, item: Int) {
            // layoutPosition selects both the reward state and the selected border. The label is
            // the 1-based item value, not positionNo.
            val position = holder.layoutPosition
            val isSelected = position == selectedPosition

            holder.setText(R.id.tv_number, item.toString())

            val ivBg = holder.getView<ImageView>(R.id.iv_bg)

            val rewardState = getRewardStateForPosition(position)
            // Status 1 and 3 get the winner variants, 2 gets not-win, and 0 or a missing item gets
            // the normal image.
            val bgRes = when (rewardState?.positionStatus) {
                1 -> R.drawable.pk_item_winner1
                3 -> R.drawable.pk_item_winner
                2 -> R.drawable.pk_item_not_win
                else -> R.drawable.pk_item_normal
            }
            ivBg.setImageResource(bgRes)

            val selectedBorder = holder.getView<ImageView>(R.id.iv_selected_border)
            selectedBorder.visibility = if (isSelected) View.VISIBLE else View.GONE
        }

        fun resetSelectedPosition() {
            selectedPosition = -1
        }

        fun setRewardItems(items: List<RewardSetItem>) {
            // 按 positionNo 排序，确保渲染顺序与 positionNo 对应
            rewardItems = items.sortedBy { it.positionNo }
            // 根据奖励项数量动态设置数据列表大小
            val dataList = (1..rewardItems.size).map { it as Any }.toMutableList()
            // Replaces the data and redraws every cell. For example, positionNo values 7, 2 and 5
            // render in the order 2, 5, 7 with the labels 1, 2 and 3.
            setNewInstance(dataList)
            updateConfirmButtonBackground()
        }

        /**
         * 获取指定位置的奖励信息
         */
        private fun getRewardStateForPosition(position: Int): RewardSetItem? {
            // Returns null for any out-of-range index instead of throwing.
            return rewardItems.getOrNull(position)
        }

        fun getSelectedNumber(): Int {
            // selectedPosition 是列表索引，需要返回 positionNo
            return if (selectedPosition >= 0 && selectedPosition < rewardItems.size) {
                // In the example above, index 1 returns positionNo 5.
                rewardItems[selectedPosition].positionNo
            } else {
                -1
            }
        }

        fun setSelectedPosition(position: Int) {
            val oldPos = selectedPosition
            selectedPosition = position
            if (oldPos >= 0) notifyItemChanged(oldPos)
            notifyItemChanged(selectedPosition)
            updateConfirmButtonBackground()
        }

        fun hasSelection(): Boolean {
            // Checks only that the index is not negative, not that it is within rewardItems.
            return selectedPosition >= 0
        }

        fun getRewardItems(): List<RewardSetItem> = rewardItems

        fun getSelectedIndex(): Int = selectedPosition

        /**
         * 应用选择结果
         */
        fun applySelectResult(status: Int) {
            // Does nothing without a valid selection. Otherwise it copies the selected item with
            // the new status and passes the new list through setRewardItems, which sorts it again.
            val index = selectedPosition
            if (index >= 0 && index < rewardItems.size) {
                val newItems = rewardItems.mapIndexed { i, item ->
                    if (i == index) {
                        item.copy(positionStatus = status)
                    } else {
                        item
                    }
                }
                setRewardItems(newItems)
            }
        }
    }

    /**
     * 获取结果展示状态
     */
    fun getResultState(): ResultState? = currentResultState

    /**
     * 同步结果展示状态 (Diff)
     */
    fun syncResultState(state: ResultState?) {
        // A null state hides only the overlay. The view and the selection stay as they are.
        if (state == null) {
            ivResult.visibility = GONE
            currentResultState = null
            return
        }

        // Unlike showSelectResult, this changes no cell status and schedules no auto-close.
        currentResultState = state

        // 更新图标
        val imgRes = getResultDrawable(state.positionStatus, isBg = true)
        val imgBtnRes = getResultDrawable(state.positionStatus, isBg = false)
        ivResultImg.setImageResource(imgRes)
        ivResultImgBtn.setImageResource(imgBtnRes)

        // Diff 同步：强制显示结果布局，不执行翻转动画
        ivResult.visibility = View.VISIBLE
        ivResult.alpha = 1f
        // rotationY is already 0, so the animation below to 0° causes no visible motion.
        ivResult.rotationY = 0f // 直接显示正面

        // 设置点击监听
        ivResultImgBtn.setOnClickListener { handleResultClick() }
        ivResult.setOnClickListener { handleResultClick() }

        // 入场动画
        ivResult.animate().rotationY(0f).setDuration(300).start()
    }

    /**
     * 结果状态数据类
     */
    data class ResultState(
        val positionStatus: Int,
        val isShowing: Boolean = true
    )

    /**
     * Hides the view at once, with no animation and no onCloseClick. It also cancels any pending
     * auto-close so it cannot run later.
     */
    fun close() {
        autoCloseRunnable?.let { removeCallbacks(it) }
        visibility = GONE
        adapter.resetSelectedPosition()
        ivResult.visibility = View.GONE
        currentResultState = null
    }
}
