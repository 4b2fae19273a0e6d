/*
 * Offers a new user up to three recommended live rooms and enters the one they choose. init wires
 * the close button, requests the room list and reports a visit. The list result fills the tiles
 * and installs click handlers that pass the matching LiveModel to onRoomClicked. Entry then
 * depends on the user: managers fetch the enter model directly, while others first pass a
 * blacklist check and, for secret rooms, a password prompt. openViewerRoom then navigates and
 * closes this dialog.
 */
package com.talbevia.live.dialog

import android.annotation.SuppressLint
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.pages.HomeSubPageViewModel
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.imageloader.ImageLoader
import com.quararen.imageloader.config.DiskCacheStrategy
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
import com.galmeto.base.service.config.ConfigReposity
import com.galmeto.base.service.live.LiveReposity
import com.galmeto.base.utils.Utility
import com.galmeto.base.widget.SquareRoundImageView

class AnchorProposeDialog : BaseDialogFragment() {

    /**
     * bindLiveModels replaces this with the latest server list. The click handlers read it at
     * click time, so they act on the most recent list.
     */
    var liveModels: List<LiveModel> = ArrayList()

    init {
        applyGravityStyle(GravityEnum.Center)
        // Not cancelable, so within this class the dialog closes only through the close button or
        // a successful room navigation.
        applyCancelable(false)
    }

