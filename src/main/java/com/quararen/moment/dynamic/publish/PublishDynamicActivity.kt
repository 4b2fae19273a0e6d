/*
 * An Android screen for composing a post made of text plus either up to nine images or a single
 * video. Every picked item goes into publishPics, the one list that the add dialog, the two
 * pickers, the grid adapter and the publish button all read or change. The isVideo flag on the
 * first element alone tells which kind of media the list holds. The dialog sends taps to
 * pickPhotos or pickVideo, whose callbacks fill the list, swap the grid's column count and refresh
 * the adapter. Publishing checks the text and the video size, joins the paths and hands them with
 * a type code to UploadMomentHelper.publishNew, then clears the saved draft and closes.
 */
package com.quararen.moment.dynamic.publish

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenrinor.mediapicker.PickCallback
import com.fenrinor.player.utils.LogUtil
import com.quararen.matisse.KdMatisse
import com.quararen.matisse.MimeType
import com.quararen.moment.R
import com.quararen.moment.dynamic.DynamicVm
import com.quararen.prouter.PRouter
import com.quararen.toast.ToastUtil
import com.quararen.ut.SpUtil
import com.calrovel.live.outroom.dynamic.MomentPhotoDialog
import com.galmeto.base.BaseActivity
import com.galmeto.base.ComPlayAble
import com.galmeto.base.UploadMomentHelper
import com.galmeto.base.bean.ImgWatchWrap
import com.galmeto.base.bean.PublishPicBean
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.helper.UserInfoManager
import java.io.File
import java.util.EnumSet

// 发动态页面
@Route(path = "/Moment/PublishUpdataActivity")
class PublishDynamicActivity : BaseActivity<DynamicVm>() {

    // 发布动态选择的图片集
    val publishPics: ArrayList<PublishPicBean> = ArrayList()

    // 图片的网格排序
    val photoLayoutManager = GridLayoutManager(this, 3);
    // 视频的网格排序
    val videoLayoutManager = GridLayoutManager(this, 2);

    /**
     * Keeps images and videos from mixing in one post by looking only at publishPics[0]. For
     * example, with 4 photos already chosen, onPhotoClick computes 9 - 4 = 5 and opens the picker
     * allowing 5 more, while at 9 photos it shows a toast and returns without opening anything.
     */
    val mSelectDialog by lazy {
        MomentPhotoDialog.newInstance(object : MomentPhotoDialog.Callback{
            override fun onPhotoClick() {
                if (publishPics.size == 0) {
                    pickPhotos(9)
                } else {
                    // 限制 9 张
                    if (publishPics.size >= 9) {
                        ToastUtil.showText(this@PublishDynamicActivity, "您最多可选择9张图片")
                        return
                    }
                    // 校验是否已经选择了视频
                    if (publishPics[0].isVideo) {
                        ToastUtil.showText(this@PublishDynamicActivity, "视频不可与图片同时选择")
                    } else {
                        val remain = 9 - publishPics.size
                        pickPhotos(remain)
                    }
                }
            }

            // A video may be picked when nothing is selected yet or the current item is a video;
            // pickVideo then clears the list, so a new video replaces the old one instead of being
            // added next to it.
            override fun onVideoClick() {
                // 说明没有视频照片  是否选择了图片
                if (publishPics.size == 0) {
                    pickVideo()
                } else {
                    // 说明没有选择视频
                    if (!publishPics[0].isVideo) {
                        ToastUtil.showText(this@PublishDynamicActivity, "视频不可与图片同时选择")
                    } else {
                        pickVideo()
                    }
                }
            }
        })
    }

