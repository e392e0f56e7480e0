/*
 * Shows a list of BigSeatItem avatars in a RecyclerView. submit replaces the whole list and
 * rebinds every row, and each holder picks a local drawable, a loaded URL image or a default
 * avatar.
 */
package com.welrovia.wawaji.feature.pk.ui.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.tordenix.rum.android.sdk.track.TrackInstrument
import com.garlator.lib_base.ext.loadCircle

/**
 * 大灯位 Adapter
 */
class BigSeatAdapter : RecyclerView.Adapter<BigSeatAdapter.BigSeatViewHolder>() {

    /**
     * Internal copy of the items; only submit changes it, and onBindViewHolder positions index
     * into it.
     */
    private val data = mutableListOf<BigSeatItem>()

    /**
     * Copies the given elements, so later changes to the caller's list don't show until the next
     * submit; an empty list clears all rows.
     */
    fun submit(list: List<BigSeatItem>) {
        data.clear()
        data.addAll(list)
        // Full rebind with no diffing, since any element may have changed.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BigSeatViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(com.welrovia.wawaji.R.layout.item_lamp_avatar, parent, false)
        return BigSeatViewHolder(view)
    }

    override fun onBindViewHolder(holder: BigSeatViewHolder, position: Int) {
        holder.bind(data[position])
    }

    override fun getItemCount(): Int = data.size

    class BigSeatViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        init {
            TrackInstrument.trackViewOnClick(javaClass, itemView)
        }

        private val ivAvatar: ImageView = itemView.findViewById(com.welrovia.wawaji.R.id.ivAvatar)

        fun bind(item: BigSeatItem) {
            // Precedence is resId, then a non-empty url, then the default; e.g. url "a.png" with
            // resId 5 shows resource 5, and url "" with no resId shows def_avatar.
            if (item.resId != null) {
                ivAvatar.setImageResource(item.resId)
            } else if (!item.url.isNullOrEmpty()) {
                ivAvatar.loadCircle(item.url)
            } else {
                ivAvatar.setImageResource(com.welrovia.wawaji.R.mipmap.def_avatar)
            }
        }
    }
}
