/*
 * Shows a dialog with a close button and a pager of three ranking fragments for daily, weekly and
 * monthly periods, all built for the sender id passed to newInstance. Radio buttons in rgTop move
 * the pager to a page, and each page selection copies that fragment's total into tvSendTotal. The
 * fragment list is created lazily the first time init touches it, which is after the arguments are
 * read, so the id is already set by then.
 */
package com.galmeto.live.room.dialog

import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.galmeto.base.CommonPagerAdapter
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.live.R
import kotlinx.android.synthetic.main.dialog_send_top.*

class SendGiftTopDialog : BaseDialogFragment() {

    companion object {
        /**
         * Stores both values under string keys that init reads back, and the total key keeps the
         * spelling used there.
         */
        fun newInstance(sendId: String, sendTotoal: String): SendGiftTopDialog {
            return SendGiftTopDialog().apply {
                arguments = Bundle().apply {
                    putString("sendId", sendId)
                    putString("sendTotoal", sendTotoal)
                }
            }
        }
    }

    private var sendId : String = ""
    private var sendTotal = ""


    override fun getViewLayoutId(): Int {
        return R.layout.dialog_send_top
    }

    override fun init() {
        arguments?.let {
              sendId = it.getString("sendId","")
              sendTotal = it.getString("sendTotoal","")
        }
        ivClose.setOnClickListener {
            dismiss()
        }
        // Reading page here is what first builds the fragment list, so the sendId assignment above
        // must stay before this line.
        vpTop.adapter = CommonPagerAdapter(page,childFragmentManager)
        rgTop.setOnCheckedChangeListener { _, checkedId ->
            when(checkedId){
                R.id.rbDay -> {
                    vpTop.currentItem = 0
                }
                R.id.rbWeek -> {
                    vpTop.currentItem = 1
                }
                R.id.rbMonth -> {
                    vpTop.currentItem = 2
                }
            }
        }
        vpTop.addOnPageChangeListener(object :ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }
            override fun onPageSelected(position: Int) {
                tvSendTotal?.text = "总送出：${page[position].getTotal()}"
            }
        })
        // The limit equals the page count, here three, so all three pages stay loaded while
        // swiping between them.
        vpTop.offscreenPageLimit = page.size
    }

    // Only the fragment of the page shown at creation time updates the total label
    private val page by lazy {
         val dailyFragment = SendTopFragmemt.newInstance("daily",sendId).apply {
             // currentItem is read only once, when page is first built during init, so the choice
             // of which fragment gets the callback does not change on later page switches.
             if (this@SendGiftTopDialog.vpTop.currentItem == 0) {
                 callback = {
                     tvSendTotal?.text = "总送出：$it"
                 }
             }
        }
         val weekFragment = SendTopFragmemt.newInstance("week",sendId).apply {
             if (this@SendGiftTopDialog.vpTop.currentItem == 1) {
                 callback = {
                     tvSendTotal?.text = "总送出：$it"
                 }
             }
        }
         val monthFragment = SendTopFragmemt.newInstance("month",sendId).apply {
             if (this@SendGiftTopDialog.vpTop.currentItem == 2) {
                 callback = {
                     tvSendTotal?.text = "总送出：$it"
                 }
             }
        }
        listOf<SendTopFragmemt>(dailyFragment,weekFragment,monthFragment)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
