/*
 * A centered, cancelable dialog that shows a live room host's avatar and name and, on agree, runs
 * the room-entry checks. Managers enter directly with secret "1". Other users first go through a
 * blacklist lookup via getGroupManage: a zero count leads to SecretDialog for secret rooms or to
 * direct entry with an empty secret, and any other count shows a prohibition tip. Entry fetches an
 * enter model with getEntenModel, then openRoom routes to the viewer live room activity through
 * ARouter and PRouter and dismisses this dialog once routing succeeds.
 */
package com.talbevia.live.dialog

import android.annotation.SuppressLint
import android.text.TextUtils
import androidx.fragment.app.DialogFragment
import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.pages.HomeSubPageViewModel
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.imageloader.ImageLoader
import com.quararen.logger.LogUtil
import com.quararen.prouter.PRouter
import com.quararen.prouter.PRouterCallBack
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.SecretDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.live.LiveReposity
import com.galmeto.base.utils.Utility
import kotlinx.android.synthetic.main.dialog_friend.*
import java.util.ArrayList

class InviteFriendRoomDialog: BaseDialogFragment() {

     /**
      * Must be assigned before the dialog is shown, because init dereferences it with !! and a
      * null value throws.
      */
     var liveModel:LiveModel?=null


     init {
          applyGravityStyle(GravityEnum.Center)
          applyCancelable(true)
     }

     override fun getViewLayoutId(): Int {
          return R.layout.dialog_friend
     }

     override fun init() {
          ImageLoader.with(context).url(liveModel!!.host.avatar).into(rivAvatar)
          tvName.text = liveModel!!.host.username
          tvAgree.setOnClickListener {
               enterIfAllowed(liveModel!!)
          }
     }

     /**
      * An empty createTime ends the flow silently, and so does a null getUserInfo, since let is
      * skipped.
      */
     fun enterIfAllowed(liveModel: LiveModel) {
          if (TextUtils.isEmpty(liveModel.createTime)) return
          UserInfoManager.getUserInfo()?.let { userInfo ->
               if (userInfo.isManager) enterRoom(liveModel, "1") else
                    checkBlacklistAndEnter(liveModel)
          }
     }

     /**
      * The secret forwarded to getEntenModel is "1" for managers, an empty string for non-secret
      * rooms, or the string SecretDialog passes back.
      */
     @SuppressLint("CheckResult")
     fun enterRoom(liveModel: LiveModel, secret:String) {

          ReposityManager.getInstance()
               .getReposity(LiveReposity::class.java)
               .getEntenModel(liveModel.host.uid, liveModel.avRoomId, secret, UserInfoManager.userId)
               .subscribe({
                    // Only secret rooms take steamurl from the response; other rooms keep the
                    // stream URL already on the model.
                    if (liveModel.isSecret) {
                         liveModel.steamurl = it.steamurl
                    }
                    openRoom(HomeSubPageViewModel.EnterRoomWrap(liveModel, it))
               }, {
                    // On failure a toast is shown only when getErrMsg returns non-null text; the
                    // dialog stays open.
                    Utility.getErrMsg(it.message)?.asToast(context)
               })
     }

     @SuppressLint("CheckResult")
     private fun checkBlacklistAndEnter(liveModel: LiveModel) {

          // Looks up the host's blacklist for the current user id; both the first and second uid
          // arguments are the host's uid.
          ReposityManager.getInstance()
               .getReposity(LiveReposity::class.java)
               .getGroupManage(0,liveModel.host.uid, liveModel.host.uid,"blacklist", "search", UserInfoManager.userId)
               .subscribe({
                    // Any nonzero count blocks entry, for example countNum 1 shows the prohibition
                    // tip and no room request is made.
                    if (it.countNum == 0) {
                         if (liveModel.isSecret) {
                              showSecretDialog(liveModel)
                         } else {
                              enterRoom(liveModel,"")
                         }
                    } else {
                         showProhibitDialog()
                    }
               }, {
                    // A failed blacklist lookup is printed, and a toast appears only when
                    // getErrMsg returns a non-null message.
                    it.printStackTrace()
                    Utility.getErrMsg(it.message)?.asToast(context)
               })
     }

     fun openRoom(data: HomeSubPageViewModel.EnterRoomWrap) {
          // ROOM_LIST carries a one-element list holding just this room's model.
          val roomList = ArrayList<LiveModel>()
          roomList.add(data.liveModel)
          val postcard = ARouter.getInstance()
               .build("/liveroom/ViewerLiveRoomActivity")
               .withParcelable("liveModel", data.liveModel)
               .withSerializable("entenModel", data.entenModel)
               .withSerializable("fromType", "jy")
               .withSerializable("ROOM_LIST", roomList)
          PRouter.navigate(context, postcard, object : PRouterCallBack {
               override fun onSuccess() {
                    // Dismissal happens only after routing succeeds; on failure the message is
                    // only logged and the dialog stays up.
                    dismiss()
               }

               override fun onFailure(type: PRouterCallBack.TYPE?, msg: String?) {
                    LogUtil.e(msg)
               }
          })

     }

     private fun showSecretDialog(liveModel: LiveModel) {
          // When the fragmentManager property is null, the method returns without showing
          // anything.
          var fragmentManager = fragmentManager
          if (fragmentManager != null) {
               var secretDialog = SecretDialog()
               secretDialog.setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
                    override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                         // Only a String payload leads to entry; any other payload is ignored.
                         if (any is String) {
                              enterRoom(liveModel,any)
                         }
                    }
               })
               secretDialog.show(fragmentManager)
          }
     }


     private fun showProhibitDialog(){
          var fragmentManager = fragmentManager
          if (fragmentManager != null) {
               // The tip is built with no cancel button.
               var dialog = CommonTipDialog.TipBuild()
                    .setTittle( getString(R.string.dailog_prohibit_goin))
                    .setContent(getString(R.string.dialog_content_prohibit_goin))
                    .isNeedCancelBtn(false)
                    .build()
               dialog.show(fragmentManager)
          }
     }

}
