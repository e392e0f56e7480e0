/*
 * Saves an image given either as a network URL or as a "data:image/" base64 URL into the shared
 * Pictures/WawajiImages collection. downloadImage checks the link and, below Android 10, the write
 * permission, then startDownload runs the rest on an IO coroutine. Either downloadToTempFile or
 * decodeBase64ToTempFile writes a file in the cache directory and picks its name and MIME type.
 * saveToGallery then copies that file through MediaStore or into the public folder, and the temp
 * file is deleted whether or not saving succeeds. Progress, success and error callbacks and toasts
 * after that point run on the main dispatcher.
 */
package com.welrovia.wawaji.shared.utils

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Base64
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

class ImageDownloadUtil {

    companion object {
        private const val TAG = "ImageDownloadUtil"
        private const val DOWNLOAD_DIRECTORY = "WawajiImages"
    }

    /**
     * Carries downloadImage's arguments into startDownload; every callback is optional and is
     * skipped through a safe call when null.
     */
    data class DownloadInfo(
        val url: String,
        val fileName: String? = null,
        val onProgress: ((Int) -> Unit)? = null,
        val onSuccess: ((String) -> Unit)? = null,
        val onError: ((String) -> Unit)? = null
    )

    /**
     * Shared by both save paths: fileName is the MediaStore display name on Android 10+ and the
     * real file name on older versions.
     */
    private data class ImageMeta(
        val fileName: String,
        val mimeType: String
    )

    /**
     * 检查存储权限
     */
    private fun hasStoragePermission(context: Context): Boolean {
        // Android 10及以上版本使用MediaStore API，不需要权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From API 29 the save goes through a MediaStore insert, so no runtime permission is
            // checked here.
            return true
        }
        // Android 9及以下版本需要存储权限
        return ContextCompat.checkSelfPermission(
            context,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * 下载图片到相册
     */
    fun downloadImage(
        context: Context,
        url: String,
        fileName: String? = null,
        onProgress: ((Int) -> Unit)? = null,
        onSuccess: ((String) -> Unit)? = null,
        onError: ((String) -> Unit)? = null
    ) {
        // A blank or whitespace-only link fails at once on the caller's thread, with no toast.
        if (url.isBlank()) {
            val error = "下载链接不能为空"
            Log.e(TAG, error)
            onError?.invoke(error)
            return
        }

        // 检查权限
        if (!hasStoragePermission(context)) {
            val error = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                "系统版本过低，无法下载图片"
            } else {
                "需要存储权限才能下载图片到相册，请到设置中手动开启"
            }
            Log.w(TAG, error)
            ToastUtil.showShortInCenter(context, error)
            onError?.invoke(error)
            return
        }

        val downloadInfo = DownloadInfo(url, fileName, onProgress, onSuccess, onError)
        startDownload(context, downloadInfo)
    }

    /**
     * 从URL下载图片到相册
     */
    private fun startDownload(context: Context, downloadInfo: DownloadInfo) {
        // 在后台线程执行下载
        val coroutineScope = CoroutineScope(Dispatchers.IO)
        // Each call builds its own scope, not tied to any lifecycle, and the Job is not returned,
        // so the caller cannot cancel the download.
        coroutineScope.launch {
            try {
                val (tempFile, meta) = downloadToTempFile(context, downloadInfo.url, downloadInfo.fileName, downloadInfo.onProgress)
                // The inner finally removes the cache file whether saving returns or throws; any
                // exception then reaches the outer catch.
                val savedPath = try {
                    saveToGallery(context, tempFile, meta)
                } finally {
                    tempFile.delete()
                }

                withContext(Dispatchers.Main) {
                    ToastUtil.showShortInCenter(context, "图片已保存到相册")
                    downloadInfo.onSuccess?.invoke(savedPath)
                }
            } catch (e: Exception) {
                // The message passed to onError embeds the exception's own message text.
                val errorMessage = "下载失败: ${e.message}"
                Log.e(TAG, errorMessage, e)
                withContext(Dispatchers.Main) {
                    ToastUtil.showShortInCenter(context, "图片下载失败")
                    downloadInfo.onError?.invoke(errorMessage)
                }
            }
        }
    }

