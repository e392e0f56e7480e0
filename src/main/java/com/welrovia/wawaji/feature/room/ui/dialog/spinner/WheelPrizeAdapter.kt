/*
 * Shows a list that mixes header rows and prize rows in a RecyclerView. setList copies the given
 * entries into the adapter. getItemViewType maps each sealed WheelPrizeListItem subtype to a view
 * type, onCreateViewHolder inflates the matching layout, and onBindViewHolder casts the holder
 * back and fills it. A prize row gets its texts, a rounded cover, a style chosen by advancedType
 * and an avatar badge that shows only when guaranteedType is 2. Both holder types register click
 * tracking when they are created.
 */
package com.welrovia.wawaji.feature.room.ui.dialog.spinner

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.tordenix.rum.android.sdk.track.TrackInstrument
import com.garlator.lib_base.ext.load
import com.garlator.lib_base.ext.loadRounded
import com.bumptech.glide.Glide
import com.welrovia.wawaji.R

class WheelPrizeAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_PRIZE = 1
    }

    /**
     * The adapter keeps its own copy of the entries, so later changes to the caller's list show
     * only after another setList call.
     */
    private val items = mutableListOf<WheelPrizeListItem>()

    @SuppressLint("NotifyDataSetChanged")
    fun setList(list: List<WheelPrizeListItem>) {
        // Clear-then-add replaces all contents, and the full refresh below rebinds every visible
        // row because no diff is computed.
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // This when has no else branch, so a new WheelPrizeListItem subclass will not compile
        // until it gets a view type here.
        return when (items[position]) {
            is WheelPrizeListItem.Header -> TYPE_HEADER
            is WheelPrizeListItem.Prize -> TYPE_PRIZE
        }
    }

    override fun getItemCount(): Int = items.size

    @SuppressLint("InflateParams")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Any view type other than TYPE_HEADER falls through to the prize layout.
        return if (viewType == TYPE_HEADER) {
            val view = inflater.inflate(R.layout.item_wheel_prize_header, parent, false)
            HeaderViewHolder(view)
        } else {
            val view = inflater.inflate(R.layout.item_wheel_prize, parent, false)
            PrizeViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The casts depend on getItemViewType and onCreateViewHolder agreeing for the same
        // position; if they disagreed, the cast would throw ClassCastException.
        when (val item = items[position]) {
            is WheelPrizeListItem.Header -> (holder as HeaderViewHolder).bind(item)
            is WheelPrizeListItem.Prize -> (holder as PrizeViewHolder).bind(item.item)
        }
    }

    class PrizeViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        init {
            // This runs once per holder creation, not once per bind.
            TrackInstrument.trackViewOnClick(javaClass, view)
        }

        private val tvNumber: TextView = view.findViewById(R.id.tvNumber)
        private val tvTitle: TextView = view.findViewById(R.id.tvTitle)
        private val tvExchange: TextView = view.findViewById(R.id.tvExchange)
        private val tvProbability: TextView = view.findViewById(R.id.tvProbability)
        private val ivCover: ImageView = view.findViewById(R.id.ivCover)
        private val ivMark: ImageView = view.findViewById(R.id.ivMark)

        private val ivPrizeImageBadge: ImageView = view.findViewById(R.id.ivPrizeImageBadge)

        fun bind(item: WheelPrizeItem) {
            tvNumber.text = item.number
            tvTitle.text = item.title
            tvExchange.text = item.exchange
            tvProbability.text = item.probability
            // A null imageUrl is passed on as an empty string, with a corner radius of 8f.
            ivCover.loadRounded(item?.imageUrl ?: "",8f)

            // An advancedType of 0 gets the default style, and any other value, such as 1 or 2,
            // gets the _1 variants. Both branches set both resources because recycled holders keep
            // earlier state.
            if(item.advancedType==0){
                itemView.setBackgroundResource(R.drawable.wheel_prize_item)
                ivMark.setImageResource(R.drawable.prize_mark_top)
            }else{
                itemView.setBackgroundResource(R.drawable.wheel_prize_item_1)
                ivMark.setImageResource(R.drawable.prize_mark_top_1)
            }
            bindPrizeImageBadge(item)
        }
        private fun bindPrizeImageBadge(item: WheelPrizeItem) {

            // only guaranteedType 2 shows the admin avatar badge
            if (item.guaranteedType != 2) {
                ivPrizeImageBadge.visibility = View.GONE
                // Clearing the request stops a pending load from an earlier item showing an avatar
                // on this recycled row.
                Glide.with(ivPrizeImageBadge).clear(ivPrizeImageBadge)
                return
            }

            ivPrizeImageBadge.visibility = View.VISIBLE
            // If the load fails, the default avatar is shown.
            Glide.with(ivPrizeImageBadge)
                .load(item.adminAvatar)
                .placeholder(R.mipmap.def_avatar)
                .error(R.mipmap.def_avatar)
                .centerCrop()
                .into(ivPrizeImageBadge)
        }
    }

    class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        init {
            TrackInstrument.trackViewOnClick(javaClass, view)
        }

        private val ivIcon: ImageView = view.findViewById(R.id.ivHeaderIcon)

        fun bind(header: WheelPrizeListItem.Header) {
            ivIcon.load(header.iconUrl,false)
        }
    }
}
