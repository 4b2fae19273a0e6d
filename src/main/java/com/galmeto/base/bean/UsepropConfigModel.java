package com.galmeto.base.bean;

/**
 * Prices of a barrage and a transfer message, and how many of each the user may still send free.
 */
public class UsepropConfigModel {
    private String barrage;
    private String transfer;
    private FreeTimesBean freeTimes;

    public String getBarrage() {
        return barrage;
    }

    public String getTransfer() {
        return transfer;
    }

    public FreeTimesBean getFreeTimes() {
        return freeTimes;
    }

    public static class FreeTimesBean {
        private String barrage;
        private String transfer;

        public String getBarrage() {
            return barrage;
        }

        public String getTransfer() {
            return transfer;
        }
    }
}
