/*
 * These tests run WeChat login, changing the phone number, and Mine's share sheet against the
 * local API server. WeChat's part is played by installWeChat and wechatAnswers. The app's requests
 * are read from driver.handedOn through the SDK's request classes, and the answers are sent back
 * to WXEntryActivity the way WeChat sends them. freshStart runs before each test: it clears stored
 * values, marks the agreement accepted and drops statics that outlive each test's application. The
 * server is shared by all tests, so every test uses a random new phone number.
 */
package com.jaldera.lfs

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.jaldera.lfs.data.bean.UserInfo
import com.jaldera.lfs.data.bean.WxLoginResponse
import com.jaldera.lfs.ui.account.BindPhoneActivity
import com.jaldera.lfs.ui.account.LoginActivity
import com.jaldera.lfs.ui.main.MainActivity
import com.jaldera.lfs.ui.mine.MineActivity
import com.jaldera.lfs.ui.mine.SettingActivity
import com.jaldera.lfs.utils.SPUtils
import com.jaldera.lfs.utils.WxHelper
import com.jaldera.lfs.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.constants.ConstantsAPI.WXApp.WXAPP_PACKAGE_NAME
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * WeChat login with binding a phone, changing the phone, and Mine's share to WeChat: WeChat's answers
 * reach WXEntryActivity as WeChat sends them.
 */
