// Stand-in for the Tencent IM SDK (native, a service): a message of the in-process hub; it gets its
// sender, conversation and time when a conversation sends it.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public class TIMMessage {

    private static final AtomicLong SEQ = new AtomicLong(System.currentTimeMillis());

    private final List<TIMElem> elems = new ArrayList<>();
    private final String msgId = UUID.randomUUID().toString();
    private final long uniqueId = SEQ.incrementAndGet();
    private String sender = "";
    private TIMConversation conversation;
    private long timestamp = System.currentTimeMillis() / 1000;
    private TIMMessageStatus status = TIMMessageStatus.Sending;
    private boolean self = true;
    private boolean read = true;
    private String customStr = "";
    private int customInt;

    /** @return 0 when added, 1 for a null element */
    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        synchronized (elems) {
            elems.add(elem);
        }
        return 0;
    }

    /** @return the element at i, or null when there is none */
    public TIMElem getElement(int i) {
        synchronized (elems) {
            return i >= 0 && i < elems.size() ? elems.get(i) : null;
        }
    }

    public int getElementCount() {
        synchronized (elems) {
            return elems.size();
        }
    }

    /** The conversation the message was sent in; null until sent. */
    public TIMConversation getConversation() {
        return conversation;
    }

    public String getSender() {
        return sender;
    }

    public boolean isSelf() {
        return self;
    }

    /** Seconds since the epoch. */
    public long timestamp() {
        return timestamp;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgUniqueId() {
        return uniqueId;
    }

    public TIMMessageStatus status() {
        return status;
    }

    public boolean isRead() {
        return read;
    }

    /** The hub has no other device to read a message, so the peer never reports it read. */
    public boolean isPeerReaded() {
        return false;
    }

    /** Removes the message from its conversation's history. */
    public boolean remove() {
        TIMConversation conv = conversation;
        boolean removed = conv != null && conv.removeMessage(this);
        if (removed) {
            status = TIMMessageStatus.HasDeleted;
        }
        return removed;
    }

    public TIMUserProfile getSenderProfile() {
        return TIMFriendshipManager.getInstance().queryUserProfile(sender);
    }

    public void getSenderProfile(final TIMValueCallBack<TIMUserProfile> callBack) {
        final TIMUserProfile profile = getSenderProfile();
        if (callBack != null) {
            MainPoster.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onSuccess(profile);
                }
            });
        }
    }

    public String getCustomStr() {
        return customStr;
    }

    public void setCustomStr(String customStr) {
        this.customStr = customStr == null ? "" : customStr;
    }

    public int getCustomInt() {
        return customInt;
    }

    public void setCustomInt(int customInt) {
        this.customInt = customInt;
    }

    void onSent(TIMConversation conversation, String sender) {
        this.conversation = conversation;
        this.sender = sender == null ? "" : sender;
        this.timestamp = System.currentTimeMillis() / 1000;
        this.status = TIMMessageStatus.SendSucc;
        this.self = true;
        this.read = true;
    }

    /** The message as receiver gets it from sender in conversation: not its own, unread. */
    TIMMessage receivedCopy(TIMConversation conversation, String sender) {
        TIMMessage copy = new TIMMessage();
        synchronized (elems) {
            copy.elems.addAll(elems);
        }
        copy.conversation = conversation;
        copy.sender = sender;
        copy.timestamp = timestamp;
        copy.status = TIMMessageStatus.SendSucc;
        copy.self = false;
        copy.read = false;
        copy.customStr = customStr;
        copy.customInt = customInt;
        return copy;
    }

    void onReceived(TIMConversation conversation, String sender) {
        onSent(conversation, sender);
        this.self = false;
        this.read = false;
    }

    void setRead(boolean read) {
        this.read = read;
    }
}
