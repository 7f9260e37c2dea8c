/*
 * Lazily builds one shared OkHttp client and Retrofit instance and exposes the ApiService made
 * from them. A call passes through the interceptors in the order they are added. CommonInterceptor
 * rewrites the request first. AuthErrorInterceptor then proceeds and inspects the response. The
 * last interceptor refuses to go out when there is no network. Nothing is built until apiService
 * is first read, and Kotlin's default lazy is synchronized, so concurrent first reads share one
 * instance.
 */
package com.jaldera.lfs.network

import com.jaldera.lfs.network.interceptor.AuthErrorInterceptor
import com.jaldera.lfs.network.interceptor.CommonInterceptor
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {
    /**
     * Retrofit requires the base URL to end with "/". Relative endpoint paths are resolved against
     * this prefix. The setting lfs.api.baseUrl points it at another server, such as the local one.
     */
    private val BASE_URL = System.getProperty("lfs.api.baseUrl", "https://picture.api.example/prod-api/")
    /**
     * Seconds, applied separately to connect, read and write, so each phase may take up to 30
     * seconds.
     */
    private const val TIMEOUT = 30L

    private val okHttpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT, TimeUnit.SECONDS)
            .writeTimeout(TIMEOUT, TimeUnit.SECONDS)
            .addInterceptor(CommonInterceptor())
            .addInterceptor(AuthErrorInterceptor())
            .addInterceptor(object : Interceptor {
                // Runs after CommonInterceptor has rewritten the request and inside
                // AuthErrorInterceptor's proceed call. When offline, the NetworkException
                // propagates out through both interceptors to the caller, so no 403 handling
                // happens.
                override fun intercept(chain: Interceptor.Chain): Response {
                    if (!NetworkUtils.isNetworkAvailable()) {
                        throw NetworkException(NetworkErrorCode.NETWORK_ERROR, "网络不可用")
                    }
                    return chain.proceed(chain.request())
                }
            })
            .build()
    }

    /**
     * BASE_URL is fixed when RetrofitClient is first touched, so lfs.api.baseUrl must be set
     * before that.
     */
    private val retrofit: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(okHttpClient)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    val apiService: ApiService by lazy {
        retrofit.create(ApiService::class.java)
    }
}
