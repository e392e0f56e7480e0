/*
 * Launch screen that gates the app on a one-time consent dialog, then extracts a bundled web app
 * archive and opens the main screen. initView reads an ext value from the intent and either shows
 * the consent dialog or, when consent is already stored, asks SplashViewModel for index params
 * before continuing. Agreeing stores the flag, requests the params and initializes SDKs through
 * MyApplication; declining closes the activity. startMainFlow runs unzipSpaZipIfNeeded, which
 * extracts assets/h5.zip once per app version name, and only then launches MainActivity with ext
 * and finishes the splash.
 */
package com.welrovia.wawaji.feature.splash.ui

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import com.tordenix.rum.android.sdk.track.TrackInstrument
import com.garlator.lib_base.base.BaseVMBActivity
import com.garlator.lib_base.data.config.AppConfig
import com.garlator.lib_base.data.local.CacheManager
import com.garlator.lib_base.utils.AppUtil
import com.welrovia.wawaji.MyApplication
import com.welrovia.wawaji.R
import com.welrovia.wawaji.databinding.ActivitySplashBinding
import com.welrovia.wawaji.feature.main.ui.MainActivity
import com.welrovia.wawaji.feature.splash.vm.SplashViewModel
import com.welrovia.wawaji.feature.web.CommonWebViewActivity

