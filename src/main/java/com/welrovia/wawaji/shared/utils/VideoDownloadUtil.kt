package com.welrovia.wawaji.shared.utils

import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import androidx.core.content.ContextCompat
import com.tordenix.rum.android.sdk.track.TrackInstrument
import com.garlator.lib_base.utils.ToastUtil
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 下载视频到相册（Movies/WawajiVideos），与 ImageDownloadUtil 同样的流程：先下载到缓存文件，再存入媒体库
 */
class VideoDownloadUtil {

    companion object {
        private const val TAG = "VideoDownloadUtil"
        private const val DOWNLOAD_DIRECTORY = "WawajiVideos"
    }

    /**
     * 下载视频到相册
     * onProgress, onSuccess and onError run on the main thread, except an error for a blank URL or
     * a missing permission, which is reported at once on the caller's thread.
     */
    fun downloadVideo(
        context: Context,
        videoUrl: String,
        fileName: String? = null,
        onProgress: ((Int) -> Unit)? = null,
        onSuccess: ((String) -> Unit)? = null,
        onError: ((String) -> Unit)? = null
    ) {
        if (videoUrl.isBlank()) {
            val error = "下载链接不能为空"
            Log.e(TAG, error)
            onError?.invoke(error)
            return
        }
        // Android 10及以上版本使用MediaStore API，不需要权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(
                context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            val error = "需要存储权限才能下载视频到相册，请到设置中手动开启"
            ToastUtil.showShortInCenter(context, error)
            onError?.invoke(error)
            return
        }

        CoroutineScope(Dispatchers.IO).launch {
            try {
                val (tempFile, mimeType) = downloadToTempFile(context, videoUrl, fileName, onProgress)
                val savedPath = try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        saveToMediaStore(context, tempFile, mimeType)
                    } else {
                        saveToMoviesLegacy(context, tempFile, mimeType)
                    }
                } finally {
                    tempFile.delete()
                }
                withContext(Dispatchers.Main) {
                    ToastUtil.showShortInCenter(context, "视频已保存到相册")
                    onSuccess?.invoke(savedPath)
                }
            } catch (e: Exception) {
                val errorMessage = "下载失败: ${e.message}"
                Log.e(TAG, errorMessage, e)
                withContext(Dispatchers.Main) {
                    ToastUtil.showShortInCenter(context, "视频下载失败")
                    onError?.invoke(errorMessage)
                }
            }
        }
    }

    /**
     * 下载到临时文件，返回文件与其 MIME 类型
     */
    private suspend fun downloadToTempFile(
        context: Context,
        url: String,
        customName: String?,
        onProgress: ((Int) -> Unit)?
    ): Pair<File, String> {
        val connection = TrackInstrument.trackHttpUrlConnection(URL(url).openConnection()) as HttpURLConnection
        try {
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                throw Exception("HTTP error: ${connection.responseCode}")
            }
            // The extension comes from the URL when it names a video type, else mp4; the MIME
            // type always follows the extension, so the media store's type matches the name.
            val extension = extensionFromUrl(url) ?: "mp4"
            val outputFile = File(context.cacheDir, generateFileName(customName, extension))
            val totalSize = connection.contentLengthLong
            try {
                connection.inputStream.use { input ->
                    FileOutputStream(outputFile).use { output ->
                        val buffer = ByteArray(8192)
                        var downloaded = 0L
                        var read: Int
                        while (input.read(buffer).also { read = it } != -1) {
                            output.write(buffer, 0, read)
                            downloaded += read
                            if (totalSize > 0 && onProgress != null) {
                                val progress = (downloaded * 100 / totalSize).toInt()
                                withContext(Dispatchers.Main) { onProgress(progress) }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                outputFile.delete()
                throw e
            }
            return Pair(outputFile, mimeTypeFromExtension(extension))
        } finally {
            connection.disconnect()
        }
    }

    /**
     * Android 10及以上使用MediaStore API保存到 Movies/WawajiVideos
     */
    private fun saveToMediaStore(context: Context, tempFile: File, mimeType: String): String {
        val resolver = context.contentResolver
        val values = ContentValues().apply {
            put(MediaStore.Video.Media.DISPLAY_NAME, tempFile.name)
            put(MediaStore.Video.Media.MIME_TYPE, mimeType)
            put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + "/$DOWNLOAD_DIRECTORY")
            // Hidden from other apps until the bytes are written.
            put(MediaStore.Video.Media.IS_PENDING, 1)
        }
        val uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
            ?: throw Exception("无法创建视频文件")
        try {
            val output = resolver.openOutputStream(uri) ?: throw Exception("无法写入视频文件")
            output.use { out -> FileInputStream(tempFile).use { it.copyTo(out) } }
            values.clear()
            values.put(MediaStore.Video.Media.IS_PENDING, 0)
            resolver.update(uri, values, null, null)
            return uri.toString()
        } catch (e: Exception) {
            // 如果出错，删除已创建的URI
            resolver.delete(uri, null, null)
            throw e
        }
    }

    /**
     * Android 9及以下复制到公共 Movies 目录并登记到媒体库
     */
    private fun saveToMoviesLegacy(context: Context, tempFile: File, mimeType: String): String {
        val moviesDir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), DOWNLOAD_DIRECTORY)
        if (!moviesDir.exists()) {
            moviesDir.mkdirs()
        }
        val destFile = File(moviesDir, tempFile.name)
        tempFile.copyTo(destFile, overwrite = true)
        val values = ContentValues().apply {
            put(MediaStore.Video.Media.DATA, destFile.absolutePath)
            put(MediaStore.Video.Media.MIME_TYPE, mimeType)
            put(MediaStore.Video.Media.DISPLAY_NAME, destFile.name)
        }
        context.contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
        return destFile.absolutePath
    }

    /**
     * 生成文件名，例如 "a/clip.mp4" 得到 "clip_<yyyyMMdd_HHmmss>.mp4"，空名用 "wawaji_video"
     */
    private fun generateFileName(customName: String?, extension: String): String {
        val timestamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        val baseName = customName?.substringAfterLast('/')
            ?.substringBeforeLast('.')
            ?.takeIf { it.isNotBlank() }
            ?: "wawaji_video"
        return "${baseName}_${timestamp}.$extension"
    }

    private fun extensionFromUrl(url: String): String? {
        val ext = url.substringBefore('?').substringBefore('#').substringAfterLast('.', "").lowercase(Locale.getDefault())
        return ext.takeIf { it in setOf("mp4", "mov", "3gp", "webm", "mkv") }
    }

    private fun mimeTypeFromExtension(extension: String): String = when (extension) {
        "mov" -> "video/quicktime"
        "3gp" -> "video/3gpp"
        "webm" -> "video/webm"
        "mkv" -> "video/x-matroska"
        else -> "video/mp4"
    }
}
