/*
 * Shows a bottom-anchored, cancelable dialog that hosts a WebFragment pointed at
 * WebUrlConfig.txzz. init builds the web page and adds it as a child fragment into the fmroot
 * container. closeRank dismisses the dialog, and onDestroyView removes the child fragment before
 * the dialog's own view teardown runs.
 */
package com.quararen.game.luckypan.page.subpage

import android.app.Activity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.quararen.game.R
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.env.WebUrlConfig
import kotlinx.android.synthetic.main.game_dialog_rank.*
import web.WebFragment

class GameRankDialog : BaseDialogFragment() {
    lateinit var webFragment : WebFragment
    init {
        applyGravityStyle(GravityEnum.Bottom)
        applyCancelable(true)
    }

    override fun getViewLayoutId(): Int {
        return R.layout.game_dialog_rank
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
    }

    override fun init() {
        showWebFragment()
    }

    fun showWebFragment(){
        var childFragmentManager2: FragmentManager = childFragmentManager
        // A new WebFragment is created on each call and replaces the reference held in
        // webFragment.
        webFragment = WebFragment()
        val model = WebTransportModel()
        model.url = WebUrlConfig.txzz
        webFragment.setTransportModel(model)
        // Gives the container the same id that the transaction below adds the fragment into.
        fmroot.id = R.id.fmroot
        var ft : FragmentTransaction = childFragmentManager2.beginTransaction()
        ft!!.add(R.id.fmroot, webFragment, "webFragment").addToBackStack(null).show(webFragment)
            .commitAllowingStateLoss()
    }

    /** Closes the rank page (asked for by the game page through an event). */
    fun closeRank() {
        // Skipping when the dialog is not added avoids dismissing a detached dialog; the
        // state-loss variant also works after the state has been saved.
        if (isAdded) {
            dismissAllowingStateLoss()
        }
    }

    override fun onDestroyView() {
        // webFragment must already have been assigned by init. The removal is committed before
        // super.onDestroyView runs.
        var ft : FragmentTransaction = childFragmentManager.beginTransaction()
        ft.remove(webFragment).commitAllowingStateLoss()
        super.onDestroyView()
    }
}
