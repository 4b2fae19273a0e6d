/*
 * Gathers the data the main screen shows: each load method gets a repository through getRepo,
 * subscribes to the request it returns, and either writes the result into one of the LiveData
 * fields below or hands it to a shared consumer object. Most requests are keyed by
 * UserInfoManager.userId, and the switch lookups also send the app's version code as a string.
 * registerCallbacks adds an unread-message listener and starts the first user requests, and
 * unregisterCallbacks removes that same listener. getResources downloads remote resource files
 * only when the version stored in SpUtil differs from the one the server reports, and unZipFile
 * with getRealFile unpacks a zip archive into a folder.
 */
package com.talbevia.live.activity.main

import android.annotation.SuppressLint
import android.app.Application
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.talbevia.live.activity.main.homepage.pages.HomeSubPageViewModel
import com.talbevia.live.utils.ActiveUtils
import com.liulishuo.okdownload.DownloadTask
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.json.JsonUtil
import com.quararen.logger.LogUtil
import com.quararen.renovace2.request.download.DownloadRequest
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.quararen.ut.AppUtil
import com.quararen.ut.MainThreadHelper
import com.quararen.ut.SpUtil
import com.galmeto.base.BaseApplication
import com.galmeto.base.bean.ActiveModel
import com.galmeto.base.bean.EntenModel
import com.galmeto.base.bean.GiftTypeBean
import com.galmeto.base.bean.IsRechargeModel
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.MaoTaiGuideBean
import com.galmeto.base.bean.MiddleButtonConfigBean
import com.galmeto.base.bean.ResourcesModel
import com.galmeto.base.bean.SelfCameraBean
import com.galmeto.base.bean.SignList
import com.galmeto.base.bean.Switch
import com.galmeto.base.bean.UpDataModel
import com.galmeto.base.bean.UserInfo
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.ext.appContext
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.config.ConfigReposity
import com.galmeto.base.service.game.GameReposity
import com.galmeto.base.service.live.LiveReposity
import com.galmeto.base.service.room.RoomReposity
import com.galmeto.base.service.user.UserReposity
import com.galmeto.module.chat.UnreadMsgHelper
import com.galmeto.module.chat.UnreadMsgHelper.UnreadMsgListener
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.nio.charset.Charset
import java.util.Enumeration
import java.util.zip.ZipEntry
import java.util.zip.ZipFile

class MainViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Filled by loadUserInfo through postValue, so the value may arrive from any thread and is
     * delivered to observers on the main thread.
     */
    val userInfoLiveData: MutableLiveData<UserInfo> by lazy { MutableLiveData<UserInfo>() }
    val middleButtonConfigBeanLiveData: MutableLiveData<MiddleButtonConfigBean> by lazy {
        MutableLiveData<MiddleButtonConfigBean>()
    }
    /**
     * Holds only 1 or 0, set by unreadMsgListener from a has-unread flag, so it is not a message
     * count.
     */
    val unreadCountLiveData: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }
    val updataLiveData: MutableLiveData<UpDataModel> by lazy { MutableLiveData<UpDataModel>() }
    /**
     * Set only when the fetched sign-in log says the user has not signed in today, so observers
     * are not told when today's sign-in is already done.
     */
    val singListLiveData: MutableLiveData<SignList> by lazy { MutableLiveData<SignList>() }
    val fineQualityAnchorLiveData: MutableLiveData<LiveModel> by lazy {
        MutableLiveData<LiveModel>()
    }
    val enterModelLiveData: MutableLiveData<HomeSubPageViewModel.EnterRoomWrap> by lazy {
        MutableLiveData<HomeSubPageViewModel.EnterRoomWrap>()
    }
    /**
     * Set by loadActiveModel only when the model has both a URL and an image and the stored
     * last-shown date allows it.
     */
    val activeModel: MutableLiveData<ActiveModel> by lazy { MutableLiveData<ActiveModel>() }
    val socialSwitchLiveData: MutableLiveData<Switch> by lazy { MutableLiveData<Switch>() }
    /**
     * Fed by loadHotTopLock with the "hotTopLock" switch, not by a switch of its own name.
     */
    val xiaobaoSwitchLiveData: MutableLiveData<Switch> by lazy { MutableLiveData<Switch>() }
    val isRechargeLiveData: MutableLiveData<IsRechargeModel> by lazy {
        MutableLiveData<IsRechargeModel>()
    }
    val isMaotaiGuideLiveData: MutableLiveData<MaoTaiGuideBean> by lazy {
        MutableLiveData<MaoTaiGuideBean>()
    }

    /**
     * Receives GiftTypeBean.type from loadSocketSwitch.
     */
    var patternTypeLiveData: MutableLiveData<Int> = MutableLiveData<Int>()
    /**
     * loadSelfCamera sets this to false when there is no login model or the request fails, so
     * observers always get a value.
     */
    var selfLiveData: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    /**
     * Kept as one instance so that MainThreadHelper.removeCallbacks can find and cancel a pending
     * post of it.
     */
    private val refreshRunnable = Runnable {
        loadOrganizeUserType()
    }
    var resourcesLiveData: MutableLiveData<ResourcesModel> = MutableLiveData<ResourcesModel>()

    /**
     * Order matters: the listener is registered first so unread changes are caught, user info is
     * requested at once, and the organize-user-type request is delayed.
     */
    fun registerCallbacks() {
        UnreadMsgHelper.registerListeners().registerUnreadListener(unreadMsgListener, true)
        loadUserInfo()
        // reschedule the organize user type request one second from now
        MainThreadHelper.removeCallbacks(refreshRunnable)
        // If registerCallbacks runs twice within a second, the earlier post has already been
        // removed, so only one organize-user-type request runs.
        MainThreadHelper.postDelayed(refreshRunnable, 1000L)
        loadMiddleButtonConfig()
    }

    /**
     * Passes false with the same listener instance that registerCallbacks registered with true;
     * because the listener is a val, both calls refer to one object.
     */
    fun unregisterCallbacks() {
        UnreadMsgHelper.registerListeners().registerUnreadListener(unreadMsgListener, false)
    }

    /**
     * Property initializers run during construction, so this listener exists before
     * registerCallbacks can be called, even though it is declared below it.
     */
    private val unreadMsgListener: UnreadMsgListener = object : UnreadMsgListener {
        override fun onUnreadChanged(hasUnread: Boolean) {
            // Uses the value setter, which LiveData allows only on the main thread, so the helper
            // has to deliver this callback there.
            unreadCountLiveData.value = if (hasUnread) 1 else 0
        }
    }

    /**
     * The small-entrance loaders below all send the same request shape to getSwitchs (user id,
     * switch key, version code) and differ only in the key and in the singleton consumers that
     * handle the result and the error.
     */
    @SuppressLint("CheckResult")
    fun loadSmallEntrance() {
        getRepo(ConfigReposity::class.java)
            .getSwitchs(
                UserInfoManager.userId, "smallEntrance",
                AppUtil.getVersionCode(AppCache.getContext()).toString()
            )
            .subscribe(SmallEntranceSwitchConsumer.getInstance(), SmallEntranceErrorConsumer.getInstance())
    }

    @SuppressLint("CheckResult")
    fun loadSmallEntranceOne() {
        getRepo(ConfigReposity::class.java)
            .getSwitchs(
                UserInfoManager.userId, "smallEntranceOne",
                AppUtil.getVersionCode(AppCache.getContext()).toString()
            )
            .subscribe(SmallEntranceOneSwitchConsumer.getInstance(), SmallEntranceOneErrorConsumer.getInstance())
    }

    @SuppressLint("CheckResult")
    fun loadSmallEntranceTwo() {
        getRepo(ConfigReposity::class.java)
            .getSwitchs(
                UserInfoManager.userId, "smallEntranceTwo",
                AppUtil.getVersionCode(AppCache.getContext()).toString()
            )
            .subscribe(SmallEntranceTwoSwitchConsumer.getInstance(), SmallEntranceTwoErrorConsumer.getInstance())
    }

    @SuppressLint("CheckResult")
    fun loadSmallEntranceThree() {
        getRepo(ConfigReposity::class.java)
            .getSwitchs(
                UserInfoManager.userId, "smallEntranceThree",
                AppUtil.getVersionCode(AppCache.getContext()).toString()
            )
            .subscribe(SmallEntranceThreeSwitchConsumer.getInstance(), SmallEntranceThreeErrorConsumer.getInstance())
    }

    @SuppressLint("CheckResult")
    fun loadSmallWhisper() {
        getRepo(ConfigReposity::class.java)
            .getSwitchs(
                UserInfoManager.userId, "smallWhisper",
                AppUtil.getVersionCode(AppCache.getContext()).toString()
            )
            .subscribe(SmallWhisperSwitchConsumer.getInstance(), SmallWhisperErrorConsumer.getInstance())
    }

    @SuppressLint("CheckResult")
    fun loadMiddleButtonConfig() {
        // postValue is used here, unlike most loaders below, so the result may be emitted off the
        // main thread.
        getRepo(UserReposity::class.java).middleButtonConfig()
            .subscribe(
                { value ->
                    middleButtonConfigBeanLiveData.postValue(
                        value
                    )
                }, MiddleButtonConfigErrorConsumer.getInstance()
            )
    }

    @SuppressLint("CheckResult")
    fun loadUserInfo() {
        getRepo(UserReposity::class.java)
            .getUserInfo(UserInfoManager.userId)
            .subscribe({ it ->
                UserInfoManager.updateUserInfo(it)
                // UserInfoManager is updated before the post, so an observer that reads
                // UserInfoManager when notified sees the new data.
                userInfoLiveData.postValue(it)
            }, UserInfoErrorConsumer.getInstance())

    }

    @SuppressLint("CheckResult")
    fun loadOrganizeUserType() {
        // Runs through refreshRunnable one second after registerCallbacks. The three-argument
        // subscribe also passes a completion action.
        getRepo(UserReposity::class.java)
            .getOrganizeUserType(UserInfoManager.userId)
            .subscribe(
                OrganizeUserTypeConsumer,
                OrganizeUserTypeErrorConsumer, OrganizeUserTypeCompleteAction
            )
    }

    @SuppressLint("CheckResult")
    fun checkUpdate() {
        // Asks for the "android" version entry using the app id and a fixed "0". setValue means
        // the emission must arrive on the main thread.
        getRepo(ConfigReposity::class.java).getVersion(
            "android",
            BaseApplication.appId.toString(), "0"
        )
            .subscribe({ upDataModel: UpDataModel ->
                updataLiveData.setValue(
                    upDataModel
                )
            }, CheckUpdataErrorHandler)
    }

    @SuppressLint("CheckResult")
    fun loadLinkMicLevel() {
        getRepo(RoomReposity::class.java).getLimitGameLv(UserInfoManager.userId)
            .subscribe(InitLinkMicLevelConsumer, InitLinkMicLevelErrorConsumer)
    }

    @SuppressLint("CheckResult")
    fun loadHotTopLock() {
        getRepo(ConfigReposity::class.java)
            .getSwitchs(
                UserInfoManager.userId, "hotTopLock",
                AppUtil.getVersionCode(AppCache.getContext()).toString()
            )
            .subscribe(
                { value -> xiaobaoSwitchLiveData.setValue(value) },
                GetSwitchsErrorConsumer
            )
    }

    @SuppressLint("CheckResult")
    fun loadShowMessageSwitchs() {
        getRepo(ConfigReposity::class.java)
            .getSwitchs(
                UserInfoManager.userId, "imShowLast",
                AppUtil.getVersionCode(AppCache.getContext()).toString()
            )
            .subscribe(ShowMessageSwitchConsumer, ShowMessageSwitchErrorConsumer)
    }

    @SuppressLint("CheckResult")
    fun loadIsRecharge() {
        // The result goes straight to isRechargeLiveData, and failures are handled only by
        // IsRechargeErrorConsumer.
        getRepo(ConfigReposity::class.java).isRecharge(UserInfoManager.userId)
            .subscribe({ value: IsRechargeModel ->
                isRechargeLiveData.setValue(
                    value
                )
            }, IsRechargeErrorConsumer)
    }

    fun loadIsMaotai() {
        // On failure the LiveData is set to null, so observers must handle a null MaoTaiGuideBean
        // as well as a real one.
        getRepo(ConfigReposity::class.java).isMaotai(UserInfoManager.userId).subscribe({ value ->
            isMaotaiGuideLiveData.setValue(value)
        }) { throwable ->
            isMaotaiGuideLiveData.setValue(null)
            throwable.printStackTrace()
        }
    }

    @SuppressLint("CheckResult")
    fun loadSingList() {
        getRepo(UserReposity::class.java)
            .signinLog(UserInfoManager.userId)
            .subscribe({ it: SignList ->
                LogUtil.d("singList-->$it")
                if (!it.status.isTodaySignIn) {
                    singListLiveData.setValue(it)
                }
            }, SingListErrorConsumer.getInstance())

    }

    @SuppressLint("CheckResult")
    fun loadFineQualityAnchor() {
        // The default of true means a device with no stored flag still makes the request. This
        // method only reads the flag and never writes it.
        val needFirstPush: Boolean = SpUtil.getInstance(SPConstant.AppConfig.spName)
            .getBoolean(SPConstant.AppConfig.KEY_NEED_FIRST_PUSH, true)
        if (!needFirstPush) return

        getRepo(UserReposity::class.java).fineQualityAnchor(UserInfoManager.userId)
            .subscribe({ value: LiveModel ->
                fineQualityAnchorLiveData.setValue(
                    value
                )
            }, FineQualityAnchorErrorConsumer)
    }

    @SuppressLint("CheckResult")
    fun enterRoom(liveModel: LiveModel) {
        // Sends the host uid, the room id, an empty string and the current user id.
        // withShowLoading(this) shows loading feedback while the request runs.
        getRepo(LiveReposity::class.java)
            .getEntenModel(
                liveModel.getHost().uid, liveModel.avRoomId, "",
                UserInfoManager.userId
            )
            .withShowLoading(this)
            .subscribe({ enterModel: EntenModel ->
                enterModelLiveData.setValue(
                    HomeSubPageViewModel.EnterRoomWrap(liveModel, enterModel)
                )
            }) { throwable ->
                throwable.printStackTrace()
                // On failure the throwable's message is shown as a toast. No LiveData is updated.
                ToastUtil.showText(getApplication<Application>(), throwable.message)
            }
    }

    @SuppressLint("CheckResult")
    fun loadActiveModel() {
        getRepo(ConfigReposity::class.java).getActiveModel(UserInfoManager.userId)
            .subscribe({ value: ActiveModel ->
                if (!TextUtils.isEmpty(value.getUrl()) && !TextUtils.isEmpty(value.getImg())) {
                    val lastShowActiveDialog: String = SpUtil.getInstance(SPConstant.AppConfig.spName)
                        .getString(SPConstant.AppConfig.KEY_LAST_SHOW_ACTIVE_DIALOG, "")
                    // An empty stored date means the dialog has never been recorded as shown, so
                    // the model is posted at once. Otherwise ActiveUtils.isNextDay decides. This
                    // method does not write that key.
                    if (lastShowActiveDialog.isEmpty()) {
                        activeModel.setValue(value)
                    } else {
                        val isNextDay = ActiveUtils.isNextDay(lastShowActiveDialog)
                        if (isNextDay) {
                            activeModel.setValue(value)
                        }
                    }
                }
            }, ActiveModelErrorConsumer)
    }

    fun loadNeedRefreshLists() {
        // Gets the repository from ReposityManager directly rather than through getRepo. The
        // result and errors go to singleton consumers.
        ReposityManager.getInstance()
            .getRepo(ConfigReposity::class.java)
            .needRefreshLists()
            .subscribe(NeedRefreshListsConsumer.getInstance(), NeedRefreshListsErrorConsumer.getInstance())
    }

    @SuppressLint("CheckResult")
    fun loadSocketSwitch() {
        getRepo(RoomReposity::class.java)
            .grabPattern(
                UserInfoManager.loginModel!!.uid
            )
            .subscribe({ value: GiftTypeBean ->
                patternTypeLiveData.setValue(
                    value.type
                )
            }, SocketSwitchErrorConsumer.getInstance())
    }

    @SuppressLint("CheckResult")
    fun loadSocialSwitch() {
        getRepo(ConfigReposity::class.java)
            .getSwitchs(
                UserInfoManager.userId, "isOpenVoice",
                AppUtil.getVersionCode(AppCache.getContext()).toString()
            )
            .subscribe({ value -> socialSwitchLiveData.setValue(value) }, SocialSwitchsErrorConsumer.getInstance())
    }

    @SuppressLint("CheckResult")
    fun loadSelfCamera() {
        val model = UserInfoManager.loginModel
        if (model != null) {
            // The uid is sent as a string, and the response's is_self flag becomes the value of
            // selfLiveData.
            getRepo(ConfigReposity::class.java).getAndroidSelfUid(model.uid.toString())
                .subscribe({ value: SelfCameraBean ->
                    selfLiveData.setValue(
                        value.isIs_self()
                    )
                }) { it: Throwable ->
                    selfLiveData.value = false
                    it.printStackTrace()
                }
        } else selfLiveData.value = false
    }

    @SuppressLint("CheckResult")
    fun getResources() {
        // The first request asks for two comma-separated resource names and passes the result to a
        // ResourcesConsumer built with this view model.
        getRepo(ConfigReposity::class.java).newRemoteres("h5xuanxiugame,dailygift")
            .subscribe(ResourcesConsumer(this))
        getRepo(ConfigReposity::class.java).getResources()
            .subscribe({ value ->
                val bean: ResourcesModel.JinchangtexiaoBean = value.jinchangtexiao
                // The bean's JSON is saved on every response, even when the version matches and no
                // download follows.
                SpUtil.getInstance("resources").putString("jinchangtexiao", JsonUtil.toJson(bean))
                // Kotlin's != on strings compares content, so downloads start only when the server
                // version differs from the stored "jinchangtexiao_version", including when nothing
                // is stored yet. This method does not write that version.
                if (bean.getVersion() != SpUtil.getInstance("resources")
                        .getString("jinchangtexiao_version")
                ) {
                    // One slot per data entry, and each slot is filled by the loop, so no null
                    // task reaches enqueue.
                    val tasks = arrayOfNulls<DownloadTask>(bean.getData().size)
                    for (i in tasks.indices) {
                        val dataBean =
                            bean.data[i] as ResourcesModel.JinchangtexiaoBean.DataBean
                        val jinchangtexiaoPath =
                            appContext().cacheDir.absolutePath + File.separator + "jinchangtexiao" + File.separator

                        // Takes the text after the last dot of the URL, for example "mp4" from
                        // ".../a.mp4". A URL with no dot yields the whole URL.
                        val suffix: String =
                            dataBean.getUrl().split(".").get(dataBean.getUrl().split(".").size - 1)
                        val builder = DownloadTask.Builder(
                            dataBean.getUrl(),
                            File(jinchangtexiaoPath)
                        )
                            .setFilename(
                                dataBean.getName() + "." + suffix
                            )
                            .setMinIntervalMillisCallbackProcess(30)
                            .setPassIfAlreadyCompleted(false)
                        // Listener callbacks are delivered on the UI thread.
                        builder.setAutoCallbackToUIThread(true)
                        tasks[i] = builder.build()
                    }
                    // All files are queued together under one JinchangtexiaoDownloadListener that
                    // holds the bean.
                    DownloadTask.enqueue(tasks,
                        JinchangtexiaoDownloadListener(bean))
                }
                val bean2: ResourcesModel.SensearlicBean = value.getSensearlic()
                // Same version check against "sensearlic_version", but here a single file is
                // downloaded to the fixed path cacheDir/sensearlic/SenseAR_Android.lic.
                if (bean2.getVersion() != SpUtil.getInstance("resources")
                        .getString("sensearlic_version")
                ) {
                    DownloadRequest(bean2.getAndroidUrl())
                        .savePath(
                            File(appContext().cacheDir.absolutePath + File.separator + "sensearlic" + File.separator + "SenseAR_Android.lic").absolutePath
                        )
                        .start(SensearlicDownloadListener(bean2))
                }
            }, ResourcesErrorConsumer)
    }

    @SuppressLint("CheckResult")
    fun loadFirstRechargeGuide() {
        getRepo(ConfigReposity::class.java)
            .getSwitchs(
                UserInfoManager.userId, "firstRechargeGuide",
                AppUtil.getVersionCode(AppCache.getContext()).toString()
            )
            .subscribe(FirstRechargeGuideConsumer, FirstRechargeGuideErrorConsumer)
    }

    @SuppressLint("CheckResult")
    fun loadLivingAppPay() {
        getRepo(ConfigReposity::class.java)
            .getSwitchs(
                UserInfoManager.userId, "apppay",
                AppUtil.getVersionCode(AppCache.getContext()).toString()
            )
            .subscribe(LivingAppPaySwitchConsumer.getInstance(), LivingAppPayErrorConsumer.getInstance())
    }

    /**
     * Walks every zip entry: it skips names with a ".." segment, creates a directory for each
     * directory entry, and copies each file entry to the path built by getRealFile. folderPath is
     * joined by plain string concatenation, so it needs a trailing separator: "/d/" plus "a/"
     * gives "/d/a/", but "/d" gives "/da/". The only value returned is 0, and I/O errors propagate
     * to the caller.
     */
    fun unZipFile(strPakPath: String?, folderPath: String): Int {
        var tempPath: String?
        var tempFile: File
        val zipFile = ZipFile(File(strPakPath))
        val e: Enumeration<*> = zipFile.entries()
        var len: Int = -1
        val buf: ByteArray = ByteArray(1024)
        var _in: InputStream? = null
        var out: OutputStream? = null
        try {
        while (e.hasMoreElements()) {
            val ze: ZipEntry = e.nextElement() as ZipEntry
            if (!isEntryNameInsideFolder(ze.getName())) {
                Log.d("upZipFile", "skip entry = " + ze.getName())
                continue
            }
            // Directory entries end in "/". mkdir creates only the last level and its result is
            // not checked.
            if (ze.isDirectory) {
                Log.d("upZipFile", "tempPath = " + ze.getName())
                // re-decode the ISO-8859-1 bytes of the path as UTF-8
                var str = String(
                    (folderPath + ze.getName()).toByteArray(charset("8859_1")),
                    Charset.forName("utf-8")
                )
                Log.d("upZipFile", "str = $str")
                tempFile = File(str)
                tempFile.mkdir()
            } else {
                tempPath = ze.getName()
                Log.d("upZipFile", "tempPath = $tempPath")
                // getRealFile creates the entry's parent folders before this stream opens the
                // file. In the code shown it never returns null.
                tempFile = getRealFile(folderPath, tempPath)!!
                try {
                    out = BufferedOutputStream(FileOutputStream(tempFile))
                    _in = BufferedInputStream(zipFile.getInputStream(ze))
                    // Copies in 1024-byte chunks until read returns -1, writing only the len bytes
                    // read each time.
                    while (_in.read(buf, 0, 1024).also { len = it } != -1) {
                        out.write(buf, 0, len)
                    }
                } finally {
                    // Both streams are closed after each entry, even when copying throws.
                    _in?.close()
                    out?.close()
                }
            }
        }
        } finally {
            // The archive is closed whether the loop finishes or throws.
            zipFile.close()
        }
        Log.d("upZipFile", "finishssssssssssssssssssss")
        return 0
    }

    private fun isEntryNameInsideFolder(entryName: String): Boolean {
        // Splits on both slash kinds, so "a/../b" and "a\..\b" are skipped, while "a..b" is kept
        // because only a whole ".." segment counts.
        return entryName.split('/', '\\').none { it == ".." }
    }

    /**
     * Splits only on "/". For baseDir "/d/" and "a/b/c.txt" it creates "/d/a/" and "/d/a/b/" if
     * missing and returns File("/d/a/b/", "c.txt"). A name without "/" returns File(baseDir, name)
     * and creates no folders.
     */
    fun getRealFile(baseDir: String, absFileName: String): File? {
        val dirs: Array<String> = absFileName.split("/").toTypedArray<String>()
        var retFile: File? = null
        if (dirs.size > 1) {
            var substr = baseDir
            // create every parent directory of the entry
            for (i in 0 until dirs.size - 1) {
                // baseDir is extended by string concatenation, so it needs a trailing separator,
                // just as folderPath does in unZipFile.
                substr += dirs.get(i) + "/"
                val file: File = File(substr)
                if (!file.exists()) {
                    file.mkdirs()
                    Log.d("getRealFileName", "create dir = $substr/" + dirs.get(i))
                }
            }
            retFile = File(substr, dirs.get(dirs.size - 1))
            Log.d("upZipFile", "2ret = $retFile")
            return retFile
        } else {
            retFile = File(baseDir, absFileName)
        }
        return retFile
    }

    fun loadGameLevelShowCondition() {
        // Sends the user id to gameLevel and passes the result and errors to
        // GameLevelShowConditionConsumer and GameLevelShowConditionErrorConsumer.
        getRepo(GameReposity::class.java)
            .gameLevel(UserInfoManager.userId)
            .subscribe(
                GameLevelShowConditionConsumer,
                GameLevelShowConditionErrorConsumer
            )
    }

    @SuppressLint("CheckResult")
    fun noOp() {
    }
}
