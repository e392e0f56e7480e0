/*
 * Shows a bottom sheet that gates an action behind an agreement checkbox. The static show method
 * builds the fragment, stores a link and intro text in its arguments, and keeps the agree callback
 * in a field. onViewCreated binds the views, wires the buttons and builds the clickable agreement
 * text, while onStart pins the sheet at a fixed expanded height that cannot be dragged. The start
 * button dismisses the sheet and runs the callback only when the checkbox is ticked; otherwise a
 * toast-like label is drawn inside the dialog window. Window insets push the content up above the
 * navigation or gesture area.
 */
package com.welrovia.wawaji.feature.room.ui.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentActivity
import com.garlator.lib_base.data.config.AppConfig
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.welrovia.wawaji.R
import com.welrovia.wawaji.feature.web.CommonWebViewActivity

/**
 * 用户协议弹窗
 */
class AgreementBottomSheet : BottomSheetDialogFragment() {

    /**
     * Set only by show before the fragment is displayed, and invoked after dismiss when the user
     * agrees; when it is null, agreeing just closes the sheet.
     */
    private var onAgreeListener: (() -> Unit)? = null
    
    private lateinit var cbAgreement: CheckBox
    private lateinit var btnStart: TextView
    private lateinit var tvAgreement: TextView
    private lateinit var btnClose: ImageView
    private lateinit var tvSimpleFirstContent: TextView
    /**
     * Reads the intro text passed by show, and yields an empty string when the arguments or the
     * key are missing.
     */
    private fun getSimpleFirstContent(): String =
        arguments?.getString(ARG_CONTENT).orEmpty()

