/*
 * Shows a bottom-sheet dialog with three tabs: a long rules image, a refreshable list of winners
 * for one room, and a notice rendered as HTML in a WebView. The show() factory packs the image
 * URL, room id and notice into arguments and hands over a shared RoomViewModel directly.
 * onViewCreated builds the list, the refresh hooks and the LiveData observers, then opens the
 * first tab. Pull-to-refresh, load-more and switching to the winners tab all call
 * viewModel.getLuckyList. The observers refill the adapter and stop the refresh spinners.
 */
package com.welrovia.wawaji.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garlator.lib_base.ext.loadLongImage
import com.garlator.lib_base.ext.loadRoundedWithBorder
import com.garlator.lib_base.utils.DateUtil
import com.garlator.wanandroid.R
import com.garlator.wanandroid.databinding.BottomSheetGameInfoBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.welrovia.wawaji.data.bean.LuckyUser
import com.welrovia.wawaji.viewmodel.RoomViewModel

/**
 * @desc   <p> 游戏规则 Bottom Sheet
 *
 */
class GameInfoBottomSheet : BottomSheetDialogFragment() {

    /**
     * Holds the view binding only between onCreateView and onDestroyView, where it is reset to
     * null.
     */
    private var _binding: BottomSheetGameInfoBinding? = null
    /**
     * Throws if read outside that window, for example from an observer that outlives the view.
     */
    private val binding get() = _binding!!

    /**
     * Assigned in initLuckyList, which onViewCreated runs before initObservers, so the luckyList
     * observer always finds it set.
     */
    private lateinit var luckyListAdapter: LuckyListAdapter

    /**
     * The lazy getters read arguments on first use and fall back to an empty string when the key
     * or the arguments are missing.
     */
    private val attachUrl: String by lazy { arguments?.getString(ARG_ATTACH_URL) ?: "" }
    private val roomId: String by lazy { arguments?.getString(ARG_ROOM_ID) ?: "" }
    private val userNotice: String by lazy { arguments?.getString(ARG_USER_NOTICE) ?: "" }

    // Set by show(). A Bundle cannot carry it, so a sheet the fragment manager recreates lacks it
    // and closes in onCreate.
    private lateinit var viewModel: RoomViewModel

    companion object {
        private const val ARG_ATTACH_URL = "attach_url"
        private const val ARG_ROOM_ID = "room_id"
        private const val ARG_USER_NOTICE = "user_notice"

        /**
         * Requires a Context that is a FragmentActivity; the cast throws ClassCastException for
         * any other context.
         */
        fun show(
            context: Context,
            attachUrl: String,
            roomId: String,
            userNotice: String,
            viewModel: RoomViewModel
        ) {
            GameInfoBottomSheet().apply {
                arguments = Bundle().apply {
                    putString(ARG_ATTACH_URL, attachUrl)
                    putString(ARG_ROOM_ID, roomId)
                    putString(ARG_USER_NOTICE, userNotice)
                }
                // Stored on the instance rather than in the Bundle, because a RoomViewModel cannot
                // be put in a Bundle.
                this.viewModel = viewModel
            }.show((context as FragmentActivity).supportFragmentManager, "GameInfoBottomSheet")
        }
    }

