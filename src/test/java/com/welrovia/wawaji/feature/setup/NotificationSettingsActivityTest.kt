/*
 * Checks that the notification settings screen mirrors the system's notification permission: the
 * switch starts from the system state, tapping it opens the system's app notification page instead
 * of toggling, and resuming the screen re-reads the state.
 */
package com.welrovia.wawaji.feature.setup

import android.app.NotificationManager
import android.content.Intent
import android.provider.Settings
import android.widget.CheckBox
import com.welrovia.wawaji.R
import com.welrovia.wawaji.feature.setup.ui.NotificationSettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationSettingsActivityTest {

    @Test
    fun theSwitchShowsTheSystemStateAndOpensTheSystemPage() {
        val app = RuntimeEnvironment.getApplication()
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // Notifications are disabled before launch, so the switch has to start unchecked.
        notifications.setNotificationsEnabled(false)
        // Started as ProtocolHandler starts it for youjia://?action=setNotification.
        val controller = Robolectric.buildActivity(NotificationSettingsActivity::class.java,
            Intent(app, NotificationSettingsActivity::class.java)).setup()
        val activity = controller.get()
        val switch = activity.findViewById<CheckBox>(R.id.cbMessageNotification)
        assertFalse(switch.isChecked)

        // A tap leaves the switch unchecked; the screen starts the system's app notification
        // settings for its own package instead.
        switch.performClick()
        assertFalse(switch.isChecked)
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, opened.action)
        assertEquals(activity.packageName, opened.getStringExtra(Settings.EXTRA_APP_PACKAGE))

        // Notifications allowed on the system page; back on this screen the switch follows.
        notifications.setNotificationsEnabled(true)
        // Pausing and resuming is enough for the switch to pick up the new system state.
        controller.pause().resume()
        assertTrue(switch.isChecked)
    }
}
