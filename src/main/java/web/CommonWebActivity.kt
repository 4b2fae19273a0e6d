/*
 * Hosts the WebFragment declared in the activity_web layout and sets up the screen from a
 * WebTransportModel passed as the serializable extra "web_url_model". start() is what puts that
 * extra in the Intent. setViewData reads the model and chooses between a titled toolbar and an
 * edge-to-edge window. It then hands the model to the fragment and lets the fragment switch the
 * toolbar on or off through a callback. The hardware back key and the toolbar navigation button
 * both route to webFragment.handleBack().
 */
package web

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager

import com.quararen.ut.ClickUtil
import com.galmeto.base.R
import com.galmeto.base.SimpleBaseActivity
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.utils.StatusBarUtil

class CommonWebActivity : SimpleBaseActivity() {

    private var transportModel: WebTransportModel? = null
    private lateinit var webFragment: WebFragment

    override fun requestLayoutId(): Int {
        return R.layout.activity_web
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        // Without this extra the model is null, and the !! dereferences below then throw.
        transportModel = intent.getSerializableExtra("web_url_model") as WebTransportModel?
        window.setBackgroundDrawable(getResources().getDrawable(R.color.white))
        // The cast needs the layout to hold a WebFragment with id webFragment.
        webFragment = supportFragmentManager.findFragmentById(R.id.webFragment) as WebFragment

        if (transportModel!!.isTransBar) StatusBarUtil.transparentStatusBar(this)

        // When isNeedState is true, the toolbar shows the model's title; otherwise content is
        // drawn under the status bar.
        if (transportModel!!.isNeedState) {
            title = transportModel!!.title
        } else {
            applyStatusBarStyle()
        }
        webFragment.setToolbarCallBack(object : WebFragment.ToolbarCallBack {
            override fun onToolbarVisibilityChanged(carryModel: Boolean) {
                toolbar.visibility = if (carryModel) View.VISIBLE else View.GONE
            }
        })

        webFragment.setTransportModel(transportModel)
        // Fires only when ClickUtil.isValidClick() is true, and the result of handleBack is
        // ignored here.
        mToolbar?.setNavigationOnClickListener { v: View? ->
            if (ClickUtil.isValidClick())
                webFragment.handleBack()
        }
    }

    override fun isToolBarEnable(): Boolean {
        // Falls back to true while transportModel is still null.
        return transportModel?.isNeedState ?: true
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returns true for the back key when the fragment went back; other keys and an
        // unhandled back are passed to super.
        return (keyCode == KeyEvent.KEYCODE_BACK && handleBackPress()) || super.onKeyDown(keyCode, event)
    }

    fun updateTitle(title: String) {
        setTitle(title)
    }

    /**
     * 交由webFragment处理返回事件
     * @return 是否已处理
     */
    private fun handleBackPress(): Boolean {
        return webFragment.handleBack()
    }

    private fun applyStatusBarStyle() {
        // API 21 and up keeps the status bar but makes it transparent over the content; older
        // versions hide it with FLAG_FULLSCREEN.
        if (Build.VERSION.SDK_INT >= 21) {
            val decorView: View = getWindow().getDecorView()
            val option: Int = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            decorView.setSystemUiVisibility(option)
            getWindow().setStatusBarColor(Color.TRANSPARENT)
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    companion object {
        /**
         * 跳转
         * @param context
         * @param webTransportModel 网页配置
         */
        @JvmStatic
        fun start(context: Context, webTransportModel: WebTransportModel) {
            val intent: Intent = Intent(context, CommonWebActivity::class.java)
            // This key must match the one read in setViewData.
            intent.putExtra("web_url_model", webTransportModel)
            context.startActivity(intent)
        }
    }
}
