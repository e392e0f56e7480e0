/*
 * Coordinates runtime requests for the microphone and location permissions. This singleton keeps
 * one pending callback and one explanation banner for each permission kind. A request method
 * stores the callback, shows a banner at the top of the screen and asks the system. The hosting
 * Activity must then pass its onRequestPermissionsResult arguments to handlePermissionResult. That
 * method removes the banner, clears the stored callback and reports granted, denied or permanently
 * denied, opening a settings dialog in the last case. A second request made before the result
 * arrives replaces the stored callback, so only the latest caller hears the outcome.
 */
package com.welrovia.wawaji.shared.utils

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.garlator.lib_base.utils.ToastUtil
import com.welrovia.wawaji.R

/**
 * 权限管理工具类
 * 统一处理音频录制权限申请和权限拒绝后的引导设置
 */
object PermissionUtil {

    /**
     * 权限回调接口
     */
    interface PermissionCallback {
        fun onPermissionGranted()
        fun onPermissionDenied()
        /**
         * Reported when the system refused and shouldShowRequestPermissionRationale returns false
         * afterwards, meaning another request would not bring up the system prompt.
         */
        fun onPermissionPermanentlyDenied()
    }

    // 权限请求码
    const val REQUEST_CODE_AUDIO_PERMISSION = 1001
    /**
     * Must differ from the audio code, because handlePermissionResult tells the two flows apart
     * only by this value; the Activity's own request codes must avoid both.
     */
    const val REQUEST_CODE_LOCATION_PERMISSION = 1002

    // 当前的回调
    private var currentCallback: PermissionCallback? = null
    /**
     * Set by requestLocationPermission and consumed by handlePermissionResult or by the banner's
     * cancel action; while it is null, location results are ignored.
     */
    private var currentLocationCallback: PermissionCallback? = null

    /**
     * Banners are held from the request until its result or cancellation, so they can be removed
     * before the outcome is reported.
     */
    private var currentRationaleView: PermissionRationaleView? = null
    private var currentLocationRationaleView: PermissionRationaleView? = null
    /**
     * Decides whether a permanent location denial opens the settings dialog; it applies only to
     * the pending request and goes back to true once that request finishes.
     */
    private var showLocationPermanentlyDeniedDialog = true