@RunWith(RobolectricTestRunner::class)
class WeChatAccountTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * This gives "137" plus eight random digits, an 11-digit number that is most likely unknown to
     * the shared server.
     */
    private fun newPhone() = "137" + (10000000..99999999).random()
    private fun toast() = ShadowToast.getTextOfLatestToast()
    /**
     * This reads the JSON that login() or the app stored under "user_info".
     */
    private fun userInfo() = Gson().fromJson(SPUtils.getString("user_info"), UserInfo::class.java)

    /** A start with the agreement accepted and nobody logged in. */
    @Before
    fun freshStart() {
        // Reading the server starts it once and sets the base URL property before any app launch.
        TestApi.server
        SPUtils.clear()
        // commit writes the accepted agreement (version "1") at once, so a launch skips the
        // agreement and opens the login screen.
        app.getSharedPreferences("agreement_prefs", Context.MODE_PRIVATE).edit()
            .putBoolean("agreement_accepted", true).putString("agreement_version", "1").commit()
        // Statics outlive Robolectric's application: WxHelper's api and the bus with earlier tests' screens.
        WxHelper::class.java.getDeclaredField("wxApi").apply { isAccessible = true }.set(null, null)
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Glide's global instance is released after each test, so the next test gets a new one.
     */
    @After
    fun stopGlide() = Glide.tearDown()

    /** What the SDK handed to WeChat since the last look. */
    private fun AppDriver.sentToWeChat(): Bundle? =
        handedOn.lastOrNull { it.component?.packageName == WXAPP_PACKAGE_NAME }?.extras.also { handedOn.clear() }

    /** From the login screen: box ticked, "微信登录", and WeChat answers with [code] (none when the user cancels). */
    private fun AppDriver.wechatLogin(code: String?): AppDriver {
        // One click toggles the box, so this helper assumes the box is unticked when it is called.
        click("我已阅读并同意").click("微信登录")
        // The !! fails the test if the SDK handed no request to WeChat.
        val req = SendAuth.Req(sentToWeChat()!!)
        assertEquals("snsapi_userinfo", req.scope)
        // The answer carries the request's state back, as WeChat would; a null code stands for the
        // user cancelling.
        return wechatAnswers(WXEntryActivity::class.java, SendAuth.Resp().apply { this.code = code; state = req.state })
    }

    /** A phone logged in through the server's API, with what the app keeps after a login. */
    private fun login(): String {
        val phone = newPhone()
        SPUtils.putString("user_info", TestApi.login(phone).toString())
        return phone
    }

    @Test
    fun newWeChatAccountBindsAPhoneThenLogsStraightIn() {
        // WeChat is installed before launch, and the registration broadcast is then expected among
        // the app's broadcasts.
        installWeChat()
        val code = "wx" + (1000000..9999999).random()
        val phone = newPhone()
        val driver = AppDriver().launch().advance(2000)
        val login = driver.top as LoginActivity
        assertTrue(shadowOf(app).broadcastIntents.any {
            it.action == "com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER" &&
                it.getStringExtra(ConstantsAPI.CONTENT) == "weixin://registerapp?appid=YOUR_WX_APP_ID"
        })

        // A new random code means a WeChat account the server does not know, so the app opens the
        // phone-binding screen.
        driver.wechatLogin(code).waitFor("bind phone") { driver.top is BindPhoneActivity }
        // The login response reaches the bind screen as JSON in the intent extra
        // "wxLoginDataJson".
        val wx = Gson().fromJson(driver.top!!.intent.getStringExtra("wxLoginDataJson"), WxLoginResponse::class.java)
        assertFalse(wx.isRegister)
        driver.type("etPhone", phone).click("获取验证码")
        driver.waitFor("the SMS") { TestApi.server.lastSmsCode(phone, "bindPhone") != null }
        // The wrong code "0" must be refused with a toast before the real code is tried.
        driver.type("etCode", "0").click("确认").waitFor("the refusal") { toast() == "绑定失败: 验证码错误" }
        driver.type("etCode", TestApi.server.lastSmsCode(phone, "bindPhone")!!).click("确认")
        driver.waitFor("the camera") { driver.top is MainActivity }
        // The login screen is destroyed once the camera is reached, so back cannot return to it.
        assertTrue(login.isDestroyed)
        // After binding, the stored user holds both the new phone and the openid from WeChat's
        // login response.
        assertEquals(listOf(phone, wx.openid), userInfo().let { listOf(it.phone, it.wechatOpenid) })
        assertEquals(userInfo().tokenValue, SPUtils.getString("token_value"))

        // A later start, logged out: the same WeChat account now goes straight to the camera.
        freshStart()
        // freshStart has logged the user out; the same code now names a bound account, so there is
        // no bind screen.
        val again = AppDriver().launch().advance(2000)
        again.wechatLogin(code).waitFor("the camera") { again.top is MainActivity }
        assertEquals("Authorization", SPUtils.getString("token_name"))
        assertTrue(SPUtils.getString("token_value").isNotEmpty())
    }

    @Test
    fun weChatLoginNeedsWeChatAndTheAgreementAndACancelStaysOnLogin() {
        // WeChat is not installed yet, so the first click ticks the box and the login attempt only
        // shows a toast.
        val driver = AppDriver().launch().advance(2000)
        driver.click("我已阅读并同意").click("微信登录")
        assertEquals("未安装微信", toast())
        installWeChat()
        // This second click unticks the box, so the agreement toast shows and nothing reaches
        // WeChat.
        driver.click("我已阅读并同意").click("微信登录")
        assertEquals("请先同意用户协议和隐私政策", toast())
        assertNull(driver.sentToWeChat())

        // The helper ticks the box again and sends the request, and WeChat answers with a cancel.
        driver.wechatLogin(null).advance(500)
        assertTrue(driver.top is LoginActivity)
        assertEquals("请先同意用户协议和隐私政策", toast()) // no login was tried
    }

    @Test
    fun changingThePhoneVerifiesTheOldOneThenBindsTheNewOne() {
        // The login is done through the API and stores the token and user, so SettingActivity can
        // be opened directly.
        val old = login()
        val new = newPhone()
        val driver = AppDriver().launch(Intent(app, SettingActivity::class.java))
        val settings = driver.top!!
        driver.click("更换手机号")
        // The old phone is shown masked, for example 13712345678 as 137****5678.
        assertTrue(driver.texts().contains("请输入该账号绑定的原手机${old.take(3)}****${old.takeLast(4)}，完成手机验证"))
        driver.type("etPhone", new).click("下一步")
        // A number other than the bound one is refused before any SMS is sent.
        assertEquals("手机号不正确", toast())

        driver.type("etPhone", old).click("发送验证码")
        driver.waitFor("the SMS") { TestApi.server.lastSmsCode(old, "resetPhone") != null }
        // The old and the new number are both verified with the SMS purpose "resetPhone".
        driver.type("etCode", TestApi.server.lastSmsCode(old, "resetPhone")!!).click("下一步")
        driver.waitFor("the new phone screen") { driver.top is BindPhoneActivity }
        assertTrue(driver.top!!.intent.getBooleanExtra("isChangePhone", false))
        driver.type("etPhone", new).click("获取验证码")
        driver.waitFor("the SMS") { TestApi.server.lastSmsCode(new, "resetPhone") != null }
        driver.type("etCode", TestApi.server.lastSmsCode(new, "resetPhone")!!).click("确认")
        // Both the verifying screen and the bind screen close, and settings returns to the top
        // without finishing.
        driver.waitFor("both screens closed") { driver.top == settings }
        assertEquals(new, userInfo().phone)
        assertFalse(settings.isFinishing)
    }

    @Test
    fun mineSharesTheAppToWeChat() {
        val phone = login()
        // The profile's answer comes within this test, and not into the next one's cache.
        val driver = AppDriver().launch(Intent(app, MineActivity::class.java))
            .apply { waitFor("the profile") { texts().contains("用户${phone.takeLast(4)}") } }.click("分享")
        // The share sheet shows the app's title, its tagline and two targets.
        assertTrue(driver.texts().containsAll(listOf("拍照老法师", "一款可以帮你拍出专业照片的APP", "微信好友", "朋友圈")))
        driver.click("微信好友")
        assertEquals("未安装微信", toast())
        // Without WeChat the sheet stays open after the toast.
        assertTrue(driver.texts().contains("微信好友"))

        installWeChat()
        driver.click("朋友圈")
        val req = SendMessageToWX.Req(driver.sentToWeChat()!!)
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene)
        // Timeline was chosen, and the shared page is the app's web URL.
        assertEquals("http://picture.example", (req.message.mediaObject as WXWebpageObject).webpageUrl)
        assertEquals("分享成功", toast())
        // The sheet closes once the looper runs.
        assertFalse(driver.advance().texts().contains("微信好友"))
        // Back from WeChat, Mine asks for the profile again; its answer is awaited here too.
        (TestApi.server.field("users") as Map<*, *>)[phone]!!.setField("nickname", "分享之后")
        // The nickname is changed on the server first, so the new name shown on screen proves that
        // Mine fetched the profile again.
        driver.wechatAnswers(WXEntryActivity::class.java, SendMessageToWX.Resp())
        assertTrue(driver.top is MineActivity)
        driver.waitFor("the profile again") { driver.texts().contains("分享之后") }
    }
}
