/*
 * Base for lazily loaded home sub-pages: it keeps a per-id cache of views found in the fragment's
 * root view, cleared in onDestroyView so later lookups search the new hierarchy, and keeps the
 * list tag in pageName.
 */
package com.talbevia.live.activity.main.homepage.pages

import android.view.View
import com.galmeto.base.BaseLazyLoadFragment

abstract class BaseCommonSubPage<T : HomeSubPageViewModel> : BaseLazyLoadFragment<T>() {

    private var viewCache: HashMap<Int, View?>? = null

    /**
     * A cached null counts as a miss, so an id that is not found is looked up again on every call;
     * with no root view it returns null and caches nothing.
     */
    open fun findView(id: Int): View? {
        if (viewCache == null) viewCache = hashMapOf()

        var view = viewCache!![id]

        if (view == null) {
            val rootView = this.view ?: return null
            view = rootView.findViewById(id)
            viewCache!![id] = view
        }

        return view
    }

    /** The list tag sent to the server; the pages keep it in pageName. */
    open fun getFragmentTag(): String = pageName

    open fun setFragmentTag(tag: String) {
        pageName = tag
    }

    abstract fun fetchData()

    open fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
