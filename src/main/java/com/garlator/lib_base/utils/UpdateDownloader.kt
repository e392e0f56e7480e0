/*
 * Downloads an APK over HTTP into the app's external files directory as update.apk, then opens the
 * system package installer on it through a FileProvider content URI. start enqueues an
 * asynchronous OkHttp call and streams the response to disk on OkHttp's worker thread, posting
 * percentages to the UI thread. On success, the UI thread records the file, registers a lifecycle
 * hook for the whole application and calls installApk. The singleton's volatile fields are shared
 * between the download path and that hook, so in a forced update every resumed activity reopens
 * the installer while the file still exists.
 */
package com.garlator.lib_base.utils

import android.app.Activity
import android.app.Application
import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

object UpdateDownloader {
    private var progressDialog: ProgressDialog? = null
    private var progressCallback: ((Int) -> Unit)? = null

    /**
     * Set only after a complete, successful write and never cleared, so the resume hook keeps
     * offering installation for as long as the force flag stays true.
     */
    @Volatile private var pendingApkFile: File? = null
    /**
     * Once true it stays true for the process, so at most one lifecycle callback is ever
     * registered.
     */
    @Volatile private var lifecycleRegistered = false
    /**
     * Overwritten by each completed download, so the resume hook always follows the most recent
     * call's flag.
     */
    @Volatile private var pendingForceUpdate = false

    /** 开始下载 APK，支持进度回调 */
    fun start(activity: Activity, apkUrl: String, forceUpdate: Boolean, progressCallback: ((Int) -> Unit)? = null) {
        this.progressCallback = progressCallback
        // The name is fixed, so each download overwrites the previous file in the app-specific
        // external directory.
        val apkFile = File(activity.getExternalFilesDir(null), "update.apk")
        // enqueue returns at once and the callbacks run on an OkHttp worker thread, so every toast
        // and UI update below goes through runOnUiThread.
        OkHttpClient().newCall(Request.Builder().url(apkUrl).build())
            .enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    activity.runOnUiThread {
                        Toast.makeText(activity, "下载失败: ${e.message}", Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onResponse(call: Call, response: Response) {
                    val body = response.body
                    if (response.isSuccessful && body != null) {
                        // OkHttp returns -1 when the length is unknown, which the check below
                        // relies on.
                        val total = body.contentLength()
                        val inputStream = body.byteStream()
                        var outputStream: FileOutputStream? = null
                        try {
                            outputStream = FileOutputStream(apkFile)
                            val buffer = ByteArray(8 * 1024)
                            var sum = 0L
                            var len: Int
                            while (inputStream.read(buffer).also { len = it } != -1) {
                                outputStream.write(buffer, 0, len)
                                sum += len
                                // 长度未知时无法计算百分比
                                if (total > 0) {
                                    // The multiply happens before the divide, in Long, so small
                                    // chunks are not truncated to 0; e.g. sum 4096 of total 8192
                                    // gives 409600 / 8192 = 50. A value is posted for every buffer
                                    // read.
                                    val progress = (100 * sum / total).toInt()
                                    activity.runOnUiThread { progressCallback?.invoke(progress) }
                                }
                            }
                            outputStream.flush()
                        } catch (e: IOException) {
                            activity.runOnUiThread {
                                Toast.makeText(activity, "下载失败: ${e.message}", Toast.LENGTH_SHORT).show()
                            }
                            // Returning here skips installation, and the finally block still
                            // closes both streams.
                            return
                        } finally {
                            outputStream?.close()
                            inputStream.close()
                        }
                        activity.runOnUiThread {
                            // Assigned on the UI thread before the hook is registered, so the
                            // first resume after registration already sees the file.
                            pendingApkFile = apkFile
                            registerLifecycleIfNeeded(activity, forceUpdate)
                            installApk(activity, apkFile)
                        }
                    } else {
                        body?.close()
                        activity.runOnUiThread {
                            Toast.makeText(activity, "下载失败", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            })
    }

    /** 安装 APK */
    fun installApk(activity: Activity, apkFile: File) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // The authority must match a provider declared as packageName.fileprovider whose paths
        // cover the external files directory.
        val uri: Uri = FileProvider.getUriForFile(activity, "${activity.packageName}.fileprovider", apkFile)
        intent.setDataAndType(uri, "application/vnd.android.package-archive")
        // Lets the installer read the content URI, which it could not open with only the app's own
        // file permissions.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            activity.startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(activity, "安装失败: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }

    /** 显示下载进度对话框 */
    private fun showProgress(activity: Activity) {
        progressDialog = ProgressDialog(activity).apply {
            setTitle("正在下载更新")
            setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
            setCancelable(false)
            max = 100
            show()
        }
    }

    /** 更新进度 */
    private fun updateProgress(progress: Int) {
        progressDialog?.progress = progress
    }

    /** 关闭进度对话框 */
    private fun dismissProgress() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    /** 生命周期回调注册（强制更新时回到前台重新安装） */
    private fun registerLifecycleIfNeeded(activity: Activity, forceUpdate: Boolean) {
        // Assigned before the early return, so a later download updates the flag even though the
        // callback already exists.
        pendingForceUpdate = forceUpdate
        if (lifecycleRegistered) return
        activity.application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(act: Activity, savedInstanceState: Bundle?) {}

            override fun onActivityResumed(act: Activity) {
                // Runs on every resume of every activity in the app, and installs only when the
                // update is forced and the file is still on disk.
                pendingApkFile?.let { file ->
                    if (file.exists() && pendingForceUpdate) {
                        installApk(act, file)
                    }
                }
            }

            override fun onActivityStarted(act: Activity) {}
            override fun onActivityPaused(act: Activity) {}
            override fun onActivityStopped(act: Activity) {}
            override fun onActivitySaveInstanceState(act: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(act: Activity) {}
        })
        lifecycleRegistered = true
    }
}
