package com.galmeto.live.room.listener;

/**
 * Receives the text of the list item the user picked.
 */
public interface AdapterItemCallBack {
    void onItemSelected(String item);
}
