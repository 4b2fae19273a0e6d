/*
 * Shows a guild's detail page: the id comes from the launching intent, the view model is asked for
 * the guild info, and its live data fills the header, the apply button, the stats and a horizontal
 * row of member avatars. setViewData must inject the id before fetching, because both the fetch
 * and the apply handler read it. Each guild info emission refills one shared member list that the
 * adapter draws. An apply-result emission switches the button to its disabled state. Taps on the
 * icon, the member count or the avatar row open the member list page for the same id.
 */
package com.galmeto.module.detail

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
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
import com.quararen.prouter.PRouter
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.GuildInfoModel
import com.galmeto.module.R
import com.galmeto.module.info.GuildInfoViewModel

import kotlinx.android.synthetic.main.activity_organize_details.*

import kotlin.jvm.JvmField

@Route(path = "/guild/OrganizeDetailsActivity")
class OrganizeDetailsActivity : BaseActivity<GuildInfoViewModel>(), View.OnClickListener {

    /**
     * Set from the intent extra with the same key by ARouter injection; it stays empty when the
     * intent has no extras, and a null value makes the later non-null assertions throw.
     */
    @JvmField
    @Autowired(name = "organize_id", required = true)
    var organizeId: String? = ""

    /**
     * Draws one circle-cropped avatar per member, with a title tag chosen by member type.
     */
    class MemberAdapter(res: Int, data: MutableList<GuildInfoModel.MemberBean>?) : BaseQuickAdapter<GuildInfoModel.MemberBean, BaseViewHolder>(res, data) {

        override fun convert(holder: BaseViewHolder, member: GuildInfoModel.MemberBean) {
            bindMember(holder, member)
        }

        protected fun bindMember(helper: BaseViewHolder, member: GuildInfoModel.MemberBean) {
            ImageLoader.with(mContext).load(member.getAvatar()).transform(CircleCrop()).placeholder(R.drawable.defult_cover).into(helper.getView<ImageView>(R.id.ivAvatar))
            val tvTitle = helper.getView<TextView>(R.id.tvTitle)
            // Type 3 gets the admin tag, and types 2 and 4 share the president tag. Any other type
            // hides the tag, so a reused row never keeps an old one.
            if (member.getType() == 3) {
                //管理员
                tvTitle.setVisibility(View.VISIBLE)
                tvTitle.setBackgroundResource(R.drawable.guild_back_title2)
                tvTitle.text = "管理员"
            } else if (member.getType() == 2 || member.getType() == 4) {
                //会长
                tvTitle.setVisibility(View.VISIBLE)
                tvTitle.setBackgroundResource(R.drawable.guild_back_title)
                tvTitle.text = "会长"
            } else {
                tvTitle.setVisibility(View.GONE)
            }
        }

    }

    private lateinit var adapter: BaseQuickAdapter<GuildInfoModel.MemberBean, BaseViewHolder>

    /**
     * Owned by the activity and handed to the adapter; showGuildInfo clears and refills it on
     * every info update.
     */
    private val members: MutableList<GuildInfoModel.MemberBean> = mutableListOf<GuildInfoModel.MemberBean>()

    override fun requestLayoutId(): Int = R.layout.activity_organize_details

    override fun setViewData(savedInstanceState: Bundle?) {
        // Must run first, because it sets organizeId from the intent before the fetch and the
        // apply handler read it.
        ARouter.getInstance().inject(this)
        viewModel.fetchOrganizeInfo(organizeId!!)
        setTitle("公会信息")
        val lm = LinearLayoutManager(this)
        lm.orientation = LinearLayoutManager.HORIZONTAL
        rcvMember.layoutManager = lm
        adapter = MemberAdapter(R.layout.item_guild_member2, members)
        rcvMember.adapter = adapter
        tvMemberNmb.setOnClickListener(this)
        rcvMember.setOnClickListener(this)
        ivIcon.setOnClickListener(this)
        rlApply.setOnClickListener { viewModel.applyToOrganize(organizeId!!) }
    }

