package com.garlator.lib_base

import com.garlator.lib_base.data.local.CacheManager
import com.garlator.lib_base.data.local.UserManager
import com.garlator.lib_base.http.RetrofitManager
import com.garlator.lib_base.utils.AppUtil
import okhttp3.ResponseBody
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Call
import retrofit2.http.GET

@RunWith(RobolectricTestRunner::class)
class RetrofitManagerTest {

    interface Probe {
        @GET("/api/probe")
        fun probe(): Call<ResponseBody>
    }

    private val server = MockWebServer()

    @Before
    fun setUp() {
        server.start()
        System.setProperty("wawaji.url", server.url("/").toString())
    }

    @After
    fun tearDown() {
        System.clearProperty("wawaji.url")
        server.shutdown()
    }

    private fun call() = server.run {
        enqueue(MockResponse().setBody("{}"))
        RetrofitManager.getService(Probe::class.java).probe().execute()
        takeRequest()
    }

    @Test
    fun sendsTheInterceptorHeadersAndTheTokenOnlyOnceSaved() {
        CacheManager.saveLocalVersion(35)
        val anonymous = call()
        assertNull(anonymous.getHeader("authorization"))
        assertEquals("android", anonymous.getHeader("platform"))
        assertEquals("35", anonymous.getHeader("h5-version"))
        assertEquals(AppUtil.getAppVersionName(), anonymous.getHeader("app-version"))
        assertEquals(AppUtil.getChannel(BaseApp.appContext), anonymous.getHeader("channel"))
        assertEquals("com.welrovia.wawaji", anonymous.getHeader("storePackage"))
        assertEquals(CacheManager.getAndroidId(), anonymous.getHeader("app-uuid"))
        assertNull(anonymous.getHeader("oaid"))

        UserManager.saveToken("jwt-2")
        assertEquals("Bearer jwt-2", call().getHeader("authorization"))
    }
}
