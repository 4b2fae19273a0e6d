/*
 * Sets up a lucky pan page with gold artwork and a free-draw count loaded from the view model. The
 * artwork comes through the overridden resource properties. The count arrives through
 * goldUseLiveData, is stored in mopointsNum and then drives onDrawCountChanged, which relabels and
 * reskins the three draw buttons. A purchase event and every onResume both call loadMopoints
 * again, so the count is refreshed. getDrawType combines the count with controller.spinRounds to
 * return 1 for a free draw or 0 for a paid one.
 */
package com.quararen.game.luckypan.page

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.quararen.game.R
import com.quararen.game.luckypan.LuckyPanViewModel
import com.quararen.game.luckypan.view.LuckyPanTextrueView
import com.galmeto.base.helper.UserInfoManager

class GoldPageFragment : AbsLuckyPageFragment<LuckyPanViewModel>() {

  companion object {
    /**
     * Stores auid and order_num in the arguments; initView reads auid back into otherUid, and
     * order_num is not read here.
     */
    fun newInstance(auid: Int, orderNum: Int): GoldPageFragment {
      val fragment = GoldPageFragment()
      val args = Bundle()
      args.putInt("auid", auid)
      args.putInt("order_num", orderNum)
      fragment.arguments = args
      return fragment
    }
  }

  /**
   * These back the three overridden resource properties below; each starts at a gold drawable and
   * can be replaced through the property setter.
   */
  private var winCircleRes: Int = R.drawable.game_webp_win_circle_gold
  private var winItemRes2: Int = R.drawable.game_webp_win_item_gold
  private var goldUpdateRes: Int = R.drawable.gold_update
  /**
   * Written only by the goldUseLiveData observer and setMopointsNum, and zero until the first
   * load, so the buttons start in their paid state.
   */
  private var mopointsNum = 0 // 免费次数

  override var circleWebpRes: Int
    get() = this.winCircleRes
    set(res) {
      this.winCircleRes = res
    }

  override var winItemRes: Int
    get() = this.winItemRes2
    set(res) {
      this.winItemRes2 = res
    }

  override var progressWebpRes: Int
    get() = this.goldUpdateRes
    set(res) {
      this.goldUpdateRes = res
    }

  fun setMopointsNum(num: Int) {
    this.mopointsNum = num
  }

  fun getMopointsNum(): Int {
    return this.mopointsNum
  }

  override fun observeLiveData() {
    super.observeLiveData()

    // it.data!! throws if a response arrives without data; otherwise the new count immediately
    // redraws the buttons.
    viewModel.goldUseLiveData.observe(this, Observer {
      it?.let {
        mopointsNum = it.data!!.num
        onDrawCountChanged()
      }
    })

    // Any purchase event, whatever its payload, reloads the free count.
    viewModel.buyTurnplateLiveData.observe(this, Observer {
      viewModel.loadMopoints()
    })

  }

  override fun onResume() {
    super.onResume()
    viewModel.loadMopoints()
  }

  override var pageType: String
    get() = "3"
    set(value) {}

  /**
   * Checks only the coin balance against a per-round threshold: rounds 0, 1 and any other value
   * need 100000, round 2 needs 1000000 and round 3 needs 3000000. Missing user info counts as 0
   * coins. For example, 500000 coins return true on round 1 and false on round 2.
   */
  override fun hasFreeDraw(): Boolean {
    val canDraw = when (controller.spinRounds) {
      0 -> {
        val goldCount = UserInfoManager.getUserInfo()?.coin?.toFloat() ?: 0f
        goldCount >= 100000
      }
      1 -> {
        val goldCount = UserInfoManager.getUserInfo()?.coin?.toFloat() ?: 0f
        goldCount >= 100000
      }
      2 -> {
        val goldCount = UserInfoManager.getUserInfo()?.coin?.toFloat() ?: 0f
        goldCount >= 1000000
      }
      3 -> {
        val goldCount = UserInfoManager.getUserInfo()?.coin?.toFloat() ?: 0f
        goldCount >= 3000000
      }
      else -> {
        val goldCount = UserInfoManager.getUserInfo()?.coin?.toFloat() ?: 0f
        goldCount >= 100000
      }
    }
    return canDraw
  }

