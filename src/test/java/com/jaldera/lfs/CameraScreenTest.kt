/*
 * Drives the camera screen through AppDriver as a user would, clicking views by their shown text
 * and advancing the main looper, then checks what lands in shared preferences, toasts, view state
 * and the device album. Each test starts from cleared preferences with a token and an accepted
 * agreement; openCamera then grants the permissions, marks the guide done and waits until the
 * preview has a camera controller. Photos are checked by reading the newest album entry back: its
 * display name, relative path, embedded composition JSON, size and centre colour.
 */
package com.jaldera.lfs

import android.Manifest
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.jaldera.lfs.data.bean.CompositionItem
import com.jaldera.lfs.ui.main.CompositionItemClickListener
import com.jaldera.lfs.ui.main.MainActivity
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

/**
 * The camera screen as a logged-in start opens it: permissions and the preview, photos in the album
 * with their composition, ratio, camera, flash and white balance, the guide, the side bar and the
 * reference picture.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CameraScreenTest {
    /**
     * A getter rather than a stored value, so each use reads the application Robolectric made for
     * the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val cameraPrefs get() = app.getSharedPreferences("camera_prefs", Context.MODE_PRIVATE)
    private val permissions = arrayOf(
        Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES,
        Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO
    )

    /** Logged in with the agreement accepted, as the app stores them. */
    @Before
    fun loggedIn() {
        // Touches TestApi.server before anything else, as AppDriver's init does when no base URL
        // property is set.
        TestApi.server
        // Clearing first keeps guide_completed, flash_mode and similar values from leaking between
        // tests.
        SPUtils.clear()
        SPUtils.putString("token_name", "Authorization")
        SPUtils.putString("token_value", "abc")
        app.getSharedPreferences("agreement_prefs", Context.MODE_PRIVATE).edit()
            .putBoolean("agreement_accepted", true).putString("agreement_version", "1").commit()
    }

    /** Glide keeps the first test's app; each test starts it anew. */
    @After
    fun stopGlide() = Glide.tearDown()

    /** Starts the app with the permissions granted and the guide seen, and waits for the preview. */
    private fun openCamera(): Pair<AppDriver, MainActivity> {
        // With the guide marked done, the camera starts at once instead of after the guide's
        // steps.
        SPUtils.putBoolean("guide_completed", true)
        shadowOf(app).grantPermissions(*permissions)
        // The first 2500 ms let the launch's delayed work run; waitFor then polls in 20 ms steps
        // until the controller exists or 30 s pass.
        val driver = AppDriver().launch().advance(2500)
        val main = driver.top as MainActivity
        driver.waitFor("the camera") { main.getPreview()?.cameraController != null }
        return driver to main
    }

    private fun capture(driver: AppDriver, main: MainActivity) {
        // Counting before the click makes the wait below hold however many photos the album
        // already has.
        val before = CameraUtils.getAllAppSavedImages(app).size
        driver.click("拍照")
        driver.waitFor("the photo") { CameraUtils.getAllAppSavedImages(app).size == before + 1 }
    }

    /** The newest photo of the album, decoded. */
    private fun newestPhoto(): Bitmap = app.contentResolver.openInputStream(CameraUtils.getAllAppSavedImages(app).first())!!
        .use { BitmapFactory.decodeStream(it) }

    private fun assertColor(red: Int, green: Int, blue: Int, photo: Bitmap) {
        // Only the centre pixel is sampled, so a 1200x1600 photo is read at (600, 800).
        val pixel = photo.getPixel(photo.width / 2, photo.height / 2)
        val seen = listOf(Color.red(pixel), Color.green(pixel), Color.blue(pixel))
        // Each channel may be off by up to 3: expecting (166, 188, 210) passes for (168, 186, 210)
        // and fails for (170, 188, 210).
        assertTrue("colour $seen", seen.zip(listOf(red, green, blue)).all { (s, e) -> Math.abs(s - e) <= 3 })
    }

    /** The upgrade offer comes over the camera (and its guide) once the server answers; "later" closes it. */
    private fun AppDriver.upgradeLater() = waitFor("the upgrade offer") { texts().contains("稍后再说") }.click("稍后再说")

    /**
     * Null until the screen has loaded a photo from the album into the thumbnail.
     */
    private fun thumbnail(main: MainActivity) = main.findViewById<ImageView>(R.id.imgThumbnail).drawable

    @Test
    fun firstStartGuidesThenAsksPermissionsAndStartsThePreview() {
        // A small 30x40 JPEG put in the album before launch gives the thumbnail something to show
        // once the permissions allow reading it.
        val earlier = ByteArrayOutputStream().also { Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        CameraUtils.saveImageToAlbum(app, earlier.toByteArray(), "IMG_1.jpg", "PicPhotoApp")
        val driver = AppDriver().launch().advance(2500).advance(2000).upgradeLater()
        val main = driver.top as MainActivity
        assertTrue(driver.texts().contains("点击「构图」，挑选适合当前场景的构图线"))
        // The guide has four steps before its last page; each click gets 600 ms for the next step
        // to appear.
        repeat(4) { driver.click("下一步").advance(600) }
        assertTrue(driver.texts().contains("点击这里可以收起右侧功能栏"))
        // No camera is bound while the guide runs and before any permission is asked.
        assertNull(main.getPreview())
        // The guide's end asks for the permissions; the phone's dialog allows them.
        driver.click("开始体验")
        assertTrue(SPUtils.getBoolean("guide_completed"))
        assertFalse(driver.texts().contains("开始体验"))
        assertTrue(shadowOf(main).lastRequestedPermission.requestedPermissions.contains(Manifest.permission.CAMERA))
        assertTrue(main.getPreview()!!.supportsFlash()) // the back camera is open
        // The preview's own view must be the container's first child, not merely created.
        assertEquals(main.getPreview()!!.view, main.findViewById<ViewGroup>(R.id.previewContainer).getChildAt(0))
        driver.waitFor("the album's newest photo as thumbnail") { thumbnail(main) != null }
    }

    @Test
    fun cameraOpensOnlyForAScreenStillThereAndARefusalIsAskedAgainOnTheNextStart() {
        SPUtils.putBoolean("guide_completed", true)
        shadowOf(app).grantPermissions(*permissions)
        // This first start only checks that a screen finished before its camera opened never gets
        // a preview.
        val left = AppDriver().launch().advance(2000)
        val gone = left.top as MainActivity
        gone.finish()
        left.advance().advance(600)
        assertNull(gone.getPreview())

        // Denying CAMERA on the application makes the next start request it again; the driver's
        // default answer then allows it.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
        val driver = AppDriver().launch().advance(2000).advance(1000)
        val main = driver.top as MainActivity
        assertTrue(shadowOf(main).lastRequestedPermission.requestedPermissions.contains(Manifest.permission.CAMERA))
        driver.waitFor("the camera") { main.getPreview()?.cameraController != null }.advance(1000)
        // Since the dialog allowed the permission, no refusal message may remain on screen.
        assertFalse(driver.texts().contains("权限被拒绝"))
    }

    @Test
    fun refusedPermissionsSayHowToAllowThem() {
        // allowPermissions is set before launch, so the phone's dialog denies every requested
        // permission.
        val driver = AppDriver().apply { allowPermissions = false }.launch().advance(2500).advance(2000).upgradeLater()
        repeat(4) { driver.click("下一步").advance(600) }
        driver.click("开始体验")
        assertTrue(driver.texts().contains("权限被拒绝"))
        assertNull((driver.top as MainActivity).getPreview())
    }

    @Test
    fun photoLandsInTheAlbumWithItsCompositionAndShowsAsThumbnail() {
        val (driver, main) = openCamera()
        assertNull(thumbnail(main))
        val item = CompositionItem(title = "三分法", id = "7", prompt = "主体放在线上", isBuy = true, mode = 1, groupId = "2")
        // Picking a composition through the listener directly skips the composition panel's list.
        CompositionItemClickListener(main).onItemClick(3, item)
        capture(driver, main)

        // single() also asserts that this capture is the album's only photo.
        val uri = CameraUtils.getAllAppSavedImages(app).single()
        val name = app.contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.RELATIVE_PATH), null, null, null)!!
            .use { it.moveToFirst(); it.getString(0) to it.getString(1) }
        assertTrue(name.first, Regex("IMG_\\d+\\.jpg").matches(name.first))
        // trimEnd allows the stored relative path to come back with or without a trailing slash.
        assertEquals("Pictures/PicPhotoApp", name.second.trimEnd('/'))
        val saved = Gson().fromJson(CameraUtils.getUserCommentFromImage(app, uri), CompositionItem::class.java)
        // The saved comment holds the item as JSON with the ratio of the shot added, 9:16 when no
        // ratio was chosen.
        assertEquals(item.copy(ratio = "9:16"), saved)
        val photo = newestPhoto()
        // 900 by 1600 is the 9:16 shape.
        assertEquals(900 to 1600, photo.width to photo.height)
        driver.waitFor("the thumbnail") { thumbnail(main) != null }
    }

    @Test
    fun ratioShapesTheOverlayAndTheNextPhoto() {
        val (driver, main) = openCamera()
        val container = main.findViewById<View>(R.id.previewContainer)
        driver.click("3:4")
        // The container is hidden while the camera rebinds for the new ratio, so waiting for it to
        // show again marks the switch as done.
        driver.waitFor("the preview again") { container.visibility == View.VISIBLE }.advance(600)
        assertEquals("preference_aspect_ratio_3_4", cameraPrefs.getString("preference_aspect_ratio", null))
        val box = main.findViewById<View>(R.id.line_ll).layoutParams
        // The overlay box must be 4/3 as tall as wide within 2 px, e.g. 900 wide and about 1200
        // high.
        assertEquals(box.width * 4.0 / 3, box.height.toDouble(), 2.0)
        capture(driver, main)
        val photo = newestPhoto()
        // The long side stays 1600 and the short side follows 3:4, giving 1200.
        assertEquals(1200 to 1600, photo.width to photo.height)
    }

    @Test
    fun flashAndWhiteBalanceAreStoredAndReadWhenTheCameraReopens() {
        val (driver, main) = openCamera()
        driver.click("闪光灯")
        assertEquals("on", SPUtils.getString("flash_mode"))
        assertEquals("闪光灯开启", ShadowToast.getTextOfLatestToast())
        driver.click("白平衡")
        // The white balance panel opens first, and its choice needs 400 ms to reach the
        // preferences.
        driver.click("日光").advance(400)
        assertEquals("daylight", cameraPrefs.getString("preference_white_balance", null))
        assertEquals(5500, cameraPrefs.getInt("preference_white_balance_temperature", 0))
        // Finishing the screen and starting again checks that the stored flash and white balance
        // are read back, not kept in memory.
        main.finish()

        // A new start reads them: back camera (96, 128, 160), daylight +10 red -10 blue, flash +60.
        val (again, reopened) = openCamera()
        // The extra second lets the reopened camera apply the stored settings before the shot.
        again.advance(1000)
        capture(again, reopened)
        assertColor(166, 188, 210, newestPhoto())
    }

    @Test
    fun switchingToTheFrontCameraTakesItsPicturesWithoutFlash() {
        val (driver, main) = openCamera()
        driver.click("切换摄像头").advance(700)
        assertFalse(main.getPreview()!!.supportsFlash())
        driver.click("闪光灯")
        // Flash is refused with a toast while the front camera is active.
        assertEquals("当前设备不支持闪光灯", ShadowToast.getTextOfLatestToast())
        capture(driver, main)
        // The expected colour differs from the back camera's (96, 128, 160), which shows the photo
        // came from the front one.
        assertColor(150, 120, 100, newestPhoto())
    }

    @Test
    fun tutorialReplaysTheGuideAndSideBarAndReferenceFold() {
        val (driver, main) = openCamera()
        // The upgrade offer covers the screen first, so it is closed before the tutorial button
        // can take the click.
        driver.upgradeLater().click("教程").advance(400)
        // The tutorial clears guide_completed until the replayed guide ends.
        assertFalse(SPUtils.getBoolean("guide_completed"))
        assertTrue(driver.texts().contains("点击「构图」，挑选适合当前场景的构图线"))
        repeat(4) { driver.click("下一步").advance(600) }
        driver.click("开始体验")
        assertTrue(SPUtils.getBoolean("guide_completed"))

        val bar = main.findViewById<View>(R.id.rightFunctionBar)
        driver.click("收起").advance(600)
        assertEquals(View.GONE, bar.visibility)
        driver.click("展开").advance(600)
        assertEquals(View.VISIBLE, bar.visibility)

        // Selecting a composition with a picture URL on the test server makes the reference
        // picture appear.
        CompositionItemClickListener(main).onItemClick(0, CompositionItem(id = "1", compositionImageUrl = TestApi.server.baseUrl() + "files/images/m101_demo.png"))
        val big = main.findViewById<View>(R.id.thum_cons)
        val small = main.findViewById<View>(R.id.thum_cons_small)
        driver.click("收起参考图").advance(600)
        assertEquals(View.GONE to View.VISIBLE, big.visibility to small.visibility)
        driver.click("展开参考图").advance(600)
        assertEquals(View.VISIBLE to View.GONE, big.visibility to small.visibility)
        val size = big.layoutParams.width
        driver.click("放大参考图").advance(400)
        // Enlarging the reference picture doubles its layout width.
        assertEquals(size * 2, big.layoutParams.width)
    }
}
