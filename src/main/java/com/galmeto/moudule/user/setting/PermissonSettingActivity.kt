/*
 * Lists the storage, camera and microphone permissions, shows whether each is granted, and lets
 * the user open settings or a detail web page for each one. setViewData attaches the lazily built
 * adapter, gives it the privacies list and checks grant status, and onResume repeats the check.
 * The Privacy objects are shared between that list and the adapter, and refreshPermissionStatus
 * updates their isGet flags in place before redrawing.
 */
package com.galmeto.moudule.user.setting

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView

import androidx.core.content.PermissionChecker
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.ut.AppCache
import com.galmeto.base.SimpleBaseActivity
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.utils.ChannelUtil
import com.galmeto.moudule.user.R

import kotlinx.android.synthetic.main.activity_permisson_setting.*

import web.WebActivity

class PermissonSettingActivity : SimpleBaseActivity() {

    /**
     * isGet is the only field changed after construction. It starts false and is then set from the
     * system permission check.
     */
    class Privacy(val permissionKey: String, val title: String, var isGet: Boolean, var desc: String, var webUrl: String)

    override fun requestLayoutId(): Int = R.layout.activity_permisson_setting

    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle("隐私权限设置")
        recyPer.layoutManager = LinearLayoutManager(this)
        recyPer.adapter = adapter
        adapter.setNewData(privacies)
        // Status is checked after setNewData because refreshPermissionStatus walks the adapter's
        // own data.
        refreshPermissionStatus()
    }

    @SuppressLint("WrongConstant")
    private fun refreshPermissionStatus() {
        adapter.data.forEach {
            // Any result other than PERMISSION_GRANTED, including a denial by app-op, shows the
            // row as not enabled.
            it.isGet = PermissionChecker.checkSelfPermission(this, it.permissionKey) == PackageManager.PERMISSION_GRANTED
        }
        adapter.notifyDataSetChanged()
    }

    override fun onResume() {
        super.onResume()
        // Rechecking here picks up grants or revocations made while the screen was in the
        // background, such as in system settings.
        refreshPermissionStatus()
    }

    private val privacies = mutableListOf<Privacy>(
            Privacy(permissionKey = Manifest.permission.READ_EXTERNAL_STORAGE, title = "允许使用文件存储和访问功能", isGet = false,
                    desc = "用于观看直播或浏览视频，缓存图片或视频功能\n[关闭存储权限，可能导致播放异常或退出]", webUrl = "/privacyscFile"),
            Privacy(permissionKey = Manifest.permission.CAMERA, title = "允许使用相机功能", isGet = false,
                    desc = "用于视频上麦、拍摄图片等", webUrl = "/privacyscCamera"),
            Privacy(permissionKey = Manifest.permission.RECORD_AUDIO, title = "允许使用麦克风功能", isGet = false,
                    desc = "用于语音聊天、视频上麦、录制音频等", webUrl = "/privacyscMai"))

    /**
     * Building the adapter inside lazy delays inflating the header until setViewData first reads
     * adapter, when the activity can serve as the inflater's context.
     */
    private val adapterLazy = lazy {
        PrivacyAdapter().apply {
            addHeaderView(LayoutInflater.from(this@PermissonSettingActivity).inflate(R.layout.header_pravice, null, false))
        }
    }

    private val adapter: PrivacyAdapter by adapterLazy

    class PrivacyAdapter : BaseQuickAdapter<Privacy, BaseViewHolder>(R.layout.item_permisson_setting, ArrayList()) {

        override fun convert(holder: BaseViewHolder, o: Privacy) {
            bindView(holder, o)
        }

        protected fun bindView(helper: BaseViewHolder, item: Privacy) {
            helper.itemView.findViewById<TextView>(R.id.tvTittle).text = item.title
            helper.itemView.findViewById<TextView>(R.id.tvDesc).text = item.desc
            // "已开启" marks a granted permission, and "去设置" marks one that is still to be granted.
            helper.itemView.findViewById<TextView>(R.id.tvStatus).text = if (item.isGet) "已开启" else "去设置"

            // The whole row goes to settings whatever the value of isGet.
            helper.itemView.setOnClickListener {
                PermissionGoUtil.goToSetting(mContext)
            }

            helper.itemView.findViewById<TextView>(R.id.tvShowDetails).setOnClickListener {
                val model = WebTransportModel()
                model.title = "隐私权限设置"
                // For the camera row this gives HOST_WEB_URL + "/privacyscCamera?app=173&tune="
                // followed by the channel read from the app context.
                model.url = "${EnvironmentConfig.HOST_WEB_URL}${item.webUrl}?app=173&tune=${ChannelUtil.getChannel(AppCache.getContext())}"
                WebActivity.start(mContext, model)
            }
        }
    }
}
