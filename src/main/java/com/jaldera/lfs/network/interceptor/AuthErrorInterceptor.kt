/*
 * Checks each response and, on HTTP 403, blanks the stored token name and value and restarts the
 * app at LoginActivity. The response is still returned unchanged to the caller. Because
 * CommonInterceptor sends the token only when both values are non-empty, later requests go out
 * without it.
 */
package com.jaldera.lfs.network.interceptor

import android.content.Intent
import com.jaldera.lfs.AppApplication
import com.jaldera.lfs.ui.account.LoginActivity
import com.jaldera.lfs.utils.SPUtils
import okhttp3.Interceptor
import okhttp3.Response

class AuthErrorInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        // Only status 403 triggers this; every other code passes straight through.
        if (response.code == 403) {
            clearToken()
            jumpToLogin()
        }
        return response
    }

    private fun clearToken() {
        SPUtils.putString("token_name", "")
        SPUtils.putString("token_value", "")
    }

    /**
     * Starts from the application context, which needs FLAG_ACTIVITY_NEW_TASK. CLEAR_TASK drops
     * the existing back stack. Any exception is swallowed so the response is still returned.
     */
    private fun jumpToLogin() {
        try {
            val context = AppApplication.instance
            val intent = Intent(context, LoginActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            context.startActivity(intent)
        } catch (e: Exception) {
            // ignore
        }
    }
}
