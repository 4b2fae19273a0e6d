package com.galmeto.module.detail

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.galmeto.base.BaseFragment
import com.galmeto.base.bean.GuildInfoModel
import com.galmeto.base.helper.GuildInfoManager
import com.galmeto.module.R
import com.galmeto.module.info.GuildInfoViewModel
import com.galmeto.module.manage.GuildManageActivity
import com.quararen.imageloader.ImageLoader
import com.quararen.prouter.PRouter

/**
 * The guild tab of a user who is in a guild: the guild's cover, name, level, activity, members and
 * statement. Tapping the members opens the member list; its president and managers also get guild management.
 */
class GuildDetailsFragment : BaseFragment<GuildInfoViewModel>() {

    override fun requestLayoutId(): Int = R.layout.fragment_guild_details

    override fun setViewData(savedInstanceState: Bundle?) {
        val organizeId = GuildInfoManager.getOrganizeId()
        requireView().findViewById<TextView>(R.id.tvMemberNmb).setOnClickListener {
            val postcard = ARouter.getInstance().build("/guild/OrganizeMemberActivity")
                .withString("organize_id", organizeId)
            PRouter.navigate(requireContext(), postcard)
        }
        // Guild management, for its president and managers only.
        requireView().findViewById<View>(R.id.tvManage).apply {
            visibility = if (GuildInfoManager.isGuildPresident() || GuildInfoManager.isGuildManager()) View.VISIBLE else View.GONE
            setOnClickListener { startActivity(Intent(requireContext(), GuildManageActivity::class.java)) }
        }
        if (organizeId.isNotEmpty()) {
            viewModel.fetchOrganizeInfo(organizeId)
        }
    }

    override fun observeLiveData() {
        viewModel.guildInfoLiveData.observe(this, Observer { info ->
            if (info != null && view != null) showGuildInfo(info)
        })
    }

    private fun showGuildInfo(info: GuildInfoModel) {
        val root = requireView()
        ImageLoader.with(this).load(info.cover).placeholder(R.drawable.defult_cover)
            .transform(CircleCrop()).into(root.findViewById<ImageView>(R.id.ivAvatar))
        root.findViewById<TextView>(R.id.tvName).text = info.name
        val levelIcon = root.findViewById<ImageView>(R.id.ivGuildLevelImg)
        when (info.level) {
            1 -> levelIcon.setImageResource(R.drawable.guild_level1_small)
            2 -> levelIcon.setImageResource(R.drawable.guild_level2_small)
            3 -> levelIcon.setImageResource(R.drawable.guild_level3_small)
            4 -> levelIcon.setImageResource(R.drawable.guild_level4_small)
            else -> levelIcon.visibility = View.GONE
        }
        root.findViewById<TextView>(R.id.tvActive).text =
            String.format("今日活跃度: %s", info.today_active)
        root.findViewById<TextView>(R.id.tvMemberNmb).text =
            String.format("%s人", info.sexratio.total)
        root.findViewById<TextView>(R.id.tvStatement).text = info.statement
    }
}
