/*
 * A dialog for setting up and publishing a race activity in the current live room. When it starts,
 * it asks the view model for the room's race settings. The race LiveData then fills in the default
 * fields and builds three ItemPup dropdowns: reward type, gift limit and number limit.
 * grabsByTypeId links each reward type to its gift-limit options, so picking a reward reloads the
 * gift dropdown. Publishing checks the coin amount, asks for confirmation, and sends the ids of
 * the selected dropdown items; any announce result closes the dialog.
 */
package com.galmeto.live.room.dialog

import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.airbnb.lottie.LottieAnimationView
import com.quararen.toast.ToastUtil
import com.galmeto.base.bean.ItemBean
import com.galmeto.base.bean.RaceBean
import com.galmeto.base.dialog.CommonTipDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.live.R
import com.galmeto.live.room.ViewerActivity.ViewerLiveRoomActivity
import com.galmeto.live.room.viewModel.RaceDialogViewModel

class PublishRaceDialog : BaseDialogFragment() {
    private lateinit var viewModel: RaceDialogViewModel
    /**
     * All three dropdowns stay null until the first race data arrives, so the row click listeners
     * use a safe call and do nothing before then.
     */
    var rewardPopup: ItemPup? = null
    var giftLimitPopup: ItemPup? = null
    var numberLimitPopup: ItemPup? = null
    /**
     * Keyed by a reward type_id, holding that type's gift-limit options; it is cleared and rebuilt
     * on every race update and read when a reward is picked.
     */
    val grabsByTypeId = hashMapOf<Int, List<ItemBean>>()

    var dismissCallback: (() -> Unit)? = null

    /**
     * Makes the dialog cancelable and centred on screen.
     */
    init {
        applyCancelable(true)
        applyGravityStyle(GravityEnum.Center)
    }

    override fun createViewModelAndObserveLiveData() {
        viewModel = ViewModelProviders.of(this).get(RaceDialogViewModel::class.java)
        // Any emission closes the dialog; the payload is never read.
        viewModel.getAnnounceLiveData().observe(this, object : Observer<Any>{
            override fun onChanged(o: Any) {
                dismiss()
            }
        })
        // Each race payload is cast to RaceBean and drives the whole form.
        viewModel.getRaceLiveData().observe(this, object : Observer<Any>{
            override fun onChanged(data: Any) {
                updateRace(data as RaceBean)
            }

            private fun updateRace(raceBean: RaceBean) {
                // Clearing first keeps type ids from an earlier update out of the map.
                grabsByTypeId.clear()

                // Defaults come from the first reward type. A name containing the fixed marker
                // text gets a plain tip; any other name is set in white through Html.fromHtml.
                if(raceBean.list.size != 0) {
                    requireView().findViewById<TextView>(R.id.tvReward).text = raceBean.list[0].name
                    if(raceBean.list[0].name.contains("不限"))
                        requireView().findViewById<TextView>(R.id.tvTip6).text = "活动时间内符合条件的用户"
                    else
                        requireView().findViewById<TextView>(R.id.tvTip6).text = Html.fromHtml("活动时间内,符合条件并第一位获得<font color='#FFFFFF'>${raceBean.list[0].name}</font>的用户.")
                    requireView().findViewById<TextView>(R.id.tvGiftLimit).text = raceBean.list[0].grabs[0].grab_name
                }
                // The default of 10000 equals the lower bound in checkRewardCoin, so an untouched
                // field passes the check.
                requireView().findViewById<EditText>(R.id.etRewardCoin).setText("10000")
                requireView().findViewById<TextView>(R.id.tvNumLimit).text = raceBean.num_limit[0].num
                requireView().findViewById<TextView>(R.id.tvTip7).text = raceBean.content

                // Builds one reward entry per type and that type's grab list. For example, type_id
                // 3 with grab ids "5" and "6" gives grabsByTypeId[3] = [ItemBean(5, …),
                // ItemBean(6, …)].
                val rewardList = mutableListOf<ItemBean>()
                raceBean.list.forEach {
                    rewardList.add(ItemBean(it.type_id, it.name))

                    val grabs = mutableListOf<ItemBean>()
                    it.grabs.forEach { grab ->
                        grabs.add(ItemBean(grab.id.toInt(), grab.grab_name))
                    }
                    grabsByTypeId[it.type_id] = grabs
                }
                // The popup is created once, with the width the llReward row has when the data
                // arrives; later updates reuse it and only replace its data and listener.
                if(rewardPopup == null) {
                    rewardPopup = ItemPup(context, requireView().findViewById<LinearLayout>(R.id.llReward).width)
                }
                rewardPopup!!.setData(rewardList)
                // Choosing a reward updates its label and swaps the gift dropdown to that type's
                // grabs. It shows the first grab as the new default and rebuilds the tip with the
                // same marker rule as above.
                rewardPopup!!.setOnClickPupCallback(object : ItemPup.OnClickPupCallback{
                    override fun onItemClick(bean: ItemBean) {
                        requireView().findViewById<TextView>(R.id.tvReward).text = bean.name
                        giftLimitPopup!!.setData(grabsByTypeId.get(bean.id))
                        requireView().findViewById<TextView>(R.id.tvGiftLimit).text = grabsByTypeId.get(bean.id)!![0].name

                        if(bean.name.contains("不限"))
                            requireView().findViewById<TextView>(R.id.tvTip6).text = "活动时间内符合条件的用户"
                        else
                            requireView().findViewById<TextView>(R.id.tvTip6).text = Html.fromHtml("活动时间内,符合条件并第一位获得<font color='#FFFFFF'>${bean.name}</font>的用户.")
                    }
                })

                // Each number option keeps its id for publishing and its num text for display.
                val numberList = mutableListOf<ItemBean>()
                raceBean.num_limit.forEach {
                    numberList.add(ItemBean(it.id, it.num))
                }
                if(numberLimitPopup == null) {
                    numberLimitPopup = ItemPup(context, requireView().findViewById<LinearLayout>(R.id.llReward).width)
                }
                numberLimitPopup!!.setData(numberList)
                numberLimitPopup!!.setOnClickPupCallback(object : ItemPup.OnClickPupCallback{
                    override fun onItemClick(bean: ItemBean) {
                        requireView().findViewById<TextView>(R.id.tvNumLimit).text = bean.name
                    }
                })


                // The gift dropdown starts with the first reward type's grabs, which matches the
                // default gift label set above.
                if(raceBean.list.size != 0) {
                    val grabs = mutableListOf<ItemBean>()
                    raceBean.list[0].grabs.forEach { grab ->
                        grabs.add(ItemBean(grab.id.toInt(), grab.grab_name))
                    }
                    if(giftLimitPopup == null) {
                        giftLimitPopup = ItemPup(context, requireView().findViewById<LinearLayout>(R.id.llReward).width)
                    }
                    giftLimitPopup!!.setData(grabs)
                    giftLimitPopup!!.setOnClickPupCallback(object : ItemPup.OnClickPupCallback{
                        override fun onItemClick(bean: ItemBean) {
                            requireView().findViewById<TextView>(R.id.tvGiftLimit).text = bean.name
                        }
                    })
                }

            }

        })
    }

