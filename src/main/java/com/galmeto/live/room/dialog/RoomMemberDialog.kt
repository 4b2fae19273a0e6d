/*
 * Shows a paged list of the members for the liverId passed to newInstance, and hands the chosen
 * user's string back through onUserSelected. createViewModelAndObserveLiveData builds the view
 * model from the fragment arguments and subscribes to memberListData. init then reads liverId,
 * wires the RecyclerView to SmartRefreshHelper and starts a refresh. The helper calls loadPage,
 * the view model fetches that page, and the observer passes the result back to the helper.
 */
package com.galmeto.live.room.dialog

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.quararen.frame.mvvm.ViewModelFactory
import com.galmeto.base.bean.MamberModel
import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.refresh.SmartRefreshHelper
import com.galmeto.live.R
import com.galmeto.live.room.RoomFragmentViewModel
import com.galmeto.live.room.adapter.ItemOnlineUserAdapter
import kotlinx.android.synthetic.main.dialog_room_menber.*

class RoomMemberDialog : BaseDialogFragment() {
    // Called after the dialog has been dismissed, with the value the adapter reports for the
    // clicked row.
    var onUserSelected: ((String) -> Unit)? = null

    companion object {
        /**
         * Stores liverId in the arguments bundle, so init reads it back and the ViewModelFactory
         * also receives it.
         */
        fun newInstance(liverId:String):RoomMemberDialog{
            val dialog = RoomMemberDialog()
            val bundle = Bundle()
            bundle.putString("liverId",liverId)
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_room_menber
    }

    override fun onStart() {
        super.onStart()
        // Setting dimAmount to 0 leaves the screen behind the dialog undimmed. Assigning the
        // attributes back to the window applies the change.
        dialog!!.window!!.attributes.apply {
            dimAmount = 0f
        }.run {
            dialog!!.window!!.attributes = this
        }
    }

    private lateinit var viewModel: RoomFragmentViewModel
    private lateinit var smartRefreshHelper: SmartRefreshHelper<MamberModel>
    private var liverId:String =""

    override fun createViewModelAndObserveLiveData() {
        super.createViewModelAndObserveLiveData()
        viewModel = ViewModelProviders.of(this, ViewModelFactory(activity!!.application,arguments))
            .get(RoomFragmentViewModel::class.java)

        // smartRefreshHelper is only assigned in init, so it must be set before this LiveData
        // emits. A null result or null data counts as a fetch error.
        viewModel.memberListData.observe(this, Observer<CommonListResult<MamberModel>?> {
            if (it?.data == null){
                smartRefreshHelper.onFetchDataError()
            }else{
                // "-1" as next page index means there is nothing more to load
                smartRefreshHelper.onFetchDataFinish(it.data, it?.npi.toString() != "-1")
            }
        })

    }

    override fun init() {
        arguments?.apply {
            liverId = getString("liverId","")
        }

        recycler_view.layoutManager = LinearLayoutManager(context)
        recycler_view.adapter = adapter
        smartRefreshHelper = SmartRefreshHelper<MamberModel>(
            adapter,
            recycler_view,
            refreshView,
            emptyView,
            10,
            0,
            true,
            this::loadPage
        )
        smartRefreshHelper.refresh()

    }

    private fun loadPage(pageIndex: Int) {
        // Shifts the helper's page index by one: helper page 0 requests page "1".
        viewModel.getMemberList(liverId,(pageIndex + 1).toString())
    }

    // Lazy, so the adapter is built on first use in init and the same instance is handed to the
    // RecyclerView and the helper.
    private val adapter:ItemOnlineUserAdapter by lazy {
        ItemOnlineUserAdapter().apply {
            itemClickListener = {
                this@RoomMemberDialog.dismiss()
                onUserSelected?.invoke(it)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

}