    companion object {
        fun create(): AnchorProposeDialog {
            return AnchorProposeDialog()
        }
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_anchorpropose
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun init() {
        requireView().findViewById<ImageView>(R.id.img_dialog_close).setOnClickListener { dismiss() }
        loadRoomData()
        ReposityManager.getInstance().obtainReposity(ConfigReposity::class.java)
                .xrtjAndFirstEnter(UserInfoManager.getLoginModel()!!.uid.toString(),1,"visit")
                .subscribe()
    }

    /**
     * Models with an empty createTime are ignored before any report is sent. Every other model
     * sends the click report, and then the path splits on the user info. Managers enter with
     * secret "1" and others go through checkBlacklistAndEnter. With no user info, nothing more
     * happens.
     */
    fun onRoomClicked(liveModel: LiveModel) {
        if(TextUtils.isEmpty(liveModel.createTime))
            return

        ReposityManager.getInstance().obtainReposity(ConfigReposity::class.java)
                .xrtjAndFirstEnter(UserInfoManager.getLoginModel()!!.uid.toString(),1,"click")
                .subscribe()
        UserInfoManager.getUserInfo()?.let {
            if(it.isManager())
            {
                fetchEntenAndEnter(liveModel, "1")
            }else
                checkBlacklistAndEnter(liveModel)
        }
    }

    @SuppressLint("CheckResult")
    fun fetchEntenAndEnter(liveModel: LiveModel,secret: String){

        ReposityManager.getInstance().obtainReposity(LiveReposity::class.java)
                .getEntenModel(liveModel.host.uid,liveModel.avRoomId,secret,UserInfoManager.getUserId())
                .subscribe({ data ->
                    if (liveModel.isSecret) {
                        liveModel!!.steamurl = data.steamurl
                    }
                    openViewerRoom(HomeSubPageViewModel.EnterRoomWrap(liveModel, data))

                }) {
                    error ->
                    Utility.getErrMsg(error.message)?.asToast(context)
                }
    }

    @SuppressLint("CheckResult")
    private fun checkBlacklistAndEnter(liveModel: LiveModel) {
        // A countNum of 0 from the blacklist search means the user is not blocked. Secret rooms
        // then ask for a password and open rooms enter with an empty secret. Any other count shows
        // the prohibition tip and does not enter.
        ReposityManager.getInstance().obtainReposity(LiveReposity::class.java)
                .getGroupManage(0, liveModel.host.uid,liveModel.host.uid,"blacklist","search",UserInfoManager.getUserId())
                .subscribe({ t ->
                    if (t.countNum == 0) {
                        if (liveModel!!.isSecret) {
                            //加密房弹框
                            showSecretDialog(liveModel)
                        } else {
                            fetchEntenAndEnter(liveModel,"")
                        }
                    } else {
                        showProhibitTip()
                    }
                }
                ) { t ->
                    t.printStackTrace()
                    Utility.getErrMsg(t.message)?.asToast(context)
                }
    }

    /**
     * The room list extra holds only the chosen room. dismiss runs only in onSuccess, so after a
     * failed navigation the dialog stays open and the message is only logged.
     */
    fun openViewerRoom(data: HomeSubPageViewModel.EnterRoomWrap){
        val build = ARouter.getInstance().build("/liveroom/ViewerLiveRoomActivity")
        build.apply {
            withParcelable("liveModel",data.liveModel)
            withSerializable("entenModel",data.entenModel)
            withSerializable("fromType","rm")
            val list = ArrayList<LiveModel>()
            list.add(data.liveModel)
            withSerializable("ROOM_LIST",list)
        }
        PRouter.navigation(context,build,object :PRouterCallBack {
            override fun onSuccess() {
                dismiss()
            }
            override fun onFailure(type: PRouterCallBack.TYPE?, msg: String?) {
                LogUtil.e(msg)
            }
        })
    }

    private fun showSecretDialog(liveModel: LiveModel){
        // Does nothing if the fragment manager is null. A positive click whose data is a String
        // passes that string as the secret to fetchEntenAndEnter. Other data and the negative
        // button do not enter.
        fragmentManager?.run{
            (SecretDialog()).apply {
                setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
                    override fun onDialogPositiveClick(fragment: DialogFragment, data: Any) {
                        if (data is  String) {
                            fetchEntenAndEnter(liveModel, data)
                        }
                    }

                    override fun onDialogNegativeClick(dialogFragment: DialogFragment, any: Any) {
                        super.onDialogNegativeClick(dialogFragment, any)
                    }

                    override fun onDismiss(dialog: DialogFragment, any: Any) {
                        super.onDismiss(dialog, any)
                    }
                })
            }.show(this)
        }
    }

    private fun showProhibitTip(){
        fragmentManager?.run {
            CommonTipDialog.TipBuild()
                    .setTittle(getString(R.string.dailog_prohibit_goin))
                    .setContent(getString(R.string.dialog_content_prohibit_goin))
                    .isNeedCancelBtn(false)
                    .build().show(this)
        }

    }
    private fun recordClickFunction(funcName:String,value:String){
        // Sends a usage counter for the tapped tile, and the result is not observed.
        ReposityManager.getInstance().obtainReposity(LiveReposity::class.java)
                .addClickFunctionNum(UserInfoManager.getUserId(),funcName,value)
                .subscribe()
    }
    @SuppressLint("CheckResult")
    private fun loadRoomData(){
        // A null result leaves the tiles and liveModels as they were. Errors are only printed.
        ReposityManager.getInstance().obtainReposity(LiveReposity::class.java)
                .getNewUserAnchorPush(UserInfoManager.getUserId())
                .subscribe({
                    result->
                    result?.let {
                        bindLiveModels(result)
                    }
                },{
                    it.printStackTrace()
                })
    }

    /**
     * The image and text arrays share indexes, so model i goes to tile i. take(imageViews.size)
     * caps the list at three models. With fewer models, the extra tiles keep their layout content
     * and their click handlers find no model through getOrNull.
     */
    private fun bindLiveModels(liveModels: List<LiveModel>) {
            val imageViews = arrayOf<SquareRoundImageView?>(
                    requireView().findViewById(R.id.sqImag_look_c),requireView().findViewById(R.id.sqImag_look_l),requireView().findViewById(R.id.sqImag_look_liao)
            )
            val textViews = arrayOf<TextView?>(
                    requireView().findViewById(R.id.sqImag_tv_c),requireView().findViewById(R.id.sqImag_tv_l),requireView().findViewById(R.id.sqImag_tv_liao)
            )
        this.liveModels = liveModels
        liveModels?.let {
            var index = 0
            it.take(imageViews.size).forEach {
                textViews?.get(index)?.text = it.host.username
                ImageLoader.with(context).load(it.cover).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.default_square_middle).error(R.drawable.default_square_middle).into(imageViews[index]!!)
                index++
            }
        }
        requireView().findViewById<TextView>(R.id.sqImag_tv_c).setOnClickListener {
            // The first tile, like the other tiles, relies on navigation success to close.
            this.liveModels.getOrNull(0)?.let { onRoomClicked(it) }
            recordClickFunction("cyc","1")
        }
        requireView().findViewById<TextView>(R.id.sqImag_tv_l).setOnClickListener {
            this.liveModels.getOrNull(1)?.let { onRoomClicked(it) }
            recordClickFunction("kyk","1")
        }
        requireView().findViewById<TextView>(R.id.sqImag_tv_liao).setOnClickListener {
            this.liveModels.getOrNull(2)?.let { onRoomClicked(it) }
            recordClickFunction("liaoll","1")
        }
        requireView().findViewById<ImageView>(R.id.img_randomroom).setOnClickListener {
            // Picks an index from 0 to size minus 1. With 3 rooms, a draw of 0.7 gives 2.1, which
            // truncates to 2. With an empty list the index is 0 and getOrNull yields null, so only
            // the click report is sent.
            val random =  (Math.random() * (this.liveModels.size)).toInt()
            this.liveModels.getOrNull(random)?.let { onRoomClicked(it) }
            recordClickFunction("fxsy","1")
        }
    }
}
