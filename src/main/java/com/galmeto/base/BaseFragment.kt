/*
 * Fragment base that creates its view model in onCreate, typed from the subclass's type argument
 * and built with the fragment's arguments. It ties the view model's toast and loading LiveData to
 * the view's lifecycle. Each show replaces the loading dialog held in loadDialog, and
 * onDestroyView dismisses it, so no dialog outlives the view.
 */
package com.galmeto.base

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.galmeto.base.widget.createLoadingDialog
import com.quararen.frame.mvvm.ViewModelFactory
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.toast.ToastUtil

/**
 * A SimpleBaseFragment with its own view model, created in onCreate from the fragment's
 * arguments. The view model's toast and loading states are shown while the view exists.
 */
abstract class BaseFragment<VM : BaseViewModel> : SimpleBaseFragment() {

    lateinit var viewModel: VM

    private var loadDialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("UNCHECKED_CAST")
        val vmClass = viewModelClassOf(javaClass, BaseFragment::class.java) as Class<VM>
        // The fragment is the owner, so the view model is scoped to this fragment and not shared
        // with the activity.
        viewModel = ViewModelProvider(this, ViewModelFactory(requireActivity().application, arguments)).get(vmClass)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // viewLifecycleOwner stops these observers when the view is destroyed, so a recreated view
        // does not get a second set.
        viewModel.showToastLiveData.observe(viewLifecycleOwner, Observer { message ->
            if (!message.isNullOrEmpty()) {
                ToastUtil.show(requireContext(), message)
            }
        })
        viewModel.showLoadingLiveData.observe(viewLifecycleOwner, Observer { showing ->
            if (showing == true) showLoading() else hideLoading()
        })
    }

    override fun onDestroyView() {
        hideLoading()
        super.onDestroyView()
    }

    private fun showLoading() {
        hideLoading()
        // requireActivity throws when the fragment is not attached.
        loadDialog = createLoadingDialog(requireActivity(), null).also { it.show() }
    }

    private fun hideLoading() {
        val dialog = loadDialog ?: return
        // Cleared before dismissing, so a dismiss that throws, caught by runCatching, leaves no
        // stale dialog reference.
        loadDialog = null
        if (dialog.isShowing) {
            runCatching { dialog.dismiss() }
        }
    }
}
