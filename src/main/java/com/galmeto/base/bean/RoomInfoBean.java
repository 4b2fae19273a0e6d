package com.galmeto.base.bean;

/**
 * A room's extra info: the anchor's PK rank (pkInfo), whether the room uses the new PK, shows the
 * talent show entry (is_show_xx 1) and the one-yuan heart (buyYuan).
 */
public class RoomInfoBean {
    private PkInfoBean pkInfo;
    private int is_new_pk;
    private int is_show_xx;
    private boolean isBuyYuan;

    public PkInfoBean getPkInfo() {
        return pkInfo;
    }

    public int getIs_new_pk() {
        return is_new_pk;
    }

    public int getIs_show_xx() {
        return is_show_xx;
    }

    public boolean isBuyYuan() {
        return isBuyYuan;
    }

    /**
     * The anchor's PK rank level and the page explaining PK.
     */
    public static class PkInfoBean {
        private int level;
        private String new_jump;

        public int getLevel() {
            return level;
        }

        public String getNew_jump() {
            return new_jump;
        }
    }
}
