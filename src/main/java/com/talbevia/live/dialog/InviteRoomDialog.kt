/*
 * Shows a centered, cancelable invite dialog with the inviter's avatar and nickname, taken from
 * the logged-in user's jyInviteInfo, and walks the viewer into the inviter's live room. Tapping
 * agree runs a chain of requests: enterlive, then checkAndEnter, then either enterRoomWithSecret
 * directly (managers) or checkBlacklist, which may first ask for a room password. Each step
 * continues only from its subscribe success callback. openViewerRoom ends the chain by routing to
 * the viewer room activity, and the dialog closes only when that navigation succeeds.
 */
package com.talbevia.live.dialog

import android.annotation.SuppressLint
import android.text.TextUtils
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.pages.HomeSubPageViewModel
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.imageloader.ImageLoader
import com.quararen.logger.LogUtil
import com.quararen.prouter.PRouter
import com.quararen.prouter.PRouterCallBack
import com.quararen.toast.ToastUtil
import com.quararen.widget.RoundImageView
import com.galmeto.base.bean.EntenModel
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.SecretDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.live.LiveReposity
import com.galmeto.base.service.user.UserReposity
import com.galmeto.base.utils.Utility

class InviteRoomDialog : BaseDialogFragment() {

    init {
        applyGravityStyle(GravityEnum.Center)
        applyCancelable(true)
    }

    override fun getViewLayoutId(): Int = R.layout.dialog_invite

    override fun init() {
        // The double-bang throws if no login model is stored, so the dialog must only be shown to
        // a logged-in user.
        val data = UserInfoManager.getLoginModel()!!

        val info = data.jyInviteInfo
        ImageLoader.with(context).load(info.avatar).into(requireView().findViewById<RoundImageView>(R.id.rivAvatar))

        requireView().findViewById<TextView>(R.id.tvName).text = info.nickname

        requireView().findViewById<TextView>(R.id.tvAgree).setOnClickListener {
            // An is_jylive of 0 means the inviter is not live, so the dialog shows a toast and
            // closes without any request.
            if (info.is_jylive == 0) {
                ToastUtil.showToast(context, "主播已下播")
                dismiss()
            } else {
                ReposityManager.getInstance().obtainReposity(UserReposity::class.java).enterlive(info.auid.toInt())
                    .subscribe({
                        val liveModel = it
                        // A null model or missing host is treated as an ended broadcast; the
                        // dialog stays open after the toast.
                        if (liveModel == null || liveModel.host == null) {
                            ToastUtil.showToast(context, "直播已结束")
                            return@subscribe
                        }
                        checkAndEnter(liveModel)
                    }, {
                        ToastUtil.showToast(context, it.message)
                    })
            }
        }

    }


    fun checkAndEnter(liveModel: LiveModel) {
        // An empty createTime stops the flow silently, with no toast. A null user info from
        // UserInfoManager also ends it with nothing shown.
        if (TextUtils.isEmpty(liveModel.createTime)) {
            return
        }
        val userInfo =  UserInfoManager.getUserInfo()
        // Managers enter directly; everyone else is checked against the host's blacklist first.
        userInfo?.let {
            if(it.isManager){
                enterRoomWithSecret(liveModel, "1")
            }else{
                checkBlacklist(liveModel)
            }
        }
    }

    /**
     * Managers call this with "1", non-secret rooms with "", and password rooms with the text from
     * SecretDialog.
     */
    @SuppressLint("CheckResult")
    fun enterRoomWithSecret(liveModel: LiveModel, secret: String) {
        ReposityManager.getInstance().obtainReposity(LiveReposity::class.java)
            .getEntenModel(
                liveModel.host.uid,
                liveModel.avRoomId,
                secret,
                UserInfoManager.getUserId()
            )
            .subscribe(
                {
                    val entenModel = it as EntenModel
                    // For a secret room the stream URL comes from the enter response and
                    // overwrites the one on liveModel before routing.
                    if (liveModel.isSecret) {
                        liveModel.steamurl = entenModel.steamurl
                    }
                    openViewerRoom(
                        HomeSubPageViewModel.EnterRoomWrap(liveModel, entenModel)
                    )
                }, {
                    // The error toast appears only when getErrMsg returns non-null.
                    Utility.getErrMsg(it.message)?.asToast(context)
                }
            )
    }

    @SuppressLint("CheckResult")
    private fun checkBlacklist(liveModel: LiveModel){
        // Searches the host's blacklist for the current user id. A countNum of 0 means the user is
        // not listed and may enter; any other count shows the prohibit tip instead.
        ReposityManager.getInstance().obtainReposity(LiveReposity::class.java)
            .getGroupManage(0, liveModel.host.uid , liveModel.host.uid, "blacklist", "search", UserInfoManager.getUserId())
            .subscribe(
                {
                    val response = it as CommonListResult<Any>
                    if (response.countNum == 0) {
                        if(liveModel.isSecret){
                            showSecretDialog(liveModel)
                        }else{
                            enterRoomWithSecret(liveModel, "")
                        }
                    }else {
                        showProhibitTip()
                    }
                },
                {
                    it.printStackTrace()
                    Utility.getErrMsg(it.message)?.asToast(context)
                }
            )
    }

    fun openViewerRoom(data: HomeSubPageViewModel.EnterRoomWrap) {
        // The room list passed to the viewer activity holds only this one room.
        val data1 = ArrayList<LiveModel>()
        data1.add(data.liveModel)
        val postcard = ARouter.getInstance().build("/liveroom/ViewerLiveRoomActivity")
            .withParcelable("liveModel", data.liveModel).withSerializable("entenModel", data.entenModel)
            .withSerializable("fromType", "jy")
            .withSerializable("ROOM_LIST", data1)
        // Dismissing only in onSuccess keeps the invite open when routing fails; the failure is
        // just logged.
        PRouter.navigation(context, postcard, object : PRouterCallBack {
            override fun onSuccess() {
                dismiss()
            }
            override fun onError(type: PRouterCallBack.TYPE?, s: String?) {
                LogUtil.e(s)
            }
        })
    }

    private fun showSecretDialog(liveModel: LiveModel) {
        // If the fragment manager is null, no password prompt appears and the flow ends here.
        val fm = fragmentManager
        if (fm != null) {
            val dialog = SecretDialog()
            dialog.setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
                override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                    // Only a String result is passed on as the password; a result of any other
                    // type is ignored.
                    if (any is String) {
                        enterRoomWithSecret(liveModel, any)
                    }
                }

                override fun onDialogNegativeClick(dialog: DialogFragment, any: Any) {
                    super.onDialogNegativeClick(dialog, any)
                }

                override fun onDismiss(dialog: DialogFragment, any: Any) {
                    super.onDismiss(dialog, any)
                }
            })
            dialog.show(fm)
        }
    }

    private fun showProhibitTip() {
        val fm = fragmentManager
        if (fm != null) {
            // The tip has no cancel button, so its confirm action is the only way to close it.
            val tipDialog = CommonTipDialog.TipBuild()
                .setTittle(getString(R.string.dailog_prohibit_goin))
                .setContent(getString(R.string.dialog_content_prohibit_goin))
                .isNeedCancelBtn(false)
                .build()
            tipDialog.show(fm)
        }
    }


}
