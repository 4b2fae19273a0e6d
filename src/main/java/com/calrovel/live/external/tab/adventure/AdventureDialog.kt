package com.calrovel.live.external.tab.adventure

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.calrovel.live.R
import com.calrovel.live.utils.Gilde.GlideHelper
import com.galmeto.base.bean.live.LiveModel
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum

/**
 * Full-height list of up to five randomly picked live rooms. Tapping a cover reports that room to
 * the listener, and tapping the background layout dismisses the dialog.
 */
class AdventureDialog : BaseDialogFragment(), View.OnClickListener {

    private lateinit var listener: AdventureDialogListener
    private lateinit var data: ArrayList<LiveModel>
    private lateinit var showData: ArrayList<LiveModel>

    init {
        setStyle(STYLE_NORMAL, R.style.dialog)
        applyGravityStyle(GravityEnum.HeightFullScreen)
        applyCancelable(true)
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_adventure_live_list
    }

    interface AdventureDialogListener {
        fun onLiveSelected(liveModel: LiveModel)
    }

    companion object {
        /**
         * The list is passed in the arguments bundle so it survives fragment recreation. Create
         * instances only through this factory, because onCreate initialises data and showData from
         * those arguments.
         */
        fun newInstance(mLiveData: ArrayList<LiveModel>): AdventureDialog{
            val dialog = AdventureDialog()
            val bundle = Bundle()
            bundle.putParcelableArrayList("mData",mLiveData)
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A dialog that the system recreated was given no listener: the fragment showing it is one.
        (parentFragment as? AdventureDialogListener)?.let { listener = it }
        val bundle = arguments
        if (bundle != null) {
            data = ArrayList()
            showData = ArrayList()
            data.addAll(bundle.getParcelableArrayList<LiveModel>("mData"))
            // Pick random distinct entries to show; an empty list has nothing to pick from
            if (data.isNotEmpty()) {
                // The range is inclusive, so 3n+1 draws are made; with 4 rooms that is 13 draws.
                // Repeats are skipped, so showData can end up with fewer than n entries, in random
                // order.
                for (i in 0..data.size*3){
                    var randomNum = (Math.random() * (data.size)).toInt()
                    if (!showData.contains(data[randomNum])) {
                        showData.add(data[randomNum])
                    }
                }
            }

        }
    }

    override fun init() {
        prepare()
        bindImages()
    }

    private fun bindImages() {


        // One cover and click listener per picked entry, up to five; unused covers stay empty.
        // The background dismiss always responds.
        val covers = listOf(R.id.iv_img1, R.id.iv_img2, R.id.iv_img3, R.id.iv_img4, R.id.iv_img5)
        for (i in 0 until minOf(showData.size, covers.size)) {
            val cover = requireView().findViewById<ImageView>(covers[i])
            GlideHelper.loadImage(cover, showData[i].cover)
            cover.setOnClickListener(this)
        }
        requireView().findViewById<RelativeLayout>(R.id.rl_adventure_dialog).setOnClickListener(this)
    }

    /**
     * Call this before the dialog can be clicked, unless the fragment that shows it is the
     * listener, because onClick uses the lateinit listener.
     */
    fun setListener(listener: AdventureDialogListener) {
        this.listener = listener
    }

    private fun prepare() {}
    override fun onClick(v: View) {
        when (v.id) {
            // Each cover gets this listener only when showData holds an entry at its index.
            R.id.iv_img1 -> listener.onLiveSelected(showData[0])
            R.id.iv_img2 -> listener.onLiveSelected(showData[1])
            R.id.iv_img3 -> listener.onLiveSelected(showData[2])
            R.id.iv_img4 -> listener.onLiveSelected(showData[3])
            R.id.iv_img5 -> listener.onLiveSelected(showData[4])
            R.id.rl_adventure_dialog -> dismiss()
        }
    }
}
