package com.galmeto.im.msg;

import com.tencent.imsdk.TIMMessage;

/**
 * A received custom message whose action has no message class of its own.
 */
public class DefaultCustomMessage extends BaseCustomMessage {

    public DefaultCustomMessage(TIMMessage message) {
        super(message);
    }
}
