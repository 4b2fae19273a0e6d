/*
 * Screen that uses activity_game_test as its layout with a LuckyPanViewModel. Its button click
 * handler and observeLiveData have empty bodies.
 */
package com.quararen.game

import android.os.Bundle
import com.quararen.game.luckypan.LuckyPanViewModel
import com.galmeto.base.BaseActivity
import kotlinx.android.synthetic.main.activity_game_test.*

class GameTestActivity : BaseActivity<LuckyPanViewModel>() {
    override fun requestLayoutId(): Int {
        return R.layout.activity_game_test
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        button.setOnClickListener {

        }

    }

    override fun observeLiveData() {

    }
}
