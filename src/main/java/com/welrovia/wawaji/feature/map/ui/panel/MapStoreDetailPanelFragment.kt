/*
 * Renders a selected store's detail panel inside the host map activity's bottom sheet, with the
 * store header, a paged review list, a clock-in flow and a picker for navigation apps. Clock-in
 * goes through four steps: a location permission check, one AMap location fix, a range check in
 * MapStoreDetailViewModel, and then MapCheckInActivity. The pending store and coordinates are held
 * in fields between those steps and cleared on success or by rejectClockIn. Review and store-info
 * flows are collected on the view lifecycle by collector objects that receive this fragment, the
 * root view and, for reviews, the refresh layout. The panel also repositions its floating action
 * row as the host sheet slides and switches sheet dragging on or off by scroll position;
 * onDestroyView undoes these hooks.
 */
package com.welrovia.wawaji.feature.map.ui.panel

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.text.Layout
import android.text.SpannableString
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.ViewCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.garlator.lib_base.data.bean.UiState
import com.garlator.lib_base.utils.AppUtil
import com.garlator.lib_base.utils.LoadingManager
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.welrovia.wawaji.R
import com.welrovia.wawaji.databinding.ItemMapStoreReviewBinding
import com.welrovia.wawaji.feature.map.data.MapStore
import com.welrovia.wawaji.feature.map.ui.MapCheckInActivity
import com.welrovia.wawaji.feature.map.ui.MapStorePhotoPreviewActivity
import com.welrovia.wawaji.feature.map.utils.MapRating
import com.welrovia.wawaji.feature.map.vm.MapStoreDetailViewModel
import com.welrovia.wawaji.shared.data.bean.StoreMapClockInDto
import com.welrovia.wawaji.shared.utils.PermissionUtil
import java.util.Locale
import kotlin.math.roundToInt
import kotlinx.coroutines.launch

class MapStoreDetailPanelFragment : Fragment() {

