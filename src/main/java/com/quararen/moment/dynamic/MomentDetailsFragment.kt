/*
 * Lists one user's moments in a pull-to-refresh RecyclerView, using the adapter and layout manager
 * from AbsDynamicFragment. The uid arrives through the arguments set by createInstance and is read
 * in initView. The SmartRefreshHelper loader then captures it and asks the view model for that
 * user's list with the "new" ordering. Destroying the view releases the current list player.
 */
package com.quararen.moment.dynamic

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.fenrinor.player.video.list.ListEngineManager
import com.quararen.moment.R
import com.galmeto.base.bean.MomentModel
import com.galmeto.base.refresh.SmartRefreshHelper
import kotlinx.android.synthetic.main.layout_refresh_recyclerview.*

class MomentDetailsFragment : AbsDynamicFragment<DynamicVm>() {
    companion object {
        fun createInstance(uid: String) = MomentDetailsFragment().apply {
            arguments = Bundle()
            arguments?.putString("uid", uid)
        }
    }

    // This is assigned only in initView; reading it earlier throws
    // UninitializedPropertyAccessException.
    override lateinit var smartRefreshHelper: SmartRefreshHelper<MomentModel>

    var uid: String? = null

    override fun requestLayoutId(): Int = R.layout.layout_refresh_recyclerview

    override fun initData(argments: Bundle?) {

    }


    override fun setViewData(savedInstanceState: Bundle?) {
    }

    override fun initView(rootView: View?) {
        arguments?.let {
            // The uid is read before the helper is built. If the arguments lack uid, it stays null
            // and the loader's uid!! throws on the first refresh.
            uid = it.getString("uid")
        }
        super.initView(rootView)
        recycler_view.let {
            it.layoutManager = layoutManager
            it.adapter = adapter
        }
        smartRefreshHelper = SmartRefreshHelper(adapter!!,
            recycler_view,
            refresh_layout,
            emptyView,
            5,
            0,
            true,
            {
                viewModel.loadMomentListByMuid(
                    it,
                    "",
                    uid!!,
                    "new",
                    "",
                    ""
                )
            })
        // Starts the first load right after the helper is built; the helper's callback argument is
        // passed through as the first loadMomentListByMuid parameter.
        smartRefreshHelper.refresh()
    }

    // The view lookup is lazy, so it runs on first access and needs the inflated view.
    override val bigGiftContainer: ViewGroup by lazy<FrameLayout> {
        flRecyContent
    }

    override val mRecyclerView: RecyclerView by lazy<RecyclerView> {
        recycler_view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        ListEngineManager.releaseCurrent()
    }
}
