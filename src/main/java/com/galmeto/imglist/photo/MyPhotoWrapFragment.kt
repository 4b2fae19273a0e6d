/*
 * Shows one ImgWatchAble as a zoomable PhotoView page inside the watch pager. newInstance puts the
 * image into the arguments, and initData reads it back into image. setViewData then loads a bitmap
 * from imgPath and shows it, or shows a failure toast. setViewData reads image, so it needs
 * initData to have filled image first. Taps on the photo are forwarded to the host-assigned
 * clickItem.
 */
package com.galmeto.imglist.photo

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import com.github.chrisbanes.photoview.PhotoView
import com.quararen.imageloader.ImageLoadListener
import com.quararen.imageloader.ImageLoader
import com.quararen.toast.ToastUtil
import com.galmeto.base.SimpleBaseFragment
import com.galmeto.base.bean.ImgWatchAble
import com.galmeto.imglist.R

class MyPhotoWrapFragment : SimpleBaseFragment() {
    override fun requestLayoutId(): Int {
        return R.layout.fragment_photo_watch
    }

    /**
     * Stays null if the arguments hold no image under ARGUMENT_KEY. The loader then receives a
     * null url.
     */
    var image: ImgWatchAble? =null

    override fun initView(rootView: View?) {
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        ImageLoader.with(context).url(image?.imgPath).asBitmap(object : ImageLoadListener {
            override fun onSuccess(bitmap: Bitmap?) {
                // view?. drops the bitmap if the load finishes after the view has been destroyed.
                view?.findViewById<PhotoView>(R.id.picture_view)
                    ?.setImageBitmap(bitmap)
            }

            override fun onFail(e: Throwable?) {
                // A failed load leaves the PhotoView empty and only shows a toast.
                ToastUtil.show(context, "查看图失败")
            }

        })
        // clickItem is read at tap time. If it was never assigned (a page the pager restored), the
        // tap goes back as the host's clickItem does.
        requireView().findViewById<PhotoView>(R.id.picture_view).setOnClickListener {
            if (::clickItem.isInitialized) clickItem.onClick2() else activity?.onBackPressed()
        }


    }
    /**
     * Assigned by the adapter's getItem right after newInstance, before the view is set up.
     */
    lateinit var clickItem: ClickItem

    interface ClickItem{
        fun onClick2()
    }

    companion object{
        /**
         * The same key is used when writing in newInstance and when reading in initData.
         */
        const val ARGUMENT_KEY ="string"

        fun newInstance(img: ImgWatchAble): MyPhotoWrapFragment {
            val fragment = MyPhotoWrapFragment()
            val bundle = Bundle()
            bundle.putParcelable(ARGUMENT_KEY, img)
            fragment.setArguments(bundle);
            return fragment
        }
    }

    override fun initData(argments: Bundle?) {
        // Reads the fragment's own arguments property rather than the argments parameter. A
        // missing bundle or entry leaves image unchanged.
        if (arguments!=null){
            val it=arguments!!.getParcelable<ImgWatchAble>(ARGUMENT_KEY)
            if (it!=null){
                image=it
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
