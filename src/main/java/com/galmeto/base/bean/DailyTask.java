package com.galmeto.base.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The task center: the user's star-card level, the daily and the one-time tasks.
 * hasUnGetAward 1 means a reward waits to be claimed; isBuyCard 0 means no star card is bought.
 */
public class DailyTask implements Serializable {
    private TaskUserInfo userInfo;
    private int hasUnGetAward;
    private int isBuyCard;
    private List<DailyTaskBean> dailyTask;
    private List<DailyTaskBean> onceTask;
    /** Set by the client: this answer only refreshes the header, not the task tabs. */
    public boolean onlyRefreshHead;

    public TaskUserInfo getUserInfo() {
        return userInfo;
    }

    public int getHasUnGetAward() {
        return hasUnGetAward;
    }

    public int getIsBuyCard() {
        return isBuyCard;
    }

    public List<DailyTaskBean> getDailyTask() {
        return dailyTask;
    }

    public List<DailyTaskBean> getOnceTask() {
        return onceTask;
    }

    public boolean isOnlyRefreshHead() {
        return onlyRefreshHead;
    }

    /**
     * The user's star-card level: point of nextLevelPoint; is_buyCards 1 when the luxury reward is
     * bought, which raises the level to will_up_level; is_max 1 at the top level.
     */
    public static class TaskUserInfo implements Serializable {
        private int level;
        private int point;
        private int nextLevelPoint;
        private int is_buyCards;
        private int will_up_level;
        private int is_max;

        public int getLevel() {
            return level;
        }

        public int getPoint() {
            return point;
        }

        public int getNextLevelPoint() {
            return nextLevelPoint;
        }

        public int getIs_buyCards() {
            return is_buyCards;
        }

        public int getWill_up_level() {
            return will_up_level;
        }

        public int getIs_max() {
            return is_max;
        }
    }

    /**
     * One task. status: 0 not done, 1 claimable, 2 claimed. complete of target is the progress;
     * flag names the task when it is claimed or started; taskType "watch" is done by watching.
     * Daily tasks grant points (baseAmount, canGetAmount, totalGetAmount when claimed), one-time
     * tasks coins and experience (addcoin, addexp, "0" for none) and zhishengling.
     */
    public static class DailyTaskBean implements Serializable {
        private String flag;
        private String desc;
        private String image;
        private String type;
        private int status;
        private long complete;
        private int target;
        private int baseAmount;
        private int canGetAmount;
        private int totalGetAmount;
        private String addcoin;
        private String addexp;
        private int zhishengling;
        private String taskType;
        private Integer grabId;
        private String grabType;
        private Integer propId;

        public String getFlag() {
            return flag;
        }

        public String getDesc() {
            return desc;
        }

        public String getImage() {
            return image;
        }

        public String getType() {
            return type;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public long getComplete() {
            return complete;
        }

        public int getTarget() {
            return target;
        }

        public int getBaseAmount() {
            return baseAmount;
        }

        public int getCanGetAmount() {
            return canGetAmount;
        }

        public void setCanGetAmount(int canGetAmount) {
            this.canGetAmount = canGetAmount;
        }

        public int getTotalGetAmount() {
            return totalGetAmount;
        }

        public void setTotalGetAmount(int totalGetAmount) {
            this.totalGetAmount = totalGetAmount;
        }

        public String getAddcoin() {
            return addcoin;
        }

        public String getAddexp() {
            return addexp;
        }

        public int getZhishengling() {
            return zhishengling;
        }

        public String getTaskType() {
            return taskType;
        }

        public Integer getGrabId() {
            return grabId;
        }

        public String getGrabType() {
            return grabType;
        }

        public Integer getPropId() {
            return propId;
        }
    }
}
