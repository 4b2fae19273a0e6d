package com.galmeto.base

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.event.EventCloseWatchLive
import com.galmeto.base.comvm.EnterRoomVm
import com.quararen.frame.mvvm.ViewModelFactory
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.prouter.PRouter
import org.greenrobot.eventbus.EventBus

/**
 * An activity whose list items can open an anchor's live room: goInRoom looks up the anchor's
 * live room, runs the blacklist / secret checks of EnterRoomVm, then opens the viewer room.
 */
abstract class BaseGoInRoomActivity<VM : BaseViewModel> : BaseActivity<VM>() {

    private val enterRoomVm: EnterRoomVm by lazy {
        ViewModelProvider(this, ViewModelFactory(application, intent.extras)).get(EnterRoomVm::class.java).also { vm ->
            // The secret and blacklist dialogs are shown on this activity.
            vm.supportFM = supportFM
            vm.entenModelLiveData.observe(this, Observer { wrap ->
                wrap ?: return@Observer
                EventBus.getDefault().post(EventCloseWatchLive(true))
                // The viewer room is opened with an empty room list: no swiping to other rooms.
                val postcard = ARouter.getInstance()
                    .build("/liveroom/ViewerLiveRoomActivity")
                    .withParcelable("liveModel", wrap.liveModel)
                    .withSerializable("entenModel", wrap.entenModel)
                    .withSerializable("ROOM_LIST", ArrayList<LiveModel>())
                PRouter.navigation(this, postcard, null)
            })
        }
    }

    /** Enters the live room of the anchor whose uid is auid. */
    fun goInRoom(auid: Int) {
        enterRoomVm.startEnterRoom(auid)
    }
}
