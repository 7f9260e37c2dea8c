/*
 * These tests start the app with AppDriver and check what the splash leads to. After 2000 ms on
 * the splash, an agreement dialog is shown. Accepting it opens LoginActivity, and a later launch
 * goes there on its own. Accepting with a stored token opens MainActivity instead. Refusing twice
 * empties the activity stack, and so does pressing back during the splash.
 */
package com.jaldera.lfs

import com.jaldera.lfs.ui.account.LoginActivity
import com.jaldera.lfs.ui.main.MainActivity
import com.jaldera.lfs.ui.splash.SplashActivity
import com.jaldera.lfs.utils.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The splash, the two-stage agreement and where the start leads: login, the camera with a stored token, or out of the app. */
@RunWith(RobolectricTestRunner::class)
class SplashAgreementTest {

    @Test
    fun acceptingGoesToLoginAndIsRemembered() {
        val driver = AppDriver().launch()
        assertTrue(driver.top is SplashActivity)
        // Each test advances 2000 ms before it looks for the agreement; until then the splash is
        // still on top.
        driver.advance(2000)
        assertTrue(driver.texts().contains("服务协议和隐私政策"))
        driver.click("同意并接受")
        assertTrue(driver.top is LoginActivity)

        // A second launch in the same test lands on LoginActivity without any click, so the
        // acceptance outlived the first driver.
        val later = AppDriver().launch().advance(2000)
        assertEquals(LoginActivity::class.java, later.top!!.javaClass)
    }

    @Test
    fun refusingTwiceLeavesTheApp() {
        val driver = AppDriver().launch().advance(2000)
        // The first refusal does not leave: it opens a confirmation, and only that confirmation's
        // exit button empties the stack.
        driver.click("暂不同意")
        assertTrue(driver.texts().contains("确认提示"))
        driver.click("退出应用")
        assertNull(driver.top)
    }

    @Test
    fun leftOrTurnedSplashShowsOneWorkingAgreement() {
        // If back is pressed during the splash, no activity is on top once the delay has passed.
        assertNull(AppDriver().launch().back().advance(2000).top)
        // Turned with the agreement open: the restored copy goes, one new agreement comes and works.
        val driver = AppDriver().launch().advance(2000).recreate()
        assertEquals(1, driver.windows().size)
        driver.advance(2000).click("同意并接受")
        // There is still one window after accepting, and LoginActivity is on top, so the surviving
        // dialog is the one whose button works.
        assertEquals(1, driver.windows().size)
        assertTrue(driver.top is LoginActivity)
    }

    @Test
    fun storedTokenGoesToTheCamera() {
        // Both the token's name and its value are stored before launch, and accepting then opens
        // MainActivity.
        SPUtils.putString("token_name", "Authorization")
        SPUtils.putString("token_value", "abc")
        val driver = AppDriver().launch().advance(2000)
        driver.click("同意并接受")
        assertTrue(driver.top is MainActivity)
    }
}
