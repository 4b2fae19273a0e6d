/*
 * Decides whether a newer app build reported by the server should be offered, then drives an
 * update dialog, a progress dialog and a resumable downloader through the install. check() fetches
 * the version model and hands it to showUpdate, which compares the server code with the installed
 * versionCode and, by update type and network, either downloads at once or shows a dialog whose
 * positive button starts the download. The fields dialog, progressDialog, downloader and
 * updateType are shared with the callback object, so showUpdate must assign dialog before
 * startDownload or showDownloadDialog runs. One instance serves the whole process.
 */
package com.galmeto.bzupdate

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

import com.future.network.utiles.NetworkUtils
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.logger.LogUtil
import com.quararen.ut.MainThreadHelper
import com.quararen.ut.SpUtil
import com.quararen.ut.helper.ActivityManager
import com.galmeto.base.BaseApplication
import com.galmeto.base.bean.UpDataModel
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.service.config.ConfigReposity
import com.galmeto.bzupdate.dialog.UpdataProgressDialog
import com.galmeto.bzupdate.dialog.UpdateDialog
import com.galmeto.update.UpdateBreakPointDownloader
import com.galmeto.update.callback.IupdateDialogCallBack

class UpdateHelper private constructor(context: FragmentActivity, fileProviderName: String) {

    private var dialog: UpdateDialog? = null
    private var progressDialog: UpdataProgressDialog? = null
    /**
     * Numeric form of the last update_type; the callback reads it to decide whether to show the
     * dialog after a download finishes.
     */
    private var updateType: Int = 0
    /**
     * Created lazily and reused across calls; onRetry replaces it with a fresh instance.
     */
    private var downloader: UpdateBreakPointDownloader? = null
    val fileProviderName: String
    var context: FragmentActivity=context

    init {
        this.fileProviderName=fileProviderName

    }

    /**
     * 显示安装包下载类型弹窗
     */
    @SuppressLint("CheckResult")
    fun showUpdate(upDataModel: UpDataModel, forceOrNot: Boolean) {
        // Dialogs attach to the foreground FragmentActivity when there is one, because the
        // singleton keeps whatever activity first created it.
        if (ActivityManager.get().currentActivity() != null && ActivityManager.get().currentActivity() is FragmentActivity)
            context = ActivityManager.get().currentActivity() as FragmentActivity
        // A non-numeric update_type or code makes Integer.valueOf throw NumberFormatException here
        // or two lines below.
        updateType = Integer.valueOf(upDataModel.update_type)
        val versionCode = getVersionCode(context)
        // If the version lookup failed, the installed version counts as 0, so any positive server
        // code is treated as newer.
        val versionCodeInt = if (versionCode != null) Integer.valueOf(versionCode) else 0
        // For example, server code "105" against installed 103 gives 2, so an update is offered; 0
        // or less only logs.
        val currentVersion = Integer.valueOf(upDataModel.code) - versionCodeInt
        // version the user chose to skip
        val skipVersion = SpUtil.get(SPConstant.AppConfig.spName).getString(SPConstant.AppConfig.KEY_UPDATE_SKIP_VERSION,"0" )
        if (currentVersion > 0) {
            //show download
            if (upDataModel.update_type == "1") {//1强制
                // On Wi-Fi a forced update downloads without asking; the dialog is not shown here
                // but later by the callback.
                if (NetworkUtils.isWifiConnected(context)) {
                    dialog = UpdateDialog.newInstance(upDataModel, true, true)
                    startDownload(upDataModel.code, upDataModel.url)
                } else {
                    dialog = UpdateDialog.newInstance(upDataModel, true)
                    showDownloadDialog(upDataModel.code, upDataModel.url, true)
                }
            } else if (upDataModel.update_type == "2") {//2非强制
                if (NetworkUtils.isWifiConnected(context)) {
                    // The skip check compares strings and applies only to type 2, so a skipped
                    // version still blocks these prompts on any network while type 1 ignores it.
                    if (skipVersion != upDataModel.code) {
                        dialog = UpdateDialog.newInstance(upDataModel, false, true)
                        startDownload(upDataModel.code, upDataModel.url)
                    }
                } else {
                    if (skipVersion != upDataModel.code) {
                        dialog = UpdateDialog.newInstance(upDataModel, false)
                        showDownloadDialog(upDataModel.code, upDataModel.url, false)
                    }
                }
            } else if (upDataModel.update_type == "3") {
                // check() passes false, so type 3 prompts only when another caller passes true.
                if (forceOrNot) {// 手动检查会提示用户检测结果
                    dialog = UpdateDialog.newInstance(upDataModel, false)
                    showDownloadDialog(upDataModel.code, upDataModel.url, false)
                }
            }
        } else {
            // already the newest
            LogUtil.log("当前版本--> $versionCodeInt" + "  后台的最新版本--> ${upDataModel.code}")
        }
    }

