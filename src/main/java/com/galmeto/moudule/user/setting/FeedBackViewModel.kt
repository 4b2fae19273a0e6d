/*
 * Sends the user's contact and feedback text through UserReposity while a loading indicator shows,
 * then reports success or failure.
 */
package com.galmeto.moudule.user.setting

import android.annotation.SuppressLint
import android.app.Application
import android.widget.Toast
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.ext.appContext
import com.galmeto.base.ext.asToast
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import io.reactivex.functions.Consumer

class FeedBackViewModel(application: Application) : BaseViewModel(application) {

    @SuppressLint("CheckResult")
    fun postFeedBack(
        contact: String,
        content: String,
        callbackContent: String = "反馈成功",
        callBack: () -> Unit = {}
    ) {

        getRepo(UserReposity::class.java).postFeedBack(
            UserInfoManager.getUserId(),
            contact,
            content
        ).withShowLoading(this)
            .subscribe(Consumer {
                //网络请求数据到位后，触发该回调
                callBack()
                // Only the default text gets a toast here. FeedBackActivity passes a different
                // text for reports and shows its own toast in callBack, so each success shows
                // exactly one toast.
                if (callbackContent == "反馈成功") {
                    Toast.makeText(appContext(), callbackContent, Toast.LENGTH_SHORT)
                        .show()
                }
            }, Consumer<Throwable> {
                // On failure callBack is not run, so the calling screen stays open; the error
                // message is shown as a toast only when it is non-null.
                it.printStackTrace()
                it.message?.asToast(appContext())
            })
    }
}