    private val detailViewModel: MapStoreDetailViewModel by viewModels()
    internal val reviewAdapter = StoreReviewAdapter()
    /**
     * Registered as a field initializer so the launcher exists before the fragment is created. An
     * OK result from the check-in screen re-requests the first review page for the current store,
     * so a new check-in can show up in the list.
     */
    private val checkInLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            store?.let { detailViewModel.refresh(it.id) }
        }
    }
    /**
     * Taken once from the host activity in onViewCreated. When it is null, bindStore leaves the
     * views untouched, and both the clock-in and navigation actions show a toast instead of
     * proceeding.
     */
    internal var store: MapStore? = null
    /**
     * Internal rather than private, so code outside this class in the same module can read and
     * write it; nothing in this class reads it.
     */
    internal var latestErrorMessage: String? = null
    /**
     * Behavior of the activity-owned sheet; kept together with actionSheetCallback so
     * onDestroyView can detach the callback and restore dragging.
     */
    private var actionSheetBehavior: BottomSheetBehavior<View>? = null
    private var actionSheetCallback: BottomSheetBehavior.BottomSheetCallback? = null
    /**
     * Scrim currently attached to the window's decor view. It outlives this fragment's view, so it
     * is tracked here and removed explicitly.
     */
    private var navigationPickerOverlay: View? = null
    private var clockInLocationClient: AMapLocationClient? = null
    /**
     * A non-null value means a clock-in attempt is in flight; checkLocationPermissionThenClockIn
     * refuses to start another until this is cleared.
     */
    private var pendingClockInStore: MapStore? = null
    /**
     * Set only after a valid, non-mock fix arrives, and read when the range check succeeds to
     * build the check-in intent.
     */
    private var pendingClockInLatitude: Double? = null
    private var pendingClockInLongitude: Double? = null
    /**
     * Mirrors the disabled button and the global loading dialog, so setClockInChecking can skip
     * repeated show or hide calls.
     */
    private var isClockInChecking = false
    /**
     * True from the start of a location request until its callback runs or the attempt is
     * rejected.
     */
    private var isRequestingClockInLocation = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_map_store_detail_panel, container, false)

    /**
     * The collectors are launched before the first refresh is requested, so the initial load is
     * issued only after they are subscribed.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        store = (activity as? com.welrovia.wawaji.feature.map.ui.MapActivity)?.currentSelectedStore()
        bindStore(view, store)
        bindFloatingActions(view)
        view.findViewById<View>(R.id.ivStoreDetailClose).setOnClickListener {
            (activity as? com.welrovia.wawaji.feature.map.ui.MapActivity)?.closeStoreDetailPanel()
        }
        view.findViewById<View>(R.id.btnStoreDetailCheckIn).setOnClickListener {
            checkLocationPermissionThenClockIn()
        }
        view.findViewById<View>(R.id.btnStoreDetailNavigate).setOnClickListener {
            openNavigationChooser()
        }
        view.findViewById<RecyclerView>(R.id.rvStoreDetailReviews).apply {
            layoutManager = androidx.recyclerview.widget.LinearLayoutManager(requireContext())
            adapter = reviewAdapter
        }
        // Lets the host sheet be dragged only while the panel content is scrolled to its top.
        bindReviewBottomSheetGesture(view.findViewById(R.id.scrollStoreDetailContent))
        val refreshLayout = view.findViewById<SmartRefreshLayout>(R.id.refreshStoreDetailReviews)
        bindReviewPagination(refreshLayout)
        observeReviewData(refreshLayout, view)
        observeClockInCheck()
        store?.let { detailViewModel.refresh(it.id) }
    }

    /**
     * Everything attached outside this fragment's view is removed here: the decor-view scrim, and
     * the callback on the activity's sheet, which would otherwise keep repositioning a destroyed
     * view. Dragging is reset to true because the scroll gesture binding may have left it off.
     * Passing false to setClockInChecking also hides a loading dialog that is still showing.
     */
    override fun onDestroyView() {
        navigationPickerOverlay?.let { overlay ->
            (overlay.parent as? ViewGroup)?.removeView(overlay)
        }
        navigationPickerOverlay = null
        actionSheetCallback?.let { callback ->
            actionSheetBehavior?.removeBottomSheetCallback(callback)
        }
        actionSheetBehavior?.isDraggable = true
        actionSheetBehavior = null
        actionSheetCallback = null
        clockInLocationClient?.onDestroy()
        clockInLocationClient = null
        setClockInChecking(false)
        isRequestingClockInLocation = false
        pendingClockInStore = null
        pendingClockInLatitude = null
        pendingClockInLongitude = null
        super.onDestroyView()
    }

    /**
     * The button is disabled and loading is shown before any permission prompt, so repeated taps
     * while the dialog is open hit the re-entry guard. The denied and permanently denied callbacks
     * both end in the same rejection.
     */
    private fun checkLocationPermissionThenClockIn() {
        val targetStore = store ?: run {
            Toast.makeText(requireContext(), "缺少门店信息，暂时无法打卡", Toast.LENGTH_SHORT).show()
            return
        }
        if (isRequestingClockInLocation || pendingClockInStore != null) return

        pendingClockInStore = targetStore
        pendingClockInLatitude = null
        pendingClockInLongitude = null
        setClockInChecking(true)
        if (PermissionUtil.hasLocationPermission(requireContext())) {
            requestClockInLocation()
            return
        }

        PermissionUtil.requestLocationPermission(requireActivity(), object : PermissionUtil.PermissionCallback {
            override fun onPermissionGranted() {
                requestClockInLocation()
            }

            override fun onPermissionDenied() {
                rejectClockIn("需要定位权限才能打卡")
            }

            override fun onPermissionPermanentlyDenied() {
                rejectClockIn("需要定位权限才能打卡")
            }
        })
    }

    /**
     * Runs straight away, or later from the permission callback; the isAdded and pending-store
     * checks drop the call if the view has gone or the attempt was rejected in between. One client
     * is reused, and it is stopped before being reconfigured. The options ask for a single
     * high-accuracy fix with caching and mock locations disabled and a 5000 ms timeout. An
     * exception while creating or starting the client becomes the same rejection as a failed fix.
     */
    private fun requestClockInLocation() {
        if (!isAdded || pendingClockInStore == null) return
        isRequestingClockInLocation = true
        try {
            val locationClient = clockInLocationClient ?: AMapLocationClient(requireContext().applicationContext).also {
                clockInLocationClient = it
            }
            locationClient.stopLocation()
            locationClient.setLocationListener { location ->
                onClockInLocationReceived(location)
            }
            val option = AMapLocationClientOption().apply {
                setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
                setOnceLocation(true)
                setOnceLocationLatest(false)
                setGpsFirst(false)
                setLocationCacheEnable(false)
                setMockEnable(false)
                setNeedAddress(false)
                setHttpTimeOut(CLOCK_IN_LOCATION_TIMEOUT_MS)
            }
            locationClient.setLocationOption(option)
            locationClient.startLocation()
        } catch (_: Exception) {
            rejectClockIn("未获取到定位信息，暂时无法打卡")
        }
    }

    /**
     * Every path through here ends the request phase. If pendingClockInStore was already cleared,
     * for example by onDestroyView, the result is ignored without a toast.
     */
    private fun onClockInLocationReceived(location: AMapLocation?) {
        clockInLocationClient?.stopLocation()
        isRequestingClockInLocation = false
        val targetStore = pendingClockInStore ?: return
        if (location == null || location.errorCode != AMapLocation.LOCATION_SUCCESS) {
            rejectClockIn("未获取到定位信息，暂时无法打卡")
            return
        }
        // A fix reported as mock, or a quality report that flags a high-risk mock app, is rejected
        // before anything is sent to the view model.
        if (location.isMock || location.locationQualityReport?.isInstalledHighDangerMockApp == true) {
            rejectClockIn("检测到模拟定位风险，暂时无法打卡")
            return
        }
        pendingClockInLatitude = location.latitude
        pendingClockInLongitude = location.longitude
        // Coordinates are sent as six-decimal strings; for example, 31.2304 becomes "31.230400".
        detailViewModel.checkClockIn(
            targetStore.id,
            location.latitude.toCoordinateString(),
            location.longitude.toCoordinateString()
        )
    }

    /**
     * Only a Success state with a pending store launches check-in. A Success that arrives after
     * the state was reset is skipped by return@collect, which ends handling of that one element,
     * not the collection. The pending fields are cleared before launching, so a later tap can
     * start a new attempt. Any state other than Success or Error is ignored.
     */
    private fun observeClockInCheck() {
        viewLifecycleOwner.lifecycleScope.launch {
            detailViewModel.clockInCheckEvents.collect { state ->
                when (state) {
                    is UiState.Success -> {
                        val targetStore = pendingClockInStore ?: return@collect
                        val latitude = pendingClockInLatitude
                        val longitude = pendingClockInLongitude
                        pendingClockInStore = null
                        pendingClockInLatitude = null
                        pendingClockInLongitude = null
                        setClockInChecking(false)
                        if (latitude == null || longitude == null) {
                            rejectClockIn("未获取到定位信息，暂时无法打卡")
                            return@collect
                        }
                        checkInLauncher.launch(
                            MapCheckInActivity.createIntent(requireContext(), targetStore, latitude, longitude)
                        )
                    }

                    is UiState.Error ->
                        rejectClockIn(state.message ?: "校验打卡范围失败，请稍后再试")

                    else -> Unit
                }
            }
        }
    }

    /**
     * Single exit for every failure path: it clears all pending clock-in state and re-enables the
     * button. The toast is skipped when the fragment is detached, because requireContext would
     * throw.
     */
    private fun rejectClockIn(message: String) {
        setClockInChecking(false)
        isRequestingClockInLocation = false
        pendingClockInStore = null
        pendingClockInLatitude = null
        pendingClockInLongitude = null
        if (isAdded) {
            Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The button is dimmed to CLOCK_IN_CHECKING_ALPHA and disabled while checking. The loading
     * dialog is tied to the host activity, so it is shown or hidden only while one is attached.
     */
    private fun setClockInChecking(checking: Boolean) {
        if (isClockInChecking == checking) return
        isClockInChecking = checking
        view?.findViewById<View>(R.id.btnStoreDetailCheckIn)?.apply {
            isEnabled = !checking
            alpha = if (checking) CLOCK_IN_CHECKING_ALPHA else 1f
        }
        val hostActivity = activity ?: return
        if (checking) {
            LoadingManager.showLoading(hostActivity, "正在校验打卡范围，请稍候…")
        } else {
            LoadingManager.hideLoading()
        }
    }

    /**
     * Locale.US keeps the decimal separator a dot, even under locales that format numbers with a
     * comma.
     */
    private fun Double.toCoordinateString(): String {
        return String.format(Locale.US, "%.6f", this)
    }

    /**
     * Does nothing when the host has no mapBottomSheet. Every state change and slide frame
     * recomputes the action row's position. The first pass is posted so that it runs after layout.
     */
    private fun bindFloatingActions(rootView: View) {
        val sheet = activity?.findViewById<View>(R.id.mapBottomSheet) ?: return
        val updatePosition = { updateFloatingActionsPosition(rootView, sheet) }
        val callback = object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) = updatePosition()
            override fun onSlide(bottomSheet: View, slideOffset: Float) = updatePosition()
        }
        actionSheetBehavior = BottomSheetBehavior.from(sheet)
        actionSheetCallback = callback
        actionSheetBehavior?.addBottomSheetCallback(callback)
        rootView.post(updatePosition)
    }

    /**
     * Places the action row just above the visible part of the sheet. Example: the parent is 2000
     * px tall and the sheet top is at 1200, so 800 px are visible. With a 120 px row and dp(20) =
     * 60 at density 3, the top margin becomes 620; a negative result is clamped to 0. While either
     * height is still 0, the check is reposted until layout has happened. Layout params are
     * written back only when the margin changes, so slide frames without movement cause no
     * relayout.
     */
    private fun updateFloatingActionsPosition(rootView: View, sheet: View) {
        val parent = sheet.parent as? View ?: return
        val actions = rootView.findViewById<View>(R.id.layoutStoreDetailActions)
        if (actions.height == 0 || parent.height == 0) {
            actions.post { updateFloatingActionsPosition(rootView, sheet) }
            return
        }
        val visibleTop = (parent.height - sheet.top).coerceAtLeast(0)
        val bottomMargin = visibleTop - actions.height - dp(20)
        val params = actions.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        val topMargin = bottomMargin.coerceAtLeast(0)
        if (params.topMargin != topMargin) {
            params.topMargin = topMargin
            actions.layoutParams = params
        }
    }

    /**
     * When no store is set, refresh and load-more end their indicators at once instead of spinning
     * forever.
     */
    private fun bindReviewPagination(refreshLayout: SmartRefreshLayout) {
        refreshLayout.setEnableFooterFollowWhenNoMoreData(true)
        refreshLayout.setOnRefreshListener {
            store?.let { detailViewModel.refresh(it.id) } ?: refreshLayout.finishRefresh()
        }
        refreshLayout.setOnLoadMoreListener {
            store?.let { detailViewModel.loadMore(it.id) } ?: refreshLayout.finishLoadMore()
        }
    }

    /**
     * canScrollVertically(-1) is false only at the top of the content, so the sheet can be dragged
     * only there; otherwise the drag scrolls the content. This is re-evaluated on each
     * ACTION_DOWN, on each scroll change and once after layout. The touch listener returns false
     * so the scroll view still receives the touch.
     */
    private fun bindReviewBottomSheetGesture(scrollView: NestedScrollView) {
        val sheet = activity?.findViewById<View>(R.id.mapBottomSheet) ?: return
        val behavior = BottomSheetBehavior.from(sheet)
        val updateDraggable = fun() {
            behavior?.isDraggable = !scrollView.canScrollVertically(-1)
        }
        scrollView.setOnTouchListener { _, event ->
            if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                updateDraggable()
            }
            false
        }
        scrollView.setOnScrollChangeListener(View.OnScrollChangeListener { _, _, _, _, _ ->
            updateDraggable()
        })
        scrollView.post(updateDraggable)
    }

    private fun observeReviewData(refreshLayout: SmartRefreshLayout, root: View) {
        viewLifecycleOwner.lifecycleScope.launch {
            detailViewModel.reviewState.collect(ReviewListCollector(this@MapStoreDetailPanelFragment, root, refreshLayout))
        }
        viewLifecycleOwner.lifecycleScope.launch {
            detailViewModel.storeInfoUpdates.collect(StoreInfoCollector(this@MapStoreDetailPanelFragment, root))
        }
    }

    /**
     * Also used by code outside this class to rebind after store data changes, which is why it
     * takes the view and store as parameters. The distance row is hidden when distanceText returns
     * null.
     */
    internal fun bindStore(view: View, store: MapStore?) {
        val currentStore = store ?: return
        view.findViewById<TextView>(R.id.tvStoreDetailName).text = currentStore.name
        view.findViewById<TextView>(R.id.tvStoreDetailRating).text = ratingText(currentStore)
        view.findViewById<TextView>(R.id.tvStoreDetailRatingCount).text = "${currentStore.clockInNum}条"
        bindRatingStars(view.findViewById(R.id.layoutStoreDetailRatingStars), currentStore.rating)
        view.findViewById<TextView>(R.id.tvStoreDetailAddress).text = currentStore.address
        view.findViewById<TextView>(R.id.tvStoreDetailClockIn).apply {
            text = distanceText(currentStore).orEmpty()
            isVisible = !text.isNullOrEmpty()
        }
        val logoImageView = view.findViewById<ImageView>(R.id.ivStoreDetailLogo)
        val logoFallbackView = view.findViewById<TextView>(R.id.tvStoreDetailLogoFallback)
        // A blank logo URL shows the default avatar with no click action. Otherwise Glide loads
        // the URL with the default avatar as placeholder and error image, and a tap opens the
        // preview with a one-item list at index 0.
        if (currentStore.logoUrl.isNullOrBlank()) {
            logoFallbackView.isGone = true
            logoImageView.isVisible = true
            logoImageView.setImageResource(R.mipmap.def_avatar)
            logoImageView.setOnClickListener(null)
        } else {
            logoFallbackView.isGone = true
            logoImageView.isVisible = true
            Glide.with(logoImageView)
                .load(currentStore.logoUrl)
                .placeholder(R.mipmap.def_avatar)
                .error(R.mipmap.def_avatar)
                .into(logoImageView)
            logoImageView.setOnClickListener {
                MapStorePhotoPreviewActivity.launchUrls(requireContext(), listOf(currentStore.logoUrl), 0, logoImageView)
            }
        }
    }

    /**
     * Builds five 14 dp stars from scratch on each call. MapRating.starState is read as 2 for a
     * full star and 1 for a half star; any other value gives an empty star.
     */
    private fun bindRatingStars(container: LinearLayout, rating: Double) {
        container.removeAllViews()
        repeat(5) { index ->
            val starRes = when (MapRating.starState(rating, index)) {
                2 -> R.drawable.img_map_check_in_star_full
                1 -> R.drawable.img_map_check_in_star_half
                else -> R.drawable.img_map_check_in_star
            }
            container.addView(
                ImageView(container.context).apply {
                    layoutParams = LinearLayout.LayoutParams(dp(14), dp(14))
                    contentDescription = null
                    setImageResource(starRes)
                }
            )
        }
    }

    /**
     * Only an exact 0.0 shows the unrated label. Other values use one decimal in the default
     * locale, so 4.25 becomes "4.3" followed by the score suffix.
     */
    private fun ratingText(store: MapStore): String {
        if (store.rating == 0.0) return "未评分"
        return "${String.format("%.1f", store.rating)}分"
    }

    /**
     * Truncates rather than rounds; for example, 20 at density 2.75 gives 55.
     */
    private fun dp(value: Int): Int {
        return (value * resources.displayMetrics.density).toInt()
    }

    /**
     * Returns null, which hides the row, when the store has no coordinates or the host activity
     * has no current user location. distanceBetween writes its result into index 0 of the array.
     * The value is truncated to whole meters: 850.7 gives "850m", and 1234 gives "1.2km".
     */
    private fun distanceText(store: MapStore): String? {
        val storeLat = store.latitude ?: return null
        val storeLng = store.longitude ?: return null
        val current = (activity as? com.welrovia.wawaji.feature.map.ui.MapActivity)
            ?.currentUserLocation() ?: return null
        val distanceMeters = FloatArray(1)
        Location.distanceBetween(
            current.latitude,
            current.longitude,
            storeLat,
            storeLng,
            distanceMeters
        )
        val meters = distanceMeters[0].toInt()
        return if (meters < 1000) {
            "${meters}m"
        } else {
            "${String.format("%.1f", meters / 1000f)}km"
        }
    }

    /**
     * When AppUtil.isLikelyHarmony is true, the picker is skipped and the first two intents are
     * tried directly. Otherwise, each package-bound intent is kept only if the package manager
     * resolves it, and the sheet opens only when at least one is left.
     */
    private fun openNavigationChooser() {
        val targetStore = store
        val targetLat = targetStore?.latitude
        val targetLng = targetStore?.longitude
        if (targetStore == null || targetLat == null || targetLng == null) {
            Toast.makeText(requireContext(), "暂无门店导航信息", Toast.LENGTH_SHORT).show()
            return
        }

        if (AppUtil.isLikelyHarmony()) {
            startHarmonyNavigation(
                createAmapNavigationIntent(targetStore, targetLat, targetLng),
                createBaiduNavigationIntent(targetStore, targetLat, targetLng)
            )
            return
        }

        val options = listOf(
            NavigationOption("高德地图", createAmapNavigationIntent(targetStore, targetLat, targetLng)),
            NavigationOption("百度地图", createBaiduNavigationIntent(targetStore, targetLat, targetLng)),
            NavigationOption("腾讯地图", createTencentNavigationIntent(targetStore, targetLat, targetLng))
        ).filter { option ->
            option.intent.resolveActivity(requireContext().packageManager) != null
        }

        if (options.isEmpty()) {
            Toast.makeText(requireContext(), R.string.map_navigation_app_unavailable, Toast.LENGTH_SHORT).show()
            return
        }

        showNavigationBottomSheet(options)
    }

    /**
     * The scrim is added to the window's decor view so it covers the whole screen, including the
     * map. A tap on the scrim dismisses it, but the sheet is clickable so taps inside the sheet do
     * not reach the scrim's listener. dismissOverlay clears the field only if it still points at
     * this overlay, so dismissing an older one does not drop the reference to a newer one.
     */
    private fun showNavigationBottomSheet(navigationOptions: List<NavigationOption>) {
        val decorView = requireActivity().window.decorView as? ViewGroup ?: return
        val overlay = FrameLayout(requireContext()).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            setBackgroundColor(0x66000000)
            isClickable = true
        }
        val bottomSheet = layoutInflater.inflate(R.layout.bottom_sheet_map_navigation, null)
        fun dismissOverlay() {
            decorView.removeView(overlay)
            if (navigationPickerOverlay === overlay) {
                navigationPickerOverlay = null
            }
        }
        overlay.setOnClickListener {
            dismissOverlay()
        }
        bottomSheet.isClickable = true
        overlay.addView(
            bottomSheet,
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM
            )
        )

        val optionsContainer = bottomSheet.findViewById<LinearLayout>(R.id.layoutNavigationOptions)
        // A 1 dp divider goes before every option except the first; each option row is 56 dp tall.
        // A tap closes the picker first and then starts the app.
        navigationOptions.forEachIndexed { index, option ->
            if (index > 0) {
                optionsContainer.addView(
                    View(requireContext()).apply {
                        layoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            dp(1)
                        )
                        setBackgroundColor(Color.parseColor("#F2F4F5"))
                    }
                )
            }
            optionsContainer.addView(
                TextView(requireContext()).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        dp(56)
                    )
                    gravity = Gravity.CENTER
                    text = option.name
                    setTextColor(Color.parseColor("#171A1A"))
                    textSize = 16f
                    setOnClickListener {
                        dismissOverlay()
                        startNavigation(option.intent)
                    }
                }
            )
        }
        bottomSheet.findViewById<View>(R.id.btnNavigationCancel).setOnClickListener {
            dismissOverlay()
        }
        bindNavigationPickerDrag(
            dragArea = bottomSheet.findViewById<View>(R.id.layoutNavigationDragArea),
            contentView = bottomSheet,
            onDismiss = ::dismissOverlay
        )

        // Any picker that is already open is removed before the new one is attached, so at most
        // one is tracked at a time.
        navigationPickerOverlay?.let { previousOverlay ->
            (previousOverlay.parent as? ViewGroup)?.removeView(previousOverlay)
        }
        navigationPickerOverlay = overlay
        decorView.addView(overlay)
        // Posted because the sheet's height is known only after layout. The sheet starts fully
        // below the screen and slides up over NAVIGATION_PICKER_ANIMATION_DURATION.
        bottomSheet.post {
            bottomSheet.translationY = bottomSheet.height.toFloat()
            bottomSheet.animate()
                .translationY(0f)
                .setDuration(NAVIGATION_PICKER_ANIMATION_DURATION)
                .start()
        }
    }

    /**
     * downRawY is captured by this listener alone, so each picker tracks its own gesture. Only
     * downward movement counts. The sheet follows the finger once the drag passes the touch slop.
     * On release it closes if it has moved at least NAVIGATION_PICKER_DISMISS_DISTANCE dp;
     * otherwise it animates back to 0. Down, move, up and cancel are all consumed, so the drag
     * area receives the whole gesture.
     */
    private fun bindNavigationPickerDrag(
        dragArea: View,
        contentView: View,
        onDismiss: () -> Unit
    ) {
        var downRawY = 0f
        val touchSlop = ViewConfiguration.get(requireContext()).scaledTouchSlop
        dragArea.setOnTouchListener { _, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    // Stops the slide-in or snap-back animation, so it does not fight the finger.
                    contentView.animate().cancel()
                    downRawY = event.rawY
                    true
                }

                MotionEvent.ACTION_MOVE -> {
                    val deltaY = (event.rawY - downRawY).coerceAtLeast(0f)
                    if (deltaY > touchSlop) {
                        contentView.translationY = deltaY
                    }
                    true
                }

                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> {
                    if (contentView.translationY >= dp(NAVIGATION_PICKER_DISMISS_DISTANCE)) {
                        onDismiss()
                    } else {
                        contentView.animate()
                            .translationY(0f)
                            .setDuration(NAVIGATION_PICKER_ANIMATION_DURATION)
                            .start()
                    }
                    true
                }

                else -> false
            }
        }
    }

    /**
     * The URI is bound to AMAP_PACKAGE, so only that app resolves it. Coordinates are passed as
     * Double.toString output, and the app's own name is passed as the source.
     */
    private fun createAmapNavigationIntent(store: MapStore, lat: Double, lng: Double): Intent {
        val uri = Uri.parse("androidamap://route")
            .buildUpon()
            .appendQueryParameter("sourceApplication", getString(R.string.app_name))
            .appendQueryParameter("dlat", lat.toString())
            .appendQueryParameter("dlon", lng.toString())
            .appendQueryParameter("dname", store.name)
            .appendQueryParameter("dev", "0")
            .appendQueryParameter("t", "0")
            .build()
        return Intent(Intent.ACTION_VIEW, uri).setPackage(AMAP_PACKAGE)
    }

    /**
     * Latitude, longitude and store name are packed into one destination parameter separated by
     * "|".
     */
    private fun createBaiduNavigationIntent(store: MapStore, lat: Double, lng: Double): Intent {
        val uri = Uri.parse("baidumap://map/direction")
            .buildUpon()
            .appendQueryParameter("destination", "latlng:$lat,$lng|name:${store.name}")
            .appendQueryParameter("mode", "driving")
            .appendQueryParameter("coord_type", "gcj02")
            .build()
        return Intent(Intent.ACTION_VIEW, uri).setPackage(BAIDU_MAP_PACKAGE)
    }

    /**
     * The store name and the "lat,lng" pair go in separate parameters; the URI is bound to
     * TENCENT_MAP_PACKAGE.
     */
    private fun createTencentNavigationIntent(store: MapStore, lat: Double, lng: Double): Intent {
        val uri = Uri.parse("qqmap://map/routeplan")
            .buildUpon()
            .appendQueryParameter("type", "drive")
            .appendQueryParameter("to", store.name)
            .appendQueryParameter("tocoord", "$lat,$lng")
            .appendQueryParameter("coord_type", "5")
            .appendQueryParameter("policy", "0")
            .appendQueryParameter("referer", getString(R.string.app_name))
            .build()
        return Intent(Intent.ACTION_VIEW, uri).setPackage(TENCENT_MAP_PACKAGE)
    }

    /**
     * The package was resolved when the picker opened, but the app may have disappeared by the
     * time of the tap; that case ends in a toast.
     */
    private fun startNavigation(intent: Intent) {
        try {
            startActivity(intent)
        } catch (_: ActivityNotFoundException) {
            Toast.makeText(requireContext(), R.string.map_navigation_app_unavailable, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Intent(intent) copies each intent, and setPackage(null) removes the package binding, so any
     * handler for the URI scheme can open it. The first start that succeeds returns; if none does,
     * a single toast is shown.
     */
    private fun startHarmonyNavigation(amapIntent: Intent, baiduIntent: Intent) {
        listOf(amapIntent, baiduIntent).forEach { intent ->
            try {
                startActivity(Intent(intent).setPackage(null))
                return
            } catch (_: ActivityNotFoundException) {
                // Try the next known navigation app supported on this device.
            }
        }
        Toast.makeText(requireContext(), R.string.map_navigation_app_unavailable, Toast.LENGTH_SHORT).show()
    }

    /**
     * submitList replaces the whole list and rebinds every row. That matters here because isLast
     * depends on position: when a page is appended, the old last row has to rebind to show its
     * divider again.
     */
    internal class StoreReviewAdapter : RecyclerView.Adapter<StoreReviewAdapter.StoreReviewViewHolder>() {
        private var items: List<StoreMapClockInDto> = emptyList()

        fun submitList(value: List<StoreMapClockInDto>) {
            items = value
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoreReviewViewHolder {
            val binding = ItemMapStoreReviewBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return StoreReviewViewHolder(binding)
        }

        override fun onBindViewHolder(holder: StoreReviewViewHolder, position: Int) {
            holder.bind(items[position], position == items.lastIndex)
        }

        override fun getItemCount(): Int = items.size

        internal class StoreReviewViewHolder(
            private val binding: ItemMapStoreReviewBinding
        ) : RecyclerView.ViewHolder(binding.root) {
            /**
             * Each holder owns one photo strip adapter. A tap opens the preview with the whole URL
             * list and the tapped index.
             */
            private val photoAdapter = ReviewPhotoAdapter { imageView, urls, clickedIndex ->
                MapStorePhotoPreviewActivity.launchUrls(binding.root.context, urls, clickedIndex, imageView)
            }

            /**
             * The horizontal strip stays out of nested scrolling, so it does not drive the panel's
             * scroll view. Item animations are disabled because every update is a full
             * replacement.
             */
            init {
                binding.rvStoreReviewPhotos.apply {
                    layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                    adapter = photoAdapter
                    isNestedScrollingEnabled = false
                    itemAnimator = null
                }
            }

            /**
             * A blank or null nickname falls back to the anonymous label, and a null score is
             * treated as 0.0. MapRating.levelIcon values 1 to 4 map to their own drawables;
             * anything else uses the level-5 icon.
             */
            fun bind(review: StoreMapClockInDto, isLast: Boolean) {
                binding.tvStoreReviewUserName.text = review.nickName.orEmpty().ifBlank { "匿名用户" }
                Glide.with(binding.ivStoreReviewAvatar)
                    .load(review.avatar)
                    .circleCrop()
                    .placeholder(R.mipmap.def_avatar)
                    .error(R.mipmap.def_avatar)
                    .into(binding.ivStoreReviewAvatar)
                val rating = review.score ?: 0.0
                bindRatingStars(binding.layoutStoreReviewRatingStars, rating)
                val ratingIconRes = when (MapRating.levelIcon(rating)) {
                    1 -> R.drawable.img_map_check_in_rating_1
                    2 -> R.drawable.img_map_check_in_rating_2
                    3 -> R.drawable.img_map_check_in_rating_3
                    4 -> R.drawable.img_map_check_in_rating_4
                    else -> R.drawable.img_map_check_in_rating_5
                }
                binding.ivStoreReviewRatingIcon.setImageResource(ratingIconRes)
                binding.tvStoreReviewRating.text = ratingText(rating)
                binding.tvStoreReviewDate.text = review.createTime.orEmpty()
                bindReviewContent(review)
                bindReviewPhotos(review.imgUrls.orEmpty())
                binding.viewStoreReviewDivider.isVisible = !isLast
            }

            /**
             * Rounds to half-star steps after clamping to 0..5. Example: 3.7 gives 7.4, which
             * rounds to 7 steps, so indexes 0 to 2 are full, index 3 is half and the rest are
             * empty. A score of 6.0 is clamped to 10 steps, giving five full stars.
             */
            private fun bindRatingStars(container: LinearLayout, rating: Double) {
                val halfSteps = (rating.coerceIn(0.0, 5.0) * 2).roundToInt()
                container.removeAllViews()
                repeat(5) { index ->
                    val starRes = when {
                        index < halfSteps / 2 -> R.drawable.img_map_check_in_star_full
                        index == halfSteps / 2 && halfSteps % 2 == 1 -> R.drawable.img_map_check_in_star_half
                        else -> R.drawable.img_map_check_in_star
                    }
                    container.addView(
                        ImageView(container.context).apply {
                            layoutParams = LinearLayout.LayoutParams(dp(13), dp(13))
                            contentDescription = null
                            setImageResource(starRes)
                        }
                    )
                }
            }

            /**
             * Blank URLs are dropped, and the strip is hidden when nothing is left.
             */
            private fun bindReviewPhotos(photoUrls: List<String>) {
                val urls = photoUrls.filter { it.isNotBlank() }
                binding.rvStoreReviewPhotos.isVisible = urls.isNotEmpty()
                photoAdapter.submitList(urls)
            }

            /**
             * contentKey tags the view, so a layout listener from an earlier bind of this recycled
             * view can tell its text is stale. The view is first reset to a three-line ellipsized
             * default without span handling. If a layout is still pending, measuring waits for
             * ContentLayoutChangeListener; otherwise it happens at once. Text that fits in three
             * lines, or a width not yet known, shows in full. Longer text gets a collapsed version
             * with a tappable suffix, which needs LinkMovementMethod. The highlight color is
             * transparent to hide the tap highlight on the span.
             */
            private fun bindReviewContent(review: StoreMapClockInDto) {
                val content = review.content.orEmpty().trim()
                val contentView = binding.tvStoreReviewContent
                if (content.isBlank()) {
                    contentView.isGone = true
                    return
                }
                val contentKey = "${review.id}:${content.hashCode()}"
                contentView.apply {
                    tag = contentKey
                    isGone = false
                    maxLines = REVIEW_CONTENT_MAX_LINES
                    ellipsize = TextUtils.TruncateAt.END
                    movementMethod = null
                    highlightColor = Color.TRANSPARENT
                    text = content
                    if (!ViewCompat.isLaidOut(this) || isLayoutRequested) {
                        addOnLayoutChangeListener(
                            ContentLayoutChangeListener(contentKey, this@StoreReviewViewHolder, content)
                        )
                    } else {
                        val availableWidth = width - paddingStart - paddingEnd
                        if (availableWidth <= 0 || lineCount(content, this, availableWidth) <= REVIEW_CONTENT_MAX_LINES) {
                            maxLines = Int.MAX_VALUE
                            ellipsize = null
                        } else {
                            maxLines = REVIEW_CONTENT_MAX_LINES
                            text = collapsedReviewText(content, this, availableWidth)
                            movementMethod = LinkMovementMethod.getInstance()
                            binding.root.requestLayout()
                        }
                    }
                }
            }

            /**
             * Binary search over prefix lengths 0..length for the longest prefix that, after
             * trimming and adding REVIEW_MORE_SUFFIX, still fits in REVIEW_CONTENT_MAX_LINES
             * lines. This relies on longer prefixes never needing fewer lines. If no prefix fits,
             * best stays 0 and only the suffix is shown. The clickable span covers just the
             * trailing REVIEW_MORE_TEXT: with a 4-character suffix and a 2-character label, a
             * 50-character result is clickable over 48..50.
             */
            private fun collapsedReviewText(rawContent: String, contentView: TextView, availableWidth: Int): CharSequence {
                var low = 0
                var high = rawContent.length
                var best = 0
                while (low <= high) {
                    val mid = (low + high) ushr 1
                    val candidate = rawContent.take(mid).trimEnd() + REVIEW_MORE_SUFFIX
                    if (lineCount(candidate, contentView, availableWidth) <= REVIEW_CONTENT_MAX_LINES) {
                        best = mid
                        low = mid + 1
                    } else {
                        high = mid - 1
                    }
                }
                val collapsed = rawContent.take(best).trimEnd() + REVIEW_MORE_SUFFIX
                val moreStart = collapsed.length - REVIEW_MORE_TEXT.length
                return SpannableString(collapsed).apply {
                    setSpan(
                        CollapsedReviewClickSpan(rawContent),
                        moreStart,
                        collapsed.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }

            /**
             * Lays the text out off-screen with the view's own paint, spacing and font padding, so
             * the count matches what the TextView would render at this width.
             */
            private fun lineCount(content: CharSequence, textView: TextView, availableWidth: Int): Int {
                return StaticLayout(
                    content,
                    textView.paint,
                    availableWidth,
                    Layout.Alignment.ALIGN_NORMAL,
                    textView.lineSpacingMultiplier,
                    textView.lineSpacingExtra,
                    textView.includeFontPadding
                ).lineCount
            }

            private fun ratingText(rating: Double): String {
                return MapRating.levelText(rating)
            }

            private fun dp(value: Int): Int {
                return (value * itemView.resources.displayMetrics.density).toInt()
            }

            /**
             * Every item is a 96 dp square with a 10 dp end margin. clipToOutline clips the image
             * to the outline of the background drawable.
             */
            private class ReviewPhotoAdapter(
                private val onPhotoClick: (ImageView, List<String>, Int) -> Unit
            ) : RecyclerView.Adapter<ReviewPhotoAdapter.PhotoViewHolder>() {
                private var urls: List<String> = emptyList()

                fun submitList(value: List<String>) {
                    urls = value
                    notifyDataSetChanged()
                }

                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoViewHolder {
                    val size = parent.dp(96)
                    val imageView = ImageView(parent.context).apply {
                        layoutParams = RecyclerView.LayoutParams(size, size).apply {
                            marginEnd = parent.dp(10)
                        }
                        contentDescription = null
                        scaleType = ImageView.ScaleType.CENTER_CROP
                        setBackgroundResource(R.drawable.bg_map_store_review_photo)
                        clipToOutline = true
                    }
                    return PhotoViewHolder(imageView)
                }

                /**
                 * The click handler captures the position at bind time; because the list is only
                 * ever fully replaced, each bind re-captures it.
                 */
                override fun onBindViewHolder(holder: PhotoViewHolder, position: Int) {
                    Glide.with(holder.imageView)
                        .load(urls[position])
                        .centerCrop()
                        .into(holder.imageView)
                    holder.imageView.setOnClickListener {
                        onPhotoClick(holder.imageView, urls, position)
                    }
                }

                override fun getItemCount(): Int = urls.size

                private fun ViewGroup.dp(value: Int): Int {
                    return (value * resources.displayMetrics.density).toInt()
                }

                private class PhotoViewHolder(
                    val imageView: ImageView
                ) : RecyclerView.ViewHolder(imageView)
            }

            private companion object {
                const val REVIEW_CONTENT_MAX_LINES = 3
                const val REVIEW_MORE_SUFFIX = "… 全部"
                const val REVIEW_MORE_TEXT = "全部"

                /**
                 * Expands in place. It lifts the line cap and shows the full text, then relayouts
                 * the parent so the row can grow. The span is bound to the full content of the
                 * review it was created for.
                 */
                class CollapsedReviewClickSpan(
                    private val fullContent: CharSequence
                ) : ClickableSpan() {
                    override fun onClick(widget: View) {
                        val textView = widget as TextView
                        textView.maxLines = Int.MAX_VALUE
                        textView.text = fullContent
                        textView.movementMethod = LinkMovementMethod.getInstance()
                        textView.parent?.requestLayout()
                    }

                    /**
                     * Draws the label in REVIEW_MORE_COLOR with no underline, instead of the
                     * default link style.
                     */
                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = REVIEW_MORE_COLOR
                        ds.isUnderlineText = false
                    }
                }

                /**
                 * Runs at most once: it detaches itself first, and then does nothing if the view
                 * has since been bound to other content. Otherwise it makes the same
                 * collapse-or-expand decision as the immediate branch of bindReviewContent.
                 */
                class ContentLayoutChangeListener(
                    private val contentKey: String,
                    private val viewHolder: StoreReviewViewHolder,
                    private val content: String
                ) : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        view: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        val textView = view as TextView
                        view.removeOnLayoutChangeListener(this)
                        if (textView.tag != contentKey) return
                        val availableWidth = textView.width - textView.paddingStart - textView.paddingEnd
                        if (availableWidth > 0 &&
                            viewHolder.lineCount(content, textView, availableWidth) > REVIEW_CONTENT_MAX_LINES
                        ) {
                            textView.maxLines = REVIEW_CONTENT_MAX_LINES
                            textView.text = viewHolder.collapsedReviewText(content, textView, availableWidth)
                            textView.movementMethod = LinkMovementMethod.getInstance()
                            viewHolder.binding.root.requestLayout()
                        } else {
                            textView.maxLines = Int.MAX_VALUE
                            textView.ellipsize = null
                        }
                    }
                }
                private const val REVIEW_MORE_COLOR = 0xFF1684E8.toInt()
            }
        }
    }

    /**
     * A label and its intent; the picker keeps only options whose intent resolves.
     */
    private data class NavigationOption(
        val name: String,
        val intent: Intent
    )

    /**
     * Package names pin each navigation intent to one app. The dismiss distance is in dp and is
     * converted through dp() at use. The timeout is passed to setHttpTimeOut for the clock-in fix.
     */
    private companion object {
        const val AMAP_PACKAGE = "com.autonavi.minimap"
        const val BAIDU_MAP_PACKAGE = "com.baidu.BaiduMap"
        const val TENCENT_MAP_PACKAGE = "com.tencent.map"
        const val NAVIGATION_PICKER_DISMISS_DISTANCE = 72
        const val NAVIGATION_PICKER_ANIMATION_DURATION = 220L
        const val CLOCK_IN_LOCATION_TIMEOUT_MS = 5_000L
        const val CLOCK_IN_CHECKING_ALPHA = 0.6f
    }
}
