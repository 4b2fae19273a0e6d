package com.quararen.http

import android.content.Context
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * The app's HTTP client and current host. The config class, when it is an okhttp3 Interceptor,
 * is added to every request.
 */
object HttpHelper {
    @JvmStatic
    var baseUrl: String = "http://localhost/"
        set(value) {
            field = if (value.endsWith("/")) value else "$value/"
        }

    @JvmStatic
    var client: OkHttpClient = OkHttpClient()
        private set

    @JvmStatic
    fun init(context: Context, host: String, config: Class<*>, debug: Boolean) {
        if (host.isNotEmpty()) {
            baseUrl = host
        }
        val builder = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
        if (Interceptor::class.java.isAssignableFrom(config)) {
            builder.addInterceptor(config.newInstance() as Interceptor)
        }
        client = builder.build()
    }
}
