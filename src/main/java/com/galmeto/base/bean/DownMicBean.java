package com.galmeto.base.bean;

/** Someone left a mic seat (or was taken off it); dell_uinfo says who and from which kind of seat. */
public class DownMicBean {
    private DellUinfoBean dell_uinfo;

    public DellUinfoBean getDell_uinfo() {
        return dell_uinfo;
    }

    /** The user who left: type "2" is a video seat, "3" an audio seat. */
    public static class DellUinfoBean {
        private int dell_uid;
        private String type;
        private String nickname;

        public int getDell_uid() {
            return dell_uid;
        }

        public String getType() {
            return type;
        }

        public String getNickname() {
            return nickname;
        }
    }
}
