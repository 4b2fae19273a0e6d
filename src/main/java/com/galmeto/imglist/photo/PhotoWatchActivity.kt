/*
 * Shows a swipeable, full-screen list of images, one PhotoWrapFragment per page, with an "n/total"
 * index label. setViewData first runs ARouter injection to fill startPosition and imgList from the
 * launching extras. It then builds the adapter over that list, jumps to the start page and
 * refreshes the label on every page selection. The close icon goes back, while each page closes
 * the activity itself when tapped.
 */
package com.galmeto.imglist.photo

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.galmeto.base.SimpleBaseActivity
import com.galmeto.base.bean.ImgWatchAble
import com.galmeto.imglist.R
import com.galmeto.imglist.ViewPagerFixed
import kotlin.jvm.JvmField

@Route(path = "/ImgList/albumPhotoList")
class PhotoWatchActivity : SimpleBaseActivity() {

    override fun requestLayoutId(): Int {
        return com.galmeto.imglist.R.layout.activity_photo_watch
    }

    /**
     * Zero-based page to open first. It stays 0 when no "position" value is injected.
     */
    @JvmField
    @Autowired(name = "position")
    var startPosition = 0

    /**
     * Replaced as a whole when injection supplies "img_lists", otherwise left empty.
     */
    @JvmField
    @Autowired(name = "img_lists", required = true)
    var imgList = ArrayList<ImgWatchAble>()


    override fun setViewData(savedInstanceState: Bundle?) {
        // Must run before the adapter is built, because the adapter keeps the list reference it is
        // given.
        ARouter.getInstance().inject(this)
        val adapter: MyFragmentAdapter =
            MyFragmentAdapter(
                imgList,
                supportFragmentManager
            )
        findViewById<ViewPagerFixed>(R.id.vp_pager).setAdapter(adapter)
        findViewById<ViewPagerFixed>(R.id.vp_pager).setCurrentItem(startPosition)
        findViewById<ImageView>(com.galmeto.imglist.R.id.ivClose).setOnClickListener {
            onBackPressed()
        }
        // One-based label. For example, startPosition 0 with four images shows "1/4", and an empty
        // list shows "1/0".
        findViewById<TextView>(com.galmeto.imglist.R.id.tvIndex).text = "${startPosition+1}/${imgList.size}"
        findViewById<ViewPagerFixed>(R.id.vp_pager).addOnPageChangeListener(object
            :ViewPager.OnPageChangeListener{
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                // Recomputed on each selection: position 3 of 4 shows "4/4".
                findViewById<TextView>(com.galmeto.imglist.R.id.tvIndex).text = "${position+1}/${imgList.size}"
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })
    }

    override fun isToolBarEnable(): Boolean {
        return false
    }



    inner class MyFragmentAdapter(list: ArrayList<ImgWatchAble>, fm: FragmentManager) :
        FragmentPagerAdapter(fm) {
        val images = list


        /**
         * Pages get no click callback, because PhotoWrapFragment handles its own tap by finishing
         * the activity.
         */
        override fun getItem(position: Int): Fragment {
            val fragment: PhotoWrapFragment = PhotoWrapFragment.newInstance(images.get(position))

            return fragment
        }

        override fun getCount(): Int {
            return images.size
        }

    }
}
