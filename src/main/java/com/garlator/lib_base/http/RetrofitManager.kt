/*
 * Builds Retrofit services for the app's HTTP API on one OkHttp setup. Each getService call builds
 * a new client through getClient and binds it to Constant.URL with Gson conversion. Interceptors
 * run in the order added: the header interceptor, then logInterceptor, then CacheInterceptor. The
 * lazy cookie jar and disk cache are shared by every client built here, so BaseApp.appContext must
 * be ready before the first request.
 */
package com.garlator.lib_base.http

import com.tordenix.rum.android.sdk.track.TrackInstrument
import com.garlator.lib_base.BaseApp
import com.garlator.lib_base.data.local.CacheManager
import com.garlator.lib_base.data.local.Constant
import com.garlator.lib_base.data.local.UserManager
import com.garlator.lib_base.http.interceptor.CacheInterceptor
import com.garlator.lib_base.http.interceptor.logInterceptor
import com.garlator.lib_base.utils.AppUtil
import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitManager {

    //超时时间
    private const val TIME_OUT_SECONDS = 10
    /**
     * Cookies are held in memory by SetCookieCache and saved to SharedPreferences, so they last
     * past a process restart.
     */
    val cookieJar: PersistentCookieJar by lazy {
        PersistentCookieJar(
            SetCookieCache(),
            SharedPrefsCookiePersistor(BaseApp.appContext)
        )
    }

    /**
     * Shared 10 MiB (10 * 1024 * 1024 bytes) disk cache under cacheDir/net_cache, created on first
     * use.
     */
    private val netCache: Cache by lazy {
        Cache(File(BaseApp.appContext.cacheDir, "net_cache"), 10 * 1024 * 1024)
    }

    private fun getClient(): OkHttpClient {
        return TrackInstrument.trackOkHttpBuilder(
            OkHttpClient.Builder()
                .addInterceptor(object : Interceptor {
                    // Runs first, so logInterceptor and CacheInterceptor see the request with
                    // these headers already on it; addHeader appends, so a header the caller
                    // already set is kept alongside this one.
                    override fun intercept(chain: Interceptor.Chain): Response {
                        val token = UserManager.getToken()
                        val localVersion: Int = CacheManager.getLocalVersion()
                        val builder: Request.Builder = chain.request().newBuilder()
                        // A null or empty token sends no authorization header; a token of abc is
                        // sent as Bearer abc.
                        if (!token.isNullOrEmpty()) {
                            builder.addHeader("authorization", String.format("Bearer %s", UserManager.getToken()))
                        }
                        builder.addHeader("app-version", AppUtil.getAppVersionName())
                        builder.addHeader("platform", "android")
                        builder.addHeader("channel", AppUtil.getChannel(BaseApp.appContext))
                        builder.addHeader("app-uuid", CacheManager.getAndroidId())
                        builder.addHeader("h5-version", localVersion.toString())
                        builder.addHeader("user-agent", "youjia")
                        builder.addHeader("storePackage", AppUtil.getApplicationId(BaseApp.appContext))
                        builder.addHeader("deviceType", AppUtil.manufacturer)
                        builder.addHeader("deviceName", AppUtil.model)
                        builder.addHeader("osVersion", AppUtil.systemVersion)
                        val oaid = CacheManager.getOaid()
                        // The oaid header is sent only when the cached value is non-empty.
                        if (oaid.isNotEmpty()) {
                            builder.addHeader("oaid", oaid)
                        }
                        return chain.proceed(builder.build())
                    }

                })

                .addInterceptor(logInterceptor) //日志拦截器
                .cache(netCache) //缓存
                .addInterceptor(CacheInterceptor(30))
                .connectTimeout(TIME_OUT_SECONDS.toLong(), TimeUnit.SECONDS) // 10秒超时
                .cookieJar(cookieJar)
        )
    }

    /**
     * 传入serviceClass
     */
    fun <T> getService(serviceClass: Class<T>): T {
        return Retrofit
            .Builder() //增加客户端
            .client(getClient())
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(Constant.URL)
            .build().create(serviceClass)
    }
}
