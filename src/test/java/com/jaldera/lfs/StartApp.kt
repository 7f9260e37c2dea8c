package com.jaldera.lfs

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.provider.Settings
import android.view.Gravity
import android.view.WindowManager
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import com.jaldera.lfs.wxapi.WXEntryActivity
import com.jaldera.lfs.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.constants.ConstantsAPI.WXApp.WXAPP_PACKAGE_NAME
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.modelpay.PayResp
import stubs.api.ApiServer
import java.io.File

/**
 * The app's start (README): the local API server, then the app as a phone starts it, with
 * Robolectric as its host and a stand-in WeChat on it. After each step it prints what the app
 * handed to WeChat ("[wechat]") or to the phone's own screens ("[phone]"), the activity on top and
 * the texts on screen, and writes target/screen.png. Steps come from standard input, one a line:
 *   tap TEXT | tap ID [N] | type ID TEXT | pick FILE | pull down | pull up | wheel VALUE | wait MS
 *   | back | wechat login CODE | wechat pay -1|-2 | quit
 * "wechat" answers WeChat's open request as WeChat would: a login code names the WeChat account;
 * WeChat Pay's stand-in answers unpaid only (-1 failed, -2 cancelled).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val server = ApiServer.start(Integer.getInteger("lfs.api.port", 8089))
        System.setProperty("lfs.api.baseUrl", server.baseUrl())
        println("[start] API server at ${server.baseUrl()}")
        installWeChat()
        val driver = AppDriver().launch().advance(2500)
        show(driver)
        val input = java.io.FileInputStream(java.io.FileDescriptor.`in`).bufferedReader()
        while (true) {
            val line = input.readLine()?.trim() ?: break
            println("[start] > $line")
            val (cmd, rest) = (line.split(" ", limit = 2) + "").let { it[0] to it[1] }
            try {
                when (cmd) {
                    "tap" -> driver.click(rest)
                    "type" -> rest.split(" ", limit = 2).let { driver.type(it[0], it.getOrElse(1) { "" }) }
                    "pick" -> driver.pick(File(rest).absoluteFile.also { if (!it.isFile) throw AssertionError("no file $it") })
                    "pull" -> driver.pull(rest == "down")
                    "wheel" -> driver.turn(rest.toInt())
                    "wait" -> settle(driver, rest.toLong())
                    "back" -> driver.back()
                    "wechat" -> rest.split(" ").let { (what, code) -> wechat(driver, what, code) }
                    "quit" -> break
                    "" -> {}
                    else -> println("[start] steps: tap TEXT | tap ID [N] | type ID TEXT | pick FILE | pull down | pull up | wheel VALUE | wait MS | back | wechat login CODE | wechat pay -1|-2 | quit")
                }
            } catch (e: AssertionError) {
                println("[start] ${e.message}")
            }
            settle(driver, 1000)
            show(driver)
        }
        server.stop()
    }

    /** WeChat answers its open request: a login with [code], or a payment unpaid. */
    private fun wechat(driver: AppDriver, what: String, code: String) {
        val req = driver.outside?.takeIf { it.component?.packageName == WXAPP_PACKAGE_NAME }?.extras
            ?: throw AssertionError("WeChat has no request open")
        val type = req.getInt("_wxapi_command_type")
        val resp = when {
            what == "login" && type == ConstantsAPI.COMMAND_SENDAUTH ->
                SendAuth.Req(req).let { SendAuth.Resp().apply { this.code = code; state = it.state; transaction = it.transaction } }
            what == "pay" && type == ConstantsAPI.COMMAND_PAY_BY_WX -> {
                if (code != "-1" && code != "-2") throw AssertionError("WeChat Pay's stand-in answers unpaid only: -1 (failed) or -2 (cancelled)")
                PayReq().apply { fromBundle(req) }.let { PayResp().apply { errCode = code.toInt(); prepayId = it.prepayId; transaction = it.transaction } }
            }
            else -> throw AssertionError("WeChat's open request is not a $what")
        }
        driver.wechatAnswers(if (what == "pay") WXPayEntryActivity::class.java else WXEntryActivity::class.java, resp)
    }

    /** What the app hands to WeChat and to the phone's own screens, as a line. */
    private fun describe(intent: Intent): String {
        val req = intent.extras ?: Bundle()
        return when {
            intent.component?.packageName == WXAPP_PACKAGE_NAME -> "[wechat] " + when (req.getInt("_wxapi_command_type")) {
                ConstantsAPI.COMMAND_SENDAUTH -> SendAuth.Req(req).let { "login: scope=${it.scope} state=${it.state}" }
                ConstantsAPI.COMMAND_PAY_BY_WX -> PayReq().apply { fromBundle(req) }.let { "pay: partner=${it.partnerId} prepay=${it.prepayId}" }
                ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX -> SendMessageToWX.Req(req).let {
                    "share: scene=${if (it.scene == SendMessageToWX.Req.WXSceneTimeline) "timeline" else "session"} url=${(it.message.mediaObject as? WXWebpageObject)?.webpageUrl}"
                }
                else -> "request ${req.getInt("_wxapi_command_type")}"
            }
            intent.action in AppDriver.pickers -> "[phone] picker for ${intent.type}"
            intent.action == Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES -> "[phone] settings: install unknown apps, ${intent.dataString}: allowed"
            intent.action == Intent.ACTION_VIEW -> "[phone] browser: ${intent.dataString}"
            else -> "[phone] $intent"
        }
    }

    /** Real time passes, so that requests are answered, and the main looper runs along. */
    private fun settle(driver: AppDriver, millis: Long) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            Thread.sleep(50)
            driver.advance(50)
        }
    }

    private var toastsShown = 0

    private var handedOn = 0

    private fun show(driver: AppDriver) {
        driver.handedOn.drop(handedOn).forEach { println(describe(it)) }
        handedOn = driver.handedOn.size
        val outside = driver.outside?.let { "another app's screen (${it.component?.packageName ?: it.action}); back returns to the app" }
        println("[screen] top: ${outside ?: driver.top?.javaClass?.name ?: "(no activity: the app has left)"}")
        driver.texts().forEach { println("[screen]   $it") }
        // The app shows its toasts through one Toast, so the latest text is what the user sees.
        if (ShadowToast.shownToastCount() > toastsShown) println("[screen] toast: ${ShadowToast.getTextOfLatestToast()}")
        toastsShown = ShadowToast.shownToastCount()
        val root = driver.top?.takeIf { driver.outside == null }?.window?.decorView ?: return
        try {
            val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            canvas.drawColor(Color.WHITE)
            for (window in driver.windows()) {
                // A dialog's window is centred, a bottom sheet's sits at the bottom.
                val bottom = (window.layoutParams as? WindowManager.LayoutParams)?.gravity?.and(Gravity.BOTTOM) == Gravity.BOTTOM
                val x = (root.width - window.width) / 2f
                val y = if (bottom) (root.height - window.height).toFloat() else (root.height - window.height) / 2f
                canvas.save()
                canvas.translate(x, y)
                window.draw(canvas)
                canvas.restore()
            }
            File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("[screen] drawn to target/screen.png")
        } catch (e: Throwable) {
            println("[screen] not drawn here: $e")
        }
    }
}
