package com.galmeto.base.bean;

/**
 * Whether the room should pop the lucky magic box.
 */
public class ShowMagicBoxBean {
    private boolean need_show;

    public boolean isNeed_show() {
        return need_show;
    }
}
