/*
 * Shows a two-sided PK bar: an animated split between a left and a right bar with a center image
 * that moves with it, vote and number labels, and a horizontal row of avatars on each side.
 * Callers push a left share through setPercent, which animates it and applies each frame in
 * updateProgressInternal as bar weights plus a center offset. Avatar URLs are kept in urlsLeft and
 * urlsRight. Each change rebuilds the matching LampAdapter, which pads the row to ten cells with
 * placeholders, and then scrolls to the newest avatar.
 */
package com.welrovia.wawaji.feature.pk.ui.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Resources
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garlator.lib_base.ext.loadCircle
import com.welrovia.wawaji.R
import com.welrovia.wawaji.databinding.ViewPkProgressBinding

class PKProgressBarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = ViewPkProgressBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * A cell shows either a loaded avatar (url) or a placeholder drawable (resId); buildDisplay
     * only ever sets one of the two.
     */
    private data class Item(val url: String? = null, val resId: Int? = null)

    /**
     * Non-null only while an animation runs; the end listener clears it, so a later setPercent
     * starts from currentPercent.
     */
    private var progressAnimator: ValueAnimator? = null

    // ======== RecyclerView ========
    private val leftAdapter = LampAdapter(mutableListOf(), placeholderResId = R.drawable.seat_red, anchorEnd = true)
    private val rightAdapter = LampAdapter(mutableListOf(), placeholderResId = R.drawable.seat_blue, anchorEnd = false)

    // 內部狀態（存真實 URL）
    private val urlsLeft = mutableListOf<String>()
    private val urlsRight = mutableListOf<String>()

    /**
     * This must come after the adapter and URL list properties, because Kotlin runs initializers
     * in declaration order. Calling setLampData with empty lists fills each row with ten
     * placeholders before any data arrives.
     */
    init {
        setupLampLists()
        setLampData(emptyList(), emptyList())
    }

    // === 進度條動畫（外部呼叫）===
    private var currentPercent = 0.5f

    fun setPercent(leftPercent: Float) {
        val target = leftPercent.coerceIn(0f, 1f)
        if (target == currentPercent) return
        // If a previous animation is still running, it starts from the value shown on screen, so a
        // new target does not make the bar jump.
        val start = (progressAnimator?.animatedValue as? Float) ?: currentPercent
        // Cancelling fires the old animator's onAnimationEnd, which stores its target and nulls
        // the field, before the new animator is assigned below.
        progressAnimator?.cancel()
        progressAnimator = ValueAnimator.ofFloat(start, target).apply {
            duration = 700
            interpolator = DecelerateInterpolator()
            addUpdateListener { updateProgressInternal(it.animatedValue as Float) }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    currentPercent = target
                    progressAnimator = null
                }
            })
        }
        progressAnimator?.start()
    }

    private fun updateProgressInternal(percent: Float) {
        val clamped = percent.coerceIn(0f, 1f)
        val rawLeft = clamped * 100f
        // Each bar keeps at least 18 of the 100 weight units; e.g. 0.1 gives 10, raised to 18, and
        // the right side gets 82. Because wLeft is already within 18..82, 100 - wLeft stays in
        // that range, so the second clamp never changes it.
        val wLeft = rawLeft.coerceIn(18f, 82f)
        val wRight = (100f - wLeft).coerceIn(18f, 82f)

        val lpLeft = binding.barLeft.layoutParams as LinearLayout.LayoutParams
        val lpRight = binding.barRight.layoutParams as LinearLayout.LayoutParams
        lpLeft.weight = wLeft
        lpRight.weight = wRight
        binding.barLeft.layoutParams = lpLeft
        binding.barRight.layoutParams = lpRight

        val offsetDp = 70f
        val offsetPx = offsetDp.dp()
        val totalWidth = binding.pkRoot.width
        if (totalWidth > 0) {
            val centerX = totalWidth / 2f
            // Worked example with width 1000 px, density 3 and percent 0.8: rawOffset = 0.2*1000 -
            // 500 = -300. maxOffset = 500 - 210 = 290, so translationX becomes -290. At 0.5 the
            // offset is 0. Nothing moves until the root has been laid out with a nonzero width.
            val rawOffset = (1f - clamped) * totalWidth - centerX
            val maxOffset = totalWidth / 2f - offsetPx
            val clampedOffset = rawOffset.coerceIn(-maxOffset, maxOffset)
            binding.ivCenter.translationX = clampedOffset
        }
    }

    /**
     * Uses the system display density, not this view's resources as the Int dp helper below does.
     */
    fun Float.dp(): Float = this * Resources.getSystem().displayMetrics.density

    // === 數字 ===
    fun setVotesText(leftVotes: String, rightVotes: String) {
        binding.tvRightVotes.text = leftVotes
        binding.tvLeftVotes.text = rightVotes
    }

    fun setNumber(leftNumber: Int, rightNumber: Int) {
        binding.tvRightNumber.text = leftNumber.toString()
        binding.tvLeftNumber.text = rightNumber.toString()
    }

    // =========================
    // RecyclerView lamps
    // =========================

    // 對外 API：一次設定左右頭像（至少 10 格，不足補圖）
    fun setLampData(left: List<String>, right: List<String>) {
        // Copies the inputs, so later changes to the caller's lists do not affect what is shown.
        urlsLeft.clear(); urlsLeft.addAll(left)
        urlsRight.clear(); urlsRight.addAll(right)
        rebuildLeft()
        rebuildRight()
    }

    // 對外 API：新增一個左頭像（即時加在尾端）
    fun addLeftLamp(url: String) {
        urlsLeft.add(url)
        rebuildLeft()
    }

    // 對外 API：新增一個右頭像（即時加在頭端）
    fun addRightLamp(url: String) {
        // The newest right-side avatar goes to index 0, the opposite end from the left side, which
        // appends.
        urlsRight.add(0, url)
        rebuildRight()
    }

    private fun setupLampLists() {
        // 左側列表
        binding.rvLeft.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = leftAdapter
            setHasFixedSize(true)
            // Left items get 6 dp on their right edge and right items 6 dp on their left;
            // SpaceDecoration writes these as fixed left/right offsets whatever the layout
            // direction.
            addItemDecoration(SpaceDecoration(start = 0, end = dp(6)))
        }
        // 右側列表
        binding.rvRight.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = rightAdapter
            setHasFixedSize(true)
            addItemDecoration(SpaceDecoration(start = dp(6), end = 0))
        }
    }

    private fun rebuildLeft() {
        leftAdapter.setAllUrls(urlsLeft)
        if (leftAdapter.itemCount > 0) {
            // After padding, the newest left avatar is the last item, so the row scrolls to the
            // end to show it.
            binding.rvLeft.scrollToPosition(leftAdapter.itemCount - 1) // 左端顯示「最新」
        }
    }

    private fun rebuildRight() {
        rightAdapter.setAllUrls(urlsRight)
        if (rightAdapter.itemCount > 0) {
            binding.rvRight.scrollToPosition(0) // 右端顯示「最新」
        }
    }

    /**
     * Rounds to the nearest pixel; e.g. 6 at density 2.75 gives 16.5 + 0.5 = 17.
     */
    private fun dp(v: Int): Int = (v * resources.displayMetrics.density + 0.5f).toInt()

    // =========================
    // Adapters
    // =========================

    private inner class LampAdapter(
        private val data: MutableList<Item>,
        private val placeholderResId: Int,  // 空位佔位圖
        private val anchorEnd: Boolean      // true = 將有效資料對齊到尾端（左用），false = 對齊到頭端（右用）
    ) : RecyclerView.Adapter<LampVH>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LampVH {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_lamp1_avatar, parent, false)
            return LampVH(view)
        }

        override fun getItemCount(): Int = data.size

        override fun onBindViewHolder(holder: LampVH, position: Int) {
            holder.bind(data[position])
        }

        fun setAllUrls(list: List<String>) {
            data.clear()
            data.addAll(buildDisplay(list))
            notifyDataSetChanged()
        }

        private fun buildDisplay(urls: List<String>): List<Item> {
            // At ten or more URLs there is no padding and every URL gets a cell.
            if (urls.size >= 10) return urls.map { Item(url = it) }

            val missingCount = 10 - urls.size
            // Under ten, the row is padded to exactly ten; e.g. three URLs give seven placeholders
            // then three avatars on the left, or three avatars then seven placeholders on the
            // right.
            return if (anchorEnd) {
                // 左邊：佔位圖在前，頭像在後
                val list = ArrayList<Item>(missingCount)
                repeat(missingCount) { list.add(Item(resId = placeholderResId)) }
                list.addAll(urls.map { Item(url = it) })
                list
            } else {
                // 右邊：頭像在前，佔位圖補在後
                val list = ArrayList<Item>()
                list.addAll(urls.map { Item(url = it) })
                repeat(missingCount) { list.add(Item(resId = placeholderResId)) }
                list
            }
        }
    }

    private class LampVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val iv: ImageView = itemView.findViewById(R.id.ivAvatar)
        fun bind(item: Item) {
            // A placeholder resource takes priority; loadCircle runs only for cells without a
            // resId.
            item.resId?.let { iv.setImageResource(it) }
                ?: iv.loadCircle(item.url)
        }
    }

    // 項目左右間距
    private class SpaceDecoration(private val start: Int = 0, private val end: Int = 0) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // The same offsets are applied to every item, including the first and last.
            outRect.left = start
            outRect.right = end
        }
    }
}
