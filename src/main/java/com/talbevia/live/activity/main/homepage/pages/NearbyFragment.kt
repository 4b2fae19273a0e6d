/*
 * Shows nearby entries as a vertical list of offline entries, under a header that holds a
 * two-column grid of online entries. initView builds both adapters, the refresh helper and the
 * header, then starts the first load. observeLiveData sends each result into the list and the
 * grid. Tapping a grid entry calls viewModel.onLiveClick, which reports back either through
 * entenModelLiveData, leading to gotoRoom, or through blackDialogLiveData, leading to a
 * prohibition dialog. The observers use the lateinit fields set in initView, so they throw if a
 * value arrives before initView has run.
 */
package com.talbevia.live.activity.main.homepage.pages

import android.Manifest
import android.graphics.Rect
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talbevia.live.R
import com.talbevia.live.activity.main.homepage.adapter.NearbyAdapter
import com.talbevia.live.activity.main.homepage.adapter.NearbyHeadAdapter
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.logger.LogUtil
import com.quararen.permission.PermissionCallback
import com.quararen.permission.PermissionHelper
import com.quararen.prouter.PRouter
import com.quararen.prouter.PRouterCallBack
import com.quararen.ut.MainThreadHelper
import com.quararen.ut.ViewUtil
import com.galmeto.base.BaseFragment
import com.galmeto.base.bean.NearbyModel
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.refresh.SmartRefreshHelper
import com.galmeto.base.utils.ScreenUtils
import com.tencent.imsdk.TIMConversationType
import kotlinx.android.synthetic.main.layout_refresh_recyclerview.*
import java.io.Serializable

/** 附近 */
class NearbyFragment : BaseFragment<HomeSubPageViewModel>() {

    /**
     * Both fine and coarse location; requestLocationPermission passes them to PermissionHelper as
     * an iterator.
     */
    private val locationPermissions =
        listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

    /**
     * Outer list adapter for offline entries; the grid header is attached to it as a header view.
     */
    private lateinit var mAdapter: NearbyAdapter
    /**
     * Grid adapter for online entries; gotoRoom also copies its current data as ROOM_LIST.
     */
    private lateinit var headAdapter: NearbyHeadAdapter
    /**
     * Links mAdapter, recycler_view, refresh_layout and emptyView; its callback reloads through
     * viewModel.loadNearbyList.
     */
    private lateinit var smartRefreshHelper: SmartRefreshHelper<NearbyModel>
    private lateinit var rcvLiver: RecyclerView

    override fun observeLiveData() {
        with(viewModel) {

            // A null result throws here because of the !!; offline_list goes to the refresh helper
            // and online_list replaces the whole grid.
            nearAllBeanLiveModel.observe(this@NearbyFragment, Observer {
                smartRefreshHelper.onFetchDataFinish(
                    it!!.offline_list
                )
                headAdapter.setNewData(it.online_list)

            })
            // Null values are ignored, so only a non-null wrapper opens a room.
            entenModelLiveData.observe(this@NearbyFragment, Observer {
                it?.run {
                    gotoRoom(this)
                }
            })
            // The emitted value is not read; every emission shows the dialog.
            blackDialogLiveData.observe(this@NearbyFragment, Observer {
                showProhibitDialog()
            })
        }

    }

    private fun showProhibitDialog() {
        // activity!! throws if the fragment is detached; the dialog has no cancel button.
        val dailog = CommonTipDialog.TipBuild().setTittle(activity!!.getString(R.string.dailog_prohibit_goin))
            .setContent(activity!!.getString(R.string.dialog_content_prohibit_goin)).isNeedCancelBtn(false).build()
        dailog.show(supportFM)
    }

    fun gotoRoom(data: HomeSubPageViewModel.EnterRoomWrap) {
        // Copies the grid data at click time, so a later refresh does not change the list handed
        // to the room screen.
        val roomList = ArrayList(headAdapter.data)
        val postCard = ARouter.getInstance().build("/liveroom/ViewerLiveRoomActivity")
            .withParcelable("liveModel", data.liveModel as Parcelable)
            .withSerializable("entenModel", data.entenModel as Serializable)
            .withSerializable("fromType", "fj" as Serializable)
            .withSerializable("ROOM_LIST", roomList as Serializable)

        // Navigation errors are only logged and success does nothing, so a failed navigation
        // leaves the user on this page.
        PRouter.navigate(context, postCard, object : PRouterCallBack{
            override fun onError(type: PRouterCallBack.TYPE?, message: String?) {
                LogUtil.e(message)

            }

            override fun onSuccess() {

            }

        })

    }


