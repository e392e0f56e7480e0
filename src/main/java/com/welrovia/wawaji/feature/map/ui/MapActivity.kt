/*
 * Drives a store map screen on an AMap MapView, with a bottom-sheet panel host, store-type filter
 * chips and location controls. Store data arrives through MapViewModel flows. renderMapStores
 * redraws the markers whenever store data arrives or the camera stops; depending on zoom it groups
 * stores into province, city or district clusters or into a screen grid. It reuses markers keyed
 * by their set of store ids and animates only the groups that newly appear. Location comes either
 * from a one-shot location-client request or from a fix cached by CacheManager. After a fix,
 * pendingNearestStoreLocation lets the next store load frame the user together with the nearest
 * store. Panel fragments switch the sheet through the public showPanel, open and close methods,
 * and the activity forwards its own lifecycle callbacks to the MapView.
 */
package com.welrovia.wawaji.feature.map.ui

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.view.OneShotPreDrawListener
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.animation.AnimationSet
import com.amap.api.maps.model.animation.ScaleAnimation
import com.garlator.lib_base.base.BaseVMBActivity
import com.garlator.lib_base.data.bean.UiState
import com.garlator.lib_base.data.local.CacheManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.gyf.immersionbar.ImmersionBar
import com.welrovia.wawaji.R
import com.welrovia.wawaji.databinding.ActivityMapBinding
import com.welrovia.wawaji.feature.map.data.MapStore
import com.welrovia.wawaji.feature.map.data.MapStoreType
import com.welrovia.wawaji.feature.map.ui.panel.MapCheckInPanelFragment
import com.welrovia.wawaji.feature.map.ui.panel.MapStoreDetailPanelFragment
import com.welrovia.wawaji.feature.map.ui.panel.MapStoreListPanelFragment
import com.welrovia.wawaji.feature.map.vm.MapViewModel
import com.welrovia.wawaji.shared.data.bean.StoreMapResponse
import com.welrovia.wawaji.shared.data.bean.StoreMapTipResponse
import com.welrovia.wawaji.shared.utils.PermissionUtil
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.log10
import kotlin.math.pow
import kotlin.math.roundToInt

/**
 * 地图页：负责高德地图生命周期和页面状态，门店数据由 MapViewModel 提供
 */
class MapActivity : BaseVMBActivity<MapViewModel, ActivityMapBinding>(R.layout.activity_map) {

    /**
     * Assigned from the binding in initView and given onCreate before its map is read; every later
     * lifecycle callback is forwarded to it.
     */
    private lateinit var mapView: MapView
    /**
     * Assigned only after initMapFilters has run, which is why selectMapFilter guards its
     * camera-related work with ::aMap.isInitialized.
     */
    private lateinit var aMap: AMap
    /**
     * Created in initBottomSheet. showPanel changes its peekHeight, the open and close methods set
     * its state, and the map-framing math reads peekHeight to find the visible map area.
     */
    internal lateinit var bottomSheetBehavior: BottomSheetBehavior<View>
    /**
     * Holds the fix obtained in this activity's lifetime, or the cached fix adopted at start.
     * locateCurrentPositionAfterPermission reuses it instead of asking again, and
     * currentUserLocation prefers it over the cache. onDestroy clears it.
     */
    private var sessionLocation: LatLng? = null
    /**
     * The single blue-dot marker; showCurrentUserLocation removes the old one before adding a new
     * one.
     */
    private var currentLocationMarker: Marker? = null
    /**
     * Created lazily on the first request and reused for later requests; onDestroy releases it.
     */
    private var locationClient: AMapLocationClient? = null
    /**
     * A location that is waiting to be framed together with its nearest store. It stays set while
     * no stores are loaded, so the next successful load consumes it. Overview mode, a cached-zoom
     * jump and a successful focus all clear it.
     */
    private var pendingNearestStoreLocation: LatLng? = null
    /**
     * Camera target at the start of a single-finger touch, compared at ACTION_UP to detect a drag.
     */
    private var mapDragStartTarget: LatLng? = null
    private var isSingleFingerMapDrag = false
    /**
     * Set once the user drags the map away after a location exists. A filter switch then neither
     * re-frames the nearest store nor saves a zoom. moveCameraToLocation resets it.
     */
    private var hasUserMovedMapAfterLocation = false
    /**
     * Prevents concurrent location requests; reset by the result callback, by the catch block and
     * by onDestroy.
     */
    private var isLocationRequestInFlight = false
    /**
     * True while the whole-country view is shown. In this mode focusPendingNearestStore discards
     * pending framing, and leaving it lets moveCameraToLocation jump straight to a cached zoom.
     */
    private var isChinaOverviewMode = false
    /**
     * Decides whether a location result also moves the camera. When requests are merged, a true
     * value from any caller wins.
     */
    private var moveCameraOnLocationResult = true
    /**
     * Store id whose marker should be highlighted once a render produces it. It survives renders
     * in which that store is clustered and is cleared when found or when the detail panel closes.
     */
    private var pendingSelectedStoreId: Int? = null
    /**
     * Store id for a detail request that the loaded list could not satisfy. Each successful store
     * load retries it through openStoreDetailPanelById, and onDestroy drops it.
     */
    internal var pendingStoreDetailLookupId: Int? = null
    /**
     * Set when the detail panel was opened from the store list, so closing the detail returns to
     * the list and restores storeListCameraPosition.
     */
    private var returnToStoreListOnDetailClose = false
    private var storeMapErrorDialog: AlertDialog? = null
    private var ratingDisclosureDialog: Dialog? = null
    /**
     * Camera saved when a detail panel opens from the list; restoreStoreListCamera consumes it
     * once.
     */
    private var storeListCameraPosition: CameraPosition? = null
    /**
     * Zoom of the previous camera callback, used to tell a zoom from a pure pan; null until the
     * first callback.
     */
    private var lastCameraZoom: Float? = null
    /**
     * At most one of this and selectedRegionClusterMarker is set at a time, because each select
     * method first restores the other kind.
     */
    private var selectedStoreMarker: Marker? = null
    private var selectedRegionClusterMarker: Marker? = null
    /**
     * Fades the scale indicator out over 150 ms and then sets it to GONE.
     * hideMapScaleAfterCameraStops posts it, and showMapScale removes it, so a new zoom cancels a
     * pending hide.
     */
    private val hideMapScaleRunnable = Runnable {
        mBinding.mapScaleIndicator.animate()
            .alpha(0f)
            .setDuration(150L)
            .withEndAction {
                mBinding.mapScaleIndicator.visibility = View.GONE
            }
            .start()
    }
    /**
     * Markers kept by the current render, in creation order; the list index sets each marker's
     * appear-animation delay and the cap on animated markers.
     */
    private val mapMarkers = mutableListOf<Marker>()
    /**
     * Store-id groups that the last render showed; a group found here reappears without animation.
     * It is emptied on filter change and on clear, so all markers of a new filter animate in.
     */
    private var previousMarkerStoreGroups = emptySet<Set<Int>>()
    /**
     * Groups that the render in progress has placed; renderMapStores copies it into
     * previousMarkerStoreGroups when it finishes.
     */
    private val currentMarkerStoreGroups = mutableSetOf<Set<Int>>()
    /**
     * Pool of the last render's markers keyed by store-id set, filled by
     * prepareMapMarkersForRender. Entries are claimed by takeReusableMarker, and
     * finishMapMarkersRender removes whatever is left unclaimed.
     */
    private val reusableMarkersByStoreGroup = mutableMapOf<Set<Int>, Marker>()
    /**
     * Incremented by each render and each clear. A delayed appear animation captures the value and
     * does nothing if it has changed.
     */
    private var markerRenderGeneration = 0L
    private var selectedMapFilter = MapFilter.ALL
    /**
     * One-shot flag: the next nearest-store framing saves its zoom under the selected filter's
     * store type, then clears the flag.
     */
    private var shouldSaveMapFilterZoom = false
    /**
     * Zoom cached for the filter restored at startup. focusPendingNearestStore uses it once in
     * place of a computed zoom.
     */
    private var restoredMapFilterZoom: Float? = null
    /**
     * Decoded logos by store id; icons read from here, and a store's logo is never requested again
     * once it is cached.
     */
    private val storeLogoBitmaps = mutableMapOf<Int, Bitmap>()
    /**
     * In-flight Glide targets by store id. An entry blocks duplicate requests and is removed when
     * the load finishes or is cleared; onDestroy clears the remaining ones.
     */
    private val storeLogoTargets = mutableMapOf<Int, CustomTarget<Bitmap>>()
    /**
     * Decoded only on first use, when an icon is drawn for a store without a cached logo.
     */
    private val defaultStoreAvatarBitmap by lazy {
        BitmapFactory.decodeResource(resources, R.mipmap.def_avatar)
    }
    /**
     * Logo request budget, reset to MAX_LOGO_REQUESTS_PER_RENDER (36) by every render. A store
     * skipped for lack of budget is tried again on a later render.
     */
    private var remainingLogoRequests = 0

    override fun createViewModel() = MapViewModel()

    /**
     * Order matters: mapView.onCreate precedes any map access, filters are restored before aMap
     * exists, and the bottom sheet is configured before its behavior is read. The first render
     * happens in showInitialLocation; the observers start before the single explicit load at the
     * end.
     */
    override fun initView(savedInstanceState: Bundle?) {
        ImmersionBar.with(this)
            .fitsSystemWindows(false)
            .transparentStatusBar()
            .statusBarDarkFont(true)
            .transparentNavigationBar()
            .init()

        mapView = mBinding.mapView
        mapView.onCreate(savedInstanceState)
        mBinding.ivBack.setOnClickListener { finish() }
        mBinding.ivMapRatingDisclosure.setOnClickListener { showRatingDisclosureDialog() }
        // Because aMap is still uninitialized here, restoring the saved filter neither loads data
        // nor arms a zoom save; the load happens once at the end of initView.
        initMapFilters()

        aMap = mapView.map
        // Both built-in map controls are turned off.
        aMap.uiSettings.isZoomControlsEnabled = false
        aMap.uiSettings.isCompassEnabled = false
        initMapStoreLayer()
        initMapActionButtons()

        initBottomSheet(savedInstanceState)
        showInitialLocation()
        observeStoreMap()
        observeStoreMapTips()

        // The only initial load, using the filter that initMapFilters restored.
        mViewModel.loadStoreMap(selectedMapFilter.storeType)
    }

    /**
     * Two collectors run in lifecycleScope: one for the store list state and one that hands
     * detail-lookup results to StoreDetailLookupCollector with this activity.
     */
    private fun observeStoreMap() {
        lifecycleScope.launch {
            mViewModel.storeMapState.collect { state ->
                when (state) {
                    is UiState.Loading -> Unit
                    is UiState.Success -> {
                        // A success closes any retry dialog left from an earlier failure.
                        storeMapErrorDialog?.dismiss()
                        storeMapErrorDialog = null
                        renderMapStores()
                        // Runs after the store list is available, because nearest-store framing
                        // searches filteredMapStores; the camera animation it starts leads to
                        // another render when it stops.
                        focusPendingNearestStore()
                        // Retries a detail request that arrived before its store was loaded; if
                        // the store is still missing, openStoreDetailPanelById records the id and
                        // asks the ViewModel again.
                        pendingStoreDetailLookupId?.let(::openStoreDetailPanelById)
                        refreshStoreListDistance()
                    }
                    is UiState.Error -> showStoreMapLoadError(state.message)
                    is UiState.Empty -> {
                        // An empty result removes every marker and resets the reuse and selection
                        // state.
                        clearMapMarkers()
                        refreshStoreListDistance()
                    }
                }
            }
        }
        lifecycleScope.launch {
            mViewModel.storeDetailLookup.collect(StoreDetailLookupCollector(this@MapActivity))
        }
    }

