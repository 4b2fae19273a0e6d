// Stand-in for the Tencent IM SDK (native, a service): history, read marks, unread count and draft
// of a conversation, all answered from the in-process hub's history.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

public class TIMConversationExt {

    private final TIMConversation conversation;

    public TIMConversationExt(TIMConversation conversation) {
        this.conversation = conversation;
    }

    public void getMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> callBack) {
        if (conversation != null) {
            conversation.getMessage(count, lastMsg, callBack);
        }
    }

    public void getLocalMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> callBack) {
        if (conversation != null) {
            conversation.getLocalMessage(count, lastMsg, callBack);
        }
    }

    /** Marks every message up to lastRead read; null marks the whole conversation. */
    public void setReadMessage(TIMMessage lastRead, TIMCallBack callBack) {
        if (conversation != null) {
            conversation.setReadMessage(lastRead, callBack);
        }
    }

    public long getUnreadMessageNum() {
        return conversation == null ? 0 : conversation.getUnreadMessageNum();
    }

    /** Up to count newest messages, newest first. */
    public List<TIMMessage> getLastMsgs(long count) {
        return conversation == null ? new ArrayList<TIMMessage>() : conversation.getLastMsgs(count);
    }

    public TIMMessage getLastMsg() {
        return conversation == null ? null : conversation.getLastMsg();
    }

    public TIMMessageDraft getDraft() {
        return conversation == null ? null : conversation.getDraft();
    }

    /** A null draft clears it. */
    public void setDraft(TIMMessageDraft draft) {
        if (conversation != null) {
            conversation.setDraft(draft);
        }
    }

    public boolean hasDraft() {
        return conversation != null && conversation.hasDraft();
    }

    public void deleteLocalMessage(TIMCallBack callBack) {
        if (conversation != null) {
            conversation.deleteLocalMessage(callBack);
        }
    }
}
