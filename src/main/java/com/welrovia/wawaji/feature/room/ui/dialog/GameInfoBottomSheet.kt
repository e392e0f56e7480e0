/*
 * Shows a room's game information in a fixed-height, non-draggable bottom sheet with three tabs:
 * rules, winner list and user notice. The companion's show packs all inputs into the fragment
 * arguments, and lazy properties read them back once. onViewCreated builds each tab, and showTab
 * switches which tab's content and indicator are visible. The winner list is filled by asking the
 * activity-scoped RoomViewModel through getLuckyList, then observing luckyList and errorMsg to
 * update the adapter and the refresh layout. _binding lives from onCreateView to onDestroyView,
 * where the WebView is torn down before the binding is cleared.
 */
package com.welrovia.wawaji.feature.room.ui.dialog

import android.app.Application
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextPaint
import android.text.style.MetricAffectingSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.tordenix.rum.android.sdk.track.TrackInstrument
import com.garlator.lib_base.ext.limitWithEllipsis
import com.garlator.lib_base.ext.loadLongImage
import com.garlator.lib_base.ext.loadRounded
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.welrovia.wawaji.R
import com.welrovia.wawaji.databinding.BottomSheetGameInfoBinding
import com.welrovia.wawaji.feature.room.vm.RoomViewModel
import com.welrovia.wawaji.shared.data.bean.PowerCatchRewardDTO
import com.welrovia.wawaji.shared.data.bean.RoomRewardResponse
import com.welrovia.wawaji.shared.data.bean.RoomType

class GameInfoBottomSheet : BottomSheetDialogFragment() {

    private var _binding: BottomSheetGameInfoBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView; observers guard on _binding
     * instead of using this.
     */
    private val binding get() = _binding!!

    /**
     * Scoped to the activity, so the sheet shares the room screen's RoomViewModel instance; the
     * factory is only used if none exists yet.
     */
    private val viewModel: RoomViewModel by lazy {
        ViewModelProvider(
            requireActivity(), RoomViewModelFactory(requireActivity().application)
        )[RoomViewModel::class.java]
    }

    /**
     * Assigned in initLuckyList, which onViewCreated calls before initObservers so the luckyList
     * observer never touches it uninitialised.
     */
    private lateinit var luckyListAdapter: LuckyListAdapter
    private val attachUrl: String by lazy { arguments?.getString(ARG_ATTACH_URL) ?: "" }
    private val roomId: String by lazy { arguments?.getString(ARG_ROOM_ID) ?: "" }
    /**
     * getInt returns 0 for a missing key, so the elvis fallback only applies when arguments itself
     * is null.
     */
    private val roomType: Int by lazy { arguments?.getInt(ARG_ROOM_TYPE) ?: 0 }
    private val powerCatch: Int by lazy { arguments?.getInt(ARG_POWER_CATCH) ?: 0 }
    private val userNotice: String by lazy { arguments?.getString(ARG_USER_NOTICE) ?: "" }
    /**
     * Reads the deprecated untyped getter; a missing key or missing arguments both yield an empty
     * list.
     */
    private val powerCatchRewards: List<PowerCatchRewardDTO> by lazy {
        @Suppress("DEPRECATION")
        arguments?.getParcelableArrayList<PowerCatchRewardDTO>(ARG_POWER_CATCH_REWARDS).orEmpty()
    }
    private val playCount: Int by lazy { arguments?.getInt(ARG_PLAY_COUNT) ?: 0 }


    companion object {
        private const val ARG_ATTACH_URL = "attach_url"
        private const val ARG_ROOM_ID = "room_id"
        private const val ARG_ROOM_TYPE = "room_type"
        private const val ARG_POWER_CATCH = "power_catch"
        private const val ARG_USER_NOTICE = "user_notice"
        private const val ARG_POWER_CATCH_REWARDS = "power_catch_rewards"
        private const val ARG_PLAY_COUNT ="play_count"

        /**
         * The context must be a FragmentActivity or the cast below throws ClassCastException; a
         * null reward list is stored as an empty ArrayList.
         */
        fun show(
            context: Context,
            attachUrl: String,
            roomId: String,
            roomType: Int,
            powerCatch: Int,
            userNotice: String,
            powerCatchRewards: List<PowerCatchRewardDTO>?,
            playCount: Int
        ) {
            val fragment = GameInfoBottomSheet().apply {
                arguments = Bundle().apply {
                    putString(ARG_ATTACH_URL, attachUrl)
                    putString(ARG_ROOM_ID, roomId)
                    putInt(ARG_ROOM_TYPE, roomType)
                    putInt(ARG_POWER_CATCH, powerCatch)
                    putString(ARG_USER_NOTICE, userNotice)
                    putParcelableArrayList(ARG_POWER_CATCH_REWARDS, ArrayList(powerCatchRewards ?: emptyList()))
                    putInt(ARG_PLAY_COUNT, playCount)
                }
            }
            fragment.show(
                (context as androidx.fragment.app.FragmentActivity).supportFragmentManager,
                "GameInfoBottomSheet"
            )
        }
    }

