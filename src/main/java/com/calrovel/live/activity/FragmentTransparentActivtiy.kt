package com.calrovel.live.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.talbevia.live.activity.ranklist.RankingListControlFragment

/**
 * Shows the page named by the "FRAGMENTNAME" extra over the whole screen; the rank boards
 * ("RankingListControlFragment") are the one page of this program it shows.
 */
class FragmentTransparentActivtiy : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) return
        if (intent.getStringExtra("FRAGMENTNAME") == "RankingListControlFragment") {
            supportFragmentManager.beginTransaction().replace(android.R.id.content, RankingListControlFragment()).commit()
        } else {
            finish()
        }
    }
}