    override fun observeLiveData() {
        viewModel.guildInfoLiveData.observe(this, Observer { info ->
            showGuildInfo(info!!)
        })
        // Any emission, whatever its value, gives the button the same disabled look that status 1
        // shows, without fetching the guild info again.
        viewModel.applyButtonLiveData.observe(this, Observer {
            ivIc.visibility = View.GONE
            tv_apply.text = "已申请"
            rlApply.isEnabled = false
            rlApply.setBackgroundResource(R.drawable.guild_apply_back3)
        })
    }

    fun showGuildInfo(info: GuildInfoModel) {
        ImageLoader.with(this).load(info.getCover()).placeholder(R.drawable.defult_cover).transform(CircleCrop()).into(ivAvatar)
        // Status 0 leaves the apply button enabled, statuses 1 and 8 disable it with different
        // text, and any other status hides the button.
        if (info.getStatus() == 0) {
            //未申请
            ivIc.setVisibility(View.VISIBLE)
            rlApply.setBackgroundResource(R.drawable.guild_apply_back2)
            tv_apply.text = "申请入会"
            rlApply.setEnabled(true)
        } else if (info.getStatus() == 1) {
            //已申请
            ivIc.setVisibility(View.GONE)
            tv_apply.text = "已申请"
            rlApply.setEnabled(false)
            rlApply.setBackgroundResource(R.drawable.guild_apply_back3)
        } else if (info.getStatus() == 8) {
            ivIc.setVisibility(View.GONE)
            tv_apply.text = "公会已满"
            rlApply.setEnabled(false)
            rlApply.setBackgroundResource(R.drawable.guild_apply_back3)
        } else {
            rlApply.setVisibility(View.GONE)
        }
        tvName.text = info.getName()
        // Levels 1 to 4 each pick a badge image; any other level hides the badge view.
        if (info.getLevel() == 1) ivGuildLevelImg.setImageResource(R.drawable.guild_level1_small) else if (info.getLevel() == 2) ivGuildLevelImg.setImageResource(R.drawable.guild_level2_small) else if (info.getLevel() == 3) ivGuildLevelImg.setImageResource(R.drawable.guild_level3_small) else if (info.getLevel() == 4) ivGuildLevelImg.setImageResource(R.drawable.guild_level4_small) else {
            ivGuildLevelImg.setVisibility(View.GONE)
        }
        tvActive.text = String.format("今日活跃度: %s", info.getToday_active())
        // An empty value and the string "0" both fall to the fixed zero-coins text.
        if (!TextUtils.isEmpty(info.getToday_get()) && info.getToday_get() != "0") {
            tvGuildWard.text = String.format("今日公会奖金: %s金币", info.getToday_get())
        } else {
            tvGuildWard.text = "今日公会奖金: 0金币"
        }
        tvMemberNmb.text = String.format("%s人", info.getSexratio().getTotal())
        tvMan.text = String.format("男：%s人", info.getSexratio().getMan())
        tvWoman.text = String.format("女：%s人", info.getSexratio().getWoman())
        tvStatement.text = info.getStatement()
        //成员头像显示用
        members.clear()
        members.addAll(info.getMember())
        // Hands the refilled list back so the adapter redraws the avatar row.
        adapter.setNewData(members)
        // the progress ring shows the share of women among all members
        if (info.getSexratio().getWoman() == 0) pro_member.setProgress(0) else if (info.getSexratio().getMan() == 0) pro_member.setProgress(100) else {
            val ratio = info.getSexratio().getWoman()
                    .toDouble() / info.getSexratio().getTotal()
            pro_member.setProgress((ratio * 100).toInt())
        }
    }

    override fun onClick(v: View?) {
        // The three views share this listener, and each opens the member list page with the same
        // organize id.
        if (v == ivIcon || v == rcvMember || v == tvMemberNmb) {
            val postcard = ARouter.getInstance().build("/guild/OrganizeMemberActivity")
            postcard.withString("organize_id", organizeId)
            PRouter.navigate(this, postcard)
        }
    }

}