    /**
     * Skipped while finishing, or while a previous error dialog is still showing, so repeated
     * error emissions do not stack dialogs. Retry calls loadStoreMap with its default argument.
     */
    private fun showStoreMapLoadError(message: String?) {
        if (isFinishing) return
        if (storeMapErrorDialog?.isShowing == true) return
        storeMapErrorDialog = AlertDialog.Builder(this)
            .setMessage(message ?: "门店地图加载失败，请稍后重试")
            .setNegativeButton("取消", null)
            .setPositiveButton("重试") { _, _ -> mViewModel.loadStoreMap() }
            .show()
    }

    /**
     * Shows whatever tip text is cached in storeMapTipsState (empty unless it is a Success), then
     * asks for a reload. observeStoreMapTips writes the fresh text into the dialog while it is
     * showing.
     */
    private fun showRatingDisclosureDialog() {
        if (ratingDisclosureDialog?.isShowing == true) return
        val dialog = Dialog(this, R.style.CustomDialogTheme).apply {
            setContentView(R.layout.dialog_map_rating_disclosure)
            setCanceledOnTouchOutside(true)
            findViewById<TextView>(R.id.tvMapRatingDisclosureContent).text =
                (mViewModel.storeMapTipsState.value as? UiState.Success<StoreMapTipResponse>)
                    ?.data?.clockInTip.orEmpty()
            findViewById<View>(R.id.tvMapRatingDisclosureClose).setOnClickListener {
                dismiss()
            }
            // The identity check keeps a dismissed older dialog from clearing the field after a
            // newer dialog has replaced it.
            setOnDismissListener {
                if (ratingDisclosureDialog === this) ratingDisclosureDialog = null
            }
        }
        dialog.show()
        // Size and dim amount are set on the window after show(), with the dim amount at 0.58.
        dialog.window?.apply {
            setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            attributes = attributes.apply {
                dimAmount = 0.58f
            }
        }
        ratingDisclosureDialog = dialog
        // The reload is requested after the field is set, so the tips collector finds this dialog
        // showing when the new state arrives.
        mViewModel.loadStoreMapTips()
    }

    /**
     * Only updates a dialog that is showing; any non-Success state sets empty text.
     */
    private fun observeStoreMapTips() {
        lifecycleScope.launch {
            mViewModel.storeMapTipsState.collect { state ->
                if (ratingDisclosureDialog?.isShowing == true) {
                    ratingDisclosureDialog?.findViewById<TextView>(R.id.tvMapRatingDisclosureContent)?.text =
                        (state as? UiState.Success<StoreMapTipResponse>)?.data?.clockInTip.orEmpty()
                }
            }
        }
    }

