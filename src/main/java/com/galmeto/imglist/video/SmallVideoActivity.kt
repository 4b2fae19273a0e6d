/*
 * Plays a swipeable list of short videos that another screen passes in through the ARouter route.
 * The `position` and `video_lists` route extras are injected at create start. `initAdapter` then
 * wraps every passed video for a lazily built adapter. That adapter shares the base class's player
 * and forwards like, follow and item-load events to `VideoVm`. `getStartPosition` and
 * `initAdapter` only see the route values once injection has run; before that the fields still
 * hold 0 and an empty list.
 */
package com.galmeto.imglist.video

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProviders
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.galmeto.base.bean.IsmallVideoPlayAble
import com.galmeto.base.videolsit.CommonVideoAdapter
import com.galmeto.imglist.R
import com.galmeto.imglist.video.common.AbsVideoListActivity
import kotlin.jvm.JvmField

@Route(path = "/VideoWatch/SmallVideoList")
class SmallVideoActivity : AbsVideoListActivity() {

    /**
     * The adapter is lazy so that `mVideoPlayer` and `videoVm` are only read when the base class
     * first asks for it. `onLikeClick` is left as an empty lambda.
     */
    val mCommonVideoAdapter: SmallVideoAdapter by lazy {
        SmallVideoAdapter(mVideoPlayer)
            .apply {
                onLike = videoVm::fcLikeOrUnlike
                onLikeClick = { }
                onFollow = videoVm::follow
                onItemLoad = videoVm::enterVideo
            }
    }

    /**
     * Hands the same lazy adapter to the base class under its generic adapter type.
     */
    override fun getMCommonVideoAdapter2(): CommonVideoAdapter<*> {
        return mCommonVideoAdapter
    }

    /**
     * The view model is scoped to this activity through `ViewModelProviders`, so it outlives
     * configuration changes.
     */
    private val videoVm: VideoVm by lazy {
        ViewModelProviders.of(this).get(VideoVm::class.java)
    }

    private val pageSize = 10
    private var pageCount = 0

    @JvmField
    @Autowired(name = "position")
    var position = 0

    @JvmField
    @Autowired(name = "video_lists", required = true)
    var videoList: ArrayList<IsmallVideoPlayAble> = ArrayList()

    override fun onActivityCreateStart() {
        super.onActivityCreateStart()

        // Fills `position` and `videoList` from the route extras.
        ARouter.getInstance().inject(this)
    }

    override fun getStartPosition(): Int {
        return position
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        super.setViewData(savedInstanceState)

    }

    override fun getCoverLayout(parent: ViewGroup?): View? {

        // Passing `parent` supplies layout params without attaching the view; attachToRoot is
        // false.
        return LayoutInflater.from(this).inflate(
            R.layout.layout_small_act_cover,
            parent
            , false
        )
    }

    override fun afterInit() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            onBackPressed()
        }
    }

    override fun initAdapter() {
        // Integer division plus one, so 25 videos give 25 / 10 + 1 = 3 pages.
        pageCount = videoList.size / pageSize + 1

        // Load-more is turned off because the whole list comes from the route extras.
        mCommonVideoAdapter.setEnableLoadMore(false)
        val list = ArrayList<SmallVideoWrap>().apply {
            videoList?.forEach {
                add(SmallVideoWrap(it, null))
            }
        }
        mCommonVideoAdapter.setNewData(list)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun createLikeAnimation(): AnimatorSet {
        // Inflates a like image into `flContent` and then adds it by hand.
        val likeView: View = LayoutInflater.from(this).inflate(
            R.layout.layout_like_img,
            findViewById<ConstraintLayout>(R.id.flContent),
            false
        )
        findViewById<ConstraintLayout>(R.id.flContent).addView(likeView)
        val translationMaxX = 30
        // Each offset is a random value from 0 up to 30.
        likeView.setTranslationX((Math.random() * translationMaxX).toFloat())
        likeView.setTranslationY((Math.random() * translationMaxX).toFloat())

        // random tilt, to the left when the whole part is odd
        val rotation = Math.random() * translationMaxX
        // For example, a random value of 17.3 truncates to 17, which is odd, so the rotation
        // becomes -17.3.
        likeView.setRotation((if (rotation.toInt() % 2 == 1) -rotation else rotation).toFloat())

        // Both axes scale from 1.0 to 2.5 over 500 ms, and the overshoot interpolator briefly
        // passes 2.5.
        val scaleXAnimator = ObjectAnimator.ofFloat(likeView, "scaleX", 1.0f, 2.5f)
        val scaleYAnimator = ObjectAnimator.ofFloat(likeView, "scaleY", 1.0f, 2.5f)
        scaleXAnimator.duration = 500
        scaleYAnimator.duration = 500
        scaleXAnimator.interpolator = OvershootInterpolator()
        scaleYAnimator.interpolator = OvershootInterpolator()
        // Only the Y animator gets a listener; it runs together with the X animator, so it ends at
        // the same moment and removes the view then.
        scaleYAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                likeView.visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.flContent).removeView(likeView)
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
                likeView.visibility = View.VISIBLE
            }
        })
        val animatorSet = AnimatorSet()
        animatorSet.play(scaleXAnimator).with(scaleYAnimator)
        // The set is returned unstarted, so the caller has to start it.
        return animatorSet
    }
}
