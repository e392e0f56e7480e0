/*
 * Checks a caller-given URL for a newer web content package and, after confirmation, downloads the
 * zip and installs it as spa_app in app storage. checkAndUpdateZip sends the stored version and
 * channel as headers, parses the JSON reply and keeps any offer in pendingUpdateInfo before
 * posting it to needConfirmUpdate. startUpdate reads that field, so it does nothing until a check
 * has found an update. Both run on the IO dispatcher because OkHttp's execute blocks.
 */
package com.welrovia.youjiaonline.ui

import android.content.Context
import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.garlator.lib_base.base.BaseViewModel
import com.garlator.lib_base.utils.AppUtil
import com.welrovia.youjiaonline.data.bean.UpdateInfo
import com.welrovia.youjiaonline.data.local.CacheManager

import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import okhttp3.OkHttpClient
import okhttp3.Request

import org.json.JSONObject

class MainViewModel : BaseViewModel() {

    val updateProgress = MutableLiveData<Int>()
    val updateFinished = MutableLiveData<Boolean>()
    val needConfirmUpdate = MutableLiveData<UpdateInfo?>()

    /**
     * Written by checkAndUpdateZip before the LiveData post, so startUpdate can use it even before
     * the observer has been notified.
     */
    private var pendingUpdateInfo: UpdateInfo? = null

    fun checkAndUpdateZip(versionUrl: String, context: Context) {
        val localVersion = CacheManager.getLocalVersion()
        Log.d("HotUpdate", "当前本地版本: $localVersion")

        viewModelScope.launch(Dispatchers.IO) {
            try {
                val request = Request.Builder()
                    .url(versionUrl)
                    .addHeader("app-version","1.0")
                    .addHeader("h5-version","$localVersion")
                    .addHeader("platform", "android")
                    .addHeader("channel", AppUtil.getChannel(context))
                    .build()
                val response = OkHttpClient().newCall(request).execute()
                // A failed status closes the response and ends the check; on success,
                // body.string() reads and closes the body.
                if (!response.isSuccessful) {
                    response.close()
                    updateFinished.postValue(true)
                    return@launch
                }

                // A missing body or data object falls back to empty JSON, so the defaults below
                // apply and no update is offered because downloadUrl is empty.
                val json = JSONObject(response.body?.string() ?: "{}")
                val data = json.optJSONObject("data") ?: JSONObject()

                val serverVersion = data.optInt("serverCurrentVersion", 1)
                val zipUrl = data.optString("downloadUrl", "")
                val forceUpdate = data.optBoolean("forceUpdate", false)
                val type = data.optInt("type", 0)
                val updateNotes = data.optString("updateNotes", "有新版本，是否更新？")
                // Needs a strictly higher server version and a non-empty URL: local 3 with server
                // 4 is offered, server 3 is not.
                if (serverVersion <= localVersion || zipUrl.isEmpty()) {
                    Log.d("HotUpdate", "不用更新: $serverVersion")
                    updateFinished.postValue(true)
                    return@launch
                }

                // 保存信息并通知需要确认更新
                pendingUpdateInfo = UpdateInfo(serverVersion, zipUrl, type, forceUpdate, updateNotes)
                needConfirmUpdate.postValue(pendingUpdateInfo)

            } catch (e: Exception) {
                Log.d("HotUpdate", "Exception 更新失败")
                updateFinished.postValue(true)
            }
        }
    }

    /** 下载并解压待更新的包 */
    fun startUpdate(context: Context) {
        // Without a pending offer this returns and posts nothing, not even updateFinished.
        val info = pendingUpdateInfo ?: return

        viewModelScope.launch(Dispatchers.IO) {
            try {
                // 下载 zip
                val zipFile = File(context.filesDir, "spa_update.zip")
                val downloadRequest = okhttp3.Request.Builder()
                    .url(info.downloadUrl)
                    .build()
                val response = OkHttpClient().newCall(downloadRequest).execute()
                // The response is closed before returning, because this path never reaches the
                // body handling below.
                if (!response.isSuccessful) {
                    response.close()
                    Log.e("HotUpdate", "zip 下载失败: ${response.code}")
                    updateFinished.postValue(true)
                    return@launch
                }

                val body = response.body ?: run {
                    response.close()
                    updateFinished.postValue(true)
                    return@launch
                }
                val contentLength = body.contentLength()
                val inputStream = body.byteStream()

                val buffer = ByteArray(8 * 1024)
                var bytesRead: Int
                var totalRead = 0L

                // use closes both streams even if a read or write throws; the exception is then
                // caught below and updateFinished is still posted.
                inputStream.use {
                    FileOutputStream(zipFile).use { fos ->
                        while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                            fos.write(buffer, 0, bytesRead)
                            totalRead += bytesRead
                            // contentLength is -1 when unknown, so progress is posted only for a
                            // known size: 2048 of 8192 bytes gives 25.
                            if (contentLength > 0) {
                                val progress = (totalRead * 100 / contentLength).toInt()
                                updateProgress.postValue(progress)
                            }
                        }
                    }
                }

                // 解压到 spa_app
                val targetDir = File(context.filesDir, "spa_app")
                // Extracting into a temp directory means an exception during unzip leaves the
                // current spa_app in place until extraction finishes.
                val tempDir = File(context.filesDir, "spa_app_tmp")
                if (tempDir.exists()) tempDir.deleteRecursively()
                unzip(zipFile, tempDir)
                if (targetDir.exists()) targetDir.deleteRecursively()
                // A failed rename throws IllegalStateException, caught below, so the zip is kept
                // and the stored version is not raised.
                check(tempDir.renameTo(targetDir)) { "rename spa_app failed" }

                // 删除下载包
                zipFile.delete()

                // 更新本地版本
                CacheManager.saveLocalVersion(info.remoteVersion)
                Log.d("HotUpdate", "热更新完成")

            } catch (e: Exception) {
                Log.e("HotUpdate", "更新异常: ${e.message}")
            }

            updateFinished.postValue(true)
        }
    }

    /**
     * Entries are written under targetDir; any entry whose canonical path falls outside it, such
     * as ../x, is skipped.
     */
    private fun unzip(zipFile: File, targetDir: File) {
        val zis = ZipInputStream(zipFile.inputStream())
        zis.use { stream ->
            var entry: ZipEntry?
            while (stream.nextEntry.also { entry = it } != null) {
                val file = File(targetDir, entry!!.name)
                // 跳过指向目标目录之外的条目
                if (!file.canonicalPath.startsWith(targetDir.canonicalPath + File.separator)) {
                    stream.closeEntry()
                    continue
                }
                // The loop condition has already shown entry is not null, so this !! cannot throw.
                if (entry!!.isDirectory) {
                    file.mkdirs()
                } else {
                    file.parentFile?.mkdirs()
                    FileOutputStream(file).use { fos -> stream.copyTo(fos) }
                }
                stream.closeEntry()
            }
        }
    }

    /**
     * Left empty so nothing runs on its own; the caller starts checkAndUpdateZip with the version
     * URL.
     */
    override fun start() {}
}
