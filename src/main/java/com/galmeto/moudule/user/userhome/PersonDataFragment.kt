/*
 * Shows a user's home-page profile in a fragment. The model is kept in userHomePage, set either by
 * saveUserInfo alone or by updateUserInfo, which also redraws. setViewData calls refreshViews, so
 * a model saved before the views exist is drawn once they do. refreshViews copies sign, uid,
 * status, sex, age and a star sign from the age string into text views, and shows the activity
 * rows only for another user's profile that has an organisation name.
 */
package com.galmeto.moudule.user.userhome

import android.content.Context
import android.os.Bundle
import android.text.ClipboardManager
import android.text.TextUtils
import android.view.View
import com.quararen.toast.ToastUtil
import com.galmeto.base.BaseFragment
import com.galmeto.base.bean.UserHomePageModel
import com.galmeto.base.ext.birthDayAgeFormat
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.utils.getConstellationStr
import com.galmeto.moudule.user.MeViewModel
import com.galmeto.moudule.user.R
import kotlinx.android.synthetic.main.fragment_person_data.*

class PersonDataFragment : BaseFragment<MeViewModel>() {

    // Null until updateUserInfo or saveUserInfo sets it; refreshViews does nothing while it is
    // null.
    var userHomePage: UserHomePageModel? = null

    override fun requestLayoutId(): Int {
        return R.layout.fragment_person_data
    }

    override fun initView(rootView: View?) {

    }

    override fun initData(argments: Bundle?) {

    }

    override fun setViewData(savedInstanceState: Bundle?) {
        refreshViews()
    }

    override fun observeLiveData() {

    }

    fun updateUserInfo(uInfo : UserHomePageModel){
        userHomePage = uInfo
        refreshViews()
    }

    // Stores the model without drawing, for callers whose views may not exist yet; setViewData
    // draws it later.
    fun saveUserInfo(uInfo : UserHomePageModel){
        userHomePage = uInfo
    }

    fun refreshViews(){
        userHomePage ?: return
        // tvSign is null when the synthetic views are not bound, so this check guards every view
        // access below.
        if (tvSign != null){
            tvSign.text = userHomePage?.sign
            tvUid.text = userHomePage?.uid.toString()

            if (userHomePage?.organizeInfo?.name.isNullOrEmpty()){
                tvTodayLiveTip.visibility = View.GONE
                tvTodayLive.visibility = View.GONE
                tvAllLiveTip.visibility = View.GONE
                tvAllLive.visibility = View.GONE

            }else{
                // The activity rows stay hidden on the signed-in user's own profile, found by
                // matching uid against UserInfoManager.getUserId().
                if(userHomePage?.organizeInfo == null || userHomePage?.uid == UserInfoManager.getUserId()){
                    tvTodayLiveTip.visibility = View.GONE
                    tvTodayLive.visibility = View.GONE
                    tvAllLiveTip.visibility = View.GONE
                    tvAllLive.visibility = View.GONE
                } else{
                    tvTodayLiveTip.visibility = View.VISIBLE
                    tvTodayLive.visibility = View.VISIBLE
                    tvAllLiveTip.visibility = View.VISIBLE
                    tvAllLive.visibility = View.VISIBLE
                    tvTodayLive.text = userHomePage?.today_activity
                    tvAllLive.text = userHomePage?.all_activity
                }

            }
            tvStatus.text = userHomePage?.online_status ?: "未在线"
            // Only an age string of the form year-month-day splits into three parts; month and day
            // then pick the constellation, and any other shape leaves tvConstellation unchanged.
            val birtary = userHomePage?.age?.split("-")
            birtary?.let {
                if (it.size == 3){
                    val setellationStr = getConstellationStr(it[1],it[2])
                    tvConstellation.text = setellationStr
                }
            }
            tvSex.text = userHomePage?.sex
            if (!TextUtils.isEmpty(userHomePage?.age)){
                tvOld.text = userHomePage?.age?.birthDayAgeFormat().toString()
            }

            // The listener is set again on each refresh and copies whatever uid text tvUid
            // currently shows.
            tvCopy.setOnClickListener {
                val cm = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // 将文本内容放到系统剪贴板里。
                cm.text = tvUid.text.toString()
                ToastUtil.showText(context,"已复制到剪贴板")
            }
        }
    }

    override fun onDestroyView() {

        super.onDestroyView()
    }

}