    override fun requestLayoutId(): Int {
        return R.layout.layout_refresh_recyclerview
    }

    override fun initView(rootView: View?) {
        mAdapter = NearbyAdapter()
        headAdapter = NearbyHeadAdapter()
        recycler_view.layoutManager = LinearLayoutManager(context)
        recycler_view.adapter = mAdapter
        // The trailing lambda is the reload action for the refresh helper.
        smartRefreshHelper = SmartRefreshHelper(mAdapter, recycler_view, refresh_layout,
            emptyView, 0, 0, false) {
            viewModel.loadNearbyList()
        }
        // Inflated with recycler_view as parent but not attached, so it gets RecyclerView layout
        // params; addHeaderView attaches it later.
        val header = LayoutInflater.from(context)
            .inflate(R.layout.nearby_head, recycler_view, false)
        rcvLiver = header.findViewById(R.id.rcvLiver)
        rcvLiver.layoutManager = GridLayoutManager(context, 2)
        rcvLiver.adapter = headAdapter
        rcvLiver.addItemDecoration(ReItemDecoration())
        val layoutParams = rcvLiver.layoutParams
        // Grid height is screen width minus 10dp; on a 1080px screen at density 3 that is 1080 -
        // 30 = 1050px.
        layoutParams.height = ScreenUtils.getScreenW(context) - ScreenUtils.dip2px(context, 10f)
        rcvLiver.layoutParams = layoutParams
        // Grid positions index headAdapter.data directly, because the grid has no header of its
        // own.
        headAdapter.setOnItemClickListener { adapter, view, position ->
            val nearbyModel = headAdapter.data[position]
            nearbyModel?.run {
                viewModel.onLiveClick(this)
            }
        }

        mAdapter.addHeaderView(header)
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val nearbyModel = mAdapter.data[position]
            nearbyModel?.run {
                when (view.id) {
                    R.id.item_nearby -> {
                        // parseInt throws NumberFormatException if uid is not numeric.
                        PRouter.navigate(context, ARouter.getInstance().build("/userCenter/userHome")
                            .withInt("uid", Integer.parseInt(uid)))
                    }
                    R.id.tv_nearby_message -> {
                        // Opens a one-to-one conversation whose peer is the entry's uid.
                        var postCard =
                            ARouter.getInstance().build("/message/private_chat").withSerializable("conv_type",
                                TIMConversationType.C2C)
                                .withString("conv_peer", uid)
                        PRouter.navigate(context, postCard)
                    }
                }

            }
        }

        // First load; pull-to-refresh reloads through the helper's callback.
        viewModel.loadNearbyList()
    }

    /**
     * Two columns: even positions get the full span on the left and half on the right, odd
     * positions the reverse, so the centre gap matches the outer edges. With 6dp at density 3
     * (18px), left items get 18,0,9,18 and right items 9,0,18,18, giving an 18px gap.
     */
    class ReItemDecoration() : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val layoutParams = view.layoutParams
            var position = (layoutParams as RecyclerView.LayoutParams).viewLayoutPosition
            var span = ViewUtil.dp2px(6)
            if (position % 2 == 0) {
                outRect.set(span, 0, span / 2, span)
            } else {
                outRect.set(span / 2, 0, span, span)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        LogUtil.log("onResume")
    }

    /** Requests the location permissions and reloads the nearby list once they are granted. */
    private fun requestLocationPermission() {
        PermissionHelper(this).request(locationPermissions.listIterator(),
            object : PermissionCallback {
                override fun onGranted() {
                    // Reloads on the main thread one second after the grant instead of straight
                    // away.
                    MainThreadHelper.postDelayed({
                        viewModel.loadNearbyList()
                    }, 1000)
                }

                // Denial is only logged; nothing is reloaded.
                override fun onDenied(permission: String, tips: String) {
                    LogUtil.log("onDenied")
                }
            })
    }

    override fun initData(argments: Bundle?) {

    }

    override fun setViewData(savedInstanceState: Bundle?) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
