/*
 * A LinearLayout shows up to three gift recipients in a live room: a host row and two further
 * seats, here called manager and guest. Each row has an avatar image, a mask image and a label,
 * and their selected states change together. updateMembers fills the seats by bean type and mode,
 * clears the two lower seats when the list changes shape, and applies a default selection once.
 * getSelectedMembers builds the recipient list from each row's mask state, its bean and whether
 * the row is shown. Every view lookup goes through findViewCached, which memoizes findViewById by
 * id.
 */
package com.galmeto.lib_giftview.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.GiftMemberBean
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.lib_giftview.R

/**
 * 赠送列表view
 * 直播间里面
 */
class SendToView : LinearLayout {
    /**
     * Bean shown in the host row; only a type 1 bean in updateMembers sets it, and clearSeats does
     * not reset it.
     */
    var host: GiftMemberBean? = null
    /**
     * Bean in the middle seat: type 2 outside mode 2, type 3 in mode 2; clearSeats resets it to
     * null.
     */
    var manager: GiftMemberBean? = null
    /**
     * Bean in the guest seat: type 3 outside mode 2, type 2 in mode 2; clearSeats resets it to
     * null.
     */
    var guest: GiftMemberBean? = null
    /**
     * Last non-null list given to updateMembers, which compares the next list against it to decide
     * whether to clear the seats.
     */
    var members: List<GiftMemberBean>? = null
    /**
     * Last mode passed to updateMembers; only the values 1 and 2 change behaviour there.
     */
    var mode = 0
    /**
     * Result of inflating into this layout; with a non-null root, LayoutInflater returns the root,
     * so this is the view itself.
     */
    private lateinit var rootView: View
    //是否还没初始化选中按钮状态
    var isPendingInit = true

