/*
 * Hosts emoji pickers in swipeable pages, one page per key of EmotionHelper's emotion kind map,
 * with a tab strip titled by those keys. init inflates the layout, then setupPager attaches the
 * adapter and tabs and passes the EditText on to each picker fragment.
 */
package com.galmeto.emoji

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout

/**
 * 表情类别切换viewpager
 */
class EmotionKindViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        LinearLayout(context, attrs, defStyleAttr)  {

    var selectedIndex: Int = -1

    /**
     * A null FragmentManager makes the !! throw when the adapter is built.
     */
    class EmotionKindPager(fm: FragmentManager? ) : FragmentPagerAdapter(fm!!){

        /**
         * Titles are read once and cached, while getCount rereads the map size on every call.
         */
        private val titleList:List<String> by lazy {
            return@lazy EmotionHelper.getInstance().getEmotionKindMap().keys.toList()
        }

        override fun getCount(): Int {
            return EmotionHelper.getInstance().getEmotionKindMap().size
        }

        override fun getItem(position: Int): Fragment {
            // Each page's fragment is keyed by its tab title.
            return EmotionPickerFragment.newInstance(getPageTitle(position).toString()).apply { setInputEditText(inputEditText) }
        }

        private var inputEditText:EditText?=null

        fun setInputEditText(inputEt:EditText){
            this.inputEditText=inputEt
        }

        override fun getPageTitle(position: Int): CharSequence {
            return titleList[position]
        }
    }

    fun setupPager(fm: FragmentManager ,inputEt:EditText ){
        val pager=EmotionKindPager(fm)
        // Set before the adapter is attached, so the first fragments built already get the
        // EditText.
        pager.setInputEditText(inputEt)
        findViewById<ViewPager>(R.id.vp_pager).adapter=pager
        findViewById<TabLayout>(R.id.sliding_tabs).setupWithViewPager(findViewById<ViewPager>(R.id.vp_pager))
    }

    init{
        inflate(context, R.layout.base_emotion_kind_viewpager, this)
        orientation=VERTICAL

    }
}
