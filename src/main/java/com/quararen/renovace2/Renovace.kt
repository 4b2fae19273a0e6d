package com.quararen.renovace2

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
import java.lang.reflect.Type

/**
 * Retrofit services over HttpHelper's client and host. Requests run on the io scheduler and are
 * observed on the thread their RenovaceThread annotation names (main by default).
 */
object Renovace {
    private var retrofit: Retrofit? = null

    @JvmStatic
    fun <S> d(service: Class<S>): S = retrofit().create(service)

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
        private val rx = RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io())

        override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
            @Suppress("UNCHECKED_CAST")
            val delegate = rx.get(returnType, annotations, retrofit) as CallAdapter<Any, Any>? ?: return null
            val strategy = annotations.filterIsInstance<RenovaceThread>().firstOrNull()?.observeThread ?: ThreadStrategy.MAIN
            return object : CallAdapter<Any, Any> {
                override fun responseType(): Type = delegate.responseType()

                override fun adapt(call: retrofit2.Call<Any>): Any {
                    val adapted = delegate.adapt(call)
                    if (adapted !is Observable<*> || strategy != ThreadStrategy.MAIN) return adapted
                    return adapted.observeOn(AndroidSchedulers.mainThread())
                }
            }
        }
    }
}
