package com.galmeto.base.bean;

/** The room's anchor started a PK; data.is_again is 1 when the two anchors play another round. */
public class PKStartBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int is_again;

        public boolean isAgain() {
            return is_again == 1;
        }
    }
}
