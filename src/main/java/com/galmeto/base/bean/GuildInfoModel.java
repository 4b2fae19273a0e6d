package com.galmeto.base.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A guild's page. status is the user's application state: 0 may apply, 1 applied, 8 the guild is
 * full, anything else (already a member) no apply button. level runs 1 to 4. member holds the
 * members whose avatars the page shows.
 */
public class GuildInfoModel {
    private String name;
    private String cover;
    private String statement;
    private int status;
    private int level;
    private String today_active;
    private String today_get;
    private Sexratio sexratio;
    private List<MemberBean> member;

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public String getStatement() {
        return statement;
    }

    public int getStatus() {
        return status;
    }

    public int getLevel() {
        return level;
    }

    public String getToday_active() {
        return today_active == null ? "0" : today_active;
    }

    public String getToday_get() {
        return today_get;
    }

    public Sexratio getSexratio() {
        if (sexratio == null) {
            sexratio = new Sexratio();
        }
        return sexratio;
    }

    public List<MemberBean> getMember() {
        if (member == null) {
            member = new ArrayList<>();
        }
        return member;
    }

    /**
     * Member counts: all, men and women.
     */
    public static class Sexratio {
        private int total;
        private int man;
        private int woman;

        public int getTotal() {
            return total;
        }

        public int getMan() {
            return man;
        }

        public int getWoman() {
            return woman;
        }
    }

    /**
     * A member on the guild page; type 2 or 4 is the president, 3 an admin.
     */
    public static class MemberBean {
        private String avatar;
        private int type;

        public String getAvatar() {
            return avatar;
        }

        public int getType() {
            return type;
        }
    }
}
