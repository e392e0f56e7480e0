/*
 * Robolectric tests for the room's smaller dialogs and popup: the play agreement and game tips,
 * the QR code, the customer-service popup, the closing picture, the operation view, and the three
 * prize and result dialogs. Every test uses the activity field, and JUnit builds a new test
 * instance for each test method, so each test gets its own activity. Each test checks what the
 * dialog shows, which callback a tap reaches, and, where there is one, the request that reached
 * the backend. The operation-view test also uses stream snapshots to check that playback runs
 * while the dialog is open and no longer does after it closes.
 */
package com.welrovia.wawaji.feature.room

import android.app.Dialog
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.garlator.lib_base.data.local.CacheManager
import com.garlator.lib_base.data.local.UserManager
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.welrovia.wawaji.R
import com.welrovia.wawaji.backend
import com.welrovia.wawaji.feature.room.ui.dialog.AgreementBottomSheet
import com.welrovia.wawaji.feature.room.ui.dialog.ClosePicDialog
import com.welrovia.wawaji.feature.room.ui.dialog.ComposePrizeDialog
import com.welrovia.wawaji.feature.room.ui.dialog.CustomerServicePopup
import com.welrovia.wawaji.feature.room.ui.dialog.GameTipsDialog
import com.welrovia.wawaji.feature.room.ui.dialog.OperationViewDialog
import com.welrovia.wawaji.feature.room.ui.dialog.PrizeChoiceDialog
import com.welrovia.wawaji.feature.room.ui.dialog.QrCodeDialog
import com.welrovia.wawaji.feature.room.ui.dialog.WinResultDialog
import com.welrovia.wawaji.feature.room.vm.RoomViewModel
import com.welrovia.wawaji.platform.rtc.ZegoRtcPlayer
import com.welrovia.wawaji.shared.data.bean.ComposePrizeItem
import com.welrovia.wawaji.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class RoomSmallDialogsTest {

    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    /**
     * Creates the backend account for the token before saving the token as the logged-in user.
     */
    private fun login(token: String) {
        backend.account(token)
        UserManager.saveToken(token)
    }

    /**
     * Collects the text of every TextView under view, depth first, including edit texts and
     * buttons, since they are TextViews too.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun agreementPostsTheProtocolOnlyWhenTickedAndGameTipsHandBackTheTick() {
        login("t-agreement")
        val roomViewModel = RoomViewModel(activity.application)
        var agreed = 0
        // The agree callback counts calls, marks the agreement as accepted and submits the
        // protocol, as the caller of the sheet would.
        AgreementBottomSheet.show(activity, "${backend.url}/protocol/play", "抓娃娃须知") {
            agreed++
            CacheManager.setGameAgreementAccepted()
            roomViewModel.submitProtocol()
        }
        // Looks the sheet up again on every call, so it returns null once the sheet has been
        // dismissed.
        val sheet = { activity.supportFragmentManager.findFragmentByTag("AgreementBottomSheet") as AgreementBottomSheet? }
        waitUntil { sheet()?.view != null }
        val view = sheet()!!.requireView()
        assertEquals("抓娃娃须知", view.findViewById<TextView>(R.id.tvSimpleFirstContent).text.toString())

        // Unticked, the start button shows "请同意抓娃娃服务协议" (please agree to the claw-machine service
        // agreement) inside the sheet's window, does not run the callback and keeps the sheet
        // open.
        view.findViewById<View>(R.id.btnStart).performClick()
        assertTrue(texts(sheet()!!.dialog!!.window!!.decorView).contains("请同意抓娃娃服务协议"))
        assertEquals(0, agreed)
        assertTrue(sheet()!!.isAdded)

        view.findViewById<CheckBox>(R.id.cbAgreement).isChecked = true
        view.findViewById<View>(R.id.btnStart).performClick()
        waitUntil { backend.calls.any { it.path == "/api/wawaji/protocol" && it.token == "t-agreement" } }
        // Once ticked, the protocol request goes out with type "1", the callback runs exactly
        // once, and the sheet then goes away.
        assertEquals("1", backend.calls.last { it.token == "t-agreement" }.body!!["type"].asString)
        assertEquals(1, agreed)
        assertTrue(CacheManager.isGameAgreementAccepted)
        waitUntil { sheet() == null }

        val confirmed = mutableListOf<Boolean>()
        // The tip text is rendered as HTML, so tvTips holds it with the tags removed. Ticking the
        // box and confirming hands true to the callback and dismisses the dialog.
        GameTipsDialog(activity, "今日<b>首次</b>游戏提示", { confirmed.add(it) }).show()
        val tips = ShadowDialog.getLatestDialog()
        assertEquals("今日首次游戏提示", tips.findViewById<TextView>(R.id.tvTips).text.toString())
        tips.findViewById<View>(R.id.cbAgreement).performClick()
        tips.findViewById<View>(R.id.btnConfirm).performClick()
        assertEquals(listOf(true), confirmed)
        assertFalse(tips.isShowing)
    }

    @Test
    fun qrCodeImageDecodesBackToTheUrl() {
        val url = "https://work.weixin.qq.com/kfid/kf-room-3301"
        QrCodeDialog.show(activity, url)
        val dialog = ShadowDialog.getLatestDialog()
        // Reads the QR bitmap's pixels into ZXing, which decodes them back to exactly the URL
        // passed in.
        val bitmap = (dialog.findViewById<ImageView>(R.id.ivQrCode).drawable as BitmapDrawable).bitmap
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        assertEquals(url, QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text)

        dialog.findViewById<View>(R.id.ivClose).performClick()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun customerServicePopupHandsTheChosenEntryToItsCallback() {
        // The anchor is set as content so the popup has an attached view to show against.
        val anchor = ImageView(activity)
        activity.setContentView(anchor)
        // Both entries are given, so both service icons are visible. Tapping the official one
        // hands back that same entry and closes the popup.
        val owner = CustomerServicePopup.Entry("https://kf.example/room-3401", "cid-owner")
        val official = CustomerServicePopup.Entry("https://kf.example/official", null)
        val chosen = mutableListOf<CustomerServicePopup.Entry>()
        CustomerServicePopup.show(anchor, owner, official) { chosen.add(it) }

        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertTrue(popup.isShowing)
        val ownerView = popup.contentView.findViewById<View>(R.id.ivOwnerService)
        val officialView = popup.contentView.findViewById<View>(R.id.ivOfficialService)
        assertEquals(View.VISIBLE, ownerView.visibility)
        assertEquals(View.VISIBLE, officialView.visibility)
        officialView.performClick()
        assertEquals(listOf(official), chosen)
        assertFalse(popup.isShowing)
    }

    @Test
    fun closePictureDialogFetchesThePictureAndCloses() {
        val picture = "${backend.url}/static/close-room-3501.png"
        // The dialog fetches the picture from the backend; the test waits until that request is
        // recorded, then closes the dialog.
        val dialog = ClosePicDialog(activity, picture).also { it.show() }
        waitUntil { backend.calls.any { it.path == "/static/close-room-3501.png" } }
        dialog.findViewById<View>(R.id.ivClose).performClick()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun operationViewEntersPlaysTheStreamAndQuitsOnClose() {
        login("t-opview")
        val player = ZegoRtcPlayer.getInstance()
        player.init(RuntimeEnvironment.getApplication())
        val dialog = OperationViewDialog.show(context = activity, roomId = 3601L, streamId = "op-3601", rtcPlayer = player)
        val close = { dialog.requireView().findViewById<View>(R.id.btnClose) }
        val viewers = { dialog.requireView().findViewById<RecyclerView>(R.id.rvOnlineUsers) }
        // Waits for three things: the view created, the close button enabled, and the first
        // online-user row bound.
        waitUntil { dialog.view != null && close().isEnabled && viewers().findViewHolderForAdapterPosition(0) != null }
        // The Long room id reaches the enter request's body as the string "3601".
        assertEquals("3601", backend.calls.last { it.path == "/api/wawaji/room/v2/opView/enter" }.body!!["roomId"].asString)
        assertEquals(1, viewers().adapter!!.itemCount)
        assertEquals("玩家t-opview", viewers().findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tvName).text.toString())
        // A snapshot of the stream returns code 0 while the dialog plays it, and a non-zero code
        // after it closes.
        assertEquals(0, snapshotCode(player, "op-3601"))

        // Closing sends opView/quit with the same token and room id before the dialog is removed.
        close().performClick()
        waitUntil { !dialog.isAdded }
        val quit = backend.calls.last { it.path == "/api/wawaji/room/v2/opView/quit" }
        assertEquals("t-opview", quit.token)
        assertEquals("3601", quit.body!!["roomId"].asString)
        assertNotEquals(0, snapshotCode(player, "op-3601"))
        player.destroy()
    }

    /**
     * The snapshot result arrives in a callback, so the code is polled until it is set.
     */
    private fun snapshotCode(player: ZegoRtcPlayer, stream: String): Int {
        var code: Int? = null
        player.takePlayStreamSnapshot(stream) { _, c -> code = c }
        waitUntil { code != null }
        return code!!
    }

    @Test
    fun prizeAndResultDialogsHandTheChoiceToTheirCaller() {
        val prizes = listOf(
            ComposePrizeItem(0, "整只娃娃", "", false, "", 3701, "小熊"),
            ComposePrizeItem(1, "碎片x1", "集满10片兑换", true, "", 3702, "小兔")
        )
        val composed = mutableListOf<Pair<Int, Boolean>>()
        // Records the chosen item's productId together with the flag passed back with it.
        ComposePrizeDialog.show(activity, prizes) { item, restart -> composed.add(item.productId to restart) }
        val compose = ShadowDialog.getLatestDialog()
        val rows = compose.findViewById<RecyclerView>(R.id.recyclerViewPrize)
        waitUntil { rows.findViewHolderForAdapterPosition(1) != null }
        // Selecting the second row and pressing continue hands back 3702 with true, exactly once.
        rows.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // A second tap during the exit animation does nothing.
        compose.findViewById<View>(R.id.btnContinue).performClick()
        compose.findViewById<View>(R.id.btnContinue).performClick()
        assertEquals(listOf(3702 to true), composed)
        waitUntil { !compose.isShowing }

        val picks = mutableListOf<String>()
        PrizeChoiceDialog.show(
            context = activity,
            firstOption = PrizeChoiceDialog.Option("3711", "四等奖", "娃娃一只", null),
            secondOption = PrizeChoiceDialog.Option("3712", "七等奖", null, null),
            onClose = { picks.add("close ${it?.id}") },
            onContinueGame = { picks.add("continue ${it?.id}") }
        )
        val choice = ShadowDialog.getLatestDialog()
        shadowOf(Looper.getMainLooper()).idle() // the entrance animation starts before a user can tap
        val options = choice.findViewById<ViewGroup>(R.id.llOptions)
        // Index 1 picks the second option. Close hands that option to onClose, and the continue
        // tap that follows adds nothing.
        options.getChildAt(1).performClick()
        choice.findViewById<View>(R.id.btnClose).performClick()
        choice.findViewById<View>(R.id.btnContinue).performClick()
        assertEquals(listOf("close 3712"), picks)
        waitUntil { !choice.isShowing }

        val results = mutableListOf<String>()
        // Here, confirm leads to onContinue, and a second tap on confirm adds no further call.
        WinResultDialog.show(
            context = activity,
            productCover = null,
            productType = "",
            catchType = 1,
            productTitle = "小熊",
            productTip = "已放入背包",
            onClose = { results.add("close") },
            onContinue = { results.add("continue") }
        )
        val result: Dialog = ShadowDialog.getLatestDialog()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("小熊", result.findViewById<TextView>(R.id.tvProductTitle).text.toString())
        result.findViewById<View>(R.id.btnConfirm).performClick()
        result.findViewById<View>(R.id.btnConfirm).performClick()
        assertEquals(listOf("continue"), results)
        waitUntil { !result.isShowing }
    }
}
