/*
 * Backs the user info edit screen: it loads the editable profile data, uploads a new avatar or
 * voice clip as multipart requests to the update endpoint, and submits text fields through
 * UserReposity. Results reach the UI through three LiveData values, though many outcomes are shown
 * only as toasts. Upload callbacks parse the JSON reply, then move to the main thread before
 * touching LiveData or toasting. A successful text update starts a refresh of the cached user and
 * then finishes the current activity.
 */
package com.galmeto.moudule.user.edit

import android.annotation.SuppressLint
import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.logger.LogUtil
import com.quararen.renovace2.request.upload.UploadListener
import com.quararen.renovace2.request.upload.UploadRequest
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.quararen.ut.MainThreadHelper
import com.quararen.ut.helper.ActivityManager
import com.galmeto.base.bean.EditInfoBean
import com.galmeto.base.bean.UserInfo
import com.galmeto.base.config.UploadHttpConfig
import com.galmeto.base.constants.AuthType
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import com.galmeto.im.TCUserInfoMgr
import io.reactivex.functions.Consumer
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Response
import org.json.JSONObject
import java.io.File

class UserInfoEditViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Receives only the error message from updateUserInfo2; on success that method finishes the
     * screen instead of posting here.
     */
    val updateLiveData: MutableLiveData<String> by lazy { MutableLiveData<String>() }
    val remainNumLiveData: MutableLiveData<EditInfoBean> by lazy { MutableLiveData<EditInfoBean>() }
    /**
     * Set true on a 200 avatar reply and false on any other code; a transport error leaves it
     * unchanged.
     */
    val uploadAvatarLiveData: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    /**
     * The Disposable returned by subscribe is not kept, and the lint warning about that is
     * suppressed.
     */
    @SuppressLint("CheckResult")
    fun loadEditInfo() {
        getRepo(UserReposity::class.java).getMultInfo(UserInfoManager.getUserId()).subscribe(Consumer {
            // The repository stream is consumed as untyped values, so the item is cast to
            // EditInfoBean here and the error to Throwable below.
            val bean = it as EditInfoBean
            remainNumLiveData.value = bean
        }, Consumer {
            val e = it as Throwable
            e.printStackTrace()
            ToastUtil.showToast(getApplication(), e.message)
        })
    }

    fun uploadAvatar(cacheBitmapFile: File) {
        "头像上传中".asToast(getApplication())
        // One multipart part named avatar with a JPEG content type, plus the user id as a form
        // field.
        var request2 = UploadRequest(UploadHttpConfig::class.java)
            .url(EnvironmentConfig.HOST_URL + "/q100/updateUserInfo")
            .addFile(
                UploadRequest.FileInput(
                    cacheBitmapFile, "avatar",
                    "image/jpeg; charset=utf-8".toMediaTypeOrNull()
                )
            )
            .addParam("uid", UserInfoManager.getUserId().toString())
        request2.upload(object : UploadListener() {
            override fun onError(throwable: Throwable?) {
                super.onError(throwable)
                // Failure only toasts; observers of uploadAvatarLiveData receive nothing in this
                // case.
                throwable?.message?.asToast(getApplication())
            }

            override fun onSuccess(dataO: Response?) {
                // The body is read and parsed on the callback's thread, and only the UI work below
                // is posted, because LiveData.value must be set on the main thread.
                val resp1 = dataO?.body?.string()?.trim()
                LogUtil.d("updateUserInfo" + resp1)
                var resp: JSONObject = JSONObject(resp1)
                // optInt yields 0 when code is missing, which takes the failure branch.
                val code = resp.optInt("code")
                MainThreadHelper.runOnMainThread(Runnable {
                    if (code == 200) {
                        val result = resp.getJSONObject("data")
                        val avatar = result.optString("avatar")
                        // Users whose authStatus matches AuthType.OK get a different toast from
                        // the others; both paths still apply the new avatar below.
                        if( UserInfoManager.getUserInfo()?.authStatus == AuthType.OK.type){
                            "提交成功，运营人员正在加紧审核"
                                .asToast(
                                    getApplication()
                                )
                        }else{
                            "头像修改成功".asToast(getApplication())
                        }
                        // The new avatar URL is written to TCUserInfoMgr and into the cached
                        // UserInfo in place, so later readers see it without a refetch.
                        TCUserInfoMgr.getInstance().setNameAndAvatar(null, avatar)
                        UserInfoManager.getUserInfo()?.avatar = avatar
                        uploadAvatarLiveData.value=true
                    } else {
                        // optString returns an empty string when message is absent, and the check
                        // skips an empty toast.
                        var result = resp.optString("message")
                        if (!TextUtils.isEmpty(result)) {
                            ToastUtil.showToast(AppCache.getContext(), result)
                        }
                        uploadAvatarLiveData.value=false
                    }
                 })
            }
        })
    }

    /**
     * voice is a file path; voice_time is sent as a form field exactly as given.
     */
    fun uploadVoice(voice: String,voice_time: String) {
        var request2 = UploadRequest(UploadHttpConfig::class.java)
            .url(EnvironmentConfig.HOST_URL + "/q100/updateUserInfo")
            .addFile(
                UploadRequest.FileInput(
                    File(voice), "voice",
                    "audio/mp3; charset=utf-8".toMediaTypeOrNull()
                )
            )
            .addParam("uid", UserInfoManager.getUserId().toString())
            .addParam("voice_time", voice_time)
        request2.upload(object : UploadListener() {
            override fun onError(throwable: Throwable?) {
                super.onError(throwable)
                throwable?.message?.asToast(getApplication())
            }

            override fun onSuccess(dataO: Response?) {
                val resp1 = dataO?.body?.string()?.trim()
                LogUtil.d("updateUserInfo" + resp1)
                var resp: JSONObject = JSONObject(resp1)
                val code = resp.optInt("code")
                MainThreadHelper.runOnMainThread(Runnable {
                    // Success here only toasts; unlike the avatar path, no cached user field or
                    // LiveData is updated.
                    if (code == 200) {
                        "提交成功，运营人员正在加紧审核".asToast(getApplication())
                    } else {
                        var result = resp.optString("message")
                        result.asToast(getApplication())
                    }
                })
            }
        })
    }

    @SuppressLint("CheckResult")
    private fun fetchUserInfo() {
        // Replaces the cached user with the server copy; failures go to the shared
        // GetUserInfoErrorConsumer.
        getRepo(UserReposity::class.java).getUserInfo(UserInfoManager.getUserId()).subscribe(
            Consumer<UserInfo> { userInfo -> UserInfoManager.updateUserInfo(userInfo) }
            , GetUserInfoErrorConsumer.instance
        )
    }

    @SuppressLint("CheckResult")
    fun updateUserInfo2(
        nickname: String,
        age: String,
        sign: String,
        sex: String,
        constellation: String,
        use_nickname_number: Int
    ) {
        // Two passes turn the display labels into codes: the male label becomes 1, then the female
        // label becomes 2; anything else, such as an already numeric 1, passes through unchanged.
        var sexStr = when (sex) {
            "男" -> "1"
            else -> sex
        }
        sexStr = when (sexStr) {
            "女" -> "2"
            else -> sexStr
        }
        getRepo(UserReposity::class.java).updateUserInfo(
            UserInfoManager.getUserId(),
            nickname, age, sign, sexStr, constellation, use_nickname_number
        ).subscribe(object : Consumer<Any> {
            override fun accept(t: Any?) {
                "修改成功".asToast(getApplication())
                // An empty nickname is treated as unchanged, so no name is pushed to
                // TCUserInfoMgr.
                if (!TextUtils.isEmpty(nickname)) {
                    TCUserInfoMgr.getInstance().setNameAndAvatar(nickname, null)
                }
                // The refresh is started before the current activity is finished.
                fetchUserInfo()
                ActivityManager.getInstance().finishCurrentActivity()
            }

        }, Consumer {
            // A null message becomes the text null through toString.
            updateLiveData.value = it.message.toString()
        })
    }
}
