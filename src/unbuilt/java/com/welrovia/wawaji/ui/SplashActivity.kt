/*
 * A splash screen that holds back startup until a stored agreement flag is set. If the flag is not
 * set, it shows a dialog that cannot be cancelled, with two clickable phrases that open web pages.
 * Agreeing saves the flag and then follows the same path as a launch where the flag was already
 * set: ask the view model for startup parameters and run the main flow from its callback. The main
 * flow extracts a bundled zip from assets into a folder under filesDir the first time only, then
 * opens MainActivity and finishes this screen with no transition animation.
 */
package com.welrovia.wawaji.ui

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.garlator.lib_base.base.BaseVMBActivity
import com.garlator.lib_base.data.local.CacheManager
import com.garlator.wanandroid.R
import com.garlator.wanandroid.databinding.ActivitySplashBinding
import com.welrovia.wawaji.viewmodel.SplashViewModel
import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipInputStream
import kotlin.io.copyTo
import kotlin.io.use
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * SplashActivity
 * 负责应用启动时的展示界面，以及处理用户协议弹窗逻辑。
 * 用户同意协议后，进行 ZIP 解压并启动主界面。
 */
class SplashActivity : BaseVMBActivity<SplashViewModel, ActivitySplashBinding>(R.layout.activity_splash) {

    override fun createViewModel(): SplashViewModel = SplashViewModel()

    /**
     * Both branches end in the same getIndexParams call, so startMainFlow runs only from the
     * callback handed to the view model.
     */
    override fun initView(savedInstanceState: Bundle?) {
        // 判断是否已阅读隐私协议
        if (!CacheManager.isAgreementAccepted) {
            // 如果没有通过，提示用户通过，如果不通过则退出
            showAgreementDialog()
        } else {
            // 调用 ViewModel 获取启动参数
            mViewModel.getIndexParams {
                // 读取解压的压缩包，然后加载页面
                startMainFlow()
            }
        }
    }

    /**
     * 显示用户协议弹窗
     */
    private fun showAgreementDialog() {
        // 初始化弹窗并配置其属性
        val dialog = Dialog(this)
        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_user_agreement, null)
        dialog.setContentView(dialogView)
        // With cancel and outside-touch dismissal turned off, only the two buttons can close the
        // dialog.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)

        // 设置弹窗的背景和宽度
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        val params = dialog.window?.attributes
        // Width is 80% of the screen width, truncated; for example, 1080 px wide gives 864 px.
        params?.width = (resources.displayMetrics.widthPixels * 0.8).toInt()
        dialog.window?.attributes = params

        // 配置协议文本点击事件
        val contentTextView = dialogView.findViewById<TextView>(R.id.tv_agreement_content)
        val fullText = "请您务必审慎阅读并同意《用户协议》和《隐私政策》，我们会严格保护您的个人信息。"
        val spannableString = SpannableString(fullText)

