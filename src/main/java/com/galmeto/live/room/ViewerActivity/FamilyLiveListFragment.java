/*
 * Data is stored through updateData before or after the view exists, and refreshView draws it only
 * once onCreateView has set the views up, so a caller that changes data on a live fragment must
 * call refreshView itself. The adapter reads the same rooms list and expanded flag that updateData
 * and the title toggle change. A row tap collapses the list and then hands that room to the
 * listener.
 */
package com.galmeto.live.room.ViewerActivity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.galmeto.base.bean.LiveModel;
import com.galmeto.live.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The side list of the other live rooms of the host's family. Collapsed it shows only a tab with
 * the family's name; expanded it lists the rooms, and a tap on one enters it.
 */
public class FamilyLiveListFragment extends Fragment {

    public interface IFamilyEntenRoom {
        void onEnterRoom(LiveModel liveModel);
    }

    /**
     * Final so the adapter always reads this one instance; updateData refills it in place rather
     * than replacing it.
     */
    private final List<LiveModel> rooms = new ArrayList<>();
    private String familyName = "";
    private String familyLevel = "";
    private LiveModel currentRoom;
    private IFamilyEntenRoom enterRoomListener;
    private boolean expanded;

    private View rootView;
    private TextView titleText;
    private RecyclerView listView;
    private final RoomAdapter adapter = new RoomAdapter();

    public static FamilyLiveListFragment newInstance(ArrayList<LiveModel> rooms, String familyName, LiveModel currentRoom, String level) {
        FamilyLiveListFragment fragment = new FamilyLiveListFragment();
        fragment.updateData(rooms, familyName, currentRoom, level);
        return fragment;
    }

    /** Replaces the rooms shown; the current room is left out of the list. */
    public void updateData(ArrayList<LiveModel> rooms, String familyName, LiveModel currentRoom, String level) {
        this.rooms.clear();
        // Null when there is no current room or it has no host, and then no room is filtered out.
        String currentUid = currentRoom != null && currentRoom.getHost() != null ? currentRoom.getHost().getUid() : null;
        if (rooms != null) {
            for (LiveModel room : rooms) {
                // Filtering is by host uid, so with hosts A, B and C and current host B the list
                // keeps A and C. Rooms without a host are kept.
                if (room.getHost() != null && currentUid != null && currentUid.equals(room.getHost().getUid())) {
                    continue;
                }
                this.rooms.add(room);
            }
        }
        // Null names and levels become empty strings so refreshView can call isEmpty on them.
        this.familyName = familyName == null ? "" : familyName;
        this.familyLevel = level == null ? "" : level;
        this.currentRoom = currentRoom;
    }

    public void setEnterRoomListener(IFamilyEntenRoom listener) {
        this.enterRoomListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_family_live_list, container, false);
        rootView = view;
        titleText = view.findViewById(R.id.tvFamilyTitle);
        listView = view.findViewById(R.id.rvFamilyRooms);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        listView.setAdapter(adapter);
        titleText.setOnClickListener(v -> {
            if (expanded) {
                collapse();
            } else {
                expand();
            }
        });
        refreshView();
        return view;
    }

    /** Shows the list's current data. */
    public void refreshView() {
        // Before onCreateView the views are null, so a call here only keeps the data for later.
        if (rootView == null) {
            return;
        }
        // With no other rooms the whole fragment hides, including the title tab.
        rootView.setVisibility(rooms.isEmpty() ? View.GONE : View.VISIBLE);
        // A family "Stars" at level "3" reads "Stars Lv.3"; with an empty level only "Stars".
        titleText.setText(familyLevel.isEmpty() ? familyName : familyName + " Lv." + familyLevel);
        listView.setVisibility(expanded ? View.VISIBLE : View.GONE);
        // The list is refilled wholesale by updateData, so every row is rebound.
        adapter.notifyDataSetChanged();
    }

    public void expand() {
        expanded = true;
        refreshView();
    }

    public void collapse() {
        expanded = false;
        refreshView();
    }

    private class RoomAdapter extends RecyclerView.Adapter<RoomHolder> {
        @NonNull
        @Override
        public RoomHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RoomHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_family_live_room, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RoomHolder holder, int position) {
            LiveModel room = rooms.get(position);
            if (room.getHost() != null) {
                holder.nameText.setText(room.getHost().getUsername());
                Glide.with(holder.avatarImage).load(room.getHost().getAvatar()).transform(new CircleCrop()).into(holder.avatarImage);
            }
            // The list is collapsed before the listener runs, so it is closed when the new room is
            // entered.
            holder.itemView.setOnClickListener(v -> {
                collapse();
                if (enterRoomListener != null) {
                    enterRoomListener.onEnterRoom(room);
                }
            });
        }

        @Override
        public int getItemCount() {
            return rooms.size();
        }
    }

    private static class RoomHolder extends RecyclerView.ViewHolder {
        final ImageView avatarImage;
        final TextView nameText;

        RoomHolder(View itemView) {
            super(itemView);
            avatarImage = itemView.findViewById(R.id.ivFamilyRoomAvatar);
            nameText = itemView.findViewById(R.id.tvFamilyRoomName);
        }
    }
}