    //View对象缓存
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Every constructor runs initView, so the seat views exist before updateMembers or
     * getSelectedMembers touch them.
     */
    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(
        context: Context, attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    private fun initView(context: Context) {
        // Passing this as root attaches the layout's children to this LinearLayout, which lets
        // findViewById on this view reach the seat views.
        rootView = LayoutInflater.from(context).inflate(R.layout.send_to_view, this)
        // The host row starts selected, but the first update in mode 1 or 2 deselects it while
        // isPendingInit is still true.
        findViewCached<ImageView>(R.id.ivLiver).setSelected(true)
        findViewCached<ImageView>(R.id.ivLiverMask).setSelected(true)
        findViewCached<TextView>(R.id.tvLiver).setSelected(true)
        findViewCached<RelativeLayout>(R.id.rlLiver).setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                // A tap on the host row does nothing until updateMembers has stored a host bean.
                if (host == null) {
                    return
                }
                // Each view flips from its own current state, so the image, mask and label stay in
                // step only while they start in step; getSelectedMembers reads the mask alone.
                findViewCached<ImageView>(R.id.ivLiver).setSelected(!findViewCached<ImageView>(R.id.ivLiver).isSelected())
                findViewCached<ImageView>(R.id.ivLiverMask).setSelected(!findViewCached<ImageView>(R.id.ivLiverMask).isSelected())
                findViewCached<TextView>(R.id.tvLiver).setSelected(!findViewCached<TextView>(R.id.tvLiver).isSelected())
            }
        })
        findViewCached<RelativeLayout>(R.id.rlManger).setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                // The seat toggles only when it holds a bean whose uid differs from the current
                // user's, so users cannot pick themselves.
                if (manager != null && manager!!.uid != UserInfoManager.userInfo!!.uid) {
                    findViewCached<ImageView>(R.id.ivManger).setSelected(!findViewCached<ImageView>(R.id.ivManger).isSelected())
                    findViewCached<ImageView>(R.id.ivMangerMask).setSelected(!findViewCached<ImageView>(R.id.ivMangerMask).isSelected())
                    findViewCached<TextView>(R.id.tvManger).setSelected(!findViewCached<TextView>(R.id.tvManger).isSelected())
                }
            }
        })
        findViewCached<RelativeLayout>(R.id.rlGuest).setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                if (guest != null && guest!!.uid != UserInfoManager.userInfo!!.uid) {
                    findViewCached<ImageView>(R.id.ivGuest).setSelected(!findViewCached<ImageView>(R.id.ivGuest).isSelected())
                    findViewCached<ImageView>(R.id.ivGuestMask).setSelected(!findViewCached<ImageView>(R.id.ivGuestMask).isSelected())
                    findViewCached<TextView>(R.id.tvGuest).setSelected(!findViewCached<TextView>(R.id.tvGuest).isSelected())
                }
            }
        })
    }


    /**
     * Blanks the manager and guest seats. Images, masks and labels are deselected, and getSelectedMembers
     * reads the masks, so both seats drop out of the selection. The rows stay visible and the
     * manager and guest fields are cleared.
     */
    fun clearSeats() {
        findViewCached<ImageView>(R.id.ivMangerMask).setSelected(false)
        findViewCached<ImageView>(R.id.ivGuestMask).setSelected(false)
        findViewCached<ImageView>(R.id.ivManger).setSelected(false)
        findViewCached<TextView>(R.id.tvManger).setSelected(false)
        findViewCached<ImageView>(R.id.ivGuest).setSelected(false)
        findViewCached<TextView>(R.id.tvGuest).setSelected(false)
        manager = null
        guest = null
        // A transparent colour resource blanks the avatar, and the labels below show the
        // empty-seat text; the host row is left as it is.
        findViewCached<ImageView>(R.id.ivManger).setImageResource(R.color.transparent)
        findViewCached<ImageView>(R.id.ivGuest).setImageResource(R.color.transparent)
        findViewCached<TextView>(R.id.tvGuest).setText("空位")
        findViewCached<TextView>(R.id.tvManger).setText("空位")
    }

    /**
     * 设置可赠送的成员列表
     */
    fun updateMembers(members: List<GiftMemberBean>?, mode: Int) {
        // A null list is ignored completely: the mode is not stored and no seat changes.
        if (members == null) {
            return
        }
        this.mode = mode
        // The first call has no previous list and never clears. A later call clears when the size
        // differs. At size 2 it compares position 1, and at size 3 positions 1 and 2. For example,
        // [A,B,C] then [A,B,D] clears, while [A,B,C] then [X,B,C] does not, since position 0 is
        // never compared.
        if (this.members != null) {
            if (members.size != this.members!!.size) {
                clearSeats()
            } else if (members.size == 2) {
                if (members[1].uid != this.members!!.get(1).uid) {
                    clearSeats()
                }
            } else if (members.size == 3) {
                if (members[1].uid != this.members!!.get(1).uid) {
                    clearSeats()
                } else if (members[2].uid != this.members!!.get(2).uid) {
                    clearSeats()
                }
            }
        }
        // The list is stored before the seats are filled, so the next call compares against this
        // one.
        this.members = members
        // In mode 2, type 3 goes to the manager seat labelled 用户 and type 2 to the guest seat.
        // Other modes swap these two. A type absent from the list leaves that seat's visibility in
        // place, and its previous bean unless the seats were cleared.
        if (mode == 2) {
            for (bean in members) {
                // Each matched bean gets its avatar circle-cropped, with the default square
                // drawable as placeholder and on error. Its row is made visible and its label set.
                // If two beans share a type, the later one takes the seat; types other than 1, 2
                // and 3 are skipped.
                if (bean.type == 1) {
                    //主持人
                    ImageLoader.with(context).load(bean.avatar)
                        .transform(CircleCrop() as BitmapTransformation)
                        .placeholder(R.drawable.default_square_big).error(R.drawable.default_square_big)
                        .into(
                            findViewCached<ImageView>(
                                R.id.ivLiver
                            )
                        )
                    findViewCached<RelativeLayout>(R.id.rlLiver).setVisibility(View.VISIBLE)
                    host = bean
                    findViewCached<TextView>(R.id.tvLiver).setText("主持")
                } else if (bean.type == 3) {
                    //用户
                    ImageLoader.with(context).load(bean.avatar)
                        .transform(CircleCrop() as BitmapTransformation)
                        .placeholder(R.drawable.default_square_big).error(R.drawable.default_square_big)
                        .into(
                            findViewCached<ImageView>(
                                R.id.ivManger
                            )
                        )
                    findViewCached<RelativeLayout>(R.id.rlManger).setVisibility(View.VISIBLE)
                    findViewCached<TextView>(R.id.tvManger).setText("用户")
                    manager = bean
                } else if (bean.type == 2) {
                    //嘉宾
                    ImageLoader.with(context).load(bean.avatar)
                        .transform(CircleCrop() as BitmapTransformation)
                        .placeholder(R.drawable.default_square_big).error(R.drawable.default_square_big)
                        .into(
                            findViewCached<ImageView>(
                                R.id.ivGuest
                            )
                        )
                    findViewCached<RelativeLayout>(R.id.rlGuest).setVisibility(View.VISIBLE)
                    findViewCached<TextView>(R.id.tvGuest).setText("嘉宾")
                    guest = bean
                }
            }
        } else {
            for (bean in members) {
                if (bean.type == 1) {
                    //主持人
                    ImageLoader.with(context).load(bean.avatar)
                        .transform(CircleCrop() as BitmapTransformation)
                        .placeholder(R.drawable.default_square_big).error(R.drawable.default_square_big)
                        .into(
                            findViewCached<ImageView>(
                                R.id.ivLiver
                            )
                        )
                    findViewCached<RelativeLayout>(R.id.rlLiver).setVisibility(View.VISIBLE)
                    host = bean
                    findViewCached<TextView>(R.id.tvLiver).setText("主持")
                } else if (bean.type == 2) {
                    //管理
                    ImageLoader.with(context).load(bean.avatar)
                        .transform(CircleCrop() as BitmapTransformation)
                        .placeholder(R.drawable.default_square_big).error(R.drawable.default_square_big)
                        .into(
                            findViewCached<ImageView>(
                                R.id.ivManger
                            )
                        )
                    // Rows are only ever made visible here and never hidden, so the isShown check
                    // in getSelectedMembers depends on the layout's starting visibility and on the
                    // ancestors being shown.
                    findViewCached<RelativeLayout>(R.id.rlManger).setVisibility(View.VISIBLE)
                    manager = bean
                    findViewCached<TextView>(R.id.tvManger).setText("管理")
                } else if (bean.type == 3) {
                    //嘉宾
                    ImageLoader.with(context).load(bean.avatar)
                        .transform(CircleCrop() as BitmapTransformation)
                        .placeholder(R.drawable.default_square_big).error(R.drawable.default_square_big)
                        .into(
                            findViewCached<ImageView>(
                                R.id.ivGuest
                            )
                        )
                    findViewCached<RelativeLayout>(R.id.rlGuest).setVisibility(View.VISIBLE)
                    findViewCached<TextView>(R.id.tvGuest).setText("嘉宾")
                    guest = bean
                }
            }
        }
        // The default selection is applied once, on the first update in mode 1 or 2. The host seat
        // is deselected, and the guest is selected unless the guest is the current user. In any
        // other mode isPendingInit stays true, so the default still waits for a later mode 1 or 2
        // update.
        if (mode == 1) {
            if (isPendingInit) {
                findViewCached<ImageView>(R.id.ivMangerMask).setSelected(false)
                findViewCached<ImageView>(R.id.ivGuestMask).setSelected(false)
                findViewCached<ImageView>(R.id.ivLiverMask).setSelected(false)
                findViewCached<ImageView>(R.id.ivLiver).setSelected(false)
                findViewCached<TextView>(R.id.tvLiver).setSelected(false)
                // The guest checked here is whatever the loop left: this call's bean, or an
                // earlier one if the list lacked that type and the seats were not cleared.
                if (guest != null && guest!!.uid != UserInfoManager.userInfo!!.uid) {
                    findViewCached<ImageView>(R.id.ivGuest).setSelected(true)
                    findViewCached<ImageView>(R.id.ivGuestMask).setSelected(true)
                    findViewCached<TextView>(R.id.tvGuest).setSelected(true)
                }
            }
            // This is set outside the isPendingInit check, so every later mode 1 update leaves the
            // user's selection as it is.
            isPendingInit = false
        }
        if (mode == 2) {
            if (isPendingInit) {
                findViewCached<ImageView>(R.id.ivMangerMask).setSelected(false)
                findViewCached<ImageView>(R.id.ivGuestMask).setSelected(false)
                findViewCached<ImageView>(R.id.ivLiverMask).setSelected(false)
                findViewCached<ImageView>(R.id.ivLiver).setSelected(false)
                findViewCached<TextView>(R.id.tvLiver).setSelected(false)
                // Example: mode 2 with [type 1 host, type 3 user, type 2 guest whose uid is not
                // the current user's]. The host and middle masks are deselected and the guest row
                // is selected, so getSelectedMembers returns [guest].
                if (guest != null && guest!!.uid != UserInfoManager.userInfo!!.uid) {
                    findViewCached<ImageView>(R.id.ivGuest).setSelected(true)
                    findViewCached<ImageView>(R.id.ivGuestMask).setSelected(true)
                    findViewCached<TextView>(R.id.tvGuest).setSelected(true)
                }
            }
            // Same one-time flag as mode 1, so whichever of mode 1 or 2 arrives first uses up the
            // default.
            isPendingInit = false
        }
    }

    /**
     * 获取选中的成员
     */
    fun getSelectedMembers(): ArrayList<GiftMemberBean> {
        val result: ArrayList<GiftMemberBean> = ArrayList<GiftMemberBean>()
        if (findViewCached<ImageView?>(R.id.ivLiver) == null) {
            //还没初始化
            return result
        }

        // A seat counts only when its mask is selected, its bean is non-null and its row isShown,
        // which needs the row and its ancestors visible and attached to a window. Example: the
        // host mask is selected, the middle seat is empty and the guest mask is selected, giving
        // [host, guest] in that order.
        if (findViewCached<ImageView>(
                R.id.ivLiverMask
            ).isSelected() && host != null && findViewCached<RelativeLayout>(
                R.id.rlLiver
            ).isShown()
        ) {
            result.add(host!!)
        }
        if (findViewCached<ImageView>(
                R.id.ivMangerMask
            ).isSelected() && manager != null && findViewCached<RelativeLayout>(
                R.id.rlManger
            ).isShown()
        ) {
            result.add(manager!!)
        }
        if (findViewCached<ImageView>(
                R.id.ivGuestMask
            ).isSelected() && guest != null && findViewCached<RelativeLayout>(
                R.id.rlGuest
            ).isShown()
        ) {
            result.add(guest!!)
        }
        return result
    }

    /**
     * The caller picks V, and the cast is unchecked, so a mismatched type fails only where the
     * result is used as V.
     */
    fun <V : View?> findViewCached(id: Int): V {
        if (viewCache == null) {
            // The map is created on first lookup and not in the constructors.
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        // A null lookup result is stored, but a stored null fails this check, so ids that find no
        // view are searched again on every call.
        if (view == null) {
            view = findViewById<View?>(id)
            viewCache!![id] = view
        }
        return view as V
    }

    /**
     * After clearing, each id is looked up again by findViewById on its next use.
     */
    fun clearViewCache() {
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }
}
