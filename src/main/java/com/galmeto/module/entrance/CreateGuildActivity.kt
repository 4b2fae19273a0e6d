package com.galmeto.module.entrance

import android.os.Bundle
import android.widget.EditText
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.galmeto.base.BaseActivity
import com.galmeto.module.R
import com.quararen.toast.ToastUtil

/** Creating a guild, opened from the guild list's create button: its name and statement. */
@Route(path = "/guild/CreateOrEditGuild")
class CreateGuildActivity : BaseActivity<CreatGuildViewModel>() {

    override fun requestLayoutId(): Int = R.layout.activity_create_guild

    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle(R.string.i10_create_guild)
        findViewById<android.view.View>(R.id.btnCreateGuild).setOnClickListener {
            val name = findViewById<EditText>(R.id.etGuildName).text.toString().trim()
            if (name.isEmpty()) {
                ToastUtil.show(this, getString(R.string.i10_guild_name_hint))
            } else {
                viewModel.editGuild(name, "", findViewById<EditText>(R.id.etGuildStatement).text.toString())
            }
        }
    }

    override fun observeLiveData() {
        viewModel.getCreateLiveData().observe(this, Observer {
            ToastUtil.show(this, getString(R.string.i10_guild_created))
            finish()
        })
        viewModel.getMessageLiveData().observe(this, Observer { ToastUtil.show(this, it) })
    }
}
