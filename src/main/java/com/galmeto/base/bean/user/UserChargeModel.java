/*
 * Holds two flags about a user's charges, can_use and has_recharge, with plain getters and
 * setters. Both are false until they are set.
 */
package com.galmeto.base.bean.user;

public class UserChargeModel {
    private boolean can_use;
    private boolean has_recharge;

    public boolean isCan_use() {
        return can_use;
    }

    public boolean isHas_recharge() {
        return has_recharge;
    }

    public void setCan_use(boolean can_use) {
        this.can_use = can_use;
    }

    public void setHas_recharge(boolean has_recharge) {
        this.has_recharge = has_recharge;
    }
}
