// Stand-in for the Tencent IM SDK (native, a service): a group system notice (join, kick, dismissal
// or a custom notice whose payload is in userData).
package com.tencent.imsdk;

public class TIMGroupSystemElem extends TIMElem {

    private TIMGroupSystemElemType subtype = TIMGroupSystemElemType.INVALID;
    private String groupId = "";
    private String opUser = "";
    private String opReason = "";
    private byte[] userData = new byte[0];

    public TIMGroupSystemElem() {
        type = TIMElemType.GroupSystem;
    }

    public TIMGroupSystemElem(TIMGroupSystemElemType subtype, String groupId, String opUser, byte[] userData) {
        this();
        this.subtype = subtype == null ? TIMGroupSystemElemType.INVALID : subtype;
        this.groupId = groupId == null ? "" : groupId;
        this.opUser = opUser == null ? "" : opUser;
        this.userData = userData == null ? new byte[0] : userData;
    }

    public TIMGroupSystemElemType getSubtype() {
        return subtype;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getOpUser() {
        return opUser;
    }

    public String getOpReason() {
        return opReason;
    }

    public byte[] getUserData() {
        return userData;
    }
}
