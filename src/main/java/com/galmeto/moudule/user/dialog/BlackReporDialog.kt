/*
 * Builds the menu from the arguments that newInstance stores: uid, nickname and isOrganizeAuth
 * decide which entries show and whom the actions target. Taps call BlackReportViewModel, and the
 * dialog listens to its LiveData. Three of them close the dialog, and bannedTalkData reveals the
 * unban entry. The view model must exist before init runs, because init may query it at once.
 */
package com.galmeto.moudule.user.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.moudule.user.R
import com.quararen.frame.mvvm.ViewModelFactory
import kotlinx.android.synthetic.main.dialog_black_report.*

/**
 * Bottom menu of another user's home page: report (with a reason), block, and, for a guild
 * manager looking at a member (isOrganizeAuth), asking the member to leave the guild and lifting
 * a talk ban. Each action closes the menu once the server confirms it.
 */
class BlackReporDialog : BaseDialogFragment() {

    // Assigned in createViewModelAndObserveLiveData; lateinit throws if init reaches
    // checkForbidden before that.
    private lateinit var viewModel: BlackReportViewModel

    // These keep their defaults (0, empty, false) when the dialog has no arguments.
    private var uid: Int = 0
    private var nickname: String = ""
    private var isOrganizeAuth: Boolean = false

    init {
        applyCancelable(true)
        applyGravityStyle(GravityEnum.Bottom)
    }

    override fun getViewLayoutId(): Int = R.layout.dialog_black_report

    override fun createViewModelAndObserveLiveData() {
        super.createViewModelAndObserveLiveData()
        // Scoped to this fragment, so the LiveData observed below belong to this dialog instance.
        viewModel = ViewModelProviders.of(this, ViewModelFactory(requireActivity().application, arguments))
            .get(BlackReportViewModel::class.java)
        // One observer is shared by three results: any value posted on them, null included, closes
        // the dialog.
        val close = Observer<Any> { dismiss() }
        viewModel.dissMissLiveData.observe(this, close)
        viewModel.levelGroupLiveData.observe(this, close)
        viewModel.unforbiddenLiveData.observe(this, close)
        viewModel.bannedTalkData.observe(this, Observer {
            // Only a non-null result with is_forbidden true shows the unban entry; false or null
            // hides it again.
            tvUnforbidTalk.visibility = if (it?.is_forbidden == true) View.VISIBLE else View.GONE
        })
    }

    override fun init() {
        arguments?.let {
            // A missing key reads as 0 or false, and a missing nickname becomes an empty string.
            uid = it.getInt(KEY_UID)
            nickname = it.getString(KEY_NICKNAME) ?: ""
            isOrganizeAuth = it.getBoolean(KEY_ORGANIZE_AUTH)
        }

        llReasons.visibility = View.GONE
        tvLeaveGuild.visibility = if (isOrganizeAuth) View.VISIBLE else View.GONE
        // Shown only once the check says the member is banned.
        tvUnforbidTalk.visibility = View.GONE
        if (isOrganizeAuth) {
            // Without the guild right the check is never made, so the unban entry stays hidden.
            viewModel.checkForbidden(uid.toString())
        }

        tvReport.setOnClickListener {
            // The reasons replace the menu; the tapped reason's text is what gets reported.
            llMenu.visibility = View.GONE
            llReasons.visibility = View.VISIBLE
        }
        // Casts the tapped view to TextView, so each reason view must be one.
        val report = View.OnClickListener { v -> viewModel.reportUser((v as TextView).text.toString(), uid) }
        tvReason1.setOnClickListener(report)
        tvReason2.setOnClickListener(report)
        tvReason3.setOnClickListener(report)
        tvReason4.setOnClickListener(report)

        tvBlack.setOnClickListener {
            viewModel.addToBlackList(uid)
        }
        tvLeaveGuild.setOnClickListener {
            viewModel.leaveOrganize(uid.toString(), nickname)
        }
        tvUnforbidTalk.setOnClickListener {
            viewModel.unforbidTalk(uid.toString())
        }
        tvCancel.setOnClickListener {
            dismiss()
        }
    }

    companion object {
        private const val KEY_UID = "uid"
        private const val KEY_NICKNAME = "nickname"
        private const val KEY_ORGANIZE_AUTH = "isOrganizeAuth"

        /**
         * Stores the values in arguments rather than in fields, so init reads them back, also
         * after the system recreates the fragment.
         */
        fun newInstance(uid: Int, nickname: String, isOrganizeAuth: Boolean): BlackReporDialog {
            return BlackReporDialog().apply {
                arguments = Bundle().apply {
                    putInt(KEY_UID, uid)
                    putString(KEY_NICKNAME, nickname)
                    putBoolean(KEY_ORGANIZE_AUTH, isOrganizeAuth)
                }
            }
        }
    }
}
