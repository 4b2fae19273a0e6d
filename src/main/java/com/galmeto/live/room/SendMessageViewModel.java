package com.galmeto.live.room;

import android.annotation.SuppressLint;
import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.quararen.frame.mvvm.architecture.BaseViewModel;
import com.galmeto.base.bean.TransBean;
import com.galmeto.base.bean.UsepropConfigModel;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.room.RoomReposity;

import java.util.List;

/**
 * Data of the room message dialog: barrage and transfer prices with the free counts, and the
 * transfer messages the user may pick. Load errors are only printed.
 */
public class SendMessageViewModel extends BaseViewModel {
    public final MutableLiveData<UsepropConfigModel> configData = new MutableLiveData<>();
    public final MutableLiveData<List<TransBean>> transListData = new MutableLiveData<>();

    public SendMessageViewModel(@NonNull Application application) {
        super(application);
    }

    @SuppressLint("CheckResult")
    public void loadConfig() {
        getRepo(RoomReposity.class)
                .getallprice(UserInfoManager.INSTANCE.getUserId())
                .subscribe(configData::setValue, Throwable::printStackTrace);
    }

    @SuppressLint("CheckResult")
    public void loadTransList() {
        getRepo(RoomReposity.class)
                .chooseTransfer()
                .subscribe(transListData::setValue, Throwable::printStackTrace);
    }

    /**
     * Whisper statistics: "0" when whisper mode is chosen, "1" when a whisper is sent.
     */
    @SuppressLint("CheckResult")
    public void reportPillowAction(String isSend) {
        getRepo(RoomReposity.class)
                .whisperStatistics(UserInfoManager.INSTANCE.getUserId(), isSend)
                .subscribe(result -> { }, Throwable::printStackTrace);
    }
}
