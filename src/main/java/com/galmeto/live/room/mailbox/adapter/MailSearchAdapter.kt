/*
 * Lists users found by a mail recipient search, showing avatar, name and ID. At most one user is
 * marked selected, and that user's row shows a delete button instead of an add button.
 */
package com.galmeto.live.room.mailbox.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.MailSearchUserBean
import com.galmeto.live.R
import kotlinx.android.synthetic.main.item_mail_selectpeople_layout.view.*
import java.util.ArrayList

class MailSearchAdapter : BaseQuickAdapter<MailSearchUserBean, BaseViewHolder>(R.layout.item_mail_selectpeople_layout, ArrayList()) {
    private var selectedUser: MailSearchUserBean? = null
    override fun convert(helper: BaseViewHolder, item: MailSearchUserBean) {
        bindItem(helper, item)
    }

    fun getSelectedUser() = selectedUser

    /**
     * No rows are refreshed here; the caller must rebind the list for the new selection to appear.
     */
    fun setSelectedUser(selectedUser: MailSearchUserBean?) {
        this.selectedUser = selectedUser
    }

    protected fun bindItem(helper: BaseViewHolder, item: MailSearchUserBean) {
        ImageLoader.with(mContext)
            .load(item.avatar)
            .into(helper.itemView.ivAvatar)
        helper.itemView.tvName.text = item.nickname
        helper.itemView.tvSubTitle.text = "ID: ${item.id}"
        selectedUser?.let {
            // The match is by id, not by object identity, so a fresh bean for the same user still
            // counts as selected.
            if (it.id == item.id) {
                helper.itemView.tvMailPeopleAdd.visibility = View.GONE
                helper.itemView.tvMailPeopleDelete.visibility = View.VISIBLE
                // Both buttons get click forwarding in either branch; only which one is visible
                // differs.
                helper.addOnClickListener(R.id.tvMailPeopleAdd)
                helper.addOnClickListener(R.id.tvMailPeopleDelete)
                return
            }
        }
        helper.itemView.tvMailPeopleAdd.visibility = View.VISIBLE
        helper.itemView.tvMailPeopleDelete.visibility = View.GONE
        helper.addOnClickListener(R.id.tvMailPeopleAdd)
        helper.addOnClickListener(R.id.tvMailPeopleDelete)

    }
}
