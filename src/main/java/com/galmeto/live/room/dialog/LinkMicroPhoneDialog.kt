/*
 * Shows a bottom-anchored dialog with the host's avatar and a horizontal row of link-mic seats,
 * and switches between three layouts: already linked, not linked with a request button, and
 * waiting for the host. init fetches the seat list for auid from the room repository and passes it
 * to showMembers. showMembers pads the list to three seats and picks the layout by whether the
 * current user's uid is among them. The link button reports inList, which only changes when
 * showMembers reaches that membership check. The waiting layout is entered only through
 * showWaitingForHost, and seat or button taps leave through the two callbacks.
 */
package com.galmeto.live.room.dialog

import android.annotation.SuppressLint
import android.graphics.Rect
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.ChangeBounds
import androidx.transition.TransitionManager

import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.imageloader.ImageLoader
import com.quararen.ut.ViewUtil
import com.galmeto.base.bean.LinkMicInfoBean
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.room.RoomReposity
import com.galmeto.live.R
import com.galmeto.live.room.adapter.LinkMicAdapter

import kotlinx.android.synthetic.main.dialog_linkmicrophone.*

import java.util.ArrayList

/**
 * headUrl is loaded into the avatar and auid is the key passed to getmixlminfo; both are read only
 * in init.
 */
class LinkMicroPhoneDialog(var headUrl: String = "", var auid: String = "") : BaseDialogFragment() {
    var linkClickCallback: ((Boolean) -> Unit)? = null
    var userClickCallback: ((String) -> Unit)? = null
    /**
     * The same list instance is cleared, refilled in place and handed to the adapter again on
     * every update.
     */
    var linkMembers = ArrayList<LinkMicInfoBean>()

    override fun getViewLayoutId(): Int = R.layout.dialog_linkmicrophone
    val mAdapter by lazy {
        LinkMicAdapter(R.layout.litem_link_member).apply {
            setOnItemChildClickListener { _, _, position ->
                userClickCallback?.let {
                    // Taps are forwarded only for seats whose uid is neither null nor empty, so
                    // blank padding seats do nothing.
                    if (TextUtils.isEmpty(data[position].uid)) return@let
                    else it(data[position].uid)
                }
            }
        }
    }
    val linearlayoutManager by lazy { LinearLayoutManager(requireContext()) }

    init {
        applyGravityStyle(GravityEnum.Bottom)
    }

    @SuppressLint("CheckResult")
    override fun init() {
        // Three blank seats fill the row until the repository answers.
        showEmptySlots()
        ImageLoader.with(requireContext()).load(headUrl).transform(CircleCrop()).placeholder(R.drawable.default_circle_small).error(R.drawable.default_circle_small).into(imgHead)
        linearlayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rvContent.layoutManager = linearlayoutManager
        rvContent.adapter = mAdapter
        rvContent.addItemDecoration(ItemDirection())
        ReposityManager.getInstance().getRepo(RoomReposity::class.java).getmixlminfo(auid)
            .subscribe({ mixlminfoBeans ->
                showMembers(mixlminfoBeans, false)
            }, {
                // On failure an empty list still goes through showMembers, which gives three blank
                // seats and the unlinked layout.
                showMembers(ArrayList<LinkMicInfoBean>(), false)
            })
        tvLink.setOnClickListener {
            // true tells the receiver that the current user already holds a seat.
            linkClickCallback?.invoke(inList)
        }
        // Consumes clicks so they don't fall through while waiting
        linLinkWait.setOnClickListener {
        }
    }

    fun showEmptySlots() {
        linkMembers.clear()
        linkMembers.add(LinkMicInfoBean())
        linkMembers.add(LinkMicInfoBean())
        linkMembers.add(LinkMicInfoBean())
        mAdapter.setNewData(linkMembers)
    }

    fun showMembers(members: List<LinkMicInfoBean>, isAnim: Boolean) {
        linkMembers.clear()
        members.forEach {
            linkMembers.add(it)
        }
        // Pad to three slots
        for (i in members.size..2) {
            linkMembers.add(LinkMicInfoBean())
        }
        mAdapter.setNewData(linkMembers)
        //连接状态
        if (imgHead == null) return
        if (isUserInList(members)) {
            showInLinkState()
        } else {
            showUnlinkedState(isAnim)
        }
    }