    /**
     * 下载到临时文件
     */
    private suspend fun downloadToTempFile(
        context: Context,
        url: String,
        customName: String?,
        onProgress: ((Int) -> Unit)?
    ): Pair<File, ImageMeta> = withContext(Dispatchers.IO) {
        // Data URLs are decoded locally and never open a connection.
        if (isBase64Image(url)) {
            return@withContext decodeBase64ToTempFile(context, url, customName, onProgress)
        }

        val urlConnection = TrackInstrument.trackHttpUrlConnection(URL(url).openConnection()) as HttpURLConnection
        try {
            urlConnection.connect()
        
            // Only status 200 is accepted; any other code, such as 204 or 206, throws and ends in
            // startDownload's catch.
            if (urlConnection.responseCode != HttpURLConnection.HTTP_OK) {
                throw Exception("HTTP error: ${urlConnection.responseCode}")
            }

            // Parameters are dropped, so "image/png; charset=x" becomes "image/png"; a missing
            // header becomes an empty string.
            val contentType = urlConnection.contentType?.substringBefore(';')?.trim().orEmpty()
            // Content-Type无法识别扩展名时，从URL推断
            val extension = extensionFromMimeType(contentType) ?: extensionFromUrl(url) ?: "jpg"
            val fileName = generateFileName(customName, extension)
            val outputFile = File(context.cacheDir, fileName)

            // contentLength is -1 when the server sends no length; the check below then skips all
            // progress updates.
            val totalSize = urlConnection.contentLength
        
            try {
                urlConnection.inputStream.use { input ->
                    FileOutputStream(outputFile).use { output ->
                        val buffer = ByteArray(8192)
                        var downloadedSize = 0
                        var bytesRead: Int

                        while (input.read(buffer).also { bytesRead = it } != -1) {
                            output.write(buffer, 0, bytesRead)
                            downloadedSize += bytesRead

                            // 更新进度
                            if (totalSize > 0 && onProgress != null) {
                                // Long math keeps downloadedSize * 100 from overflowing Int on
                                // large files; for example, 4096 of 8192 bytes gives 50.
                                val progress = (downloadedSize * 100L / totalSize).toInt()
                                // The coroutine switches to the main dispatcher once for every
                                // buffer read, so onProgress can fire once per 8 KB chunk.
                                withContext(Dispatchers.Main) {
                                    onProgress(progress)
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // The partial file is removed before rethrowing; the outer finally still
                // disconnects.
                outputFile.delete()
                throw e
            }

            // The MIME type is rebuilt from the chosen extension rather than taken from the
            // header, so it always matches the file name.
            Pair(outputFile, ImageMeta(fileName, mimeTypeFromExtension(extension)))
        } finally {
            urlConnection.disconnect()
        }
    }

    /**
     * 解码Base64图片
     */
    private suspend fun decodeBase64ToTempFile(
        context: Context,
        dataUrl: String,
        customName: String?,
        onProgress: ((Int) -> Unit)?
    ): Pair<File, ImageMeta> = withContext(Dispatchers.IO) {
        // For "data:image/png;base64,iVBOR…" the header is "data:image/png;base64"; without a
        // comma the data part defaults to "", which is rejected below.
        val headerPart = dataUrl.substringBefore(',')
        val base64Data = dataUrl.substringAfter(',', "")

        if (!headerPart.contains(";base64", ignoreCase = true) || base64Data.isBlank()) {
            throw Exception("Base64图片数据无效")
        }

        // "data:image/png;base64" is cut to "data:image/png", then to "image/png"; a non-image or
        // empty type falls back to image/jpeg.
        val mimeType = normalizeMimeType(headerPart.substringBefore(';').substringAfter("data:", ""))
        val extension = extensionFromMimeType(mimeType) ?: "jpg"
        val fileName = generateFileName(customName, extension)
        val tempFile = File(context.cacheDir, fileName)

        // Spaces become '+' and line breaks are removed before decoding; malformed input makes
        // Base64.decode throw, which startDownload reports.
        val cleanedData = base64Data.replace(" ", "+").replace("\n", "").replace("\r", "")
        val imageBytes = Base64.decode(cleanedData, Base64.DEFAULT)
        FileOutputStream(tempFile).use { fos ->
            fos.write(imageBytes)
        }
        // There is no incremental progress here; 100 is reported once, after the whole file is
        // written.
        withContext(Dispatchers.Main) {
            onProgress?.invoke(100)
        }
        Pair(tempFile, ImageMeta(fileName, mimeTypeFromExtension(extension)))
    }

    /**
     * 保存到相册（根据系统版本选择不同方式）
     */
    private suspend fun saveToGallery(context: Context, tempFile: File, imageMeta: ImageMeta): String = withContext(Dispatchers.IO) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Android 10及以上使用MediaStore API
            return@withContext saveToGalleryQ(context, tempFile, imageMeta)
        } else {
            // Android 9及以下使用传统方式
            return@withContext saveToGalleryLegacy(context, tempFile, imageMeta)
        }
    }

    /**
     * Android 10及以上使用MediaStore API保存
     */
    private fun saveToGalleryQ(context: Context, tempFile: File, imageMeta: ImageMeta): String {
        val contentResolver: ContentResolver = context.contentResolver
        
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, imageMeta.fileName)
            put(MediaStore.Images.Media.MIME_TYPE, imageMeta.mimeType)
            // The item lands under Pictures/WawajiImages in shared storage.
            put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/$DOWNLOAD_DIRECTORY")
            // While IS_PENDING is 1, other apps do not see the item until the copy finishes.
            put(MediaStore.Images.Media.IS_PENDING, 1)
        }

        // A null row from insert stops the save before any stream is opened.
        val uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            ?: throw Exception("无法创建图片文件")

        try {
            contentResolver.openOutputStream(uri)?.use { outputStream ->
                FileInputStream(tempFile).use { inputStream ->
                    inputStream.copyTo(outputStream)
                }
            }

            // 标记文件已保存完成
            values.clear()
            // Clearing first means the update writes only the IS_PENDING column.
            values.put(MediaStore.Images.Media.IS_PENDING, 0)
            contentResolver.update(uri, values, null, null)

            return uri.toString()
        } catch (e: Exception) {
            // 如果出错，删除已创建的URI
            contentResolver.delete(uri, null, null)
            throw e
        }
    }

    /**
     * Android 9及以下使用传统方式保存
     */
    private fun saveToGalleryLegacy(context: Context, tempFile: File, imageMeta: ImageMeta): String {
        val picturesDir = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
            DOWNLOAD_DIRECTORY
        )

        if (!picturesDir.exists()) {
            picturesDir.mkdirs()
        }

        val destFile = File(picturesDir, imageMeta.fileName)
        
        // 复制文件到相册目录
        tempFile.copyTo(destFile, overwrite = true)

        // 刷新媒体库
        val contentValues = ContentValues().apply {
            put(MediaStore.Images.Media.DATA, destFile.absolutePath)
            put(MediaStore.Images.Media.MIME_TYPE, imageMeta.mimeType)
            put(MediaStore.Images.Media.DISPLAY_NAME, imageMeta.fileName)
        }

        // Registers the copied file with the media database by its path; the returned URI is
        // ignored.
        context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)

