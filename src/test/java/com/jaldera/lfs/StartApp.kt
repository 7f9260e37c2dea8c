package com.jaldera.lfs

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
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
import com.tencent.mm.opensdk.modelpay.PayResp
import stubs.api.ApiServer
import java.io.File

/**
 * The app's start (README): the local API server, then the app as a phone starts it, with
 * Robolectric as its host. After each step it prints the activity on top and the texts on screen
 * and writes target/screen.png. Steps come from standard input, one a line:
 *   tap TEXT | type ID TEXT | wait MS | back | wechat login CODE | wechat pay CODE | quit
 * The WeChat app is absent: "wechat" delivers its answer to the app as WeChat would (a login
 * code, which names the WeChat account, or a payment's result: 0 paid, -1 failed, -2 cancelled).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val server = ApiServer.start(Integer.getInteger("lfs.api.port", 8089))
        System.setProperty("lfs.api.baseUrl", server.baseUrl())
        println("[start] API server at ${server.baseUrl()}")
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
                    "wait" -> settle(driver, rest.toLong())
                    "back" -> driver.back()
                    "wechat" -> rest.split(" ").let { (what, code) ->
                        val resp = if (what == "pay") PayResp().apply { errCode = code.toInt() } else SendAuth.Resp().apply { this.code = code }
                        driver.top!!.startActivity(wechatAnswer(if (what == "pay") WXPayEntryActivity::class.java else WXEntryActivity::class.java, resp))
                    }
                    "quit" -> break
                    "" -> {}
                    else -> println("[start] steps: tap TEXT | type ID TEXT | wait MS | back | wechat login CODE | wechat pay CODE | quit")
                }
            } catch (e: AssertionError) {
                println("[start] ${e.message}")
            }
            settle(driver, 1000)
            show(driver)
        }
        server.stop()
    }

    /** Real time passes, so that requests are answered, and the main looper runs along. */
    private fun settle(driver: AppDriver, millis: Long) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            Thread.sleep(50)
            driver.advance(50)
        }
    }

    private var toast: String? = null

    private fun show(driver: AppDriver) {
        println("[screen] top: ${driver.top?.javaClass?.name ?: "(no activity: the app has left)"}")
        driver.texts().forEach { println("[screen]   $it") }
        if (ShadowToast.getTextOfLatestToast() != toast) {
            toast = ShadowToast.getTextOfLatestToast()
            println("[screen] toast: $toast")
        }
        val root = driver.top?.window?.decorView ?: return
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
