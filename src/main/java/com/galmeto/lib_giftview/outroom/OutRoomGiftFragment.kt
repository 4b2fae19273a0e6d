/*
 * Shows a paged gift grid of four items per page, with page indicator dots, the user's coin
 * balance and a send button. initView reads the arguments, sets up the pager, and asks the view
 * model for the gift list. When the list arrives in observeLiveData, the adapter and dots are
 * filled. The send button checks the selected gift's price against the cached coin balance. If
 * coins are short it offers recharge, tourists get a bind dialog, and everyone else gets a buy
 * request. The host receives tips and purchase results through the two callbacks.
 */
package com.galmeto.lib_giftview.outroom

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer

import com.quararen.prouter.PRouter
import com.galmeto.base.BaseFragment
import com.galmeto.base.BuryPointHelper
import com.galmeto.base.bean.OutGiftWrap
import com.galmeto.base.bridge.IUserProvider
import com.galmeto.base.constants.AppConstant
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.recharge.RechargeType
import com.galmeto.base.utils.RechargeHelper
import com.galmeto.lib_giftview.GiftViewViewModel
import com.galmeto.lib_giftview.R
import com.galmeto.lib_giftview.widget.PagerGridLayoutManager
import com.galmeto.lib_giftview.widget.PagerGridSnapHelper

import kotlinx.android.synthetic.main.frament_outroom_gift.*

class OutRoomGiftFragment : BaseFragment<GiftViewViewModel>() {

    // These defaults hold only until initView; any key missing from existing arguments becomes an
    // empty string there.
    private var fromType: String = "room"
    private var targetUid: String = ""
    private var authId: String = ""

    companion object {
        /**
         * These argument keys must match the ones read back in initView.
         */
        fun newInstance(targetUid: String, fromType: String, authId: String): OutRoomGiftFragment {
            val fragment = OutRoomGiftFragment()
            val args = Bundle()
            args.putString("targetUid", targetUid)
            args.putString("from_type", fromType)
            args.putString("authid", authId)
            fragment.arguments = args
            return fragment
        }
    }

    // The host sets these; if one is left null, its event is dropped.
    var tipsCallback: ((String) -> Unit)? = null
    var wrapCallback: ((OutGiftWrap) -> Unit)? = null
    val adapter: OutRoomGiftItemAdapter by lazy { OutRoomGiftItemAdapter() }
    // Four items per page, from 4 columns times 1 row; both the layout manager and the page count
    // use this.
    private val columnCount = 4
    private val rowCount = 1

    override fun requestLayoutId(): Int {
        return R.layout.frament_outroom_gift
    }

    override fun observeLiveData() {
        viewModel.giftModelLiveData.observe(this, Observer {
            adapter.setNewData(it.grabs)
            // Clearing first keeps a reloaded list from piling up duplicate dots.
            llIndicator.removeAllViews()
            // This rounds up: 9 gifts give 9 % 4 = 1 > 0, so 9 / 4 + 1 = 3 pages; 8 gifts give 2;
            // an empty list gives 0 pages and no dots.
            val pageCount =
                if (it.grabs.size % (columnCount * rowCount) > 0) it.grabs.size / (columnCount * rowCount) + 1 else it.grabs.size / (columnCount * rowCount)
            for (i in 0 until pageCount) {
                val imageView = LayoutInflater.from(context).inflate(
                    R.layout.layout_out_gift_indicator,
                    llIndicator,
                    false
                )
                // Only the first dot starts selected; after that, updateIndicator moves the
                // selection from the page listener.
                if (i == 0) {
                    imageView.isSelected = true
                }
                llIndicator.addView(imageView)
            }
            tipsCallback?.invoke(it.tips)
        })
        viewModel.coinLiveData.observe(this, Observer {
            tvCoin.text = it?.coin_ramin ?: "0"
        })
        viewModel.outGiftLiveData.observe(this, Observer {
            wrapCallback?.invoke(it!!)
        })
        viewModel.giftAnimationLiveData.observe(this, Observer {
            tvCoin.text = it?.remainCoins ?: "0"
            // Writing remainCoins into the cached user info makes the send button's balance check
            // use this new value.
            UserInfoManager.userInfo!!.coin = it.remainCoins
            UserInfoManager.updateUserInfo(UserInfoManager.userInfo!!)
        })
    }

