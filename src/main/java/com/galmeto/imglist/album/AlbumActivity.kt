/*
 * Shows one user's photos or videos in a three-column paged grid and opens a tapped item in a
 * full-screen list. setViewData injects the route arguments, derives albumType from mediaType,
 * sets the title and builds the SmartRefreshHelper, whose page callback calls loadPage to ask the
 * view model for data. Results come back through listUserPhotoVideoLiveData in observeLiveData and
 * are passed to the helper, with duplicates by id dropped while loading more. Item taps reach
 * openItem, which hides items under review from everyone but their uploader before navigating.
 */
package com.galmeto.imglist.album

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.prouter.PRouter
import com.quararen.ut.helper.RequestCodeCreator
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.AlbumType
import com.galmeto.base.bean.PhotoOrVideoBeen
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.refresh.SmartRefreshHelper
import com.galmeto.base.utils.TCUtils
import com.galmeto.imglist.R
import kotlinx.android.synthetic.main.activity_user_more_video_photo.*

/**
 * 相册-短视频
 */
@Route(path = "/ImgList/albumActivity")
class AlbumActivity : BaseActivity<UserAlbumVm>() {

    // Read once by the lazy adapter on its first use; only ACTION_MANAGER adds the resend
    // listener.
    var actionType = TYPE_DEFAULT
    // Set in setViewData from mediaType; in setViewData this assignment comes before the first
    // adapter access, so the lazy adapter sees the final value.
    var albumType = AlbumType.TypeImg

    // Filled by ARouter injection in setViewData. It must be a numeric string, because loadPage
    // converts it with toInt and throws when it is null.
    @JvmField
    @Autowired(required = false)
    var userId: String? = null

    // Injected route argument; only exactly "video" selects videos, and any other value, including
    // the default, selects photos.
    @JvmField
    @Autowired(required = false)
    var mediaType: String = "photo"

    companion object {
        const val VIDEO_TYPE = "video"
        const val PHOTO_TYPE = "photo"

        const val ACTION_MANAGER = "ACTION_TYPE_MANAGER"
        const val TYPE_DEFAULT = "TYPE_DEFAUT"
        /**
         * Both codes are generated by RequestCodeCreator when the companion object is first
         * initialised and are then returned unchanged by the getters below.
         */
        private val requestCode = RequestCodeCreator.generate()
        private val requestCodeSecond = RequestCodeCreator.generate()
        private const val UID_EXTRA = "uid"
        private const val MEDIA_TYPE_EXTRA = "mediaType"

        fun getRequestCode(): Int {
            return requestCode
        }

        fun getRequestCodeSecond(): Int {
            return requestCodeSecond
        }

        /**
         * Starts the screen with a plain Intent; uid defaults to the signed-in user's id as a
         * string.
         */
        fun launch(context: Context, mediaType: String, uid: String = UserInfoManager.getUserId().toString()) {
            val intent = Intent(context, AlbumActivity::class.java)
            intent.putExtra(MEDIA_TYPE_EXTRA, mediaType)
            intent.putExtra(UID_EXTRA, uid)
            context.startActivity(intent)
        }
    }

    private var isFirstLoad: Boolean = false
    private var isEmptyShown: Boolean = false
    private var isDarkMode: Boolean = false
    // Built on first access, reading albumType and actionType at that moment; later changes to
    // either field do not reach it.
    private val adapter by lazy {
        MorePhotoOrVideoAdapter(albumType, actionType).apply {

            if (actionType == ACTION_MANAGER) {
                // Resend uploads again through the view model, picking the video or image call by
                // the item's own album type.
                onResendListener = {
                    if (it.albumType == AlbumType.TypeVideo)
                        viewModel.addUserVideo(it)
                    else
                        viewModel.addUserImg(it)
                }
            }

            // Passes the adapter's current data, narrowed to PhotoOrVideoBeen, so openItem can
            // build the list shown after the tap.
            onItemClickListener = { v, been ->
                openItem(v, been, data.filterIsInstance<PhotoOrVideoBeen>())
            }
        }
    }
    private lateinit var smartRefreshHelper: SmartRefreshHelper<PhotoOrVideoBeen>

    private val pageSize = 10

    private val maxPageSize = 11

    override fun observeLiveData() {
        // Any upload result only redraws the current list; the emitted value itself is not used.
        viewModel.uploadLiveData.observe(this, object : Observer<PhotoOrVideoBeen?> {
            override fun onChanged(been: PhotoOrVideoBeen?) {
                adapter.notifyDataSetChanged()
            }
        })

        viewModel.listUserPhotoVideoLiveData.observe(this, object : Observer<List<PhotoOrVideoBeen?>?> {
            override fun onChanged(items: List<PhotoOrVideoBeen?>?) {
                // A null list counts as a failed fetch, while null entries inside a list are
                // dropped.
                val list = items?.filterNotNull()
                if (list != null) {
                    val data = mutableListOf<PhotoOrVideoBeen>()
                    // While loading more, items whose id already appears in the adapter are
                    // skipped. Example: the adapter holds ids 1 to 10 and the next page returns 9
                    // to 18, so only 11 to 18 are passed on. On refresh the whole list is passed.
                    if (smartRefreshHelper.isLoadMoreing) {
                        for (been in list) {
                            var needAdd = false
                            adapter.data.forEach { beeni ->
                                if ((beeni as PhotoOrVideoBeen).id == been.id) {
                                    needAdd = true
                                }
                            }
                            if (!needAdd) {
                                data.add(been)
                            }
                        }
                    } else {
                        data.addAll(list)
                    }
                    smartRefreshHelper.onFetchDataFinish(data)
                } else {
                    smartRefreshHelper.onFetchDataError()
                }
            }
        })
    }