    override fun getTheme(): Int {
        return R.style.PaymentBottomSheetDialogTheme
    }

    /**
     * Runs on every start, so height, expanded state and non-draggable mode are re-applied each
     * time the sheet becomes visible again.
     */
    override fun onStart() {
        super.onStart()
        // 配置 BottomSheet 行为：禁用拖动
        dialog?.let { dialog ->
            val bottomSheet = dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            // The sheet container is looked up by the Material design_bottom_sheet id; if it is
            // absent, only the inset request below runs.
            bottomSheet?.let { sheet ->
                val behavior = BottomSheetBehavior.from(sheet)
                // 禁用拖动
                behavior.isDraggable = false
                // 固定高度为 bottom_sheet_height_665
                val heightPx = resources.getDimensionPixelSize(
                    R.dimen.bottom_sheet_height_665,
                )
                // Sets a fixed pixel height from resources rather than wrapping content, so every
                // tab shares the same sheet height.
                sheet.layoutParams.height = heightPx
                // 设置为展开状态
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                // 跳过折叠状态
                behavior.skipCollapsed = true
            }
        }
        // Forces the insets listener installed in applyContentBottomInset to run now that the
        // dialog window is attached.
        ViewCompat.requestApplyInsets(binding.root)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = BottomSheetGameInfoBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Call order matters: the adapter is created in initLuckyList before observers that use
        // it, and showTab(0) comes last, once the tab views and listeners are ready.
        applyContentBottomInset()
        initLuckyList()
        initRefreshLayout()
        initObservers()
        initUserNoticeWebView()

        // 加载图片
        val ivGameRules = binding.viewGameRules.ivGameRules
        // attachUrl is loaded as-is; with no argument it is an empty string.
        ivGameRules.loadLongImage(attachUrl)
        bindPowerCatchRewards()

        // 关闭按钮

        binding.btnClose.setOnClickListener {
            dismiss()
        }
        // 游戏规则标签
        binding.btnGameRules.setOnClickListener {
            showTab(0)
        }

        // 中奖公示标签
        binding.btnLuckyList.setOnClickListener {
            showTab(1)
        }

        // 用户须知标签
        binding.btnUserNotice.setOnClickListener {
            showTab(2)
        }

        // 默认显示游戏规则
        showTab(0)
    }

