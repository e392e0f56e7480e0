/*
 * Runs the RECORD_AUDIO request flow for an Activity and reports the outcome to one
 * PermissionCallback kept in the singleton's state. requestAudioPermission stores the callback,
 * then does one of three things: it reports a grant at once, shows an explanation dialog before
 * asking, or shows a top banner and asks the system directly. The host Activity must pass its
 * permission result to handlePermissionResult. That method hides the banner, clears the stored
 * callback and separates a grant, a temporary denial and a permanent denial. Because the callback
 * and banner are shared, a new request replaces whatever callback was pending.
 */
package com.welrovia.wawaji.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.garlator.lib_base.utils.CustomToastUtil

/**
 * 权限申请工具类
 * 
 * 功能：
 * - 检查和申请音频录制权限
 * - 处理权限拒绝情况
 * - 显示权限说明对话框
 */
object PermissionUtil {
    
    /**
     * 权限回调接口
     */
    interface PermissionCallback {
        /**
         * Called when RECORD_AUDIO is already held, or when the system result grants it.
         */
        fun onPermissionGranted()
        /**
         * Called when the dialog is cancelled, the top banner is closed, or a denial comes back
         * while the system would still show a rationale.
         */
        fun onPermissionDenied()
        /**
         * Called when a denial comes back and the rationale flag is false, which is read as "don't
         * ask again"; the settings dialog follows.
         */
        fun onPermissionPermanentlyDenied()
    }
    
    /**
     * 权限请求码
     */
    const val REQUEST_CODE_AUDIO_PERMISSION = 1001
    
    /**
     * 音频录制所需权限
     */
    private val AUDIO_PERMISSIONS = arrayOf(
        Manifest.permission.RECORD_AUDIO
    )
    
