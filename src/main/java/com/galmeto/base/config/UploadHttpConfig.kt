package com.galmeto.base.config

import com.galmeto.base.helper.UserInfoManager
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Settings of multipart uploads: like every API request they carry the logged-in user's id and
 * token.
 */
class UploadHttpConfig : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
            .header("uid", UserInfoManager.getUserId().toString())
            .header("token", UserInfoManager.getUserToken())
            .build()
        return chain.proceed(request)
    }
}
