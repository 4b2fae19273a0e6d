/*
 * Fetches and changes mailbox data through RoomReposity for the UI. Inbox pages, sent pages, mail
 * detail and send results are pushed into lazily created LiveData. Claiming mail, deleting mail
 * and listing sendable props report back through a LifeCircleCallBack. Each call subscribes once
 * to an Rx stream from the repository. Any error only shows a toast with the throwable's message,
 * and nothing else is emitted. Methods that read the current uid need a non-null user from
 * UserInfoManager.
 */
package com.galmeto.live.room.mailbox

import android.annotation.SuppressLint
import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.galmeto.base.bean.MailBoxItemBean
import com.galmeto.base.bean.MailDetailBean
import com.galmeto.base.bean.MailPropMsgBean
import com.galmeto.base.bean.MailSendResultBean
import com.galmeto.base.bean.SendMailOverBean
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.room.RoomReposity
import com.galmeto.base.utils.LifeCircleCallBack

class MailBoxViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Created on first access, so observers and loadMailBoxList share one instance; each
     * successful page replaces the whole value rather than being appended to it.
     */
    val mailBoxListLiveData by lazy {
        MutableLiveData<List<MailBoxItemBean>>()
    }

    /**
     * 加载收件列表
     */
    @SuppressLint("CheckResult")
    fun loadMailBoxList(page: Int) {
        // The current uid is read with !!, so calling this while UserInfoManager has no user
        // throws a NullPointerException before any request is made.
        getRepo(RoomReposity::class.java)
            .getInBoxMailList(UserInfoManager.getUserInfo()!!.uid, page)
            .subscribe({
                mailBoxListLiveData.value = it
            }, {
                ToastUtil.showText(AppCache.getContext(), it.message)
            })
    }

    val mailDetailLiveData by lazy {
        MutableLiveData<MailDetailBean>()
    }

    /**
     * 拉取邮件详情
     */
    @SuppressLint("CheckResult")
    fun loadMailDetail(id: Int) {
        getRepo(RoomReposity::class.java)
            .getMailDetail(id)
            .subscribe({
                mailDetailLiveData.value = it
            }, {
                ToastUtil.showText(AppCache.getContext(), it.message)
            })
    }

    /**
     * 领取邮件
     */
    @SuppressLint("CheckResult")
    fun receiveMail(id: Int, lifeCircleCallbak: LifeCircleCallBack<Unit>) {
        // Only success reaches the callback; on failure the caller sees a toast but gets no
        // callback, so UI waiting on it will not be released.
        getRepo(RoomReposity::class.java)
            .revceiveMail(id)
            .subscribe({
                lifeCircleCallbak.onSuccess(Unit)
            }, {
                ToastUtil.showText(AppCache.getContext(), it.message)
            })
    }

    /**
     * 加载可发送的道具列表
     */
    @SuppressLint("CheckResult")
    fun loadSendableProps(lifeCircleCallback: LifeCircleCallBack<List<MailPropMsgBean>>) {
        getRepo(RoomReposity::class.java)
            .getMyCanSendMailProp(UserInfoManager.getUserInfo()!!.uid)
            .subscribe({
                lifeCircleCallback.onSuccess(it)
            }, {
                ToastUtil.showText(AppCache.getContext(), it.message)
            })
    }

    /**
     * 删除指定邮件
     */
    @SuppressLint("CheckResult")
    fun deleteMail2(id: Int, type: Int = 0, lifeCircleCallback: LifeCircleCallBack<Unit>) {
        // type defaults to 0 and is passed to the repository unchanged; deleteAllMail2 uses the
        // same default.
        getRepo(RoomReposity::class.java)
            .deleteMail(id, type)
            .subscribe({
                lifeCircleCallback.onSuccess(Unit)
            }, {
                ToastUtil.showText(AppCache.getContext(), it.message)
            })
    }

    /**
     * 删除全部邮件
     */
    @SuppressLint("CheckResult")
    fun deleteAllMail2(type: Int = 0, lifeCircleCallback: LifeCircleCallBack<Unit>) {
        getRepo(RoomReposity::class.java)
            .deleteAllMail(type)
            .subscribe({
                lifeCircleCallback.onSuccess(Unit)
            }, {
                ToastUtil.showText(AppCache.getContext(), it.message)
            })
    }

    /**
     * Holds only the latest send result; a second send overwrites it, so observers see just the
     * newest value.
     */
    val mailSenResultLiveData by lazy {
        MutableLiveData<MailSendResultBean>()
    }

    /**
     * 发送邮件，加载发送结果
     */
    @SuppressLint("CheckResult")
    fun sendMail2(toUid: Int, propMsg: String) {
        getRepo(RoomReposity::class.java)
            .sendMail(toUid, propMsg)
            .subscribe({
                mailSenResultLiveData.value = it
            }, {
                ToastUtil.showText(AppCache.getContext(), it.message)
            })
    }

    val sendMailListLiveData by lazy {
        MutableLiveData<List<SendMailOverBean>>()
    }

    /**
     * 加载发件列表
     */
    @SuppressLint("CheckResult")
    fun loadSendMailList(page: Int) {
        getRepo(RoomReposity::class.java)
            .sendMailList(UserInfoManager.getUserInfo()!!.uid, page)
            .subscribe({
                sendMailListLiveData.value = it
            }, {
                ToastUtil.showText(AppCache.getContext(), it.message)
            })
    }

}
