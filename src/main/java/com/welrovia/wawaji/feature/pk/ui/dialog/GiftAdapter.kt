/*
 * Shows gifts in a RecyclerView, lets the user pick one their ticket balance covers, and confirm
 * it. selectedPosition and userTickets drive each bind: the selected row is scaled to 1.1 and
 * shows its confirm view, which calls onConfirm only when the price fits the balance, while
 * unaffordable rows are dimmed. Selection changes come from taps, submitList and setUserTickets,
 * and each one reports the current gift or null through onSelectionChanged.
 */
package com.welrovia.wawaji.feature.pk.ui.dialog

import android.animation.ObjectAnimator
import android.animation.TimeInterpolator
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.garlator.lib_base.ext.load
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welrovia.wawaji.R
import com.welrovia.wawaji.feature.pk.model.GiftItem
import java.math.BigInteger

class GiftAdapter(
    private val onConfirm: (GiftItem) -> Unit
) : BaseQuickAdapter<GiftItem, BaseViewHolder>(R.layout.item_gift, ArrayList()) {

    /**
     * Adapter index of the highlighted gift, or NO_POSITION (-1) when there is none.
     */
    private var selectedPosition = RecyclerView.NO_POSITION
    /**
     * Starts at zero, so every gift with a positive price is dimmed and unselectable until
     * setUserTickets is called.
     */
    private var userTickets: BigInteger = BigInteger.ZERO
    var onSelectionChanged: ((GiftItem?) -> Unit)? = null

    init {
        setOnItemClickListener { _, _, position ->
            selectItem(position)
        }
    }

    override fun convert(holder: BaseViewHolder, item: GiftItem) {
        val tvName = holder.getView<TextView>(R.id.tvGiftName)
        val tvPrice = holder.getView<TextView>(R.id.tvGiftPrice)
        val tvPrice1 = holder.getView<TextView>(R.id.tvGiftPrice1)
        val ivGift = holder.getView<ImageView>(R.id.ivGift)
        val itemView = holder.getView<LinearLayout>(R.id.selectItem)
        val tvSelected = holder.getView<TextView>(R.id.tvSelected)
        val isSelected = holder.adapterPosition == selectedPosition
        // Widening the price to BigInteger lets it compare with the balance, e.g. a price of 50
        // against 30 tickets gives false.
        val canSelect = BigInteger.valueOf(item.price) <= userTickets

        item.let {
            tvName.text = it.name
            tvPrice.text = it.content
            tvPrice1.text = it.content
            ivGift.load(it.imageUrl, false)
        }

        // The selected row swaps its plain name and price for the overlay. isInvisible keeps their
        // space, so the row does not change size.
        itemView.isVisible = isSelected
        tvName.isInvisible = isSelected
        tvPrice.isInvisible = isSelected

        // 设置缩放
        if (isSelected) {
            holder.itemView.scaleX = 1.1f
            holder.itemView.scaleY = 1.1f
        } else {
            holder.itemView.scaleX = 1.0f
            holder.itemView.scaleY = 1.0f
        }

        // 选中且余额足够时才可确认
        if (isSelected) {
            if (canSelect) {
                tvSelected.isEnabled = true
                tvSelected.alpha = 1.0f
                tvSelected.setOnClickListener {
                    // The position is read at click time rather than bind time, because rows can
                    // move after binding.
                    holder.adapterPosition.takeIf { it != RecyclerView.NO_POSITION }
                        ?.let { pos ->
                            onConfirm(getItem(pos))
                        }
                }
            } else {
                tvSelected.isEnabled = false
                tvSelected.alpha = 0.4f
                tvSelected.setOnClickListener(null)
            }
        } else {
            tvSelected.isEnabled = false
            tvSelected.alpha = 1.0f
            tvSelected.setOnClickListener(null)
        }

        // 视觉置灰
        holder.itemView.alpha = if (canSelect) 1.0f else 0.4f
    }

    private fun selectItem(position: Int) {
        // Out-of-range, unaffordable and repeated taps are ignored, so tapping the selected gift
        // again does not deselect it.
        if (position !in 0 until data.size) return
        val selectedItem = data[position]
        if (BigInteger.valueOf(selectedItem.price) > userTickets) return
        if (position == selectedPosition) return

        val previousPosition = selectedPosition
        selectedPosition = position
        // Both rows are rebound so the highlight moves. The old row is skipped when nothing was
        // selected.
        if (previousPosition >= 0) {
            notifyItemChanged(previousPosition)
        }
        notifyItemChanged(position)
        onSelectionChanged?.invoke(selectedItem)
        // The bounce only plays if the row's holder is currently laid out.
        recyclerView.findViewHolderForAdapterPosition(position)?.itemView?.let {
            animateScaleWithBounce(it)
        }
    }

    private fun animateScaleWithBounce(view: View) {
        view.scaleX = 1.0f
        view.scaleY = 1.0f

        // The scale dips to 0.9 and then grows to 1.1 over 400 ms, matching the 1.1 that convert
        // sets for a selected row.
        val scaleUpX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 0.9f, 1.1f)
        val scaleUpY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 0.9f, 1.1f)

        scaleUpX.duration = 400
        scaleUpY.duration = 400
        val interpolator: TimeInterpolator = OvershootInterpolator(2f)
        scaleUpX.interpolator = interpolator
        scaleUpY.interpolator = interpolator

        scaleUpX.start()
        scaleUpY.start()
    }

    fun submitList(newGifts: List<GiftItem>) {
        // Becomes -1 if no gift is flagged. Affordability is not checked here.
        selectedPosition = newGifts.indexOfFirst { it.isSelected }
        setNewInstance(newGifts.toMutableList())
        if (selectedPosition >= 0) {
            onSelectionChanged?.invoke(newGifts[selectedPosition])
        } else {
            onSelectionChanged?.invoke(null)
        }
    }

    fun setUserTickets(tickets: BigInteger) {
        userTickets = tickets
        // For example, if the selected gift costs 100 and the balance drops to 80, the selection
        // is cleared and the listener gets null.
        if (selectedPosition in data.indices && BigInteger.valueOf(data[selectedPosition].price) > userTickets) {
            val previous = selectedPosition
            selectedPosition = RecyclerView.NO_POSITION
            notifyItemChanged(previous)
            onSelectionChanged?.invoke(null)
        } else if (selectedPosition in data.indices) {
            onSelectionChanged?.invoke(data[selectedPosition])
        } else {
            onSelectionChanged?.invoke(null)
        }
        // A full rebind is needed because the new balance can change the dimming of every row.
        notifyDataSetChanged()
    }

    fun getSelectedGift(): GiftItem? {
        return if (selectedPosition in data.indices) data[selectedPosition] else null
    }
}
