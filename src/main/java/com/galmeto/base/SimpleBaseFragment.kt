/*
 * Base fragment that keeps the attaching context and the inflater, inflates the layout a subclass
 * names, then runs four hooks in a fixed order once the view exists. Each hook does nothing by
 * default, so subclasses override only what they need. It also exposes the child fragment manager
 * and guarded EventBus registration.
 */
package com.galmeto.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import org.greenrobot.eventbus.EventBus

/**
 * Inflates requestLayoutId, then once the view exists runs initData(arguments), initView,
 * setViewData and observeLiveData in that order.
 */
abstract class SimpleBaseFragment : Fragment() {

    /**
     * Set in onAttach; reading it before then throws an uninitialized-property exception.
     */
    protected lateinit var mContext: Context

    protected lateinit var mInflater: LayoutInflater

    /** The child fragment manager. */
    val supportFM: FragmentManager
        /**
         * The getter gets a different JVM name so it does not clash with getSupportFM below, which
         * is what Java callers see.
         */
        @JvmName("supportFMProperty") get() = childFragmentManager

    val activityContext: Activity
        get() = requireActivity()

    fun getSupportFM(): FragmentManager = childFragmentManager

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mInflater = inflater
        return inflater.inflate(requestLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initData runs first so arguments are read before any view setup; arguments may be null.
        initData(arguments)
        initView(view)
        setViewData(savedInstanceState)
        observeLiveData()
    }

    protected abstract fun requestLayoutId(): Int

    protected open fun initData(argments: Bundle?) {}

    protected open fun initView(rootView: View?) {}

    protected open fun setViewData(savedInstanceState: Bundle?) {}

    protected open fun observeLiveData() {}

    /** False when this fragment consumed the back press itself. */
    open fun onBackPressed(): Boolean = true

    fun registEventBus(any: Any) {
        // EventBus throws when an object is registered twice, so this check makes repeated calls
        // harmless.
        if (!EventBus.getDefault().isRegistered(any)) {
            EventBus.getDefault().register(any)
        }
    }

    fun unregisterEventBus(any: Any) {
        // Unregistering an object that was never registered is skipped.
        if (EventBus.getDefault().isRegistered(any)) {
            EventBus.getDefault().unregister(any)
        }
    }
}
