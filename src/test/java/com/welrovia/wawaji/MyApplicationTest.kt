/*
 * Checks that the Application Robolectric creates from the manifest is the same object held in
 * MyApplication.instance and in BaseApp.appContext.
 */
package com.welrovia.wawaji

import org.robolectric.RuntimeEnvironment
import com.garlator.lib_base.BaseApp
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MyApplicationTest {

    @Test
    fun startsFromTheManifestAndSetsTheBaseContext() {
        val app = RuntimeEnvironment.getApplication()
        assertSame(app, MyApplication.instance)
        assertSame(app, BaseApp.appContext)
    }
}
