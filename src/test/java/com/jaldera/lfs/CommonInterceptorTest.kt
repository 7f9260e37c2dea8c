/*
 * Checks CommonInterceptor by sending one real OkHttp request through it to a throwaway JDK
 * HttpServer on a free loopback port and capturing what arrived. Each test first stores the two
 * token parts in SPUtils, then compares the captured Authorization header and raw query string
 * with the expected pair.
 */
package com.jaldera.lfs

import com.jaldera.lfs.network.interceptor.CommonInterceptor
import com.jaldera.lfs.utils.SPUtils
import com.sun.net.httpserver.HttpServer
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetSocketAddress

/** CommonInterceptor: every request carries the stored token header (when both parts are stored) and clientType=Android. */
@RunWith(RobolectricTestRunner::class)
class CommonInterceptorTest {

    /**
     * Returns the Authorization header and the raw query the server received, or null to null if
     * the handler never ran.
     */
    private fun send(url: String): Pair<String?, String?> {
        var seen: Pair<String?, String?> = null to null
        // Port 0 lets the system pick a free port, which is then read back through
        // server.address.port to build the URL.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex ->
            seen = ex.requestHeaders.getFirst("Authorization") to ex.requestURI.rawQuery
            // A length of -1 means the response has no body, so the exchange can be closed at
            // once.
            ex.sendResponseHeaders(200, -1)
            ex.close()
        }
        server.start()
        try {
            val client = OkHttpClient.Builder().addInterceptor(CommonInterceptor()).build()
            client.newCall(Request.Builder().url("http://127.0.0.1:${server.address.port}$url").build()).execute().close()
        } finally {
            // stop(0) frees the port straight away, and being in finally it also runs when the
            // call throws.
            server.stop(0)
        }
        return seen
    }

    @Test
    fun storedTokenAndClientTypeAreSent() {
        SPUtils.putString("token_name", "Authorization")
        SPUtils.putString("token_value", "t-123")
        // The interceptor adds clientType=Android after the query the URL already had.
        assertEquals("t-123" to "year=2026&clientType=Android", send("/api/x?year=2026"))
    }

    @Test
    fun noTokenHeaderWithoutBothPartsAndClientTypeKept() {
        SPUtils.putString("token_name", "Authorization")
        // An empty value counts as not stored, so no token header is expected even though the name
        // is set.
        SPUtils.putString("token_value", "")
        val (token, query) = send("/api/x?clientType=iOS")
        assertNull(token)
        // A clientType already in the URL is kept as it is, neither replaced nor duplicated.
        assertEquals("clientType=iOS", query)
    }
}
