package com.galmeto.base.bean;

/**
 * An Alipay order: mdata is the order string for PayTask.payV2.
 */
public class SubmitorderBean {
    private String mdata;

    public String getMdata() {
        return mdata;
    }
}
