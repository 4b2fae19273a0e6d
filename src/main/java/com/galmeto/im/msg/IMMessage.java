package com.galmeto.im.msg;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMMessageExt;

/**
 * The app's view of one IM message: either wraps a received/stored TIMMessage, or is built by the
 * app and turned into a fresh TIMMessage by {@link #buildTimMsg()} on every send.
 *
 * @param <T> the kind of element the message carries
 */
public abstract class IMMessage<T extends TIMElem> {

    protected TIMMessage timMessage;
    protected T timElem;

    /** A new message to send. */
    protected IMMessage() {
    }

    /** A message read from IM; its element is the first one of {@link #getMsgType()}. */
    protected IMMessage(TIMMessage timMessage) {
        this.timMessage = timMessage;
        this.timElem = findElem(timMessage);
    }

    public abstract TIMElemType getMsgType();

    /** The element this message sends. */
    protected abstract T buildElem();

    /** Builds a new TIMMessage holding this message's element; it becomes {@link #getTimMessage()}. */
    public TIMMessage buildTimMsg() {
        TIMMessage message = new TIMMessage();
        T elem = buildElem();
        message.addElement(elem);
        timElem = elem;
        timMessage = message;
        return message;
    }

    public TIMMessage getTimMessage() {
        return timMessage;
    }

    public T getTimElem() {
        return timElem;
    }

    /** A message not sent yet is the user's own. */
    public boolean isSelf() {
        return timMessage == null || timMessage.isSelf();
    }

    public String getSender() {
        return timMessage == null || timMessage.getConversation() == null
                ? TIMManager.getInstance().getLoginUser() : timMessage.getSender();
    }

    /** Seconds since the epoch. */
    public long getTimestamp() {
        return timMessage == null ? System.currentTimeMillis() / 1000 : timMessage.timestamp();
    }

    public String getMsgId() {
        return timMessage == null ? "" : timMessage.getMsgId();
    }

    public TIMMessageStatus getStatus() {
        return timMessage == null ? TIMMessageStatus.Sending : timMessage.status();
    }

    public boolean isRead() {
        return timMessage == null || timMessage.isRead();
    }

    /** Marks this message (and everything before it in its conversation) read. */
    public void setRead() {
        TIMConversation conversation = timMessage == null ? null : timMessage.getConversation();
        if (conversation != null) {
            new TIMConversationExt(conversation).setReadMessage(timMessage, null);
        }
    }

    /** Deletes the message from its conversation; false when it was never stored. */
    public boolean remove() {
        return timMessage != null && new TIMMessageExt(timMessage).remove();
    }

    /** The one-line summary shown in the conversation list. */
    public String getConvShowContent() {
        return "";
    }

    /** The tip shown in the chat list for notice-like messages. */
    public CharSequence getShowTips() {
        return getConvShowContent();
    }

    @SuppressWarnings("unchecked")
    private T findElem(TIMMessage message) {
        if (message == null) {
            return null;
        }
        TIMElemType type = getMsgType();
        for (int i = 0; i < message.getElementCount(); i++) {
            TIMElem elem = message.getElement(i);
            if (elem != null && elem.getType() == type) {
                return (T) elem;
            }
        }
        return null;
    }
}
