/*
 * Rewrites each outgoing request before it proceeds. It sets JSON Content-Type and Accept headers
 * and a fixed User-Agent. It adds a token header whose name and value both come from stored
 * preferences. It adds clientType=Android unless the URL already carries a clientType.
 */
package com.jaldera.lfs.network.interceptor

import com.jaldera.lfs.utils.SPUtils
import okhttp3.Interceptor
import okhttp3.Response

class CommonInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val tokenName = SPUtils.getString("token_name")
        val tokenValue = SPUtils.getString("token_value")

        val originalRequest = chain.request()
        val requestBuilder = originalRequest.newBuilder()
            .header("Content-Type", "application/json")
            .header("Accept", "application/json")
            .header("User-Agent", "PicPhoto-Android")

        // Token header
        if (tokenName.isNotEmpty() && tokenValue.isNotEmpty()) {
            // The header name itself is stored, not fixed. header() replaces any existing value
            // under that name.
            requestBuilder.header(tokenName, tokenValue)
        }

        // Add clientType query param if not present
        val url = originalRequest.url
        val urlBuilder = url.newBuilder()
        // Example: ".../list?page=1" becomes ".../list?page=1&clientType=Android". An existing
        // clientType=iOS is kept as it is.
        if (url.queryParameter("clientType") == null) {
            urlBuilder.addQueryParameter("clientType", "Android")
        }
        requestBuilder.url(urlBuilder.build())

        // The original method and body are carried over to the rebuilt request.
        return chain.proceed(requestBuilder.method(originalRequest.method, originalRequest.body).build())
    }
}