    // 所需权限
    private val AUDIO_PERMISSIONS = arrayOf(Manifest.permission.RECORD_AUDIO)
    private val LOCATION_PERMISSIONS = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    )

    /**
     * 检查是否已获得录音权限
     */
    fun hasAudioPermission(context: Context): Boolean {
        return ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.RECORD_AUDIO
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * 检查是否应该显示权限说明
     * 如果用户之前拒绝过但没有选择"不再询问"，返回true
     */
    fun shouldShowAudioPermissionRationale(activity: Activity): Boolean {
        return ActivityCompat.shouldShowRequestPermissionRationale(
            activity,
            Manifest.permission.RECORD_AUDIO
        )
    }

    /**
     * 检查是否已获得定位权限。
     * 地图相关页面只要拿到精确或粗略定位权限就可以继续使用。
     */
    fun hasLocationPermission(context: Context): Boolean {
        return ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * 判断定位权限是否仍可再次申请。
     */
    fun shouldShowLocationPermissionRationale(activity: Activity): Boolean {
        return ActivityCompat.shouldShowRequestPermissionRationale(
            activity,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) || ActivityCompat.shouldShowRequestPermissionRationale(
            activity,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
    }

    /**
     * Passing false suppresses only the settings dialog; the callback is still told about a
     * permanent denial.
     */
    fun requestLocationPermission(
        activity: Activity,
        callback: PermissionCallback,
        showLocationPermanentlyDeniedDialog: Boolean = true
    ) {
        currentLocationCallback = callback
        this.showLocationPermanentlyDeniedDialog = showLocationPermanentlyDeniedDialog

        if (hasLocationPermission(activity)) {
            hideLocationRationaleView()
            callback.onPermissionGranted()
            // No system result follows for a permission that is already held, so the flag is
            // restored here instead of in handlePermissionResult.
            this.showLocationPermanentlyDeniedDialog = true
            return
        }

        showLocationTopRationale(activity)
        // Both fine and coarse location are requested; if the user grants only coarse, the request
        // still counts as granted.
        ActivityCompat.requestPermissions(activity, LOCATION_PERMISSIONS, REQUEST_CODE_LOCATION_PERMISSION)
    }

    /**
     * 申请录音权限
     * @param activity 当前Activity
     * @param callback 权限回调
     */
    fun requestAudioPermission(
        activity: Activity,
        callback: PermissionCallback
    ) {
        // Stored before any branch, so both the banner's cancel action and the later result
        // handler can reach it.
        currentCallback = callback

        when {
            hasAudioPermission(activity) -> {
                // 已经有权限，直接回调成功
                hideRationaleView()
                callback.onPermissionGranted()
            }
            // This branch and the first-request branch do the same thing, so the path taken
            // depends only on whether the permission is already held.
            shouldShowAudioPermissionRationale(activity) -> {
                // 用户之前拒绝过，显示说明后再次请求
                showTopRationale(activity)
                requestPermissionInternal(activity)
            }
            else -> {
                // 首次请求权限
                showTopRationale(activity)
                requestPermissionInternal(activity)
            }
        }
    }

    /**
     * 内部方法：执行权限请求
     */
    private fun requestPermissionInternal(activity: Activity) {
        ActivityCompat.requestPermissions(
            activity,
            AUDIO_PERMISSIONS,
            REQUEST_CODE_AUDIO_PERMISSION
        )
    }

    /**
     * 显示顶部权限说明
     */
    private fun showTopRationale(activity: Activity) {
        // 移除之前的说明（如果存在）
        hideRationaleView()

        // 显示新的权限说明
        currentRationaleView = PermissionRationaleView.showAudioPermissionRationale(
            activity = activity,
            duration = 0L,
            onCancel = {
                // 用户点击取消，拒绝权限
                currentCallback?.onPermissionDenied()
                currentCallback = null
            }
        )
    }

    /**
     * 显示定位权限说明
     */
    private fun showLocationTopRationale(activity: Activity) {
        hideLocationRationaleView()
        currentLocationRationaleView = PermissionRationaleView.show(
            activity = activity,
            message = "定位需要位置权限来获取您的当前位置",
            duration = 0L,
            iconRes = R.drawable.ic_location_permission,
            onCancel = {
                currentLocationCallback?.onPermissionDenied()
                currentLocationCallback = null
            }
        )
    }

    /**
     * 隐藏权限说明视图
     */
    private fun hideRationaleView() {
        currentRationaleView?.hide()
        currentRationaleView = null
    }

    /**
     * 显示权限说明对话框
     */
    private fun showPermissionRationale(activity: Activity, onConfirm: () -> Unit) {
        PermissionRationaleDialog.show(
            context = activity,
            title = "语音权限申请",
            message = "为了让其他玩家听到您的声音，需要获取您的录音权限。\n\n权限用途：\n• 录制您的语音并传输给其他玩家\n• 实现游戏内语音互动功能\n\n我们承诺不会在您不知情的情况下录制或保存您的语音内容。",
            onConfirm = onConfirm,
            onCancel = {
                ToastUtil.showShortInCenter(activity, "需要录音权限才能开启语音功能")
            }
        )
    }

    /**
     * 处理权限申请结果
     * 在Activity的onRequestPermissionsResult中调用
     */
    fun handlePermissionResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
        activity: Activity
    ) {
        // The two request codes are checked independently, and results for any other code are
        // ignored.
        if (requestCode == REQUEST_CODE_AUDIO_PERMISSION) {
            // No pending callback means the request was already settled, for example through the
            // banner's cancel action, so the late system result is dropped.
            currentCallback?.let { callback ->
                // 隐藏权限说明视图
                hideRationaleView()

                // 清除当前回调
                currentCallback = null

                when {
                    // Only the first entry is read because exactly one permission is requested; an
                    // empty array, which the system delivers when a request is interrupted, counts
                    // as a denial.
                    grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED -> {
                        // 权限已授予
                        callback.onPermissionGranted()
                    }
                    else -> {
                        // 权限被拒绝
                        if (!shouldShowAudioPermissionRationale(activity)) {
                            // 用户选择了"不再询问"，显示设置引导
                            callback.onPermissionPermanentlyDenied()
                            // Reached when the system refused and will no longer show its prompt,
                            // so the user is pointed to app settings instead.
                            showPermanentlyDeniedDialog(activity)
                        } else {
                            // 用户只是拒绝了权限
                            callback.onPermissionDenied()
                            // A plain denial: the system prompt can still appear on the next
                            // request.
                            ToastUtil.showShortInCenter(activity, "语音功能需要录音权限")
                        }
                    }
                }
            }
        }

        if (requestCode == REQUEST_CODE_LOCATION_PERMISSION) {
            currentLocationCallback?.let { callback ->
                hideLocationRationaleView()
                // Read before the reset below, so the caller's choice for this request still
                // decides whether the dialog appears.
                val showSettingsDialog = showLocationPermanentlyDeniedDialog
                currentLocationCallback = null
                showLocationPermanentlyDeniedDialog = true

                when {
                    // Permission state is re-read instead of using grantResults; for example, fine
                    // denied but coarse granted still leads to onPermissionGranted.
                    hasLocationPermission(activity) -> {
                        callback.onPermissionGranted()
                    }
                    // False for both permissions means neither can be prompted for again.
                    !shouldShowLocationPermissionRationale(activity) -> {
                        callback.onPermissionPermanentlyDenied()
                        if (showSettingsDialog) {
                            showLocationPermanentlyDeniedDialog(activity)
                        }
                    }
                    else -> {
                        callback.onPermissionDenied()
                    }
                }
            }
        }
    }

    /**
     * 显示权限被永久拒绝的对话框
     */
    private fun showPermanentlyDeniedDialog(activity: Activity) {
        PermissionRationaleDialog.show(
            context = activity,
            title = "权限被拒绝",
            message = "录音权限已被永久拒绝，无法开启语音功能。\n\n如需使用语音功能，请按以下步骤操作：\n1. 进入系统设置\n2. 找到应用权限管理\n3. 开启录音权限",
            confirmText = "去设置",
            cancelText = "取消",
            onConfirm = {
                AppSettingsUtil.openAppSettings(activity)
            },
            onCancel = {
                // 用户取消，不做任何操作
            }
        )
    }

    /**
     * 显示定位权限被永久拒绝的弹窗。
     */
    private fun showLocationPermanentlyDeniedDialog(activity: Activity) {
        // Built directly from a layout; both buttons dismiss the dialog, and the settings button
        // then opens the app's permission settings.
        val dialog = Dialog(activity, R.style.CustomDialogTheme)
        dialog.setContentView(R.layout.dialog_map_location_permission_denied)
        dialog.setCanceledOnTouchOutside(true)

        dialog.findViewById<TextView>(R.id.btnLocationPermissionSettings).setOnClickListener {
            dialog.dismiss()
            AppSettingsUtil.openAppPermissionSettings(activity)
        }

        dialog.findViewById<TextView>(R.id.btnLocationPermissionCancel).setOnClickListener {
            dialog.dismiss()
        }

        // Window settings are applied after show(). The transparent background lets the layout
        // supply its own look, and wrap-content sizing with center gravity keeps the dialog at its
        // content size in the middle of the screen.
        dialog.show()

        val window = dialog.window
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.attributes = window?.attributes?.apply {
            gravity = Gravity.CENTER
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }

    private fun hideLocationRationaleView() {
        currentLocationRationaleView?.hideImmediately()
        currentLocationRationaleView = null
    }

    /**
     * 便捷方法：检查并申请权限
     * 如果已有权限，直接执行后续操作
     */
    fun checkAndRequestAudioPermission(
        activity: Activity,
        onGranted: () -> Unit,
        onDenied: () -> Unit = {}
    ) {
        // Both kinds of denial map to onDenied, so callers cannot tell them apart. The settings
        // dialog still appears on a permanent denial, because handlePermissionResult shows it.
        requestAudioPermission(activity, object : PermissionCallback {
            override fun onPermissionGranted() {
                onGranted()
            }

            override fun onPermissionDenied() {
                onDenied()
            }

            override fun onPermissionPermanentlyDenied() {
                onDenied()
            }
        })
    }
}
