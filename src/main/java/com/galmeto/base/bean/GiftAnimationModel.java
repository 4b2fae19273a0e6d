/*
 * Carries one gift send from purchase to animation: flat fields describe the gift (id, count,
 * price, image, category), the sender (uid, name, icon, level, VIP level) and the receiver
 * (otherUid, otherName), and the nested DataBean holds the server's reply. Every accessor reads or
 * writes one field as-is, with no conversion or checks. Values such as grab_shell_price, level,
 * vipLevel and isUp stay text, so callers parse or compare them as strings. Fields never set stay
 * null, 0 or false, and data stays null unless a reply is attached.
 */
package com.galmeto.base.bean;

/**
 * A gift to animate: the gift, its sender and receiver, and data, the server's answer to the
 * purchase (the balance left and what the gift earned).
 */
public class GiftAnimationModel {
    private String id;
    /**
     * giftCount and giftAmount are the only ints among the gift fields and read 0 when never set.
     */
    private int giftCount;
    private int giftAmount;
    /**
     * The two booleans use different getter styles: getIs_luck for is_luck, isMulti_click for
     * isMulti_click, so they expose differently named bean properties.
     */
    private boolean is_luck;
    private boolean isMulti_click;
    private String coinType;
    /**
     * isUp is a String, not a boolean, so a check must compare its text; it is null when never
     * set.
     */
    private String isUp;
    private String category;
    private String cid;
    private String img;
    private String name;
    private String userName;
    private String userIconUrl;
    private String vipLevel;
    private String grab_shell_price;
    private String uid;
    private String level;
    /**
     * otherUid and otherName describe the receiving side, while uid, userName and userIconUrl
     * describe the sender.
     */
    private String otherUid;
    private String otherName;
    /**
     * Nested reply object; null until setData stores one.
     */
    private DataBean data;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getGiftCount() {
        return giftCount;
    }

    public void setGiftCount(int giftCount) {
        this.giftCount = giftCount;
    }

    public int getGiftAmount() {
        return giftAmount;
    }

    public void setGiftAmount(int giftAmount) {
        this.giftAmount = giftAmount;
    }

    public boolean getIs_luck() {
        return is_luck;
    }

    public void setIs_luck(boolean is_luck) {
        this.is_luck = is_luck;
    }

    public boolean isMulti_click() {
        return isMulti_click;
    }

    public void setMulti_click(boolean multi_click) {
        isMulti_click = multi_click;
    }

    public String getCoinType() {
        return coinType;
    }

    public void setCoinType(String coinType) {
        this.coinType = coinType;
    }

    public String getIsUp() {
        return isUp;
    }

    public void setIsUp(String isUp) {
        this.isUp = isUp;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserIconUrl() {
        return userIconUrl;
    }

    public void setUserIconUrl(String userIconUrl) {
        this.userIconUrl = userIconUrl;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getGrab_shell_price() {
        return grab_shell_price;
    }

    public void setGrab_shell_price(String grab_shell_price) {
        this.grab_shell_price = grab_shell_price;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getOtherUid() {
        return otherUid;
    }

    public void setOtherUid(String otherUid) {
        this.otherUid = otherUid;
    }

    public String getOtherName() {
        return otherName;
    }

    public void setOtherName(String otherName) {
        this.otherName = otherName;
    }

    /**
     * May return null, so callers reading the balance or message check it first.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The server's answer to a gift purchase: remainCoins is the balance left, addHeat the heat
     * the gift adds to a moment; the rest describe rewards and the message to show.
     */
    public static class DataBean {
        /**
         * Every value here except number_remain is text, even numeric ones like remainCoins and
         * addHeat; a key the reply omits stays null.
         */
        private String remainCoins;
        private String addHeat;
        private String medals;
        private String announce;
        private String mutil;
        private String showMsg;
        private String dailyShell;
        private String chargeAssign;
        private String day;

        public String getRemainCoins() {
            return remainCoins;
        }

        public void setRemainCoins(String remainCoins) {
            this.remainCoins = remainCoins;
        }

        public String getAddHeat() {
            return addHeat;
        }

        public void setAddHeat(String addHeat) {
            this.addHeat = addHeat;
        }

        public String getMedals() {
            return medals;
        }

        public void setMedals(String medals) {
            this.medals = medals;
        }

        public String getAnnounce() {
            return announce;
        }

        public void setAnnounce(String announce) {
            this.announce = announce;
        }

        public String getMutil() {
            return mutil;
        }

        public void setMutil(String mutil) {
            this.mutil = mutil;
        }

        public String getShowMsg() {
            return showMsg;
        }

        public void setShowMsg(String showMsg) {
            this.showMsg = showMsg;
        }

        public String getDailyShell() {
            return dailyShell;
        }

        public void setDailyShell(String dailyShell) {
            this.dailyShell = dailyShell;
        }

        public String getChargeAssign() {
            return chargeAssign;
        }

        public void setChargeAssign(String chargeAssign) {
            this.chargeAssign = chargeAssign;
        }

        public String getDay() {
            return day;
        }

        public void setDay(String day) {
            this.day = day;
        }

        /** Free (rookie guidance) gifts the sender still has after this send; 0 for paid sends. */
        private int number_remain;

        /**
         * An int, so it reads 0 when the reply leaves it out, the same value as a paid send.
         */
        public int getNumber_remain() {
            return number_remain;
        }

        public void setNumber_remain(int number_remain) {
            this.number_remain = number_remain;
        }
    }
}
