/*
 * Covers Mine and the screens it leads to: a random phone is logged in through TestApi, activities
 * are started directly, and the server's live user record is read or changed through field
 * helpers. photo() saves small JPEGs to the album with a backdated DATE_TAKEN and, optionally, a
 * composition in the EXIF comment; these feed Mine's strip, the day-grouped My Photos screen and
 * its preview overlays. The settings test walks the web pages, logout, and account deletion with
 * the network first off and then on. The two upgrade tests follow the install-permission dialog to
 * the system settings intent and the download URL, and the latest-version answer.
 */
package com.jaldera.lfs

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import com.jaldera.lfs.data.bean.CompositionItem
import com.jaldera.lfs.data.bean.UserInfo
import com.jaldera.lfs.ui.account.LoginActivity
import com.jaldera.lfs.ui.account.VerifyOldPhoneActivity
import com.jaldera.lfs.ui.feedback.FeedbackActivity
import com.jaldera.lfs.ui.main.MainActivity
import com.jaldera.lfs.ui.mine.EditNicknameActivity
import com.jaldera.lfs.ui.mine.EditProfileActivity
import com.jaldera.lfs.ui.mine.MineActivity
import com.jaldera.lfs.ui.mine.SettingActivity
import com.jaldera.lfs.ui.mine.myphoto.MinePhotoActivity
import com.jaldera.lfs.ui.mine.purchase.PurchaseRecordActivity
import com.jaldera.lfs.ui.preview.PhotoPreviewActivity
import com.jaldera.lfs.ui.recharge.RechargeActivity
import com.jaldera.lfs.ui.web.WebViewActivity
import com.jaldera.lfs.utils.CameraUtils
import com.jaldera.lfs.utils.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date

