/*
 * Holds the viewer's fan standing in static fields shared by the whole process, so one copy exists
 * however many screens read it, and each write replaces the value left by the previous room. Each
 * getter and setter reads or writes exactly one field, with no checks or conversion. The nested
 * Companion keeps no state of its own: each of its methods forwards to the matching outer static
 * method, so both routes see the same values. Until a setter runs, the fields hold Java defaults:
 * false, null or 0.
 */
package com.galmeto.base.bean;

/**
 * The current user's standing with the host of the room being watched (follow, fan group,
 * fan level and name, entry effect). Set on entering a room and attached to every chat message.
 * Kotlin callers use the static members; Java callers go through {@link Companion}.
 */
public class FanData {
    /**
     * These three are public, so code may assign isFans, fansName and fansLevel directly instead
     * of calling setFans, setFansName or setFansLevel; both routes change the same field.
     */
    public static boolean isFans;
    public static String fansName;
    public static int fansLevel;
    /**
     * These four are private and reachable only through the static accessors below or through
     * Companion.
     */
    private static boolean isFlowed;
    private static boolean fansTalk;
    private static int fansEffect;
    private static String effectChoose;

    public static boolean isFans() {
        return isFans;
    }

    public static void setFans(boolean fans) {
        isFans = fans;
    }

    /**
     * The getter and setter keep the field's spelling, so the property is named flowed rather than
     * followed.
     */
    public static boolean isFlowed() {
        return isFlowed;
    }

    public static void setFlowed(boolean flowed) {
        isFlowed = flowed;
    }

    /** Whether the user may talk in the host's fan group. */
    public static boolean getFansTalk() {
        return fansTalk;
    }

    public static void setFansTalk(boolean talk) {
        fansTalk = talk;
    }

    public static String getFansName() {
        return fansName;
    }

    public static void setFansName(String name) {
        fansName = name;
    }

    public static int getFansLevel() {
        return fansLevel;
    }

    public static void setFansLevel(int level) {
        fansLevel = level;
    }

    public static int getFansEffect() {
        return fansEffect;
    }

    public static void setFansEffect(int effect) {
        fansEffect = effect;
    }

    public static String getEffectChoose() {
        return effectChoose;
    }

    public static void setEffectChoose(String choose) {
        effectChoose = choose;
    }

    /**
     * The private constructor leaves Companion with no instances; its methods are static and only
     * delegate, so adding a field here means adding a forwarding pair as well.
     */
    public static final class Companion {
        private Companion() {
        }

        public static boolean isFans() {
            return FanData.isFans();
        }

        public static void setFans(boolean fans) {
            FanData.setFans(fans);
        }

        public static boolean isFlowed() {
            return FanData.isFlowed();
        }

        public static void setFlowed(boolean flowed) {
            FanData.setFlowed(flowed);
        }

        public static boolean getFansTalk() {
            return FanData.getFansTalk();
        }

        public static void setFansTalk(boolean talk) {
            FanData.setFansTalk(talk);
        }

        public static String getFansName() {
            return FanData.getFansName();
        }

        public static void setFansName(String name) {
            FanData.setFansName(name);
        }

        public static int getFansLevel() {
            return FanData.getFansLevel();
        }

        public static void setFansLevel(int level) {
            FanData.setFansLevel(level);
        }

        public static int getFansEffect() {
            return FanData.getFansEffect();
        }

        public static void setFansEffect(int effect) {
            FanData.setFansEffect(effect);
        }

        public static String getEffectChoose() {
            return FanData.getEffectChoose();
        }

        public static void setEffectChoose(String choose) {
            FanData.setEffectChoose(choose);
        }
    }
}
