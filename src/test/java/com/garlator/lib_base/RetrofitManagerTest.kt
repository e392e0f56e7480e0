/*
 * Checks the headers RetrofitManager's client adds to each request by sending a probe GET to the
 * backend and reading back what it recorded. The authorization header must be missing until
 * UserManager holds a token, and afterwards it carries the token as a Bearer value.
 */
package com.garlator.lib_base

import com.garlator.lib_base.data.local.CacheManager
import com.garlator.lib_base.data.local.UserManager
import com.garlator.lib_base.http.RetrofitManager
import com.garlator.lib_base.utils.AppUtil
import com.welrovia.wawaji.backend
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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

    /**
     * Reading backend also sets the server address properties. The call log is cleared first, and
     * single() throws unless exactly one request was recorded, so each use sees only its own
     * headers.
     */
    private fun call() = backend.run {
        calls.clear()
        RetrofitManager.getService(Probe::class.java).probe().execute()
        calls.single().headers
    }

    @Test
    fun sendsTheInterceptorHeadersAndTheTokenOnlyOnceSaved() {
        // Version 35 is saved so the h5-version header shows the saved value and not the default
        // of 30.
        CacheManager.saveLocalVersion(35)
        val anonymous = call()
        assertNull(anonymous["authorization"])
        assertEquals("android", anonymous["platform"])
        assertEquals("35", anonymous["h5-version"])
        assertEquals(AppUtil.getAppVersionName(), anonymous["app-version"])
        assertEquals(AppUtil.getChannel(BaseApp.appContext), anonymous["channel"])
        assertEquals("com.welrovia.wawaji", anonymous["storepackage"])
        assertEquals(CacheManager.getAndroidId(), anonymous["app-uuid"])
        // No oaid header is expected in this setup.
        assertNull(anonymous["oaid"])

        UserManager.saveToken("jwt-2")
        assertEquals("Bearer jwt-2", call()["authorization"])
    }
}
