/*
 * Shows the user agreement on first start, then makes sure the bundled web app is unpacked before
 * the main screen opens. initView shows a dialog that cannot be cancelled until
 * CacheManager.isAgreementAccepted is true; otherwise it goes straight to startMainFlow. Agreeing
 * sets the flag and continues, and disagreeing closes the activity. startMainFlow unpacks the
 * asset h5.zip into filesDir/spa_app on an IO coroutine, then opens MainActivity on the main
 * thread and finishes without a transition.
 */
package com.welrovia.youjiaonline.ui

import android.app.Dialog
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.garlator.wanandroid.R
import com.garlator.wanandroid.databinding.ActivitySplashBinding
import com.welrovia.youjiaonline.base.BaseActivity
import com.welrovia.youjiaonline.data.local.CacheManager
import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SplashActivity : BaseActivity<SplashViewModel, ActivitySplashBinding>(R.layout.activity_splash) {

    override fun initView(savedInstanceState: Bundle?) {
        if (!CacheManager.isAgreementAccepted) {
            showAgreementDialog()
        } else {
            startMainFlow()
        }
    }

    private fun showAgreementDialog() {
        val dialog = Dialog(this)
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_user_agreement, null)
        dialog.setContentView(view)
        // The back key and outside taps cannot close the dialog, so the user must press agree or
        // disagree.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)

        val window = dialog.window
        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog background.
        window?.setBackgroundDrawableResource(android.R.color.transparent)

        val params = window?.attributes
        // The width is 80% of the screen width, truncated: a 1080 px wide screen gives 864 px.
        params?.width = (resources.displayMetrics.widthPixels * 0.8).toInt()
        // The edited attributes take effect only when they are assigned back to the window.
        window?.attributes = params

        view.findViewById<TextView>(R.id.tv_user_agreement).setOnClickListener {
            openAgreementUrl("https://test.example/pages/wawaji/agreements/UserAgreement")
        }

        view.findViewById<TextView>(R.id.tv_privacy_policy).setOnClickListener {
            openAgreementUrl("https://test.example/pages/wawaji/agreements/PrivacyAgreement")
        }

        view.findViewById<TextView>(R.id.btn_agree).setOnClickListener {
            // The flag is set before continuing, so later launches skip the dialog.
            CacheManager.isAgreementAccepted = true
            dialog.dismiss()
            startMainFlow()
        }

        view.findViewById<TextView>(R.id.btn_disagree).setOnClickListener {
            dialog.dismiss()
            // The flag stays unset here, so the dialog appears again on the next launch.
            finish()
        }

        dialog.show()
    }

    private fun openAgreementUrl(url: String) {
        AgreementWebViewActivity.launch(this, url)
    }

    private fun startMainFlow() {
        unzipSpaZipIfNeeded {
            MainActivity.Companion.launch(this)
            finish()
            // Zero resources remove the enter and exit animation for this switch.
            overridePendingTransition(0, 0)
        }
    }

    private fun unzipSpaZipIfNeeded(onSuccess: () -> Unit) {
        val outDir = File(filesDir, "spa_app")
        // The only test is whether the directory exists, so an unpacked copy is reused as is even
        // if h5.zip changes.
        if (outDir.exists()) {
            Log.d("Splash", "已解压过，直接跳转")
            onSuccess()
            return
        }

        lifecycleScope.launch(Dispatchers.IO) {
            try {
                // Files are unpacked into a separate directory and renamed at the end, so spa_app
                // appears only after all entries are written; clearing it first drops leftovers of
                // an earlier run that failed.
                val tmpDir = File(filesDir, "spa_app_unzip")
                tmpDir.deleteRecursively()
                ZipInputStream(assets.open("h5.zip")).use { zipIn ->
                while (true) {
                    val entry = zipIn.nextEntry ?: break
                    val outFile = File(tmpDir, entry.name)

                    if (entry.isDirectory) {
                        outFile.mkdirs()
                    } else {
                        // An archive may list a file without a separate entry for its folder, so
                        // parent folders are created here.
                        outFile.parentFile?.mkdirs()
                        FileOutputStream(outFile).use { fos ->
                            zipIn.copyTo(fos)
                        }
                    }
                    zipIn.closeEntry()
                }
                }
                // A failed rename throws IllegalStateException, which the catch below handles like
                // any other failure.
                check(tmpDir.renameTo(outDir)) { "rename spa_app failed" }
                Log.d("Splash", "解压完成")
                // The callback starts an activity and finishes this one, so it runs on the main
                // thread.
                withContext(Dispatchers.Main) {
                    onSuccess()
                }
            } catch (e: Exception) {
                // Even on failure the app moves on to MainActivity; spa_app still does not exist
                // then, so the next launch tries the unpack again.
                e.printStackTrace()
                Log.e("Splash", "解压失败：${e.message}")
                withContext(Dispatchers.Main) {
                    onSuccess()
                }
            }
        }
    }

    override fun setFullScreen(): Boolean {
        return true
    }

}
