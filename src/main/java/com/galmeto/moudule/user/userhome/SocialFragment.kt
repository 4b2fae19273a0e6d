/*
 * Shows a user's photos, videos and moments as three horizontal lists with counts, using a
 * UserHomePageModel that the host hands in rather than loading one here. The host either stores
 * the model through setUserInfo or setUserHomeModel, which only keep it, or through
 * refreshUserInfo, which also redraws. initView wires the adapters and click handlers and then
 * calls updateViews, so a model stored before the view exists still gets shown. Item and header
 * taps read the same stored model and open routes through ARouter and PRouter, and until a model
 * arrives the header taps show a toast instead.
 */
package com.galmeto.moudule.user.userhome

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.prouter.PRouter
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.galmeto.base.BaseFragment
import com.galmeto.base.bean.PhotoOrVideoBeen
import com.galmeto.base.bean.UserHomePageModel
import com.galmeto.moudule.user.MeViewModel
import com.galmeto.moudule.user.R
import com.galmeto.moudule.user.adapter.MomentAdapter
import com.galmeto.moudule.user.adapter.PhotoAdapter
import com.galmeto.moudule.user.adapter.VideoAdapter

/**
 * Takes MeViewModel as its BaseFragment type but makes no view model calls of its own.
 */
class SocialFragment : BaseFragment<MeViewModel>() {


    private lateinit var photoAdapter: PhotoAdapter

    private lateinit var videoAdapter: VideoAdapter

    private lateinit var momentAdapter: MomentAdapter

    /**
     * The only data source. It stays null until the host calls a setter, and each click handler
     * and updateViews checks it before use.
     */
    private var userHomeModel: UserHomePageModel? = null

    override fun requestLayoutId(): Int = R.layout.fragment_social

    /**
     * Left empty because the fragment reads nothing from its arguments and gets its data only
     * through the setters below.
     */
    override fun initData(argments: Bundle?) {

    }

    override fun setViewData(savedInstanceState: Bundle?) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun observeLiveData() {

    }

