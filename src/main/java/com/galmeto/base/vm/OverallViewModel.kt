package com.galmeto.base.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Activity-scoped view model shared by the screens and dialogs of one activity, so a dialog can
 * signal its host (e.g. FanRemindDialog posts "1" when the user confirms).
 */
class OverallViewModel : ViewModel() {

    val mutableLiveData: MutableLiveData<String> by lazy { MutableLiveData<String>() }
}
