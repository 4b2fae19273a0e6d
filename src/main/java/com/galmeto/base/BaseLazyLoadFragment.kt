package com.galmeto.base

import android.os.Bundle
import android.view.View
import com.quararen.frame.mvvm.architecture.BaseViewModel

/**
 * Calls lazyFetcher once per view, the first time the fragment is both resumed and visible to
 * the user (pager adapters that resume only the current page, or that set the visible hint).
 */
abstract class BaseLazyLoadFragment<VM : BaseViewModel> : BaseFragment<VM>() {

    open var pageName: String = ""

    private var isLoaded = false

    private var savedState: Bundle? = null

    protected abstract fun lazyFetcher(savedInstanceState: Bundle?)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        savedState = savedInstanceState
    }

    override fun onResume() {
        super.onResume()
        loadIfVisible()
    }

    @Suppress("DEPRECATION", "OverridingDeprecatedMember")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isResumed) {
            loadIfVisible()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isLoaded = false
    }

    @Suppress("DEPRECATION")
    private fun loadIfVisible() {
        if (!isLoaded && userVisibleHint) {
            isLoaded = true
            lazyFetcher(savedState)
        }
    }
}
