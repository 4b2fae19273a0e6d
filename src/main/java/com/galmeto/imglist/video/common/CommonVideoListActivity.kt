/*
 * Routed activity that plays a fixed list of PlayAble items passed in through ARouter, starting at
 * a given index. Injection in onActivityCreateStart fills videoList and startIndex, which
 * initAdapter and startPosition read later.
 */
package com.galmeto.imglist.video.common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.galmeto.base.R
import com.galmeto.base.bean.PlayAble
import com.galmeto.base.videolsit.CommonVideoAdapter
import kotlinx.android.synthetic.main.layout_video_toolbar.*

@Route(path = "/VideoWatch/VideoListNew")
class CommonVideoListActivity : com.galmeto.base.videolsit.AbsVideoListActivity<PlayAble>() {

    // A required extra, which stays an empty list until injection.
    @JvmField
    @Autowired(name = "video_lists", required = true)
    var videoList: ArrayList<PlayAble> = arrayListOf()

    // Optional extra that defaults to 0, the first item.
    @JvmField
    @Autowired(name = "position")
    var startIndex: Int = 0

    // The adapter is built around the same mVideoPlayer that the activity plays through.
    override val mCommonVideoAdapter: CommonVideoAdapter<PlayAble> by lazy {
        CommonVideoAdapter<PlayAble>(mVideoPlayer)
    }

    override fun onActivityCreateStart() {
        super.onActivityCreateStart()
        ARouter.getInstance().inject(this)
    }

    override fun getCoverLayout(parent: ViewGroup?): View? {
        return LayoutInflater.from(this)
            .inflate(R.layout.layout_video_toolbar, parent, false)
    }

    // ivBack goes back through onBackPressed, and the overflow icon is hidden.
    override fun initOtherView() {
        ivBack.setOnClickListener {
            onBackPressed()
        }
        icMore.visibility = View.GONE
    }

    override val startPosition: Int
        get() = startIndex
    // Load-more is off because the whole list arrives up front.
    override fun initAdapter() {
        mCommonVideoAdapter.setEnableLoadMore(false)
        mCommonVideoAdapter.setNewData(videoList)
    }


}
