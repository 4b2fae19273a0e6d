/*
 * Shows a bottom-sheet dialog for one streamer's fan group, with a header of group stats, a
 * three-page tab pager, and either a join panel or a member panel depending on whether the current
 * user is a fan. onCreate reads the streamer id from the arguments, builds the page list (reusing
 * pages the child manager restored), and may open a purchase web page. init then wires the pager,
 * tabs and click handlers, asks FanViewModel for title info, and fills the header and panels from
 * its LiveData. The global FanData.isFans flag is shared between the data observer, the
 * leave-group observer and the tab listener, which all use it to pick the visible panel. Leaving
 * the group runs through two chained confirmation dialogs before the view model is called.
 */
package com.example.module_fangroup.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.example.module_fangroup.FanViewModel
import com.example.module_fangroup.R
import com.example.module_fangroup.adapter.TabAdapter
import com.example.module_fangroup.customview.CustomProcessBarView
import com.example.module_fangroup.fragment.GroupGoalFragment
import com.example.module_fangroup.fragment.GroupMemberFragment
import com.example.module_fangroup.fragment.GroupPrivilege
import com.hipi.vm.FragmentVmFac
import com.hipi.vm.LoadingObserverView
import com.quararen.imageloader.ImageLoader
import com.quararen.module_tab.customTabv.CustomTabLayout
import com.galmeto.base.bean.FanData
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.bean.event.MessageEvent
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.helper.UserInfoManager
import de.hdodenhof.circleimageview.CircleImageView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import web.WebDialogFragment

class RealLoveDialog : BaseDialogFragment(), LoadingObserverView {
    var liverId: String = ""
    var showCharge: Boolean = false
    /**
     * Tab labels in page order; their count (three) is the pager's page count, so fragmentLists
     * must hold the same number of pages in the same order.
     */
    var titles = arrayListOf("团特权", "团成员", "团目标")
    var fragmentLists = ArrayList<Fragment>()
    /**
     * Last tab position reported by the tab adapter's listener.
     */
    var tabIndex = 0
    /**
     * Callback to the host: first argument 0 means a member head was tapped (second is that id as
     * Int), 1 means a selection on the goal page's tab 1 (second is the position).
     */
    var listener: ((Int, Int) -> Unit)? = null

    /**
     * The factory dereferences activity with !!, so the view model must first be touched while the
     * dialog is attached; the model is stored in this dialog's own viewModelStore.
     */
    private val fanGroupViewModel: FanViewModel by createViewModelLazy(
        FanViewModel::class,
        { viewModelStore },
        { FragmentVmFac(activity!!.application, arguments, this) }
    )

    /**
     * A restored page is reused, but apply rewires onHeadClickListener either way, because
     * callbacks are not restored with the fragment.
     */
    private val groupMenberFragment by lazy {
        ((restoredPage(1) as? GroupMemberFragment) ?: GroupMemberFragment.newInstance(liverId)).apply {
            // The id string goes through toInt, so a head id of "42" gives listener(0, 42) and a
            // non-numeric id throws NumberFormatException.
            onHeadClickListener = {
                listener?.invoke(0, it.toInt())
            }
        }
    }

    private val groupGoalFragment by lazy {
        ((restoredPage(2) as? GroupGoalFragment) ?: GroupGoalFragment.newInstance(liverId)).apply {
            // The lambda's tabIndex parameter shadows the field of the same name. Traces: (1, 5)
            // only forwards listener(1, 5); (0, 3) shows img_noclockk without reloading; (0, -1)
            // hides that icon and reloads title info; (2, -1) only reloads.
            selectionListener = { tabIndex, position ->
                if (tabIndex == 1) {
                    listener?.invoke(1, position)
                } else {
                    if (tabIndex == 0) {
                        val noClock = this@RealLoveDialog.view?.findViewById<ImageView>(R.id.img_noclockk)
                        noClock?.apply {
                            if (position != -1) {
                                visibility = View.VISIBLE
                            } else {
                                visibility = View.GONE
                            }
                        }
                    }
                    if (position == -1) {
                        // Reloads with false, while init and refreshData pass true; liverId must
                        // be numeric or toInt throws.
                        fanGroupViewModel.loadFansTitleInfo(UserInfoManager.getUserId(), liverId.toInt(), false)
                    }
                }
            }
        }
    }

