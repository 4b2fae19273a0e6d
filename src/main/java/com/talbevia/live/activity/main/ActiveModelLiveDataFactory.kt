/*
 * Each invoke call returns a new, empty MutableLiveData for ActiveModel values, so the object can
 * serve as a zero-argument factory function.
 */
package com.talbevia.live.activity.main

import androidx.lifecycle.MutableLiveData
import com.galmeto.base.bean.ActiveModel

internal object ActiveModelLiveDataFactory : Function0<MutableLiveData<ActiveModel>> {
    override fun invoke(): MutableLiveData<ActiveModel> {
        return createActiveLiveData()
    }
    private fun createActiveLiveData() = MutableLiveData<ActiveModel>()
}
