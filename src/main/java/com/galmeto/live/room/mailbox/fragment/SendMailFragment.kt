/*
 * Composes and sends a mail carrying props: the user picks a recipient through a dialog, and the
 * props go into a four-column grid backed by propList. While the form is editable, propList ends
 * with one blank MailPropMsgBean that acts as the add slot. Sending asks for confirmation and then
 * calls viewModel.sendMail2. When the result arrives, the recipient is saved to a recent list, the
 * sent mail's detail is loaded, and the form turns read-only with a "new" button, which calls
 * resetForm to start editing again. Both selectedUser and propList decide, through
 * updateSendEnabled, whether sending is allowed.
 */
package com.galmeto.live.room.mailbox.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.google.gson.reflect.TypeToken
import com.quararen.json.JsonUtil
import com.quararen.toast.ToastUtil
import com.quararen.ut.SpUtil
import com.galmeto.base.BaseFragment
import com.galmeto.base.bean.MailPropMsgBean
import com.galmeto.base.bean.MailSearchUserBean
import com.galmeto.base.bean.event.MessageEvent
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.live.R
import com.galmeto.live.room.mailbox.MailBoxViewModel
import com.galmeto.live.room.mailbox.MailUtils
import com.galmeto.live.room.mailbox.adapter.MailSendDetailGiftAdapter
import com.galmeto.live.room.mailbox.dialog.MailSelectConsigneeDialog
import com.galmeto.live.room.mailbox.dialog.MailSendPropDialog
import com.galmeto.live.room.mailbox.dialog.MailSendPropNumDialog

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

import org.greenrobot.eventbus.EventBus

class SendMailFragment : BaseFragment<MailBoxViewModel>(), CoroutineScope {
    override fun requestLayoutId(): Int = R.layout.fragment_mail_sendmail

    private val coroutineScope = MainScope()
    /**
     * Coroutines launched on this fragment as a CoroutineScope take their context from this
     * MainScope, so they run on the main dispatcher.
     */
    override val coroutineContext: CoroutineContext get() = coroutineScope.coroutineContext
    private var selectedUser: MailSearchUserBean? = null
    /**
     * The adapter is built on first use. Tapping the add slot opens the prop picker, whose
     * callback opens the count dialog with this fragment as caller. Tapping an existing prop opens
     * the count dialog directly with isUseSelectNum set.
     */
    private val propAdapterLazy = lazy {
        MailSendDetailGiftAdapter().apply {
            addPropAction = {
                MailSendPropDialog().apply {
                    callback = { dialogBean ->
                        MailSendPropNumDialog.newInstance(dialogBean)
                            .also {
                                it.callerFragment = this@SendMailFragment
                                it.show(this@SendMailFragment.childFragmentManager)
                            }
                    }
                }.show(childFragmentManager)
            }
            propClickAction={ bean ->
                MailSendPropNumDialog.newInstance(bean)
                    .also {
                        it.isUseSelectNum=true
                        it.callerFragment =this@SendMailFragment
                        it.show(childFragmentManager)
                    }
            }
        }
    }
    /**
     * Copy-on-write lets onPropSelected remove entries inside its own forEach, because iteration
     * runs over a snapshot and throws no ConcurrentModificationException.
     */
    private var propList = CopyOnWriteArrayList<MailPropMsgBean>()

    private val propAdapter: MailSendDetailGiftAdapter get() = propAdapterLazy.value

