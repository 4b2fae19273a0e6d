package com.galmeto.base.bean;

/** Whether the user has new mail in the room mailbox. */
public class HaveNewMailBean {
    private boolean have_new;

    public boolean isHave_new() { return have_new; }
}
