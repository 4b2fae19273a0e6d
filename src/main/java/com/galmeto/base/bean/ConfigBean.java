package com.galmeto.base.bean;

/**
 * The user's common config: whether the home page shows the daily draw, and the golden-autumn
 * star card activity.
 */
public class ConfigBean {
    private boolean showDailyDraw;
    private GoldenAutumnCard golden_autumn_card;

    public boolean isShowDailyDraw() {
        return showDailyDraw;
    }

    public GoldenAutumnCard getGolden_autumn_card() {
        return golden_autumn_card;
    }

    /**
     * The golden-autumn star card activity; flag 1 means it is on. image_lunbo is its carousel
     * image in the live room, href its page.
     */
    public static class GoldenAutumnCard {
        private int flag;
        private String href;
        private String image_lunbo;

        public int getFlag() {
            return flag;
        }

        public String getHref() {
            return href;
        }

        public String getImage_lunbo() {
            return image_lunbo;
        }
    }
}
