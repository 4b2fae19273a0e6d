/*
 * Creates one ImageView per page when the pager asks for it and loads that picture with the shared
 * ImageLoader. The view is removed again when the pager drops the page.
 */
package com.quararen.moment.dynamic.baidu

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.quararen.imageloader.ImageLoader
import com.quararen.moment.R

/** Pages of a picture moment: one full-width picture per page, fitted inside the page. */
class ImgPageAdapter(private val pics: List<String>, private val context: Context) : PagerAdapter() {

    override fun getCount(): Int = pics.size

    /**
     * The page object is the ImageView itself, so identity matches it to its view.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageView = ImageView(context)
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // The load is tied to the adapter's Context, so no load starts if that is a destroyed
        // activity; the same drawable shows while loading and on failure.
        ImageLoader.with(context).load(pics[position])
            .placeholder(R.drawable.moments_loading_img_picture_ver)
            .error(R.drawable.moments_loading_img_picture_ver)
            .into(imageView)
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