    /**
     * The adapter wraps the same publishPics instance, so changes made by the pickers or removals
     * appear only after notifyDataSetChanged is called.
     */
    val mPublishPicAdapter by lazy {
        val picAdapter = PublishPicAdapter(R.layout.item_publish_pic, publishPics)

        // 动态移除图片
        picAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener{
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                when (view.id) {
                    R.id.ivClose -> {
                        // The row position is used directly as the list index, and the full
                        // refresh rebinds the rows that follow, so their positions match the list
                        // again on the next click.
                        publishPics.removeAt(position)
                        picAdapter.notifyDataSetChanged()
                    }
                }
            }

        })
        // 预览图片
        picAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                // The type of the tapped item picks the viewer. A video opens the video player
                // with a one-item list, and an image opens the gallery.
                if (publishPics[position].isVideo) { // 视频
                    val playAble = ComPlayAble()
                    playAble.setCover("")
                    playAble.setPath(publishPics[0].picPath)
                    val data = ArrayList<ComPlayAble>(1)
                    data.add(playAble)
                    PRouter.navigation(this@PublishDynamicActivity, ARouter.getInstance().build("/VideoWatch/VideoListNew").withSerializable("video_lists", data))
                } else { // 大图展示
                    // Every selected image is passed to the gallery in selection order, with the
                    // action button turned off for each one.
                    val imgUrls = ArrayList<ImgWatchWrap>()
                    for (index in publishPics) {
                        val urls = ImgWatchWrap()
                        urls.thumbnail = index.picPath
                        urls.needShowButton = false
                        imgUrls.add(urls)
                    }
                    PRouter.navigation(this@PublishDynamicActivity, ARouter.getInstance().build("/ImgList/photoList").withSerializable("img_lists", imgUrls))
                }
            }

        })
        picAdapter
    }

    override fun observeLiveData() {

    }

    override fun requestLayoutId(): Int {
        return R.layout.activity_publish_dynamic
    }

    override fun setViewData(savedInstanceState: Bundle?) {

    }

    override fun initView(contentView: View?) {
        super.initView(contentView)
        // Reading mPublishPicAdapter here is its first access, so the adapter and its click
        // listeners are created at this point.
        findViewById<RecyclerView>(R.id.rvPhoto).adapter = mPublishPicAdapter
        bindListeners()
        hideToolbar()
    }

    private fun hideToolbar() {
        // The base toolbar is hidden, and this layout's own ivBack and tvPublic views act as the
        // page's back and publish controls.
        toolbar.visibility = View.GONE
    }

    // 绑定事件
    private fun bindListeners() {

        // Runs after each edit and sets the publish button's background from whether the text box
        // is empty.
        findViewById<EditText>(R.id.etContent).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (findViewById<EditText>(R.id.etContent).text.isNotEmpty()) {
                    findViewById<TextView>(R.id.tvPublic).setBackgroundResource(R.drawable.shape_moment_public_submit_useful)
                } else {
                    findViewById<TextView>(R.id.tvPublic).setBackgroundResource(R.drawable.shape_moment_public_submit_useful)
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {

            }

        })
        // + 添加图片
        findViewById<RelativeLayout>(R.id.llPublishAdd).setOnClickListener {
            // The isAdded check stops the same dialog fragment from being shown twice after quick
            // taps, because adding a fragment that is already added throws IllegalStateException.
            if (!mSelectDialog.isAdded) {
                mSelectDialog.show(supportFragmentManager)
            }
        }
        // 返回
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        // 发表
        findViewById<TextView>(R.id.tvPublic).setOnClickListener {
            // 内容校验
            if (findViewById<EditText>(R.id.etContent).text.isEmpty()) {
                // Text is required even when media is selected. Publishing stops here with a toast
                // if the box is empty.
                ToastUtil.showText(this, "请输入您要发送的动态")
                return@setOnClickListener
            }
            // 图片
            val stringBuider = StringBuilder()
            // Joins the paths with commas and no trailing comma, so paths a, b and c give "a,b,c"
            // and an empty list gives an empty string.
            for(index in 0 until publishPics.size) {
                if (index != publishPics.size - 1) {
                    stringBuider.append(publishPics[index].picPath + ",")
                } else {
                    stringBuider.append((publishPics[index].picPath))
                }
            }

            // 视频  校验视频大小 50M以内
            val type = if (publishPics.isEmpty()) 0 else if (publishPics[0].isVideo) {
                // The type code is 0 for no media, 1 for images and 2 for video. Only a video's
                // file length is checked: the limit 50 * 1024 * 1024 is 52,428,800 bytes, and
                // anything larger stops publishing with a toast.
                val videoLength = File(publishPics[0].picPath).length()
                LogUtil.d("文件大小：" + videoLength)
                if (videoLength > 50 * 1024 * 1024) {
                    ToastUtil.showText(this, "上传视频请小于50M")
                    return@setOnClickListener
                }
                2
            } else 1
            // Publishing is handed off before the draft is cleared and the screen closes. The
            // draft is stored under the current user's uid in the MOMENT_DRAFT preferences, so
            // userInfo must be non-null here.
            UploadMomentHelper.publishNew(findViewById<EditText>(R.id.etContent).text.toString(), stringBuider.toString(), type)
            // 清除记录的草稿
            SpUtil.getInstance(SPConstant.User.MOMENT_DRAFT).putString(UserInfoManager.userInfo!!.uid.toString(), "")
            finish()
        }
    }

    // 选择图片
    private fun pickPhotos(count: Int) {
        // The picker accepts JPEG, PNG, GIF and BMP files. maxSelectable is the remaining room
        // computed by the dialog, so the list cannot go past nine images.
        KdMatisse(this)
            .choose(EnumSet.of(MimeType.JPEG, MimeType.PNG, MimeType.GIF, MimeType.BMP), true)
            .theme(R.style.Matisse_Zhihu)
            .maxSelectable(count)
            .countable(true)
            .thumbnailScale(0.85f)
            .forResult(object : PickCallback{
                override fun onPicked(url: String) {

                }

                // New images are added after the existing ones in a three-column grid. Nothing is
                // cleared here, because the dialog has already checked that the list holds no
                // video.
                override fun onPicked(urls: MutableList<String>) {
                    findViewById<RecyclerView>(R.id.rvPhoto).layoutManager = photoLayoutManager
                    for (index in urls) {
                        var bean = PublishPicBean()
                        bean.picPath = index
                        bean.isVideo = false
                        publishPics.add(bean)
                    }

                    mPublishPicAdapter.notifyDataSetChanged()
                }

                override fun onCancel() {

                }
            })
    }

    private fun pickVideo() {
        KdMatisse(this)
            .choose(EnumSet.of(MimeType.MP4), true)
            .theme(R.style.Matisse_Zhihu)
            .thumbnailScale(0.85f)
            .maxSelectable(1)
            .countable(true)
            .forResult(object : PickCallback{
                override fun onPicked(url: String) {

                }

                override fun onPicked(urls: MutableList<String>) {
                    // Switches the grid to two columns for video, and the clear replaces any
                    // earlier selection. Since maxSelectable is 1, the list ends up with at most
                    // one video item.
                    findViewById<RecyclerView>(R.id.rvPhoto).layoutManager = videoLayoutManager
                    publishPics.clear()
                    for (index in urls) {
                        val bean = PublishPicBean()
                        bean.isVideo = true
                        bean.picPath = index
                        publishPics.add(bean)
                    }
                    mPublishPicAdapter.notifyDataSetChanged()
                }

                override fun onCancel() {

                }

            })
    }

}
