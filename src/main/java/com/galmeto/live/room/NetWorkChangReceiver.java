package com.galmeto.live.room;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galmeto.live.room.util.RoomUtil;
import com.quararen.logger.LogUtil;

/** Hears network changes while a room is open and logs whether the stream now runs on mobile data. */
public class NetWorkChangReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.debug("room network changed, mobile=" + RoomUtil.isMobileNetwork(context));
    }
}
