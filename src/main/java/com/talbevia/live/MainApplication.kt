/*
 * Sets up the application process: attachBaseContext installs MultiDex, then onCreate calls init.
 * init configures downloads, user info, the per-process WebView directory, routing, skins and
 * image loading on the calling thread. It hands message parsers, analytics, refresh-layout
 * defaults, activity tracking and the toast factory to a coroutine on the main dispatcher.
 * getChanic and getAppId supply the channel string and a fixed id to BaseApplication, and
 * closeAndroidPDialog runs first in init, using reflection on framework classes on API 28 and
 * above.
 */
package com.talbevia.live

import android.app.Application
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.view.animation.DecelerateInterpolator
import android.webkit.WebView
import android.widget.Toast

import androidx.fragment.app.FragmentActivity
import androidx.multidex.MultiDex

import com.liulishuo.okdownload.OkDownloadExt
import com.quararen.imageloader.ImageLoader
import com.quararen.imageloader.config.GlobalConfig
import com.quararen.logger.LogUtil
import com.quararen.prouter.PRouter
import com.quararen.prouter.permission.PermissionDispatcher
import com.quararen.toast.ToastFactory
import com.quararen.ut.AppCache
import com.quararen.ut.constans.Constants
import com.quararen.ut.helper.ActivityManager
import com.galmeto.base.BaseApplication
import com.galmeto.base.MyToastImpl
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.msg.CustomMessageParser
import com.galmeto.base.msg.GroupSystemMessageParser
import com.galmeto.base.utils.ChannelUtil
import com.galmeto.base.utils.Utility
import com.galmeto.im.MessageReceiver
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.DefaultRefreshInitializer
import com.umeng.analytics.MobclickAgent

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import skin.support.SkinCompatManager
import skin.support.app.SkinAppCompatViewInflater
import skin.support.app.SkinCardViewInflater
import skin.support.constraint.app.SkinConstraintViewInflater
import skin.support.design.app.SkinMaterialViewInflater

