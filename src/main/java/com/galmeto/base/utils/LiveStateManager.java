package com.galmeto.base.utils;

/**
 * What the viewer is watching right now: the anchor's uid, the room's type (0 normal, 1 active
 * multi-mic, 2 friend room) and the anchor's name. Set when a room starts playing.
 */
public final class LiveStateManager {
    private static String liverId = "";
    private static int currentRoomType;
    private static String currentGuestName = "";

    private LiveStateManager() {
    }

    public static void setLiverId(String id) {
        liverId = id == null ? "" : id;
    }

    public static String getLiverId() {
        return liverId;
    }

    public static void setCurrentRoomType(int roomType) {
        currentRoomType = roomType;
    }

    public static int getCurrentRoomType() {
        return currentRoomType;
    }

    public static void setCurrentGuestName(String name) {
        currentGuestName = name == null ? "" : name;
    }

    public static String getCurrentGuestName() {
        return currentGuestName;
    }
}
