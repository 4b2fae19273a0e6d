/*
 * Hosts the inbox list in R.id.fl_root and stacks mail detail screens above it using the child
 * fragment manager. The list fragment is created lazily, once, and its skipDetailFragment callback
 * adds a MailDetailFragment to the back stack. Each detail's backCallback refreshes the list and
 * pops itself. The list is also put on the back stack, so the count is 1 when only the list shows,
 * which onBackPressed relies on.
 */
package com.galmeto.live.room.mailbox.fragment

import android.os.Bundle
import android.view.View

import com.galmeto.base.SimpleBaseFragment
import com.galmeto.live.R

class InBoxMainFragment : SimpleBaseFragment() {


    private val inBoxListFragment: InBoxListFragment by lazy {
        InBoxListFragment().apply {
            // add rather than replace keeps the list fragment and its loaded pages underneath;
            // each click pushes one back stack entry.
            skipDetailFragment = { mailId: Int, mailStatus: Int, mailDetailType: Int ->
                this@InBoxMainFragment.childFragmentManager.beginTransaction()
                    .add(
                        R.id.fl_root,
                        MailDetailFragment.newInstance(
                            mailId,
                            mailStatus,
                            mailDetailType
                        ).apply {
                            // Refreshes the list first, then pops the detail entry to reveal it.
                            backCallback = {
                                refreshInBoxListFragment()
                                this@InBoxMainFragment.childFragmentManager.popBackStack()
                            }
                        }
                    )
                    .addToBackStack(null)
                    .commit()
            }
        }
    }

    override fun requestLayoutId(): Int = R.layout.fragment_mail_inbox_main

    override fun initData(argments: Bundle?) {}

    override fun initView(rootView: View?) {
                // addToBackStack makes the back stack count 1 while the list is the only screen.
                childFragmentManager
                    .beginTransaction()
                    .replace(R.id.fl_root, inBoxListFragment)
                    .addToBackStack(null)
                    .commit()


    }

    override fun setViewData(savedInstanceState: Bundle?) {
    }


    private fun refreshInBoxListFragment() {
        inBoxListFragment.refreshList()

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onBackPressed(): Boolean {
        // Back pops one entry while a detail is above the list. With only the list left, back is passed on.
        return if (childFragmentManager.backStackEntryCount > 1) {
            childFragmentManager.popBackStack()
            false
        } else {
            super.onBackPressed()
        }
    }
}
