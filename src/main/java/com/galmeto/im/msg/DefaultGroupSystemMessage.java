package com.galmeto.im.msg;

import com.tencent.imsdk.TIMMessage;

/**
 * A group system notice with no message class of its own.
 */
public class DefaultGroupSystemMessage extends BaseGroupSystemMessage {

    public DefaultGroupSystemMessage(TIMMessage message) {
        super(message);
    }
}
