/*
 * Exercises recharge, WeChat pay answers, master packs, purchase records and feedback against
 * TestApi.server; each test logs a fresh 139 number in and opens its screen through AppDriver. The
 * helpers read the server's users and this phone's orders, and flatten the view trees of every
 * window to find the views that are shown. TestApi switches the network off and back on to drive
 * the failure, retry and empty states. Order fields are changed by reflection to mark an order
 * paid or to backdate records, and uploads are counted in the server's upload directory.
 */
package com.jaldera.lfs

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.jaldera.lfs.ui.feedback.FeedbackActivity
import com.jaldera.lfs.ui.mine.purchase.PurchaseRecordActivity
import com.jaldera.lfs.ui.recharge.RechargeActivity
import com.jaldera.lfs.ui.recharge.masterpack.MasterPackFragment
import com.jaldera.lfs.ui.recharge.masterpack.MasterPackViewModel
import com.jaldera.lfs.ui.web.WebViewActivity
import com.jaldera.lfs.utils.SPUtils
import com.jaldera.lfs.wxapi.WXPayEntryActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL
import java.nio.file.Files
import java.nio.file.Path
import java.util.Calendar

/** Recharge and WeChat pay's answer, purchase records, feedback, against the local server. */
@RunWith(RobolectricTestRunner::class)
class RechargeRecordsFeedbackTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * A random 139 number per test instance keeps each test's orders apart on the shared server.
     */
    private val phone = "139" + (10000000..99999999).random()
    /**
     * The current year, used for the record headers and for backdating two orders by two years.
     */
    private val year = Calendar.getInstance().get(Calendar.YEAR)


    /** Logs [phone] in with its SMS code through the server's API and keeps what the app keeps. */
    private fun login() = SPUtils.putString("user_info", TestApi.login(phone).toString())

    /** The server's state, read (or changed) as the tests alone may. */
    private fun user() = (TestApi.server.field("users") as Map<*, *>)[phone]
    /**
     * Only this phone's orders, kept in the server's order.
     */
    private fun orders() = (TestApi.server.field("orders") as List<*>).filter { it!!.field("phone") == phone }

    /** Starts [cls] with the explicit intent the app uses; the driver follows what it starts. */
    private fun open(cls: Class<out Activity>): Pair<Activity, AppDriver> =
        AppDriver().launch(Intent(app, cls)).advance().let { it.top!! to it }

    /**
     * The view itself followed by all its descendants, depth first.
     */
    private fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())
    /**
     * The views that are shown across every window, dialogs included.
     */
    private fun AppDriver.views() = windows().flatMap { it.all() }.filter { it.isShown }

    private fun toast() = ShadowToast.getTextOfLatestToast()

    @Test
    fun vipPackagesShownPaymentRefusedWithoutTheBoxThenTheChosenOneOrdered() {
        login()
        val (_, driver) = open(RechargeActivity::class.java)
        driver.waitFor("packages") { driver.texts().contains("半年会员·自由拍") }
        assertTrue(driver.texts().containsAll(listOf("用户${phone.takeLast(4)}", "ID:" + user()!!.field("id"), "周会员·轻松拍 · 专属权益")))

        driver.click("确认充值")
        // With the agreement box not ticked, confirming shows a dialog and creates no order.
        assertTrue(driver.texts().contains("请先勾选并同意《会员服务协议》"))
        assertTrue(orders().isEmpty())
        driver.click("确定")

        driver.click("月会员·随心拍")
        // Choosing the monthly package shows its benefits.
        assertTrue(driver.texts().contains("每月任选10类主题模板无限次使用"))
        driver.click("《会员服务协议》")
        assertEquals("会员服务协议", (driver.top as WebViewActivity).intent.getStringExtra("title"))
        driver.back()

        driver.click("我已阅读并同意").click("确认充值")
        // The pay request toast shows once the server has answered the order request.
        driver.waitFor("the pay request") { toast() == "支付参数获取成功" }
        val order = orders().single()
        // The order is for the chosen package and its status is 0.
        assertEquals(listOf("月会员·随心拍", 0), listOf(order!!.field("goodsName"), order.field("status")))
    }

    @Test
    fun wechatPayAnswerReachesTheScreenAndNothingBecomesPaid() {
        login()
        // With WeChat installed, confirming the recharge opens WeChat over the app.
        installWeChat()
        val (recharge, driver) = open(RechargeActivity::class.java)
        driver.waitFor("packages") { driver.texts().contains("周会员·轻松拍") }.click("我已阅读并同意")
        // WeChat's screen covers the app, then WeChat hands its answer to the app as the start's "wechat pay" step does.
        fun pay(errCode: Int) {
            driver.click("确认充值").waitFor("WeChat") { driver.outside != null }
            // The answer goes through WXPayEntryActivity, carrying the given errCode.
            driver.wechatAnswers(WXPayEntryActivity::class.java, PayResp().apply { this.errCode = errCode })
        }
        // Code -2 gives the cancel toast, -1 the failure toast, and 0 the success dialog.
        pay(-2)
        assertEquals("支付已取消", toast())
        pay(-1)
        assertEquals("支付失败", toast())
        pay(0)
        assertTrue(driver.texts().contains("购买成功！是否前往查看购买记录？"))
        driver.click("查看记录")
        assertTrue(driver.top is PurchaseRecordActivity)
        // Going to the records finishes the recharge screen.
        assertTrue(recharge.isFinishing)
        // The success answer on the client leaves the server's memberStatus at 0.
        assertEquals("0", user()!!.field("memberStatus"))
    }

    @Test
    fun masterPackOrdersAGroupNotBoughtAndABoughtOneIsNotOffered() {
        login()
        val (_, driver) = open(RechargeActivity::class.java)
        driver.click("大师技术包")
        driver.waitFor("master packs") { driver.texts().contains("人像大师包") }
        // At least one pack's photo list has items.
        assertTrue(driver.views().any { it.id == R.id.rv_photos && (it as RecyclerView).adapter!!.itemCount > 0 })
        driver.click("购买")
        driver.waitFor("the pay request") { toast() == "支付参数获取成功" }
        val order = orders().single()!!
        assertEquals(listOf("人像大师包", 0), listOf(order.field("goodsName"), order.field("status")))
        wechatAnswers(0)
        // After the success answer, the pack's button reads as bought.
        assertTrue(driver.texts().containsAll(listOf("购买成功！是否前往查看购买记录？", "已购买")))
        driver.click("取消")

        // Sets the order's status to 1 on the server by reflection.
        order.javaClass.getDeclaredField("status").apply { isAccessible = true }.set(order, 1)
        driver.click("会员充值").click("大师技术包")
        driver.waitFor("master packs") { driver.texts().contains("人像大师包") }
        driver.click("已购买")
        // Gives any request started by the tap about 300 ms of both real time and looper time; no
        // new order may appear.
        repeat(10) { Thread.sleep(30); driver.advance(30) }
        // The bought pack's button makes no new order.
        assertEquals(1, orders().size)
    }

    @Test
    fun masterPackEmptyStateGoesWhenPacksArrive() {
        login()
        val (recharge, driver) = open(RechargeActivity::class.java)
        // With the network off, the tab's first fetch fails and the empty state shows.
        TestApi.network(false)
        driver.click("大师技术包")
        driver.waitFor("the empty state") { driver.texts().contains("暂无内容") }
        TestApi.network(true)
        val fragment = (recharge as RechargeActivity).supportFragmentManager.fragments.filterIsInstance<MasterPackFragment>().single()
        // ViewModelProvider returns the fragment's own view model, so this fetch updates the
        // screen the fragment shows.
        ViewModelProvider(fragment)[MasterPackViewModel::class.java].fetchMaterialGroups()
        driver.waitFor("master packs") { driver.texts().contains("人像大师包") }
        assertFalse(driver.texts().contains("暂无内容"))
    }

    @Test
    fun recordsPagedRefreshedAndFilteredByYear() {
        login()
        // Creates 23 orders; two of them are moved two years back, leaving 21 in this year, which
        // makes a page of 20 and a short page of 1.
        repeat(23) { TestApi.call("api/member/payMember", """{"memberId":"p1"}""") }
        orders().take(2).forEach { o -> o!!.javaClass.getDeclaredField("createTime").apply { isAccessible = true }.set(o, "${year - 2}-05-06 07:08:09") }
        val (records, driver) = open(PurchaseRecordActivity::class.java)
        val list = records.findViewById<RecyclerView>(R.id.recyclerView)
        val refresh = driver.views().filterIsInstance<SmartRefreshLayout>().single()
        // The first page holds 20 records.
        driver.waitFor("the first page") { list.adapter!!.itemCount == 20 }
        assertTrue(driver.texts().containsAll(listOf("${year}年", "周会员·轻松拍", "¥6.00")))

        // A page that fails is asked for again.
        TestApi.network(false)
        // autoLoadMore returns true when it starts a load; with the network off, the page fails
        // and the count stays at 20.
        assertTrue(refresh.autoLoadMore())
        driver.waitFor("the failed page") { refresh.state == RefreshState.None }
        TestApi.network(true)
        assertTrue(refresh.autoLoadMore())
        // The retry brings the 21st record, and this short page ends the paging, so the next
        // autoLoadMore is refused.
        driver.waitFor("the short page") { list.adapter!!.itemCount == 21 && refresh.state == RefreshState.None }
        assertFalse(refresh.autoLoadMore())
        assertTrue(refresh.autoRefresh())
        driver.waitFor("the refresh") { refresh.state == RefreshState.None }
        // A refresh reloads from the first page, back to 20 records.
        assertEquals(20, list.adapter!!.itemCount)

        // Sets the year picker two years back and confirms.
        driver.click("${year}年").turn(year - 2).click("确定")
        driver.waitFor("that year") { list.adapter!!.itemCount == 2 }
        // The backdated orders show their date and time.
        assertTrue(driver.texts().containsAll(listOf("${year - 2}年", "${year - 2}年05月06日", "07:08")))

        driver.click("${year - 2}年").turn(year - 3).click("确定")
        // No orders exist three years back, so the empty state shows.
        driver.waitFor("the empty state") { driver.texts().contains("暂无记录") }
    }

    /** Taps the upload box and picks a picture with [content] in the phone's picker. */
    private fun AppDriver.pick(content: String) =
        click("llUploadImage").pick(File(app.cacheDir, "picked-$content.png").apply { writeText(content) })

    @Test
    fun feedbackWithImagesReachesTheServer() {
        login()
        val (feedback, driver) = open(FeedbackActivity::class.java)
        driver.click("提交反馈")
        // Submitting with no text only gives the prompt.
        assertEquals("请输入反馈内容", toast())
        driver.type("etFeedback", "   ")
        // Text of spaces alone keeps the submit button disabled.
        assertFalse(feedback.findViewById<View>(R.id.btnSubmit).isEnabled)

        // The media permission is denied, so picking requests it; the picks and uploads still go
        // on.
        shadowOf(app).denyPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val uploads = TestApi.server.field("uploads") as Path
        // Counts the files in the server's upload directory.
        fun uploaded() = Files.list(uploads).use { it.count() }
        val before = uploaded()
        listOf("first", "second", "third").forEachIndexed { i, content ->
            driver.pick(content)
            // Each upload is done once the screen holds its URL.
            driver.waitFor("upload ${i + 1}") { uploaded() == before + i + 1 && (feedback.field("uploadedImageUrls") as Map<*, *>).size == i + 1 }
        }
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, shadowOf(feedback).lastRequestedPermission.requestedPermissions.single())
        val box = feedback.findViewById<View>(R.id.llUploadImage)
        // With three images, the upload box is hidden.
        assertFalse(box.isShown)
        val grid = feedback.findViewById<RecyclerView>(R.id.recyclerViewImages)
        driver.click("ivDelete")
        // Deleting one image leaves two and brings the box back.
        assertEquals(2, grid.adapter!!.itemCount)
        assertTrue(box.isShown)

        driver.type("etFeedback", "拍照很好用").click("提交反馈")
        driver.waitFor("the answer") { driver.texts().contains("提交成功") }
        @Suppress("UNCHECKED_CAST")
        val sent = (TestApi.server.field("feedbacks") as List<JsonObject>).last { it["userId"].asString == user()!!.field("id") }
        assertEquals("拍照很好用", sent["content"].asString)
        // The first image was deleted, so the feedback carries the other two in order.
        assertEquals(listOf("second", "third"), sent["images"].asJsonArray.map { URL(it.asString).readText() })
        driver.click("确定")
        // Confirming the success dialog finishes the screen.
        assertTrue(feedback.isFinishing)
    }

    @Test
    fun feedbackFailureOffersRetryAndAFailedUploadLeavesTheOthers() {
        login()
        val (feedback, driver) = open(FeedbackActivity::class.java)
        TestApi.network(false)
        // With the network off, the upload fails with its toast.
        driver.pick("lost").waitFor("the failed upload") { toast() == "图片上传失败" }
        TestApi.network(true)
        // The second upload succeeds, and its URL appears in uploadedImageUrls.
        driver.pick("kept").waitFor("the upload") { feedback.field("uploadedImageUrls").toString().contains("http") }
        // The delete tap leaves only the uploaded image to be sent.
        driver.click("ivDelete")
        driver.type("etFeedback", "相册打不开")
        TestApi.network(false)
        driver.click("提交反馈")
        // A failed submit shows a dialog with a retry option.
        driver.waitFor("the failure") { driver.texts().containsAll(listOf("提交失败", "网络异常，请检查网络连接后重试")) }
        TestApi.network(true)
        driver.click("重试")
        driver.waitFor("the success") { driver.texts().contains("提交成功") }
        @Suppress("UNCHECKED_CAST")
        val sent = (TestApi.server.field("feedbacks") as List<JsonObject>).last { it["userId"].asString == user()!!.field("id") }
        // Only the image whose upload succeeded is sent.
        assertEquals(listOf("kept"), sent["images"].asJsonArray.map { URL(it.asString).readText() })
    }
}