    /**
     * Captures the layout's bottom padding once so repeated inset passes add to the original value
     * instead of stacking.
     */
    private fun applyContentBottomInset() {
        val initialContentBottomPadding = binding.contentContainer.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            val navigationBottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            // The larger of navigation bar and gesture area wins; e.g. original padding 16, nav
            // 48, gesture 60 gives bottom padding 16 + 60 = 76.
            val gestureBottom = insets.getInsets(WindowInsetsCompat.Type.systemGestures()).bottom
            binding.contentContainer.setPadding(
                binding.contentContainer.paddingLeft,
                binding.contentContainer.paddingTop,
                binding.contentContainer.paddingRight,
                initialContentBottomPadding + maxOf(navigationBottom, gestureBottom)
            )
            // Insets are returned unconsumed so child views still receive them.
            insets
        }
    }

    /**
     * Chooses which guarantee rule block to show from roomType: NORMAL shows the reward options,
     * the scratch and wheel types show a trigger rule only when powerCatch > 0, and any other type
     * leaves both blocks hidden.
     */
    private fun bindPowerCatchRewards() {
        val rulesView = binding.viewGameRules.root

        val guaranteeRuleView = rulesView.findViewById<View>(
            R.id.layoutGuaranteeRule
        )
        val guaranteeTriggerRuleView = rulesView.findViewById<View>(R.id.layoutGuaranteeTriggerRule)
        val guaranteeProductOptionView = rulesView.findViewById<View>(
            R.id.layoutGuaranteeProductOption
        )
        val guaranteeFragmentOptionView = rulesView.findViewById<View>(
            R.id.layoutGuaranteeFragmentOption
        )

        // Both blocks start hidden so every branch, including early returns, only has to turn on
        // what it needs.
        guaranteeTriggerRuleView.visibility = View.GONE
        guaranteeRuleView.visibility = View.GONE
        if(roomType == RoomType.NORMAL.code) {

            // Only the first reward of each productType is used; any further entries with the same
            // type are ignored.
            val productReward = powerCatchRewards.firstOrNull { it.productType == "1" }
            val fragmentReward = powerCatchRewards.firstOrNull { it.productType == "2" }

            // With neither reward type present, the whole guarantee block stays hidden and the
            // option views are left untouched.
            if (productReward == null && fragmentReward == null) {
                guaranteeRuleView.visibility = View.GONE
                return
            }

            guaranteeRuleView.visibility = View.VISIBLE
            bindGuaranteeRuleDescription(rulesView)

            if (productReward == null) {
                guaranteeProductOptionView.visibility = View.GONE
            } else {
                guaranteeProductOptionView.visibility = View.VISIBLE
                rulesView.findViewById<TextView>(R.id.tvGuaranteeProductValue).text = productReward.productTitle
                val ivGuaranteeProduct = rulesView.findViewById<ImageView>(R.id.ivGuaranteeProduct)
                bindGuaranteeRewardCover(ivGuaranteeProduct, productReward.productCover.orEmpty())
            }

            if (fragmentReward == null) {
                guaranteeFragmentOptionView.visibility = View.GONE
            } else {
                guaranteeFragmentOptionView.visibility = View.VISIBLE
                rulesView.findViewById<TextView>(R.id.tvGuaranteeFragmentValue).text = fragmentReward.productTitle
                val ivGuaranteeFragment = rulesView.findViewById<ImageView>(R.id.ivGuaranteeFragment)
                bindGuaranteeRewardCover(ivGuaranteeFragment, fragmentReward.productCover.orEmpty())
            }
        } else if (roomType == RoomType.SCRATCH.code || roomType == RoomType.SCRATCH_WITH_SNAPSHOT.code) {
            if(powerCatch > 0){
                guaranteeTriggerRuleView.visibility = View.VISIBLE
                // playCount is formatted into the string resource, then the matching phrase is
                // highlighted by bindGuaranteeTriggerRuleDescription.
                val scratchRuleText = getString(R.string.guarantee_trigger_scratch_rule, playCount)
                bindGuaranteeTriggerRuleDescription(rulesView,scratchRuleText)
            }
        }else if (roomType == RoomType.NORMAL_WITH_WHEEL.code || roomType == RoomType.NORMAL_WITH_WHEEL_SNAPSHOT.code) {
            if(powerCatch > 0){
                guaranteeTriggerRuleView.visibility = View.VISIBLE
                val wheelRuleText = getString(R.string.guarantee_trigger_wheel_rule, playCount)
                bindGuaranteeTriggerRuleDescription(rulesView,wheelRuleText)
            }
        }

    }

    /**
     * A blank URL, including one that was null before orEmpty, shows the no_prize drawable instead
     * of starting a load.
     */
    private fun bindGuaranteeRewardCover(imageView: ImageView, imageUrl: String) {
        if (imageUrl.isBlank()) {
            imageView.setImageResource(R.drawable.no_prize)
            return
        }
        // Corner radius 8f is passed straight to the loadRounded extension.
        imageView.loadRounded(imageUrl, 8f)
    }

    /**
     * Formats the rule text with playCount, then bolds and recolours the first occurrence of the
     * phrase built from the same playCount.
     */
    private fun bindGuaranteeRuleDescription(rulesView: View) {
        val fullText = getString(R.string.guarantee_rule_catch_count, playCount)
        val boldText = "累计${playCount}爪"
        // indexOf returns -1 when the formatted text does not contain the phrase, e.g. if a
        // translation words it differently; the text is then shown without any spans.
        val start = fullText.indexOf(boldText)
        val spannable = android.text.SpannableString(fullText)

        if (start >= 0) {
            spannable.setSpan(
                FakeBoldSpan(),
                start,
                start + boldText.length,
                android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannable.setSpan(
                android.text.style.ForegroundColorSpan(Color.parseColor("#171A1A")),
                start,
                start + boldText.length,
                android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        rulesView.findViewById<TextView>(R.id.tvGuaranteeRuleDescription).text = spannable
    }

    /**
     * Same highlighting as bindGuaranteeRuleDescription, but the text is passed in already
     * formatted and a different TextView is targeted.
     */
    private fun bindGuaranteeTriggerRuleDescription(rulesView: View,text: String) {
        val fullText = text
        val boldText = "累计${playCount}爪"
        val start = fullText.indexOf(boldText)
        val spannable = android.text.SpannableString(fullText)

        if (start >= 0) {
            spannable.setSpan(
                FakeBoldSpan(),
                start,
                start + boldText.length,
                android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannable.setSpan(
                android.text.style.ForegroundColorSpan(Color.parseColor("#171A1A")),
                start,
                start + boldText.length,
                android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        rulesView.findViewById<TextView>(R.id.tvGuaranteeTriggerRuleDescription).text = spannable
    }


    /**
     * 0 when the all-records button is checked, otherwise 1; every getLuckyList call reads it at
     * request time so the current tab filter is always sent.
     */
    private val luckyListCatType: Int
        get() = if (binding.viewLuckyList.rbAllRecords.isChecked) 0 else 1

    /**
     * Each row shows the user, product title and catch time, with null fields shown as empty text.
     */
    private class LuckyListAdapter : BaseQuickAdapter<RoomRewardResponse, BaseViewHolder>(
        R.layout.item_lucky_user
    ) {
        override fun convert(holder: BaseViewHolder, item: RoomRewardResponse) {
            // The user name is passed through limitWithEllipsis(15) before display.
            holder.setText(R.id.tvUserName, (item.user ?: "").limitWithEllipsis(15))
            holder.setText(R.id.tvProductTitle, item.productTitle ?: "")
            holder.setText(R.id.tvCatchTime, item.catchTime ?: "")
            // 加载商品图片
            val ivProductCover = holder.getView<ImageView>(R.id.ivProductCover)
            ivProductCover.loadRounded(item.productCover.orEmpty(), 5f)
        }
    }

    /**
     * Setting fake bold in both measure and draw states keeps the measured width consistent with
     * the bolder drawn glyphs.
     */
    private class FakeBoldSpan : MetricAffectingSpan() {
        override fun updateDrawState(textPaint: TextPaint) {
            textPaint.isFakeBoldText = true
        }

        override fun updateMeasureState(textPaint: TextPaint) {
            textPaint.isFakeBoldText = true
        }
    }

    /**
     * Configures the notice WebView once per view creation, then loads the notice HTML.
     */
    private fun initUserNoticeWebView() {
        val webView = binding.viewUserNotice.webView
        webView.setBackgroundColor(Color.TRANSPARENT)

        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            allowFileAccess = true
            allowContentAccess = true
            // 设置自适应屏幕宽度
            useWideViewPort = true
            loadWithOverviewMode = true
            setSupportZoom(false)
            builtInZoomControls = false
            displayZoomControls = false
        }

        // 加载内容
        loadUserNoticeContent(webView)
    }

    /**
     * userNotice is inserted unescaped into the body, so it is rendered as HTML markup; an empty
     * notice gives an empty page.
     */
    private fun loadUserNoticeContent(webView: WebView) {
        val html = """
            <!DOCTYPE html>
            <html>
            <head>
                <meta name="viewport" content="width=device-width, initial-scale=1.0">
            </head>
            <body>
                $userNotice
            </body>
            </html>
        """.trimIndent()

        // Both calls receive identical arguments, with a null base URL and null history URL.
        TrackInstrument.loadDataWithBaseURL(webView, null, html, "text/html", "UTF-8", null)
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
    }

    /**
     * A change of the checked radio button both updates the bold state of the two buttons and
     * immediately requests the list for the new filter.
     */
    private fun initLuckyList() {
        // RadioGroup 切换监听，动态设置选中 RadioButton 为加粗字体
        binding.viewLuckyList.rgRecordTabs.setOnCheckedChangeListener { _, checkedId ->
            // 遍历两个 RadioButton，设置选中的为加粗，未选中的为正常字体
            listOf(binding.viewLuckyList.rbLuckyRecords, binding.viewLuckyList.rbAllRecords).forEach { rb ->
                rb.setTypeface(null, if (rb.id == checkedId) Typeface.BOLD else Typeface.NORMAL)
            }
            // 监听切换即请求
            viewModel.getLuckyList(roomId, catType = luckyListCatType)
        }

        // The adapter is created fresh on each view creation and attached to a vertical list.
        val rv = binding.viewLuckyList.recyclerView
        luckyListAdapter = LuckyListAdapter()
        rv.layoutManager = LinearLayoutManager(requireContext())
        rv.adapter = luckyListAdapter
    }

    /**
     * Pull-to-refresh and load-more both request through the same ViewModel method, distinguished
     * only by the isRefresh and isLoadMore flags.
     */
    private fun initRefreshLayout() {
        binding.viewLuckyList.refreshLayout.apply {
            setOnRefreshListener {
                viewModel.getLuckyList(roomId, isRefresh = true, isLoadMore = false, catType = luckyListCatType)
            }
            setOnLoadMoreListener {
                viewModel.getLuckyList(roomId, isRefresh = false, isLoadMore = true, catType = luckyListCatType)
            }
        }
    }

    /**
     * Both observers are tied to viewLifecycleOwner and also check isAdded and _binding, so late
     * emissions after the view is gone are dropped.
     */
    private fun initObservers() {
        viewModel.luckyList.observe(viewLifecycleOwner) { list ->
            if (!isAdded || _binding == null) return@observe
            // 这里刷新和加载更多相同处理
            luckyListAdapter.setNewInstance(list.toMutableList())

            binding.viewLuckyList.refreshLayout.apply {
                finishRefresh()
                finishLoadMore()
                // 控制“没有更多”
                if (viewModel.hasMoreLuckyData.value != false) {
                    setNoMoreData(false)
                } else {
                    setNoMoreData(true)
                }
            }
        }

        // On any error, refresh is stopped and load-more is switched off by marking no more data.
        viewModel.errorMsg.observe(viewLifecycleOwner) {
            if (!isAdded || _binding == null) return@observe
            binding.viewLuckyList.refreshLayout.apply {
                finishRefresh()
                setNoMoreData(true)
            }
        }
    }

    /**
     * index 0, 1 or 2 selects rules, winner list or user notice; any other value hides all three
     * contents and indicators and leaves the tab icons unchanged.
     */
    private fun showTab(index: Int) {
        binding.viewGameRules.root.visibility = if (index == 0) View.VISIBLE else View.GONE
        binding.viewLuckyList.root.visibility = if (index == 1) View.VISIBLE else View.GONE
        binding.viewUserNotice.root.visibility = if (index == 2) View.VISIBLE else View.GONE


        // INVISIBLE rather than GONE keeps each indicator's space reserved so the tab row does not
        // shift.
        binding.ivIndicator.visibility = if (index == 0) View.VISIBLE else View.INVISIBLE
        binding.ivIndicator1.visibility = if (index == 1) View.VISIBLE else View.INVISIBLE
        binding.ivIndicator2.visibility = if (index == 2) View.VISIBLE else View.INVISIBLE

        when (index) {
            0 -> {
                binding.ivGameRules.setImageResource(R.drawable.game_rule_icon_1)
                binding.ivGameTop.setImageResource(R.drawable.game_top_icon_2)
                binding.gameUserKnow.setImageResource(R.drawable.game_user_know_2)
            }

            1 -> {
                binding.ivGameRules.setImageResource(R.drawable.game_rule_icon_2)
                binding.ivGameTop.setImageResource(R.drawable.game_top_icon_1)
                binding.gameUserKnow.setImageResource(R.drawable.game_user_know_2)
                // 在切换到tab1时立即请求一次
                viewModel.getLuckyList(roomId, isRefresh = false, isLoadMore = false, catType = luckyListCatType)
            }

            2 -> {
                binding.ivGameRules.setImageResource(R.drawable.game_rule_icon_2)
                binding.ivGameTop.setImageResource(R.drawable.game_top_icon_2)
                binding.gameUserKnow.setImageResource(R.drawable.game_user_kown_1)
            }
        }
    }

    /**
     * The binding is still set after super.onDestroyView(), so the WebView can be reached here;
     * _binding is cleared last.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        try {
            // 清理 WebView
            val webView = binding.viewUserNotice.webView
            // Loads a blank page, then clears history and cache, pauses and destroys the WebView;
            // any exception along the way is swallowed so _binding is still set to null.
            TrackInstrument.loadUrl(webView, "about:blank")
            webView.loadUrl("about:blank")
            webView.clearHistory()
            webView.clearCache(true)
            webView.onPause()
            webView.removeAllViews()
            webView.destroy()
        } catch (_: Exception) {
        }
        _binding = null
    }

    /**
     * Creates RoomViewModel with the Application; any other requested class throws
     * IllegalArgumentException.
     */
    class RoomViewModelFactory(private val application: Application) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(RoomViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return RoomViewModel(application) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
