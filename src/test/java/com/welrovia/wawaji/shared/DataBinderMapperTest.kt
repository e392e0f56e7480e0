/*
 * Checks that data-binding classes are found through the app's mapper from the tag on a layout's
 * root: a generated binding wires its included layouts, a plainly inflated layout can be bound
 * later from its root tag, and a root tagged for another layout is refused with an
 * IllegalArgumentException.
 */
package com.welrovia.wawaji.shared

import android.view.LayoutInflater
import com.welrovia.wawaji.R
import com.welrovia.wawaji.databinding.DialogOnlineUserBindingImpl
import com.welrovia.wawaji.databinding.FragmentHomeBinding
import com.welrovia.wawaji.databinding.IncludeSwiperefreshRecyclerviewBindingImpl
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DataBinderMapperTest {

    /**
     * A getter, so each use inflates with the current test's application.
     */
    private val inflater get() = LayoutInflater.from(RuntimeEnvironment.getApplication())

    @Test
    fun layoutsBindThroughTheAppMapperByTheirRootTag() {
        val home = FragmentHomeBinding.inflate(inflater)
        // The included list binding is the generated implementation, and both the title and the
        // list sit directly under the home root.
        assertTrue(home.includeList is IncludeSwiperefreshRecyclerviewBindingImpl)
        assertSame(home.root, home.titleLayout.parent)
        assertSame(home.root, home.includeList.root.parent)
        // A layout inflated plainly (as OnlineUserDialog does) is found again from its root's tag.
        val root = inflater.inflate(R.layout.dialog_online_user, null)
        val binding = DataBindingUtil.bind<ViewDataBinding>(root)
        assertTrue(binding is DialogOnlineUserBindingImpl)
        // Once bound, the root's tag is null.
        assertNull(root.tag)
    }

    @Test
    fun aRootTaggedForAnotherLayoutIsRefused() {
        val root = inflater.inflate(R.layout.header_banner, null)
        // Binding a header_banner root as fragment_home must throw, and the message names the tag
        // it received.
        try {
            FragmentHomeBinding.bind(root)
            fail("bound a header_banner root as fragment_home")
        } catch (e: IllegalArgumentException) {
            assertEquals("The tag for fragment_home is invalid. Received: layout/header_banner_0", e.message)
        }
    }
}
