/*
 * Shows a swipeable ViewPager with one PhotoFragment page for each ImgWatchWrap, opened through
 * the ARouter path on the class. setViewData first injects the routed extras into position and
 * imgLists, then attaches the adapter and selects the starting page. The injection therefore has
 * to come before either field is read.
 */
package com.galmeto.imglist

import android.os.Bundle
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.galmeto.base.SimpleBaseActivity
import com.galmeto.base.bean.ImgWatchWrap

@Route(path = "/ImgList/photoList")
class PhotoListActivity : SimpleBaseActivity() {

    /**
     * Index of the page shown first; it stays 0 when the caller passes no position extra.
     */
    @JvmField
    @Autowired(name = "position")
    var position: Int = 0

    @JvmField
    @Autowired(name = "img_lists", required = true)
    var imgLists: ArrayList<ImgWatchWrap> = arrayListOf()


    override fun requestLayoutId(): Int = R.layout.activity_photo_list

    override fun setViewData(savedInstanceState: Bundle?) {
        // Without this call, imgLists would stay empty and position 0, so the pager would have no
        // pages.
        ARouter.getInstance().inject(this)
        findViewById<ViewPager>(R.id.vp_pager).adapter = MyFragmentAdapter(imgLists,supportFragmentManager)
        findViewById<ViewPager>(R.id.vp_pager).currentItem = position
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * FragmentPagerAdapter calls getItem only for pages its FragmentManager does not already hold,
     * so each PhotoFragment is created once for each position.
     */
    inner class MyFragmentAdapter(val list: ArrayList<ImgWatchWrap>, fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getCount(): Int {
            // 返回Fragment数量
            return list.size
        }

        override fun getItem(position: Int): Fragment {
            // 返回新建的Fragment对象
            return PhotoFragment.newInstance(list.get(position))
        }
    }

    override fun isToolBarEnable(): Boolean {
        return false
    }
}
