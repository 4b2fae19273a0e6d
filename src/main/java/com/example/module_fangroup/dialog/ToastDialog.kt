package com.example.module_fangroup.dialog

import androidx.lifecycle.lifecycleScope

import com.example.module_fangroup.R
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ToastDialog : BaseDialogFragment() {
    init {
        applyCancelable(true)
        applyGravityStyle(GravityEnum.Center)
        applyDimAmount(0.0f)
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_toast
    }

    override fun init() {
    }

    fun dismissAfterDelay() {
        // Tied to the fragment's lifecycle: if it is destroyed within the 2.5 s, the coroutine is
        // cancelled and dismiss is skipped. The app may have gone to the background (state saved)
        // by then.
        lifecycleScope.launch {
            delay(2500)
            dismissAllowingStateLoss()
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
