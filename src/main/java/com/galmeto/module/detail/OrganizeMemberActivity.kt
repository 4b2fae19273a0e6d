/*
 * Shows a guild's members as two lists bound by MemberGuildAdapter: a top list in a header inside
 * the main list, and the main list below it. initView builds both adapters and the header.
 * setViewData then injects the route's organize_id, requests the member list and wraps the main
 * adapter in a SmartRefreshHelper, so initView must run first. Each AllGuildMemberBean from
 * guildMemberLiveData refills both backing lists and rebinds both adapters. Pull-to-refresh
 * repeats the same request.
 */
package com.galmeto.module.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.AllGuildMemberBean
import com.galmeto.base.bean.GuildMember
import com.galmeto.base.refresh.SmartRefreshHelper
import com.galmeto.base.utils.Utility
import com.galmeto.module.R
import com.galmeto.module.info.GuildInfoViewModel
import kotlin.jvm.JvmField
import kotlinx.android.synthetic.main.activity_organize_member.*
import kotlinx.android.synthetic.main.guild_member_head.view.*

@Route(path = "/guild/OrganizeMemberActivity")
class OrganizeMemberActivity : BaseActivity<GuildInfoViewModel>() {
    // Created in setViewData around the main adapter; its refresh callback re-fetches members with
    // the same organizeId.
    private lateinit var smartRefreshHelper: SmartRefreshHelper<GuildMember>


    private lateinit var adapter: BaseQuickAdapter<GuildMember, BaseViewHolder>
    private lateinit var topAdapter:BaseQuickAdapter<GuildMember,BaseViewHolder>
    // The two adapters are bound to these backing lists, which are cleared and refilled in place
    // on every update rather than replaced.
    private val bottomList: ArrayList<GuildMember> = ArrayList()
    private val topList:ArrayList<GuildMember> = ArrayList()
    //公会id
    @Autowired(name = "organize_id", required = true)
    @JvmField
    var organizeId: String? = ""

    override fun observeLiveData() {
        viewModel.guildMemberLiveData.observe(this, object : Observer<AllGuildMemberBean> {
            override fun onChanged(t: AllGuildMemberBean?) {
                // Only the bottom list goes to the refresh helper, so its empty and refresh
                // handling covers just the main list, not the header members.
                smartRefreshHelper.onFetchDataFinish(t!!.bottomList)
                bottomList.clear()
                bottomList.addAll(t.bottomList)
                adapter.setNewData(bottomList)
                topList.clear()
                topList.addAll(t.topList)
                topAdapter.setNewData(topList)
            }

        })
    }

    override fun requestLayoutId(): Int {
        return R.layout.activity_organize_member
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        // Injection must happen before organizeId is read below, or the fetch would use the
        // default value.
        ARouter.getInstance().inject(this)
        setTitle("成员")

        viewModel.fetchOrganizeUserList(organizeId!!)
        // The helper takes the adapter built in initView, so that method has to have run already.
        smartRefreshHelper = SmartRefreshHelper(
            adapter, recycler_view,
            refresh_layout, emptyView, 0, 0, false
        ) {
            viewModel.fetchOrganizeUserList(organizeId!!)
        }
    }

    override fun initView(contentView: View?) {
        super.initView(contentView)
        val manager = LinearLayoutManager(this@OrganizeMemberActivity)

        adapter = MemberGuildAdapter(R.layout.item_member_guild, bottomList)
        topAdapter = MemberGuildAdapter(R.layout.item_member_guild,topList)
        // Inflated without a parent because the adapter attaches it as a header view; it carries
        // its own RecyclerView for the top members.
        val header = LayoutInflater.from(this).inflate(R.layout.guild_member_head, null, false)
        header.rcvHead.adapter = topAdapter
        header.rcvHead.layoutManager = LinearLayoutManager(this)
        // As a header, the top list scrolls together with the main list instead of staying fixed
        // above it.
        adapter.addHeaderView(header)
        recycler_view.adapter = adapter
        recycler_view.layoutManager = manager
    }

    class MemberGuildAdapter(msgLayout: Int, list: MutableList<GuildMember>?) :
        BaseQuickAdapter<GuildMember, BaseViewHolder>(msgLayout, list) {
        override fun convert(helper: BaseViewHolder, item: GuildMember) {
            bindItem(helper, item)
        }

        /**
         * Binds avatar, role badge, name, seven-day activity, sex icon and level for one member
         * row in either list.
         */
        protected fun bindItem(helper: BaseViewHolder, item: GuildMember) {
            ImageLoader.with(mContext)
                .load(item.avatar)
                .transform(CircleCrop())
                .placeholder(R.drawable.defult_cover)
                .into(helper.getView(R.id.ivAvatar))

            val tvTitle = helper.getView<TextView>(R.id.tvTitle)
            // Type 3 shows the "管理员" badge, types 2 and 4 share the "会长" badge, and any other type
            // hides it; the GONE branch keeps recycled rows from showing a stale badge.
            if (item.type==3){
                tvTitle.visibility=View.VISIBLE
                tvTitle.setBackgroundResource(R.drawable.guild_back_title2)
                tvTitle.text="管理员"
            } else if (item.type==2 || item.type==4){
                tvTitle.visibility=View.VISIBLE
                tvTitle.setBackgroundResource(R.drawable.guild_back_title)
                tvTitle.text="会长"
            }else{
                tvTitle.visibility=View.GONE
            }

            helper.setText(R.id.tvName, item.nickname)
            helper.setText(R.id.tvActive, "近7日活跃度："+item.activity)
            // Only sex 1 gets the men icon; every other value, including unset ones, gets the girl
            // icon.
            if (item.sex == 1) {
                helper.setImageResource(R.id.ivSex, R.drawable.moments_label_icon_men)
            } else {
                helper.setImageResource(R.id.ivSex, R.drawable.moments_label_icon_girl)
            }

           Utility.getSmallLevelBg(item.level, helper.getView(R.id.tvLevel))


        }
    }
}
