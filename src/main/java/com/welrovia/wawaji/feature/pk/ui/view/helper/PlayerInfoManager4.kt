/*
 * Fills one player's panel in a PK screen from a PlayerDTO by looking up child views by id and
 * skipping any that the given layout lacks. updatePlayerInfo is the entry point: it can set a
 * blurred avatar background, then hands off to the normal, small or big filler according to
 * LayoutType. The normal and big fillers build a horizontal seat row in a RecyclerView on first
 * use, then fill it with all-in avatars padded to three seats. All three fillers finish by setting
 * the animated result number and the opening progress text. The shared flags otherPlayerHadSupport
 * and gameState are set through their setters and read only when a panel is filled, so they must
 * be updated before updatePlayerInfo for the gift button to match.
 */
package com.welrovia.wawaji.feature.pk.ui.view.helper

import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlator.lib_base.ext.limitWithEllipsis
import com.garlator.lib_base.ext.loadCircle
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.welrovia.wawaji.R
import com.welrovia.wawaji.feature.pk.model.GameState
import com.welrovia.wawaji.feature.pk.ui.view.adapter.BigSeatAdapter
import com.welrovia.wawaji.feature.pk.ui.view.adapter.BigSeatItem
import com.welrovia.wawaji.shared.data.bean.PlayerDTO
import jp.wasabeef.glide.transformations.BlurTransformation

class PlayerInfoManager4 {

    companion object {
        /**
         * This is the minimum number of seats in the row. Shorter avatar lists are padded with
         * placeholders, and longer lists are shown in full.
         */
        private const val SEAT_COUNT = 3
    }
    enum class LayoutType {
        NORMAL,
        SMALL,
        BIG
    }

    /**
     * This is read only by the normal and big fillers. When true, it hides the gift button on
     * every later update until it is changed.
     */
    private var otherPlayerHadSupport = false

    /**
     * The state starts as WAITING, so the gift button shows until PLAYING or FINISHED is set.
     */
    private var gameState: GameState = GameState.WAITING

    fun setOtherPlayerHadSupport(hadSupport: Boolean) {
        otherPlayerHadSupport = hadSupport
    }

    fun setGameState(state: GameState) {
        gameState = state
    }

    fun setHadSetReward(hadSet: Boolean , root2: View?) {
        // A null root returns with no change, and a layout without ivSetReward is also left
        // untouched through the safe call.
        val root = (root2 ?: return).findViewById<View>(R.id.ivSetReward)
        if (hadSet) {
            root?.visibility = View.VISIBLE
        } else {
            root?.visibility = View.GONE
        }

    }

    /**
     * 更新玩家信息
     * layoutType：不同状态展示不同的 ui
     * backgroundView：不为空时，用玩家头像给它设置毛玻璃背景
     */
    fun updatePlayerInfo(
        root2: View?,
        player: PlayerDTO?,
        layoutType: LayoutType,
        backgroundView: ImageView? = null
    ) {
        // A null root or a null player skips everything, including the blurred background.
        val root = root2 ?: return
        val data = player ?: return
        // The background is applied before the layout data. A null or empty avatar leaves the
        // background as it was, because applyBlurredBackground returns early.
        backgroundView?.let {
            applyBlurredBackground(backgroundView , data.avatar)
        }
        // 根据布局类型设置不同的层级视图数据
        when (layoutType) {
            LayoutType.SMALL -> setSmallLayoutData(root, data)
            LayoutType.BIG -> setBigLayoutData(root, data)
            LayoutType.NORMAL -> setNormalLayoutData(root, data)
        }
    }

