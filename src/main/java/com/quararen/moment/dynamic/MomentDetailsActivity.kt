/*
 * Screen that shows one user's moments. It is opened by route path, takes uid and name from the
 * intent, hosts a MomentDetailsFragment for that uid, and sets its title from name.
 */
package com.quararen.moment.dynamic

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.moment.R
import com.galmeto.base.SimpleBaseActivity

@Route(path = "/Moment/MomentDetailsActivity")
class MomentDetailsActivity : SimpleBaseActivity() {

    /**
     * JvmField exposes a plain public field, so the injector can assign it directly.
     */
    @Autowired(required = true)
    @JvmField
    var uid: String = ""

    @Autowired(required = true)
    @JvmField
    var name: String = ""

    override fun requestLayoutId(): Int = R.layout.activity_moment_details_actvity

    override fun setViewData(savedInstanceState: Bundle?) {
        // This must run before the fragment is created; otherwise uid still holds its empty
        // default and the fragment loads with an empty user id.
        ARouter.getInstance().inject(this)
        val fragment = MomentDetailsFragment.createInstance(uid)
        supportFM.beginTransaction().let {
            it.replace(R.id.fl, fragment)
            it.commit()
        }
        // The title is the injected name followed by a fixed suffix, or a default title when name
        // stays empty because the extra is absent.
        title = if (name.isEmpty()) "\u4e3b\u64ad\u52a8\u6001" else "$name".plus("\u7684\u52a8\u6001")
    }

    override fun isToolBarEnable(): Boolean {
        return true
    }

    override fun isTitleCenter(): Boolean {
        return true
    }

    override fun isSupportDark(): Boolean {
        return true
    }
}
