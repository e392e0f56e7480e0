package com.welrovia.wawaji

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import java.util.concurrent.CopyOnWriteArrayList
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The WeChat app's part in the tests, through the served SDK's own channel. install() adds a
 * "com.tencent.mm" package signed with the certificate the SDK checks, with an open-SDK version in
 * its meta-data, and a provider for the SDK's queries; requests are read back from the intent the
 * SDK started, and answers reach the app's <package>.wxapi.WXEntryActivity as WeChat sends them.
 */
object WeChatApp {
    private const val ENTRY = "com.tencent.mm.plugin.base.stub.WXEntryActivity"

    /** Customer-service chats opened through the provider, each as (appId, corpId, url). */
    val chats = CopyOnWriteArrayList<List<String?>>()

    fun install(supportApi: Int = 671090490) {
        val app = RuntimeEnvironment.getApplication()
        val cert = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE")
            .apply { isAccessible = true }.get(null) as String
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.tencent.mm"
            @Suppress("DEPRECATION")
            signatures = arrayOf(Signature(cert))
            applicationInfo = ApplicationInfo().apply {
                packageName = "com.tencent.mm"
                metaData = Bundle().apply { putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", supportApi) }
            }
        })
        Robolectric.setupContentProvider(Provider::class.java, "com.tencent.mm.sdk.comm.provider")
    }

    /** The request last started at WeChat's entry activity, read into [request] as WeChat reads it; null if none. */
    fun <T : BaseReq> received(request: T): T? {
        val app = RuntimeEnvironment.getApplication()
        while (true) {
            val intent = shadowOf(app).nextStartedActivity ?: return null
            if (intent.component?.className == ENTRY) return request.apply { fromBundle(intent.extras) }
        }
    }

    /** Sends [response] to the app as WeChat does; returns the intent that starts the app's entry activity. */
    fun answer(response: BaseResp): Intent {
        val app = RuntimeEnvironment.getApplication()
        val bundle = Bundle().apply {
            response.toBundle(this)
            putString("wx_token_key", "com.tencent.mm.openapi.token")
        }
        MMessageActV2.send(app, MMessageActV2.Args().apply {
            targetPkgName = app.packageName
            content = "weixin://sendresp"
            this.bundle = bundle
        })
        return shadowOf(app).nextStartedActivity
    }

    class Provider : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?,
                           selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {
            if (uri.path == "/openCustomerServiceChat") chats.add(selectionArgs.orEmpty().toList())
            return null
        }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0
    }
}