    override fun requestLayoutId(): Int {
        return R.layout.activity_user_more_video_photo
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        // Must run before userId or mediaType are read, because only this injection fills them.
        ARouter.getInstance().inject(this)
        if (mediaType == VIDEO_TYPE) {
            albumType = AlbumType.TypeVideo
        } else {
            albumType = AlbumType.TypeImg
        }

        // The title says mine or theirs by comparing the route's userId with the signed-in user's
        // id.
        if (userId == UserInfoManager.getUserId().toString()) {
            setTitle(if (albumType == AlbumType.TypeImg) getString(R.string.my_photo) else getString(R.string.my_video))
        } else {
            setTitle(if (albumType == AlbumType.TypeImg) getString(R.string.ta_photo) else getString(R.string.ta_video))
        }

        taEmptyView.visibility = View.VISIBLE
        taEmptyView.setSupportDark(false)

        // The helper pages with size 10 and hands its page index to loadPage; refresh starts the
        // first load at once.
        smartRefreshHelper =
                SmartRefreshHelper(adapter, recycler_view, refresh_layout, taEmptyView, pageSize, 0, true) { page ->
                    loadPage(page)
                }
        smartRefreshHelper.refresh()

        // Three columns, matching GridThreeItemDecoration's position % 3.
        recycler_view.layoutManager = GridLayoutManager(this, 3)
        recycler_view.addItemDecoration(GridThreeItemDecoration())
        recycler_view.adapter = adapter
    }

    // The view model receives page + 1, so helper page 0 is requested as page 1.
    private fun loadPage(page: Int) {
        viewModel.loadUserPhotoVideos(
                userId?.toInt() ?: throw NullPointerException(), albumType, page + 1
        )
    }

    //审核中（status为"1"）的内容只有上传者本人可查看
    private fun canView(been: PhotoOrVideoBeen): Boolean {
        // Any other status value is viewable by every user.
        if ("1" == been.status) {
            if (been.uid == UserInfoManager.getUserId().toString()) {
                return true
            }
            return false
        }
        return true
    }

    // Both branches filter the list with canView, so position is the tapped item's index in the
    // filtered list. Example: A (under review, another user's), B, C; tapping C sends [B, C] with
    // position 1.
    private fun openItem(view: View, been: PhotoOrVideoBeen, list: List<PhotoOrVideoBeen>) {
        if (albumType == AlbumType.TypeImg) {
            if (!canView(been)) {
                "相片审核中".asToast()
            } else {
                //过滤
                val newList = ArrayList<PhotoOrVideoBeen>()
                list.forEach {
                    if (canView(it)) {
                        newList.add(it)
                    }
                }
                // The photo route receives the list as img_lists; the video branch uses
                // video_lists on a different route.
                val albumCard = ARouter.getInstance().build("/ImgList/albumPhotoList")
                        .withSerializable("img_lists", newList)
                        .withInt("position", newList.indexOf(been))
                PRouter.navigate(this, albumCard)
            }
        } else {
            if (!canView(been)) {
                "视频审核中".asToast()
            } else {
                //过滤
                val newList = ArrayList<PhotoOrVideoBeen>()
                list.forEach {
                    if (canView(it)) {
                        newList.add(it)
                    }
                }
                val albumCard = ARouter.getInstance().build("/VideoWatch/SmallVideoList")
                        .withSerializable("video_lists", newList)
                        .withInt("position", newList.indexOf(been))
                PRouter.navigate(this, albumCard)
            }
        }
    }

    // The column is position % 3, which matches the grid only while each item takes one span.
    inner class GridThreeItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val lp = view.layoutParams as RecyclerView.LayoutParams
            val position = lp.viewLayoutPosition
            // NO_POSITION (-1) gets no offset.
            if (position < 0) return

            val space: Int = TCUtils.dp2pxConvertInt(view.context, 1f)
            val left: Int
            val right: Int
            // Outer edges get no side gap and inner edges get one space each, so neighbouring
            // columns sit 2 spaces apart: column 0 right 1dp plus column 1 left 1dp.
            when (position % 3) {
                0 -> {
                    left = 0
                    right = space
                }
                1 -> {
                    left = space
                    right = space
                }
                else -> {
                    left = space
                    right = 0
                }
            }
            // Top and bottom both get space, so rows are 2 spaces apart and the first row has one
            // space above it.
            outRect.set(left, space, right, space)
        }
    }
}
