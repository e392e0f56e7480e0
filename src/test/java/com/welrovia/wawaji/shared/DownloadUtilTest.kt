/*
 * Checks that ImageDownloadUtil and VideoDownloadUtil write downloaded bytes into the media store.
 * Robolectric's content resolver is given an output stream for row ids 1 to 3 of the image and
 * video tables, each captured by row URI. An http image, a base64 data URL image and an http video
 * are saved in that order, each awaited through onSuccess. The test then compares the bytes,
 * display names, relative paths and MIME types of the three inserts.
 */
package com.welrovia.wawaji.shared

import android.net.Uri
import android.provider.MediaStore
import android.util.Base64
import androidx.fragment.app.FragmentActivity
import com.welrovia.wawaji.backend
import com.welrovia.wawaji.shared.utils.ImageDownloadUtil
import com.welrovia.wawaji.shared.utils.VideoDownloadUtil
import com.welrovia.wawaji.waitUntil
import java.io.ByteArrayOutputStream
import java.util.concurrent.ConcurrentHashMap
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.backend.MEDIA_MP4
import standin.backend.MEDIA_PNG

@RunWith(RobolectricTestRunner::class)
class DownloadUtilTest {

    @Test
    fun imagesByHttpAndDataUrlAndAVideoAreSavedIntoTheMediaStore() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val resolver = shadowOf(activity.contentResolver)
        // The media store's rows take the ids 1, 2, 3 in insert order; each row's bytes are kept.
        val written = ConcurrentHashMap<String, ByteArrayOutputStream>()
        for (table in listOf(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.EXTERNAL_CONTENT_URI)) {
            for (id in 1..3) {
                val row = "$table/$id"
                resolver.registerOutputStreamSupplier(Uri.parse(row)) { ByteArrayOutputStream().also { written[row] = it } }
            }
        }
        val saved = ConcurrentHashMap<String, String>()
        // save(name) returns a callback that stores the reported path under name. That path is the
        // row URI string, which is then used to look up the captured bytes in written.
        fun save(name: String) = { path: String -> saved[name] = path; Unit }
        // Any onError call throws an AssertionError with the error text.
        val fail = { error: String -> throw AssertionError(error) }

        ImageDownloadUtil().downloadImage(activity, "${backend.url}/media/prize.png", "prize.png", onSuccess = save("http"), onError = fail)
        // The download completes asynchronously, so the test waits until the callback has stored a
        // path.
        waitUntil { saved["http"] != null }
        assertEquals("图片已保存到相册", ShadowToast.getTextOfLatestToast())
        val dataUrl = "data:image/png;base64," + Base64.encodeToString(MEDIA_PNG, Base64.NO_WRAP)
        // With a null name, the saved file gets a generated name, checked below as
        // wawaji_image_*.png.
        ImageDownloadUtil().downloadImage(activity, dataUrl, null, onSuccess = save("data"), onError = fail)
        waitUntil { saved["data"] != null }
        VideoDownloadUtil().downloadVideo(activity, "${backend.url}/media/replay.mp4", null,
            onProgress = {}, onSuccess = save("video"), onError = fail)
        waitUntil { saved["video"] != null }
        assertEquals("视频已保存到相册", ShadowToast.getTextOfLatestToast())

        assertArrayEquals(MEDIA_PNG, written.getValue(saved.getValue("http")).toByteArray())
        assertArrayEquals(MEDIA_PNG, written.getValue(saved.getValue("data")).toByteArray())
        assertArrayEquals(MEDIA_MP4, written.getValue(saved.getValue("video")).toByteArray())
        // insertStatements keeps insert order, so index 0, 1 and 2 are the http image, the data
        // URL image and the video.
        val rows = resolver.insertStatements.map { it.contentValues }
        val names = rows.map { it.getAsString(MediaStore.MediaColumns.DISPLAY_NAME) }
        // The given name "prize.png" becomes a prize_ prefix followed by more text, keeping .png.
        assertTrue(names[0].startsWith("prize_") && names[0].endsWith(".png"))
        assertTrue(names[1].startsWith("wawaji_image_") && names[1].endsWith(".png"))
        assertTrue(names[2].startsWith("wawaji_video_") && names[2].endsWith(".mp4"))
        assertEquals(listOf("Pictures/WawajiImages", "Pictures/WawajiImages", "Movies/WawajiVideos"),
            rows.map { it.getAsString(MediaStore.MediaColumns.RELATIVE_PATH) })
        assertEquals(listOf("image/png", "image/png", "video/mp4"), rows.map { it.getAsString(MediaStore.MediaColumns.MIME_TYPE) })
    }
}
