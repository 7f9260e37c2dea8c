package com.jaldera.lfs.utils

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.jaldera.lfs.data.bean.MemberPayResponse
import java.io.ByteArrayOutputStream

/**
 * 微信相关工具类，支持微信SDK的初始化和分享功能
 */
object WxHelper {

    private const val WX_APP_ID = "YOUR_WX_APP_ID"

    /**
     * Created once and cached for the process. Only the application context is passed, so no
     * Activity is held.
     */
    private var wxApi: IWXAPI? = null

    /**
     * 初始化微信SDK
     */
    fun init(context: Context) {
        if (wxApi == null) {
            // The third argument asks the SDK to check the app signature.
            wxApi = WXAPIFactory.createWXAPI(context.applicationContext, WX_APP_ID, true)
            wxApi!!.registerApp(WX_APP_ID)
        }
    }

    /**
     * 获取 IWXAPI 实例，确保已初始化
     */
    fun getApi(context: Context): IWXAPI {
        if (wxApi == null) {
            init(context)
        }
        // Never null here, since init assigns it whenever it is null.
        return wxApi!!
    }


    /**
     * 检查微信是否已安装
     */
    fun isWXAppInstalled(context: Context): Boolean {
        return getApi(context).isWXAppInstalled
    }

    /**
     * 发起微信授权登录请求
     */
    fun sendLoginRequest(activity: Activity) {
        val req = SendAuth.Req().apply {
            scope = "snsapi_userinfo" // 固定 scope
            // The login response carries this state back, so the receiver can compare it with this
            // value.
            state = "picphoto_wx_login"       // 固定 state，可根据需求传动态或固定值
        }
        getApi(activity).sendReq(req)
    }

    /**
     * 分享文本内容到微信
     * @param context 上下文
     * @param text 要分享的文本内容
     * @param scene 分享场景 (WXSceneSession=会话, WXSceneTimeline=朋友圈)
     */
    fun shareText(context: Context, text: String, scene: Int = SendMessageToWX.Req.WXSceneSession): Boolean {
        val textObj = WXTextObject().apply {
            this.text = text
        }

        val msg = WXMediaMessage().apply {
            mediaObject = textObj
            description = text
        }

        val req = SendMessageToWX.Req().apply {
            transaction = buildTransaction("text")
            message = msg
            this.scene = scene
        }

        return getApi(context).sendReq(req)
    }

    /**
     * 分享图片到微信
     * @param context 上下文
     * @param imagePath 图片路径
     * @param scene 分享场景
     */
    fun shareImage(context: Context, imagePath: String, scene: Int = SendMessageToWX.Req.WXSceneSession): Boolean {
        val imgObj = WXImageObject().apply {
            setImagePath(imagePath)
        }

        val msg = WXMediaMessage().apply {
            mediaObject = imgObj
            // 生成 150x150 的缩略图
            thumbnail(imagePath)?.let { thumbData = it }
        }

        val req = SendMessageToWX.Req().apply {
            transaction = buildTransaction("img")
            message = msg
            this.scene = scene
        }

        return getApi(context).sendReq(req)
    }

    /**
     * The share thumbnail: forced to 150x150, so non-square images are stretched. The full-size
     * bitmap is recycled once scaled. A path that decodes to no image gets none.
     */
    private fun thumbnail(path: String): ByteArray? =
        BitmapFactory.decodeFile(path)?.let { thumb ->
            val scaledThumb = Bitmap.createScaledBitmap(thumb, 150, 150, true)
            thumb.recycle()
            bitmapToByteArray(scaledThumb)
        }

    /**
     * 分享网页到微信
     * @param context 上下文
     * @param url 网页地址
     * @param title 标题
     * @param description 描述
     * @param thumbPath 缩略图路径 (可选)
     * @param scene 分享场景
     */
    fun shareWebPage(
        context: Context,
        url: String,
        title: String,
        description: String,
        thumbPath: String? = null,
        scene: Int = SendMessageToWX.Req.WXSceneSession
    ): Boolean {
        val webPage = WXWebpageObject().apply {
            this.webpageUrl = url
        }

        val msg = WXMediaMessage(webPage).apply {
            this.title = title
            this.description = description

            // Without a thumbPath, or one that decodes to no image, no thumbnail is attached.
            if (!thumbPath.isNullOrEmpty()) {
                thumbnail(thumbPath)?.let { thumbData = it }
            }
        }

        val req = SendMessageToWX.Req().apply {
            transaction = buildTransaction("webpage")
            message = msg
            this.scene = scene
        }

        return getApi(context).sendReq(req)
    }

    /**
     * 生成唯一的事务ID
     */
    private fun buildTransaction(type: String): String {
        // An empty type gives the bare epoch milliseconds. Otherwise "img" becomes "img" followed
        // by them, so two calls of one type in the same millisecond get the same ID.
        return if (type.isEmpty()) System.currentTimeMillis().toString()
        else "$type${System.currentTimeMillis()}"
    }

    /**
     * Bitmap转字节数组
     */
    private fun bitmapToByteArray(bitmap: Bitmap): ByteArray {
        val stream = ByteArrayOutputStream()
        // PNG ignores the quality argument, so the 100 has no effect. Size depends on the 150x150
        // dimensions.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
        return stream.toByteArray()
    }

    /**
     * 微信支付接口调用
     *
     * @param context 上下文
     * @param payResponse 后端返回的支付参数封装对象
     * @return true 表示微信支付请求发送成功，false 失败
     */
    fun pay(context: Context, payResponse: MemberPayResponse?): Boolean {
        // A null payResponse leaves every field null, and the request is still sent. Only
        // exceptions give false.
        try {
            val request = PayReq().apply {
                appId = payResponse?.appid
                partnerId = payResponse?.partnerId
                prepayId = payResponse?.prepayId
                packageValue = payResponse?.packageVal
                nonceStr = payResponse?.nonceStr
                timeStamp = payResponse?.timestamp
                sign = payResponse?.sign
            }

            // true means the request was handed to WeChat, not that payment succeeded. The outcome
            // is not known here.
            return getApi(context).sendReq(request)
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * 检查微信是否已安装
     *
     * @param context 上下文
     * @return true 微信已安装，false 未安装
     */
    fun isWXInstalled(context: Context): Boolean {
        // This is the same check as isWXAppInstalled.
        return getApi(context).isWXAppInstalled
    }
}
