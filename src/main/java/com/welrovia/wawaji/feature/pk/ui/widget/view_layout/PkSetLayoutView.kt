/*
 * A number-picking grid: setNumberCount fills five columns with 1..count and sets how many numbers
 * must be picked, taps add or remove zero-based positions in selectedPositions, and confirm
 * reports the picks as a sorted, comma-separated string. The adapter reads the same set to draw
 * borders, and the button background and the confirm check read it too, so each change is followed
 * by notifyItemChanged and a background refresh. When only one pick is allowed, a tap replaces the
 * previous choice; otherwise taps toggle numbers up to the limit.
 */
package com.welrovia.wawaji.feature.pk.ui.widget.view_layout

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlator.lib_base.utils.ButtonScaleUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welrovia.wawaji.R
import com.welrovia.wawaji.feature.pk.ui.view.GridSpacingItemDecoration

class PkSetLayoutView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Holds adapter positions, not the numbers shown; position p displays p + 1.
     */
    private val selectedPositions = mutableSetOf<Int>()
    private var countdownSeconds = 60
    private val recyclerView: RecyclerView
    private val confirmButton: FrameLayout
    private val confirmButtonText: TextView

    private val tvSetNumberTips: TextView

    private var maxSelectionCount = 1


    private val adapter = NumberAdapter()

    init {
        LayoutInflater.from(context).inflate(R.layout.view_pk_set_layout, this, true)
        recyclerView = findViewById(R.id.recycler_view)
        confirmButton = findViewById(R.id.btn_confirm)
        confirmButtonText = findViewById(R.id.tv_confirm)
        tvSetNumberTips = findViewById(R.id.tvSetNumberTips)
        // 使用 5 列布局
        recyclerView.layoutManager = GridLayoutManager(
            context,
            5
        )
        recyclerView.adapter = adapter
        // 8 dp converted to pixels, e.g. 24 px at density 3, passed with the same column count of
        // 5 as the grid.
        val spacingPx = (8 * context.resources.displayMetrics.density).toInt()
        recyclerView.addItemDecoration(GridSpacingItemDecoration(5, spacingPx, false))

        // 初始化按钮状态
        updateConfirmButtonBackground()
        ButtonScaleUtil.addScaleEffect(confirmButton) {
            onConfirmButtonClick()
        }
        adapter.setOnItemClickListener { adapter, _, position -> onItemClick(position) }
    }

    /**
     * 设置当前布局中显示的总数
     */
    public fun setNumberCount(count: Int,selectedNumber: Int,targetPlayerNo:Int) {
        // Old picks are cleared so positions from an earlier list are not kept for the new one;
        // count 0 gives an empty grid, and selectedNumber 0 makes the button active with nothing
        // selected.
        selectedPositions.clear()
        maxSelectionCount = selectedNumber;
        tvSetNumberTips.text = "请为${targetPlayerNo}号对手玩家设置${selectedNumber}个中奖号码"
        val numbers = (1..count).toList()
        adapter.setList(numbers)
        updateConfirmButtonBackground()
        Log.e("setNumberCount",count.toString())
    }

    /**
     * 设置倒计时秒数
     */
    fun setCountdown(seconds: Int) {
        countdownSeconds = seconds
        confirmButtonText.text = "确定(${seconds}s)"
    }

    /**
     * 获取当前选中的号码
     */
    fun getSelectedNumber(): String {
        // Converts positions to displayed numbers and sorts them, e.g. {4, 0, 2} gives "1,3,5"; an
        // empty selection gives an empty string.
        return selectedPositions.takeIf { it.isNotEmpty() }
            ?.map { it + 1 }
            ?.sorted() // 从小到大排序
            ?.joinToString(",") ?: ""
    }

    private fun onItemClick(position: Int) {
        if (maxSelectionCount == 1) {
            // 单选模式：切换选中项
            if (selectedPositions.contains(position)) {
                // Returns before the background refresh because the selection is unchanged.
                return // 已经选中，无需更新
            }

            // 取消上一个选中项（如果有）
            val iterator = selectedPositions.iterator()
            // In this mode the set holds at most one entry, so removing the first element clears
            // it, and that old row is redrawn without the border.
            if (iterator.hasNext()) {
                val previousSelected = iterator.next()
                iterator.remove()
                adapter.notifyItemChanged(previousSelected) // 刷新上一个选中项
            }

            // 选中新项
            selectedPositions.add(position)
            adapter.notifyItemChanged(position) // 刷新新选中的项
        } else {
            // 多选模式：切换当前项状态
            if (selectedPositions.contains(position)) {
                // 已选则取消
                selectedPositions.remove(position)
                adapter.notifyItemChanged(position)
            } else {
                // 未选则选中（达到最大选择数时忽略点击）
                if (selectedPositions.size < maxSelectionCount) {
                    // At the limit, taps on new numbers are ignored: with 3 of 3 picked, a fourth
                    // number stays unselected until one is deselected.
                    selectedPositions.add(position)
                    adapter.notifyItemChanged(position)
                }
            }
        }

        updateConfirmButtonBackground()
    }

    private fun onConfirmButtonClick() {
        // Fires only with exactly maxSelectionCount picks, the same condition that switches the
        // button to its active background.
        if (selectedPositions.size == maxSelectionCount) {
            val number = getSelectedNumber()
            onConfirmClick?.invoke(number)
        }
    }

    private fun updateConfirmButtonBackground() {
        val backgroundRes = if (selectedPositions.size == maxSelectionCount) {
            R.drawable.pk_layout_btn
        } else {
            R.drawable.pk_layout_btn_unselected
        }
        confirmButton.setBackgroundResource(backgroundRes)
    }

    // 确定按钮点击回调
    var onConfirmClick: ((String) -> Unit)? = null
    /**
     * 数字适配器 - 使用BaseQuickAdapter
     */
    private inner class NumberAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_pk_layout_number) {
        override fun convert(holder: BaseViewHolder, item:Any) {
            // Items are stored as Any, so each value is cast to Int before binding.
            convert(holder,item as Int)
        }
        protected fun convert(holder: BaseViewHolder, item: Int) {
            // layoutPosition equals the list index because the items are exactly 1..count and no
            // headers are added here, so it matches the keys in selectedPositions.
            val position = holder.layoutPosition
            val isSelected = selectedPositions.contains(position)
            holder.setText(R.id.tv_number, "$item")
            holder.setVisible(R.id.iv_selected_border, isSelected)
        }
    }
}
