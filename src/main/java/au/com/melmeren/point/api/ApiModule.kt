/*
 * One shared OkHttp client with default settings, created once.
 */
package au.com.melmeren.point.api

import okhttp3.OkHttpClient

/**
 * The SDK's HTTP client.
 */
object ApiModule {
    val okHttpClient: OkHttpClient = OkHttpClient()
}
