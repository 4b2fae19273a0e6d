// Stand-in for the Tencent IM SDK (native, a service): one entry of the friend list.
package com.tencent.imsdk.friendship;

import com.tencent.imsdk.TIMUserProfile;

import java.util.ArrayList;
import java.util.List;

public class TIMFriend {

    private final String identifier;
    private final String remark;
    private final List<String> groupNames = new ArrayList<>();
    private final long addTime;
    private final TIMUserProfile profile;

    public TIMFriend(String identifier, String remark, String groupName, TIMUserProfile profile) {
        this.identifier = identifier == null ? "" : identifier;
        this.remark = remark == null ? "" : remark;
        if (groupName != null && !groupName.isEmpty()) {
            groupNames.add(groupName);
        }
        // The add time is the moment this object is built, in seconds since the epoch, not a time
        // kept by the service.
        this.addTime = System.currentTimeMillis() / 1000;
        this.profile = profile;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getRemark() {
        return remark;
    }

    public List<String> getGroupNames() {
        return groupNames;
    }

    public long getAddTime() {
        return addTime;
    }

    public TIMUserProfile getTimUserProfile() {
        return profile;
    }
}
