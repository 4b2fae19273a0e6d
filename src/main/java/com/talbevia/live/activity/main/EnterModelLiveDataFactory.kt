/*
 * Each invoke call builds a fresh, empty MutableLiveData for HomeSubPageViewModel.EnterRoomWrap
 * values, acting as a zero-argument supplier for that LiveData type.
 */
package com.talbevia.live.activity.main

import androidx.lifecycle.MutableLiveData
import com.talbevia.live.activity.main.homepage.pages.HomeSubPageViewModel

internal object EnterModelLiveDataFactory : Function0<MutableLiveData<HomeSubPageViewModel.EnterRoomWrap>> {
    override fun invoke(): MutableLiveData<HomeSubPageViewModel.EnterRoomWrap> {
        return createEnterModelLiveData()
    }
    private fun createEnterModelLiveData() = MutableLiveData<HomeSubPageViewModel.EnterRoomWrap>()
}
