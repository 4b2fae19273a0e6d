package com.galmeto.base.bean;

/**
 * Whether the user has unread mail.
 */
public class NoReadMailBean {
    private boolean have_not_read_mail;

    public boolean isHave_not_read_mail() {
        return have_not_read_mail;
    }
}