    /**
     * 显示下载弹窗
     */
    private fun showDownloadDialog(code: String, url: String, forceUpdate: Boolean) {
        if (downloader == null) {
            downloader = UpdateBreakPointDownloader(context)
        }
        dialog!!.setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
            override fun onDialogNegativeClick(dialog: DialogFragment, any: Any) {
                super.onDialogNegativeClick(dialog, any)
            }

            override fun onDismiss(dialog: DialogFragment, any: Any) {
                super.onDismiss(dialog, any)
            }

            override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                super.onDialogPositiveClick(dialog, any)
                // The download starts before isDownloaded is checked; an already complete package
                // installs at once, otherwise the progress dialog follows the callback's events.
                downloader!!.download(code, url,fileProviderName, true, callback)
                if (downloader!!.isDownloaded(code, url)) {
                    downloader!!.install()
                } else {
                    progressDialog = UpdataProgressDialog.newInstance(forceUpdate)
                    progressDialog!!.setCallBack(object : UpdataProgressDialog.CallBack {
                        override fun onInstall() {
                            downloader!!.install()
                        }

                        // Later install and cancel calls act on the replacement, since the field
                        // is overwritten.
                        override fun onRetry() {
                            downloader!!.stop()
                            downloader = UpdateBreakPointDownloader(context)
                            downloader!!.download(code, url,fileProviderName, true, callback)
                        }

                        override fun onCancel() {
                            downloader!!.stop()
                        }

                    })
                    progressDialog!!.show(context.supportFragmentManager)
                }
            }
        })

        // The isAdded check keeps the same fragment from being added twice.
        if (dialog != null && !dialog!!.isAdded) {
            dialog!!.show(context.supportFragmentManager)
        }

        // Deferred to a later main-thread message, by which time the show transaction may have
        // attached the dialog; if not, the isAdded check skips marking it complete.
        MainThreadHelper.post(Runnable {
            if (downloader!!.isDownloaded(code, url)) {
                if (dialog != null && dialog!!.isAdded && !dialog!!.isHidden) {
                    dialog!!.setDownloadComplete(true)
                }
            }
        })
    }

    /**
     * 直接下载
     */

    private fun startDownload(code: String, url: String) {
        if (downloader == null) {
            downloader = UpdateBreakPointDownloader(context)
        }
        // The false flag is used for downloads that start without a prompt; the dialog's positive
        // button then only installs.
        downloader!!.download(code, url,fileProviderName, false, callback)
        dialog!!.setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
            override fun onDialogNegativeClick(dialog: DialogFragment, any: Any) {
                super.onDialogNegativeClick(dialog, any)
            }

            override fun onDismiss(dialog: DialogFragment, any: Any) {
                super.onDismiss(dialog, any)
            }

            override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                super.onDialogPositiveClick(dialog, any)
                downloader!!.install()
            }

        })
    }

    // forwards the downloader's events to the update and progress dialogs
    private val callback = object : IupdateDialogCallBack<Boolean> {
        // Uses the current foreground activity rather than context, since the download may finish
        // after the user has moved to another screen.
        override fun onShowUpdateDialog() {
            if (dialog != null && !dialog!!.isAdded)
                dialog!!.show((ActivityManager.get().currentActivity() as FragmentActivity).supportFragmentManager)
        }

        override fun onDownloadComplete(result: Boolean?) {
            if (dialog != null && dialog!!.isAdded && !dialog!!.isHidden) {
                dialog!!.setDownloadComplete(true)
            }
            if (progressDialog != null && progressDialog!!.isAdded && !progressDialog!!.isHidden) {
                progressDialog!!.onDownloadComplete(result)
            }
            // This is how a Wi-Fi download started by startDownload reaches the user: for types 1
            // and 2 the dialog is shown once the file is complete.
            if (updateType == 2 || updateType == 1) {
                if (NetworkUtils.isWifiConnected(context)) {
                    if (ActivityManager.get().currentActivity() != null && ActivityManager.get().currentActivity() is FragmentActivity) {

                        if (dialog != null && !dialog!!.isAdded) {
                            dialog!!.show((ActivityManager.get().currentActivity() as FragmentActivity).supportFragmentManager)
                        }
                    }
                }
            }
        }

        override fun onDownloadFailed() {
            // Progress dialog events are forwarded only while it is attached and visible;
            // otherwise they are dropped.
            if (progressDialog != null && progressDialog!!.isAdded && !progressDialog!!.isHidden) {
                progressDialog!!.onDownloadFailed()
            }
        }

        override fun onDownloadCanceled() {
            if (progressDialog != null && progressDialog!!.isAdded && !progressDialog!!.isHidden) {
                progressDialog!!.onDownloadCanceled()
            }
        }

        override fun onUpdateProgress(current: Long?, total: Long?) {
            // Logged on every progress event whether or not a dialog is visible.
            LogUtil.log("onUpdateProgress-->$current $total")
            if (progressDialog != null && progressDialog!!.isAdded && !progressDialog!!.isHidden) {
                progressDialog!!.onUpdateProgress(current, total)
            }
        }

    }

    /**
     * Asks the server for the newest version and offers it.
     */
    @SuppressLint("CheckResult")
    fun check() {
        // Failures are only printed; success always calls showUpdate with forceOrNot false.
        ReposityManager.getInstance().getRepo(ConfigReposity::class.java)
            .getVersion("android", BaseApplication.appId.toString(), "0")
            .subscribe({ showUpdate(it, false) }, { it.printStackTrace() })
    }

    /**
     * Does nothing until a download has created the downloader.
     */
    fun cancel() {
        if (downloader != null) {
            downloader!!.cancel()
        }
    }

    /**
     * Returns the installed versionCode as text, or null if the package lookup throws.
     */
    private fun getVersionCode(context: Context): String? {
        try {
            val pm = context.packageManager

            val packageInfo = pm.getPackageInfo(context.packageName,
                    PackageManager.GET_CONFIGURATIONS)
            return packageInfo.versionCode.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    companion object {

        private var instance: UpdateHelper? = null

        /**
         * Synchronized so two callers cannot create two instances; the context and provider name
         * of the first call stay for the life of the process.
         */
        @Synchronized
        fun getInstance(context: FragmentActivity, fileProviderName: String): UpdateHelper {
            if (instance == null) {
                instance = UpdateHelper(context,fileProviderName=fileProviderName)
            }

            return instance!!
        }
    }
}
