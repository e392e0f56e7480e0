/*
 * Shows a QR code built from a given string in a plain Dialog, with a close icon and a save button
 * that writes the image to the device gallery. The show method builds the dialog, view binding and
 * bitmap and keeps them in fields. The dismiss method closes the dialog, recycles the bitmap and
 * clears all three, so show can run again on the same instance. ZXing encodes the string into a
 * black-and-white RGB_565 bitmap. Saving uses MediaStore with a pending flag on Android 10 and
 * above and insertImage below that, and toasts report the result.
 */
package com.welrovia.wawaji.feature.room.ui.dialog

import android.app.Dialog
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.view.Window
import com.garlator.lib_base.utils.ToastUtil
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.welrovia.wawaji.databinding.DialogQrCodeBinding

/**
 * 客服二维码弹窗
 */
class QrCodeDialog(private val context: Context) {

    companion object {
        /**
         * The instance is returned so the caller can call dismiss later.
         */
        fun show(context: Context,url: String): QrCodeDialog {
            val dialog = QrCodeDialog(context)
            dialog.show(url)
            return dialog
        }
    }

    private var dialog: Dialog? = null
    private var binding: DialogQrCodeBinding? = null
    private var qrBitmap: Bitmap? = null

    fun show(url: String) {
        // While the dialog is showing, further calls are ignored and the first url stays on
        // screen.
        if (dialog?.isShowing == true) return

        dialog = Dialog(context).apply {
            // The window feature must be requested before setContentView below, or the platform
            // throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setCancelable(true)
            setCanceledOnTouchOutside(true)
        }

        binding = DialogQrCodeBinding.inflate(dialog!!.layoutInflater)
        dialog?.setContentView(binding!!.root)

        // 生成二维码
        val bitmap = generateQrBitmap(url, 600)
        // The bitmap is kept in a field for the save button and so that dismiss can recycle it.
        qrBitmap = bitmap
        if (bitmap != null) {
            binding!!.ivQrCode.setImageBitmap(bitmap)
        } else {
            // When encoding fails, the image is hidden and the hint explains why; qrBitmap stays
            // null, so Save shows the empty-code toast.
            binding!!.ivQrCode.visibility = View.GONE
            binding!!.tvHint.text = "二维码生成失败"
        }

        binding!!.ivClose.setOnClickListener { dismiss() }
        binding!!.tvSave.setOnClickListener {
            // qrBitmap is read when the button is tapped, so it is null after a failed encode.
            qrBitmap?.let { bmp ->
                val ok = saveBitmapToGallery(bmp, "qr_customer_service_${System.currentTimeMillis()}")
                // The timestamp in the display name gives each save its own file name.
                if (ok) {
                    ToastUtil.showShortInCenter(context, "已保存到相册")
                } else {
                    ToastUtil.showShortInCenter(context, "保存失败，请检查存储权限")
                }
            } ?: ToastUtil.showShortInCenter(context, "二维码为空，无法保存")
        }

        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
            setDimAmount(0.6f)
            // 限制弹窗宽度为屏幕的75%
            val displayMetrics = context.resources.displayMetrics
            val layoutParams = attributes
            // Width is 75% of the screen, for example 810 px on a 1080 px screen; attributes are
            // reassigned so the window applies the change.
            layoutParams?.width = (displayMetrics.widthPixels * 0.75).toInt()
            attributes = layoutParams
        }

        dialog?.show()
    }

    fun dismiss() {
        // The dialog is closed before the bitmap its ImageView shows is recycled.
        dialog?.dismiss()
        dialog = null
        qrBitmap?.recycle()
        qrBitmap = null
        binding = null
    }

    /** 使用 ZXing 生成黑白二维码位图 */
    private fun generateQrBitmap(content: String, sizePx: Int): Bitmap? {
        return try {
            // UTF-8 encodes non-ASCII text correctly, and MARGIN 1 keeps the quiet zone to one
            // module.
            val hints = mapOf(
                EncodeHintType.CHARACTER_SET to "UTF-8",
                EncodeHintType.MARGIN to 1
            )
            val writer = QRCodeWriter()
            val matrix = writer.encode(content, BarcodeFormat.QR_CODE, sizePx, sizePx, hints)
            val width = matrix.width
            val height = matrix.height
            // RGB_565 has no alpha channel and uses half the memory of ARGB_8888, which is enough
            // for pure black and white.
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
            // At 600 px, this loop makes 360,000 setPixel calls.
            for (x in 0 until width) {
                for (y in 0 until height) {
                    // 码点为黑色，其余为白色
                    bitmap.setPixel(x, y, if (matrix[x, y]) 0xFF000000.toInt() else 0xFFFFFFFF.toInt())
                }
            }
            bitmap
        } catch (e: Exception) {
            // Any encoding exception, such as ZXing's WriterException, yields null, and show
            // treats that as a failure.
            null
        }
    }

    /** 将位图保存到系统相册 */
    private fun saveBitmapToGallery(bitmap: Bitmap, displayName: String): Boolean {
        return try {
            // Build.VERSION_CODES.Q is API 29, where RELATIVE_PATH and IS_PENDING are available.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android 10 及以上：使用 MediaStore
                val dirName = Environment.DIRECTORY_PICTURES + "/Wawaji"
                val values = ContentValues().apply {
                    put(MediaStore.Images.Media.DISPLAY_NAME, "$displayName.png")
                    put(MediaStore.Images.Media.MIME_TYPE, "image/png")
                    put(MediaStore.Images.Media.RELATIVE_PATH, dirName)
                    // IS_PENDING 1 hides the new entry from other apps until writing finishes and
                    // the flag is cleared below.
                    put(MediaStore.Images.Media.IS_PENDING, 1)
                }
                val resolver = context.contentResolver
                // If the insert returns no URI, nothing is written and the save reports failure.
                val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return false
                val outputStream = resolver.openOutputStream(uri) ?: return false
                // use closes the stream even if compress throws; PNG is lossless, so the quality
                // value of 100 has no effect.
                outputStream.use { os ->
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, os)
                }
                // The values are cleared so that the update changes only the pending flag.
                values.clear()
                values.put(MediaStore.Images.Media.IS_PENDING, 0)
                resolver.update(uri, values, null, null)
                true
            } else {
                // Android 9 及以下：通过 insertImage 写入相册
                val result = MediaStore.Images.Media.insertImage(
                    context.contentResolver,
                    bitmap,
                    displayName,
                    "客服二维码"
                )
                // insertImage returns the new image's URI string, or null when the insert fails.
                result?.isNotEmpty() == true
            }
        } catch (e: Exception) {
            // Any exception, such as a SecurityException when storage permission is missing,
            // becomes false, and the click handler then shows the permission hint.
            false
        }
    }
}