        // On this path the result is an absolute file path rather than a URI.
        return destFile.absolutePath
    }

    /**
     * 生成文件名
     */
    internal fun generateFileName(customName: String?, extension: String): String {
        // The timestamp has one-second resolution, so two saves with the same base name in the
        // same second get the same name; the legacy copy overwrites in that case.
        val timestamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        // Example: customName "photos/cat.png" with extension "jpg" gives
        // "cat_<yyyyMMdd_HHmmss>.jpg"; a null or blank name uses "wawaji_image".
        val baseName = customName?.substringAfterLast('/')
            ?.substringBeforeLast('.')
            ?.takeIf { it.isNotBlank() }
            ?: "wawaji_image"
        return "${baseName}_${timestamp}.$extension"
    }

    /**
     * Any null or non-"image/" type maps to image/jpeg, so callers always get an image MIME type.
     */
    internal fun normalizeMimeType(contentType: String?): String {
        val primary = contentType?.substringBefore(';')?.lowercase(Locale.getDefault())
        return when {
            primary == null -> "image/jpeg"
            !primary.startsWith("image/") -> "image/jpeg"
            else -> primary
        }
    }

    /**
     * Unknown types return null so that callers can fall back to the URL or to "jpg".
     */
    internal fun extensionFromMimeType(mimeType: String): String? {
        return when (mimeType.lowercase(Locale.getDefault())) {
            "image/jpeg", "image/jpg" -> "jpg"
            "image/png" -> "png"
            "image/gif" -> "gif"
            "image/bmp" -> "bmp"
            "image/webp" -> "webp"
            "image/heic" -> "heic"
            "image/heif" -> "heif"
            else -> null
        }
    }

    /**
     * Any extension not listed, including "jpg", maps to image/jpeg.
     */
    private fun mimeTypeFromExtension(extension: String): String {
        return when (extension.lowercase(Locale.getDefault())) {
            "png" -> "image/png"
            "gif" -> "image/gif"
            "bmp" -> "image/bmp"
            "webp" -> "image/webp"
            "heic" -> "image/heic"
            "heif" -> "image/heif"
            else -> "image/jpeg"
        }
    }

    private fun extensionFromUrl(url: String): String? {
        val cleanUrl = url.substringBefore('?').substringBefore('#')
        val ext = cleanUrl.substringAfterLast('.', "").lowercase(Locale.getDefault())
        return when (ext) {
            "jpg", "jpeg", "png", "webp", "gif", "bmp", "heic", "heif" -> if (ext == "jpeg") "jpg" else ext
            else -> null
        }
    }

    private fun isBase64Image(url: String): Boolean {
        // The prefix test ignores case, so "DATA:IMAGE/png" is also treated as inline base64.
        return url.startsWith("data:image/", ignoreCase = true)
    }
}
