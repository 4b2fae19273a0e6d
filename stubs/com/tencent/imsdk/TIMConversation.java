// Stand-in for the Tencent IM SDK (native, a service): a conversation of the in-process hub. Sending
// succeeds unless the sender is silenced in the group: the message is kept in this conversation's
// in-memory history and handed to the message listeners; history,
// unread counts, read marks and the draft all work on that history.
package com.tencent.imsdk;

import com.tencent.imsdk.ext.message.TIMMessageDraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TIMConversation {

    static final int ERR_INVALID_PARAMETERS = 6017;
    static final int ERR_NOT_LOGGED_IN = 6014;
    static final int ERR_SILENCED = 10017;

    private final TIMConversationType type;
    private final String peer;
    /** Oldest first. */
    private final List<TIMMessage> history = new ArrayList<>();
    private TIMMessageDraft draft;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type == null ? TIMConversationType.Invalid : type;
        this.peer = peer == null ? "" : peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> callBack) {
        send(msg, callBack, TIMManager.getInstance().getLoginUser());
    }

    /** Sends as user; only the logged-in user's own sends are answered and handed to its listeners. */
    void send(final TIMMessage msg, final TIMValueCallBack<TIMMessage> callBack, String user) {
        if (msg == null || msg.getElementCount() == 0 || peer.isEmpty()) {
            fail(callBack, ERR_INVALID_PARAMETERS, "invalid parameters");
            return;
        }
        if (user.isEmpty()) {
            fail(callBack, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        if (type == TIMConversationType.Group && com.tencent.imsdk.ext.group.TIMGroupManagerExt.getInstance().isSilenced(peer, user)) {
            fail(callBack, ERR_SILENCED, "member is silenced");
            return;
        }
        msg.onSent(this, user);
        synchronized (history) {
            if (!history.contains(msg)) {
                history.add(msg);
            }
        }
        TIMManager.getInstance().relay(type, peer, user, msg);
        if (!user.equals(TIMManager.getInstance().getLoginUser())) {
            return;
        }
        final List<TIMMessage> delivered = Collections.singletonList(msg);
        MainPoster.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onSuccess(msg);
                }
                TIMManager.getInstance().deliverUpdated(delivered);
                TIMManager.getInstance().deliverNew(delivered);
            }
        });
    }

    /**
     * Stand-in hook: a message another member of this conversation (or the server, for a group's
     * system notices) sent arrives: it is kept in the history and handed to the message listeners.
     */
    public void receiveMessage(final TIMMessage msg, String sender) {
        msg.onReceived(this, sender);
        synchronized (history) {
            history.add(msg);
        }
        MainPoster.post(new Runnable() {
            @Override
            public void run() {
                TIMManager.getInstance().deliverNew(Collections.singletonList(msg));
            }
        });
    }

    /** Up to count messages older than lastMsg (the newest when null), newest first. */
    public void getMessage(int count, TIMMessage lastMsg, final TIMValueCallBack<List<TIMMessage>> callBack) {
        final List<TIMMessage> page = page(count, lastMsg);
        if (callBack != null) {
            MainPoster.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onSuccess(page);
                }
            });
        }
    }

    /** The hub has no server, so local history is the whole history. */
    public void getLocalMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> callBack) {
        getMessage(count, lastMsg, callBack);
    }

    /** Marks every message up to lastRead read; null marks the whole conversation. */
    public void setReadMessage(TIMMessage lastRead, final TIMCallBack callBack) {
        synchronized (history) {
            int end = lastRead == null ? history.size() - 1 : history.indexOf(lastRead);
            for (int i = 0; i <= end; i++) {
                history.get(i).setRead(true);
            }
        }
        if (callBack != null) {
            MainPoster.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onSuccess();
                }
            });
        }
    }

    public long getUnreadMessageNum() {
        long count = 0;
        synchronized (history) {
            for (TIMMessage m : history) {
                if (!m.isRead()) {
                    count++;
                }
            }
        }
        return count;
    }

    /** The newest message, or null. */
    public TIMMessage getLastMsg() {
        synchronized (history) {
            return history.isEmpty() ? null : history.get(history.size() - 1);
        }
    }

    /** Up to count newest messages, newest first. */
    public List<TIMMessage> getLastMsgs(long count) {
        return page((int) Math.min(Integer.MAX_VALUE, Math.max(0, count)), null);
    }

    public TIMMessageDraft getDraft() {
        return draft;
    }

    /** A null draft clears it. */
    public void setDraft(TIMMessageDraft draft) {
        this.draft = draft;
    }

    public boolean hasDraft() {
        return draft != null;
    }

    public void deleteLocalMessage(final TIMCallBack callBack) {
        synchronized (history) {
            history.clear();
        }
        if (callBack != null) {
            MainPoster.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onSuccess();
                }
            });
        }
    }

    void add(TIMMessage msg) {
        synchronized (history) {
            history.add(msg);
        }
    }

    boolean removeMessage(TIMMessage msg) {
        synchronized (history) {
            return history.remove(msg);
        }
    }

    boolean isEmpty() {
        synchronized (history) {
            return history.isEmpty();
        }
    }

    private List<TIMMessage> page(int count, TIMMessage lastMsg) {
        List<TIMMessage> result = new ArrayList<>();
        synchronized (history) {
            int from = lastMsg == null ? history.size() - 1 : history.indexOf(lastMsg) - 1;
            if (lastMsg != null && from == -2) {
                return result;
            }
            for (int i = from; i >= 0 && result.size() < count; i--) {
                result.add(history.get(i));
            }
        }
        return result;
    }

    private static <T> void fail(final TIMValueCallBack<T> callBack, final int code, final String desc) {
        if (callBack != null) {
            MainPoster.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onError(code, desc);
                }
            });
        }
    }
}
