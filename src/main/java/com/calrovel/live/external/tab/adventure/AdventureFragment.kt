/*
 * Lets the user open a list of live rooms from four entry items and enter one room after a
 * password check and a blacklist check. Each onResume reloads the list, and its observer rebuilds
 * an AdventureDialog with this fragment as its listener. A click shows that dialog directly, or,
 * when lure recharge is on and the user has not recharged, shows it only for the first item
 * clicked that day and shows a first recharge dialog for the other items. Picking a room runs
 * checkRoomPassword and then checkBlacklist. The blacklist result comes back through
 * managerListResult and either launches the viewer activity or shows a refusal dialog, and
 * liveModel holds the picked room between these steps.
 */
package com.calrovel.live.external.tab.adventure

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import com.calrovel.live.R
import com.calrovel.live.application.App
import com.calrovel.live.application.AppConfig
import com.calrovel.live.external.firstrecharge.NewFirstRechargeDialog
import com.calrovel.live.external.password.DeblockingFragmentDialog
import com.calrovel.live.external.tab.TabViewModel
import com.calrovel.live.funaction.HttpFunction
import com.calrovel.live.model.WebTransportModel
import com.calrovel.live.room.ViewerLiveActivity
import com.calrovel.live.utils.SharedPreferencesTool
import com.calrovel.live.utils.ToastUtils
import com.calrovel.live.utils.Utility
import com.calrovel.live.view.CommDialog
import com.calrovel.live.view.LoadingDialog
import com.calrovel.live.web.WebActivity
import com.galmeto.base.BaseFragment
import com.galmeto.base.bean.MangerModel
import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.base.bean.live.LiveModel
import com.galmeto.base.helper.UserInfoManager
import java.text.SimpleDateFormat
import java.util.TimeZone

class AdventureFragment : BaseFragment<TabViewModel>(), View.OnClickListener, AdventureDialog.AdventureDialogListener, NewFirstRechargeDialog.FirstRechargeListener {
    /**
     * Filled from the latest list result and handed to each new dialog through its arguments.
     */
    private lateinit var data: ArrayList<LiveModel>
    private var initialized = true
    private lateinit var liveModel: LiveModel
    /**
     * Null until the first list result arrives, so the ?.show calls do nothing before then; each
     * later result replaces it with a fresh dialog.
     */
    private var dialog: AdventureDialog? = null


    override fun requestLayoutId(): Int {
        return R.layout.fragment_adaventure
    }

