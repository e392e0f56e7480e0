/*
 * Renders each chat message as one styled TextView line: an optional role icon, an avatar slot for
 * type-1 messages, a colored name prefix and the message body. convert picks the row background
 * from type and role, then buildRichTextMessage builds a SpannableStringBuilder, shows it at once
 * and starts a Glide bitmap load. The load's callback puts an image span over the avatar
 * placeholder. The builder is stored as a view tag, so a late callback for a rebound row returns
 * without touching it. CenterAlignImageSpan draws both icon and avatar centered in the line, sized
 * through dpToPx.
 */
package com.welrovia.wawaji.shared.ui.adapter

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.graphics.createBitmap
import androidx.core.graphics.drawable.toDrawable
import androidx.core.graphics.withSave

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welrovia.wawaji.R
import com.welrovia.wawaji.shared.data.bean.ChatListItem

class ChatListAdapter :
    BaseQuickAdapter<ChatListItem, BaseViewHolder>(R.layout.item_chat_message) {
    override fun convert(holder: BaseViewHolder, item: ChatListItem) {

        val tvMessage = holder.getView<TextView>(R.id.tvMessage)
        val chatRoot = holder.getView<LinearLayout>(R.id.llChatRoot)
        // Roles "1", "2" and "3" get the same background for every type; only other roles differ,
        // with shape_ff667f_trans50_r10 for type 1 and shape_black_trans20_r10 otherwise.
        if (item.type == 1) {
            val bgRes = when (item.role) {
                "1" -> R.drawable.shape_black_dcc862_70_r10
                "2" -> R.drawable.shape_black_dcc862_70_r10
                "3" -> R.drawable.shape_black_dcc862_70_r10
                else -> R.drawable.shape_ff667f_trans50_r10
            }

            chatRoot.setBackgroundResource(bgRes)

        } else {
            val bgRes = when (item.role) {
                "1" -> R.drawable.shape_black_dcc862_70_r10
                "2" -> R.drawable.shape_black_dcc862_70_r10
                "3" -> R.drawable.shape_black_dcc862_70_r10
                else -> R.drawable.shape_black_trans20_r10
            }
            chatRoot.setBackgroundResource(bgRes)
        }
        buildRichTextMessage(tvMessage, item)
    }

    private fun buildRichTextMessage(tvMessage: TextView, item: ChatListItem) {
        val context = tvMessage.context
        val ssb = SpannableStringBuilder()

        // --- 1. 构建角色图标 ---
        // Icon width in dp per role, drawn 15 dp high; any other role gets no icon and no
        // placeholder.
        val (iconId, iconWidthDp) = when (item.role) {
            "1" -> R.drawable.administrator_icon to 42
            "2" -> R.drawable.host_icon to 34
            "3" -> R.drawable.staff_icon to 34
            else -> null to 0
        }

        // The icon span covers only the first of the two appended spaces, so the second stays as a
        // gap. The !! throws if the resource cannot be loaded.
        if (iconId != null) {
            val roleStart = ssb.length
            ssb.append("  ") // 占位符
            val iconDrawable = ContextCompat.getDrawable(context, iconId)
            // Example: at density 3.0, role "1" gets bounds of 126 by 45 px (42 × 3 + 0.5
            // truncates to 126).
            iconDrawable?.setBounds(0, 0, dpToPx(iconWidthDp), dpToPx(15))
            ssb.setSpan(
                CenterAlignImageSpan(iconDrawable!!),
                roleStart,
                roleStart + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        // --- 2. 构建头像占位符 ---
        // 只有用户消息才加头像
        var avatarStart = -1
        // For other types avatarStart stays -1, which also skips the Glide load below.
        if (item.type == 1) {
            avatarStart = ssb.length
            ssb.append("  ") // 占位符
        }

        // --- 3. 构建昵称 ---
        val nameStart = ssb.length
        // Only the name and its full-width colon are colored. The exclusive span does not extend
        // to the message body appended after it.
        ssb.append("${item.userName}：")
        ssb.setSpan(
            ForegroundColorSpan(Color.parseColor("#A8E0F9")),
            nameStart,
            ssb.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // --- 4. 消息正文 ---
        ssb.append(item.message)

        // 设置初始文本
        tvMessage.text = ssb
        // The tag holds this exact builder. Binding the row again replaces the tag, so the
        // callbacks compare by reference and drop results meant for the earlier bind.
        tvMessage.setTag(R.id.tvMessage, ssb)

        // --- 5. 异步加载头像并替换 Span ---
        if (item.type == 1 && avatarStart >= 0) {
            Glide.with(context)
                .asBitmap()
                .load(item.avatar)
                .circleCrop()
                .placeholder(R.mipmap.def_avatar)
                .error(R.mipmap.def_avatar)
                .into(object : CustomTarget<Bitmap>(dpToPx(15), dpToPx(15)) {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        if (tvMessage.getTag(R.id.tvMessage) !== ssb) return
                        updateAvatarSpan(tvMessage, avatarStart, resource)
                    }

                    // Falls back to def_avatar drawn into a bitmap. If that drawable cannot be
                    // loaded, the placeholder spaces stay blank.
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        if (tvMessage.getTag(R.id.tvMessage) !== ssb) return
                        ContextCompat.getDrawable(context, R.mipmap.def_avatar)?.let {
                            updateAvatarSpan(tvMessage, avatarStart, drawableToBitmap(it))
                        }
                    }

                    // Left empty, so a cleared load leaves whatever avatar span is already in the
                    // text.
                    override fun onLoadCleared(placeholder: Drawable?) {}
                })
        }
    }

    /**
     * 辅助方法：更新指定位置的 Span
     */
    private fun updateAvatarSpan(tvMessage: TextView, start: Int, bitmap: Bitmap) {
        // Sets an image span over the placeholder character at start on the text currently shown.
        // If that text isn't Spannable, it is first copied into a new builder.
        val context = tvMessage.context
        val drawable = bitmap.toDrawable(context.resources)
        drawable.setBounds(0, 0, dpToPx(15), dpToPx(15))

        // 获取当前文本并强制转为 Spannable
        var currentText = tvMessage.text as? Spannable
        if (currentText == null) {
            currentText = SpannableStringBuilder(tvMessage.text)
        }

        // 替换占位符
        if (currentText.length > start + 1) {
            currentText.setSpan(
                CenterAlignImageSpan(drawable),
                start, start + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // 重新为 TextView 赋值以触发 UI 刷新
            tvMessage.text = currentText
        }
    }

    /**
     * 辅助方法：Drawable 转 Bitmap
     */
    private fun drawableToBitmap(drawable: Drawable): Bitmap {
        // A BitmapDrawable returns its own bitmap. Otherwise the drawable is drawn at its
        // intrinsic size, which must be positive for createBitmap to succeed.
        if (drawable is BitmapDrawable) return drawable.bitmap
        val bitmap = createBitmap(
            drawable.intrinsicWidth,
            drawable.intrinsicHeight,
        )
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    // 垂直居中 ImageSpan
    private class CenterAlignImageSpan(drawable: Drawable) : ImageSpan(drawable) {
        /**
         * Returns the drawable's right bound as the span width. The paint's font metrics are
         * copied unchanged, so the image does not change the line height.
         */
        override fun getSize(
            paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?
        ): Int {
            val d = drawable
            val rect = d.bounds
            if (fm != null) {
                val pfm = paint.fontMetricsInt
                fm.ascent = pfm.ascent
                fm.descent = pfm.descent
                fm.top = pfm.top
                fm.bottom = pfm.bottom
            }
            return rect.right
        }

        override fun draw(
            canvas: Canvas, text: CharSequence?, start: Int,
            end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint
        ) {
            val d = drawable
            canvas.withSave {
                // y 是文本行基准线，top/bottom 是行高范围
                val transY = (top + (bottom - top - d.bounds.bottom) / 2).toFloat()
                translate(x, transY)
                d.draw(this)
            }
        }
    }

    private fun dpToPx(dp: Int): Int {
        // Rounds to the nearest pixel: 15 dp at density 2.75 gives 41.25 + 0.5, which truncates to
        // 41 px.
        val density = context.resources.displayMetrics.density
        return (dp * density + 0.5f).toInt()
    }

    fun addMessage(chatItem: ChatListItem) {
        // Appends the message to the end of the adapter's list through addData.
        addData(chatItem)
    }
}
