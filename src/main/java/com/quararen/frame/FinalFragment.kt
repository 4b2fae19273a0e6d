package com.quararen.frame

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * Plain fragment without a view model: inflates requestLayoutId, then once the view exists runs
 * initData(arguments), initView and setViewData in that order.
 */
abstract class FinalFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(requestLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData(arguments)
        initView(view)
        setViewData(savedInstanceState)
    }

    protected abstract fun requestLayoutId(): Int

    protected abstract fun initData(argments: Bundle?)

    protected abstract fun initView(rootView: View?)

    protected abstract fun setViewData(savedInstanceState: Bundle?)
}