    /**
     * Gives the sheet its own dialog style in place of the default bottom sheet theme.
     */
    override fun getTheme(): Int = R.style.PaymentBottomSheetDialogTheme

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_agreement, container, false)
    }

    override fun onStart() {
        super.onStart()
        // The Material design_bottom_sheet container exists only once the dialog is showing, so
        // sizing is done here rather than in onCreateView.
        dialog?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)?.let { bottomSheet ->
            val behavior = BottomSheetBehavior.from(bottomSheet)
            // A fixed height from a dimension resource, so the sheet does not wrap its content.
            bottomSheet.layoutParams.height =
                resources.getDimensionPixelSize(R.dimen.bottom_sheet_height_665)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            // 强制全高度展示，不允许滑动收起
            behavior.skipCollapsed = true
            behavior.isDraggable = false
        }
        // Re-dispatches insets so the listener set in applyContentBottomInset pads the content
        // after the sheet has been resized.
        ViewCompat.requestApplyInsets(requireView())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The insets listener must be registered before onStart requests insets.
        applyContentBottomInset(view)
        initViews(view)
        setupListeners()
        setupAgreementText()
    }

    /**
     * 给内容区域额外底部内边距，避免手机底部安全区/手势条遮挡按钮。
     */
    private fun applyContentBottomInset(root: View) {
        val contentContainer = root.findViewById<View>(R.id.contentContainer)
        // Captured once, so each insets pass adds to the layout's own padding instead of to
        // padding added earlier; for example, a base of 20 px plus a 48 px bar gives 68 px on
        // every pass, not 116 px on the second.
        val basePaddingBottom = contentContainer.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(root) { _, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            val gestures = insets.getInsets(WindowInsetsCompat.Type.systemGestures())
            // Takes the larger of the two bottom insets; for example, a 0 px navigation bar and a
            // 60 px gesture area give 60 px.
            val extraBottom = maxOf(systemBars.bottom, gestures.bottom)
            contentContainer.setPadding(
                contentContainer.paddingLeft,
                contentContainer.paddingTop,
                contentContainer.paddingRight,
                basePaddingBottom + extraBottom
            )
            // Returns the insets unconsumed, so child views still receive them.
            insets
        }
    }

    private fun initViews(view: View) {
        cbAgreement = view.findViewById(R.id.cbAgreement)
        btnStart = view.findViewById(R.id.btnStart)
        tvAgreement = view.findViewById(R.id.tvAgreement)
        btnClose = view.findViewById(R.id.btnClose)
        tvSimpleFirstContent = view.findViewById(R.id.tvSimpleFirstContent)
        tvSimpleFirstContent.text = getSimpleFirstContent()
    }

    private fun setupListeners() {
        // 关闭按钮
        btnClose.setOnClickListener {
            dismiss()
        }

        // 开始抓娃娃按钮
        btnStart.setOnClickListener {
            // The sheet is dismissed before the callback runs.
            if (cbAgreement.isChecked) {
                dismiss()
                onAgreeListener?.invoke()
            } else {
                showToastInDialog("请同意抓娃娃服务协议")
            }
        }
    }

    private fun setupAgreementText() {
        // The link range is found from the two title brackets in this string, so any edit to the
        // text must keep both brackets.
        val fullText: String = "我已满18周岁，已阅读并同意《游夹抓娃娃服务协议》"
        val ssb = SpannableString(fullText)
        
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // 跳转到 webview 页面
                CommonWebViewActivity.launch(
                    requireContext(),
                    arguments?.getString(ARG_LINK)?.takeIf { it.isNotBlank() }
                        ?: AppConfig.ROOM_PLAY_AGREEMENT,
                    "游夹抓娃娃服务协议"
                )
            }
            
            // Colors the link text and removes the default underline.
            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.parseColor("#0091E5")
                ds.isUnderlineText = false
            }
        }

        val start: Int = fullText.indexOf("《", 0, ignoreCase = false)
        // Adding 1 makes the exclusive end index cover the closing bracket itself; if that bracket
        // is missing, indexOf returns -1, so end is 0 and the check below skips the span.
        val end: Int = fullText.indexOf("》", 0, ignoreCase = false) + 1
        if (start >= 0 && end > start) {
            ssb.setSpan(clickableSpan, start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        tvAgreement.text = ssb
        // LinkMovementMethod is needed for the ClickableSpan to receive taps, and the transparent
        // highlight hides the selection background shown on a tap.
        tvAgreement.movementMethod = LinkMovementMethod.getInstance()
        tvAgreement.highlightColor = Color.TRANSPARENT
    }
    
    /**
     * 在 Dialog 内显示 Toast（Dialog 在顶层窗口，普通 Toast 在下层可能被遮挡）
     */
    private fun showToastInDialog(msg: String) {
        // Returns without showing anything if the dialog or its window is unavailable, or if the
        // decor view is not a FrameLayout.
        val rootView = dialog?.window?.decorView as? FrameLayout ?: return
        val dp16 = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 16f,
            this@AgreementBottomSheet.resources.displayMetrics
        ).toInt()
        val toastView = TextView(requireContext()).apply {
            text = msg
            setTextColor(0xFFFFFFFF.toInt())
            textSize = 14f
            background = GradientDrawable().apply {
                setColor(0xCC000000.toInt())
                cornerRadius = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 6f, resources.displayMetrics
                )
            }
            val verticalPadding = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 12f, resources.displayMetrics
            ).toInt()
            setPadding(dp16, verticalPadding, dp16, verticalPadding)
            // Starts invisible and fades in over 200 ms once it has been added.
            alpha = 0f
        }
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER
            marginStart = dp16
            marginEnd = dp16
        }
        // Added to the dialog's own decor view, so it draws above the sheet content.
        rootView.addView(toastView, params)
        toastView.animate().alpha(1f).setDuration(200).start()
        // After 2 seconds the label fades out over 200 ms and is removed from the decor view when
        // that animation ends.
        Handler(Looper.getMainLooper()).postDelayed({
            toastView.animate().alpha(0f).setDuration(200).withEndAction {
                rootView.removeView(toastView)
            }.start()
        }, 2000)
    }

    companion object {
        private const val ARG_LINK = "arg_link"
        private const val ARG_CONTENT = "arg_content"
        /**
         * 显示用户协议弹窗
         */
        fun show(
            context: Context,
            detailFirstLink: String,
            simpleFirstContent: String,
            onAgree: () -> Unit
        ) {
            val bottomSheet = AgreementBottomSheet()
            val bundle = Bundle()
            bundle.putString(ARG_LINK, detailFirstLink)
            bundle.putString(ARG_CONTENT, simpleFirstContent)
            bottomSheet.arguments = bundle
            bottomSheet.onAgreeListener = onAgree
            
            // The sheet is shown only for a FragmentActivity context; any other context is ignored
            // without feedback.
            if (context is FragmentActivity) {
                bottomSheet.show(
                    context.supportFragmentManager,
                    "AgreementBottomSheet"
                )
            }
        }
    }
}