    /**
     * 检查是否已有音频录制权限
     */
    fun hasAudioPermission(context: Context): Boolean {
        // Works with any Context and only compares against PERMISSION_GRANTED; it never prompts
        // the user.
        return ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.RECORD_AUDIO
        ) == PackageManager.PERMISSION_GRANTED
    }
    
    /**
     * 检查是否应该显示权限说明
     */
    fun shouldShowAudioPermissionRationale(activity: Activity): Boolean {
        // The Android flag is false both before the first request and after "don't ask again", so
        // on its own it cannot tell those two states apart.
        return ActivityCompat.shouldShowRequestPermissionRationale(
            activity,
            Manifest.permission.RECORD_AUDIO
        )
    }
    
    /** 当前权限回调 */
    private var currentCallback: PermissionCallback? = null
    
    /** 当前显示的权限条 */
    private var currentRationaleView: PermissionRationaleView? = null
    
    /**
     * 请求音频录制权限
     * 
     * @param activity 请求权限的Activity
     * @param callback 权限回调
     */
    fun requestAudioPermission(activity: Activity, callback: PermissionCallback) {
        // 保存回调
        currentCallback = callback
        
        // Three paths: already granted, previously denied (explain first, then ask) or otherwise
        // (banner plus immediate system prompt).
        if (hasAudioPermission(activity)) {
            // 已有权限
            hideRationaleView()
            // Unlike the other paths, the stored callback is left in place here.
            callback.onPermissionGranted()
        } else if (shouldShowAudioPermissionRationale(activity)) {
            // 应该显示权限说明
            showPermissionRationale(activity) {
                // The system prompt appears only after the user confirms the dialog; cancelling
                // reports a denial instead.
                requestPermissionInternal(activity)
            }
        } else {
            // 显示顶部权限条说明
            showTopRationale(activity)
            // 首次申请或用户选择"不再询问"
            requestPermissionInternal(activity)
        }
    }
    
    /**
     * 实际请求权限
     */
    private fun requestPermissionInternal(activity: Activity) {
        // The result arrives asynchronously in the Activity with code 1001 and reaches the
        // callback only through handlePermissionResult.
        ActivityCompat.requestPermissions(
            activity,
            AUDIO_PERMISSIONS,
            REQUEST_CODE_AUDIO_PERMISSION
        )
    }
    
    /**
     * 显示顶部权限条说明
     */
    private fun showTopRationale(activity: Activity) {
        // Hides any earlier banner first, so that only one is tracked at a time.
        hideRationaleView()
        // If the banner is closed before a result arrives, this reports a denial; after
        // handlePermissionResult has run, the callback is null and nothing fires.
        currentRationaleView = PermissionRationaleView.showAudioPermissionRationale(activity, 0L) {
            // 权限条关闭时，取消权限请求
            currentCallback?.onPermissionDenied()
            currentCallback = null
        }
    }
    
    /**
     * 隐藏权限条
     */
    private fun hideRationaleView() {
        currentRationaleView?.hide()
        currentRationaleView = null
    }
    
    /**
     * 显示权限说明对话框
     */
    private fun showPermissionRationale(activity: Activity, onConfirm: () -> Unit) {
        val message = buildString {
            append("为了让其他玩家听到您的声音，需要获取您的录音权限。\n\n")
            append("权限用途：\n")
            append("• 录制您的语音并传输给其他玩家\n")
            append("• 实现游戏内语音互动功能\n\n")
            append("我们承诺不会在您不知情的情况下录制或保存您的语音内容。")
        }
        
        // The callback is cleared before it is invoked, so a new request started from inside
        // onPermissionDenied keeps its own callback.
        PermissionRationaleDialog.show(
            context = activity,
            title = "语音权限申请",
            message = message,
            onConfirm = onConfirm,
            onCancel = {
                CustomToastUtil.showError(activity, "需要录音权限才能开启语音功能")
                val callback = currentCallback
                currentCallback = null
                callback?.onPermissionDenied()
            }
        )
    }
    
    /**
     * 处理权限请求结果（供Activity调用）
     * 
     * @param requestCode 请求码
     * @param permissions 请求的权限
     * @param grantResults 授权结果
     * @param activity Activity实例
     */
    fun handlePermissionResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
        activity: Activity
    ) {
        // Results with another request code, or with no pending callback, are ignored.
        if (requestCode == REQUEST_CODE_AUDIO_PERMISSION && currentCallback != null) {
            // 隐藏权限条
            hideRationaleView()
            
            val callback = currentCallback!!
            // Clearing the callback here also turns a later banner close into a no-op.
            currentCallback = null
            
            // An empty result array, as from an interrupted request, is treated as a denial.
            if (grantResults.isNotEmpty() &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 权限已授予
                callback.onPermissionGranted()
            } else {
                // 权限被拒绝
                if (!shouldShowAudioPermissionRationale(activity)) {
                    // 用户选择了"不再询问"
                    callback.onPermissionPermanentlyDenied()
                    // The rationale flag is read after the denial. False here means the system
                    // will no longer prompt, so the user is sent towards settings.
                    showPermanentlyDeniedDialog(activity)
                } else {
                    // 临时拒绝
                    callback.onPermissionDenied()
                    // The callback runs before the toast; the callback may start a new request,
                    // because the stored one is already cleared.
                    CustomToastUtil.showError(activity, "语音功能需要录音权限")
                }
            }
        }
    }
    
    /**
     * 显示永久拒绝权限对话框
     */
    private fun showPermanentlyDeniedDialog(activity: Activity) {
        val message = buildString {
            append("录音权限已被永久拒绝，无法开启语音功能。\n\n")
            append("如需使用语音功能，请按以下步骤操作：\n")
            append("1. 进入系统设置\n")
            append("2. 找到应用权限管理\n")
            append("3. 开启录音权限")
        }
        
        // Confirming opens the app's settings page; cancelling does nothing more, because the
        // callback has already been told.
        PermissionRationaleDialog.show(
            context = activity,
            title = "权限被拒绝",
            message = message,
            confirmText = "去设置",
            cancelText = "取消",
            onConfirm = {
                AppSettingsUtil.openAppSettings(activity)
            },
            onCancel = {
                // 取消时不做任何操作
            }
        )
    }
    
    /**
     * 检查并请求权限的便捷方法
     * 
     * @param activity Activity实例
     * @param onGranted 权限授予后的回调
     * @param onDenied 权限被拒绝后的回调（可选）
     */
    fun checkAndRequestAudioPermission(
        activity: Activity,
        onGranted: () -> Unit,
        onDenied: () -> Unit = {}
    ) {
        // Both kinds of denial map to the same onDenied, so callers of this helper cannot tell
        // them apart; by default onDenied does nothing.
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
