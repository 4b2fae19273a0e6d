package com.galmeto.base.bean;

/** The user reached a new level. */
public class UpLevelModel {
    private int level;

    public int getLevel() { return level; }

    public void setLevel(int level) { this.level = level; }
}
