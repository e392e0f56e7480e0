/*
 * Runs a hot-update flow for a locally extracted web bundle, and sends two reports to the server
 * whose results are only logged. checkAndUpdateZip compares the server version with the cached
 * local version. It then either posts the UpdateInfo to needConfirmUpdate for the UI to confirm,
 * or posts updateFinished. startUpdate must come after that confirmation, since it reads
 * needConfirmUpdate.value. It downloads the zip with progress, extracts it into a temporary
 * directory, swaps that in, and stores the new version. fetchAliyunSecurityToken and
 * recordAppLogin send the device token and login data through DataRepository.
 */
package com.welrovia.wawaji.feature.main.vm

import android.content.Context
import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.tordenix.rum.android.sdk.track.TrackInstrument
import com.garlator.lib_base.base.BaseViewModel
import com.garlator.lib_base.data.local.CacheManager
import com.garlator.lib_base.utils.AppUtil
import com.welrovia.wawaji.shared.data.bean.UpdateInfo
import com.welrovia.wawaji.shared.repository.DataRepository

import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit
import java.util.zip.ZipInputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import net.security.device.api.SecurityDevice

import okhttp3.OkHttpClient
import okhttp3.Request

class MainViewModel : BaseViewModel() {
    /**
     * Whole percentages of the download, posted only when the server gives a content length and
     * only when the value changes.
     */
    val updateProgress = MutableLiveData<Int>()
    val updateFinished = MutableLiveData<Boolean>()
    /**
     * Holds the pending update between the check and the user's confirmation; startUpdate returns
     * at once while this is null.
     */
    val needConfirmUpdate = MutableLiveData<UpdateInfo?>()
    /**
     * Created on first use by startUpdate, with a 15 s connect timeout and a 30 s read timeout,
     * and passed through TrackInstrument.trackOkHttpBuilder.
     */
    private val httpClient by lazy {
        TrackInstrument.trackOkHttpBuilder(
            OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
        )
    }

    override fun start() {

    }

    /**
     * 检查是否有新的热更新版本，有则交由 UI 层确认后再下载
     */
    fun checkAndUpdateZip() {
        val localVersion = CacheManager.getLocalVersion()
        Log.d("HotUpdate", "当前本地版本: $localVersion")
        viewModelScope.launch {
            try {
                val response = DataRepository.getVersionInfo()
                if (response.status == 200) {
                    val updateInfo = response.data as UpdateInfo
                    // The server version must be strictly higher and the URL non-empty: local 3
                    // and server 4 with a URL asks for confirmation, while server 3 ends the flow.
                    if(updateInfo.serverCurrentVersion > localVersion && updateInfo.downloadUrl.isNotEmpty()){
                        // 让 UI 层弹窗确认
                        needConfirmUpdate.postValue(updateInfo)
                    }else{
                        Log.d("HotUpdate", "不用更新: ${'$'}${updateInfo.downloadUrl}")
                        updateFinished.postValue(true)
                    }
                } else {
                    // A non-200 status or any exception still posts updateFinished, so the UI is
                    // never left waiting on a failed check.
                    updateFinished.postValue(true)
                }
            } catch (e: Exception) {
                Log.d("HotUpdate", "Exception 更新失败")
                updateFinished.postValue(true)
            }
        }
    }

