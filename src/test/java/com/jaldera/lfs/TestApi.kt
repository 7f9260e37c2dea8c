package com.jaldera.lfs

import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.jaldera.lfs.utils.SPUtils
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.api.ApiServer

/** The local API server for the tests: started once, and the app pointed at it by its setting. */
object TestApi {
    val server: ApiServer = ApiServer.start(0).also { System.setProperty("lfs.api.baseUrl", it.baseUrl()) }

    private var connected: NetworkInfo? = null

    /** The phone's network on or off, as the app's connectivity check sees it. */
    fun network(on: Boolean) {
        val manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        connected = connected ?: manager.activeNetworkInfo
        shadowOf(manager).setActiveNetworkInfo(if (on) connected else null)
    }

    /** A request to the server's API with the stored token, as the app sends it; a body makes it a POST. */
    fun call(path: String, body: String? = null): JsonObject {
        val request = Request.Builder().url(server.baseUrl() + path).header(ApiServer.TOKEN_NAME, SPUtils.getString("token_value"))
        if (body != null) request.post(body.toRequestBody("application/json".toMediaType()))
        return OkHttpClient().newCall(request.build()).execute().use { JsonParser.parseString(it.body!!.string()).asJsonObject }
    }

    /** Logs [phone] in by SMS code through the server's API and stores its token as the app does; answers the user. */
    fun login(phone: String): JsonObject {
        call("api/sms/sendLoginSms", """{"phone":"$phone"}""")
        val user = call("api/codeLogin", """{"phone":"$phone","code":"${server.lastSmsCode(phone, "login")}"}""")["data"].asJsonObject
        SPUtils.putString("token_name", user["tokenName"].asString)
        SPUtils.putString("token_value", user["tokenValue"].asString)
        return user
    }
}

/** An object's private state (the server's, or a screen's), read or changed as the tests alone may. */
fun Any.field(name: String): Any? = javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this)

fun Any.setField(name: String, value: Any?) = javaClass.getDeclaredField(name).apply { isAccessible = true }.set(this, value)
