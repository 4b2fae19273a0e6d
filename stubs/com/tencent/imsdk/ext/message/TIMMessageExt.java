// Stand-in for the Tencent IM SDK (native, a service): extra operations on one message of the hub.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMMessage;

public class TIMMessageExt {

    private final TIMMessage message;

    public TIMMessageExt(TIMMessage message) {
        this.message = message;
    }

    /** Removes the message from its conversation's history. */
    public boolean remove() {
        return message != null && message.remove();
    }

    public boolean isRead() {
        return message != null && message.isRead();
    }

    public boolean isPeerReaded() {
        return message != null && message.isPeerReaded();
    }
}