    fun showInLinkState() {
        imgHead.visibility = View.INVISIBLE
        imgBg.visibility = View.INVISIBLE

        rvContent.visibility = View.VISIBLE
        imgLinkIcon.visibility = View.INVISIBLE
        tvLink.text = ""
        tvContent.text = ""
        linUnLink.visibility = View.VISIBLE
        linLinkWait.visibility = View.GONE

    }

    fun showUnlinkedState(isAnim: Boolean) {
        linLinkWait.visibility = View.GONE
        imgHead.visibility = View.VISIBLE
        imgBg.visibility = View.VISIBLE
        linUnLink.visibility = View.GONE
        tvLink.text = "确定连麦"
        tvContent.text = "向主播发起连麦"
        // Centres the avatar vertically on imgBg again, undoing the placement from
        // showWaitingForHost. The -1 clears the bottomToTop constraint.
        var imgAvatarLp = imgHead.layoutParams as ConstraintLayout.LayoutParams
        imgAvatarLp.bottomToBottom = R.id.imgBg
        imgAvatarLp.bottomToTop = -1
        imgAvatarLp.topToTop = R.id.imgBg
        imgAvatarLp.bottomMargin = ViewUtil.dp2px(0f)
        imgLinkIcon.visibility = View.INVISIBLE
        rvContent.visibility = View.VISIBLE
        imgHead.layoutParams = imgAvatarLp

        // Start bounds are captured now, before the new layout params are laid out, so the move
        // animates over 500 ms.
        if (isAnim && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val transition = ChangeBounds()
            transition.duration = 500
            TransitionManager.beginDelayedTransition(con, transition)
        }
    }

    /**
     * Turns the waiting icon one full turn per second around its centre and repeats indefinitely.
     * onDestroyView stops it.
     */
    private val rotateAnimation by lazy {
        val animation = RotateAnimation(
            0f, 360f,
            RotateAnimation.RELATIVE_TO_SELF, 0.5f,
            RotateAnimation.RELATIVE_TO_SELF, 0.5f
        )
        animation.duration = 1000
        animation.fillAfter = true
        animation.repeatMode = Animation.RESTART
        animation.interpolator = LinearInterpolator()
        animation.repeatCount = Animation.INFINITE
        return@lazy animation
    }

    override fun onDestroyView() {
        super.onDestroyView()
        imgWait?.clearAnimation()
    }

    fun showWaitingForHost() {
        imgWait.startAnimation(rotateAnimation)
        tvLink.text = ""
        linLinkWait.visibility = View.VISIBLE
        imgBg.visibility = View.INVISIBLE
        tvContent.text = "等待主播确认...."
        // Puts the avatar 23dp above tvContent and releases its top constraint. showUnlinkedState
        // reverses this.
        var imgAvatarLp = imgHead.layoutParams as ConstraintLayout.LayoutParams
        imgAvatarLp.bottomToTop = R.id.tvContent
        imgAvatarLp.topToTop = -1
        imgAvatarLp.bottomMargin = ViewUtil.dp2px(23f)
        imgLinkIcon.visibility = View.VISIBLE
        rvContent.visibility = View.INVISIBLE
        imgHead.layoutParams = imgAvatarLp

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val transition = ChangeBounds()
            transition.duration = 500
            TransitionManager.beginDelayedTransition(con, transition)
        }

    }

    var inList = false
    /**
     * A null user info makes the !! throw.
     */
    private fun isUserInList(list: List<LinkMicInfoBean>): Boolean {
        var isInlist = false
        for (it in list) {
            if (it.uid == UserInfoManager.getUserInfo()!!.uid) {
                isInlist = true
                break
            }
        }
        inList = isInlist
        return isInlist
    }

    class ItemDirection : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            // Only positions 0 and 2 get offsets: 27dp to the right of the first seat and 27dp to
            // the left of the third, so each gap around the middle seat is 27dp. Later positions
            // get no spacing.
            val pos = parent.getChildLayoutPosition(view)
            val space = ViewUtil.dp2px(27f)
            when (pos) {
                0 -> {
                    outRect.right = space
                }
                2 -> {
                    outRect.left = ViewUtil.dp2px(27f)
                }
            }
        }
    }
}