    fun fetchAliyunSecurityToken() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val deviceTokenResp = SecurityDevice.getInstance().deviceToken
                if (deviceTokenResp == null) {
                    Log.e("AliyunDevice", "getDevicetoken is null.")
                    return@launch
                }
                // Only code 10000 goes on; any other code is logged and nothing is sent to the
                // server.
                if (deviceTokenResp.code != 10000) {
                    Log.e("AliyunDevice", "getDevicetoken error, code: ${deviceTokenResp.code}")
                    return@launch
                }
                // A null token becomes an empty string and is still reported.
                val token = deviceTokenResp.token ?: ""
                // Only the token length is logged, never its value.
                Log.d("AliyunDevice", "token length: ${token.length}")
                val postData = mapOf(
                    "appUuid" to CacheManager.getAndroidId(),
                    "token" to token
                )
                val response = DataRepository.recordDeviceInfo(postData)
                Log.d("AliyunDevice", "recordDeviceInfo status: ${response.status}, msg: ${response.msg}")
            } catch (e: Exception) {
                Log.e("AliyunDevice", "getDevicetoken exception: ${e.message}", e)
            }
        }
    }

    /** 实际下载并解压zip */
    fun startUpdate(context: Context) {
        // No confirmed update means no work and no updateFinished post.
        val updateInfo = needConfirmUpdate.value ?: return
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val saveDir = context.filesDir
                // A fixed name, so each download overwrites the previous zip.
                val zipFile = File(saveDir, "spa_update.zip")
                val req = Request.Builder().url(updateInfo.downloadUrl).build()
                val resp = httpClient.newCall(req).execute()
                if (!resp.isSuccessful) {
                    Log.e("HotUpdate", "zip 下载失败: ${resp.code}")
                    resp.close()
                    updateFinished.postValue(true)
                    return@launch
                }
                // A null body is treated like a failed response: the response is closed and the
                // flow ends.
                val body = resp.body ?: run {
                    resp.close()
                    updateFinished.postValue(true)
                    return@launch
                }
                // This is -1 when the length is unknown, which turns off progress posts below.
                val contentLength = body.contentLength()
                body.byteStream().use { input ->
                    FileOutputStream(zipFile).use { output ->
                        val buffer = ByteArray(32 * 1024)
                        var bytesRead: Int
                        var totalRead = 0L
                        var lastPercent = -1
                        while (input.read(buffer).also { bytesRead = it } != -1) {
                            output.write(buffer, 0, bytesRead)
                            totalRead += bytesRead
                            if (contentLength > 0) {
                                // The Long math avoids overflow; 512 KiB of 2048 KiB gives
                                // 512*100/2048 = 25.
                                val percent = (totalRead * 100 / contentLength).toInt()
                                if (percent != lastPercent) {
                                    updateProgress.postValue(percent)
                                    lastPercent = percent
                                }
                            }
                        }
                    }
                }
                // The target name includes the app version name, so each installed app version
                // gets its own extracted bundle.
                val spaDir = File(saveDir, "spa_app" + AppUtil.getAppVersionName())
                // 先解压到临时目录，完整解压后再替换，避免留下不完整的目录
                val tmpDir = File(saveDir, spaDir.name + "_tmp")
                // Clears a temp directory left by an earlier failed run before extracting.
                tmpDir.deleteRecursively()
                unzip(zipFile, tmpDir)
                if (spaDir.exists()) spaDir.deleteRecursively()
                // A failed rename throws IllegalStateException, which is caught below, so the new
                // version is not saved.
                check(tmpDir.renameTo(spaDir)) { "rename to ${spaDir.name} did not succeed" }
                zipFile.delete()
                // Saved only after the swap succeeds, so a failed update is offered again on the
                // next check.
                CacheManager.saveLocalVersion(updateInfo.serverCurrentVersion)
                Log.d("HotUpdate", "热更新完成")
            } catch (e: Exception) {
                Log.e("HotUpdate", "更新异常", e)
            }
            // Posted after both success and a caught failure.
            updateFinished.postValue(true)
        }
    }

    private fun unzip(zipFile: File, targetDir: File) {
        // The trailing separator keeps the prefix test from matching a sibling directory whose
        // name merely starts with the target name.
        val targetPath = targetDir.canonicalPath + File.separator
        ZipInputStream(zipFile.inputStream()).use { zipIn ->
            var entry = zipIn.nextEntry
            while (entry != null) {
                // The canonical path resolves ".." segments; entries that would land outside
                // targetDir are skipped but still read past.
                val file = File(targetDir, entry.name)
                // 跳过会解压到目标目录之外的条目
                if (file.canonicalPath.startsWith(targetPath)) {
                    if (entry.isDirectory) {
                        file.mkdirs()
                    } else {
                        // Parents are created here because a zip may contain file entries without
                        // matching directory entries.
                        file.parentFile?.mkdirs()
                        FileOutputStream(file).use { fos ->
                            zipIn.copyTo(fos)
                        }
                    }
                }
                zipIn.closeEntry()
                entry = zipIn.nextEntry
            }
        }
    }

    /**
     * 记录登录到服务器
     * @param code 登录code
     * @param sign 签名参数
     */
    fun recordAppLogin(code: String, sign: String) {
        viewModelScope.launch {
            try {
                val postData = mapOf(
                    "code" to code,
                    "sign" to sign
                )
                // Only the key names are logged, not the code or sign values.
                Log.d("recordAppLogin", "请求参数: ${postData.keys}")

                val response = DataRepository.recordAppLogin(postData)
                // The result is only logged; nothing is retried or posted to LiveData.
                if (response.status == 200) {
                    Log.d("recordAppLogin", "登录记录成功")
                } else {
                    Log.w("recordAppLogin", "登录记录失败: ${response.msg}")
                }
            } catch (e: Exception) {
                Log.e("recordAppLogin", "登录记录异常: ${e.message}", e)
            }
        }
    }
}