/** Mine, editing the profile, my photos and their preview, settings and the app upgrade. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MineSettingsUpgradeTest {
    /**
     * Read on each use so it always follows the application Robolectric sets up for the current
     * test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * A fresh random phone for each test keeps its server user and photos apart from the other
     * tests.
     */
    private val phone = "137" + (10000000..99999999).random()

    /** The phone starts out not letting the app install packages (Robolectric keeps the setting between tests). */
    @Before @After
    fun installsNotAllowed() = shadowOf(app.packageManager).setCanRequestPackageInstalls(false)


    /** Logs [phone] in with its SMS code through the server's API and keeps the token as the app keeps it. */
    private fun login() = TestApi.login(phone)

    /** The server's user of [phone], read (or changed) as the tests alone may. */
    private fun user() = (TestApi.server.field("users") as Map<*, *>)[phone]
    /**
     * The profile as the app cached it under user_info; Gson gives null while nothing is stored,
     * which the waits below rely on.
     */
    private fun cached() = Gson().fromJson(SPUtils.getString("user_info"), UserInfo::class.java)

    /** Starts [cls] as the app starts it; the driver follows it and what it starts. */
    private fun open(cls: Class<out Activity>): AppDriver {
        // NEW_TASK is required to start an activity from the application context.
        app.startActivity(Intent(app, cls).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        // advance() lets the started activity run through its start before the test looks at it.
        return AppDriver().advance()
    }

    /** A photo in the album taken [daysAgo] days ago, with [composition] in its comment as the camera writes it. */
    private fun photo(daysAgo: Int, composition: CompositionItem? = null): Uri {
        // A 30 by 40 bitmap compressed to JPEG gives a real image file that EXIF can be written
        // into.
        val jpeg = ByteArrayOutputStream().also { Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        val uri = CameraUtils.saveImageToAlbum(app, jpeg.toByteArray(), "IMG_$daysAgo.jpg", "PicPhotoApp")!!
        // The comment holds the item as JSON, matching what the camera writes.
        composition?.let { assertTrue(CameraUtils.writeUserCommentToImage(app, uri, Gson().toJson(it))) }
        // Sets DATE_TAKEN back by daysAgo days of 86,400,000 ms each; for example, 3 gives a photo
        // three days old, which My Photos then lists under that day.
        val taken = ContentValues().apply { put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis() - daysAgo * 86_400_000L) }
        app.contentResolver.update(uri, taken, null, null)
        return uri
    }

    @Test
    fun mineShowsTheProfileCachesItAndOpensItsScreens() {
        login()
        val driver = open(MineActivity::class.java)
        // The default nickname is 用户 followed by the last four digits of the phone.
        driver.waitFor("the profile") { driver.texts().contains("用户${phone.takeLast(4)}") }
        val id = user()!!.field("id")
        assertTrue(driver.texts().containsAll(listOf("ID:$id", "解锁更多素材", "您还没有拍摄任何照片")))
        // The user is not a member yet, so there is no VIP badge.
        assertEquals(View.GONE, driver.top!!.findViewById<View>(R.id.imgVip).visibility)
        // Loading Mine also caches the profile under user_info with the server's id.
        assertEquals(id, cached().id)
        // Each row is tapped, the screen it opens is checked, and back returns to Mine for the
        // next row.
        listOf("编辑资料" to EditProfileActivity::class.java, "会员充值" to RechargeActivity::class.java, "设置" to SettingActivity::class.java,
            "购买记录" to PurchaseRecordActivity::class.java, "更多 >" to MinePhotoActivity::class.java).forEach { (text, screen) ->
            assertEquals(screen, driver.click(text).top!!.javaClass)
            driver.back()
        }
        // The feedback button is a floating button, so it is clicked directly rather than found by
        // text.
        driver.top!!.findViewById<View>(R.id.fabFeedback).performClick()
        assertEquals(FeedbackActivity::class.java, driver.advance().top!!.javaClass)

        // Back from there as a member with a photo taken: the badge, the expiry and the strip.
        user()!!.setField("memberStatus", "1")
        // The server record is changed directly; Mine shows the change after the back press below.
        user()!!.setField("memberTime", "2099-12-31")
        photo(0)
        // Coming back to Mine shows the new membership expiry and the photo taken meanwhile.
        driver.back().waitFor("the membership") { driver.texts().contains("2099-12-31到期") }
        val mine = driver.top!!
        assertEquals(View.VISIBLE, mine.findViewById<View>(R.id.imgVip).visibility)
        // The empty-state layout is no longer in the hierarchy, not merely hidden.
        assertNull(mine.findViewById<View>(R.id.layout_empty_state))
        // The strip holds the one photo saved above.
        assertEquals(1, mine.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
    }

    @Test
    fun nicknameAndAvatarChangesReachTheServerAndTheCache() {
        login()
        val driver = open(MineActivity::class.java)
        val name = "用户${phone.takeLast(4)}"
        // Waits until the profile has been cached, because the nickname edit checks the cache.
        driver.waitFor("the profile") { cached()?.nickname == name }
        assertTrue(driver.click("编辑资料").top is EditProfileActivity)
        assertTrue(driver.click(name).top is EditNicknameActivity)
        // The spaces around the typed name are trimmed before it is saved.
        driver.type("etNickname", "  老法师 ").click("保存")
        driver.waitFor("the new nickname") { cached().nickname == "老法师" }
        // The server record and the screen both carry the new nickname.
        assertEquals("老法师", user()!!.field("nickname"))
        assertTrue(driver.texts().contains("老法师"))

        driver.click("layoutAvatar")
        // Tapping the avatar hands an ACTION_GET_CONTENT pick to another app instead of opening a
        // screen of this app.
        assertEquals(Intent.ACTION_GET_CONTENT, driver.handedOn.single().action)
        // The picked file holds plain text, which the upload passes to the server byte for byte.
        driver.pick(File(app.cacheDir, "me.jpg").apply { writeText("my face") })
        driver.waitFor("the new avatar") { !cached().avatar.isNullOrEmpty() }
        assertEquals(user()!!.field("avatar"), cached().avatar)
        // The avatar URL serves back exactly the uploaded content.
        assertEquals("my face", URL(cached().avatar).readText())
        // Changing the avatar keeps the nickname that was set before.
        assertEquals("老法师", cached().nickname)
    }

    @Test
    fun photosGroupedByDayPreviewedWithTheirOverlaysAndOneDeleted() {
        val images = TestApi.server.baseUrl() + "files/images/"
        // The three-day-old photo carries a composition with a line, a demo image and a 1:1 ratio,
        // so its preview can show the reference overlay.
        val old = photo(3, CompositionItem(id = "m101", dashedImage = images + "m101_line.png", compositionImageUrl = images + "m101_demo.png", ratio = "1:1"))
        photo(0)
        photo(0)
        val driver = open(MinePhotoActivity::class.java)
        // The group headers use this day format, without zero padding.
        val day = SimpleDateFormat("yyyy年M月d日")
        assertTrue(driver.texts().containsAll(listOf(day.format(Date()), day.format(Date(System.currentTimeMillis() - 3 * 86_400_000L)))))
        val groups = driver.top!!.findViewById<RecyclerView>(R.id.rvPhotoGroup)
        // Today's group comes first with its two photos, then the older day with one.
        assertEquals(listOf(2, 1), (0..1).map { groups.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<RecyclerView>(R.id.rvImages).adapter!!.itemCount })
        // Opens the single photo of the older group.
        groups.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<RecyclerView>(R.id.rvImages).findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        val preview = driver.advance().top as PhotoPreviewActivity
        val pager = preview.findViewById<ViewPager>(R.id.viewPager)
        // The preview pages hold all three photos, and the older one sits at index 2, after
        // today's two.
        assertEquals(2, pager.currentItem)
        // The preview header uses a zero-padded date format.
        assertTrue(driver.texts().contains(SimpleDateFormat("yyyy年MM月dd日").format(Date(System.currentTimeMillis() - 3 * 86_400_000L))))
        // The page on screen is the child whose left edge matches the pager's scroll position.
        val page = (0 until pager.childCount).map { pager.getChildAt(it) }.single { it.left == pager.scrollX }
        // Two fingers moving together, as a pinch starts, neither zoom nor move the photo.
        val zoom = page.findViewById<ImageView>(R.id.imgPreview)
        driver.waitFor("the photo") { zoom.drawable != null }
        // The nine values of the image matrix, compared before and after the touches.
        fun placed() = FloatArray(9).also { zoom.imageMatrix.getValues(it) }.toList()
        // Builds one event with a pointer for each given x, each pointer 200 px below the one
        // before (y is 100, then 300).
        fun touch(action: Int, vararg xs: Float) = zoom.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, xs.size,
            Array(xs.size) { MotionEvent.PointerProperties().apply { id = it } },
            Array(xs.size) { i -> MotionEvent.PointerCoords().apply { x = xs[i]; y = 100f + 200f * i } }, 0, 0, 1f, 1f, 0, 0, 0, 0))
        val fitted = placed()
        touch(MotionEvent.ACTION_DOWN, 200f)
        // POINTER_DOWN with index 1 shifted into the action adds the second finger.
        touch(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200f, 200f)
        // Both fingers move left by 50 together, so their distance stays 200 and the matrix must
        // not change.
        touch(MotionEvent.ACTION_MOVE, 150f, 150f)
        assertEquals(fitted, placed())
        val overlay = page.findViewById<View>(R.id.imgOverlay)
        page.findViewById<View>(R.id.btnGrid).performClick()
        // The grid overlay is tagged grid and is square, with a positive size.
        assertEquals(View.VISIBLE to "grid", overlay.visibility to overlay.tag)
        assertTrue(overlay.layoutParams.width > 0 && overlay.layoutParams.width == overlay.layoutParams.height)
        page.findViewById<View>(R.id.btnReference).performClick()
        assertEquals(View.VISIBLE to "reference", overlay.visibility to overlay.tag)
        // In reference mode, the photo itself is hidden behind the overlay.
        assertEquals(View.INVISIBLE, page.findViewById<View>(R.id.imgPreview).visibility)

        // The first tap opens the confirmation, and the second confirms the deletion.
        driver.click("删除").click("删除")
        assertEquals("照片删除成功", ShadowToast.getTextOfLatestToast())
        assertEquals(2, CameraUtils.getAllAppSavedImages(app).size)
        assertFalse(CameraUtils.getAllAppSavedImages(app).contains(old))
        // The pager drops the deleted page and keeps the other two.
        assertEquals(2, pager.adapter!!.count)
    }

    @Test
    fun settingsOpensItsScreensLogsOutAndDeletesTheAccount() {
        login()
        var driver = open(SettingActivity::class.java)
        // The settings screen shows the app's version name.
        assertTrue(driver.texts().contains("v1.0.0"))
        listOf("用户协议", "隐私政策").forEach {
            // Each web page opens with the row's own text as its title extra.
            assertEquals(it, (driver.click(it).top as WebViewActivity).intent.getStringExtra("title"))
            driver.back()
        }
        assertTrue(driver.click("更换手机号").top is VerifyOldPhoneActivity)
        driver.back()
        assertTrue(driver.click("个人信息").top is EditProfileActivity)
        driver.back()
        // Logging out asks for confirmation first.
        driver.click("退出登录").click("确定")
        assertTrue(driver.top is LoginActivity)
        // Logging out empties both token parts.
        assertEquals("" to "", SPUtils.getString("token_name") to SPUtils.getString("token_value"))

        login()
        driver = open(SettingActivity::class.java)
        // With the network off, deletion fails with its toast and the user stays on the server.
        TestApi.network(false)
        driver.click("注销账号").click("注销")
        driver.waitFor("the failure") { ShadowToast.getTextOfLatestToast() == "注销失败:网络不可用" }
        TestApi.network(true)
        driver.click("注销账号").click("注销")
        driver.waitFor("the login screen") { driver.top is LoginActivity }
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast())
        // After the deletion, the server no longer has the user, and the token value is emptied.
        assertNull(user())
        assertEquals("", SPUtils.getString("token_value"))
    }

    @Test
    fun cameraOffersTheUpgradeAndLeadsToTheDownloadOnceInstallsAreAllowed() {
        login()
        // Marks the agreement as accepted at version 1, so the start needs no dialog and goes on
        // toward the camera.
        app.getSharedPreferences("agreement_prefs", Context.MODE_PRIVATE).edit()
            .putBoolean("agreement_accepted", true).putString("agreement_version", "1").commit()
        SPUtils.putBoolean("guide_completed", true)
        // Granted up front so the camera can start without prompts.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO)
        val driver = AppDriver().launch().advance(2500)
        assertTrue(driver.top is MainActivity)
        // The upgrade check comes a few seconds after the camera opens; 1.1.0 is the newer version
        // the server reports.
        driver.advance(3000).waitFor("the upgrade") { driver.texts().contains("发现新版本 1.1.0") }

        driver.click("立即更新")
        // Installs are not allowed, so the update first asks for the install permission.
        assertTrue(driver.texts().contains("为了安装新版本，需要开启安装未知应用的权限"))
        // The phone's settings screen: installs are allowed there, and the user comes back to the camera.
        driver.click("去设置")
        val settings = driver.handedOn.single()
        // The settings intent opens the unknown-sources page for this very package.
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES to "package:${app.packageName}", settings.action to settings.dataString)
        // Back from settings, the last intent handed on is an ACTION_VIEW of the server's download
        // URL.
        val download = driver.back().handedOn.last()
        assertEquals(Intent.ACTION_VIEW to TestApi.server.baseUrl() + "download", download.action to download.dataString)
    }

    @Test
    fun settingsVersionRowOffersTheUpgradeOrSaysItIsTheLatest() {
        login()
        val driver = open(SettingActivity::class.java)
        driver.click("版本更新").waitFor("the upgrade") { driver.texts().contains("发现新版本 1.1.0") }
        // Cancelling the permission dialog leaves the settings row usable again.
        driver.click("立即更新").click("取消")
        // Installs are now allowed, so the second update tap goes straight to the download.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        driver.click("版本更新").waitFor("the upgrade") { driver.texts().contains("立即更新") }
        driver.click("立即更新")
        assertEquals(TestApi.server.baseUrl() + "download", driver.handedOn.last().dataString)
        driver.back()

        // Raising the installed versionName to the server's version makes the check report that
        // this is the latest version, with no update button.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "1.1.0"
        driver.click("版本更新").waitFor("the answer") { driver.texts().contains("当前已是最新版本：1.1.0") }
        assertFalse(driver.texts().contains("立即更新"))
    }
}
