/*
 * Shows one ImgWatchAble as a zoomable PhotoView page for PhotoWatchActivity. newInstance puts the
 * image into the arguments, and initData reads it back into image. setViewData loads the bitmap
 * from imgPath into the PhotoView, or shows a toast on failure. initView makes a tap on the photo
 * finish the hosting activity.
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

class PhotoWrapFragment : SimpleBaseFragment() {
    override fun requestLayoutId(): Int {
        return R.layout.fragment_photo_watch
    }

    /**
     * Reads the fragment's arguments property, not the argments parameter. A missing entry leaves
     * image null.
     */
    override fun initData(argments: Bundle?) {
        if (arguments!=null){
           val it=arguments!!.getParcelable<ImgWatchAble>(ARGUMENT_KEY)
            if (it!=null){
                image=it
            }
        }
    }

    var image: ImgWatchAble? =null

    override fun initView(rootView: View?) {
        // requireView throws unless the view already exists, so initView must run after the view
        // is created. finish() closes the activity directly rather than going through back
        // handling.
        requireView().findViewById<PhotoView>(R.id.picture_view).setOnClickListener {
            activity?.finish()
        }
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        ImageLoader.with(context).url(image?.imgPath).asBitmap(object : ImageLoadListener {
            override fun onSuccess(bitmap: Bitmap?) {
                // view?. drops a bitmap that arrives after the view is gone.
                view?.findViewById<PhotoView>(com.galmeto.imglist.R.id.picture_view)?.setImageBitmap(bitmap)
            }

            override fun onFail(e: Throwable?) {
                ToastUtil.show(context, "查看图失败")
            }

        })
    }

    companion object{
        /**
         * The same key is used when writing in newInstance and when reading in initData.
         */
        const val ARGUMENT_KEY ="string"

        fun newInstance(img:ImgWatchAble):PhotoWrapFragment{
          val  fragment =PhotoWrapFragment()
          val bundle =Bundle()
            bundle.putParcelable(ARGUMENT_KEY,img)
            fragment.setArguments(bundle);
            return fragment
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
