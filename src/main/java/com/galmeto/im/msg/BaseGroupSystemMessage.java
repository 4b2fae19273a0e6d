package com.galmeto.im.msg;

import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMGroupSystemElem;
import com.tencent.imsdk.TIMGroupSystemElemType;
import com.tencent.imsdk.TIMMessage;

/**
 * A group system notice (join, kick, dismissal, or a custom notice whose payload is the element's
 * user data). Only IM sends these, so the app never builds one.
 */
public abstract class BaseGroupSystemMessage extends IMMessage<TIMGroupSystemElem> {

    protected BaseGroupSystemMessage(TIMMessage message) {
        super(message);
    }

    @Override
    public TIMElemType getMsgType() {
        return TIMElemType.GroupSystem;
    }

    public TIMGroupSystemElemType getSubType() {
        return timElem == null ? TIMGroupSystemElemType.INVALID : timElem.getSubtype();
    }

    /** The group the notice is about. */
    public String getGroupId() {
        if (timElem != null && !timElem.getGroupId().isEmpty()) {
            return timElem.getGroupId();
        }
        return timMessage == null || timMessage.getConversation() == null ? "" : timMessage.getConversation().getPeer();
    }

    public String getOpUser() {
        return timElem == null ? "" : timElem.getOpUser();
    }

    @Override
    protected TIMGroupSystemElem buildElem() {
        return timElem != null ? timElem : new TIMGroupSystemElem();
    }
}
