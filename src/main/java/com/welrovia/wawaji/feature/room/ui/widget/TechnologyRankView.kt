/*
 * Shows up to three ranked entries as rows of a circular avatar and a name. submitList sorts by
 * rank with missing ranks last, keeps the first three and binds each to the row of the same index.
 * Unused rows are hidden, and the whole view hides when the list is null or empty. Rows start
 * hidden in init until data arrives.
 */
package com.welrovia.wawaji.feature.room.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.view.isVisible
import com.garlator.lib_base.ext.loadCircle
import com.welrovia.wawaji.databinding.ViewRoomTechnologyRankBinding
import com.welrovia.wawaji.shared.data.bean.RoomTechnologyDTO

class TechnologyRankView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = ViewRoomTechnologyRankBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * These three lists line up by index, so row i always uses avatar i and content i.
     */
    private val avatarViews by lazy {
        listOf(binding.ivAvatar1, binding.ivAvatar2, binding.ivAvatar3)
    }
    private val contentViews by lazy {
        listOf(binding.tvContent1, binding.tvContent2, binding.tvContent3)
    }
    private val rowViews by lazy {
        listOf(binding.row1, binding.row2, binding.row3)
    }

    init {
        rowViews.forEach { it.isVisible = false }
    }

    fun submitList(rankList: List<RoomTechnologyDTO>?) {
        // sortedBy is stable, so equal or missing ranks keep their input order; ranks [3, null, 1,
        // 2] keep 1, 2 and 3.
        val list = rankList.orEmpty()
            .sortedBy { it.rank ?: Int.MAX_VALUE }
            .take(3)

        isVisible = list.isNotEmpty()
        rowViews.forEachIndexed { index, row ->
            val item = list.getOrNull(index)
            row.isVisible = item != null
            if (item != null) {
                avatarViews[index].loadCircle(item.avatar)
                contentViews[index].text = buildDisplayText(item)
            }
        }
    }

    private fun buildDisplayText(item: RoomTechnologyDTO): String {
        // The nickname is trimmed, and a null one shows as empty text.
        return item.nickName?.trim().orEmpty()
    }
}
