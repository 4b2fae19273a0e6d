package com.galmeto.module.chat.conv

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Route

/** The message screen the home page's message icon opens: the conversation list. */
@Route(path = "/message/conversation")
class ConversationActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, ConversationListFragment.newInstance(""))
                .commit()
        }
    }
}
