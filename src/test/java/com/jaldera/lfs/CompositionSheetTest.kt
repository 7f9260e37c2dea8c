/*
 * Drives the app under Robolectric through a first start and an SMS login to the running camera,
 * then opens the composition sheet, whose groups come from TestApi.server. The first test checks
 * the tab and cell badges, applies a free item (tips, line overlay and reference image), reads the
 * item's JSON back from the taken photo's EXIF comment, and then undoes it. The second test
 * removes the server's materialGroups to get the failure toast, then walks the locked member and
 * master items to their purchase prompts and a WeChat payment. Both tests share camera() and the
 * sheet and badge helpers.
 */
package com.jaldera.lfs

import android.Manifest
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.jaldera.lfs.data.bean.CompositionItem
import com.jaldera.lfs.ui.composition.CompositionBottomSheetDialog
import com.jaldera.lfs.ui.main.MainActivity
import com.jaldera.lfs.ui.mine.purchase.PurchaseRecordActivity
import com.jaldera.lfs.ui.recharge.RechargeActivity
import com.jaldera.lfs.utils.CameraUtils
import com.jaldera.lfs.utils.SPUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** The composition sheet on the camera screen, its groups from the local server, choosing and buying. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CompositionSheetTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * A random 137 number per test instance keeps each test's user and orders apart on the shared
     * server.
     */
    private val phone = "137" + (10000000..99999999).random()

    /** Glide keeps the first test's app; each test starts it anew. */
    @After
    fun stopGlide() = Glide.tearDown()

    /** A first start: the agreement, a login with phone and SMS code, and the camera running. */
    private fun camera(): Pair<AppDriver, MainActivity> {
        // Reading the property starts the shared local server before the app makes its first
        // request.
        TestApi.server
        // Cleared preferences make this a first start; guide_completed then skips the guide, so
        // the agreement dialog is what comes next.
        SPUtils.clear()
        SPUtils.putBoolean("guide_completed", true)
        // Granted up front so the camera starts without any permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO)
        val driver = AppDriver().launch().advance(2000).click("同意并接受")
        driver.type("etPhone", phone).click("获取验证码")
        // The server records the code it would have sent by SMS, and the test reads it from there.
        driver.waitFor("the SMS code") { TestApi.server.lastSmsCode(phone, "login") != null }
        driver.type("etVerifyCode", TestApi.server.lastSmsCode(phone, "login")).click("我已阅读并同意").click("登录")
        // The camera counts as ready only once the preview has a camera controller, not merely
        // when MainActivity is on top.
        driver.waitFor("the camera") { (driver.top as? MainActivity)?.getPreview()?.cameraController != null }
        return driver to driver.top as MainActivity
    }

    /**
     * The sheet is taken as loaded once a group title fetched from the server appears on screen.
     */
    private fun AppDriver.openSheet() = click("构图").waitFor("the groups") { texts().contains("人像大师包") }
    /**
     * Null whenever the sheet is not showing, which the tests use to check that it closed.
     */
    private fun MainActivity.sheet() = supportFragmentManager.findFragmentByTag("composition_bottom_sheet") as CompositionBottomSheetDialog?
    private fun ImageView.shows(res: Int) = isShown && drawable.constantState == context.getDrawable(res)!!.constantState

    /** The badge of the grid cell titled [title]. */
    private fun MainActivity.badge(title: String): ImageView =
        ArrayList<View>().also { sheet()!!.requireView().findViewsWithText(it, title, View.FIND_VIEWS_WITH_TEXT) }
            .single().let { (it.parent as View).findViewById(R.id.tagImg) }

    /** Takes a photo and reads the comment in its EXIF. */
    private fun photoComment(driver: AppDriver, main: MainActivity): String {
        // Counting the saved images before the shutter tells when the new one has arrived; the
        // first image of the list is then read as the new photo.
        val before = CameraUtils.getAllAppSavedImages(app).size
        main.findViewById<View>(R.id.btnCapture).performClick()
        driver.waitFor("the photo") { CameraUtils.getAllAppSavedImages(app).size == before + 1 }
        return CameraUtils.getUserCommentFromImage(app, CameraUtils.getAllAppSavedImages(app).first())!!
    }


    @Test
    fun boughtItemLaysItsLineAndReachesThePhotosComment() {
        val (driver, main) = camera()
        driver.openSheet()
        val tabs = main.sheet()!!.requireView().findViewById<TabLayout>(R.id.tabLayout)
        val tabBadges = (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.customView!!.findViewById<ImageView>(R.id.tabBadge) }
        // The first tab has no badge, while the second and third show the VIP and master icons.
        assertEquals(listOf(View.INVISIBLE, View.VISIBLE, View.VISIBLE), tabBadges.map { it.visibility })
        assertTrue(tabBadges[1].shows(R.mipmap.icon_vip) && tabBadges[2].shows(R.mipmap.icon_master))
        // The free cell has no badge, and the member cell shows the locked icon.
        assertEquals(View.GONE, main.badge("三分法构图").visibility)
        assertTrue(main.badge("引导线构图").shows(R.mipmap.icon_locked))

        driver.click("三分法构图")
        // Choosing an item closes the sheet.
        assertNull(main.sheet())
        val tips = main.findViewById<TextView>(R.id.tips)
        assertEquals("将主体放在画面三分线的交点上", tips.text.toString())
        val line = main.findViewById<ImageView>(R.id.compositionLineView)
        driver.waitFor("the line and the reference from the server") {
            line.drawable != null && main.findViewById<ImageView>(R.id.thum_iv).drawable != null
        }
        // The comment holds the item as JSON, so Gson reads it back into a CompositionItem; the
        // line image URL lies under the local server's base URL.
        val saved = Gson().fromJson(photoComment(driver, main), CompositionItem::class.java)
        assertEquals(listOf("m101", "g1", TestApi.server.baseUrl() + "files/images/m101_line.png", "9:16"),
            listOf(saved.id, saved.groupId, saved.dashedImage, saved.ratio))

        driver.click("撤销构图")
        assertEquals(listOf(View.GONE, View.GONE), listOf(line.visibility, main.findViewById<View>(R.id.thum_cons).visibility))
        assertEquals("", tips.text.toString())
        // Once the composition is undone, the photo's comment is the text null.
        assertEquals("null", photoComment(driver, main))
    }

    @Test
    fun lockedItemsGoToPaymentAndStayLocked() {
        val (driver, main) = camera()
        // The server's message when the groups can't be fetched.
        val data = TestApi.server.field("data") as JsonObject
        // Removing the field from the server's live response data makes the next fetch fail;
        // restoring it in finally keeps later requests working even if the wait times out.
        val groups = data.remove("materialGroups")
        try {
            driver.click("构图").waitFor("the message") { ShadowToast.getTextOfLatestToast() == "获取数据失败: 服务器内部错误" }
        } finally {
            data.add("materialGroups", groups)
        }
        // The sheet still opens after the failure and is dismissed here so the next open starts
        // afresh.
        main.sheet()!!.dismiss()

        // Taps the member tab, then a locked item, which shows the membership prompt instead of
        // applying the composition.
        driver.openSheet().click("会员构图").click("引导线构图")
        assertTrue(driver.texts().contains("该构图需要购买会员才能使用，能帮助你拍出专业摄影师级别的照片"))
        driver.click("前往购买")
        // The member prompt leads to the recharge screen.
        assertTrue(driver.top is RechargeActivity)
        driver.back()

        // The sheet opens again on the tab last chosen.
        driver.click("人像大师包")
        main.sheet()!!.dismiss()
        driver.openSheet()
        // Index 2 is the third tab, the master pack tab that was chosen before the sheet was
        // dismissed.
        assertEquals(2, main.sheet()!!.requireView().findViewById<ViewPager>(R.id.viewPager).currentItem)

        driver.click("黄金螺旋构图")
        assertTrue(driver.texts().contains("该构图需要购买才能使用，能帮助你拍出专业摄影师级别的照片"))
        driver.click("前往购买")
        // By the time the install toast shows, the server already holds this phone's order;
        // single() fails if there is none or more than one.
        driver.waitFor("the pay request") { ShadowToast.getTextOfLatestToast() == "请先安装微信" }
        val order = (TestApi.server.field("orders") as List<*>).single { it!!.field("phone") == phone }!!
        // WeChat pays with the camera stopped behind it; the answer shows once the camera is back.
        installWeChat()
        // With WeChat installed, the same purchase now opens WeChat, seen as driver.outside.
        driver.click("黄金螺旋构图").click("前往购买").waitFor("WeChat") { driver.outside != null }
        // Answers with code 0, after which the purchase dialog offers to show the records.
        wechatAnswers(0)
        driver.back()
        // The order is for goods g3, and its status stays 0 after the client-side answer.
        assertEquals(listOf("g3", 0), listOf(order.field("goodsId"), order.field("status")))
        driver.click("查看记录")
        assertTrue(driver.top is PurchaseRecordActivity)
        // Going to the records also closes the sheet.
        assertNull(main.sheet())
    }
}
