/*
 * Lists the gifts that GiftReposity returns for pid and lets the user select one. After a
 * confirmation dialog, it spends the prop prid on that gift through useprop. init is the single
 * entry point: it reads both ids from the arguments, starts the list request, and wires up the
 * horizontal RecyclerView and the use button. SafeGiftAdapter holds the selection, while
 * selectedPosition mirrors the last tap so the same row can be reselected after a successful use.
 * A successful use also appends an entry to the shared EnvironmentConfig.SAFETY_LIST.
 */
package com.galmeto.live.room.dialog

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.galmeto.base.bean.RoomUserInfoBean
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.gift.GiftReposity
import com.galmeto.live.R
import com.galmeto.live.room.ViewerActivity.ViewerLiveRoomActivity
import com.galmeto.live.room.adapter.SafeGiftAdapter

class PinganDialogFragment : BaseDialogFragment() {

    companion object{
        fun newInstance(pid:String,prid:String): PinganDialogFragment {
            val pinganDialogFragment = PinganDialogFragment()
            val bundle=Bundle();
            bundle.putString("prid",prid)
            bundle.putString("pid",pid)
            pinganDialogFragment.arguments=bundle;
            return pinganDialogFragment
        }
    }
    /**
     * Index of the last tapped row. It stays 0 until the user taps a row, and it is passed back to
     * selectItem after useprop succeeds.
     */
    var selectedPosition=0;
    var adapterRcv = SafeGiftAdapter()
    /**
     * Both ids default to empty and are overwritten from the arguments in init. pid drives the
     * list request and the title label, and prid is sent to useprop as an Int.
     */
    var prid="";
    var pid="";

    override fun createViewModelAndObserveLiveData() {
        super.createViewModelAndObserveLiveData()
    }

    override fun getViewLayoutId(): Int {
        return R.layout.pingan_dialog
    }

    override fun onStart() {
        super.onStart()
        // Assumes the dialog and its window exist by onStart. A dim amount of zero keeps the
        // content behind the dialog fully visible.
        val window = dialog!!.window!!
        val params = window.attributes
        params.dimAmount = 0F
        window.attributes = params
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

    }


    override fun onResume() {
        super.onResume()

    }

    @SuppressLint("CheckResult")
    override fun init() {
        /// 获取礼物数据
        arguments?.let {
            prid=it.getString("prid","")
            pid=it.getString("pid","")
        }

        ReposityManager
            .getInstance()
            .getRepo(GiftReposity::class.java)
            .chooseSafetyGrab(pid)
            .subscribe({
                // The response can arrive after the view is destroyed, so this early return keeps
                // requireView from throwing.
                if (view == null) return@subscribe
                // The root is set visible only after the gift list has loaded.
                requireView().findViewById<ConstraintLayout>(R.id.clroot).visibility=View.VISIBLE;
                adapterRcv.setNewData(it.data!!.list)
                requireView().findViewById<TextView>(R.id.tvSel).text=it.data!!.words

            }, {
                // On failure, the error message is shown and the dialog closes instead of staying
                // open with nothing to choose from.
                if (view == null) return@subscribe
                ToastUtil.showText(context, it.message)
                dismiss()
            })

        requireView().findViewById<RecyclerView>(R.id.rcvGift).adapter = adapterRcv;
        val linearLayoutManager = LinearLayoutManager(
            context
        )
        linearLayoutManager.orientation=LinearLayoutManager.HORIZONTAL
        requireView().findViewById<RecyclerView>(R.id.rcvGift).layoutManager = linearLayoutManager;
        // The adapter holds the selection, and the position is copied here so the row can be
        // reselected after a successful use.
        adapterRcv.setOnItemClickListener { adapter, view, position ->
             adapterRcv.selectItem(position)
            selectedPosition=position
        }

        requireView().findViewById<TextView>(R.id.tvUse).setOnClickListener {
            if(adapterRcv.getSelectedItem()==null){
                ToastUtil.showText(context,"请选择要使用平安符的礼物");
            }else {

                // Picks the label for the confirmation title from pid. For example, "98" yields
                // the 天福 variant and any unknown id yields the plain label, so the title reads
                // 消耗<label>X1.
                var name = when (pid) {
                    "96" -> {
                        "平安符（天禧）"
                    }
                    "97" -> {
                        "平安符（天禄）"
                    }
                    "98" -> {
                        "平安符（天福）"
                    }
                    "99" -> {
                        "平安符（天宝）"
                    }
                    else -> {
                        "平安符"
                    }
                }

                // A gift already marked is_used == 1 is rejected before any dialog opens, so the
                // same gift cannot be covered twice.
                if (adapterRcv.getSelectedItem()!!.is_used == 1) {
                    ToastUtil.showText(AppCache.getContext(), "平安福不能叠加使用")
                    return@setOnClickListener
                }

                CommonTipDialog.newInstance(
                    "消耗${name}X1", Html.fromHtml(
                        "使用后24小时内对<font color='#F3455B'>\"" + adapterRcv.getSelectedItem()!!.grab_name + "\"</font>生效"
                    ), true, "确认"
                ).
                setDefaultListener(object :BaseDialogListener{
                    override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                        // The button stays disabled while the request runs so a second tap cannot
                        // send another useprop call. Both the success and the error branch
                        // re-enable it.
                        requireView().findViewById<TextView>(R.id.tvUse).isEnabled=false;
                        val value = if (adapterRcv.getSelectedItem() != null) {
                            adapterRcv.getSelectedItem()!!.id
                        } else {
                            ""
                        }
                        ReposityManager
                            .getInstance()
                            .getRepo(GiftReposity::class.java)
                            .useprop(UserInfoManager.getUserId(), ViewerLiveRoomActivity.roomId, prid.toInt(), value)
                            .subscribe({
                                // Uses view?. rather than requireView because the dialog may
                                // already be gone when the response arrives.
                                view?.findViewById<TextView>(R.id.tvUse)?.isEnabled=true;
                                // Marks the gift as used locally, so a later tap on it hits the
                                // is_used check, and then reselects the stored row.
                                adapterRcv.getSelectedItem()!!.is_used=1;
                                adapterRcv.selectItem(selectedPosition);
                                // Records the covered gift id and the server-provided expiry in
                                // the shared SAFETY_LIST, with notWin set to 0. Nothing is added
                                // if that list is null.
                                val bean = RoomUserInfoBean.SafetyListBean()
                                bean.choose =adapterRcv.getSelectedItem()!!.id
                                bean.notWin = 0
                                bean.expireTime = it.safty_expire_time
                                EnvironmentConfig.SAFETY_LIST?.add(bean)
                            }, {
                                view?.findViewById<TextView>(R.id.tvUse)?.isEnabled=true;
                                ToastUtil.showText(AppCache.getContext(), it.message)
                            })
                    }
                }).show(childFragmentManager)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
