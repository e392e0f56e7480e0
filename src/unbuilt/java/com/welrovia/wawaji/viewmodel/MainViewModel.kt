/*
 * Checks a server for a newer web content package and, after confirmation, downloads it as a zip
 * and installs it under app storage. checkAndUpdateZip compares the stored version with the
 * server's and posts the info to needConfirmUpdate, or posts true to updateFinished when nothing
 * is offered. startUpdate reads needConfirmUpdate.value, so it must run after that posted value
 * has reached the main thread. Inside its coroutine, progress goes to updateProgress and every
 * outcome ends with updateFinished set to true.
 */
package com.welrovia.wawaji.viewmodel

import android.content.Context
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.garlator.lib_base.base.BaseViewModel
import com.garlator.lib_base.data.local.CacheManager
import com.welrovia.wawaji.data.bean.UpdateInfo
import com.welrovia.wawaji.repository.DataRepository
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.zip.ZipInputStream
import kotlin.io.copyTo
import kotlin.io.deleteRecursively
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request

class MainViewModel : BaseViewModel() {

    // 热更新进度
    val updateProgress = MutableLiveData<Int>()

    // 更新完成标志
    val updateFinished = MutableLiveData<Boolean>()

    // 是否需要确认更新
    val needConfirmUpdate = MutableLiveData<UpdateInfo?>()

    /**
     * 检查是否需要热更新，需要则弹确认框
     */
    fun checkAndUpdateZip() {
        // A stored version at or below 90 is raised to 90 and saved, so only a server version
        // above 90 offers an update; a stored 12 becomes 90.
        var localVersion = CacheManager.getLocalVersion()
        if(90>=localVersion){
            localVersion=90
            CacheManager.saveLocalVersion(90)
        }
        Log.d("HotUpdate", "当前本地版本: $localVersion")
        viewModelScope.launch {
            try {
                val resp = DataRepository.getVersionInfo()
                // A status other than 200 ends the check with no offer; a null data makes the !!
                // throw, and the catch below also posts updateFinished.
                if (resp.status == 200) {
                    val info = resp.data!!
                    // Needs a strictly higher server version and a non-empty URL: local 90 with
                    // server 91 is offered, server 90 is not.
                    if (info.serverCurrentVersion > localVersion && info.downloadUrl.isNotEmpty()) {
                        needConfirmUpdate.postValue(info) // 通知Activity弹窗
                    } else {
                        Log.d("HotUpdate", "不用更新: $${info.downloadUrl}")
                        updateFinished.postValue(true)
                    }
                } else {
                    updateFinished.postValue(true)
                }
            } catch (e: Exception) {
                Log.d("HotUpdate", "Exception 更新失败")
                updateFinished.postValue(true)
            }
        }
    }

    /**
     * 用户确认后真正开始下载
     */
    fun startUpdate(context: Context) {
        // If the posted info has not arrived or is null, this returns without posting anything,
        // not even updateFinished.
        val info = needConfirmUpdate.value ?: return
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val zipFile = File(context.filesDir, "spa_update.zip")
                val client = OkHttpClient()
                val request = Request.Builder().url(info.downloadUrl).build()
                val response = client.newCall(request).execute()
                // use closes the response on every exit, including the early return for a missing
                // body, which posts updateFinished itself because it skips the final post.
                response.use {
                if (response.isSuccessful) {
                    val body = response.body ?: run {
                        updateFinished.postValue(true)
                        return@launch
                    }
                    val totalBytes = body.contentLength()
                    val inputStream = body.byteStream()
                    val outputStream = FileOutputStream(zipFile)
                    val buffer = ByteArray(8192)
                    var bytesRead: Int
                    var downloaded = 0L
                    try {
                        while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                            outputStream.write(buffer, 0, bytesRead)
                            downloaded += bytesRead
                            // contentLength is -1 when the size is unknown, so progress is posted
                            // only for a known size: 4096 of 16384 bytes gives 25.
                            if (totalBytes > 0) {
                                val progress = (downloaded * 100 / totalBytes).toInt()
                                updateProgress.postValue(progress)
                            }
                        }
                    } finally {
                        inputStream.close()
                        outputStream.close()
                    }
                    // Extracting into a separate temp directory means an exception during unzip
                    // leaves the current content in place; the old directory is deleted only after
                    // extraction finishes.
                    val targetDir = File(context.filesDir, "spa_app1.10.0")
                    val tempDir = File(context.filesDir, "spa_app1.10.0_tmp")
                    if (tempDir.exists()) tempDir.deleteRecursively()
                    unzip(zipFile, tempDir)
                    if (targetDir.exists()) targetDir.deleteRecursively()
                    tempDir.renameTo(targetDir)
                    zipFile.delete()
                    CacheManager.saveLocalVersion(info.serverCurrentVersion)
                    Log.d("HotUpdate", "热更新完成")
                } else {
                    Log.e("HotUpdate", "zip 下载失败: ${response.code}")
                }
                }
            } catch (e: Exception) {
                Log.e("HotUpdate", "更新异常: ${e.message}")
            }
            updateFinished.postValue(true)
        }
    }

    /**
     * 解压 zip 文件
     */
    private fun unzip(zipFile: File, destDir: File) {
        // The trailing separator keeps a sibling path such as spa_app1.10.0_tmpX from passing the
        // prefix test; entries whose canonical path leaves destDir, like ../x, are skipped.
        val destPath = destDir.canonicalPath + File.separator
        ZipInputStream(FileInputStream(zipFile)).use { zip ->
            var entry = zip.nextEntry
            while (entry != null) {
                val filePath = entry.name
                val outFile = File(destDir, filePath)
                // 跳过解压到目标目录之外的条目
                if (!outFile.canonicalPath.startsWith(destPath)) {
                    zip.closeEntry()
                    entry = zip.nextEntry
                    continue
                }
                if (entry.isDirectory) {
                    outFile.mkdirs()
                } else {
                    outFile.parentFile?.mkdirs()
                    FileOutputStream(outFile).use { out ->
                        zip.copyTo(out)
                    }
                }
                zip.closeEntry()
                entry = zip.nextEntry
            }
        }
    }

    /**
     * Only the parameter names are logged; failures and exceptions are logged and not reported to
     * the caller.
     */
    fun recordAppLogin(code: String,  p: String) {
        viewModelScope.launch {
            try {
                val params = mapOf("code" to code, "sign" to p)
                android.util.Log.d("recordAppLogin", "请求参数: ${params.keys}")
                val resp = DataRepository.recordAppLogin(params)
                if (resp.status == 200) {
                    android.util.Log.d("recordAppLogin", "登录记录成功")
                } else {
                    android.util.Log.w("recordAppLogin", "登录记录失败: ${resp.msg}")
                }
            } catch (e: Exception) {
                android.util.Log.e("recordAppLogin", "登录记录异常: ${e.message}", e)
            }
        }
    }


    /**
     * Left empty so nothing runs on its own; the caller starts checkAndUpdateZip.
     */
    override fun start() {
        // 不用自动启动
    }
}
