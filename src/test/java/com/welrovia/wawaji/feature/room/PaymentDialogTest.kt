/*
 * Exercises PaymentDialog and its recharge sheet under Robolectric. openPayment signs a user in,
 * shows the dialog for a room and waits until its coin options are bound; option returns one bound
 * row. pay chooses a method in PaymentRechargeBottomSheet by its label, presses pay and returns
 * the next intent the application started. The tests first check that a choice is blocked until
 * the agreement box is checked. They then check the order request recorded by `backend` and the
 * ACTION_VIEW intent for the WeChat and Alipay channels.
 */
package com.welrovia.wawaji.feature.room

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.garlator.lib_base.data.local.UserManager
import com.welrovia.wawaji.R
import com.welrovia.wawaji.backend
import com.welrovia.wawaji.feature.room.ui.dialog.pay.PaymentDialog
import com.welrovia.wawaji.feature.room.ui.dialog.pay.PaymentRechargeBottomSheet
import com.welrovia.wawaji.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PaymentDialogTest {

    /**
     * JUnit makes a new instance for each test method, so each test gets its own freshly set up
     * activity.
     */
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    /** Shows the payment dialog as the room screen does and waits for its coin options. */
    private fun openPayment(token: String, roomId: String): PaymentDialog {
        backend.account(token)
        UserManager.saveToken(token)
        val dialog = PaymentDialog.show(activity, roomId).setOnDismissListener {}
        // Waiting for position 1 rather than 0 makes sure at least the first two options are
        // bound, since the tests click both of them.
        waitUntil { dialog.view?.findViewById<RecyclerView>(R.id.recyclerViewBeans)?.findViewHolderForAdapterPosition(1) != null }
        return dialog
    }

    private fun option(dialog: PaymentDialog, position: Int): View =
        dialog.requireView().findViewById<RecyclerView>(R.id.recyclerViewBeans).findViewHolderForAdapterPosition(position)!!.itemView

    /** Picks a pay method in the recharge sheet, pays, and returns the started browser intent. */
    private fun pay(method: String): Intent {
        // Both are lambdas so the sheet and its container are looked up again on each call;
        // neither exists yet when pay begins, and waitUntil must see the current view on every
        // poll.
        val sheet = { activity.supportFragmentManager.findFragmentByTag("PaymentRechargeBottomSheet") as PaymentRechargeBottomSheet? }
        val methods = { sheet()?.view?.findViewById<LinearLayout>(R.id.paymentMethodContainer) }
        // Expects exactly two methods; the row is then chosen by its label, so the test does not
        // depend on their order.
        waitUntil { (methods()?.childCount ?: 0) == 2 }
        (0 until 2).map { methods()!!.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tvPaymentName).text.toString() == method }.performClick()
        sheet()!!.requireView().findViewById<View>(R.id.btnPay).performClick()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var started: Intent? = null
        // nextStartedActivity takes one intent off the queue per read, so the assignment inside
        // the condition keeps the intent that ended the wait.
        waitUntil { started = app.nextStartedActivity; started != null }
        return started!!
    }

    @Test
    fun choosingAnOptionAndPayingByWechatOpensTheOrderUrl() {
        val dialog = openPayment("t-pay-wx", "room-pay-11")
        val options = dialog.requireView().findViewById<RecyclerView>(R.id.recyclerViewBeans)
        assertEquals(6, options.adapter!!.itemCount)
        assertEquals("300", option(dialog, 1).findViewById<TextView>(R.id.tvBeanTitle).text.toString())

        // Without the agreement box the choice stops with its message and no sheet opens.
        option(dialog, 1).performClick()
        assertEquals("请先勾选《游夹充值服务协议》", ShadowToast.getTextOfLatestToast())
        assertNull(activity.supportFragmentManager.findFragmentByTag("PaymentRechargeBottomSheet"))

        dialog.requireView().findViewById<CheckBox>(R.id.cbAgreement).isChecked = true
        option(dialog, 1).performClick()
        val intent = pay("微信支付")

        val order = backend.calls.last { it.path == "/api/recharge/appWxPay" }
        assertEquals("t-pay-wx", order.token)
        assertEquals("2", order.body!!["rechar_id"].asString)
        assertEquals("30", order.body!!["price"].asString)
        assertTrue(order.body!!["fromUrl"].asString.contains("roomId=room-pay-11"))
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertTrue(intent.dataString!!.startsWith("${backend.url}/pay/"))
        assertTrue(intent.dataString!!.endsWith("channel=wechat"))
        // After a payment is started, the dialog removes itself.
        waitUntil { !dialog.isAdded }
    }

    @Test
    fun payingByAlipayOpensTheNestedRedirectUrl() {
        val dialog = openPayment("t-pay-ali", "room-pay-12")
        dialog.requireView().findViewById<CheckBox>(R.id.cbAgreement).isChecked = true
        option(dialog, 0).performClick()
        val intent = pay("支付宝支付")

        val order = backend.calls.last { it.path == "/api/recharge/alipay" }
        assertEquals("t-pay-ali", order.token)
        assertEquals("1", order.body!!["rechar_id"].asString)
        assertFalse(order.body!!.has("fromUrl"))
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertTrue(intent.dataString!!.startsWith("${backend.url}/pay/"))
        assertTrue(intent.dataString!!.endsWith("channel=alipay"))
    }
}