    override fun observeLiveData() {
        // On a send result, the recipient is stored first, then the sent mail's detail is
        // requested, and last the sent list elsewhere is told to refresh.
        viewModel.mailSenResultLiveData.observe(this, Observer {
            selectedUser?.let { updateUserList(it) }
            viewModel.loadMailDetail(it.mail_id)
            EventBus.getDefault().post(MessageEvent("refreshSendList"))
        })
        viewModel.mailDetailLiveData.observe(this, Observer { mailDetailBean ->
            mailDetailBean?.also {
                // The detail view shows selectNum, so each item's sent count is copied into it.
                it.items.forEach { item ->
                    item.selectNum = item.num
                }
                requireView().findViewById<TextView>(R.id.tvSender).text = String.format( getString(R.string.mail_sender_name), it.s_user_data.nickname)

                requireView().findViewById<ImageView>(R.id.iv_mail_seal_suc).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_mail_seal_suc).visibility = View.VISIBLE

                requireView().findViewById<TextView>(R.id.tv_mail_date).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_mail_seal_suc).text = it.expire_time
                // The init_time string is parsed and then formatted for display by MailUtils.
                val currentDate = MailUtils.parseTime(it.init_time)
                requireView().findViewById<TextView>(R.id.tv_mail_date).text = MailUtils.formatTime(currentDate)
                requireView().findViewById<TextView>(R.id.tvAddConsignee).setTextColor(resources.getColor(R.color.color_18_text))
                requireView().findViewById<TextView>(R.id.tvAddConsignee).text = it.r_user_data.nickname
                requireView().findViewById<TextView>(R.id.tvAddConsignee).isEnabled = false
                // The grid is locked and its list replaced by the sent items with no trailing
                // blank slot; the send button is hidden, so the send handler's dropLast never sees
                // this list.
                propAdapter.setEnabled(false)
                propList.clear()
                propList.addAll(it.items)
                propAdapter.setNewData(propList as List<Any>)
                //显示新建按钮,隐藏发送按钮
                requireView().findViewById<TextView>(R.id.tv_mail_new).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_mail_send).visibility = View.GONE
            }

        })
    }

    //选中某个用户
    fun selectUser(mailUserBean: MailSearchUserBean) {
        // Choosing a user starts a fresh form, so any props already picked are cleared by
        // resetForm.
        selectedUser = mailUserBean
        resetForm()
    }

    override fun setViewData(savedInstanceState: Bundle?) = Unit
    override fun initData(argments: Bundle?) {
        // The blank add slot is added only when the list is empty, so running initData again does
        // not give a second blank.
        if(propList.size==0) {
            propList.add(MailPropMsgBean())
        }
    }

    private fun resetForm() {
        if (selectedUser == null) {
            // This placeholder text is also the sentinel that onUserSelected treats as "no
            // recipient".
            requireView().findViewById<TextView>(R.id.tvAddConsignee).text = "添加"
        } else {
            requireView().findViewById<TextView>(R.id.tvAddConsignee).text = selectedUser!!.nickname
        }
        requireView().findViewById<TextView>(R.id.tvAddConsignee).setTextColor(resources.getColor(R.color.color_F3455B))
        // Props go back to just the blank add slot.
        propList.clear()
        propList.add(MailPropMsgBean())
        propAdapter.notifyDataSetChanged()
        SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA).format(Date(System.currentTimeMillis()))
            .let {
                requireView().findViewById<TextView>(R.id.tv_mail_date).visibility = View.GONE
            }
        requireView().findViewById<TextView>(R.id.tv_mail_new).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_mail_send).visibility = View.VISIBLE
        updateSendEnabled()
        requireView().findViewById<ImageView>(R.id.iv_mail_seal_suc).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_mail_seal_suc).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvAddConsignee).isEnabled = true
        propAdapter.setEnabled(true)
    }
    override fun initView(rootView: View?) {
        // The sender label uses the logged-in user's nickname; getUserInfo must not be null here.
        requireView().findViewById<TextView>(R.id.tvSender).text="发件人: ${UserInfoManager.getUserInfo()!!.nickname}"
        requireView().findViewById<TextView>(R.id.tvAddConsignee).setOnClickListener {
            MailSelectConsigneeDialog.newInstance(selectedUser)
                .show(childFragmentManager)
        }
        requireView().findViewById<RecyclerView>(R.id.rv_mailprop).apply {
            adapter = propAdapter
            // The grid shows four props per row, the blank add slot included.
            layoutManager = GridLayoutManager(this.context, 4)
        }
        propAdapter.setNewData(propList as List<Any>)
        requireView().findViewById<TextView>(R.id.tv_mail_new).setOnClickListener { resetForm() }
        requireView().findViewById<TextView>(R.id.tv_mail_send).setOnClickListener {
            //必须先编辑信件,填写接收人,选取道具,才能发送信件
            CommonTipDialog.newInstance("", "请仔细核对邮件内容,发送成功后无法撤回", true, "发送", "取消")
                .setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
                    override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                        //修改选中道具数量. 去掉列表末尾未选中道具
                        val sendList = propList.dropLast(1)
                        sendList.forEach { item ->
                            item.num = item.selectNum
                        }
                        val propJson = JSON.toJSONString(sendList)
                        // If no user is selected, the id falls back to 0; updateSendEnabled keeps
                        // the button disabled in that case.
                        val receiveId: Int = selectedUser?.id?.toInt() ?: 0
                        viewModel.sendMail2(receiveId, propJson)
                    }
                })
                .show(childFragmentManager)
        }
        updateSendEnabled()
    }



    //用户选中回调
    fun onUserSelected(receiveUser: MailSearchUserBean) {
        requireView().findViewById<TextView>(R.id.tvAddConsignee).text = receiveUser.nickname
        // A user whose nickname equals the placeholder clears the selection and restores the
        // placeholder colour.
        if (receiveUser.nickname=="添加"){
            selectedUser=null
            requireView().findViewById<TextView>(R.id.tvAddConsignee).setTextColor(resources.getColor(R.color.color_F3455B))
        }else {
            selectedUser = receiveUser
            requireView().findViewById<TextView>(R.id.tvAddConsignee).setTextColor(resources.getColor(R.color.color_18_text))
        }
        updateSendEnabled()
    }

    //道具选中回调
    fun onPropSelected(
        propMsgBean: MailPropMsgBean

    ) {
        // A prop already in the list is updated in place: a count of 0 removes it, and any other
        // count replaces its selectNum.
        var exist = false
        propList.forEach { item ->
            if (propMsgBean.id == item.id) {
                if (propMsgBean.selectNum == 0) {
                    //去掉
                    propList.remove(item)
                } else {
                    item.selectNum = propMsgBean.selectNum
                }
                exist = true
            }
        }
        // Only a new prop with a non-zero count is added; a new prop with count 0 is ignored.
        if (!exist && propMsgBean.selectNum != 0) {
            // The limit of 11 entries covers ten props plus the blank slot, so an eleventh
            // distinct prop is turned away with a toast.
            if (propList.size >= 11) {
                //最大同时选几个道具发送
                ToastUtil.showText(mContext, "道具种类不能超过十种")
                return
            }
            //到这里添加到末尾 最后一个是空
            propList.removeAt(propList.size - 1)
            propList.add(propMsgBean)
            propList.add(MailPropMsgBean())
        }
        propAdapter.notifyDataSetChanged()
        updateSendEnabled()
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    //保存最近选择的收件人,最多保留十个
    private fun updateUserList(bean: MailSearchUserBean) {
        // Recent recipients are stored as JSON under a key ending with the current user's uid;
        // missing or unparsable data gives an empty list.
        val userList: ArrayList<MailSearchUserBean> = JsonUtil.fromJson<ArrayList<MailSearchUserBean>?>(
            SpUtil.getInstance(SPConstant.AppConfig.spName).getString(SPConstant.AppConfig.KEY_MAIL_SELECT_LIST+UserInfoManager.getUserInfo()!!.uid, ""),
            object : TypeToken<List<MailSearchUserBean>>() {}.type
        ) ?: arrayListOf()
        // The flag local is set on the bean before it is stored.
        bean.local=true
        // Any earlier entry with the same id is dropped, so sending to a user again moves them to
        // the end instead of adding a duplicate.
        userList.filter { it.id != bean.id }
            .let {
                val mutableList = ArrayList<MailSearchUserBean>(it)
                // With more than nine others, the oldest at index 0 is removed before appending,
                // so at most ten are kept. Example: ten others stored, one removed, the new one
                // appended, ten in all.
                if (mutableList.size>9){
                    mutableList.removeAt(0)
                         mutableList.add(bean)
                     }else{
                         mutableList.add(bean)
                     }
                SpUtil.getInstance(SPConstant.AppConfig.spName).putString(SPConstant.AppConfig.KEY_MAIL_SELECT_LIST+UserInfoManager.getUserInfo()!!.uid, JsonUtil.toJson(mutableList))

            }
    }

    private fun updateSendEnabled() {
        // Sending needs a recipient and at least one real prop besides the blank slot; a list of
        // size 1 holds only the blank.
        requireView().findViewById<TextView>(R.id.tv_mail_send).isEnabled = selectedUser != null && propList.size > 1
    }
}
