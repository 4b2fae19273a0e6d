package com.galmeto.base.bean;

/**
 * The quota check before a recharge. status: 1 may pay, 2 or 5 needs an SMS check (cellphone 1
 * when the account has no phone, then yc_phone is the masked number to verify), 3 the monthly and
 * 4 the daily limit is reached.
 */
public class RechargeBean {
    private int status;
    private int cellphone;
    private String yc_phone;

    public int getStatus() {
        return status;
    }

    public int getCellphone() {
        return cellphone;
    }

    public String getYc_phone() {
        return yc_phone;
    }
}