  override fun getDrawType(): Int {
    // With no free draws left every round is a paid draw, so the checks below only run with a
    // positive count.
    if (mopointsNum <= 0) {
      return 0
    }
    // Returns 1 only when the count covers the selected round: round 1 needs 1, round 2 needs 10
    // and round 3 needs 30, while round 0 and other values give 0. For example, 15 free draws give
    // 1 on round 2 and 0 on round 3.
    return when (controller.spinRounds) {
      0 -> 0
      1 -> {
        if (mopointsNum > 0) {
          1
        } else {
          0
        }
      }
      2 -> {
        if (mopointsNum >= 10) {
          1
        } else {
          0
        }
      }
      3 -> {
        if (mopointsNum >= 30) {
          1
        } else {
          0
        }
      }
      else -> 0
    }
  }

  /**
   * Maps prize 1, 2 and 3 to 1, 10 and 30, and any other value to 1; 10 and 30 are the same steps
   * used by getDrawType and onDrawCountChanged.
   */
  override fun mapPrizeToAngle(prize: Int): Int {
    return when (prize) {
      1 -> 1
      2 -> 10
      3 -> 30
      else -> 1
    }
  }

  override fun initView(rootView: View?) {
    super.initView(rootView)

    if (arguments != null) {
      // Only auid is read; 0 is used when the key is absent.
      otherUid = requireArguments().getInt("auid", 0)
    }

    val bitmapOfColorWheel = BitmapFactory.decodeResource(requireContext().resources, R.drawable.game_turntable_gold_img)
    val bitmapFrontOfColorWheel = BitmapFactory.decodeResource(requireContext().resources, R.drawable.game_turntable_gold_nail_img)
    val luckyPanView = requireView().findViewById<LuckyPanTextrueView>(R.id.vLuckyPanView)
    luckyPanView.setBitmaps(bitmapOfColorWheel, bitmapFrontOfColorWheel)

    val ivPanCover = requireView().findViewById<ImageView>(R.id.ivPanCover)
    ivPanCover.setImageResource(R.drawable.game_turntable_gd_img)

    // All three buttons start in their normal image; the when below swaps in the active image for
    // spinRounds 1, 2 or 3 and leaves all normal for any other value.
    val ivLuckOne = requireView().findViewById<ImageView>(R.id.iv_luck_one)
    ivLuckOne.setImageResource(R.drawable.game_turntable_gold_btn_one_normal)
    val ivLuckTwo = requireView().findViewById<ImageView>(R.id.iv_luck_two)
    ivLuckTwo.setImageResource(R.drawable.game_turntable_gold_btn_ten_normal)
    val ivLuckThree = requireView().findViewById<ImageView>(R.id.iv_luck_three)
    ivLuckThree.setImageResource(R.drawable.game_turntable_gold_btn_hundred_normal)

    when (controller.spinRounds) {
      1 -> {
        ivLuckOne.setImageResource(R.drawable.game_turntable_gold_btn_one_active)
      }
      2 -> {
        ivLuckTwo.setImageResource(R.drawable.game_turntable_gold_btn_ten_active)
      }
      3 -> {
        ivLuckThree.setImageResource(R.drawable.game_turntable_gold_btn_hundred_active)
      }
    }

    val ivStart = requireView().findViewById<ImageView>(R.id.ivStart)
    ivStart.setImageResource(R.drawable.game_turntable_lucky_btn_start)

    // 展示流动的金币
    val ivGlodTemp = requireView().findViewById<ImageView>(R.id.ivGlodTemp)
    ivGlodTemp.visibility = View.VISIBLE

    // The energy bar container is made visible and skinned with gold images for its background,
    // fill, second fill and prize icons.
    val flEnergy = requireView().findViewById<FrameLayout>(R.id.flEnergy)
    flEnergy.visibility = View.VISIBLE
    val ivEnergyProgressBg = requireView().findViewById<ImageView>(R.id.ivEnergyProgressBg)
    ivEnergyProgressBg.setImageResource(R.drawable.game_gold_img_schedule_outside)

    val ivEnergyProgress = requireView().findViewById<ImageView>(R.id.ivEnergyProgress)
    ivEnergyProgress.setImageResource(R.drawable.game_gold_img_schedule)

    val ivEnergySecondProgress = requireView().findViewById<ImageView>(R.id.ivEnergySecondProgress)
    ivEnergySecondProgress.setImageResource(R.drawable.game_shape_energy_gold)

    val ivPrize = requireView().findViewById<ImageView>(R.id.ivPrize)
    ivPrize.setImageResource(R.drawable.game_gold_icon_sky)

    val ivPrizeAnimal = requireView().findViewById<ImageView>(R.id.ivPrizeAnimal)
    ivPrizeAnimal.setImageResource(R.drawable.turntable_gold_img_bright)

  }

