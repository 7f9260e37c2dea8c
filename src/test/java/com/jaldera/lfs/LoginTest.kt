/*
 * Tests login end to end against TestApi.server under Robolectric: AppDriver starts the app with
 * empty token parts, accepts the agreement, and lands on LoginActivity. The helpers send a code
 * and read it back from the server, or wait for a given toast, each allowing SLOW milliseconds.
 * The tests cover a login that stores the token and survives a restart, the screen's own prompts
 * together with a wrong code, a 403 that clears the session, and a disconnected network that sends
 * nothing.
 */
package com.jaldera.lfs

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.jaldera.lfs.ui.account.LoginActivity
import com.jaldera.lfs.ui.main.MainActivity
import com.jaldera.lfs.utils.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import stubs.api.ApiServer

/** Phone and SMS code login against the local server, the login screen's prompts, a 403 that ends the session, and no network. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    /** The first request of a JVM loads the HTTP stack, which takes long on a busy machine. */
    private val SLOW = 60_000L

    /** The app started with no session, past the agreement, on the login screen. */
    private fun loginScreen(): AppDriver {
        // Starts the shared server; emptying both token parts leaves no session, so the start
        // leads to the login screen.
        TestApi.server
        SPUtils.putString("token_name", "")
        SPUtils.putString("token_value", "")
        // Advances two seconds past the start screen before accepting the agreement.
        val driver = AppDriver().launch().advance(2000).click("同意并接受")
        assertTrue(driver.top is LoginActivity)
        return driver
    }

    private fun sendCode(driver: AppDriver, phone: String): String {
        driver.type("etPhone", phone).click("获取验证码")
        // The code is read from the server's record rather than from an SMS.
        driver.waitFor("the SMS code", SLOW) { TestApi.server.lastSmsCode(phone, "login") != null }
        return TestApi.server.lastSmsCode(phone, "login")
    }

    private fun toastAfter(driver: AppDriver, text: String) =
        driver.waitFor("toast $text", SLOW) { ShadowToast.getTextOfLatestToast() == text }

    @Test
    fun smsCodeLogsInAndTheNextStartOpensTheCamera() {
        val driver = loginScreen()
        val code = sendCode(driver, "13800000001")
        driver.type("etVerifyCode", code).click("我已阅读并同意").click("登录")
        driver.waitFor("the camera", SLOW) { driver.top is MainActivity }
        // The token name stored is the server's TOKEN_NAME, and it is stored together with a
        // non-empty value.
        assertEquals(ApiServer.TOKEN_NAME, SPUtils.getString("token_name"))
        assertTrue(SPUtils.getString("token_value").isNotEmpty())

        // A second launch that finds the stored token goes straight to the camera.
        val later = AppDriver().launch().advance(2000)
        assertTrue(later.top is MainActivity)
    }

    @Test
    fun promptsOfTheScreenAndAWrongCode() {
        val driver = loginScreen()
        driver.click("获取验证码")
        // With no phone number typed, the tap only gives the prompt.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast())
        driver.advance(60_000) // every tap starts the button's countdown

        val code = sendCode(driver, "13800000002")
        // Adds one to the six-digit code and wraps at a million, so the result stays six digits
        // and always differs; for example, 999999 becomes 000000.
        val wrong = ((code.toInt() + 1) % 1_000_000).toString().padStart(6, '0')
        driver.type("etVerifyCode", wrong).click("登录")
        // With the agreement box not ticked, the screen refuses before any request is made.
        assertEquals("请阅读并同意用户协议和隐私政策", ShadowToast.getTextOfLatestToast())

        driver.click("我已阅读并同意").click("登录")
        toastAfter(driver, "登录失败: 验证码错误")
        assertTrue(driver.top is LoginActivity)
        // A failed login stores no token.
        assertEquals("", SPUtils.getString("token_value"))
    }

    @Test
    fun forbiddenAnswerClearsTheTokenAndOpensLogin() {
        TestApi.server
        // A stored but expired token lets the app start on the camera; the server's 403 comes on
        // the Mine request.
        SPUtils.putString("token_name", ApiServer.TOKEN_NAME)
        SPUtils.putString("token_value", "expired")
        val driver = AppDriver().launch().advance(2000).click("同意并接受")
        assertTrue(driver.top is MainActivity)
        driver.click("我的")
        driver.waitFor("the login screen", SLOW) { driver.top is LoginActivity }
        // The 403 empties both token parts.
        assertEquals("", SPUtils.getString("token_name"))
        assertEquals("", SPUtils.getString("token_value"))
    }

    @Test
    fun noNetworkGivesItsErrorAndSendsNothing() {
        val driver = loginScreen()
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Marks the active Wi-Fi network as disconnected, so the app's own network check fails
        // before any request.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED))
        driver.type("etPhone", "13800000003").click("获取验证码")
        toastAfter(driver, "发送异常: 网络不可用")
        // No code was recorded, so no request reached the server.
        assertNull(TestApi.server.lastSmsCode("13800000003", "login"))
    }
}
