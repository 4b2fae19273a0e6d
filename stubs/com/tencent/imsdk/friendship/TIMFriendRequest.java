// Stand-in for the Tencent IM SDK (native, a service): a request to add a friend.
package com.tencent.imsdk.friendship;

/**
 * Holds a friend request's target identifier and four optional texts that start empty; setters
 * store any value, null included, without checks.
 */
public class TIMFriendRequest {

    private String identifier;
    private String addWording = "";
    private String addSource = "";
    private String friendGroup = "";
    private String remark = "";

    public TIMFriendRequest(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getAddWording() {
        return addWording;
    }

    public void setAddWording(String addWording) {
        this.addWording = addWording;
    }

    public String getAddSource() {
        return addSource;
    }

    public void setAddSource(String addSource) {
        this.addSource = addSource;
    }

    public String getFriendGroup() {
        return friendGroup;
    }

    public void setFriendGroup(String friendGroup) {
        this.friendGroup = friendGroup;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