import java.io.File
import java.util.zip.ZipInputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SplashActivity : BaseVMBActivity<SplashViewModel, ActivitySplashBinding>(R.layout.activity_splash) {

    override fun createViewModel(): SplashViewModel = SplashViewModel()

    override fun setFullScreen(): Boolean = true

    override fun initView(savedInstanceState: Bundle?) {
        // Looks up ext as a string extra, then in the extras bundle, then as a query parameter of
        // the intent's data URI, falling back to an empty string, so ext is never null.
        val ext = intent.getStringExtra("ext")
            ?: intent.extras?.getString("ext")
            ?: intent.data?.getQueryParameter("ext")
            ?: ""
        Log.e("SplashActivity", "ext:$ext")
        // Without stored consent, getIndexParams and the rest of the startup flow wait until the
        // user taps agree in the dialog.
        if (!CacheManager.isAgreementAccepted()) {
            showAgreementDialog(ext)
        } else {
            mViewModel.getIndexParams {
                startMainFlow(ext)
            }
        }
    }

    private fun showAgreementDialog(ext: String) {
        val dialog = Dialog(this)
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_user_agreement, null)
        dialog.setContentView(view)
        // Together with the next line, this blocks back and outside-touch dismissal, so the dialog
        // only closes through one of its two buttons.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)

        val window = dialog.window
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        val params = window?.attributes
        if (params != null) {
            // The dialog width is 80% of the screen width, e.g. 1080 px gives 864 px.
            params.width = (resources.displayMetrics.widthPixels * 0.8).toInt()
        }
        window?.attributes = params

        val tvAgreementContent = view.findViewById<TextView>(R.id.tv_agreement_content)
        val fullText = "请您务必审慎阅读并同意《用户协议》和《隐私政策》，我们会严格保护您的个人信息。"
        val spannableString = SpannableString(fullText)

        // The span end is start + 6 because each bracketed title is exactly six characters,
        // brackets included; the end index is exclusive.
        val userAgreementStart = fullText.indexOf("《用户协议》")
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                TrackInstrument.trackViewOnClick(widget)
                openAgreementUrl(AppConfig.USER_AGREEMENT_URL, "用户协议")
            }

            // Shows the link in a fixed blue with no underline instead of the default link
            // styling.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#1E90FF")
                ds.isUnderlineText = false
            }
        }, userAgreementStart, userAgreementStart + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val privacyPolicyStart = fullText.indexOf("《隐私政策》")
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                TrackInstrument.trackViewOnClick(widget)
                openAgreementUrl(AppConfig.PRIVACY_POLICY_URL, "隐私协议")
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#1E90FF")
                ds.isUnderlineText = false
            }
        }, privacyPolicyStart, privacyPolicyStart + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        tvAgreementContent.text = spannableString
        // The ClickableSpan onClick handlers only fire when the TextView uses LinkMovementMethod,
        // and a transparent highlight hides the tap highlight.
        tvAgreementContent.movementMethod = LinkMovementMethod.getInstance()
        tvAgreementContent.highlightColor = Color.TRANSPARENT

        // Order on agree: persist the flag, dismiss, request params and continue, then initialize
        // the map, third-party and Ali SDKs. This handler is the only place in this class that
        // runs those initializers.
        view.findViewById<TextView>(R.id.btn_agree).setOnClickListener {
            // 同意后写入协议标记，后续启动不再弹窗。
            CacheManager.setAgreementAccepted(true)
            dialog.dismiss()
            mViewModel.getIndexParams {
                startMainFlow(ext)
            }

            MyApplication.instance.initAmapPrivacy()
            MyApplication.instance.init3thdSdk()
            MyApplication.instance.initAliSdk()
        }

        // No flag is stored here, so the dialog appears again on the next launch.
        view.findViewById<TextView>(R.id.btn_disagree).setOnClickListener {
            dialog.dismiss()
            finish()
        }

        dialog.show()
    }

    private fun openAgreementUrl(url: String, title: String) {
        CommonWebViewActivity.launch(this, url, title)
    }

    private fun startMainFlow(ext: String = "") {
        unzipSpaZipIfNeeded {
            MainActivity.launch(this, ext)
            finish()
            // Passing 0, 0 suppresses the transition animation between the splash and the main
            // screen.
            overridePendingTransition(0, 0)
        }
    }

    private fun unzipSpaZipIfNeeded(onSuccess: () -> Unit) {
        // The folder name includes the version name, so each new version extracts afresh. This
        // method does not remove folders left by other versions.
        val destDir = File(filesDir, "spa_app${AppUtil.getAppVersionName()}")
        // An existing destDir means an earlier extraction completed, because destDir is only
        // created by renaming the finished temporary folder.
        if (destDir.exists()) {
            Log.d("Splash", "已解压过，直接跳转")
            onSuccess()
            return
        }
        // Extraction runs on the IO dispatcher, and onSuccess is switched back to Main afterwards.
        // Files go into a temporary folder that is renamed to destDir only once extraction completes.
        val tmpDir = File(filesDir, "spa_app${AppUtil.getAppVersionName()}_tmp")
        // The coroutine runs in lifecycleScope, which ties it to this activity's lifecycle.
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                // Clears any partial output left by an earlier interrupted run before extracting.
                tmpDir.deleteRecursively()
                assets.open("h5.zip").use { inputStream ->
                    ZipInputStream(inputStream).use { zipStream ->
                        var entry = zipStream.nextEntry
                        while (entry != null) {
                            val entryFile = File(tmpDir, entry.name)
                            if (entry.isDirectory) {
                                entryFile.mkdirs()
                            } else {
                                entryFile.parentFile?.mkdirs()
                                entryFile.outputStream().use { output ->
                                    zipStream.copyTo(output)
                                }
                            }
                            // Closes the current entry before moving to the next; the loop ends
                            // when nextEntry returns null.
                            zipStream.closeEntry()
                            entry = zipStream.nextEntry
                        }
                    }
                }
                // check throws IllegalStateException when the rename fails, which sends control to
                // the catch block below.
                check(tmpDir.renameTo(destDir)) { "rename to ${destDir.name} did not succeed" }
                Log.d("Splash", "解压完成")
                withContext(Dispatchers.Main) {
                    onSuccess()
                }
            } catch (e: Exception) {
                // On any failure the temporary folder is deleted and onSuccess still runs, so
                // startup continues to the main screen without destDir. Because destDir is still
                // missing, the next launch tries the extraction again.
                e.printStackTrace()
                Log.e("Splash", "解压失败：${e.message}")
                tmpDir.deleteRecursively()
                withContext(Dispatchers.Main) {
                    onSuccess()
                }
            }
        }
    }

}
