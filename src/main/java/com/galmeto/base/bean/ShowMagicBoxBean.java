package com.galmeto.base.bean;

/**
 * Whether the room should pop the lucky magic box.
 */
public class ShowMagicBoxBean {
    private boolean need_show;
    /** The prop the box gives, shown by the magic box dialog. */
    private ShowMagicPropInfoBean propInfo;

    public ShowMagicPropInfoBean getPropInfo() {
        return propInfo;
    }

    public boolean isNeed_show() {
        return need_show;
    }
}