  override fun onDrawCountChanged() {

    hideLuckTexts()

    // Buttons are reset to their paid normal images before the tiers below, so a lower count
    // leaves no stale free image.
    requireView().findViewById<ImageView>(R.id.iv_luck_one).setImageResource(R.drawable.game_turntable_gold_btn_one_normal)
    requireView().findViewById<ImageView>(R.id.iv_luck_two).setImageResource(R.drawable.game_turntable_gold_btn_ten_normal)
    requireView().findViewById<ImageView>(R.id.iv_luck_three).setImageResource(R.drawable.game_turntable_gold_btn_hundred_normal)

    // Tiers from highest: at 30 or more all three buttons show free labels, each giving the count
    // divided by that button's step with integer division (45 gives x45, x4 and x1). From 10 to 29
    // only the first two are shown (12 gives x12 and x1), and from 1 to 9 only the first.
    if (mopointsNum >= 30) {
      requireView().findViewById<TextView>(R.id.tv_luck_one).visibility = View.VISIBLE
      requireView().findViewById<TextView>(R.id.tv_luck_two).visibility = View.VISIBLE
      requireView().findViewById<TextView>(R.id.tv_luck_three).visibility = View.VISIBLE

      requireView().findViewById<TextView>(R.id.tv_luck_one).text = "免费x$mopointsNum"
      requireView().findViewById<TextView>(R.id.tv_luck_two).text = "免费x${mopointsNum / 10}"
      requireView().findViewById<TextView>(R.id.tv_luck_three).text = "免费x${mopointsNum / 30}"
      requireView().findViewById<ImageView>(R.id.iv_luck_one).setImageResource(R.drawable.turntable_gold_free_btn_one_normal)
      requireView().findViewById<ImageView>(R.id.iv_luck_two).setImageResource(R.drawable.turntable_gold_free_btn_ten_normal)
      requireView().findViewById<ImageView>(R.id.iv_luck_three).setImageResource(R.drawable.turntable_gold_free_btn_hundred_normal)
    } else if (mopointsNum >= 10) {
      requireView().findViewById<TextView>(R.id.tv_luck_one).visibility = View.VISIBLE
      requireView().findViewById<TextView>(R.id.tv_luck_two).visibility = View.VISIBLE

      requireView().findViewById<TextView>(R.id.tv_luck_one).text = "免费x$mopointsNum"
      requireView().findViewById<TextView>(R.id.tv_luck_two).text = "免费x${mopointsNum / 10}"
      requireView().findViewById<ImageView>(R.id.iv_luck_one).setImageResource(R.drawable.turntable_gold_free_btn_one_normal)
      requireView().findViewById<ImageView>(R.id.iv_luck_two).setImageResource(R.drawable.turntable_gold_free_btn_ten_normal)
    } else if (mopointsNum > 0) {
      requireView().findViewById<TextView>(R.id.tv_luck_one).visibility = View.VISIBLE

      requireView().findViewById<TextView>(R.id.tv_luck_one).text = "免费x$mopointsNum"
      requireView().findViewById<ImageView>(R.id.iv_luck_one).setImageResource(R.drawable.turntable_gold_free_btn_one_normal)
    }

    // The selected button gets a free active image when the count reaches its step (1, 10 or 30)
    // and a paid active image otherwise; rounds outside 1 to 3 highlight nothing.
    when (controller.spinRounds) {
      1 -> {
        if (mopointsNum > 0) {
          requireView().findViewById<ImageView>(R.id.iv_luck_one).setImageResource(R.drawable.turntable_gold_free_btn_one_active)
        } else {
          requireView().findViewById<ImageView>(R.id.iv_luck_one).setImageResource(R.drawable.game_turntable_gold_btn_one_active)
        }
      }
      2 -> {
        if (mopointsNum >= 10) {
          requireView().findViewById<ImageView>(R.id.iv_luck_two).setImageResource(R.drawable.turntable_gold_free_btn_ten_active)
        } else {
          requireView().findViewById<ImageView>(R.id.iv_luck_two).setImageResource(R.drawable.game_turntable_gold_btn_ten_active)
        }
      }
      3 -> {
        if (mopointsNum >= 30) {
          requireView().findViewById<ImageView>(R.id.iv_luck_three).setImageResource(R.drawable.turntable_gold_free_btn_hundred_active)
        } else {
          requireView().findViewById<ImageView>(R.id.iv_luck_three).setImageResource(R.drawable.game_turntable_gold_btn_hundred_active)
        }
      }
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

}