    private fun setNormalLayoutData(layout: View, data: PlayerDTO) {
        val recyclerView = layout.findViewById<RecyclerView>(R.id.rvUserList)
        if (recyclerView != null) {
            // Players "1" and "3" get a reversed layout manager. The direction is fixed only on
            // the first fill, because initNormalLayoutRecyclerView returns once an adapter exists.
            val shouldAutoScroll = data.playerNo == "1" || data.playerNo == "3"
            initNormalLayoutRecyclerView(recyclerView, shouldAutoScroll)
            // If the RecyclerView holds some other adapter type, the seat row is skipped and the
            // rest of the panel is still filled.
            val adapter = recyclerView.adapter as? BigSeatAdapter
            if (adapter != null) {
                val placeholder = R.drawable.seat_red
                // Members without an avatar are dropped, and a null list counts as empty.
                val allInUrls = data.allInUserList?.mapNotNull { it.avatar } ?: emptyList()

                // With 1 avatar, the row gets 1 URL item plus 2 placeholder seats, for 3 items.
                // With 5 avatars, the row gets 5 URL items and no placeholders.
                val items = if (allInUrls.size >= SEAT_COUNT) {
                    allInUrls.map { BigSeatItem(url = it) }
                } else {
                    val avatarItems = allInUrls.map { BigSeatItem(url = it) }
                    val remainingSeats = SEAT_COUNT - allInUrls.size
                    val placeholderItems = List(remainingSeats.coerceAtLeast(0)) {
                        BigSeatItem(resId = placeholder)
                    }
                    avatarItems + placeholderItems
                }
                adapter.submit(items)

                if (shouldAutoScroll) {
                    // The scroll is posted so it runs after the new items are laid out, which
                    // brings position 0 into view in the reversed row.
                    recyclerView.post { recyclerView.scrollToPosition(0) }
                }
            }
        }

        // The name is cut to 7 characters here, while the small layout uses 6.
        layout.findViewById<TextView>(R.id.tvName)?.text = data.nickName?.limitWithEllipsis(7)
        layout.findViewById<ImageView>(R.id.avatar)?.apply {
            // An empty avatar leaves whatever image the view already shows.
            if (!data.avatar.isNullOrEmpty()) loadCircle(data.avatar)
        }
        layout.findViewById<TextView>(R.id.tvLeftNumber)?.text = data.supportUserNum.toString()
        layout.findViewById<TextView>(R.id.tvLeftVotes)?.text = data.supportNumFormat
        // The badge shows only when hadSupport is exactly 1. Any other value hides it.
        layout.findViewById<View>(R.id.hadSupport)?.visibility =
            if (data.hadSupport == 1) View.VISIBLE else View.GONE
        // The gift button hides while the game is playing or finished, or once the other player
        // has given support.
        layout.findViewById<View>(R.id.btnGift)?.visibility = if (
            gameState == GameState.PLAYING ||
            gameState == GameState.FINISHED ||
            otherPlayerHadSupport
        ) View.GONE else View.VISIBLE
        layout.findViewById<ImageView>(R.id.ivPlayerNo)?.let { img ->
            val resId = when (data.playerNo) {
                "1" -> R.drawable.player_no1
                "2" -> R.drawable.player_no2
                "3" -> R.drawable.player_no3
                "4" -> R.drawable.player_no4
                else -> R.drawable.player_no1
            }
            img.setImageResource(resId)
        }
        applyResult(layout, data.result)
        updateOpeningProgress(layout, data)
    }

    private fun initNormalLayoutRecyclerView(rv: RecyclerView, isReverse: Boolean) {
        // This guard makes setup happen once per RecyclerView. Later calls keep the first
        // orientation and do not reset the items.
        if (rv.adapter != null) return
        rv.layoutManager = LinearLayoutManager(
            rv.context,
            LinearLayoutManager.HORIZONTAL,
            isReverse
        )
        rv.adapter = BigSeatAdapter()

        val placeholder = R.drawable.seat_red
        // Three placeholder seats are shown at once. The caller then replaces them with the real
        // list.
        val defaultItems = List(SEAT_COUNT) {
            BigSeatItem(resId = placeholder)
        }
        (rv.adapter as? BigSeatAdapter)?.submit(defaultItems)

        if (isReverse) {
            rv.post { rv.scrollToPosition(0) }
        }
    }
    /**
     * The small layout has no seat row, no support counts and no gift button, so only the name,
     * avatar, badge, result and progress are set.
     */
    private fun setSmallLayoutData(layout: View, data: PlayerDTO) {
        layout.findViewById<TextView>(R.id.tvName)?.text = data.nickName?.limitWithEllipsis(6)
        layout.findViewById<ImageView>(R.id.avatar)?.apply {
            if (!data.avatar.isNullOrEmpty()) loadCircle(data.avatar)
        }

        layout.findViewById<ImageView>(R.id.ivPlayerNo)?.let { img ->
            val resId = when (data.playerNo) {
                "1" -> R.drawable.player_no1s
                "2" -> R.drawable.player_no2s
                "3" -> R.drawable.player_no3s
                "4" -> R.drawable.player_no4s
                else -> R.drawable.player_no1s
            }
            img.setImageResource(resId)
        }
        applyResult(layout, data.result)
        updateOpeningProgress(layout, data)
    }

    private fun setBigLayoutData(layout: View, data: PlayerDTO) {
        val recyclerView = layout.findViewById<RecyclerView>(R.id.rvUserList)
        if (recyclerView != null) {
            // The big layout is always reversed and always scrolls back to position 0 after each
            // submit.
            initBigLayoutRecyclerView(recyclerView)
            val adapter = recyclerView.adapter as? BigSeatAdapter
            if (adapter != null) {
                val placeholder = R.drawable.seat_red
                val allInUrls = data.allInUserList?.mapNotNull { it.avatar } ?: emptyList()

                val items = if (allInUrls.size >= SEAT_COUNT) {
                    allInUrls.map { BigSeatItem(url = it) }
                } else {
                    val avatarItems = allInUrls.map { BigSeatItem(url = it) }
                    val remainingSeats = SEAT_COUNT - allInUrls.size
                    val placeholderItems = List(remainingSeats.coerceAtLeast(0)) {
                        BigSeatItem(resId = placeholder)
                    }
                    avatarItems + placeholderItems
                }
                adapter.submit(items)
                recyclerView.post { recyclerView.scrollToPosition(0) }
            }
        }

        layout.findViewById<TextView>(R.id.tvName)?.text = data.nickName?.limitWithEllipsis(7)
        layout.findViewById<ImageView>(R.id.avatar)?.apply {
            if (!data.avatar.isNullOrEmpty()) loadCircle(data.avatar)
        }
        layout.findViewById<View>(R.id.hadSupport)?.visibility =
            if (data.hadSupport == 1) View.VISIBLE else View.GONE
        layout.findViewById<View>(R.id.btnGift)?.visibility = if (
            gameState == GameState.PLAYING ||
            gameState == GameState.FINISHED ||
            otherPlayerHadSupport
        ) View.GONE else View.VISIBLE
        applyResult(layout, data.result)
        updateOpeningProgress(layout, data)
    }