    override fun onStart() {
        super.onStart()
        // Setting dimAmount to 0 leaves the screen behind the dialog undimmed. This runs in
        // onStart, when the dialog window exists.
        dialog!!.window!!.attributes = dialog!!.window!!.attributes.apply {
            dimAmount = 0f
        }
    }

    override fun getViewLayoutId(): Int {
        return R.layout.publish_race_dialog
    }

    override fun init() {
        // Asks for the race settings of the current room; the result comes back through the race
        // LiveData observer.
        viewModel.luckView(ViewerLiveRoomActivity.roomId)

        // Each row opens its dropdown just below itself, 10 pixels lower.
        requireView().findViewById<LinearLayout>(R.id.llReward).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                rewardPopup?.showAsDropDown(requireView().findViewById<LinearLayout>(R.id.llReward), 0, 10)
            }
        })
        requireView().findViewById<LinearLayout>(R.id.llNumberLimit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                numberLimitPopup?.showAsDropDown(requireView().findViewById<LinearLayout>(R.id.llNumberLimit), 0, 10)
            }
        })
        requireView().findViewById<LinearLayout>(R.id.llGiftLimit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                giftLimitPopup?.showAsDropDown(requireView().findViewById<LinearLayout>(R.id.llGiftLimit), 0, 10)
            }
        })
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                dismiss()
            }
        })
        // Publishing runs only after the coin check passes and the user confirms. It sends the ids
        // of the current reward, gift and number items along with the raw coin text.
        requireView().findViewById<ImageView>(R.id.ivPublish).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if(checkRewardCoin()) {
                    CommonTipDialog.newInstance("", "请确认活动信息，发布后不能更改", true, "确定")
                        .setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
                            override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                                viewModel.luckAnnounce(ViewerLiveRoomActivity.roomId, rewardPopup!!.getCurrentItem().id.toString(),
                                        requireView().findViewById<EditText>(R.id.etRewardCoin).text.toString(),
                                        giftLimitPopup!!.getCurrentItem().id.toString(),
                                        numberLimitPopup!!.getCurrentItem().id.toString())
                            }
                        }).show(parentFragmentManager)
                }
            }
        })
        // Plays the bundled race animation from its asset file.
        requireView().findViewById<LottieAnimationView>(R.id.lottieAnimationView).apply {
            setAnimation("race_ani.zip")
            playAnimation()
        }

    }

    /**
     * Returns false and shows a toast on the first failed rule: empty input, below 10000, or above
     * 10000000. Both bounds pass, so 10000 and 10000000 are accepted and 9999 is rejected.
     */
    fun checkRewardCoin(): Boolean {
        if(TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.etRewardCoin).text)) {
            ToastUtil.showText(context, "奖励不能为空")
            return false
        }
        if(requireView().findViewById<EditText>(R.id.etRewardCoin).text.toString().toLong() < 10000) {
            ToastUtil.showText(context, "奖励最低为10000金币")
            return false
        }
        if(requireView().findViewById<EditText>(R.id.etRewardCoin).text.toString().toLong() > 10000000) {
            ToastUtil.showText(context, "奖励最高为10000000金币")
            return false
        }
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
