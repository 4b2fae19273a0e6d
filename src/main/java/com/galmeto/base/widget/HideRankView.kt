package com.galmeto.base.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.CheckBox
import android.widget.FrameLayout
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.live.LiveReposity
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.renovace2.RenovaceException
import com.quararen.toast.ToastUtil
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * The "hide me in the fans ranking" switch. setHideRank takes the server's is_set_btn (1 = the
 * user is hidden). Ticking it asks the server to hide the user, unticking to show the user again;
 * a failed request puts the box back.
 */
class HideRankView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val checkBox = CheckBox(context).apply {
        text = "隐藏我的排名"
        textSize = 12f
    }
    private var settingFromServer = false

    init {
        addView(checkBox, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL))
        checkBox.setOnCheckedChangeListener { _, isChecked ->
            if (!settingFromServer) requestHide(isChecked)
        }
    }

    fun setHideRank(isSet: Int) {
        settingFromServer = true
        checkBox.isChecked = isSet == 1
        settingFromServer = false
    }

    @SuppressLint("CheckResult")
    private fun requestHide(hide: Boolean) {
        val repo = ReposityManager.getInstance().getRepo(LiveReposity::class.java)
        val uid = UserInfoManager.getUserId()
        val request = if (hide) repo.setHideRank(uid, RANK_TYPE, "") else repo.cancelHideRank(uid, RANK_TYPE, "")
        request.observeOn(AndroidSchedulers.mainThread()).subscribe({ }, { e ->
            setHideRank(if (hide) 0 else 1)
            if (e is RenovaceException) ToastUtil.showToast(context, e.message)
        })
    }

    private companion object {
        const val RANK_TYPE = "fansChart"
    }
}
