// Stand-in for the Tencent IM SDK (native, a service): one entry of a group-info answer.
package com.tencent.imsdk.ext.group;

public class TIMGroupDetailInfoResult extends TIMGroupDetailInfo {

    public TIMGroupDetailInfoResult(String groupId, String groupName, long memberNum) {
        super(groupId, groupName, memberNum);
    }
}
