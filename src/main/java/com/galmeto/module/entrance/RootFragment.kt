/*
 * Hosts either the guild list or the guild details screen in the flRoot container and swaps
 * between them. setViewData picks the first child from the user type, and each switch method
 * replaces the child on show with a fresh instance of the other. Only the chosen child's field is
 * assigned at start, so a switch depends on the field of the child on show having been set.
 */
package com.galmeto.module.entrance

import android.os.Bundle
import android.view.View
import com.quararen.logger.LogUtil
import com.galmeto.base.BaseFragment
import com.galmeto.base.constants.UserType
import com.galmeto.base.helper.GuildInfoManager
import com.galmeto.module.R
import com.galmeto.module.detail.GuildDetailsFragment

class RootFragment : BaseFragment<ApplyGuildViewModel>() {

    override fun requestLayoutId(): Int {
        return R.layout.fragment_root
    }
    /**
     * setViewData assigns only one of these two; the other stays unset until a switch creates it.
     */
    lateinit var organizeFragment: OrganizeFragment
    lateinit var guildDetailsFragment:GuildDetailsFragment

    override fun setViewData(savedInstanceState: Bundle?) {
        // Normal users see the guild list, and any other type sees guild details.
        // commitAllowingStateLoss lets this run even after state is saved, but the change may then
        // be lost on restore.
        if(GuildInfoManager.getUserType() == UserType.Normal.type) {
            requireFragmentManager().beginTransaction().apply {
                organizeFragment = OrganizeFragment()
                replace(R.id.flRoot, organizeFragment)
                commitAllowingStateLoss()
            }
        }else{
            requireFragmentManager().beginTransaction().apply {
                guildDetailsFragment = GuildDetailsFragment()
                replace(R.id.flRoot, guildDetailsFragment)
                commitAllowingStateLoss()
            }
        }

    }

    /**
     * Does nothing when flRoot is empty or already holds a details fragment.
     */
    fun switchToGuildDetails(){
        val transaction = fragmentManager!!.beginTransaction()
        val currentFragment = fragmentManager!!.findFragmentById(R.id.flRoot)


        if (currentFragment == null || currentFragment is GuildDetailsFragment) {
            // 当前为空或已经是 GuildDetailsFragment，无需切换
            LogUtil.d("当前是 GuildDetailsFragment")
        } else {
            // 当前不是 GuildDetailsFragment，切换到它
            transaction.remove(organizeFragment)
            // A new instance each time, so the details screen starts from fresh state.
            guildDetailsFragment = GuildDetailsFragment()
            transaction.add(R.id.flRoot, guildDetailsFragment)
            // commit() throws IllegalStateException if called after the host has saved its state.
            transaction.commit()
            LogUtil.d("当前不是 GuildDetailsFragment")
        }
    }
    /**
     * Mirror of switchToGuildDetails. It removes the held details fragment and adds a new list
     * fragment, which loads its data in its own onResume.
     */
    fun switchToOrganize(){
        val transaction = fragmentManager!!.beginTransaction()
        val currentFragment = fragmentManager!!.findFragmentById(R.id.flRoot)
        if (currentFragment == null || currentFragment is OrganizeFragment) {
            // 当前为空或已经是 OrganizeFragment，无需切换
            LogUtil.d("当前是1 organizeFragment")
        } else {
            transaction.remove(guildDetailsFragment)
            organizeFragment = OrganizeFragment()
            transaction.add(R.id.flRoot, organizeFragment)
            transaction.commit()
            LogUtil.d("当前不是1 organizeFragment")
        }
    }
    override fun observeLiveData() {
    }

    override fun initView(rootView: View?) {

    }

    override fun initData(argments: Bundle?) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
