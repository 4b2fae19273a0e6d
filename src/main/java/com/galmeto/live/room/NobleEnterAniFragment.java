package com.galmeto.live.room;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.galmeto.base.bean.ChatLineModel;
import com.galmeto.live.R;
import com.quararen.json.JsonUtil;

/**
 * The entrance of a noble (or fan-club VIP) joining the room: the entering user's name over the
 * room for a few seconds. The room passes the entering user as JSON (a ChatLineModel).
 */
public class NobleEnterAniFragment extends Fragment {
    /** The kind of entrance of a user entering the room. */
    public static final int ENTER_TYPE = 1;
    private static final long SHOW_MILLIS = 3000;

    public static NobleEnterAniFragment newInstance(String json) {
        NobleEnterAniFragment fragment = new NobleEnterAniFragment();
        Bundle args = new Bundle();
        args.putString("json", json);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ChatLineModel user = JsonUtil.fromJson(requireArguments().getString("json"), ChatLineModel.class);
        TextView view = (TextView) inflater.inflate(R.layout.view_noble_enter, container, false);
        view.setText(getString(R.string.i8_noble_enter, user.getNickname()));
        view.postDelayed(() -> {
            if (isAdded()) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }, SHOW_MILLIS);
        return view;
    }
}
