package com.galmeto.base.bean;

/**
 * A PK in progress: its stage and time left (pkstage), both sides' values (send is the anchor
 * who started it, receive the other), and once decided, the winner (result, null before).
 */
public class PkProcessNewBean {
    private PkstageBean pkstage;
    private PkResult result;
    private PKValueNewBean send;
    private PKValueNewBean receive;

    public PKValueNewBean getSend() {
        return send;
    }

    public PKValueNewBean getReceive() {
        return receive;
    }

    public PkstageBean getPkstage() {
        return pkstage;
    }

    public PkResult getResult() {
        return result;
    }

    /**
     * time is in seconds.
     */
    public static class PkstageBean {
        private int stage;
        private long time;

        public int getStage() {
            return stage;
        }

        public long getTime() {
            return time;
        }
    }

    public static class PkResult {
        private String winUid;

        public String getWinUid() {
            return winUid;
        }
    }
}
