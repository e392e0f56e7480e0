/*
 * Binds each online user to a row: it shows the nickname or "-", loads a circular avatar (an empty
 * string when none is set) and shows the play indicator only for role 1.
 */
package com.welrovia.wawaji.shared.ui.adapter

import android.widget.ImageView

import com.garlator.lib_base.ext.loadCircle
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welrovia.wawaji.R
import com.welrovia.wawaji.feature.pk.model.OnlineUser

class OnlineUserAdapter(data: MutableList<OnlineUser>? = null) :
    BaseQuickAdapter<OnlineUser, BaseViewHolder>(R.layout.item_online_user, data) {

    override fun convert(holder: BaseViewHolder, item: OnlineUser) {
        holder.setText(R.id.tvName, item.nickName ?: "-")
        holder.getView<ImageView>(R.id.ivAvatar).loadCircle(item.avatar ?: "")
        holder.setVisible(R.id.ivPlay, item.role == 1)
    }
}