    override fun initView(rootView: View?) {
        data = ArrayList()
        requireView().findViewById<LinearLayout>(R.id.adventure_fragment_face).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.adventure_fragment_meili).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.adventure_fragment_sing).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.adventure_fragment_dance).setOnClickListener(this)
        // Runs when the view is created, so a choice stored on an earlier day is cleared before
        // any click on the new day is handled.
        resetDailyClick()
    }

    override fun setViewData(savedInstanceState: Bundle?) {
    }

    override fun initData(argments: Bundle?) {
    }
    private fun checkRoomPassword() {
        if (liveModel != null) {
            //是否需要密码
            if (liveModel.room_password == "1") {
                var deblockingFragmentDialog = DeblockingFragmentDialog()
                deblockingFragmentDialog.setRoomInfo(0, liveModel.avRoomId)
                deblockingFragmentDialog.setListener(object : DeblockingFragmentDialog.DeblockingDialogListener {
                    override fun onPasswordEntered(i: Int, roomId: String, pass: String) {
                        // Only a callback for the room this fragment asked about moves on to the
                        // blacklist check; the dialog was set up with index 0 and this room's id.
                        if (roomId == liveModel.avRoomId) {
                            liveModel.pass = pass
                            checkBlacklist()
                        } else {
                            ToastUtils.show(activity, "密码错误，请重新输入")
                        }
                    }

                    override fun onCancel() {
                        LoadingDialog.dismiss()
                    }
                })
                deblockingFragmentDialog.show(fragmentManager, "dialog")
            } else {
                checkBlacklist()
            }
        }
    }

    private fun checkBlacklist() {
        viewModel.searchManagerList(liveModel.host.uid, liveModel.host.uid, "blacklist", "search", UserInfoManager.getUserIdtoString(), "0")
    }

    // The first item clicked on a day opens the live list; other items open the first recharge dialog
    fun handleItemClick(res: Int) {
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        simpleDateFormat.timeZone = TimeZone.getTimeZone("GMT+08")
        // The stored value is the view id of the item chosen today, and -1 means nothing has been
        // chosen yet. The first click then saves its own id with today's date, so that same item
        // passes the check below. For example, if face is clicked first, its id is stored, and a
        // later click on sing opens the recharge dialog.
        var index = SharedPreferencesTool.getInt(mContext, "ClickItem", "ClickItemKey")
        if(index == -1){
            SharedPreferencesTool.put(mContext, "ClickItem", "ClickItemKey", res)
            SharedPreferencesTool.put(mContext, "Date", "DataKey", simpleDateFormat.format(Utility.currentTimeMillis()))
            index = SharedPreferencesTool.getInt(mContext, "ClickItem", "ClickItemKey")
        }
        if(index == res){
            dialog?.show(childFragmentManager)
        }else{
            val newFirstRechargeDialog = NewFirstRechargeDialog()
            newFirstRechargeDialog.setListener(this)
            newFirstRechargeDialog.show(childFragmentManager)
        }
    }

    fun resetDailyClick(){
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        simpleDateFormat.timeZone = TimeZone.getTimeZone("GMT+08")
        val today = simpleDateFormat.format(Utility.currentTimeMillis())
        val spDate = SharedPreferencesTool.getString(mContext, "Date", "DataKey")
        // The date fields are zero-padded, so string order matches day order: only a strictly
        // later day clears the choice, and a missing date clears nothing.
        if(spDate != null && today.compareTo(spDate) > 0){
            SharedPreferencesTool.put(mContext, "ClickItem", "ClickItemKey", -1)
        }
    }

    override fun observeLiveData() {
        // Every result builds a new dialog and sets this fragment as its listener, because the
        // dialog's click handling uses its lateinit listener.
        viewModel!!.adventureLiveList().observe(this, object : Observer<CommonListResult<LiveModel>> {
            override fun onChanged(result: CommonListResult<LiveModel>?) {
                if (result != null) {
                    data!!.clear()
                    data!!.addAll(result.data)

                    dialog = AdventureDialog.newInstance(data)
                    dialog!!.setListener(this@AdventureFragment)

                }
            }

        })
        viewModel!!.managerListResult().observe(this, object : Observer<CommonListResult<MangerModel>> {
            override fun onChanged(result: CommonListResult<MangerModel>?) {
                if (result != null) {
                    if (HttpFunction.isSuccess(result!!.code.toString()+"")) {
                        // countNum counts the blacklist matches for this user in the host's room,
                        // and zero lets the user in.
                        if (result.countNum == 0) {
                            liveModel!!.show = false
                            ViewerLiveActivity.launch(activity, null, liveModel, null, null, "1", "")
                        } else {
                            val commDialog = CommDialog()
                            commDialog.show(activity, "禁止进入",
                                    "您已经被该房间列入黑名单了!", true, R.color.main_red, "确认", "", null)
                        }
                    }
                }
            }
        })
    }
    override fun onPriceClick() {
        val transportModel = WebTransportModel()
        transportModel.url = AppConfig.rechargeUrl + "?uid=" + UserInfoManager.getUserId()
        transportModel.title = getString(R.string.title_recharge)
        // The URL is built first, but the page opens only when a recharge URL is configured.
        if (!AppConfig.rechargeUrl.isNullOrEmpty()) {
            WebActivity.start(activity, transportModel)
        }
    }

    override fun onCloseClick() {
    }

    override fun onResume() {
        super.onResume()
        // Reloading on each resume keeps the list current, and the observer swaps in a new dialog
        // for it.
        viewModel!!.loadAdventureLiveList()
    }

    override fun onClick(v: View) {
           // Users who have recharged, or any user while lure recharge is off, always get the
           // list; otherwise the daily one-item rule applies, keyed by the clicked view's id.
           if(App.isRecharge || !App.isLureRecharge) dialog?.show(childFragmentManager)
           else handleItemClick(v.id)
    }

    override fun onLiveSelected(liveModel: LiveModel) {
        this.liveModel = liveModel
        checkRoomPassword()
        // The dialog closes as soon as the checks start, and the blacklist result arrives later
        // through the observer.
        dialog!!.dismiss()
    }

}