    /**
     * setStyle must run here, before the dialog is created, for the custom bottom-sheet theme to
     * apply.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 设置弹窗样式
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
        if (!::viewModel.isInitialized) dismiss()
    }

    /**
     * The dialog and its bottom-sheet container exist only once super.onStart has run, so the
     * behaviour is configured here and not in onCreate.
     */
    override fun onStart() {
        super.onStart()
        // 配置BottomSheet行为
        dialog?.let { dialog ->
            val bottomSheet =
                dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            bottomSheet?.let { sheet ->
                val behavior = BottomSheetBehavior.from(sheet)

                // 禁止拖拽（防止用户通过手势关闭）
                behavior.isDraggable = false

                // 设置固定高度
                val height: Int = resources.getDimensionPixelSize(R.dimen.bottom_sheet_height_665)
                // Fixes the height from a dimension resource, so the sheet does not size itself to
                // its content.
                sheet.layoutParams.height = height

                // 直接设置为展开状态
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                // With dragging disabled and the state forced to expanded, skipCollapsed keeps the
                // sheet from stopping at a peek height.
                behavior.skipCollapsed = true
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = BottomSheetGameInfoBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initLuckyList must come before initObservers, because the luckyList observer writes into
        // the adapter this creates.
        initLuckyList()
        initRefreshLayout()
        initObservers()

        // 初始化用户须知WebView
        initUserNoticeWebView()

        // 加载长图
        val ivGameRules = binding.viewGameRules.findViewById<ImageView>(R.id.ivGameRules)
        // The rules image loads once when the view is created, not each time its tab is shown.
        ivGameRules.loadLongImage(attachUrl)

        // 关闭按钮
        binding.btnClose.setOnClickListener {
            dismiss()
        }

        // Tab切换
        binding.btnGameRules.setOnClickListener {
            showTab(0)
        }

        binding.btnLuckyList.setOnClickListener {
            showTab(1)
        }

        // The three buttons pass fixed indexes 0, 1 and 2, the only values showTab handles.
        binding.btnUserNotice.setOnClickListener {
            showTab(2)
        }

        // 默认显示游戏规则
        showTab(0)
    }

    /**
     * 初始化用户须知WebView
     */
    private fun initUserNoticeWebView() {
        // The WebView sits inside the included notice layout, so it is looked up by id rather than
        // through the binding.
        val webView = binding.viewUserNotice.findViewById<WebView>(R.id.webView)

        // 设置WebView背景为透明
        webView.setBackgroundColor(0x00000000)

        // 配置WebView设置
        webView.settings.apply {
            // JavaScript and DOM storage are on, so scripts inside the notice markup run.
            javaScriptEnabled = true
            domStorageEnabled = true
            allowFileAccess = true
            allowContentAccess = true
            useWideViewPort = true
            loadWithOverviewMode = true

            // 禁用缩放
            setSupportZoom(false)
            builtInZoomControls = false
            displayZoomControls = false
        }

        // 使用userNotice内容
        loadUserNoticeContent(webView)
    }

    /**
     * 加载用户须知内容
     */
    private fun loadUserNoticeContent(webView: WebView) {
        // 将userNotice内容嵌入HTML页面
        val htmlContent = """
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

        // userNotice is inserted unescaped into the body, so it renders as markup. A null base URL
        // and null history URL load it with no page origin.
        webView.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null)
    }

    private fun initLuckyList() {
        val recyclerView = binding.viewLuckyList.findViewById<RecyclerView>(R.id.recyclerView)
        // Starts with an empty list, so the RecyclerView shows nothing until the first luckyList
        // value arrives.
        luckyListAdapter = LuckyListAdapter(emptyList())
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = luckyListAdapter
    }

    private fun initRefreshLayout() {
        val refreshLayout = binding.viewLuckyList.findViewById<SmartRefreshLayout>(R.id.refreshLayout)

        // A refresh and a load-more send different boolean flag pairs for the same roomId. The tab
        // switch in showTab sends a third pair, with both flags false.
        refreshLayout.setOnRefreshListener {
            viewModel.getLuckyList(roomId, true, false)
        }

        refreshLayout.setOnLoadMoreListener {
            viewModel.getLuckyList(roomId, false, true)
        }
    }

    private fun initObservers() {
        // Each emission replaces the whole list and ends both the refresh and load-more spinners,
        // whichever one started the request.
        viewModel.luckyList.observe(viewLifecycleOwner) { data ->
            luckyListAdapter.updateData(data)
            // 结束刷新/加载
            val refreshLayout = binding.viewLuckyList.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
        }

        // On an error only the refresh spinner is stopped explicitly, and further load-more is
        // turned off until something resets it.
        viewModel.errorMsg.observe(viewLifecycleOwner) {
            val refreshLayout = binding.viewLuckyList.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            refreshLayout.finishRefresh()
            refreshLayout.setNoMoreData(true)
        }
    }

    /**
     * Shows one content panel and its indicator and hides the rest. Content panels use GONE, while
     * indicators use INVISIBLE so they keep their space.
     */
    private fun showTab(index: Int) {
        // 更新内容显示
        binding.viewGameRules.visibility = if (index == 0) View.VISIBLE else View.GONE
        binding.viewLuckyList.visibility = if (index == 1) View.VISIBLE else View.GONE
        binding.viewUserNotice.visibility = if (index == 2) View.VISIBLE else View.GONE

        // 更新指示器显示
        binding.ivIndicator.visibility = if (index == 0) View.VISIBLE else View.INVISIBLE
        binding.ivIndicator1.visibility = if (index == 1) View.VISIBLE else View.INVISIBLE
        binding.ivIndicator2.visibility = if (index == 2) View.VISIBLE else View.INVISIBLE

        // Each branch sets all three tab icons, one selected and two unselected. An index outside
        // 0..2 leaves the icons as they were, while every panel and indicator is hidden.
        when (index) {
            0 -> {
                binding.ivGameRules.setImageResource(R.drawable.game_rule_icon_1)//把游戏玩法设置为选中状态
                binding.ivGameTop.setImageResource(R.drawable.game_top_icon_2)//把中奖名单设置为未选中状态
                binding.gameUserKnow.setImageResource(R.drawable.game_user_know_2)//把用户须知设置为未选中状态
            }
            // The first winners request is sent here, and again each time this tab is selected,
            // with both flags false.
            1 -> {
                binding.ivGameRules.setImageResource(R.drawable.game_rule_icon_2)//把游戏玩法设置为未选中状态
                binding.ivGameTop.setImageResource(R.drawable.game_top_icon_1)//把中奖名单设置为选中状态
                binding.gameUserKnow.setImageResource(R.drawable.game_user_know_2)//把用户须知设置为未选中状态
                // 切换到中奖名单时加载数据
                viewModel.getLuckyList(roomId, false, false)
            }
            2 -> {
                binding.ivGameRules.setImageResource(R.drawable.game_rule_icon_2)//把游戏玩法设置为未选中状态
                binding.ivGameTop.setImageResource(R.drawable.game_top_icon_2)//把中奖名单设置为未选中状态
                binding.gameUserKnow.setImageResource(R.drawable.game_user_kown_1)//把用户须知设置为选中状态
            }
        }
    }

    /**
     * 中奖名单适配器
     */
    private inner class LuckyListAdapter(
        private var data: List<LuckyUser>
    ) : RecyclerView.Adapter<LuckyListAdapter.ViewHolder>() {

        /**
         * Keeps a reference to the list it is given and redraws every row, with no item-level
         * change tracking.
         */
        fun updateData(newData: List<LuckyUser>) {
            data = newData
            notifyDataSetChanged()
        }

        /**
         * 格式化捕获时间
         * catchTime为时间戳字符串（单位可能是秒或毫秒）
         * 需要转换为本地时间字符串
         */
        private fun formatCatchTime(catchTime: String): String {
            // Non-numeric or blank input comes back unchanged, and any exception thrown while
            // formatting also returns the original string.
            return try {
                // 尝试将字符串转换为Long类型的时间戳
                val timestamp = catchTime.trim().toLongOrNull() ?: return catchTime

                // 判断是秒还是毫秒（秒通常是10位数字，毫秒是13位数字）
                // 如果时间戳小于 1000000000000，认为是秒，需要乘以1000
                val timestampInMillis = if (timestamp < 1000000000000L) {
                    // A value under 10^12 is treated as seconds, so 1500000000 becomes
                    // 1500000000000 ms. Zero and negative values also take this branch.
                    timestamp * 1000  // 秒转毫秒
                } else {
                    // A value of 10^12 or more, such as a 13-digit one, is used as milliseconds
                    // without change.
                    timestamp  // 已经是毫秒
                }
                // The timestamp in milliseconds is turned into a display string by
                // DateUtil.getLongDateStr.
                DateUtil.getLongDateStr(timestampInMillis)
            } catch (e: Exception) {
                // 格式化失败，返回原字符串
                catchTime
            }
        }

        /**
         * An inner class, so bind can call the adapter's formatCatchTime.
         */
        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            private val tvUserName: TextView = view.findViewById(R.id.tvUserName)
            private val tvProductTitle: TextView = view.findViewById(R.id.tvProductTitle)
            private val tvCatchTime: TextView = view.findViewById(R.id.tvCatchTime)
            private val ivProductCover: ImageView = view.findViewById(R.id.ivProductCover)
            private val ivFagmentedCver: ImageView = view.findViewById(R.id.ivFagmentedCver)

            fun bind(item: LuckyUser, position: Int) {
                tvUserName.text = item.user
                tvProductTitle.text = item.productTitle
                tvCatchTime.text = formatCatchTime(item.catchTime)
                ivProductCover.loadRoundedWithBorder(
                    item.productCover,
                    12, // 圆角半径
                    1,  // 描边宽度
                    R.color.orange_bbd // 描边颜色
                )
                // The extra cover overlay is shown only when fragmentType is exactly the string
                // "1"; any other value or an empty string hides it.
                ivFagmentedCver.visibility = if (item.fragmentType == "1") View.VISIBLE else View.GONE
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_lucky_user, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // The position argument is passed through to bind, which does not use it.
            holder.bind(data[position], position)
        }

        override fun getItemCount(): Int = data.size
    }

    /**
     * super runs first, yet _binding is still set until the last line, so the WebView can be
     * reached from the binding here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // 清理WebView资源，防止内存泄漏
        try {
            val webView = binding.viewUserNotice.findViewById<WebView>(R.id.webView)
            webView.apply {
                // Loads a blank page, then clears history and cache, pauses the view and destroys
                // it. Any exception along the way is ignored, so _binding is still cleared.
                loadUrl("about:blank")
                clearHistory()
                clearCache(true)
                onPause()
                removeAllViews()
                destroy()
            }
        } catch (e: Exception) {
            // 忽略异常
        }
        // Drops the binding, so later reads through binding throw until onCreateView runs again.
        _binding = null
    }
}
