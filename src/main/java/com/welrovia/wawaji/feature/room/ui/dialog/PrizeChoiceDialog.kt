/*
 * Shows a two-option prize picker in which tapping a row selects it and either button hands the
 * selected option to its callback, then closes the dialog with an animation. onCreate sets up the
 * window and calls initViews, which inflates one row per option and keeps the row views in
 * optionViews so updateSelection can repaint them by index. selectedIndex is the state shared
 * between row taps and button taps. onStart plays a scale-and-fade entrance once, and dismiss
 * plays the reverse; isDismissing blocks button taps and repeat dismiss calls until that exit
 * animation ends.
 */
package com.welrovia.wawaji.feature.room.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.welrovia.wawaji.R

/**
 * 开奖后的二选一弹窗。
 */
class PrizeChoiceDialog(
    context: Context,
    private val firstOption: Option,
    private val secondOption: Option,
    private val onClose: (Option?) -> Unit,
    private val onContinueGame: (Option?) -> Unit
) : Dialog(context) {

    /** 二选一里的单个可选项，以图标、主标题和可选副文字描述。 */
    data class Option(
        val id: String = "",
        val title: String,
        val description: String? = null,
        val imageUrl: String? = null,
    )

    /** 记录当前选中的项目，默认选中第一项。 */
    private var selectedIndex: Int = 0

    /**
     * Row views in the same order as the options list, so an index here matches selectedIndex; it
     * is assigned in initViews before the first updateSelection call, which would throw if it ran
     * earlier.
     */
    private lateinit var optionViews: List<View>

    /** 标记显示动画是否已播放过。 */
    private var hasShownAnimation = false

    /** 标记关闭动画是否正在进行中。 */
    private var isDismissing = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_prize_choice)
        // Back presses and outside taps do not close the dialog, so inside it the user leaves
        // through one of the two buttons, and each of them reports a choice.
        setCancelable(false)

        window?.setLayout(
            android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
            android.view.ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // A transparent window background lets the layout's own drawables define the visible
        // shape.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        initViews()
    }

    private fun initViews() {
        // Index 0 is firstOption and index 1 is secondOption; the button handlers read this list
        // with selectedIndex.
        val options = listOf(firstOption, secondOption)

        //收集容器内加载出来的所有选项视图，方便后续按索引设置选中状态
        val llOptions = findViewById<LinearLayout>(R.id.llOptions)
        val views = mutableListOf<View>()
        options.forEachIndexed { index, option ->
            val itemView =
                LayoutInflater.from(context).inflate(R.layout.item_prize_choice, llOptions, false)
            bindOption(itemView, option, index)
            llOptions.addView(itemView)
            views.add(itemView)
        }
        optionViews = views
        updateSelection()

        findViewById<TextView>(R.id.btnClose).setOnClickListener {
            // Taps during the exit animation are ignored, so a callback cannot fire twice.
            if (isDismissing) return@setOnClickListener
            // The callback runs before the exit animation starts; if no row was tapped, it
            // receives firstOption.
            onClose(options[selectedIndex])
            dismiss()
        }

        findViewById<TextView>(R.id.btnContinue).setOnClickListener {
            if (isDismissing) return@setOnClickListener
            onContinueGame(options[selectedIndex])
            dismiss()
        }
    }

    private fun bindOption(itemView: View, option: Option, index: Int) {
        itemView.findViewById<TextView>(R.id.tvTitle).text = option.title
        itemView.findViewById<TextView>(R.id.tvDescription).apply {
            text = option.description
            // A blank description collapses to GONE, so the row takes no space for it.
            visibility = if (option.description.isNullOrBlank()) View.GONE else View.VISIBLE
        }
        itemView.findViewById<ImageView>(R.id.ivPrize).apply {
            // INVISIBLE rather than GONE keeps the image slot's space, so rows with and without
            // images line up.
            visibility = if (option.imageUrl.isNullOrBlank()) View.INVISIBLE else View.VISIBLE
            option.imageUrl?.let { Glide.with(this).load(it).into(this) }
        }
        // A row tap only changes the selection; nothing is reported until a button is pressed.
        itemView.setOnClickListener {
            selectedIndex = index
            updateSelection()
        }
    }

    /** 根据当前选中索引刷新各选项的背景和选中指示器。 */
    private fun updateSelection() {
        // Every row is visited, so the previously selected row is reset to the normal background.
        optionViews.forEachIndexed { index, itemView ->
            val isSelected = index == selectedIndex
            itemView.setBackgroundResource(
                if (isSelected) R.drawable.bg_prize_choice_item_selected
                else R.drawable.bg_prize_choice_item_normal
            )
            itemView.findViewById<ImageView>(R.id.ivSelected).visibility =
                if (isSelected) View.VISIBLE else View.GONE
        }
    }

    override fun onStart() {
        super.onStart()
        // The window's default animation is turned off so only the hand-made animation below
        // plays.
        window?.setWindowAnimations(0)
        // onStart runs each time the dialog becomes visible, and this flag limits the entrance to
        // the first time.
        if (!hasShownAnimation) {
            hasShownAnimation = true
            val target: View? =
                window?.decorView?.findViewById(android.R.id.content)
            // post defers the start values until after layout, so the animation begins from a
            // measured view.
            target?.post {
                // The offset is 16 dp, for example 48 px at density 3, so the content rises 48 px
                // into place.
                val offset = 16f * context.resources.displayMetrics.density
                target.scaleX = 0.5f
                target.scaleY = 0.5f
                target.alpha = 0f
                target.translationY = offset
                target.animate()
                    .scaleX(1f).scaleY(1f).alpha(1f).translationY(0f)
                    .setDuration(260L)
                    .setInterpolator(AccelerateDecelerateInterpolator())
                    .start()
            }
        }
    }

    override fun dismiss() {
        // A second call during the exit animation returns here, so the animation and the real
        // dismissal run only once.
        if (isDismissing) return
        isDismissing = true
        val target: View? =
            window?.decorView?.findViewById(android.R.id.content)
        // Without a content view there is nothing to animate, so the dialog closes at once.
        if (target == null) {
            super.dismiss()
            return
        }
        // The offset is 12 dp, for example 24 px at density 2, applied as a downward slide.
        val offset = 12f * context.resources.displayMetrics.density
        target.animate()
            .scaleX(0.5f).scaleY(0.5f).alpha(0f).translationY(offset)
            .setDuration(200L)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .withEndAction {
                // super.dismiss is required here, because this.dismiss would return early while
                // isDismissing is still true.
                super.dismiss()
                // Resetting the flag lets the same instance animate out again if it is shown
                // again.
                isDismissing = false
            }
            .start()
    }

    companion object {

        /**
         * No reference is returned, so callers close this dialog only through its buttons.
         */
        fun show(
            context: Context,
            firstOption: Option,
            secondOption: Option,
            onClose: (Option?) -> Unit,
            onContinueGame: (Option?) -> Unit
        ) {
            PrizeChoiceDialog(
                context = context,
                firstOption = firstOption,
                secondOption = secondOption,
                onClose = onClose,
                onContinueGame = onContinueGame
            ).show()
        }
    }
}