class MainApplication : BaseApplication() {

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // MultiDex.install has to run here, before onCreate, so classes in secondary dex files can
        // be loaded by any of the init code.
        MultiDex.install(this)
    }


    override fun onCreate() {
        super.onCreate()
        Log.d("BaseApplication", "BaseApplication onCreate")
        init()
    }

    /**
     * The channel is read by ChannelUtil from this application; YouthForgetPsdActivity reports it
     * to customer service through BaseApplication.getChanic().
     */
    override fun getChanic(): String = ChannelUtil.getChannel(this)

    /**
     * The fixed value 173 is returned as given; YouthForgetPsdActivity sends it alongside the
     * channel when opening a support chat.
     */
    override fun getAppId(): Int = 173

    /**
     * Everything outside the launched block finishes before onCreate returns. Dispatchers.Main
     * posts the block to the main looper instead of running it inline, so parsers and ToastFactory
     * are only registered on a later main-thread pass.
     */
    fun init() {
        closeAndroidPDialog()
        OkDownloadExt.init(this);
        LogUtil.d("BaseApplication onCreate")

        UserInfoManager.init()
        // From Android P a WebView data directory cannot be shared between processes of one app,
        // so each process gets a directory suffixed with its own name; this must happen before any
        // WebView is created in that process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName = Application.getProcessName()
            WebView.setDataDirectorySuffix(processName)
        }

        // The cast throws ClassCastException if AppCache returns a context that is not an
        // Application.
        val context = AppCache.getContext()
        initRouter(context as Application)


        GlobalScope.launch(Dispatchers.Main) {
            MessageReceiver.registerParser(CustomMessageParser());
            MessageReceiver.registerParser(GroupSystemMessageParser());

            MobclickAgent.setDebugMode(false);

            MobclickAgent.setScenarioType(applicationContext, MobclickAgent.EScenarioType.E_UM_NORMAL);
            //初始化配置刷新控件
            SmartRefreshLayout.setDefaultRefreshInitializer(DefaultRefreshInitializer { context, layout ->
                layout.setReboundDuration(350)
                // The header height is in dp. With drag rate 0.5, a 100 px finger drag moves the
                // content 50 px. Rebounds last 350 ms and slow down towards the end.
                layout.setHeaderHeight(60f)
                layout.setReboundInterpolator(DecelerateInterpolator())
                layout.setEnableOverScrollDrag(true)
                layout.setDragRate(0.5f)
            })

            // SchemeHandlerActivity reads currentActivity() from this same ActivityManager
            // singleton.
            ActivityManager.getInstance().register(AppCache.getContext())
            initToast()
        }
        // The four inflaters are added so AppCompat, Material, ConstraintLayout and CardView
        // widgets are inflated as skinnable views; loadSkin is called only after the status-bar
        // and window-background flags are set.
        val manager = SkinCompatManager.withoutActivity(this)
            .addInflater(SkinAppCompatViewInflater())
            .addInflater(SkinMaterialViewInflater())
            .addInflater(SkinConstraintViewInflater())
            .addInflater(SkinCardViewInflater())
        manager.setSkinStatusBarColorEnable(true);

        manager.setSkinWindowBackgroundEnable(false).loadSkin();

        // The image cache uses the library's default disk strategy, a 300 ms fade and a disk cache
        // size of 1024L, passed as given.
        ImageLoader.init(
            AppCache.getContext(),
            GlobalConfig.Builder()
                .diskCacheStrategy(ImageLoader.defaultDiskCacheStrategy)
                .fadeDuration(300).diskCacheSize(1024L)
        )
    }

    private fun initRouter(app: Application) {
        // PRouter is initialised with the debug flag here, before any navigation in this app can
        // run.
        PRouter.init(app, Constants.DEBUG)
        PermissionDispatcher.getInstance().register(object : PermissionDispatcher.PermissionInterceptorCallback {
            override fun onIntercept(
                activity: FragmentActivity?,
                callbacks: String?
            ) {
            }
        })
    }

    private fun initToast() {
        ToastFactory.init(object : MyToastImpl() {
            override fun show(
                context: Context?,
                msgStr: CharSequence?,
                duration: Int,
                gravity: Int,
                xOffset: Int,
                yOffset: Int
            ): Toast {
                // The toast is shown through the parent only when the message is non-empty and
                // Utility.getAppSatus returns 1; otherwise an empty-text Toast is returned, so
                // callers always get a non-null Toast. Because of short-circuiting, context!! is
                // only evaluated for a non-empty message, and it throws if context is null.
                if (!TextUtils.isEmpty(msgStr) && Utility.getAppSatus(
                        context!!,
                        context.packageName
                    ) == 1
                ) {
                    return super.show(
                        context,
                        msgStr,
                        duration,
                        gravity,
                        xOffset,
                        yOffset
                    )
                }
                return Toast.makeText(context, "", duration)
            }
        })
    }

    private fun closeAndroidPDialog() {
        // Below API 28 nothing is touched.
        if (Build.VERSION.SDK_INT < 28) return;
        // Looks up the hidden PackageParser$Package constructor and makes it accessible; any
        // exception is only printed.
        try {
            val aClass =
                Class.forName("android.content.pm.PackageParser\$Package")
            val declaredConstructor =
                aClass.getDeclaredConstructor(String::class.java)
            declaredConstructor.isAccessible = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Gets the current ActivityThread and sets its mHiddenApiWarningShown field to true. This
        // block has its own catch, so a failure in the block above does not skip it.
        try {
            val cls = Class.forName("android.app.ActivityThread")
            val declaredMethod =
                cls.getDeclaredMethod("currentActivityThread")
            declaredMethod.isAccessible = true
            val activityThread = declaredMethod.invoke(null)
            val mHiddenApiWarningShown =
                cls.getDeclaredField("mHiddenApiWarningShown")
            mHiddenApiWarningShown.isAccessible = true
            mHiddenApiWarningShown.setBoolean(activityThread, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
