package com.galmeto.base.bean;

/**
 * One item of the user's backpack. pid identifies the prop kind ("131" is the magic key), name
 * and img are how the prop shows; rucksackGrab is set when the item is a gift that can be sent, and selectNum is how many the
 * user picked to send.
 */
public class PackbackPropModel implements Comparable<PackbackPropModel> {
    private String pid;
    private String name;
    private String img;
    private int num;
    private int selectNum;
    private RucksackGrabBean rucksackGrab;

    public String getPid() {
        return pid;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public int getNum() {
        return num;
    }

    public int getSelectNum() {
        return selectNum;
    }

    public void setSelectNum(int selectNum) {
        this.selectNum = selectNum;
    }

    public RucksackGrabBean getRucksackGrab() {
        return rucksackGrab;
    }

    public void setRucksackGrab(RucksackGrabBean rucksackGrab) {
        this.rucksackGrab = rucksackGrab;
    }

    /**
     * The gift behind a backpack item: grab_id (numeric text) and the PK side (camp) it counts
     * for.
     */
    /**
     * Props sort by their id, numerically.
     */
    @Override
    public int compareTo(PackbackPropModel other) {
        return Long.compare(idNumber(), other.idNumber());
    }

    private long idNumber() {
        try {
            return Long.parseLong(pid);
        } catch (NumberFormatException e) {
            return Long.MAX_VALUE;
        }
    }

    public static class RucksackGrabBean {
        private String grab_id;
        private int camp;

        public String getGrab_id() {
            return grab_id;
        }

        public int getCamp() {
            return camp;
        }
    }
}
