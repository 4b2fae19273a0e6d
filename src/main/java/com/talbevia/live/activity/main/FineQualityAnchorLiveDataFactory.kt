/*
 * Each invoke call returns a new, empty MutableLiveData for LiveModel values, acting as a
 * zero-argument factory for that type.
 */
package com.talbevia.live.activity.main

import androidx.lifecycle.MutableLiveData
import com.galmeto.base.bean.LiveModel

internal object FineQualityAnchorLiveDataFactory : Function0<MutableLiveData<LiveModel>> {
    override fun invoke(): MutableLiveData<LiveModel> {
        return createFineQualityAnchorLiveData()
    }
    private fun createFineQualityAnchorLiveData() = MutableLiveData<LiveModel>()
}
