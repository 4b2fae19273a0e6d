/*
 * Hosts the sent-mail list in fl_root and stacks detail screens over it inside its own child back
 * stack. initView installs the list and gives it a skipDetailFragment callback that adds a
 * MailDetailFragment on top. Each detail's backCallback pops one entry, and onBackPressed also
 * pops while more than the list entry remains.
 */
package com.galmeto.live.room.mailbox.fragment

import android.os.Bundle
import android.view.View
import com.galmeto.base.SimpleBaseFragment
import com.galmeto.live.R

class SendOverMainFragment : SimpleBaseFragment() {
    override fun requestLayoutId(): Int {
        return R.layout.fragment_mail_inbox_main
    }

    override fun initView(rootView: View?) {
        childFragmentManager.beginTransaction()
            .replace(
                R.id.fl_root,
                SendOverMailListFragment().apply {
                    // Uses add rather than replace, so the list stays underneath with its loaded
                    // data. The ids and flag pass through unchanged.
                    skipDetailFragment = { mailId: Int, status: Int, isMailBox: Int ->
                        this@SendOverMainFragment.childFragmentManager.beginTransaction()
                            .add(
                                R.id.fl_root,
                                MailDetailFragment.newInstance(mailId, status, isMailBox)
                                    .apply {
                                        backCallback = {
                                            this@SendOverMainFragment.childFragmentManager.popBackStack()
                                        }
                                    })
                            .addToBackStack(null)
                            .commit()
                    }
                })
            .addToBackStack(null)
            .commit()
    }

    override fun onBackPressed(): Boolean {
        // Each press pops one child entry and reports false. Default handling runs once only the
        // list entry remains.
        if (childFragmentManager.backStackEntryCount > 1) {
            childFragmentManager.popBackStack()
            return false
        }
        return super.onBackPressed()
    }

    override fun initData(argments: Bundle?) {

    }

    override fun setViewData(savedInstanceState: Bundle?) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