    private val tabAdapter by lazy {
        // The view!! here means the adapter must first be used after the view exists;
        // setupTabLayout, called from init, is where that happens.
        TabAdapter(titles, view!!.findViewById<ViewPager>(R.id.groupViewpager)).apply {
            // On every tab change the join and member panels are re-picked from the global
            // FanData.isFans, which the data observer keeps current.
            listener = { position ->
                tabIndex = position
                if (FanData.isFans) {
                    view?.findViewById<View>(R.id.include_joingroup)?.visibility = View.GONE
                    view?.findViewById<View>(R.id.include_have_join)?.visibility = View.VISIBLE
                } else {
                    view?.findViewById<View>(R.id.include_joingroup)?.visibility = View.VISIBLE
                    view?.findViewById<View>(R.id.include_have_join)?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Set at construction, so a dialog made by newInstance and one the system recreates both get
     * these settings.
     */
    init {
        applyCancelable(true)
        applyGravityStyle(GravityEnum.Bottom)
    }

    companion object {
        /**
         * The values go in the arguments Bundle rather than fields so they survive recreation;
         * onCreate reads them back.
         */
        fun newInstance(liverId: String, showCharge: Boolean): RealLoveDialog {
            val dialog = RealLoveDialog()
            val args = Bundle()
            args.putString("liverId", liverId)
            args.putBoolean("showCharge", showCharge)
            dialog.arguments = args
            return dialog
        }
    }

    /**
     * Relies on liverId set in onCreate and on groupGoalFragment, which is built, or taken back
     * from the restored pages, on first use.
     */
    fun refreshData() {
        fanGroupViewModel.loadFansTitleInfo(UserInfoManager.getUserId(), liverId.toInt(), true)
        groupGoalFragment.fetchData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            // The string template turns a missing key into the text "null" rather than a Kotlin
            // null, and later toInt calls would then throw.
            liverId = "${getString("liverId")}"
            showCharge = getBoolean("showCharge")

        }
        // Cleared first because onCreate runs again on recreation; each page is taken from the
        // child manager when it was restored, else created.
        fragmentLists.clear()
        fragmentLists.add(restoredPage(0) ?: GroupPrivilege.newInstance(liverId))
        fragmentLists.add(groupMenberFragment)
        fragmentLists.add(groupGoalFragment)

        // Opens the purchase page only on first creation, so a configuration change does not show
        // it a second time.
        if (showCharge && savedInstanceState == null) {
            val webTransportModel = WebTransportModel().apply {
                url = WebUrlConfig.buyFanGroupVip
                auid = liverId
            }
            WebDialogFragment.newInstance().apply {
                transportModel = webTransportModel
            }.show(parentFragmentManager)
        }
        // EventBus throws when an object registers twice, hence the check; unregistering happens
        // in onDestroyView.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_realove
    }

    override fun init() {
        // A tap on the outer layout dismisses the dialog.
        view?.findViewById<LinearLayout>(R.id.out)?.setOnClickListener {
            dismiss()
        }
        // Swallow clicks on the content area
        view?.findViewById<ConstraintLayout>(R.id.con_out)?.setOnClickListener {

        }

        // Clears the header bar until the first data arrives.
        view?.findViewById<CustomProcessBarView>(R.id.processBar)?.setProgressIndesator(0)

        setupViewPager()
        setupTabLayout()
        setupClickListeners()

        // The first load; its results arrive through fanInformationLiveData2 below.
        fanGroupViewModel.loadFansTitleInfo(UserInfoManager.getUserId(), liverId.toInt(), true)

        fanGroupViewModel.fanInformationLiveData2.observe(this, Observer {
            // Header block, filled only when the response carries anchorList; the when below sets
            // no icon for a title it does not list.
            val anhcor = it.anchorList
            if (anhcor != null) {
                groupMenberFragment.groupId = anhcor.avatar
                groupGoalFragment.dialogText = anhcor.avatar
                ImageLoader.with(requireContext()).load(anhcor.avatar).into(view?.findViewById<CircleImageView>(R.id.img_head))
                view?.findViewById<TextView>(R.id.tv_who)?.text = anhcor.nickname
                when (anhcor.fans_title) {
                    "" -> view?.findViewById<ImageView>(R.id.tv_groupname)
                        ?.setImageResource(R.drawable.group_icon_no)
                    "潜力粉团" -> view?.findViewById<ImageView>(R.id.tv_groupname)
                        ?.setImageResource(R.drawable.group_icon_potential)
                    "王牌粉团" -> view?.findViewById<ImageView>(R.id.tv_groupname)
                        ?.setImageResource(R.drawable.group_icon_king)
                    "超级粉团" -> view?.findViewById<ImageView>(R.id.tv_groupname)
                        ?.setImageResource(R.drawable.group_icon_super)
                }
                // fansRankNum is compared as text: "0" shows the placeholder, anything else is
                // shown with two trailing spaces, such as "5" giving "5  ".
                if (anhcor.fansRankNum.equals("0")) {
                    view?.findViewById<TextView>(R.id.tv_ranknum)?.text = "未上榜  "
                } else {
                    view?.findViewById<TextView>(R.id.tv_ranknum)?.text =
                        anhcor.fansRankNum + "  "
                }
                view?.findViewById<TextView>(R.id.tv_grade)?.text = "Lv.${anhcor.level}"
                // progress is treated as a percentage, so 45 draws the bar at 0.45.
                view?.findViewById<CustomProcessBarView>(R.id.processBar)
                    ?.setProgressFloatIndesator(anhcor.progress / 100f)
                // Shows earned over needed, such as "120/300".
                view?.findViewById<TextView>(R.id.tv_process)?.text =
                    "${anhcor.total_intimacy}/${anhcor.next_intimacy}"
            }

            val fansList = it.fansList
            if (fansList != null) {
                // isFans == 1 sets the global flag and fills the member panel with the current
                // user's avatar, name, level and progress; any other value only clears the flag.
                if (fansList.isFans == 1) {
                    FanData.isFans = true
                    ImageLoader.with(requireContext())
                        .load(UserInfoManager.userInfo?.avatar)
                        .into(
                            view!!
                                .findViewById<View>(R.id.include_have_join)
                                .findViewById<CircleImageView>(R.id.img_me_head)
                        )
                    view!!
                        .findViewById<View>(R.id.include_have_join)
                        .findViewById<TextView>(R.id.tv_me_name).text = UserInfoManager.userInfo?.nickname
                    if (fansList.isExpire == 1) {
                        view!!
                            .findViewById<View>(R.id.include_have_join)
                            .findViewById<ImageView>(R.id.img_expir).visibility = View.VISIBLE
                    } else {
                        view!!
                            .findViewById<View>(R.id.include_have_join)
                            .findViewById<ImageView>(R.id.img_expir).visibility = View.GONE
                    }
                    view!!
                        .findViewById<View>(R.id.include_have_join)
                        .findViewById<TextView>(R.id.tv_me_grade).text = "Lv.${fansList.fans_level}"
                    view!!
                        .findViewById<View>(R.id.include_have_join)
                        .findViewById<TextView>(R.id.tv_havexperience).text =
                        "升级还需${fansList.diff_intimacy}经验"
                    // Bar fraction is intimacy over next_intimacy, so 30 of 120 gives 0.25.
                    var float =
                        fansList?.intimacy!!.toFloat() / fansList?.next_intimacy!!
                    view!!
                        .findViewById<View>(R.id.include_have_join)
                        .findViewById<CustomProcessBarView>(R.id.processBar)
                        .setProgressFloatIndesator(float)
                } else {
                    FanData.isFans = false
                }
                // The same panel choice the tab listener makes, applied here so it shows without
                // waiting for a tab change.
                if (fansList.isFans == 1) {
                    view?.findViewById<View>(R.id.include_joingroup)?.visibility = View.GONE
                    view?.findViewById<View>(R.id.include_have_join)?.visibility = View.VISIBLE
                } else {
                    view?.findViewById<View>(R.id.include_joingroup)?.visibility = View.VISIBLE
                    view?.findViewById<View>(R.id.include_have_join)?.visibility = View.GONE
                }
            }
        })

        // Any emission means the user has left, so the flag is cleared and the join panel comes
        // back.
        fanGroupViewModel.goOutGroup2.observe(this, Observer {
            FanData.isFans = false
            view?.findViewById<View>(R.id.include_joingroup)?.visibility = View.VISIBLE
            view?.findViewById<View>(R.id.include_have_join)?.visibility = View.GONE

        })
    }

    /**
     * The page at position that the child manager brought back with a recreated dialog, under the
     * pager adapter's tag. The adapter reuses it and never asks getItem for it again.
     */
    private fun restoredPage(position: Int) =
        childFragmentManager.findFragmentByTag("android:switcher:${R.id.groupViewpager}:$position")

    private fun setupViewPager() {
        view?.findViewById<ViewPager>(R.id.groupViewpager)?.apply {
            // FragmentPagerAdapter hands out the pages built in onCreate by index, so getCount and
            // fragmentLists must agree.
            adapter = object : FragmentPagerAdapter(childFragmentManager) {
                override fun getItem(position: Int): Fragment = fragmentLists[position]
                override fun getCount(): Int = titles.size
            }
            // Keeps every page alive, so the goal page's selection callbacks and fetchData keep
            // acting on a live fragment after tab switches.
            offscreenPageLimit = fragmentLists.size
        }
    }

    private fun setupTabLayout() {
        // Indicator is a plain ImageView drawn with the shape_white20 drawable.
        view?.findViewById<CustomTabLayout>(R.id.realLoveTablayout)
            ?.setIndicatorDrawer(ImageView(requireContext()).apply {
                setImageResource(R.drawable.shape_white20)
            })
        view?.findViewById<CustomTabLayout>(R.id.realLoveTablayout)
            ?.setupWithAdapter(tabAdapter, view!!.findViewById<ViewPager>(R.id.groupViewpager), 0)
        view?.findViewById<ViewPager>(R.id.groupViewpager)?.setCurrentItem(0)
    }

    private fun setupClickListeners() {
        view?.findViewById<TextView>(R.id.tv_ranknum)?.setOnClickListener {
            // A new ranking dialog is built on each tap; its listener dismisses it and shows a
            // short toast for either button.
            val fanRankingDialog = FanRankingDialog(liverId.toInt()).apply {
                setMDefaultListener(object : BaseDialogFragment.BaseDialogListener {
                    override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                        dismiss()
                        Toast.makeText(requireContext(), "确定", Toast.LENGTH_SHORT).show()
                    }

                    override fun onDismiss(dialog: DialogFragment, any: Any) {
                        dismiss()
                        Toast.makeText(requireContext(), "取消", Toast.LENGTH_SHORT).show()
                    }
                })
            }
            // A fresh instance is never added, so the click does nothing whenever a dialog tagged
            // "rankingDialog" is already in the child manager.
            if (childFragmentManager.findFragmentByTag("rankingDialog") != null && !fanRankingDialog.isAdded) return@setOnClickListener
            fanRankingDialog.show(childFragmentManager, "rankingDialog")
        }

        // Same purchase page as in onCreate, with burType also set on the transport model.
        view!!.findViewById<View>(R.id.include_joingroup)
            .findViewById<TextView>(R.id.tv_buy).setOnClickListener {
                val webTransportModel = WebTransportModel().apply {
                    url = WebUrlConfig.buyFanGroupVip
                    burType = 26
                    auid = liverId
                }
                WebDialogFragment.newInstance().apply {
                    transportModel = webTransportModel
                }.show(parentFragmentManager)
            }

        view!!.findViewById<View>(R.id.include_have_join)
            .findViewById<ImageView>(R.id.img_me_more).setOnClickListener {
                // Shows at most one leave dialog: the tag check and isAdded both block a second
                // show.
                if (childFragmentManager.findFragmentByTag("goout") != null || goOutGroupDialog.isAdded) return@setOnClickListener
                goOutGroupDialog.show(childFragmentManager, "goout")
            }
        // Rule page, shown in the child manager, whereas both purchase pages use the parent
        // manager.
        view?.findViewById<ImageView>(R.id.img_rule)?.setOnClickListener {
            val webTransportModel = WebTransportModel().apply {
                url = WebUrlConfig.fanGroupRule
            }
            WebDialogFragment.newInstance().apply {
                transportModel = webTransportModel
            }.show(childFragmentManager)
        }
    }

    /**
     * One lazily built instance reused across taps, which is why its isAdded state can guard the
     * show above.
     */
    private val goOutGroupDialog by lazy {
        GoOutFanGroupDialog().apply {
            setMDefaultListener(object : BaseDialogFragment.BaseDialogListener {
                override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                    dismiss()
                    // The final confirmation goes to the activity's fragment manager under
                    // "outDialogFragment", with the same tag and isAdded guard against stacking.
                    if (requireActivity().supportFragmentManager.findFragmentByTag("outDialogFragment") != null || outDialogFragment.isAdded) return
                    outDialogFragment.show(requireActivity().supportFragmentManager, "outDialogFragment")
                }

                override fun onDismiss(dialog: DialogFragment, any: Any) {
                    dismiss()

                }
            })
        }
    }

    /**
     * Second step: on confirm it calls goOutFanGroup2 with the user's uid and liverId, and does
     * nothing when no uid is set.
     */
    private val outDialogFragment by lazy {
        SureOutGroupDialog("是否退出粉丝团").apply {
            setMDefaultListener(object : BaseDialogFragment.BaseDialogListener {
                override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                    dismiss()
                    UserInfoManager.userInfo?.uid?.apply {
                        fanGroupViewModel.goOutFanGroup2(this, liverId)
                    }
                }

                override fun onDismiss(dialog: DialogFragment, any: Any) {
                    dismiss()
                }
            })
        }
    }


    /**
     * Called through LoadingObserverView; the loading dialog is attached to the host activity, not
     * to this dialog.
     */
    override fun showLoading(isShow: Boolean) {
        if (isShow) {
            FanLoadingDialog.show(requireActivity())
        } else {
            FanLoadingDialog.dismiss()
        }
    }

    @Subscribe
    fun onEvent(messageEvent: MessageEvent) {
        when (messageEvent.message) {
            "CLOSE_WEB" -> {
            }
        }

    }

    /**
     * Unregistered before super so no event reaches the dialog while its view is torn down.
     */
    override fun onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroyView()
    }


}
