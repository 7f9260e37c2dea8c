package com.jaldera.lfs

import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Bundle
import android.os.Looper
import com.jaldera.lfs.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.constants.Build
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.constants.ConstantsAPI.WXApp.WXAPP_PACKAGE_NAME
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A stand-in WeChat on the phone: its package, signed as the SDK knows WeChat, with an entry for payments. */
fun installWeChat() {
    val signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
        .getDeclaredField("WX_APP_SIGNATURE").apply { isAccessible = true }.get(null) as String
    shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().apply {
        packageName = WXAPP_PACKAGE_NAME
        signatures = arrayOf(Signature(signature))
        applicationInfo = ApplicationInfo().apply {
            packageName = WXAPP_PACKAGE_NAME
            metaData = Bundle().apply { putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "$WXAPP_PACKAGE_NAME.PayStandIn") }
        }
    })
}

/** WeChat's answer [resp] as the WeChat app (absent here) sends it: an intent to the app's [entry] activity. */
fun wechatAnswer(entry: Class<out Activity>, resp: BaseResp): Intent {
    val content = "weixin://sendresp?appid=YOUR_WX_APP_ID"
    val checksum = Class.forName("com.tencent.mm.opensdk.channel.a.a")
        .getMethod("a", String::class.java, Int::class.javaPrimitiveType, String::class.java)
        .invoke(null, content, Build.SDK_INT, WXAPP_PACKAGE_NAME) as ByteArray
    // The answer's bundle carries its command type (auth, pay, share) with its code.
    return Intent(RuntimeEnvironment.getApplication(), entry).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        .putExtras(Bundle().also { resp.toBundle(it) })
        .putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
        .putExtra(ConstantsAPI.CONTENT, content).putExtra(ConstantsAPI.SDK_VERSION, Build.SDK_INT)
        .putExtra(ConstantsAPI.APP_PACKAGE, WXAPP_PACKAGE_NAME).putExtra(ConstantsAPI.CHECK_SUM, checksum)
}

/** WeChat's answer [resp], started as the WeChat app starts the app's [entry] activity; the driver follows it. */
fun AppDriver.wechatAnswers(entry: Class<out Activity>, resp: BaseResp): AppDriver {
    RuntimeEnvironment.getApplication().startActivity(wechatAnswer(entry, resp))
    return advance()
}

/** WeChat's answer to a payment, delivered to WXPayEntryActivity. */
fun wechatAnswers(errCode: Int) {
    Robolectric.buildActivity(WXPayEntryActivity::class.java, wechatAnswer(WXPayEntryActivity::class.java, PayResp().apply { this.errCode = errCode })).setup()
    shadowOf(Looper.getMainLooper()).idle()
}
