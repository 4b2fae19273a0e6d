package com.galmeto.live.room;

import androidx.fragment.app.Fragment;

/**
 * The entrance animation of a noble (or fan-club VIP) joining the room. The room passes the
 * entering user as JSON together with the kind of entrance.
 */
public class NobleEnterAniFragment extends Fragment {
    /** The kind of entrance of a user entering the room. */
    public static final int ENTER_TYPE = 1;
}
