package com.galmeto.base.bean;

/**
 * A transfer (broadcast) message the user can pick: its id and text.
 */
public class TransBean {
    private int id;
    private String text;

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }
}
