package com.galmeto.module.entrance

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Route

/** The guild entrance Settings opens: the guild list, or the user's own guild. */
@Route(path = "/userCenter/MyFamily")
class MyFamilyActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(android.R.id.content, RootFragment()).commit()
        }
    }
}
