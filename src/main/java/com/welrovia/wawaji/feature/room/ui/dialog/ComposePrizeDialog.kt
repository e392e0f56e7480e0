/*
 * Shows a non-cancelable list of prize items, lets the user pick one, and reports the pick with a
 * flag that tells whether the continue or the close button was pressed. PrizeAdapter keeps its own
 * highlighted row and reports each tap through a callback that updates selectedIndex, so both
 * start at 0 and stay in step only through that callback. Both buttons call onConfirm first and
 * then dismiss. Dismiss plays a shrink-and-fade animation before the real dismissal, and the first
 * onStart plays the matching grow-in animation.
 */
package com.welrovia.wawaji.feature.room.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tordenix.rum.android.sdk.track.TrackInstrument
import com.garlator.lib_base.ext.limitWithEllipsis
import com.bumptech.glide.Glide
import com.welrovia.wawaji.R
import com.welrovia.wawaji.shared.data.bean.ComposePrizeItem

class ComposePrizeDialog(
    private val context: Context,
    private val prizeList: List<ComposePrizeItem>,
    private val onConfirm: (ComposePrizeItem, isContinue: Boolean) -> Unit
) : Dialog(context) {

    /**
     * Index into prizeList that the buttons report; only the adapter callback sets it, so it stays
     * on the first row if the user never taps.
     */
    private var selectedIndex = 0
    /**
     * Limits the enter animation to the first onStart; later starts of the same dialog show it
     * without replaying it.
     */
    private var hasShownAnimation = false
    /**
     * True from the start of the exit animation until super.dismiss has run; it blocks repeat
     * dismissals and button presses in that window.
     */
    private var isDismissing = false

    init {
        // The layout is set in init rather than onCreate so initViews can look up its views at
        // once; the !! lookups there throw if the layout lacks any of the ids.
        setContentView(R.layout.dialog_compose_prize)
        setCancelable(false)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        initViews()
    }

    override fun onStart() {
        super.onStart()
        // Clears the window's own animations so only the view animation below is seen.
        window?.setWindowAnimations(0)
        if (!hasShownAnimation) {
            hasShownAnimation = true
            window?.decorView?.findViewById<View>(android.R.id.content)?.let { container ->
                container.post {
                    val translationYPx = 16f * context.resources.displayMetrics.density
                    container.scaleX = 0.5f
                    container.scaleY = 0.5f
                    container.alpha = 0f
                    container.translationY = translationYPx
                    // The hardware layer is used only while animating and is dropped in the end
                    // action.
                    container.setLayerType(android.view.View.LAYER_TYPE_HARDWARE, null)
                    container.animate()
                        .scaleX(1f)
                        .scaleY(1f)
                        .alpha(1f)
                        .translationY(0f)
                        .setDuration(260)
                        .setInterpolator(AccelerateDecelerateInterpolator())
                        .withEndAction { container.setLayerType(android.view.View.LAYER_TYPE_NONE, null) }
                        .start()
                }
            }
        }
    }

    private fun performDismissAnimation(after: () -> Unit) {
        // Without a content view the callback runs at once, so the dialog still closes.
        val container = window?.decorView?.findViewById<View>(android.R.id.content) ?: run {
            after(); return
        }
        val translationYPx = 12f * context.resources.displayMetrics.density
        container.setLayerType(android.view.View.LAYER_TYPE_HARDWARE, null)
        // Reverses the enter animation: in 200 ms the content goes to half size, transparent and
        // 12 dp lower (36 px at density 3), and only at the end does after run.
        container.animate()
            .scaleX(0.5f)
            .scaleY(0.5f)
            .alpha(0f)
            .translationY(translationYPx)
            .setDuration(200)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .withEndAction {
                container.setLayerType(android.view.View.LAYER_TYPE_NONE, null)
                after()
            }
            .start()
    }

    private fun initViews() {
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerViewPrize)!!
        val btnClose = findViewById<TextView>(R.id.btnClose)!!
        val btnContinue = findViewById<TextView>(R.id.btnContinue)!!
        val adapter = PrizeAdapter(prizeList) { index ->
            selectedIndex = index
        }
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        btnClose.setOnClickListener {
            if (isDismissing) return@setOnClickListener
            // getOrNull skips onConfirm when prizeList is empty, but the dialog still closes.
            prizeList.getOrNull(selectedIndex)?.let { item -> onConfirm(item, false) }
            dismiss()
        }
        btnContinue.setOnClickListener {
            if (isDismissing) return@setOnClickListener
            // Same path as close, with isContinue set to true.
            prizeList.getOrNull(selectedIndex)?.let { item -> onConfirm(item, true) }
            dismiss()
        }
    }

    override fun dismiss() {
        // Ignores a second call while the exit animation runs, including the call made by a button
        // handler.
        if (isDismissing) return
        isDismissing = true
        performDismissAnimation {
            try {
                super.dismiss()
            } finally {
                isDismissing = false
            }
        }
    }

    class PrizeAdapter(
        private val list: List<ComposePrizeItem>,
        private val onSelect: (Int) -> Unit
    ) : RecyclerView.Adapter<PrizeAdapter.ViewHolder>() {

        /**
         * Highlighted row, kept apart from the dialog's selectedIndex and passed to it only
         * through onSelect.
         */
        private var selected = 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = android.view.LayoutInflater.from(parent.context)
                .inflate(R.layout.item_compose_prize, parent, false)
            return ViewHolder(view)
        }

        override fun getItemCount() = list.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bind(list[position], position == selected)
            holder.itemView.setOnClickListener {
                val oldSelected = selected
                selected = position
                // Both the old and the new rows are rebound so one loses its check and the other
                // gains it; tapping the current row rebinds it twice with no visible change.
                notifyItemChanged(oldSelected)
                notifyItemChanged(selected)
                onSelect(selected)
            }
        }

        class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            // Registers the item view for RUM click tracking
            init {
                TrackInstrument.trackViewOnClick(javaClass, view)
            }

            private val ivCheck = view.findViewById<ImageView>(R.id.ivCheck)
            private val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
            private val tvDesc = view.findViewById<TextView>(R.id.tvDesc)
            private val ivPrize = view.findViewById<ImageView>(R.id.ivPrize)
            private val rootView = view.findViewById<LinearLayout>(R.id.rootView)
            private val tvGoodsName = view.findViewById<TextView>(R.id.tv_goods_title)

            fun bind(item: ComposePrizeItem, checked: Boolean) {
                ivCheck.setImageResource(
                    if (checked) R.drawable.ic_checked else R.drawable.ic_unchecked
                )
                rootView.setBackgroundResource(
                    if (checked) R.drawable.prize_item1 else R.drawable.prize_item2
                )
                tvTitle.text = item.fragmentTitle
                tvDesc.text = item.fragmentTip
                // The tip line is hidden when fragmentType is 0 and shown for any other value.
                tvDesc.visibility = if (item.fragmentType == 0) View.GONE else View.VISIBLE
                // Glide loads the cover image asynchronously into the view.
                Glide.with(ivPrize).load(item.productCover).into(ivPrize)
                tvGoodsName.text = item.productTitle.limitWithEllipsis(9)
            }
        }
    }

    companion object {
        fun show(
            context: Context,
            prizeList: List<ComposePrizeItem>,
            onConfirm: (ComposePrizeItem, isContinue: Boolean) -> Unit
        ) {
            // Builds the dialog, whose views are ready from init, and shows it at once; the caller
            // keeps no reference to it.
            ComposePrizeDialog(context, prizeList, onConfirm).show()
        }
    }
}
