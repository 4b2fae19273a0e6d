package com.quararen.prouter

import android.app.Activity
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.facade.template.IProvider
import com.alibaba.android.arouter.facade.template.IRouteGroup

/**
 * The app's routes, from the table the build writes of every built @Route (prouter-routes.txt:
 * one "path class" a line). ARouter finds its own tables by scanning the APK's dex files, which a
 * plain JVM does not have; this group hands it every route of the app instead.
 */
class RouteTable : IRouteGroup {

    override fun loadInto(atlas: MutableMap<String, RouteMeta>) {
        for ((path, className) in routes()) {
            val cls = Class.forName(className)
            val type = when {
                Activity::class.java.isAssignableFrom(cls) -> RouteType.ACTIVITY
                IProvider::class.java.isAssignableFrom(cls) -> RouteType.PROVIDER
                Fragment::class.java.isAssignableFrom(cls) -> RouteType.FRAGMENT
                else -> RouteType.UNKNOWN
            }
            atlas[path] = RouteMeta.build(type, cls, path, group(path), null, -1, Int.MIN_VALUE)
        }
    }

    companion object {
        fun routes(): List<Pair<String, String>> {
            val stream = RouteTable::class.java.classLoader!!.getResourceAsStream("prouter-routes.txt") ?: return emptyList()
            return stream.bufferedReader().readLines().filter { it.isNotBlank() }.map {
                val parts = it.trim().split(" ")
                parts[0] to parts[1]
            }
        }

        fun group(path: String) = path.substring(1).substringBefore("/")
    }
}