    private fun initMapActionButtons() {
        // Entering the overview also drops pending nearest-store framing, so a later store load
        // does not pull the camera back to the user.
        mBinding.ivMapGlobe.setOnClickListener {
            isChinaOverviewMode = true
            pendingNearestStoreLocation = null
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(CHINA_CENTER_LATITUDE, CHINA_CENTER_LONGITUDE), CHINA_OVERVIEW_ZOOM))
        }
        mBinding.ivMapLocate.setOnClickListener {
            locateCurrentPosition()
        }
    }

    private fun locateCurrentPosition() {
        runAfterLocationPermission {
            locateCurrentPositionAfterPermission()
        }
    }

    /**
     * A known session location is reused with no new request. If a request is already running, the
     * tap is ignored because its result will move the camera by default.
     */
    private fun locateCurrentPositionAfterPermission() {
        sessionLocation?.let {
            moveCameraToLocation(it)
            return
        }
        if (isLocationRequestInFlight) return
        requestCurrentLocation()
    }

    private fun hasLocationPermission(): Boolean = PermissionUtil.hasLocationPermission(this)

    /**
     * If permission is denied, the action is dropped; LocationPermissionCallback shows a toast for
     * an ordinary denial and nothing for a permanent one.
     */
    private fun runAfterLocationPermission(onPermissionGranted: () -> Unit) {
        // When permission is already granted, the action runs immediately on this call; otherwise
        // it is wrapped in LocationPermissionCallback and handed to
        // PermissionUtil.requestLocationPermission.
        if (hasLocationPermission()) {
            onPermissionGranted()
            return
        }
        PermissionUtil.requestLocationPermission(this, LocationPermissionCallback(onPermissionGranted, this))
    }

    /**
     * Only one request runs at a time. A second call merges into the running one by OR-ing its
     * camera flag. For example, a startup refresh with move=false followed by a request with
     * move=true ends up moving the camera.
     */
    private fun requestCurrentLocation(
        moveCameraWhenFinished: Boolean = true,
        showLoadingIndicator: Boolean = true
    ) {
        if (isLocationRequestInFlight) {
            moveCameraOnLocationResult = moveCameraOnLocationResult || moveCameraWhenFinished
            return
        }

        isLocationRequestInFlight = true
        moveCameraOnLocationResult = moveCameraWhenFinished
        if (showLoadingIndicator) showLocationLoading(true)
        try {
            // The client is created once with the application context and kept for reuse.
            val client = locationClient ?: AMapLocationClient(applicationContext).also {
                locationClient = it
            }
            // Stopping first ends any earlier session of the reused client before the new listener
            // and options are applied.
            client.stopLocation()
            client.setLocationListener(::onCurrentLocationReceived)
            client.setLocationOption(
                AMapLocationClientOption().apply {
                    locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
                    // A single fix is requested, so onCurrentLocationReceived is called once per
                    // start and stops the client again itself.
                    isOnceLocation = true
                    isOnceLocationLatest = false
                    isGpsFirst = false
                    isLocationCacheEnable = true
                    isMockEnable = false
                    isNeedAddress = false
                    httpTimeOut = LOCATION_HTTP_TIMEOUT_MS
                }
            )
            client.startLocation()
        } catch (_: Exception) {
            isLocationRequestInFlight = false
            showLocationLoading(false)
            showLocationFailedMessage()
        }
    }

    /**
     * Always stops the client and clears the spinner first. Only errorCode 0 is treated as
     * success: the fix becomes sessionLocation, is saved through CacheManager for later launches,
     * updates list distances and redraws the blue dot. The camera moves only if the merged flag
     * asked for it.
     */
    private fun onCurrentLocationReceived(location: AMapLocation) {
        locationClient?.stopLocation()
        isLocationRequestInFlight = false
        showLocationLoading(false)

        if (location.errorCode == 0) {
            val target = LatLng(location.latitude, location.longitude)
            sessionLocation = target
            CacheManager.saveMapLocation(location.latitude, location.longitude)
            refreshStoreListDistance()
            showCurrentUserLocation(target)
            if (moveCameraOnLocationResult) {
                moveCameraToLocation(target)
            }
        } else {
            showLocationFailedMessage()
        }
    }

    /**
     * Leaving the overview with a zoom cached for the current filter jumps straight to the user at
     * that zoom, clamped to the map's range, and skips nearest-store framing. Otherwise the
     * location becomes pending and is framed now if stores exist. If none exist, it falls back to
     * DEFAULT_ZOOM and stays pending for the next store load.
     */
    private fun moveCameraToLocation(target: LatLng) {
        val shouldResumeFromChinaOverview = isChinaOverviewMode
        isChinaOverviewMode = false
        hasUserMovedMapAfterLocation = false
        if (shouldResumeFromChinaOverview) {
            CacheManager.getCachedMapFilterZoom(selectedMapFilter.storeType)?.let { zoom ->
                pendingNearestStoreLocation = null
                aMap.animateCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        target,
                        zoom.coerceIn(aMap.minZoomLevel, aMap.maxZoomLevel)
                    )
                )
                return
            }
        }
        pendingNearestStoreLocation = target
        if (!focusPendingNearestStore()) {
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(target, DEFAULT_ZOOM))
        }
    }

    /**
     * Returns true when it moved the camera. The nearest store is found by an equirectangular
     * approximation: longitude differences are scaled by cos(latitude) and squared distances
     * compared. For example, at 60° latitude a 1° longitude gap counts like 0.5° of latitude. The
     * !! reads rely on filteredMapStores keeping only stores with hasValidLocation.
     */
    private fun focusPendingNearestStore(): Boolean {
        if (isChinaOverviewMode) {
            pendingNearestStoreLocation = null
            return false
        }
        val location = pendingNearestStoreLocation ?: return false
        val nearestStore = filteredMapStores()
            .minByOrNull { store ->
                val latitudeDelta = store.latitude!! - location.latitude
                val longitudeDelta = (store.longitude!! - location.longitude) *
                    cos(Math.toRadians(location.latitude))
                latitudeDelta * latitudeDelta + longitudeDelta * longitudeDelta
            } ?: return false

        pendingNearestStoreLocation = null
        // A zoom restored for the startup filter takes precedence exactly once: the camera centres
        // on the user at that zoom and ignores the store.
        restoredMapFilterZoom?.let { zoom ->
            restoredMapFilterZoom = null
            aMap.animateCamera(
                CameraUpdateFactory.newLatLngZoom(
                    location,
                    zoom.coerceIn(aMap.minZoomLevel, aMap.maxZoomLevel)
                )
            )
            return true
        }
        focusMapOnLocationAndStore(location, nearestStore)
        return true
    }

    // 按定位点与最近门店的屏幕距离推算缩放级别，使两者都落在底部面板上方的可见区域内。
    private fun focusMapOnLocationAndStore(location: LatLng, store: MapStore) {
        // The camera centres on the user at the visual centre set by updateMapVisualCenter, so the
        // store must fit within the half-extents around that point. Example at density 3 with a
        // 2000×1080 px map and a 960 px peek: visualCenterY = (2000-960+60)/2 = 550. With the
        // sheet top at 1040, availableHalfHeight = min(550-216, 1040-144-550) = 334 and
        // availableHalfWidth = 540-144 = 396.
        val storeLatitude = store.latitude ?: return
        val storeLongitude = store.longitude ?: return

        val paddingPx = dp(LOCATION_NEAREST_STORE_PADDING_DP)
        val topPaddingPx = dp(LOCATION_NEAREST_STORE_TOP_PADDING_DP)
        // The sheet's real top is used only when it lies inside the map; before layout, or outside
        // that range, the top is derived from peekHeight.
        val sheetTop = mBinding.mapBottomSheet.top.takeIf { it in 1 until mapView.height }
        val visibleBottom = sheetTop ?: (mapView.height - bottomSheetBehavior.peekHeight)
        val visualCenterY = (mapView.height - bottomSheetBehavior.peekHeight + dp(MAP_VIEW_BOTTOM_OVERLAP_DP))
            .coerceIn(1, mapView.height) / 2f
        val availableHalfWidth = mapView.width / 2f - paddingPx
        val availableHalfHeight = minOf(visualCenterY - topPaddingPx, visibleBottom - paddingPx - visualCenterY)
        // If there is too little room (height under half of 160 dp, or no width), the camera
        // simply centres on the user at DEFAULT_ZOOM.
        if (availableHalfWidth <= 0f ||
            availableHalfHeight < dp(LOCATION_NEAREST_STORE_MIN_VISIBLE_HEIGHT_DP) / 2f
        ) {
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(location, DEFAULT_ZOOM))
            return
        }

        // Each zoom level doubles pixel distances, so the zoom that fits is the current zoom plus
        // log2(available / current distance). Example at zoom 12 with the store 100 px right and
        // 50 px below, using 396 and 334 px of room: x gives 12+log2(3.96)≈13.99 and y gives
        // 12+log2(6.68)≈14.74. The smaller value minus 1 is ≈12.99.
        val currentUserPoint = aMap.projection.toScreenLocation(location)
        val nearestStorePoint = aMap.projection.toScreenLocation(
            LatLng(storeLatitude, storeLongitude)
        )
        val currentDistanceX = abs(nearestStorePoint.x - currentUserPoint.x).toDouble()
        val currentDistanceY = abs(nearestStorePoint.y - currentUserPoint.y).toDouble()
        val zoomForX = zoomForPixelDistance(availableHalfWidth, currentDistanceX)
        val zoomForY = zoomForPixelDistance(availableHalfHeight, currentDistanceY)
        val targetZoom = (minOf(zoomForX, zoomForY) - LOCATION_NEAREST_STORE_ZOOM_SAFETY)
            .toFloat()
        // Capped at STORE_DETAIL_ZOOM (14) as well as the map maximum, so a very close store never
        // zooms in past the detail-panel level.
        val boundedZoom = targetZoom
            .coerceIn(aMap.minZoomLevel, minOf(aMap.maxZoomLevel, STORE_DETAIL_ZOOM))
        // Saves this zoom for the selected store type only on the framing that follows a user
        // filter switch, then disarms the flag.
        if (shouldSaveMapFilterZoom) {
            CacheManager.saveMapFilterZoom(selectedMapFilter.storeType, boundedZoom)
            shouldSaveMapFilterZoom = false
        }
        animateLocationCamera(location, boundedZoom)
    }

    /**
     * A zero distance (store at the user's position) returns the map's maximum zoom, which the
     * caller caps at 14; log10(a/d)/log10(2) is log2(a/d).
     */
    private fun zoomForPixelDistance(availablePixels: Float, distanceAtCurrentZoom: Double): Double {
        if (distanceAtCurrentZoom <= 0.0) return aMap.maxZoomLevel.toDouble()
        return aMap.cameraPosition.zoom + log10(availablePixels / distanceAtCurrentZoom) / log10(2.0)
    }

    private fun animateLocationCamera(target: LatLng, zoom: Float) {
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(target, zoom))
    }

    private fun showCurrentUserLocation(target: LatLng) {
        // Only one dot exists; the previous marker is removed before the new one is added on top.
        currentLocationMarker?.remove()
        currentLocationMarker = aMap.addMarker(
            MarkerOptions()
                .position(target)
                .icon(createCurrentUserAvatarIcon())
                .anchor(0.5f, 0.5f)
                .visible(true)
                .zIndex(100f)
        ).apply {
            setToTop()
        }
    }

    /**
     * Draws a white disc with a coloured dot inside; the ring is the padding on each side. At
     * density 3 the dot is 30 px and the ring 6 px, giving a 42 px bitmap.
     */
    private fun createCurrentUserAvatarIcon(): BitmapDescriptor {
        val ringPaddingPx = dp(PAN_DOT_RING_PADDING_DP)
        val dotSizePx = dp(PAN_DOT_SIZE_DP)
        val sizePx = dotSizePx + ringPaddingPx * 2
        val bitmap = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val center = sizePx / 2f

        canvas.drawCircle(
            center,
            center,
            sizePx / 2f,
            Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
        )

        canvas.drawCircle(
            center,
            center,
            dotSizePx / 2f,
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = Color.parseColor(PAN_DOT_COLOR)
            }
        )

        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }

    private fun showLocationLoading(isLoading: Boolean) {
        // The button becomes INVISIBLE rather than GONE, keeping its space while the progress bar
        // shows.
        mBinding.ivMapLocate.isEnabled = !isLoading
        mBinding.ivMapLocate.visibility = if (isLoading) View.INVISIBLE else View.VISIBLE
        mBinding.pbMapLocate.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    private fun showLocationFailedMessage() {
        Toast.makeText(this, R.string.map_location_failed, Toast.LENGTH_SHORT).show()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The result is passed to PermissionUtil after the framework handling, with this activity
        // as context.
        PermissionUtil.handlePermissionResult(requestCode, permissions, grantResults, this)
    }

    /**
     * Restores the last selected store type from CacheManager; a missing or unknown value falls
     * back to ALL. The restore asks selectMapFilter to reuse that filter's saved zoom.
     */
    private fun initMapFilters() {
        mBinding.tvFilterAll.setOnClickListener { selectMapFilter(MapFilter.ALL) }
        mBinding.tvFilterProfessional.setOnClickListener { selectMapFilter(MapFilter.PROFESSIONAL) }
        mBinding.tvFilterEntertainment.setOnClickListener { selectMapFilter(MapFilter.ENTERTAINMENT) }
        mBinding.tvFilterExchange.setOnClickListener { selectMapFilter(MapFilter.EXCHANGE) }
        selectMapFilter(
            CacheManager.getMapSelectedStoreType()
                ?.let { storeType -> MapFilter.values().find { it.storeType == storeType } }
                ?: MapFilter.ALL,
            restoreSavedZoom = true
        )
    }

    /**
     * A zoom save is armed only for a user switch to a different filter once the map exists, while
     * following the user (not in overview and not dragged away). A real change resets the previous
     * groups so every marker animates in, and re-arms nearest-store framing from
     * currentUserLocation. Reselecting the same filter still reloads the data.
     */
    private fun selectMapFilter(selected: MapFilter, restoreSavedZoom: Boolean = false) {
        restoredMapFilterZoom = if (restoreSavedZoom) {
            CacheManager.getCachedMapFilterZoom(selected.storeType)
        } else {
            null
        }
        shouldSaveMapFilterZoom = !restoreSavedZoom && ::aMap.isInitialized &&
            selectedMapFilter != selected && !isChinaOverviewMode &&
            !hasUserMovedMapAfterLocation
        if (selectedMapFilter != selected) {
            previousMarkerStoreGroups = emptySet()
            pendingNearestStoreLocation = if (!isChinaOverviewMode && !hasUserMovedMapAfterLocation) {
                currentUserLocation()
            } else {
                null
            }
        }
        selectedMapFilter = selected
        CacheManager.saveMapSelectedStoreType(selected.storeType)
        updateMapFilterItem(
            mBinding.tvFilterAll,
            mBinding.tvFilterAllLabel,
            mBinding.ivFilterAllSelected,
            selected == MapFilter.ALL,
            R.drawable.bg_map_filter_selected_all,
            showSelectedIcon = true
        )
        updateMapFilterItem(
            mBinding.tvFilterProfessional,
            mBinding.tvFilterProfessionalLabel,
            mBinding.ivFilterProfessionalSelected,
            selected == MapFilter.PROFESSIONAL,
            R.drawable.bg_map_filter_selected_professional,
            showSelectedIcon = true
        )
        updateMapFilterItem(
            mBinding.tvFilterEntertainment,
            mBinding.tvFilterEntertainmentLabel,
            mBinding.ivFilterEntertainmentSelected,
            selected == MapFilter.ENTERTAINMENT,
            R.drawable.bg_map_filter_selected_entertainment,
            showSelectedIcon = true
        )
        updateMapFilterItem(
            mBinding.tvFilterExchange,
            mBinding.tvFilterExchangeLabel,
            mBinding.ivFilterExchangeSelected,
            selected == MapFilter.EXCHANGE,
            R.drawable.bg_map_filter_selected_exchange,
            showSelectedIcon = true
        )
        if (::aMap.isInitialized) {
            mViewModel.loadStoreMap(selected.storeType)
        }
    }

    /**
     * Toggles the chip background, the check icon and a fake-bold label; changing the paint does
     * not notify the TextView, hence the explicit requestLayout and invalidate.
     */
    private fun updateMapFilterItem(
        root: View,
        label: TextView,
        icon: ImageView,
        isSelected: Boolean,
        selectedBackgroundRes: Int,
        showSelectedIcon: Boolean = false
    ) {
        root.setBackgroundResource(
            if (isSelected) selectedBackgroundRes else R.drawable.bg_map_filter
        )
        icon.visibility = if (isSelected && showSelectedIcon) View.VISIBLE else View.GONE
        label.paint.isFakeBoldText = isSelected
        label.requestLayout()
        label.invalidate()
    }

    private fun initMapStoreLayer() {
        // A drag counts only when one finger touched down and no second finger joined, and only
        // once a user location exists. The camera comparison is posted so it runs after this touch
        // callback returns.
        aMap.setOnMapTouchListener { event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    isSingleFingerMapDrag = event.pointerCount == 1
                    mapDragStartTarget = if (isSingleFingerMapDrag) aMap.cameraPosition.target else null
                }
                // A second finger turns the gesture into a pinch, which is not treated as moving
                // away from the user.
                MotionEvent.ACTION_POINTER_DOWN -> isSingleFingerMapDrag = false
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    val startTarget = mapDragStartTarget
                    val wasSingleFingerMapDrag = isSingleFingerMapDrag
                    mapDragStartTarget = null
                    isSingleFingerMapDrag = false
                    if (wasSingleFingerMapDrag && startTarget != null && currentUserLocation() != null) {
                        mapView.post {
                            val currentTarget = aMap.cameraPosition.target
                            if (hasMapTargetMoved(startTarget, currentTarget)) {
                                hasUserMovedMapAfterLocation = true
                            }
                        }
                    }
                }
            }
        }
        aMap.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            // The first callback only records the zoom. After that, the scale appears only when
            // the zoom changes by at least ZOOM_CHANGE_EPSILON, so pure pans never show it.
            override fun onCameraChange(cameraPosition: CameraPosition) {
                val previousZoom = lastCameraZoom
                lastCameraZoom = cameraPosition.zoom
                if (previousZoom == null || abs(cameraPosition.zoom - previousZoom) < ZOOM_CHANGE_EPSILON) return
                showMapScale(cameraPosition)
            }

            // Each time the camera settles, markers are rebuilt for the new zoom and bounds and
            // the scale indicator is scheduled to hide.
            override fun onCameraChangeFinish(cameraPosition: CameraPosition) {
                renderMapStores()
                hideMapScaleAfterCameraStops()
            }
        })
        // Clicks on cluster and store markers are gated behind location permission and return true
        // to mark the click handled; markers carrying other objects, such as the blue dot, return
        // false and get the map's default handling.
        aMap.setOnMarkerClickListener { marker ->
            when (val markerData = marker.`object`) {
                is RegionCluster -> {
                    runAfterLocationPermission(ClusterMarkerClickAction(this, marker, markerData))
                    true
                }
                is MapStore -> {
                    runAfterLocationPermission {
                        selectStoreMarker(marker)
                        openStoreDetailPanel(markerData)
                    }
                    true
                }
                else -> false
            }
        }
        // Info windows are built only for single-store markers; cluster markers get null.
        aMap.setInfoWindowAdapter(object : AMap.InfoWindowAdapter {
            override fun getInfoWindow(marker: Marker): View? =
                (marker.`object` as? MapStore)?.let(::createStoreInfoWindow)

            override fun getInfoContents(marker: Marker): View? = null
        })
    }

    /**
     * The target counts as moved when either coordinate changed by more than 0.00001 degrees.
     */
    private fun hasMapTargetMoved(start: LatLng, end: LatLng): Boolean {
        return abs(start.latitude - end.latitude) > LOCATION_MATCH_DEGREES ||
            abs(start.longitude - end.longitude) > LOCATION_MATCH_DEGREES
    }

    /**
     * Uses the ground resolution formula circumference × cos(latitude) / (256 × 2^zoom). At zoom
     * 12 on the equator that is about 38.2 m/px; a 300 px bar (100 dp at density 3) spans about
     * 11,466 m, which rounds down to 10,000 m, shown as "10km" on a bar 262 px wide.
     */
    private fun showMapScale(cameraPosition: CameraPosition) {
        mapView.removeCallbacks(hideMapScaleRunnable)
        val metersPerPixel = EARTH_CIRCUMFERENCE_METERS *
            cos(Math.toRadians(cameraPosition.target.latitude)) /
            (MAP_TILE_SIZE_PX * 2.0.pow(cameraPosition.zoom.toDouble()))
        val rawDistance = metersPerPixel * dpToPx(MAP_SCALE_BAR_WIDTH_DP)
        val niceDistance = niceScaleDistance(rawDistance)
        mBinding.tvMapScaleDistance.text = formatMapScaleDistance(niceDistance)

        // Because the nice distance never exceeds the raw one, the bar is at most the full 100 dp;
        // the clamp also keeps it at least 1 px.
        val scaleWidthPx = (niceDistance / metersPerPixel)
            .roundToInt()
            .coerceIn(1, dp(MAP_SCALE_BAR_WIDTH_DP))
        mBinding.mapScaleBar.updateLayoutParams<ViewGroup.LayoutParams> {
            width = scaleWidthPx
        }
        mBinding.tvMapScaleDistance.updateLayoutParams<ViewGroup.LayoutParams> {
            width = scaleWidthPx
        }
        mBinding.mapScaleIndicator.animate().cancel()
        mBinding.mapScaleIndicator.alpha = 1f
        mBinding.mapScaleIndicator.visibility = View.VISIBLE
    }

    /**
     * Any pending hide is cancelled first; a new one is scheduled only if the indicator is
     * visible.
     */
    private fun hideMapScaleAfterCameraStops() {
        mapView.removeCallbacks(hideMapScaleRunnable)
        if (mBinding.mapScaleIndicator.visibility == View.VISIBLE) {
            mapView.postDelayed(hideMapScaleRunnable, MAP_SCALE_HIDE_DELAY_MS)
        }
    }

    /**
     * Returns the largest of 5, 2 or 1 times the power of ten that does not exceed the input. For
     * example, 11,466 gives 10,000 and 3,700 gives 2,000; a non-positive input gives 1 m.
     */
    private fun niceScaleDistance(maxDistanceMeters: Double): Double {
        if (maxDistanceMeters <= 0.0) return 1.0
        val magnitude = 10.0.pow(floor(log10(maxDistanceMeters)))
        val multiplier = listOf(5.0, 2.0, 1.0).firstOrNull { value ->
            value * magnitude <= maxDistanceMeters
        }
        return multiplier?.let { it * magnitude } ?: (magnitude / 10.0)
    }

    /**
     * Distances of 1000 m or more are shown in whole kilometres, e.g. 2000 → "2km"; smaller ones
     * in metres, e.g. 500 → "500m".
     */
    private fun formatMapScaleDistance(distanceMeters: Double): String {
        return if (distanceMeters >= 1000.0) {
            "${(distanceMeters / 1000.0).roundToInt()}km"
        } else {
            "${distanceMeters.roundToInt()}m"
        }
    }

    /**
     * Each render bumps the generation, pools the old markers for reuse and resets the logo
     * budget. At STORE zoom, visible stores are grouped on a screen grid. Otherwise stores are
     * grouped by region name; a region alone in its group gets a store marker, otherwise a
     * cluster. Example at zoom 8 (CITY): a city with 5 stores, 2 on screen, shows "…共5家店" at the
     * average of those 2.
     */
    private fun renderMapStores() {
        val zoom = aMap.cameraPosition.zoom
        val markerLevel = markerLevelForZoom(zoom)
        markerRenderGeneration += 1
        prepareMapMarkersForRender()
        currentMarkerStoreGroups.clear()
        remainingLogoRequests = MAX_LOGO_REQUESTS_PER_RENDER
        // 区域聚类按完整门店数据统计数量；地图标记只绘制当前视野内的门店。
        val stores = filteredMapStores()
        val visibleStores = visibleMapStores(stores)
        // STORE-level renders always use the screen grid, so nearby stores still merge when they
        // share a cell.
        if (markerLevel == MapMarkerLevel.STORE) {
            renderScreenGridMarkers(visibleStores)
            finishMapMarkersRender()
            previousMarkerStoreGroups = currentMarkerStoreGroups.toSet()
            selectPendingStoreMarker()
            return
        }
        // Region counts come from all filtered stores, keyed by the name from regionName; the
        // visible grouping only decides which regions get a marker.
        val allRegionalGroups = stores.groupBy { store -> regionName(store, markerLevel) }
        val visibleRegionalGroups = visibleStores.groupBy { store -> regionName(store, markerLevel) }

        // 视野内区域过多时改用屏幕网格聚合。
        if (visibleRegionalGroups.size > MAX_VISIBLE_MAP_MARKERS) {
            renderScreenGridMarkers(visibleStores)
            finishMapMarkersRender()
            previousMarkerStoreGroups = currentMarkerStoreGroups.toSet()
            selectPendingStoreMarker()
            return
        }

        visibleRegionalGroups.forEach { (region, visibleRegionStores) ->
            val regionStores = allRegionalGroups.getValue(region)
            if (regionStores.size == 1) {
                addStoreMarker(regionStores.single())
            } else {
                addRegionClusterMarker(
                    regionStores,
                    "${region}共${regionStores.size}家店",
                    visibleRegionStores
                )
            }
        }
        // The same three closing steps end every branch: unclaimed pool markers are removed, the
        // placed groups become the previous set, and any pending selection is applied.
        finishMapMarkersRender()
        previousMarkerStoreGroups = currentMarkerStoreGroups.toSet()
        selectPendingStoreMarker()
    }

    /**
     * Keeps stores inside the projection's current visible bounds; the !! reads rely on
     * filteredMapStores keeping only stores with hasValidLocation.
     */
    private fun visibleMapStores(stores: List<MapStore>): List<MapStore> {
        val bounds = aMap.projection.visibleRegion.latLngBounds
        return stores.filter { store ->
            bounds.contains(LatLng(store.latitude!!, store.longitude!!))
        }
    }

    // 按屏幕网格聚合门店，网格数不超过 MAX_VISIBLE_MAP_MARKERS。
    private fun renderScreenGridMarkers(stores: List<MapStore>) {
        // Starts from cells of 112 dp. While the grid has more than 80 cells, it drops a column
        // when columns are denser relative to width than rows are to height, otherwise a row.
        // Example: 1080×2000 px at density 3 gives cells of 336 px, a 3×5 grid (15 cells) with no
        // reduction, and cells of 360×400 px after ceiling division.
        val cellSizePx = dp(MAP_MARKER_GRID_SIZE_DP).coerceAtLeast(1)
        var columns = (mapView.width / cellSizePx).coerceAtLeast(1)
        var rows = (mapView.height / cellSizePx).coerceAtLeast(1)
        while (columns * rows > MAX_VISIBLE_MAP_MARKERS) {
            if (mapView.height * columns >= mapView.width * rows && columns > 1) {
                columns--
                continue
            }
            if (rows <= 1) break
            rows--
        }
        val gridColumns = columns
        val gridRows = rows
        // Ceiling division makes the last column and row cover the remainder; the coerceIn below
        // puts points projected outside the view into the edge cells.
        val cellWidth = ((mapView.width + gridColumns - 1) / gridColumns).coerceAtLeast(1)
        val cellHeight = ((mapView.height + gridRows - 1) / gridRows).coerceAtLeast(1)
        val storesByCell = stores.groupBy { store ->
            val point = aMap.projection.toScreenLocation(LatLng(store.latitude!!, store.longitude!!))
            ScreenGridCell(
                (point.x / cellWidth).coerceIn(0, gridColumns - 1),
                (point.y / cellHeight).coerceIn(0, gridRows - 1)
            )
        }
        // A cell with one store gets a store marker; any other cell becomes a cluster of the
        // stores in it.
        storesByCell.values.forEach { cellStores ->
            if (cellStores.size == 1) {
                addStoreMarker(cellStores.single())
                return@forEach
            }
            // The region prefix is used only if every store in the cell has the same region name
            // at the current level; at STORE level that is the store name. Otherwise the label
            // shows just the count.
            val region = cellStores
                .map { store -> regionName(store, markerLevelForZoom(aMap.cameraPosition.zoom)) }
                .distinct()
                .singleOrNull()
            val bubbleLabel = if (region != null) {
                "${region}共${cellStores.size}家店"
            } else {
                "共${cellStores.size}家店"
            }
            addRegionClusterMarker(cellStores, bubbleLabel)
        }
    }

    /**
     * bubbleLabel and the store-id key come from stores, while the position is the average
     * coordinate of positionStores. An unchanged cluster is reused untouched; a changed one is
     * updated in place and keeps its selected look. New markers start invisible until
     * startMarkerAppearAnimation shows them. Logos are requested for the first four stores, the
     * ones drawn as thumbnails.
     */
    private fun addRegionClusterMarker(
        stores: List<MapStore>,
        bubbleLabel: String,
        positionStores: List<MapStore> = stores
    ) {
        val storeIds = markerStoreIds(stores)
        val position = LatLng(
            positionStores.mapNotNull { it.latitude }.average(),
            positionStores.mapNotNull { it.longitude }.average()
        )
        val reusableMarker = takeReusableMarker(storeIds)
        if (reusableMarker != null) {
            val wasSelected = reusableMarker == selectedRegionClusterMarker
            val clusterData = RegionCluster(position, bubbleLabel, stores)
            // 相同门店组复用已有覆盖物，数据变化时才更新。
            if (reusableMarker.`object` != clusterData) {
                reusableMarker.position = position
                reusableMarker.zIndex = markerZIndex(position)
                reusableMarker.setAnchor(0.5f, MAP_CLUSTER_MARKER_ANCHOR_Y)
                reusableMarker.setIcon(createRegionClusterMarkerIcon(bubbleLabel, stores, wasSelected))
                reusableMarker.`object` = clusterData
            }
            reusableMarker.isVisible = true
            mapMarkers.add(reusableMarker)
            // Reused markers record their group here directly; new ones are recorded by
            // startMarkerAppearAnimation.
            currentMarkerStoreGroups.add(storeIds)
            if (wasSelected) reusableMarker.setToTop()
        } else {
            val marker = aMap.addMarker(
                MarkerOptions()
                    .position(position)
                    .icon(createRegionClusterMarkerIcon(bubbleLabel, stores))
                    .zIndex(markerZIndex(position))
                    .anchor(0.5f, MAP_CLUSTER_MARKER_ANCHOR_Y)
                    .visible(false)
            ).apply {
                `object` = RegionCluster(position, bubbleLabel, stores)
            }
            mapMarkers.add(marker)
            startMarkerAppearAnimation(marker, mapMarkers.lastIndex, storeIds)
        }
        stores.take(MAX_CLUSTER_AVATAR_COUNT).forEach(::requestStoreLogo)
    }

    /**
     * A single store is keyed by the one-element set of its id. The marker is reused or created
     * the same way as clusters; the icon uses the cached logo or the default avatar, and a logo
     * request follows.
     */
    private fun addStoreMarker(store: MapStore) {
        val storeIds = setOf(store.id)
        val position = LatLng(store.latitude!!, store.longitude!!)
        val reusableMarker = takeReusableMarker(storeIds)
        if (reusableMarker != null) {
            val wasSelected = reusableMarker == selectedStoreMarker
            // 保留未变化的单店 Marker；只在门店数据变化时更新图标和数据。
            if (reusableMarker.`object` != store) {
                reusableMarker.position = position
                reusableMarker.title = store.name
                reusableMarker.snippet =
                    "${store.type?.let(::getDisplayName).orEmpty()} · ${ratingText(store)}"
                reusableMarker.zIndex = markerZIndex(position)
                reusableMarker.setAnchor(0.5f, MAP_STORE_MARKER_ANCHOR_Y)
                reusableMarker.setIcon(
                    createStoreMarkerIcon(
                        store = store,
                        isSelected = wasSelected,
                        avatar = storeLogoBitmaps[store.id]
                    )
                )
                reusableMarker.`object` = store
            }
            reusableMarker.isVisible = true
            mapMarkers.add(reusableMarker)
            currentMarkerStoreGroups.add(storeIds)
            if (wasSelected) reusableMarker.setToTop()
        } else {
            val marker = aMap.addMarker(
                MarkerOptions()
                    .position(position)
                    .title(store.name)
                    .snippet("${store.type?.let(::getDisplayName).orEmpty()} · ${ratingText(store)}")
                    .icon(createStoreMarkerIcon(store, avatar = storeLogoBitmaps[store.id]))
                    .zIndex(markerZIndex(position))
                    .anchor(0.5f, MAP_STORE_MARKER_ANCHOR_Y)
                    .visible(false)
            ).apply {
                `object` = store
            }
            mapMarkers.add(marker)
            startMarkerAppearAnimation(marker, mapMarkers.lastIndex, storeIds)
        }
        requestStoreLogo(store)
    }

    /**
     * Set equality ignores order, so a group matches its pooled marker however its stores are
     * ordered.
     */
    private fun markerStoreIds(stores: List<MapStore>): Set<Int> {
        return stores.mapTo(linkedSetOf()) { store -> store.id }
    }

    /**
     * Markers carrying store data are pooled by their id set; any other marker in the list is
     * removed at once. The list is emptied so the render can refill it.
     */
    private fun prepareMapMarkersForRender() {
        reusableMarkersByStoreGroup.clear()
        mapMarkers.forEach { marker ->
            marker.markerStoreIds()?.let { reusableMarkersByStoreGroup[it] = marker }
                ?: marker.remove()
        }
        mapMarkers.clear()
    }

    /**
     * Pool markers that no group claimed are removed. A selection reference is dropped, without
     * restoring its icon, when its marker was not kept by this render.
     */
    private fun finishMapMarkersRender() {
        reusableMarkersByStoreGroup.values.forEach { it.remove() }
        reusableMarkersByStoreGroup.clear()
        if (mapMarkers.none { it == selectedStoreMarker }) {
            selectedStoreMarker = null
        }
        if (mapMarkers.none { it == selectedRegionClusterMarker }) {
            selectedRegionClusterMarker = null
        }
    }

    /**
     * Removing the entry means each pooled marker can be claimed only once; a marker already
     * removed from the map is ignored, and the caller creates a new one.
     */
    private fun takeReusableMarker(storeIds: Set<Int>): Marker? {
        val marker = reusableMarkersByStoreGroup.remove(storeIds) ?: return null
        return marker.takeUnless { it.isRemoved }
    }

    /**
     * Returns the group key that prepareMapMarkersForRender pools a marker under, or null for
     * markers without store data.
     */
    private fun Marker.markerStoreIds(): Set<Int>? {
        return when (val markerData = `object`) {
            is MapStore -> setOf(markerData.id)
            is RegionCluster -> markerStoreIds(markerData.stores)
            else -> null
        }
    }

    /**
     * Thresholds are inclusive upper bounds. For example, 3.5 gives PROVINCE, 8 gives CITY, 12
     * gives DISTRICT and 13 gives STORE.
     */
    private fun markerLevelForZoom(zoom: Float): MapMarkerLevel {
        return when {
            zoom <= PROVINCE_CLUSTER_MAX_ZOOM -> MapMarkerLevel.PROVINCE
            zoom <= CITY_CLUSTER_MAX_ZOOM -> MapMarkerLevel.CITY
            zoom <= DISTRICT_CLUSTER_MAX_ZOOM -> MapMarkerLevel.DISTRICT
            else -> MapMarkerLevel.STORE
        }
    }

    /**
     * The marker's screen y becomes its z-index, so markers lower on screen draw over those above
     * them.
     */
    private fun markerZIndex(position: LatLng): Float =
        aMap.projection.toScreenLocation(position).y.toFloat()

    private fun regionName(store: MapStore, markerLevel: MapMarkerLevel): String {
        return when (markerLevel) {
            MapMarkerLevel.PROVINCE -> store.province
            MapMarkerLevel.CITY -> store.city
            MapMarkerLevel.DISTRICT -> store.district
            MapMarkerLevel.STORE -> store.name
        }
    }

    /**
     * Stores from the ViewModel without a valid location are excluded from markers and from
     * nearest-store search.
     */
    private fun filteredMapStores(): List<MapStore> =
        mViewModel.stores.value.filter { it.hasValidLocation }

    /**
     * Bumping the generation stops pending appear animations. Both the live list and the pool are
     * removed from the map, and the group and selection state are reset.
     */
    private fun clearMapMarkers() {
        markerRenderGeneration += 1
        mapMarkers.forEach { it.remove() }
        mapMarkers.clear()
        reusableMarkersByStoreGroup.values.forEach { it.remove() }
        reusableMarkersByStoreGroup.clear()
        currentMarkerStoreGroups.clear()
        previousMarkerStoreGroups = emptySet()
        selectedStoreMarker = null
        selectedRegionClusterMarker = null
    }

    /**
     * Nothing is requested for a blank URL, a logo already cached or in flight, or an exhausted
     * budget. The target is sized to 20 dp; when it completes, the bitmap is cached and the icons
     * of the markers currently rendered are redrawn.
     */
    private fun requestStoreLogo(store: MapStore) {
        if (store.logoUrl.isBlank() ||
            storeLogoBitmaps.containsKey(store.id) ||
            storeLogoTargets.containsKey(store.id) ||
            remainingLogoRequests <= 0
        ) return
        remainingLogoRequests -= 1
        val avatarSizePx = dp(20)
        val target = object : CustomTarget<Bitmap>(avatarSizePx, avatarSizePx) {
            override fun onResourceReady(
                resource: Bitmap,
                transition: Transition<in Bitmap>?
            ) {
                storeLogoBitmaps[store.id] = resource
                storeLogoTargets.remove(store.id)
                updateMarkersForStoreLogo(store.id)
            }

            // A cleared load only drops the target, so a later render may request the logo again.
            override fun onLoadCleared(placeholder: Drawable?) {
                storeLogoTargets.remove(store.id)
            }
        }
        storeLogoTargets[store.id] = target
        Glide.with(this)
            .asBitmap()
            .load(store.logoUrl)
            .into(target)
    }

    /**
     * Store markers for this id are redrawn, as are clusters whose first four stores, the ones
     * shown as thumbnails, include it. In both cases the current selected state is kept.
     */
    private fun updateMarkersForStoreLogo(storeId: Int) {
        mapMarkers.forEach { marker ->
            when (val markerData = marker.`object`) {
                is MapStore -> if (markerData.id == storeId) {
                    marker.setIcon(
                        createStoreMarkerIcon(
                            markerData,
                            isSelected = marker == selectedStoreMarker,
                            avatar = storeLogoBitmaps[storeId]
                        )
                    )
                }
                is RegionCluster -> if (markerData.stores.take(MAX_CLUSTER_AVATAR_COUNT)
                        .any { it.id == storeId }
                ) {
                    marker.setIcon(
                        // 保持当前选中状态刷新聚类头像。
                        createRegionClusterMarkerIcon(
                            markerData.bubbleLabel,
                            markerData.stores,
                            isSelected = marker == selectedRegionClusterMarker
                        )
                    )
                }
                else -> Unit
            }
        }
    }

    /**
     * Reselecting the same marker does nothing. Both previous selections are restored before the
     * marker data is checked, so a marker without MapStore data still clears any selection.
     */
    private fun selectStoreMarker(marker: Marker) {
        if (selectedStoreMarker == marker) return
        restoreSelectedRegionClusterMarker()
        // 先恢复上一个选中的门店，再高亮当前门店。
        restoreSelectedStoreMarker()
        val store = marker.`object` as? MapStore ?: return
        marker.setIcon(
            createStoreMarkerIcon(
                store = store,
                isSelected = true,
                avatar = storeLogoBitmaps[store.id]
            )
        )
        marker.setToTop()
        selectedStoreMarker = marker
    }

    /**
     * The pending id is kept until a marker carrying exactly this store exists, so the selection
     * is applied by whichever render first draws the store alone.
     */
    private fun selectPendingStoreMarker() {
        val storeId = pendingSelectedStoreId ?: return
        val marker = mapMarkers.find { (it.`object` as? MapStore)?.id == storeId } ?: return
        selectStoreMarker(marker)
        pendingSelectedStoreId = null
    }

    private fun restoreSelectedStoreMarker() {
        // A marker already removed from the map is not redrawn, but the reference is still
        // cleared.
        val marker = selectedStoreMarker ?: return
        val store = marker.`object` as? MapStore
        if (!marker.isRemoved && store != null) {
            marker.setIcon(
                createStoreMarkerIcon(
                    store = store,
                    isSelected = false,
                    avatar = storeLogoBitmaps[store.id]
                )
            )
        }
        selectedStoreMarker = null
    }

    /**
     * internal so that code elsewhere in the module, such as a cluster click action, can highlight
     * a cluster; it mirrors selectStoreMarker.
     */
    internal fun selectRegionClusterMarker(marker: Marker) {
        if (selectedRegionClusterMarker == marker) return
        restoreSelectedRegionClusterMarker()
        restoreSelectedStoreMarker()
        val cluster = marker.`object` as? RegionCluster ?: return
        marker.setIcon(
            createRegionClusterMarkerIcon(cluster.bubbleLabel, cluster.stores, isSelected = true)
        )
        marker.setToTop()
        selectedRegionClusterMarker = marker
    }

    private fun restoreSelectedRegionClusterMarker() {
        val marker = selectedRegionClusterMarker ?: return
        val cluster = marker.`object` as? RegionCluster
        if (!marker.isRemoved && cluster != null) {
            marker.setIcon(
                createRegionClusterMarkerIcon(
                    cluster.bubbleLabel,
                    cluster.stores,
                    isSelected = false
                )
            )
        }
        selectedRegionClusterMarker = null
    }

    /**
     * The group is recorded first in every case. Groups shown last time, and markers at index 24
     * or later, appear at once. Others appear with a 0.1→1 overshoot scale after index × 16 ms,
     * capped at 160 ms; for example index 5 waits 80 ms. A stale generation, a removed marker or
     * one no longer listed skips the animation.
     */
    private fun startMarkerAppearAnimation(marker: Marker, index: Int, storeIds: Set<Int>) {
        currentMarkerStoreGroups.add(storeIds)
        // 只对本次新出现的前几个 Marker 做缩放出现动画。
        if (storeIds in previousMarkerStoreGroups || index >= MAX_ANIMATED_MARKERS) {
            marker.isVisible = true
            return
        }
        val generation = markerRenderGeneration
        mapView.postDelayed(
            {
                if (generation != markerRenderGeneration || marker.isRemoved || marker !in mapMarkers) {
                    return@postDelayed
                }
                val animation = AnimationSet(true).apply {
                    setDuration(MARKER_APPEAR_ANIMATION_MS)
                    setInterpolator(OvershootInterpolator(MARKER_APPEAR_ANIMATION_TENSION))
                    setFillMode(0)
                    addAnimation(ScaleAnimation(0.1f, 1f, 0.1f, 1f))
                }
                marker.setAnimation(animation)
                marker.isVisible = true
                marker.startAnimation()
            },
            (index * MARKER_APPEAR_ANIMATION_STEP_MS).coerceAtMost(MARKER_APPEAR_ANIMATION_MAX_DELAY_MS)
        )
    }

    /**
     * Layout: a 3 dp shadow margin on every side, a 32 dp pill holding the label with 12 dp
     * padding on each side, a 5 dp pointer, a 2 dp gap and a 20 dp thumbnail tile. At density 3
     * with a 150 px label, the bitmap is 240 px wide and 195 px tall.
     */
    private fun createRegionClusterMarkerIcon(
        bubbleLabel: String,
        stores: List<MapStore>,
        isSelected: Boolean = false
    ): BitmapDescriptor {
        val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            // 文字颜色随聚类状态匹配
            color = if (isSelected) Color.WHITE else Color.parseColor(MAP_MARKER_TEXT_COLOR)
            // Text size uses scaledDensity, so the label follows the system font scale while the
            // rest of the layout uses dp.
            textSize = 13f * resources.displayMetrics.scaledDensity
        }
        val horizontalPadding = dp(12)
        val bubbleHeight = dp(32)
        val labelWidth = textPaint.measureText(bubbleLabel).toInt()
        val bubbleWidth = labelWidth + horizontalPadding * 2
        val avatarSlotSize = dp(20)
        val pointerHeight = dp(5)
        val gap = dp(2)
        val avatarSize = dp(8)
        val avatarGap = dp(1)
        val visibleStores = stores.take(MAX_CLUSTER_AVATAR_COUNT)
        val contentWidthPx = maxOf(bubbleWidth, avatarSlotSize)
        val shadowMarginPx = dp(3)
        val bubbleBottom = shadowMarginPx + bubbleHeight.toFloat()
        val avatarTop = bubbleBottom + pointerHeight + gap
        val avatarBottom = avatarTop + avatarSlotSize
        val widthPx = contentWidthPx + shadowMarginPx * 2
        val heightPx = (avatarBottom + shadowMarginPx).toInt()
        val bitmap = Bitmap.createBitmap(widthPx, heightPx, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // A selected cluster gets a coloured pill with white text; an unselected one a white pill
        // with dark text.
        val bubbleColor = if (isSelected) Color.parseColor("#00D9C7") else Color.WHITE

        // The baseline sits at the pill's centre minus half of ascent+descent (ascent is
        // negative), which centres the glyphs vertically.
        val textBaseline = shadowMarginPx + bubbleHeight / 2f -
            (textPaint.ascent() + textPaint.descent()) / 2f
        // The pill is centred horizontally within the content width, which is never smaller than
        // the thumbnail tile.
        val bubbleLeft = shadowMarginPx + (contentWidthPx - bubbleWidth) / 2f
        val bubbleRight = bubbleLeft + bubbleWidth
        canvas.drawRoundRect(
            RectF(
                bubbleLeft,
                shadowMarginPx.toFloat(),
                bubbleRight,
                bubbleBottom
            ),
            dp(36).toFloat(),
            dp(36).toFloat(),
            createBubblePaint(bubbleColor)
        )

        canvas.drawText(
            bubbleLabel,
            bubbleLeft + horizontalPadding,
            textBaseline,
            textPaint
        )
        drawBubblePointer(
            canvas,
            widthPx / 2f,
            bubbleBottom,
            pointerHeight.toFloat(),
            bubbleColor
        )

        // The tile is filled first and then outlined with a 1 dp white stroke; the thumbnails are
        // drawn over it.
        val avatarLeft = shadowMarginPx + (contentWidthPx - avatarSlotSize) / 2f
        val avatarRight = avatarLeft + avatarSlotSize
        Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor(MAP_CLUSTER_PHOTO_BACKGROUND) }
            .let {
                canvas.drawRoundRect(
                    RectF(avatarLeft, avatarTop, avatarRight, avatarBottom),
                    dp(2).toFloat(),
                    dp(2).toFloat(),
                    it
                )
            }
        (Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            style = Paint.Style.STROKE
            strokeWidth = dp(1).toFloat()
        }).let {
            canvas.drawRoundRect(
                RectF(avatarLeft, avatarTop, avatarRight, avatarBottom),
                dp(2).toFloat(),
                dp(2).toFloat(),
                it
            )
        }

        // At density 3 the thumbnails are 24 px with a 3 px gap, so the 2×2 grid is 51 px and sits
        // 4.5 px inside the 60 px tile. Index 1 shifts right by 27 px, and index 2 moves down by
        // 27 px.
        val avatarGridSize = avatarSize * 2 + avatarGap
        val avatarContentOffsetX: (Int) -> Float = { index ->
            if (visibleStores.size == 1) {
                (avatarSlotSize - avatarSize) / 2f + avatarLeft
            } else {
                (avatarSlotSize - avatarGridSize) / 2f +
                    avatarLeft +
                    index % 2 * (avatarSize + avatarGap)
            }
        }
        val avatarContentOffsetY: (Int) -> Float = { index ->
            when (visibleStores.size) {
                1, 2 -> avatarTop + (avatarSlotSize - avatarSize) / 2f
                else -> (avatarSlotSize - avatarGridSize) / 2f +
                    avatarTop +
                    index / 2 * (avatarSize + avatarGap)
            }
        }

        visibleStores.forEachIndexed { index, store ->
            // 单张居中，两张并排，三张以上按 2x2 排列。
            val left = avatarContentOffsetX(index)
            val top = avatarContentOffsetY(index)

            drawStoreAvatarRoundedRect(
                canvas = canvas,
                bounds = RectF(left, top, left + avatarSize, top + avatarSize),
                avatar = storeLogoBitmaps[store.id]
            )
        }
        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }

    /**
     * Selected: bubble and pointer in the type colour, white name and white score badge.
     * Unselected: a white bubble, type-coloured name and a tinted badge. The score text always
     * uses the type colour. Names longer than 7 characters show the first 7 followed by "...".
     */
    private fun createStoreMarkerIcon(
        store: MapStore,
        isSelected: Boolean = false,
        avatar: Bitmap? = null
    ): BitmapDescriptor {
        val scoreText = ratingText(store)
        val markerStyle = markerStyle(store.type)
        // 选中时气泡按门店类型着色，未选中为白色
        val textColor = if (isSelected) markerStyle.textColor else Color.WHITE
        val scorePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = markerStyle.textColor
            textSize = 11f * resources.displayMetrics.scaledDensity
        }
        val labelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = if (isSelected) Color.WHITE else markerStyle.textColor
            textSize = 13f * resources.displayMetrics.scaledDensity
        }
        val displayStoreName = buildString {
            append(store.name.take(MAX_STORE_MARKER_NAME_LENGTH))
            if (store.name.length > MAX_STORE_MARKER_NAME_LENGTH) {
                append("...")
            }
        }

        val bubbleHeight = dp(32)
        val badgeStart = dp(4)
        val textEnd = dp(8)
        val badgeHorizontalPadding = dp(8)
        val badgeHeight = dp(26)
        val gap = dp(4)

        val scoreBadgeWidth = scorePaint.measureText(scoreText)
            .toInt() + badgeHorizontalPadding * 2

        val labelTextWidth = labelPaint.measureText(displayStoreName)
            .toInt()
        // The bubble width is 4 dp, the score badge, a 4 dp gap, the name and 8 dp of trailing
        // space; the 26 dp badge is centred vertically in the 32 dp bubble.
        val bubbleWidth = badgeStart + scoreBadgeWidth + gap +
            labelTextWidth + textEnd

        val pointerHeight = dp(5)
        val avatarGap = dp(3)
        val avatarSize = dp(20)
        val shadowMarginPx = dp(3)
        val bitmapWidth = bubbleWidth + shadowMarginPx * 2
        val bubbleTop = shadowMarginPx.toFloat()
        val bubbleBottom = bubbleTop + bubbleHeight
        val avatarTop = bubbleBottom + pointerHeight + avatarGap
        // Adding bubbleTop again gives a bottom margin equal to the 3 dp top margin.
        val bitmapHeight = (avatarTop + avatarSize + bubbleTop).toInt()
        val bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val bubbleLeft = shadowMarginPx.toFloat()
        val bubbleRight = bubbleLeft + bubbleWidth

        canvas.drawRoundRect(
            RectF(
                bubbleLeft,
                bubbleTop,
                bubbleRight,
                bubbleBottom
            ),
            dp(36).toFloat(),
            dp(36).toFloat(),
            createBubblePaint(textColor)
        )

        val scoreLeft = bubbleLeft + badgeStart
        val scoreRight = scoreLeft + scoreBadgeWidth
        val scoreTop = bubbleTop + (bubbleHeight - badgeHeight) / 2f
        val scoreBottom = scoreTop + badgeHeight

        canvas.drawRoundRect(
            RectF(scoreLeft, scoreTop, scoreRight, scoreBottom),
            dp(36).toFloat(),
            dp(36).toFloat(),
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = if (isSelected) Color.WHITE else markerStyle.scoreBackgroundColor
            }
        )

        val scoreBaseline = scoreTop + badgeHeight / 2f -
            (scorePaint.ascent() + scorePaint.descent()) / 2f
        canvas.drawText(
            scoreText,
            scoreLeft + badgeHorizontalPadding,
            scoreBaseline,
            scorePaint
        )

        val labelLeft = scoreRight + gap
        val labelBaseline = bubbleTop + bubbleHeight / 2f -
            (labelPaint.ascent() + labelPaint.descent()) / 2f
        canvas.drawText(displayStoreName, labelLeft, labelBaseline, labelPaint)
        // The pointer and the avatar share the bitmap's horizontal centre.
        val centerX = bitmapWidth / 2f
        drawBubblePointer(
            canvas = canvas,
            centerX = centerX,
            bubbleBottom = bubbleBottom,
            pointerHeight = pointerHeight.toFloat(),
            color = textColor
        )

        // A white disc of radius 10 dp is drawn first and the logo is clipped 1 dp smaller inside
        // it, leaving a 1 dp white ring.
        val avatarRadius = avatarSize / 2f
        val avatarCenterY = avatarTop + avatarRadius
        canvas.drawCircle(
            centerX,
            avatarCenterY,
            avatarRadius,
            Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
        )
        drawStoreAvatar(
            canvas = canvas,
            centerX = centerX,
            centerY = avatarCenterY,
            radius = avatarRadius - dp(1),
            bitmap = avatar
        )

        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }

    /**
     * Adds a shadow 2 dp below the shape with 4 dp blur; the icon builders leave a 3 dp margin
     * around their shapes.
     */
    private fun createBubblePaint(bubbleColor: Int = Color.WHITE): Paint {
        return Paint(Paint.ANTI_ALIAS_FLAG).apply { color = bubbleColor }
            .apply {
                setShadowLayer(dp(4).toFloat(), 0f, dp(2).toFloat(), Color.parseColor("#33000000"))
            }
    }

    private fun drawBubblePointer(
        canvas: Canvas,
        centerX: Float,
        bubbleBottom: Float,
        pointerHeight: Float,
        color: Int = Color.WHITE
    ) {
        // An isosceles triangle whose base is twice its height; the base starts 1 px above the
        // bubble's bottom edge, so it overlaps the bubble.
        val pointerPath = Path().apply {
            moveTo(centerX - pointerHeight, bubbleBottom - 1f)
            lineTo(centerX + pointerHeight, bubbleBottom - 1f)
            lineTo(centerX, bubbleBottom + pointerHeight)
            close()
        }
        canvas.drawPath(
            pointerPath,
            Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color }
        )
    }

    /**
     * Falls back to the default avatar. The whole bitmap is scaled into the circle's bounding
     * square under a circular clip; save/restore keeps the clip from affecting later drawing.
     */
    private fun drawStoreAvatar(
        canvas: Canvas,
        centerX: Float,
        centerY: Float,
        radius: Float,
        bitmap: Bitmap?
    ) {
        val avatarBitmap = bitmap ?: defaultStoreAvatarBitmap
        canvas.save()
        canvas.clipPath(
            Path().apply {
                addCircle(centerX, centerY, radius, Path.Direction.CW)
            }
        )
        canvas.drawBitmap(
            avatarBitmap,
            null,
            RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius),
            Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        )
        canvas.restore()
    }

    /**
     * Centre-crops through a shader matrix: scale = max(bounds/bitmap) fills the bounds and the
     * translation centres the overflow. Example: a 60×40 bitmap in 24×24 bounds scales by 0.6 to
     * 36×24 and shifts 6 px left.
     */
    private fun drawStoreAvatarRoundedRect(
        canvas: Canvas,
        bounds: RectF,
        avatar: Bitmap?
    ) {
        val avatarBitmap = avatar ?: defaultStoreAvatarBitmap
        val scale = maxOf(
            bounds.width() / avatarBitmap.width,
            bounds.height() / avatarBitmap.height
        )
        val matrix = Matrix().apply {
            setScale(scale, scale)
            postTranslate(
                bounds.left + (bounds.width() - avatarBitmap.width * scale) / 2f,
                bounds.top + (bounds.height() - avatarBitmap.height * scale) / 2f
            )
        }
        val bitmapShader = BitmapShader(
            avatarBitmap,
            Shader.TileMode.CLAMP,
            Shader.TileMode.CLAMP
        ).apply {
            setLocalMatrix(matrix)
        }
        val radius = dp(1).toFloat()
        canvas.drawRoundRect(
            bounds,
            radius,
            radius,
            Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG).apply {
                shader = bitmapShader
            }
        )
    }

    private fun createStoreInfoWindow(store: MapStore): View {
        // Name on the first line, then type and rating; the info window is built as a view created
        // in code.
        return TextView(this).apply {
            text = "${store.name}\n${store.type?.let(::getDisplayName).orEmpty()} · ${ratingText(store)}"
            setTextColor(Color.parseColor("#222222"))
            textSize = 14f
            includeFontPadding = false
            background = roundedBackground(Color.WHITE, 14)
            elevation = dp(4).toFloat() //阴影
            setPadding(dp(14), dp(10), dp(14), dp(10))
        }
    }

    private fun roundedBackground(color: Int, radiusDp: Int): GradientDrawable {
        return GradientDrawable().apply {
            setColor(color)
            cornerRadius = dp(radiusDp).toFloat()
        }
    }

    private fun getDisplayName(type: MapStoreType): String {
        // The when covers every MapStoreType value, so a type added to the enum forces a new label
        // here.
        return when (type) {
            MapStoreType.PROFESSIONAL -> "专业台式店"
            MapStoreType.ENTERTAINMENT -> "娱乐台式店"
            MapStoreType.EXCHANGE -> "夹换店"
        }
    }

    /**
     * A rating of exactly 0.0 shows as unrated; any other value is formatted to one decimal in the
     * default locale, e.g. 4.26 → "4.3分".
     */
    private fun ratingText(store: MapStore): String =
        if (store.rating == 0.0) "未评分" else "%.1f分".format(store.rating)

    private fun markerStyle(type: MapStoreType?): StoreMarkerStyle {
        // A null type gets the same style as PROFESSIONAL.
        return when (type) {
            MapStoreType.EXCHANGE -> StoreMarkerStyle(
                scoreBackgroundColor = Color.parseColor(MAP_MARKER_EXCHANGE_SCORE_BG),
                textColor = Color.parseColor(MAP_MARKER_EXCHANGE_TEXT)
            )
            MapStoreType.ENTERTAINMENT -> StoreMarkerStyle(
                scoreBackgroundColor = Color.parseColor(MAP_MARKER_ENTERTAINMENT_SCORE_BG),
                textColor = Color.parseColor(MAP_MARKER_ENTERTAINMENT_TEXT)
            )
            MapStoreType.PROFESSIONAL, null -> StoreMarkerStyle(
                scoreBackgroundColor = Color.parseColor(MAP_MARKER_PROFESSIONAL_SCORE_BG),
                textColor = Color.parseColor(MAP_MARKER_PROFESSIONAL_TEXT)
            )
        }
    }

    /**
     * The sheet cannot hide and does not fit its content. A half-expanded state is snapped to the
     * nearer edge, leaving collapsed and expanded (92 dp from the top) as the resting states; the
     * filter bar fades out only while expanded. The check-in panel is added only on a fresh start;
     * after recreation the fragment manager restores the current panel.
     */
    private fun initBottomSheet(savedInstanceState: Bundle?) {
        bottomSheetBehavior = BottomSheetBehavior.from<View>(mBinding.mapBottomSheet).apply {
            this.isHideable = false
            skipCollapsed = false
            isFitToContents = false
            this.expandedOffset = dp(MAP_BOTTOM_SHEET_EXPANDED_OFFSET_DP)
            state = BottomSheetBehavior.STATE_COLLAPSED
            addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    updateFilterBarPosition(bottomSheet)
                    if (newState == BottomSheetBehavior.STATE_HALF_EXPANDED) {
                        settleBottomSheetToEdge(bottomSheet)
                        return
                    }
                    animateMapFilterBar(show = newState != BottomSheetBehavior.STATE_EXPANDED)
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    updateFilterBarPosition(bottomSheet)
                }
            })
        }
        // Posted so that heights exist when the map's visual centre and the control positions are
        // first computed.
        mBinding.mapBottomSheet.post {
            updateMapVisualCenter()
            updateFilterBarPosition(mBinding.mapBottomSheet)
        }

        if (savedInstanceState == null) {
            showPanel(PanelContent.CHECK_IN)
        }
    }

    /**
     * Snaps to whichever edge is nearer. Example: parent 2000 px with a 960 px peek puts collapsed
     * at 1040; expanded at 276 gives a midpoint of 658, so a top at 600 expands and a top at 700
     * collapses.
     */
    private fun settleBottomSheetToEdge(bottomSheet: View) {
        val parent = bottomSheet.parent as? View ?: return
        val collapsedTop = parent.height - bottomSheetBehavior.peekHeight
        val expandedTop = bottomSheetBehavior.expandedOffset
        bottomSheetBehavior.state = if (bottomSheet.top <= (collapsedTop + expandedTop) / 2) {
            BottomSheetBehavior.STATE_EXPANDED
        } else {
            BottomSheetBehavior.STATE_COLLAPSED
        }
    }

    /**
     * Cancels any running fade first. Hiding ends at INVISIBLE with alpha reset to 1, so a later
     * show sees a non-visible bar and fades it in from 0; an already shown bar is left alone.
     */
    private fun animateMapFilterBar(show: Boolean) {
        val filterBar = mBinding.mapFilterBar
        filterBar.animate().cancel()
        if (show) {
            if (filterBar.visibility == View.VISIBLE && filterBar.alpha == 1f) return
            filterBar.alpha = 0f
            filterBar.visibility = View.VISIBLE
            filterBar.animate()
                .alpha(1f)
                .setDuration(180L)
                .start()
        } else {
            if (filterBar.visibility != View.VISIBLE) return
            filterBar.animate()
                .alpha(0f)
                .setDuration(150L)
                .withEndAction {
                    filterBar.visibility = View.INVISIBLE
                    filterBar.alpha = 1f
                }
                .start()
        }
    }

    /**
     * The filter bar floats 8 dp above the sheet's visible part, never lower than 8 dp from the
     * bottom. Example: parent 2000 px, sheet top 1040, density 3 → margin 960+24 = 984 px. The
     * action buttons and the scale sit above it, using at least 48 dp as the bar's height before
     * it is measured.
     */
    private fun updateFilterBarPosition(bottomSheet: View) {
        val parent = bottomSheet.parent as? View ?: return
        val filterParams = mBinding.mapFilterBar.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        val bottomMargin = (parent.height - bottomSheet.top + dp(FILTER_BAR_GAP_DP))
            .coerceAtLeast(dp(FILTER_BAR_GAP_DP))
        if (filterParams.bottomMargin != bottomMargin) {
            filterParams.bottomMargin = bottomMargin
            mBinding.mapFilterBar.layoutParams = filterParams
        }
        val filterHeight = mBinding.mapFilterBar.height.coerceAtLeast(dp(MAP_FILTER_HEIGHT_DP))
        updateMapActionButtonsPosition(filterParams.bottomMargin, filterHeight)
        updateMapScaleIndicatorPosition(filterParams.bottomMargin, filterHeight)
    }

    /**
     * After a peek height change, the sheet is laid out again and the controls and map centre are
     * updated on the next pre-draw, when its new top is known.
     */
    private fun refreshMapControlsPosition() {
        mBinding.mapBottomSheet.apply {
            requestLayout()
            OneShotPreDrawListener.add(this) {
                updateFilterBarPosition(this)
                updateMapVisualCenter()
            }
        }
    }

    /**
     * Makes the map treat the middle of the area above the sheet, plus 20 dp of overlap, as its
     * centre. For a 2000 px map with a 960 px peek at density 3, that is y = (2000-960+60)/2 =
     * 550. focusMapOnLocationAndStore uses the same point.
     */
    private fun updateMapVisualCenter() {
        if (mapView.width == 0 || mapView.height == 0) return
        val overlayTop = mapView.height - bottomSheetBehavior.peekHeight + dp(MAP_VIEW_BOTTOM_OVERLAP_DP)
        val visibleMapBottom = overlayTop.coerceIn(1, mapView.height)
        aMap.setPointToCenter(mapView.width / 2, visibleMapBottom / 2)
    }

    private fun updateMapActionButtonsPosition(filterBottomMargin: Int, filterHeight: Int) {
        val actionParams = mBinding.mapActionButtons.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        val bottomMargin = filterBottomMargin + filterHeight + dp(MAP_ACTION_GAP_DP)
        if (actionParams.bottomMargin != bottomMargin) {
            actionParams.bottomMargin = bottomMargin
            mBinding.mapActionButtons.layoutParams = actionParams
        }
    }

    private fun updateMapScaleIndicatorPosition(filterBottomMargin: Int, filterHeight: Int) {
        val scaleParams = mBinding.mapScaleIndicator.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        val bottomMargin = filterBottomMargin + filterHeight + dp(MAP_SCALE_GAP_DP)
        if (scaleParams.bottomMargin != bottomMargin) {
            scaleParams.bottomMargin = bottomMargin
            mBinding.mapScaleIndicator.layoutParams = scaleParams
        }
    }

    /**
     * Each content type gets its own peek height (the detail panel reuses the check-in height) and
     * a new fragment instance tagged with the enum name; dragging is re-enabled every time.
     */
    fun showPanel(content: PanelContent) {
        bottomSheetBehavior.isDraggable = true
        bottomSheetBehavior.peekHeight = when (content) {
            PanelContent.CHECK_IN -> dp(MAP_CHECK_IN_PEEK_HEIGHT_DP)
            PanelContent.STORE_LIST -> dp(MAP_STORE_LIST_PEEK_HEIGHT_DP)
            PanelContent.STORE_DETAIL -> dp(MAP_CHECK_IN_PEEK_HEIGHT_DP)
        }
        refreshMapControlsPosition()
        val fragment = when (content) {
            PanelContent.CHECK_IN -> MapCheckInPanelFragment()
            PanelContent.STORE_LIST -> MapStoreListPanelFragment()
            PanelContent.STORE_DETAIL -> MapStoreDetailPanelFragment()
        }
        showPanel(fragment, content.name)
    }

    /**
     * Replaces whatever panel is in the container; commit() applies the change asynchronously.
     */
    fun showPanel(fragment: Fragment, tag: String = fragment.javaClass.name) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.mapPanelContainer, fragment, tag)
            .commit()
    }

    /**
     * The return flag is read before it is cleared. Only a detail opened from the list restores
     * the saved camera and shows the list again; otherwise the check-in panel returns. The sheet
     * always collapses.
     */
    fun closeStoreDetailPanel() {
        pendingSelectedStoreId = null
        restoreSelectedStoreMarker()
        mViewModel.selectStore(null)
        val shouldReturnToStoreList = returnToStoreListOnDetailClose
        returnToStoreListOnDetailClose = false
        if (shouldReturnToStoreList) restoreStoreListCamera()
        showPanel(if (shouldReturnToStoreList) PanelContent.STORE_LIST else PanelContent.CHECK_IN)
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    /**
     * With no argument, the first filtered store is shown, and an empty list shows a toast. The
     * camera is saved before focusMapOnStore moves it, so closing can go back to the list view.
     */
    fun openStoreDetailPanel(
        store: MapStore? = filteredMapStores().firstOrNull(),
        returnToStoreList: Boolean = false
    ) {
        if (store == null) {
            Toast.makeText(this, "暂无可展示的门店", Toast.LENGTH_SHORT).show()
            return
        }
        storeListCameraPosition = if (returnToStoreList) aMap.cameraPosition else null
        mViewModel.selectStore(store)
        focusMapOnStore(store)
        returnToStoreListOnDetailClose = returnToStoreList
        showPanel(PanelContent.STORE_DETAIL)
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    /**
     * Gated by location permission. It searches the ViewModel's full store list, including stores
     * without a valid location; a miss records the id and asks the ViewModel to look the store up.
     */
    fun openStoreDetailPanelById(storeId: Int) {
        runAfterLocationPermission {
            mViewModel.stores.value.find { it.id == storeId }
                ?.let { store -> openStoreDetailPanel(store, returnToStoreList = false) }
                ?: run {
                    pendingStoreDetailLookupId = storeId
                    mViewModel.findStoreForDetail(storeId)
                }
        }
    }

    /**
     * A store without coordinates changes neither the camera nor the selection. Zoom 14 is above
     * the district threshold, so the render after the camera stops is at STORE level and can
     * select the store's own marker unless it shares a grid cell.
     */
    private fun focusMapOnStore(store: MapStore, selectMarker: Boolean = true) {
        val latitude = store.latitude ?: return
        val longitude = store.longitude ?: return
        if (selectMarker) {
            pendingSelectedStoreId = store.id
            selectPendingStoreMarker()
        }
        val target = LatLng(latitude, longitude)
        aMap.animateCamera(
            CameraUpdateFactory.newLatLngZoom(
                target,
                STORE_DETAIL_ZOOM
            )
        )
    }

    /**
     * Forgets the saved list camera and un-highlights any cluster before showing the check-in
     * panel.
     */
    fun closeStoreListPanel() {
        storeListCameraPosition = null
        restoreSelectedRegionClusterMarker()
        showPanel(PanelContent.CHECK_IN)
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    private fun restoreStoreListCamera() {
        val cameraPosition = storeListCameraPosition ?: return
        storeListCameraPosition = null
        aMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))
    }

    /**
     * Prefers this session's fix and otherwise falls back to the location last saved in
     * CacheManager.
     */
    fun currentUserLocation(): LatLng? =
        sessionLocation ?: CacheManager.getCachedMapLocation()?.let { LatLng(it.latitude, it.longitude) }

    fun currentPanelStores(): List<MapStore> = mViewModel.panelStores.value

    fun currentSelectedStore(): MapStore? = mViewModel.selectedStore.value

    fun updateStoreInfo(storeInfo: StoreMapResponse) = mViewModel.updateStoreInfo(storeInfo)

    /**
     * Only acts when the store list panel is the one showing.
     */
    private fun refreshStoreListDistance() {
        (supportFragmentManager.findFragmentById(R.id.mapPanelContainer) as? MapStoreListPanelFragment)
            ?.refreshStores()
    }

    /**
     * Truncates toward zero; for example 5 dp at density 2.5 gives 12 px.
     */
    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    private fun dpToPx(dp: Int): Int = (dp * resources.displayMetrics.density).toInt()

    // 高德地图 MapView 生命周期
    override fun onResume() {
        // The map resumes after the activity and pauses before it.
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        mapView.onPause()
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView.onSaveInstanceState(outState)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView.onLowMemory()
    }

    /**
     * Teardown: stop the pending scale hide and its animation, remove every marker, dismiss
     * dialogs, clear Glide targets and logos, and reset location state. The location client is
     * released, and mapView.onDestroy runs last, just before super.
     */
    override fun onDestroy() {
        mapView.removeCallbacks(hideMapScaleRunnable)
        mBinding.mapScaleIndicator.animate().cancel()
        clearMapMarkers()
        storeMapErrorDialog?.dismiss()
        storeMapErrorDialog = null
        ratingDisclosureDialog?.dismiss()
        ratingDisclosureDialog = null
        storeLogoTargets.values.forEach { target ->
            Glide.with(this).clear(target)
        }
        storeLogoTargets.clear()
        storeLogoBitmaps.clear()
        sessionLocation = null
        isLocationRequestInFlight = false
        pendingStoreDetailLookupId = null
        showLocationLoading(false)
        currentLocationMarker?.remove()
        currentLocationMarker = null
        locationClient?.onDestroy()
        locationClient = null
        mapView.onDestroy()
        super.onDestroy()
    }

    /**
     * Three paths. The overview extra wins. Otherwise locating on start applies only if permission
     * is already granted; no prompt appears here. A cached fix centres the camera at zoom 12,
     * shows the dot and arms nearest-store framing, then refreshes silently. Without a cache the
     * view starts at the country centre at zoom 3.5 and the request moves the camera with a
     * spinner. Otherwise the extras' target and zoom are used.
     */
    private fun showInitialLocation() {
        val showChinaOverview = intent.getBooleanExtra(EXTRA_SHOW_CHINA_OVERVIEW, false)
        if (showChinaOverview) {
            // 以全国视野打开
            isChinaOverviewMode = true
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(CHINA_CENTER_LATITUDE, CHINA_CENTER_LONGITUDE), CHINA_OVERVIEW_ZOOM))
            renderMapStores()
            return
        }

        val initLatitude = intent.getDoubleExtra(EXTRA_LATITUDE, DEFAULT_LATITUDE)
        val initLongitude = intent.getDoubleExtra(EXTRA_LONGITUDE, DEFAULT_LONGITUDE)
        var initZoom = intent.getFloatExtra(EXTRA_ZOOM, LOCATION_FALLBACK_ZOOM)
        val shouldLocateOnStart = intent.getBooleanExtra(EXTRA_LOCATE_ON_START, false) && hasLocationPermission()
        val cachedLocation = if (shouldLocateOnStart) CacheManager.getCachedMapLocation() else null
        val initialTarget = cachedLocation?.let { LatLng(it.latitude, it.longitude) }
            ?: if (shouldLocateOnStart) LatLng(CHINA_CENTER_LATITUDE, CHINA_CENTER_LONGITUDE) else LatLng(initLatitude, initLongitude)
        if (cachedLocation != null) {
            initZoom = LOCATION_FALLBACK_ZOOM
        } else if (shouldLocateOnStart) {
            initZoom = CHINA_OVERVIEW_ZOOM
        }

        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(initialTarget, initZoom))
        renderMapStores()
        if (cachedLocation != null) {
            sessionLocation = initialTarget
            showCurrentUserLocation(initialTarget)
            pendingNearestStoreLocation = initialTarget
        }

        if (shouldLocateOnStart) {
            requestCurrentLocation(
                moveCameraWhenFinished = cachedLocation == null,
                showLoadingIndicator = cachedLocation == null
            )
        }
    }

    /**
     * Stored as a cluster marker's object; data-class equality lets addRegionClusterMarker skip
     * redrawing an unchanged cluster.
     */
    internal data class RegionCluster(
        val position: LatLng,
        val bubbleLabel: String,
        val stores: List<MapStore>
    )

    enum class PanelContent {
        CHECK_IN,
        STORE_LIST,
        STORE_DETAIL
    }

    /**
     * The private constants hold zoom thresholds, marker limits, layout sizes in dp and colours;
     * the public EXTRA_ keys are the intent extras read by showInitialLocation.
     */
    companion object {
        private const val LOCATION_HTTP_TIMEOUT_MS = 5000L
        private const val LOCATION_FALLBACK_ZOOM = 12f
        private const val ZOOM_CHANGE_EPSILON = 0.001f
        private const val MAP_SCALE_BAR_WIDTH_DP = 100
        private const val MAP_TILE_SIZE_PX = 256.0
        private const val EARTH_CIRCUMFERENCE_METERS = 40_075_016.686
        private const val MAP_SCALE_HIDE_DELAY_MS = 500L
        private const val LOCATION_NEAREST_STORE_PADDING_DP = 48
        private const val LOCATION_NEAREST_STORE_TOP_PADDING_DP = 72
        private const val LOCATION_NEAREST_STORE_MIN_VISIBLE_HEIGHT_DP = 160
        private const val STORE_DETAIL_ZOOM = 14f
        private const val LOCATION_NEAREST_STORE_ZOOM_SAFETY = 1.0
        private const val DEFAULT_LATITUDE = 39.90923
        private const val DEFAULT_LONGITUDE = 116.397428
        private const val DEFAULT_ZOOM = 12f
        private const val CHINA_CENTER_LATITUDE = 35.86166
        private const val CHINA_CENTER_LONGITUDE = 104.195397
        private const val CHINA_OVERVIEW_ZOOM = 3.5f
        /**
         * Inclusive upper zoom bounds for each cluster level, read by markerLevelForZoom;
         * STORE_DETAIL_ZOOM lies above the last one.
         */
        private const val PROVINCE_CLUSTER_MAX_ZOOM = 5.5f
        private const val CITY_CLUSTER_MAX_ZOOM = 9.5f
        private const val DISTRICT_CLUSTER_MAX_ZOOM = 12.5f
        private const val LOCATION_MATCH_DEGREES = 0.00001
        private const val MAX_STORE_MARKER_NAME_LENGTH = 7
        private const val MAX_CLUSTER_AVATAR_COUNT = 4
        private const val MAX_LOGO_REQUESTS_PER_RENDER = 36
        private const val MAX_ANIMATED_MARKERS = 24
        private const val MAX_VISIBLE_MAP_MARKERS = 80
        private const val MAP_MARKER_GRID_SIZE_DP = 112
        private const val MARKER_APPEAR_ANIMATION_MS = 220L
        private const val MARKER_APPEAR_ANIMATION_STEP_MS = 16L
        private const val MARKER_APPEAR_ANIMATION_MAX_DELAY_MS = 160L
        private const val MARKER_APPEAR_ANIMATION_TENSION = 1.1f
        private const val MAP_BOTTOM_SHEET_EXPANDED_OFFSET_DP = 92
        private const val MAP_CHECK_IN_PEEK_HEIGHT_DP = 320
        private const val MAP_STORE_LIST_PEEK_HEIGHT_DP = 410
        private const val MAP_VIEW_BOTTOM_OVERLAP_DP = 20
        private const val MAP_FILTER_HEIGHT_DP = 48
        private const val MAP_ACTION_GAP_DP = 8
        private const val MAP_SCALE_GAP_DP = 2
        private const val FILTER_BAR_GAP_DP = 8
        private const val PAN_DOT_SIZE_DP = 10
        private const val PAN_DOT_RING_PADDING_DP = 2
        private const val PAN_DOT_COLOR = "#2F80ED"
        private const val MAP_STORE_MARKER_ANCHOR_Y = 0.81f
        private const val MAP_CLUSTER_MARKER_ANCHOR_Y = 0.68f
        private const val MAP_MARKER_TEXT_COLOR = "#171A1A"
        private const val MAP_CLUSTER_PHOTO_BACKGROUND = "#D0FFFB"
        private const val MAP_MARKER_EXCHANGE_SCORE_BG = "#1A00BD75"
        private const val MAP_MARKER_EXCHANGE_TEXT = "#00BD75"
        private const val MAP_MARKER_PROFESSIONAL_SCORE_BG = "#1A625DF2"
        private const val MAP_MARKER_PROFESSIONAL_TEXT = "#3298FF"
        private const val MAP_MARKER_ENTERTAINMENT_SCORE_BG = "#1AFF844A"
        private const val MAP_MARKER_ENTERTAINMENT_TEXT = "#FF844A"

        const val EXTRA_LATITUDE = "extra_latitude"
        const val EXTRA_LONGITUDE = "extra_longitude"
        const val EXTRA_ZOOM = "extra_zoom"
        const val EXTRA_LOCATE_ON_START = "extra_locate_on_start"
        const val EXTRA_SHOW_CHINA_OVERVIEW = "extra_show_china_overview"

        /**
         * Every extra is always written, so the defaults here become the values that
         * showInitialLocation reads.
         */
        fun launch(
            context: Context,
            latitude: Double = DEFAULT_LATITUDE,
            longitude: Double = DEFAULT_LONGITUDE,
            zoom: Float = DEFAULT_ZOOM,
            locateOnStart: Boolean = false,
            showChinaOverview: Boolean = false
        ) {
            context.startActivity(
                Intent(context, MapActivity::class.java)
                    .putExtra(EXTRA_LATITUDE, latitude)
                    .putExtra(EXTRA_LONGITUDE, longitude)
                    .putExtra(EXTRA_ZOOM, zoom)
                    .putExtra(EXTRA_LOCATE_ON_START, locateOnStart)
                    .putExtra(EXTRA_SHOW_CHINA_OVERVIEW, showChinaOverview)
            )
        }
    }

    /**
     * storeType is the integer saved through CacheManager, used as the key for cached zooms and
     * passed to loadStoreMap.
     */
    private enum class MapFilter(val storeType: Int) {
        ALL(0),
        PROFESSIONAL(1),
        ENTERTAINMENT(2),
        EXCHANGE(3)
    }

    private enum class MapMarkerLevel {
        PROVINCE,
        CITY,
        DISTRICT,
        STORE
    }

    /**
     * Used as a groupBy key; data-class equality makes stores in the same column and row share a
     * group.
     */
    private data class ScreenGridCell(
        val column: Int,
        val row: Int
    )

    private data class StoreMarkerStyle(
        val scoreBackgroundColor: Int,
        val textColor: Int
    )
}
