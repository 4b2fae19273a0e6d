/*
 * Configures one lucky-pan page by supplying the resource ids, page type and draw rules that
 * AbsLuckyPageFragment asks for, and by loading the silver turntable images into the shared
 * layout. newInstance packs the arguments into a Bundle, and initView later reads "auid" back from
 * it. initView then styles the wheel, the energy bar and the prize views, and calls
 * onDrawCountChanged so the draw-count buttons match controller.spinRounds from the start. All
 * views are looked up through getCachedView, whose cache lasts until onDestroyView clears it.
 */
package com.quararen.game.luckypan.page

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.quararen.game.R
import com.quararen.game.luckypan.LuckyPanViewModel
import com.quararen.game.luckypan.view.LuckyPanTextrueView
import com.galmeto.base.helper.UserInfoManager

class SliverPageFragment : AbsLuckyPageFragment<LuckyPanViewModel>() {
    /**
     * Backing fields for the overridden resource properties; the setters let the base class
     * replace these defaults for this instance only.
     */
    private var circleResId = R.drawable.game_webp_win_circle_sliver
    private var itemResId = R.drawable.game_webp_win_item_sliver
    private var updateResId = R.drawable.sliver_update
    private var cachedViews: HashMap<Int, View?>? = null

    companion object {
        /**
         * initView reads "auid" back into otherUid; if there is no argument bundle, otherUid is
         * left untouched.
         */
        fun newInstance(auid: Int, currentNum: Int): SliverPageFragment {
            val fragment = SliverPageFragment()
            val bundle = Bundle()
            bundle.putInt("auid", auid)
            bundle.putInt("order_num", currentNum)
            fragment.arguments = bundle
            return fragment
        }
    }

    override var circleWebpRes: Int
        get() = circleResId
        set(res) {
            circleResId = res
        }
    override var winItemRes: Int
        get() = itemResId
        set(res) {
            itemResId = res
        }
    /**
     * Fixed at "2". The setter ignores its argument, so this value never changes.
     */
    override var pageType: String
        get() = "2"
        set(type) {}

    override var progressWebpRes: Int
        get() = updateResId
        set(res) {
            updateResId = res
        }
    override fun getDrawType(): Int = 0

    /**
     * Maps orderNum 1, 2 and 3 to 1, 10 and 100; any other value, including 0 or a negative
     * number, falls back to 1.
     */
    override fun mapPrizeToAngle(orderNum: Int): Int = when(orderNum) {
        1 -> 1
        2 -> 10
        3 -> 100
        else -> 1
    }

    /**
     * Compares the user's coin balance with a threshold chosen by controller.spinRounds: 3 needs
     * 100000, 2 needs 10000 and anything else needs 1000. For example, spinRounds 2 with 5000
     * coins returns false. Missing user info counts as 0 coins, so the result is then false.
     */
    override fun hasFreeDraw(): Boolean {
        val money = controller.spinRounds
        val currentCoin = UserInfoManager.getUserInfo()?.coin?.toFloat() ?: 0f

        val treasure = when (money) {
            3 -> {
                100000f
            }
            2 -> {
                10000f
            }
            else -> {
                1000f
            }
        }

        return currentCoin >= treasure
    }

    override fun initView(rootView: View?) {
        super.initView(rootView)
        val args = arguments
        args?.let {
            otherUid = it.getInt("auid", 0)
        }
        // Both bitmaps are decoded again on each initView call and handed to the wheel view
        // together.
        val luckyImage = BitmapFactory.decodeResource(context!!.resources, R.drawable.game_turntable_silver_img)
        val nailImage = BitmapFactory.decodeResource(context!!.resources, R.drawable.game_turntable_silver_nail_img)
        (getCachedView(R.id.vLuckyPanView) as LuckyPanTextrueView).setBitmaps(luckyImage, nailImage)
        (getCachedView(R.id.ivStart) as ImageView).setImageResource(R.drawable.game_turntable_silver_btn_start)
        (getCachedView(R.id.ivPanCover) as ImageView).setImageResource(R.drawable.game_turntable_sd_img)

        // Called here so the button images are already right before the first count change
        // arrives.
        onDrawCountChanged()
        (getCachedView(R.id.ivGlodTemp) as ImageView).visibility = View.GONE
        (getCachedView(R.id.flEnergy) as FrameLayout).visibility = View.VISIBLE
        (getCachedView(R.id.ivEnergyProgressBg) as ImageView).setImageResource(R.drawable.game_silver_img_schedule_outside)
        (getCachedView(R.id.ivEnergyProgress) as ImageView).setImageResource(R.drawable.game_silver_img_schedule)
        (getCachedView(R.id.ivEnergySecondProgress) as ImageView).setImageResource(R.drawable.game_shape_energy_sliver)
        (getCachedView(R.id.ivPrize) as ImageView).setImageResource(R.drawable.game_silver_icon_ferrari)
        (getCachedView(R.id.ivPrizeAnimal) as ImageView).setImageResource(R.drawable.turntable_silver_img_bright)
    }

    /**
     * Resets all three count buttons to their plain images first, then swaps in the silver image
     * for the button that matches controller.spinRounds; values other than 1, 2 or 3 leave all
     * three buttons plain.
     */
    override fun onDrawCountChanged() {
        (getCachedView(R.id.iv_luck_one) as ImageView).setImageResource(R.drawable.game_turntable_lucky_btn_one_normal)
        (getCachedView(R.id.iv_luck_two) as ImageView).setImageResource(R.drawable.game_turntable_lucky_btn_ten_normal)
        (getCachedView(R.id.iv_luck_three) as ImageView).setImageResource(R.drawable.game_turntable_lucky_btn_hundred_normal)

        when (controller.spinRounds) {
            1 -> (getCachedView(R.id.iv_luck_one) as ImageView).setImageResource(R.drawable.game_turntable_silver_btn_one_normal)
            2 -> (getCachedView(R.id.iv_luck_two) as ImageView).setImageResource(R.drawable.game_turntable_silver_btn_ten_normal)
            3 -> (getCachedView(R.id.iv_luck_three) as ImageView).setImageResource(R.drawable.game_turntable_silver_btn_hundred_normal)
        }
    }

    /**
     * 带缓存的findViewById
     */
    fun getCachedView(id: Int): View? {
        cachedViews ?: run {
            cachedViews = HashMap()
        }
        // A hit returns the stored view. On a miss the lookup result is stored even when it is
        // null, but a stored null still reads as a miss, so the next call searches the view tree
        // again.
        return cachedViews!![id] ?: view?.findViewById<View>(id).also {
            cachedViews!![id] = it
        }
    }

    /**
     * 在onDestroyView中清理缓存
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing here keeps a recreated view hierarchy from getting views that belonged to the
        // destroyed one.
        clearViewCache()
    }

    fun clearViewCache() {
        cachedViews?.clear()
    }
}
