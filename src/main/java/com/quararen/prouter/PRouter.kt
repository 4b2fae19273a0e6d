/*
 * Sets up ARouter and wraps its navigation behind many alias methods that all end in one
 * navigation call. init fills ARouter's internal warehouse through reflection before ARouter.init
 * runs. The warehouse receives the generated Root and Providers indexes and maps every group found
 * in RouteTable to RouteTable itself. navigation turns ARouter's NavCallback events into
 * PRouterCallBack calls.
 */
package com.quararen.prouter

import android.app.Application
import android.content.Context
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavCallback
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.logger.LogUtil

/**
 * The app's router over ARouter. Every verb opens a Postcard or a path; the callback hears whether
 * the route was found.
 */
object PRouter {
    /**
     * Makes init run only once per process. Later calls return at once, even with a different
     * debug flag.
     */
    private var hasInit = false

    @JvmStatic
    fun init(app: Application, debug: Boolean) {
        if (hasInit) return
        if (debug) {
            ARouter.openLog()
            ARouter.openDebug()
        }
        // Must come before ARouter.init.
        registerRoutes()
        ARouter.init(app)
        hasInit = true
    }

    /**
     * Throws ClassCastException if the application context is not an Application.
     */
    @JvmStatic
    fun init(context: Context, debug: Boolean) = init(context.applicationContext as Application, debug)

    /**
     * ARouter's own services (autowired, interceptors) and the app's groups go into its
     * warehouse before ARouter.init, which looks the services up at once.
     */
    @Suppress("UNCHECKED_CAST")
    private fun registerRoutes() {
        // Reads static fields of ARouter's Warehouse by name. The generic cast is unchecked.
        val warehouse = Class.forName("com.alibaba.android.arouter.core.Warehouse")
        fun <T> field(name: String) = warehouse.getDeclaredField(name).apply { isAccessible = true }.get(null) as T
        val groups = field<MutableMap<String, Class<out IRouteGroup>>>("groupsIndex")
        for (name in listOf("Root", "Providers")) {
            // Loads ARouter's generated Root and Providers index classes by name. The call fails
            // if either class is absent at runtime.
            val cls = Class.forName("com.alibaba.android.arouter.routes.ARouter\$\$$name\$\$arouterapi")
            // Root fills groupsIndex, while Providers fills providersIndex.
            val target = if (name == "Root") groups else field<MutableMap<*, *>>("providersIndex")
            cls.getMethod("loadInto", MutableMap::class.java).invoke(cls.newInstance(), target)
        }
        // Each group is taken from the first path segment, so "/moment/publish" maps "moment" to
        // RouteTable. Because this loop runs after the Root index was loaded, it replaces any
        // generated group of the same name.
        for ((path, _) in RouteTable.routes()) {
            groups[RouteTable.group(path)] = RouteTable::class.java
        }
        LogUtil.d("PRouter routes: ${groups.keys} via ${LogisticsCenter::class.java.simpleName}")
    }

    @JvmStatic
    @JvmOverloads
    fun navigation(context: Context?, postcard: Postcard, callBack: PRouterCallBack? = null): Any? {
        // onLost reports NOT_FOUND and onInterrupt reports INTERRUPT, each with the postcard path.
        // onArrival reports success, and when callBack is null only the log line remains.
        return postcard.navigation(context, object : NavCallback() {
            override fun onLost(postcard: Postcard?) {
                LogUtil.e("PRouter no route: ${postcard?.path}")
                callBack?.onFailure(PRouterCallBack.TYPE.NOT_FOUND, postcard?.path)
            }

            override fun onArrival(postcard: Postcard?) {
                callBack?.onSuccess()
            }

            override fun onInterrupt(postcard: Postcard?) {
                callBack?.onFailure(PRouterCallBack.TYPE.INTERRUPT, postcard?.path)
            }
        })
    }

    /**
     * This and every overload below only forward to navigation, building a Postcard first when
     * given a path.
     */
    @JvmStatic
    fun navigation(context: Context?, path: String): Any? = navigation(context, ARouter.getInstance().build(path))

    @JvmStatic
    @JvmOverloads
    fun navigate(context: Context?, postcard: Postcard, callBack: PRouterCallBack? = null) = navigation(context, postcard, callBack)

    @JvmStatic
    fun navigate(context: Context?, path: String) = navigation(context, path)

    @JvmStatic
    @JvmOverloads
    fun open(context: Context?, postcard: Postcard, callBack: PRouterCallBack? = null) = navigation(context, postcard, callBack)

    @JvmStatic
    fun open(context: Context?, path: String) = navigation(context, path)

    @JvmStatic
    fun openPath(context: Context?, path: String) = navigation(context, path)

    @JvmStatic
    @JvmOverloads
    fun openPostcard(context: Context?, postcard: Postcard, callBack: PRouterCallBack? = null) = navigation(context, postcard, callBack)

    @JvmStatic
    @JvmOverloads
    fun route(context: Context?, postcard: Postcard, callBack: PRouterCallBack? = null) = navigation(context, postcard, callBack)

    @JvmStatic
    fun routeWithCallback(context: Context?, postcard: Postcard, callBack: PRouterCallBack?) = navigation(context, postcard, callBack)

    @JvmStatic
    fun openWithCallback(context: Context?, postcard: Postcard, callBack: PRouterCallBack?) = navigation(context, postcard, callBack)

    @JvmStatic
    fun getInstance(context: Context?, postcard: Postcard, callBack: PRouterCallBack?) = navigation(context, postcard, callBack)

    @JvmStatic
    fun launch(context: Context?, postcard: Postcard) = navigation(context, postcard)

    @JvmStatic
    fun launchPath(context: Context?, postcard: Postcard) = navigation(context, postcard)

    @JvmStatic
    fun startActivity(context: Context?, postcard: Postcard) = navigation(context, postcard)

    @JvmStatic
    fun openUrl(context: Context?, path: String) = navigation(context, path)

    /**
     * The provider (an IProvider route) at the path.
     */
    @JvmStatic
    fun navigation(path: String): Any? = ARouter.getInstance().build(path).navigation()

    /**
     * Both names return the same object as navigation(path), with no cast.
     */
    @JvmStatic
    fun getService(path: String): Any? = navigation(path)

    @JvmStatic
    fun getProvider(path: String): Any? = navigation(path)
}
