package com.galmeto.base.bean;

import java.util.List;

/**
 * The live room's carousel config: the fixed entries (first recharge, 一元比心, 茅台, daily draw,
 * magic box, growth fund) and the server's other entries.
 */
public class LunboBean {
    private boolean isNewAdorable;
    private Entry newAdorable;
    private Entry yiyuan;
    private MaotaiData maotaiData;
    private Entry dailyDraw;
    private Entry magicBox;
    private Entry growfund;
    private List<OtherLunbo> others;

    public boolean isNewAdorable() {
        return isNewAdorable;
    }

    public Entry getNewAdorable() {
        return newAdorable;
    }

    public Entry getYiyuan() {
        return yiyuan;
    }

    public MaotaiData getMaotaiData() {
        return maotaiData;
    }

    public Entry getDailyDraw() {
        return dailyDraw;
    }

    public Entry getMagicBox() {
        return magicBox;
    }

    public Entry getGrowfund() {
        return growfund;
    }

    public List<OtherLunbo> getOthers() {
        return others;
    }

    /** A fixed entry: shown when show is true, with its page and image. */
    public static class Entry {
        private boolean show;
        private String url;
        private String img;

        public boolean isShow() {
            return show;
        }

        public String getUrl() {
            return url;
        }

        public String getImg() {
            return img;
        }
    }

    /** The 茅台 entry; status "1" shows it. */
    public static class MaotaiData {
        private String status;

        public String getStatus() {
            return status;
        }
    }

    /** A server entry; onclick 1 makes it clickable, open_type 1 opens a web page. */
    public static class OtherLunbo {
        private String img;
        private String href;
        private int open_type;
        private int onclick;
        private String title;
        private boolean isComplete;

        public String getImg() {
            return img;
        }

        public String getHref() {
            return href;
        }

        public int getOpen_type() {
            return open_type;
        }

        public int getOnclick() {
            return onclick;
        }

        public String getTitle() {
            return title;
        }

        public boolean isComplete() {
            return isComplete;
        }
    }
}