    override fun initView(rootView: View?) {

        photoAdapter = PhotoAdapter()
        videoAdapter = VideoAdapter()
        momentAdapter = MomentAdapter()

        // Moment taps ignore the position and open the whole moment list, which is the same screen
        // the moments header opens.
        momentAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                userHomeModel?.let {
                    openMomentDetails()
                }
            }
        }
        photoAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                userHomeModel?.let {
                    // status "1": still under review, not shown in the list
                    if (it.photo.get(position).status == "1") {
                        ToastUtil.showText(AppCache.getContext(), "相片审核中")
                    } else {
                        // Only approved items go to the viewer, so the index is recomputed inside
                        // the filtered list. With statuses 1, 0, 0 and a tap at position 2, the
                        // list holds two items and the position passed is 1. The tapped item's
                        // status is not "1" in this branch, so indexOf finds it.
                        val lists = ArrayList<PhotoOrVideoBeen>()
                        for (item in it.photo) {
                            if (item.status != "1") {
                                lists.add(item)
                            }
                        }
                        ARouter.getInstance()
                                .build("/ImgList/albumPhotoList")
                                .withSerializable("img_lists", lists)
                                .withInt("position",
                                        lists.indexOf(it.photo.get(position)))
                                .let {
                                    PRouter.navigation(context,it)
                                }
                    }
                }
            }
        }

        videoAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                // Uses the same filtering and index mapping as the photo handler, with run so that
                // video is read straight from the model.
                userHomeModel?.run {
                    if (video.get(position).status == "1") {
                        ToastUtil.showText(AppCache.getContext(), "视频审核中")
                    } else {
                        val videoLists = ArrayList<PhotoOrVideoBeen>()
                        for (item in video) {
                            if (item.status != "1") {
                                videoLists.add(item)
                            }
                        }
                        ARouter.getInstance().build("/VideoWatch/SmallVideoList")
                                .withSerializable("video_lists", videoLists)
                                .withInt("position",
                                        videoLists.indexOf(video.get(position)))
                                .let {
                                    PRouter.navigation(context,it)
                                }
                    }
                }
            }
        }
        // Each RecyclerView gets a fresh LinearLayoutManager, because RecyclerView rejects a
        // layout manager that is already attached to another one.
        var layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // Views are looked up through requireView() rather than rootView. That needs the
        // fragment's view to exist already, since requireView() throws IllegalStateException
        // otherwise.
        requireView().findViewById<RecyclerView>(R.id.rcvPhoto).setLayoutManager(layoutManager)

        requireView().findViewById<RecyclerView>(R.id.rcvPhoto).setAdapter(photoAdapter)
        layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.icvVideo).setLayoutManager(layoutManager)

        requireView().findViewById<RecyclerView>(R.id.icvVideo).setAdapter(videoAdapter)

        layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.rcvRelease).setLayoutManager(layoutManager)

        requireView().findViewById<RecyclerView>(R.id.rcvRelease).setAdapter(momentAdapter)

        // Both album headers open the same route and differ only in albumType, and uid is sent as
        // a string.
        requireView().findViewById<RelativeLayout>(R.id.rlPhoto).setOnClickListener {

            if (userHomeModel != null) {
                ARouter.getInstance().build("/ImgList/albumActivity")
                        .withString("albumType", "photo")
                        .withString("uid", userHomeModel?.uid.toString())
                        .let {
                            PRouter.navigation(context,it)
                        }
            } else {
                ToastUtil.showText(context, "正在获取数据")
            }
        }
        requireView().findViewById<RelativeLayout>(R.id.rlVideo).setOnClickListener {

            if (userHomeModel != null) {
                ARouter.getInstance().build("/ImgList/albumActivity")
                        .withString("albumType", "video")
                        .withString("uid", userHomeModel?.uid.toString())
                        .let {
                            PRouter.navigation(context,it)
                        }
            } else {
                ToastUtil.showText(context, "正在获取数据")
            }
        }
        requireView().findViewById<RelativeLayout>(R.id.rlRelease).setOnClickListener {
            if (userHomeModel != null) {
                openMomentDetails()
            } else {
                ToastUtil.showText(context, "正在获取数据")
            }
        }
        // Applies a model that was stored before the view was created. Without this call, such a
        // model would not appear until refreshUserInfo runs.
        updateViews()
    }

    /**
     * Does nothing when no model is set, and otherwise passes uid and nickname as route strings.
     */
    fun openMomentDetails() {
        userHomeModel?.let { userModel ->
            ARouter.getInstance().build("/Moment/MomentDetailsActivity")
                    .withString("uid", userModel.uid.toString())
                    .withString("name", userModel.nickname)
                    .let {
                        PRouter.navigation(mContext,it)
                    }

        }
    }

    /**
     * Stores the model without touching the views, just like setUserInfo. Passing null puts the
     * header taps back into the toast branch.
     */
    fun setUserHomeModel(userHomeModel: UserHomePageModel?) {
        this@SocialFragment.userHomeModel = userHomeModel
    }

    fun getUserHomeModel() = userHomeModel


    fun setUserInfo(uInfo: UserHomePageModel) {
        this.userHomeModel = uInfo
    }

    /**
     * Use this setter once the view exists, since it is the only one that redraws.
     */
    fun refreshUserInfo(uInfo: UserHomePageModel) {
        this.userHomeModel = uInfo
        updateViews()
    }

    private fun updateViews() {
        // skipped while the fragment has no view yet
        if (userHomeModel != null && view?.findViewById<TextView>(R.id.tvReleaseNum) != null) {
            // The empty state is decided from the count fields, not the list sizes. If moment is
            // null, the moment test is false, so the content branch runs even when both other
            // counts are 0.
            if (userHomeModel?.photo_num == 0 && userHomeModel?.video_num == 0 && userHomeModel?.moment?.count == 0) {
                requireView().findViewById<LinearLayout>(R.id.llBack).setVisibility(View.VISIBLE)
                requireView().findViewById<LinearLayout>(R.id.llContent).setVisibility(View.INVISIBLE)
            } else {
                requireView().findViewById<TextView>(R.id.tvReleaseNum).setText(userHomeModel?.moment?.count.toString())
                requireView().findViewById<TextView>(R.id.tvPhotoNum).setText(userHomeModel?.photo_num.toString())
                requireView().findViewById<TextView>(R.id.tvVideoNum).setText(userHomeModel?.video_num.toString())

                // In the empty case llContent is only made INVISIBLE, so it keeps its space; here
                // llBack is made GONE.
                requireView().findViewById<LinearLayout>(R.id.llBack).setVisibility(View.GONE)
                requireView().findViewById<LinearLayout>(R.id.llContent).setVisibility(View.VISIBLE)

                // Each section's header row and list are hidden independently. For example,
                // photo_num 0, video_num 3 and moment count 0 leave only the video section
                // visible.
                if (userHomeModel?.photo_num == 0) {
                    requireView().findViewById<RelativeLayout>(R.id.rlPhoto).setVisibility(View.GONE)
                    requireView().findViewById<RecyclerView>(R.id.rcvPhoto).setVisibility(View.GONE)
                } else {
                    requireView().findViewById<RelativeLayout>(R.id.rlPhoto).setVisibility(View.VISIBLE)
                    requireView().findViewById<RecyclerView>(R.id.rcvPhoto).setVisibility(View.VISIBLE)
                }
                if (userHomeModel?.video_num == 0) {
                    requireView().findViewById<RelativeLayout>(R.id.rlVideo).setVisibility(View.GONE)
                    requireView().findViewById<RecyclerView>(R.id.icvVideo).setVisibility(View.GONE)
                } else {
                    requireView().findViewById<RelativeLayout>(R.id.rlVideo).setVisibility(View.VISIBLE)
                    requireView().findViewById<RecyclerView>(R.id.icvVideo).setVisibility(View.VISIBLE)
                }
                if (userHomeModel?.moment?.count == 0) {
                    requireView().findViewById<RelativeLayout>(R.id.rlRelease).setVisibility(View.GONE)
                    requireView().findViewById<RecyclerView>(R.id.rcvRelease).setVisibility(View.GONE)

                } else {
                    requireView().findViewById<RelativeLayout>(R.id.rlRelease).setVisibility(View.VISIBLE)
                    requireView().findViewById<RecyclerView>(R.id.rcvRelease).setVisibility(View.VISIBLE)
                }
            }
            // The adapters are filled even for sections hidden above. They get the model's lists
            // unfiltered, including items still under review, and those items are told apart only
            // when tapped.
            if (userHomeModel?.photo != null) {
                photoAdapter.setNewData(userHomeModel?.photo)
            }
            if (userHomeModel?.video != null) {
                videoAdapter.setNewData(userHomeModel?.video)
            }
            // The moment adapter is left unchanged when either moment or its list is null.
            if (userHomeModel?.moment != null && userHomeModel?.moment?.list != null) {
                momentAdapter.setNewData(userHomeModel?.moment?.list)
            }
        }
    }
}
