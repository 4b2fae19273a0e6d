/*
 * Shows a swipeable, full-screen list of images, one MyPhotoWrapFragment per page, with an
 * "n/total" index label. setViewData first copies the intent extras into startPosition and
 * imgList. It then builds the adapter over that list, jumps to the start page and refreshes the
 * label on every page selection. Both the close icon and a tap on a photo go back.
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

@Route(path = "/ImgList/myalbumPhotoList")
class MyPhotoWatchActivity : SimpleBaseActivity() {




    override fun requestLayoutId(): Int {
        return R.layout.activity_photo_watch
    }

    /**
     * Zero-based page to open first. It stays 0 when the intent has no "position" extra.
     */
    @JvmField
    @Autowired(name = "position")
    var startPosition = 0
    /**
     * Replaced as a whole by injection when "img_lists" is present, otherwise left empty.
     */
    @JvmField
    @Autowired(name = "img_lists",required = true)
    var imgList = ArrayList<ImgWatchAble>()


    override fun setViewData(savedInstanceState: Bundle?) {
        // Must come before the adapter is built, because the adapter keeps the list reference it
        // is given. A list assigned after this point would never reach the pager.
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
        // The label is one-based. For example, startPosition 2 with five images shows "3/5".
        findViewById<TextView>(com.galmeto.imglist.R.id.tvIndex).text = "${startPosition+1}/${imgList.size}"
        findViewById<ViewPagerFixed>(R.id.vp_pager).addOnPageChangeListener(object :ViewPager.OnPageChangeListener{
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                // Uses the same formula on each swipe: landing on position 0 of 5 shows "1/5".
                findViewById<TextView>(com.galmeto.imglist.R.id.tvIndex).text = "${position+1}/${imgList.size}"
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })
    }

    override fun isToolBarEnable(): Boolean {
        return false
    }



    /**
     * Declared inner so that page callbacks can call this activity's onBackPressed.
     */
    inner class MyFragmentAdapter(list: ArrayList<ImgWatchAble>, fm: FragmentManager) :
        FragmentPagerAdapter(fm) {
        val images = list


        /**
         * FragmentPagerAdapter calls getItem only when it has no fragment for that position. A
         * restored page therefore never gets clickItem assigned here, which is why the fragment
         * has a fallback.
         */
        override fun getItem(position: Int): Fragment {
            val fragment: MyPhotoWrapFragment = MyPhotoWrapFragment.newInstance(images.get(position))
            // A tap on the photo backs out, as the close icon does.
            fragment.clickItem=object :MyPhotoWrapFragment.ClickItem{
                override fun onClick2() {
                    onBackPressed()
                }

            }
            return fragment
        }

        override fun getCount(): Int {
            return images.size
        }

    }
}
