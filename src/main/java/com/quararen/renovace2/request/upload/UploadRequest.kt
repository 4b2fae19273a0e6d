/*
 * Sends form fields and files as one multipart POST with upload progress. The constructor copies
 * HttpHelper's client with longer timeouts and may add an interceptor built from config. url,
 * addParam and addFile collect the parts, and upload builds the body and wraps it in
 * ProgressRequestBody, then queues the call. All listener calls, the missing-url error included,
 * run on the calling or OkHttp thread.
 */
package com.quararen.renovace2.request.upload

import com.quararen.http.HttpHelper
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.Response
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.buffer
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * A multipart POST of form fields and files with upload progress. config, when it is an okhttp3
 * Interceptor (such as the app's UploadHttpConfig), is added to the request's client; uploads get
 * long timeouts.
 */
class UploadRequest(config: Class<*>?) {

    /** One file part: the file, the form field it goes under and its content type. */
    class FileInput(val file: File, val name: String, val mediaType: MediaType?)

    private var url: String? = null
    private val params = LinkedHashMap<String, String>()
    private val files = ArrayList<FileInput>()
    /**
     * A per-request client copied from HttpHelper's, so the timeouts and interceptor here affect
     * only this request.
     */
    private val client: OkHttpClient

    init {
        val builder = HttpHelper.client.newBuilder()
            .writeTimeout(120, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
        // A config class that is not an Interceptor is ignored. One that is needs a public no-arg
        // constructor.
        if (config != null && Interceptor::class.java.isAssignableFrom(config)) {
            builder.addInterceptor(config.newInstance() as Interceptor)
        }
        client = builder.build()
    }

    fun url(url: String): UploadRequest = apply { this.url = url }

    /** A null value is sent as an empty field. */
    fun addParam(key: String, value: String?): UploadRequest = apply { params[key] = value ?: "" }

    fun addFile(file: FileInput): UploadRequest = apply { files.add(file) }

    fun upload(listener: UploadListener) {
        val target = url
        if (target.isNullOrEmpty()) {
            listener.onError(IllegalStateException("UploadRequest has no url"))
            return
        }
        // Fields go first in insertion order, then the files in the order they were added.
        val multipart = MultipartBody.Builder().setType(MultipartBody.FORM)
        params.forEach { (key, value) -> multipart.addFormDataPart(key, value) }
        files.forEach { input ->
            multipart.addFormDataPart(input.name, input.file.name, input.file.asRequestBody(input.mediaType))
        }
        val body = ProgressRequestBody(multipart.build(), listener)
        val request = Request.Builder().url(target).post(body).build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                listener.onError(e)
            }

            override fun onResponse(call: Call, response: Response) {
                // On success the response is handed over open, and the listener must read or close
                // it. On an HTTP error it is closed here.
                if (response.isSuccessful) {
                    listener.onSuccess(response)
                } else {
                    listener.onError(IOException("HTTP ${response.code} ${response.message}"))
                    response.close()
                }
            }
        })
    }

    /** Counts the bytes written to the network and reports them to the listener. */
    private class ProgressRequestBody(
        private val delegate: RequestBody,
        private val listener: UploadListener
    ) : RequestBody() {

        override fun contentType(): MediaType? = delegate.contentType()

        override fun contentLength(): Long = delegate.contentLength()

        override fun writeTo(sink: BufferedSink) {
            // This can be -1 when the multipart length is unknown.
            val total = contentLength()
            val counting = object : ForwardingSink(sink) {
                var written = 0L

                override fun write(source: Buffer, byteCount: Long) {
                    super.write(source, byteCount)
                    written += byteCount
                    // done is true only when total ≥ 1 and written has reached it. With total 500,
                    // the write at 200 gives false and the write at 500 gives true, while a total
                    // of -1 or 0 never gives done.
                    listener.onProgress(written, total, total in 1..written)
                }
            }
            // Writes pass through counting, so only bytes handed on to the real sink are counted.
            val buffered = counting.buffer()
            delegate.writeTo(buffered)
            // The flush pushes the last buffered bytes through counting, without which the final
            // progress call would not occur.
            buffered.flush()
        }
    }
}
