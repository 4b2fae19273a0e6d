/*
 * Builds Retrofit services and plain form POSTs over HttpHelper's client and base URL. create
 * caches one Retrofit and rebuilds it whenever HttpHelper.baseUrl changes.
 * ThreadCallAdapterFactory subscribes Rx calls on io and, unless a RenovaceThread annotation names
 * another strategy, adds observeOn(main). FormRequest bypasses Retrofit: it posts a form through
 * OkHttp and posts every outcome of ResultCallback back to the main looper.
 */
package com.quararen.renovace2

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.quararen.http.HttpHelper
import com.quararen.renovace2.thread.RenovaceThread
import com.quararen.renovace2.thread.ThreadStrategy
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.CallAdapter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.lang.reflect.Type

/**
 * Retrofit services over HttpHelper's client and host. Requests run on the io scheduler and are
 * observed on the thread their RenovaceThread annotation names (main by default).
 */
object Renovace {
    /**
     * Holds the last built instance. It is read and replaced only inside the synchronized
     * retrofit().
     */
    private var retrofit: Retrofit? = null

    @JvmStatic
    fun <S> create(service: Class<S>): S = retrofit().create(service)

    /**
     * A form POST to a path of the current host, answered through a ResultCallback:
     * Renovace.formPost().path("/live/userAuthInfo").param("uid", uid).execute(callback).
     */
    @JvmStatic
    fun formPost(): FormRequest = FormRequest()

    /**
     * A builder with path and param, used once through execute. Params keep insertion order, and a
     * repeated key replaces the earlier value.
     */
    class FormRequest internal constructor() {
        private var path = ""
        private val params = LinkedHashMap<String, String>()
        // Delivers results on the main thread, since OkHttp calls back on its own threads.
        private val mainHandler = Handler(Looper.getMainLooper())

        /** The path, relative to the host. */
        fun path(path: String): FormRequest = apply { this.path = path }

        /** A form field; null is sent as an empty value. */
        fun param(key: String, value: String?): FormRequest = apply { params[key] = value ?: "" }

        /** Sends the request; the JSON answer is parsed into the callback's type. */
        fun <T> execute(callback: ResultCallback<T>) {
            // Trimming both sides leaves exactly one slash between the host and the path, whether
            // or not either side already had one.
            val url = HttpHelper.baseUrl.trimEnd('/') + "/" + path.trimStart('/')
            val form = FormBody.Builder()
            params.forEach { (key, value) -> form.add(key, value) }
            val request = Request.Builder().url(url).post(form.build()).build()
            HttpHelper.client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    mainHandler.post { callback.onError(-1, e) }
                }

                override fun onResponse(call: Call, response: Response) {
                    val code = response.code
                    val body = try {
                        // Closing the response inside use frees the connection even when the
                        // status is an error.
                        response.use { it.body?.string() }
                    } catch (e: IOException) {
                        mainHandler.post { callback.onError(-1, e) }
                        return
                    }
                    // A non-2xx status reports the HTTP code, not -1.
                    if (code !in 200..299) {
                        mainHandler.post { callback.onError(code, IOException("HTTP $code")) }
                        return
                    }
                    // Gson returns null for an empty or blank body. That case is reported below as
                    // "Empty answer".
                    val result: T? = try {
                        Gson().fromJson<T>(body, callback.resultType)
                    } catch (e: RuntimeException) {
                        mainHandler.post { callback.onError(-1, e) }
                        return
                    }
                    if (result == null) {
                        mainHandler.post { callback.onError(-1, IOException("Empty answer")) }
                    } else {
                        mainHandler.post { callback.onSuccess(result) }
                    }
                }
            })
        }
    }

    /**
     * Compares the cached base URL with the current host on every call. A changed host produces a
     * new Retrofit, and services created earlier keep the old one.
     */
    @Synchronized
    private fun retrofit(): Retrofit {
        val host = HttpHelper.baseUrl
        retrofit?.takeIf { it.baseUrl().toString() == host }?.let { return it }
        return Retrofit.Builder()
            .baseUrl(host)
            .client(HttpHelper.client)
            .addConverterFactory(GsonConverterFactory.create(Gson()))
            .addCallAdapterFactory(ThreadCallAdapterFactory)
            .build()
            .also { retrofit = it }
    }

    private object ThreadCallAdapterFactory : CallAdapter.Factory() {
        /**
         * Rx calls subscribe on the io scheduler.
         */
        private val rx = RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io())

        override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
            @Suppress("UNCHECKED_CAST")
            val delegate = rx.get(returnType, annotations, retrofit) as CallAdapter<Any, Any>? ?: return null
            // When no RenovaceThread annotation is present on the method, MAIN is used.
            val strategy = annotations.filterIsInstance<RenovaceThread>().firstOrNull()?.observeThread ?: ThreadStrategy.MAIN
            return object : CallAdapter<Any, Any> {
                override fun responseType(): Type = delegate.responseType()

                override fun adapt(call: retrofit2.Call<Any>): Any {
                    val adapted = delegate.adapt(call)
                    // Only an Observable is moved to the main thread. Other Rx types, and any
                    // strategy other than MAIN, are returned as the delegate built them.
                    if (adapted !is Observable<*> || strategy != ThreadStrategy.MAIN) return adapted
                    return adapted.observeOn(AndroidSchedulers.mainThread())
                }
            }
        }
    }
}