    override fun onResume() {
        super.onResume()
        // The coin balance is reloaded on every resume, not just once.
        viewModel.loadCoinRemain()
    }

    override fun initView(rootView: View?) {
        arguments?.let {
            fromType = it.getString("from_type") ?: ""
            targetUid = it.getString("targetUid") ?: ""
            authId = it.getString("authid") ?: ""
        }
        recy.layoutManager = PagerGridLayoutManager(rowCount, columnCount, 1).apply {
            setPageListener(object : PagerGridLayoutManager.PageListener {
                override fun onPageSelected(pageIndex: Int) {
                    updateIndicator(pageIndex)
                }

                override fun onPageUnselected(pageIndex: Int) {
                }
            })
        }
        recy.adapter = adapter
        PagerGridSnapHelper().attachToRecyclerView(recy)
        // The gift list is requested only after the layout manager and adapter are attached.
        viewModel.loadGrabList(fromType)
        tvSend.setOnClickListener {
            // If nothing is selected, the click does nothing.
            adapter.selectedItem?.let { mItem ->
                val grabPrice = mItem.grab_price.toDouble()
                val coin = UserInfoManager.userInfo?.coin ?: "0"
                val userCoin = coin.toDouble()
                if (grabPrice > userCoin) {  //余额不足 弹窗
                    CommonTipDialog.TipBuild()
                        .isNeedCancelBtn(true)
                        .setContent("金币余额不足，是否前往充值")
                        .setPositiveText("去充值")
                        .setTittle("")
                        .setListener(object : BaseDialogFragment.BaseDialogListener {
                            override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                                super.onDialogPositiveClick(dialog, any)
                                BuryPointHelper.buryStatistic(68)
                                // The recharge is shown in the child fragment manager and is tied
                                // to the target user and the out-of-room type.
                                RechargeHelper.pay(
                                    targetUid,
                                    0,
                                    RechargeType.Game,
                                    AppConstant.LiveRoomType.outLiveRoom,
                                    69,
                                    childFragmentManager
                                )
                            }

                            override fun onDialogNegativeClick(dialog: DialogFragment, any: Any) {
                                super.onDialogNegativeClick(dialog, any)
                            }

                            override fun onDismiss(dialog: DialogFragment, any: Any) {
                                super.onDismiss(dialog, any)
                            }
                        }).build().applyCancelable(true)
                        .show(childFragmentManager)
                } else {
                    // The tourist check runs only once the balance is enough; tourists get the
                    // bind dialog and no purchase is sent.
                    if (UserInfoManager.userInfo!!.is_tourist == 1) {
                        val dialog = (PRouter.navigation("/userCenter/WxChatBindDialog") as IUserProvider).newWxBindDialog()
                        dialog.show(childFragmentManager)
                        return@setOnClickListener
                    }
                    // The item's id and the item itself both go to the view model; the result
                    // comes back through the LiveData observed above.
                    viewModel.buyGrab(fromType, targetUid, mItem.id, mItem, authId)
                }
            }
        }
    }

    override fun initData(argments: Bundle?) {
    }

    override fun setViewData(savedInstanceState: Bundle?) {
    }

    // Every dot is cleared and only the one at position is selected; a position past the last dot
    // leaves none selected.
    private fun updateIndicator(position: Int) {
        for (i in 0 until llIndicator.childCount) {
            llIndicator.getChildAt(i).isSelected = false
            if (i == position) {
                llIndicator.getChildAt(i).isSelected = true
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
