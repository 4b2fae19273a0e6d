/*
 * Holds shared values as vars, so any caller can reassign them: two string keys for fragment data
 * and two live-room states, 0 and 1.
 */
package com.galmeto.base.constants

object AppConstant {
    //页面切换传递数据
    object Fragment {
        var FragmentType = "fragment_type"
        var FragmentData = "fragment_data"
    }


    /**
     *直播间状态切换
     */
    object LiveRoomType {
        var inLiveRoom = 0//进入房间
        var outLiveRoom = 1//退出直播间

    }
}
