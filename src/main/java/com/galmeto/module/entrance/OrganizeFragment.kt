/*
 * Shows a scrollable guild list under a header with search, type filter, ranking, create and back
 * controls, and sends taps either to other screens or to the view model. initView builds the
 * adapter and header first; setViewData then wraps that adapter in a refresh helper, and
 * observeLiveData writes view model results back into the shared guildList and adapter.
 * selectedType is the shared filter: 0 loads the full list and any other value searches by that
 * type, in the refresh callback, on resume and after a popup pick. Applying to a guild goes
 * through the view model, whose results mark the item as applied and disable the tapped button.
 */
package com.galmeto.module.entrance

import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.prouter.PRouter
import com.quararen.toast.ToastUtil
import com.galmeto.base.BaseFragment
import com.galmeto.base.bean.GuildListModel
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.refresh.SmartRefreshHelper
import com.galmeto.base.utils.ScreenUtils
import com.galmeto.base.utils.StatusBarUtil
import com.galmeto.base.widget.CommonEmptyView
import com.galmeto.module.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import web.WebActivity

class OrganizeFragment :
    BaseFragment<ApplyGuildViewModel>(),BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Current type filter, where 0 means no filter. The type popup writes it, and every refresh
     * and resume reads it.
     */
    var selectedType = 0
    /**
     * Read only in initView, so a caller must set this and showCreate before the view is built.
     * Later changes do not update the header.
     */
    var showBack = false
    /**
     * Also passed to GuildListAdapter, and to the search screen as is_ShowApply.
     */
    var showCreate = true
    private lateinit var adapter: BaseQuickAdapter<GuildListModel, BaseViewHolder>
    /**
     * Backing list shared with the adapter. It is cleared and refilled on each list result, and
     * content taps index into it directly.
     */
    private val guildList = mutableListOf<GuildListModel>()
    private lateinit var smartRefreshHelper:SmartRefreshHelper<GuildListModel>

    override fun requestLayoutId(): Int {
        return R.layout.fragment_organize
    }

    override fun observeLiveData() {
        // Copies the result into guildList before handing it to the adapter and the refresh
        // helper. A null result throws on the !!.
        viewModel.getGuildListLiveData().observe(this, Observer {
            guildList.clear()
            guildList.addAll(it!!)
            adapter.setNewData(guildList)
            smartRefreshHelper.onFetchDataFinish(it)
        })

        //申请公会
        viewModel.getApplyGuildLiveData().observe(this, Observer {
            ToastUtil.showText(context, "申请成功")
            // Marks the applied guild with status "1" in place, then redraws every row so the
            // change shows without a reload.
            it!!.setStatus("1")
            adapter.notifyDataSetChanged()

        })
        viewModel.getApplyButtonLiveData().observe(this, Observer {

            // The view passed to applyToGuild comes back here and is disabled, so that button no
            // longer takes taps.
            it!!.setEnabled(false)
        })

    }

    override fun setViewData(savedInstanceState: Bundle?) {
        val recycleView: RecyclerView = requireView().findViewById(R.id.recycler_view)
        val refresh: SmartRefreshLayout = requireView().findViewById(R.id.refresh_layout)
        val emptyView: CommonEmptyView? = requireView().findViewById(R.id.emptyView)


        // Reads adapter, which initView assigned; if setViewData ran first, the lateinit read
        // would throw. The lambda applies the same selectedType rule as onResume.
        smartRefreshHelper = SmartRefreshHelper<GuildListModel>(adapter, recycleView, refresh, emptyView,0,0,false, {
            if(selectedType != 0) {
                viewModel.searchGuildListById(selectedType)
            }else{
                viewModel.loadGuildList()
            }
        })
    }



    override fun onResume() {
        super.onResume()
        // Reloads on every resume, such as after coming back from the search, create or detail
        // screens, and keeps the active filter. For example, with type 3 picked, this calls
        // searchGuildListById(3).
        if(selectedType != 0) {
            viewModel.searchGuildListById(selectedType)
        }else{
            viewModel.loadGuildList()
        }
    }
    override fun initView(rootView: View?) {
        adjustStatusBarHeight()
        val layoutManager = LinearLayoutManager(context)
        // showCreate is fixed into the adapter here and is not passed again later.
        adapter  = GuildListAdapter(R.layout.item_guild,guildList,showCreate)
        // Inflated without a parent because it is attached as the adapter's header at the end of
        // this method.
        val headView = LayoutInflater.from(context).inflate(R.layout.guild_header,null,false)
        val llSearch  = headView.findViewById<LinearLayout>(R.id.llGuildSearch)

        val ivBack = headView.findViewById<ImageView>(R.id.ivBack)
        val ivCreate = headView.findViewById<ImageView>(R.id.ivCreate)
        val rlSelectType = headView.findViewById<RelativeLayout>(R.id.rlGuildType)
        val  tvType = headView.findViewById<TextView>(R.id.tvType)
        val ivRake = headView.findViewById<ImageView>(R.id.ivRank)
        val tvContent = headView.findViewById<TextView>(R.id.tvContent)
        val ss2 = SpannableString(getString(R.string.guild_content))
        ivBack.setOnClickListener {
            // Finishes only when the fragment is attached to an activity.
            activity?.let {
                requireActivity().finish()
            }
        }
        if(showCreate){
            ivCreate.visibility = View.VISIBLE
        }else{
            ivCreate.visibility = View.GONE
        }
        if (showBack){
            ivBack.visibility = View.VISIBLE
        }else{
            ivBack.visibility = View.GONE
        }
        // Colors characters 12 up to, but not including, 22 of the guild_content string, with no
        // underline. If the string were shorter than that range, setSpan would throw.
        ss2.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // context!! throws if this draws while the fragment is detached.
                ds.color = context!!.resources.getColor(R.color.guild_content)
                ds.isUnderlineText = false
            }
        }, 12, 22, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        tvContent.text = ss2

        llSearch.setOnClickListener {
            val builder = ARouter.getInstance().build("/guild/OrganizeSearchActivity").withBoolean("is_ShowApply",showCreate)
            PRouter.navigation(context, builder)
        }

        ivRake.setOnClickListener {
            val transportModel = WebTransportModel()
            transportModel.url = WebUrlConfig.RANK_GUILD
            transportModel.title="第一届公会战排名"
            WebActivity.start(context,transportModel)
        }

        rlSelectType.setOnClickListener {
            val pup= OrganizeSelectPup(context)
            pup.setClickPupCallback(object : OrganizeSelectPup.OnClickPupCallback {
                // Updates the label, fetches the filtered list right away, and stores the type so
                // later refreshes and resumes keep the same filter.
                override fun onClickPup(type: Int,name:String) {
                    tvType.text = name
                    viewModel.searchGuildListById(type)
                    selectedType = type
                }
            })
            // Drops the popup below the type row and 5dp lower, converted to pixels for this
            // screen.
            pup.showAsDropDown(rlSelectType,0, ScreenUtils.dip2px(context,5f))
        }
        ivCreate.setOnClickListener {
            val builder = ARouter.getInstance().build("/guild/CreateOrEditGuild").withString("from", "create")
            PRouter.navigation(context, builder)
        }
        // The header becomes the first item, so it scrolls with the list instead of staying fixed.
        adapter.addHeaderView(headView)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = layoutManager
        // This fragment handles child clicks for every row; see onItemChildClick.
        adapter.onItemChildClickListener = this
    }


    /**
     * Sizes the top spacer to the status bar height. Its layout params must be RelativeLayout
     * params or the cast throws, and requireView throws if the view does not exist yet.
     */
    private fun adjustStatusBarHeight() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val view: View = requireView().findViewById(R.id.view_organize_status)
            val layoutParams = view.layoutParams as RelativeLayout.LayoutParams
            layoutParams.height = StatusBarUtil.getStatusBarHeight(activity)
            view.layoutParams = layoutParams
        }
    }

    override fun initData(argments: Bundle?) {

    }

    /**
     * An apply tap reads the row from the adapter's data and passes both the model and the tapped
     * view to the view model. A content tap opens the guild detail screen with the uid from
     * guildList at the same position. The view!! throws if no view is given.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {

        when(view!!.id){
            //申请添加公会
            R.id.tv_apply->{
                val data:GuildListModel = adapter!!.data[position] as GuildListModel
                viewModel.applyToGuild(data,view)
            }
        }

        if (view.id==R.id.rl_content){
            val builder =
                ARouter.getInstance().build("/guild/OrganizeDetailsActivity").withString("organize_id", guildList[position].uid)
            PRouter.navigation(context, builder)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
