/*
 * Sets up a lucky pan page with its own wheel artwork and coin thresholds and no free-draw count.
 * getDrawType always reports a paid draw, and hasFreeDraw compares the coin balance with a
 * per-round threshold. onDrawCountChanged only switches which of the three buttons shows its
 * active image. initView sets up the wheel bitmaps and then calls onDrawCountChanged once, so the
 * current round is highlighted from the start.
 */
package com.quararen.game.luckypan.page

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.quararen.game.R
import com.quararen.game.luckypan.LuckyPanViewModel
import com.quararen.game.luckypan.view.LuckyPanTextrueView
import com.quararen.ut.ViewUtil
import com.galmeto.base.helper.UserInfoManager

class LuckyPageFragment : AbsLuckyPageFragment<LuckyPanViewModel>() {
  companion object {
    fun newInstance(auid: Int, orderNum: Int): LuckyPageFragment {
      val fragment = LuckyPageFragment()
      val args = Bundle()
      args.putInt("auid", auid)
      args.putInt("order_num", orderNum)
      fragment.arguments = args
      return fragment
    }
  }

  /**
   * Fixed at "1"; assigned values are ignored.
   */
  override var pageType: String
    get() = "1"
    set(value) {}

  /**
   * Always 0, because this page keeps no free-draw count.
   */
  override fun getDrawType(): Int {
    return 0
  }

  /**
   * The coin balance must reach 1000 for rounds 0, 1 and other values, 10000 for round 2 and
   * 100000 for round 3. Missing user info counts as 0. For example, 5000 coins pass round 1 but
   * fail round 2.
   */
  override fun hasFreeDraw(): Boolean {
    val canDraw = when (controller.spinRounds) {
      0 -> {
        val coin = UserInfoManager.getUserInfo()?.coin?.toFloat() ?: 0f
        coin >= 1000
      }
      1 -> {
        val coin = UserInfoManager.getUserInfo()?.coin?.toFloat() ?: 0f
        coin >= 1000
      }
      2 -> {
        val coin = UserInfoManager.getUserInfo()?.coin?.toFloat() ?: 0f
        coin >= 10000
      }
      3 -> {
        val coin = UserInfoManager.getUserInfo()?.coin?.toFloat() ?: 0f
        coin >= 100000
      }
      else -> {
        val coin = UserInfoManager.getUserInfo()?.coin?.toFloat() ?: 0f
        coin >= 1000
      }
    }
    return canDraw
  }

  /**
   * Maps 1, 2 and 3 to 1, 10 and 100, and anything else to 1; the third step is 100 here and 30 on
   * the gold page.
   */
  override fun mapPrizeToAngle(prize: Int): Int {
    return when (prize) {
      1 -> 1
      2 -> 10
      3 -> 100
      else -> 1
    }
  }

  override fun initView(rootView: View?) {
    super.initView(rootView)

    if (arguments != null) {
      otherUid = requireArguments().getInt("auid", 0)
    }

    ViewUtil.dp2px(288f)

    val bitmapOfColorWheel = BitmapFactory.decodeResource(requireContext().resources, R.drawable.game_turntable_lucky_img)
    val bitmapFrontOfColorWheel = BitmapFactory.decodeResource(requireContext().resources, R.drawable.game_turntable_lucky_nail_img)
    val luckyPanView = requireView().findViewById<LuckyPanTextrueView>(R.id.vLuckyPanView)
    luckyPanView.setBitmaps(bitmapOfColorWheel, bitmapFrontOfColorWheel)

    val ivStart = requireView().findViewById<ImageView>(R.id.ivStart)
    ivStart.setImageResource(R.drawable.game_turntable_lucky_btn_start)


    // Sets the initial button highlight from spinRounds right after the view is built.
    onDrawCountChanged()

    val ivGlodTemp = requireView().findViewById<ImageView>(R.id.ivGlodTemp)
    ivGlodTemp.visibility = View.GONE
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  override fun onDrawCountChanged() {

    // All buttons are reset to normal before the selected round's button is made active, so a
    // change of round clears the previous highlight; rounds outside 1 to 3 leave none active.
    requireView().findViewById<ImageView>(R.id.iv_luck_one).setImageResource(R.drawable.game_turntable_lucky_btn_one_normal)
    requireView().findViewById<ImageView>(R.id.iv_luck_two).setImageResource(R.drawable.game_turntable_lucky_btn_ten_normal)
    requireView().findViewById<ImageView>(R.id.iv_luck_three).setImageResource(R.drawable.game_turntable_lucky_btn_hundred_normal)

    when (controller.spinRounds) {
      1 -> {
        requireView().findViewById<ImageView>(R.id.iv_luck_one).setImageResource(R.drawable.game_turntable_lucky_btn_one_active)
      }
      2 -> {
        requireView().findViewById<ImageView>(R.id.iv_luck_two).setImageResource(R.drawable.game_turntable_lucky_btn_ten_active)
      }
      3 -> {
        requireView().findViewById<ImageView>(R.id.iv_luck_three).setImageResource(R.drawable.game_turntable_lucky_btn_hundred_active)
      }
    }
  }
}
