package com.galmeto.module.chat.dialog

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galmeto.base.bean.GuildMember
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.helper.GuildInfoManager
import com.galmeto.base.service.guild.GuildReposity
import com.galmeto.module.chat.R
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.toast.ToastUtil
import io.reactivex.disposables.Disposable

/**
 * Opened when "@" is typed: lists the members of the user's guild. Picking one calls the default
 * listener's onDialogPositiveClick with the member's nickname (a String) and closes the dialog.
 */
class CallMemberDialog : BaseDialogFragment() {

    private val members = ArrayList<GuildMember>()
    private var loading: Disposable? = null

    init {
        applyGravityStyle(GravityEnum.Bottom)
    }

    override fun getViewLayoutId(): Int = R.layout.chat_dialog_call_member

    override fun init() {
        val recyclerView = mRootView!!.findViewById<RecyclerView>(R.id.rvMembers)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = MemberAdapter()
        loadMembers(recyclerView)
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun loadMembers(recyclerView: RecyclerView) {
        val organizeId = GuildInfoManager.getOrganizeId()
        if (organizeId.isEmpty()) return
        loading = ReposityManager.getInstance().getRepo(GuildReposity::class.java)
            .organizeUserList(organizeId)
            .subscribe({ bean ->
                members.clear()
                members.addAll(bean.topList)
                members.addAll(bean.bottomList)
                recyclerView.adapter?.notifyDataSetChanged()
            }, { error ->
                ToastUtil.show(requireContext(), error.message)
            })
    }

    private fun onMemberPicked(member: GuildMember) {
        mDefaultListener?.onDialogPositiveClick(this, member.nickname ?: "")
        dismiss()
    }

    override fun onDestroyView() {
        loading?.dispose()
        super.onDestroyView()
    }

    private inner class MemberAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val density = parent.resources.displayMetrics.density
            val item = TextView(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (48 * density).toInt()
                )
                gravity = Gravity.CENTER_VERTICAL
                setPadding((16 * density).toInt(), 0, (16 * density).toInt(), 0)
            }
            return object : RecyclerView.ViewHolder(item) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val member = members[position]
            (holder.itemView as TextView).text = member.nickname
            holder.itemView.setOnClickListener { onMemberPicked(member) }
        }

        override fun getItemCount(): Int = members.size
    }
}