        // 设置《用户协议》和《隐私政策》的点击事件
        val userAgreementStartIndex = fullText.indexOf("《用户协议》")
        // The span includes the book-title brackets. Both phrases must stay inside fullText,
        // because indexOf would return -1 and give setSpan an invalid range.
        val userAgreementEndIndex = userAgreementStartIndex + "《用户协议》".length
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                openAgreementUrl("https://app.example/pages/wawaji/agreements/UserAgreement", "用户协议")
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Both links are drawn in the same blue with no underline, so they stand out by
                // colour alone.
                ds.color = Color.parseColor("#1E90FF")
                ds.isUnderlineText = false
            }
        }, userAgreementStartIndex, userAgreementEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        val privacyPolicyStartIndex = fullText.indexOf("《隐私政策》")
        val privacyPolicyEndIndex = privacyPolicyStartIndex + "《隐私政策》".length
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                openAgreementUrl("https://app.example/pages/wawaji/agreements/PrivacyAgreement", "隐私协议")
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#1E90FF")
                ds.isUnderlineText = false
            }
        }, privacyPolicyStartIndex, privacyPolicyEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        contentTextView.text = spannableString
        // ClickableSpan.onClick only fires when the TextView uses LinkMovementMethod.
        contentTextView.movementMethod = LinkMovementMethod.getInstance()
        // A highlight colour of 0 is fully transparent, so tapping a link leaves no background
        // flash.
        contentTextView.highlightColor = 0

        // 配置同意和不同意按钮的点击事件
        dialogView.findViewById<TextView>(R.id.btn_agree).setOnClickListener {
            // 用户同意后，保存状态并关闭弹窗
            CacheManager.isAgreementAccepted = true
            // The flag is saved before the flow starts, so later launches skip the dialog even if
            // this start is interrupted.
            dialog.dismiss()
            // 调用 ViewModel 获取启动参数
            mViewModel.getIndexParams {
                // 读取解压的压缩包，然后加载页面
                startMainFlow()
            }

        }

        dialogView.findViewById<TextView>(R.id.btn_disagree).setOnClickListener {
            dialog.dismiss()
            // Closing the dialog alone would leave an empty splash screen, so the activity
            // finishes too.
            finish() // 用户不同意，关闭应用
        }

        dialog.show()
    }

    // 打开协议的 URL
    private fun openAgreementUrl(url: String, title: String) {
        CommonWebViewActivity.launch(this, url, title)
    }

    /**
     * 启动主界面流程并结束当前界面
     */
    private fun startMainFlow() {
        // The callback runs after extraction succeeds and also after it fails, so MainActivity
        // always opens.
        unzipSpaZipIfNeeded {
            MainActivity.launch(this)
            finish()
            overridePendingTransition(0, 0)
        }
    }

    /**
     * 如果需要解压 ZIP 文件，且完成后调用回调
     * @param onSuccess 解压成功后的回调
     */
    private fun unzipSpaZipIfNeeded(onSuccess: () -> Unit) {
        // The only sign that extraction is done is whether targetDir exists. It can only appear
        // through the rename at the end, after every entry has been written.
        val targetDir = File(filesDir, "spa_app1.10.0")
        val tempDir = File(filesDir, "spa_app1.10.0.tmp")

        if (targetDir.exists()) {
            Log.d("Splash", "已解压过，直接跳转")
            onSuccess()
            return
        }

        // 解压过程在 IO 线程进行
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                // Removes leftovers from an earlier extraction that stopped part way, so stale
                // files are not merged in.
                tempDir.deleteRecursively()
                val assetInput = assets.open("h5.zip") // 确保这里的 ZIP 文件路径正确
                ZipInputStream(assetInput).use { zipInput ->
                var entry = zipInput.nextEntry
                while (entry != null) {
                    // Each entry name is joined under tempDir as given, and any parent folders are
                    // created before the file is written.
                    val outFile = File(tempDir, entry.name)
                    if (entry.isDirectory) {
                        outFile.mkdirs()
                    } else {
                        outFile.parentFile?.mkdirs()
                        FileOutputStream(outFile).use { output ->
                            zipInput.copyTo(output)
                        }
                    }
                    // The current entry is closed before the next is read, so the stream moves on
                    // to the next entry's data.
                    zipInput.closeEntry()
                    entry = zipInput.nextEntry
                }
                }
                // A failed rename is thrown into the catch block, which leaves targetDir missing
                // so extraction is tried again on the next launch.
                if (!tempDir.renameTo(targetDir)) error("rename failed")
                Log.d("Splash", "解压完成")
                // onSuccess starts an activity, so it is switched back to the main thread.
                withContext(Dispatchers.Main) {
                    onSuccess()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e("Splash", "解压失败：${e.message}")
                withContext(Dispatchers.Main) {
                    // On failure startup still goes on, even though the extracted files may be
                    // missing or partial in tempDir.
                    onSuccess()
                }
            }
        }
    }

    /**
     * 设置状态栏和底部导航栏为沉浸式
     */
    override fun setFullScreen(): Boolean = true
}
