/*
 * Shows one mail's details, with sender, recipient, dates, message and a grid of attached gifts,
 * and lets the user claim it. newInstance packs the id, status and detail type into arguments,
 * which initData reads back. initView uses the stored status to set up the claim button and builds
 * the gift adapter. setViewData and loadMail ask the view model for the detail, and the observer
 * fills the views when it arrives. The gift adapter must exist before the first detail is
 * delivered.
 */
package com.galmeto.live.room.mailbox.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galmeto.base.BaseFragment
import com.galmeto.base.bean.MailDetailBean
import com.galmeto.base.bean.event.MessageEvent
import com.galmeto.base.utils.LifeCircleCallBack
import com.galmeto.base.widget.GridSpacingItemDecoration
import com.galmeto.live.R
import com.galmeto.live.room.mailbox.MailBoxViewModel
import com.galmeto.live.room.mailbox.MailUtils
import com.galmeto.live.room.mailbox.adapter.MailDetailGiftAdapter

import kotlinx.android.synthetic.main.fragment_mail_inbox_detail.*

import org.greenrobot.eventbus.EventBus

class MailDetailFragment : BaseFragment<MailBoxViewModel>() {
    private var mailId: Int = 0
    private lateinit var giftAdapter: MailDetailGiftAdapter
    private var mailStatus: Int = 0
    private var detailType: Int = 0
    private var userData: MailDetailBean.UserDataBean? = null
    /**
     * Both back buttons call this hook, so the host decides what going back means; it does nothing
     * by default.
     */
    var backCallback: () -> Unit = { }

    override fun requestLayoutId(): Int =
            R.layout.fragment_mail_inbox_detail

    override fun observeLiveData() {
        viewModel.mailDetailLiveData.observe(this, Observer {
            if (it != null) {
                mailStatus = it.status
                userData = it.r_user_data
                tvSender.text = String.format(this.getString(R.string.mail_sender_name), it.s_user_data.nickname)
                tvAddCon.text = it.r_user_data.nickname
                // A sender id of 0 marks the mail as official and shows the badge.
                iv_offcial.visibility = if (it.s_user_data.id == 0) View.VISIBLE else View.GONE
                tvDeadTime.text = it.expire_time
                // Because loadMail can reuse this fragment for another mail, the scroll is reset
                // to the top on each new detail.
                svMailDetail.scrollTo(0, 0)


                //添加解析时间逻辑
                val codeTime = MailUtils.parseTime(it.init_time)
                tvMailDate.text = MailUtils.formatTime(codeTime)

                // A null or empty message hides the text view; otherwise the text is indented with
                // two leading tabs.
                tvMailMessage.visibility = if (TextUtils.isEmpty(it.msg)) View.GONE else View.VISIBLE
                if (!TextUtils.isEmpty(it.msg)) {
                    tvMailMessage.text = "\t\t${it.msg}"
                }

                // The status goes to the adapter before the new items, so the freshly bound rows
                // use it.
                giftAdapter.setExpireState(mailStatus)
                giftAdapter.setNewData(it.items)


            }
        })
    }

    override fun initData(argments: Bundle?) {
        argments?.let {
            mailId = it.getInt("mailId")
            mailStatus = it.getInt("mailStatus")
            detailType = it.getInt("detailType")
        }


    }

    override fun setViewData(savedInstanceState: Bundle?) {
        viewModel.loadMailDetail(mailId)
    }

    override fun initView(rootView: View?) {
        // Only status 0 leaves the button clickable. Statuses 1 and 2 get their own labels, and an
        // unknown status such as 3 shows the status-0 label but stays disabled.
        tvGetMail.isEnabled = mailStatus == 0
        tvGetMail.text = when (mailStatus) {
            0 -> "全部领取"
            1 -> "已过期"
            2 -> "已领取"
            else -> "全部领取"
        }
        tvGetMail.setOnClickListener {
            // When the claim succeeds, the button is disabled and relabelled in place, without
            // reloading the detail.
            viewModel.receiveMail(mailId, LifeCircleCallBack(lifecycle) {
                tvGetMail.isEnabled = false
                tvGetMail.text = "已领取"
            })
        }
        tvback.setOnClickListener { backCallback() }
        tvSendBack.setOnClickListener { backCallback() }
        // userData is the recipient from the latest detail, so it is null if pressed before any
        // detail arrived.
        tvSendNew.setOnClickListener { EventBus.getDefault().post(MessageEvent("MAIL_SKIPSENDVIEW", userData)) }

        applyDetailType()

        giftAdapter = MailDetailGiftAdapter()
        rvMailGift.apply {
            adapter = giftAdapter
            // The grid has 4 columns, matching the span count passed to the spacing decoration,
            // with 28 as the gap.
            layoutManager = GridLayoutManager(context, 4)
            isNestedScrollingEnabled = false
            setHasFixedSize(true)
            addItemDecoration(GridSpacingItemDecoration(4, 28, false))
        }


    }

    // Loads another mail into this fragment and switches the detail type
    fun loadMail(mailId: Int, detailType: Int) {
        viewModel.loadMailDetail(mailId)
        // The layout switches at once, while the new detail arrives later through the observer.
        this.detailType = detailType
        applyDetailType()
    }

    private fun applyDetailType() {
        // Type 1 shows the seal, recipient name and the sent-mail bottom bar; any other value
        // shows the inbox bar.
        if (detailType == 1) {
            tvReceive.visibility = View.VISIBLE
            llSendoverBottom.visibility = View.VISIBLE
            llInboxBottom.visibility = View.GONE
            ivMailSeal.visibility = View.VISIBLE
            tvAddCon.visibility = View.VISIBLE
        } else {
            tvReceive.visibility = View.GONE
            llSendoverBottom.visibility = View.GONE
            ivMailSeal.visibility = View.GONE
            llInboxBottom.visibility = View.VISIBLE
            tvAddCon.visibility = View.GONE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Keys must match those read in initData; a missing key reads back as 0.
         */
        fun newInstance(mailId: Int, mailStatus: Int, detailType: Int): MailDetailFragment = MailDetailFragment().apply {
            arguments = Bundle().apply {
                putInt("mailId", mailId)
                putInt("mailStatus", mailStatus)
                putInt("detailType", detailType)
            }
        }
    }
}