    private fun initBigLayoutRecyclerView(rv: RecyclerView) {
        if (rv.adapter != null) return
        rv.layoutManager = LinearLayoutManager(
            rv.context,
            LinearLayoutManager.HORIZONTAL,
            true
        )
        rv.adapter = BigSeatAdapter()

        val placeholder = R.drawable.seat_red
        val defaultItems = List(SEAT_COUNT) {
            BigSeatItem(resId = placeholder)
        }
        (rv.adapter as? BigSeatAdapter)?.submit(defaultItems)
        rv.post { rv.scrollToPosition(0) }
    }
    /**
     * 毛玻璃背景逻辑
     */
    fun applyBlurredBackground(backgroundView: ImageView, avatarUrl: String?) {
        // A null or empty URL returns before the alpha is changed, so the view keeps its previous
        // look.
        if (avatarUrl.isNullOrEmpty()) return
        // The alpha is set before loading so the blurred image appears faint behind the panel.
        backgroundView.alpha = 0.2f

        // GIFs are loaded as a bitmap, so only a still frame is cropped and blurred instead of an
        // animation.
        if (avatarUrl.endsWith(".gif", ignoreCase = true)) {
            Glide.with(backgroundView.context).asBitmap().load(avatarUrl).apply(
                RequestOptions()
                    .transform(CenterCrop(), BlurTransformation(30, 6))
            ).into(backgroundView)
        } else {
            Glide.with(backgroundView.context).load(avatarUrl).apply(
                RequestOptions()
                    .transform(CenterCrop(), BlurTransformation(30, 6))
            ).into(backgroundView)
        }
    }

    /**
     * This works like applyBlurredBackground but uses a lighter blur (radius 25, sampling 3) and
     * leaves the view's alpha unchanged.
     */
    fun applyAdvancementBackground(backgroundView: ImageView, avatarUrl: String?) {
        if (avatarUrl.isNullOrEmpty()) return

        if (avatarUrl.endsWith(".gif", ignoreCase = true)) {
            Glide.with(backgroundView.context).asBitmap().load(avatarUrl).apply(
                RequestOptions()
                    .transform(CenterCrop(), BlurTransformation(25, 3))
            ).into(backgroundView)
        } else {
            Glide.with(backgroundView.context).load(avatarUrl).apply(
                RequestOptions()
                    .transform(CenterCrop(), BlurTransformation(25, 3))
            ).into(backgroundView)
        }
    }

    private fun applyResult(root: View, result: String?) {
        // A layout without tvResult skips the result entirely.
        val tvResult = root.findViewById<TextView>(R.id.tvResult) ?: return
        // A null result shows as "0".
        val newText = (result ?: 0).toString()
        val oldText = tvResult.text.toString()
        // The text pulses only when it changes. It scales up to 1.3 over 200 ms, then back to 1
        // over another 200 ms, for 400 ms in total.
        if (oldText != newText) {
            tvResult.text = newText
            // 防止动画叠加
            tvResult.animate().cancel()
            // The scale is reset after cancelling, so a change that arrives mid-pulse starts again
            // from normal size instead of from a partly enlarged state.
            tvResult.scaleX = 1f
            tvResult.scaleY = 1f
            tvResult.animate()
                .scaleX(1.3f)
                .scaleY(1.3f)
                .setDuration(200L)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .withEndAction {
                    tvResult.animate()
                        .scaleX(1f)
                        .scaleY(1f)
                        .setDuration(200L)
                        .setInterpolator(AccelerateDecelerateInterpolator())
                        .start()
                }
                .start()
        } else {
            // 无变化直接设置，无动画
            tvResult.text = newText
        }
    }

    /**
     * 更新 "已刮" 进度显示。
     *
     * 数据来源：selectRewardNum / selectWinNum
     */
    private fun updateOpeningProgress(layout: View, player: PlayerDTO) {
        // A layout without tvOpening is skipped. For example, selectRewardNum 2 and selectWinNum 5
        // show as "已刮:2/5".
        val tvOpening = layout.findViewById<TextView>(R.id.tvOpening)
        tvOpening?.let {
            it.text = "已刮:${player.selectRewardNum}"+"/"+"${player.selectWinNum}"
        }
    }


}
