// Stand-in for the Tencent IM SDK (native, a service): the in-process message hub. Logging in keeps
// the identifier; each user's conversations and their histories live in memory; sent messages are
// handed to the message listeners on the main thread, and reach the peer (C2C) or the other group
// members as unread messages; sendAs sends as another user of the hub;
// kick ends a login as the service does when the user logs in elsewhere.
package com.tencent.imsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TIMManager {

    private static final TIMManager INSTANCE = new TIMManager();

    private final Map<String, TIMConversation> conversations = new LinkedHashMap<>();
    private final List<TIMMessageListener> messageListeners = new CopyOnWriteArrayList<>();
    private final List<TIMMessageUpdateListener> updateListeners = new CopyOnWriteArrayList<>();
    private volatile String loginUser = "";
    private volatile boolean inited;
    private volatile TIMUserConfig userConfig;

    private TIMManager() {
    }

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public boolean init(Context context, TIMSdkConfig config) {
        inited = true;
        return true;
    }

    public boolean isInited() {
        return inited;
    }

    public void login(String identifier, String userSig, final TIMCallBack callBack) {
        if (identifier == null || identifier.isEmpty()) {
            if (callBack != null) {
                MainPoster.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onError(TIMConversation.ERR_INVALID_PARAMETERS, "identifier is empty");
                    }
                });
            }
            return;
        }
        loginUser = identifier;
        if (callBack != null) {
            MainPoster.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onSuccess();
                }
            });
        }
    }

    public void logout(final TIMCallBack callBack) {
        loginUser = "";
        if (callBack != null) {
            MainPoster.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onSuccess();
                }
            });
        }
    }

    public void setUserConfig(TIMUserConfig config) {
        userConfig = config;
    }

    /**
     * What the service does when identifier logs in on another device: the login here ends and the
     * user status listener hears onForceOffline.
     */
    public void kick(String identifier) {
        if (identifier == null || !identifier.equals(loginUser)) {
            return;
        }
        loginUser = "";
        final TIMUserStatusListener listener = userConfig == null ? null : userConfig.getUserStatusListener();
        if (listener != null) {
            MainPoster.post(listener::onForceOffline);
        }
    }

    /** The logged-in identifier, "" when nobody is logged in. */
    public String getLoginUser() {
        return loginUser;
    }

    /** The conversation with peer, created on first use. */
    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return conversationOf(loginUser, type, peer);
    }

    /** owner's conversation with peer, created on first use. */
    TIMConversation conversationOf(String owner, TIMConversationType type, String peer) {
        TIMConversationType t = type == null ? TIMConversationType.Invalid : type;
        String p = peer == null ? "" : peer;
        String key = key(owner, t, p);
        synchronized (conversations) {
            TIMConversation conversation = conversations.get(key);
            if (conversation == null) {
                conversation = new TIMConversation(t, p);
                conversations.put(key, conversation);
            }
            return conversation;
        }
    }

    private static String key(String owner, TIMConversationType type, String peer) {
        return owner + "|" + (type == null ? TIMConversationType.Invalid : type).name() + "/" + (peer == null ? "" : peer);
    }

    /** Sends msg as user sender (another user of the hub) to peer: it reaches peer's side as when sender sends it. */
    public void sendAs(String sender, TIMConversationType type, String peer, TIMMessage msg) {
        conversationOf(sender, type, peer).send(msg, null, sender);
    }

    /** Hands a copy of msg, sent by sender in a conversation with peer, to the receivers' conversations. */
    void relay(TIMConversationType type, String peer, String sender, TIMMessage msg) {
        List<String> receivers = new ArrayList<>();
        if (type == TIMConversationType.C2C) {
            receivers.add(peer);
        } else if (type == TIMConversationType.Group) {
            receivers.addAll(com.tencent.imsdk.ext.group.TIMGroupManagerExt.getInstance().membersOf(peer));
        }
        for (String receiver : receivers) {
            if (receiver.equals(sender)) {
                continue;
            }
            TIMConversation conversation = conversationOf(receiver, type, type == TIMConversationType.C2C ? sender : peer);
            final TIMMessage copy = msg.receivedCopy(conversation, sender);
            conversation.add(copy);
            if (receiver.equals(loginUser)) {
                MainPoster.post(new Runnable() {
                    @Override
                    public void run() {
                        deliverNew(java.util.Collections.singletonList(copy));
                    }
                });
            }
        }
    }

    /** Conversations that hold messages or a draft. */
    public List<TIMConversation> getConversationList() {
        List<TIMConversation> result = new ArrayList<>();
        synchronized (conversations) {
            for (Map.Entry<String, TIMConversation> e : conversations.entrySet()) {
                TIMConversation c = e.getValue();
                if (e.getKey().startsWith(loginUser + "|") && (!c.isEmpty() || c.hasDraft())) {
                    result.add(c);
                }
            }
        }
        return result;
    }

    public long getConversationCount() {
        return getConversationList().size();
    }

    /** Forgets the conversation (its history goes with it). */
    public boolean deleteConversation(TIMConversationType type, String peer) {
        synchronized (conversations) {
            return conversations.remove(key(loginUser, type, peer)) != null;
        }
    }

    public boolean deleteConversationAndLocalMsgs(TIMConversationType type, String peer) {
        return deleteConversation(type, peer);
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (listener != null && !messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public void removeMessageListener(TIMMessageListener listener) {
        messageListeners.remove(listener);
    }

    public void addMessageUpdateListener(TIMMessageUpdateListener listener) {
        if (listener != null && !updateListeners.contains(listener)) {
            updateListeners.add(listener);
        }
    }

    public void removeMessageUpdateListener(TIMMessageUpdateListener listener) {
        updateListeners.remove(listener);
    }

    void deliverNew(List<TIMMessage> msgs) {
        for (TIMMessageListener listener : messageListeners) {
            if (listener.onNewMessages(msgs)) {
                break;
            }
        }
    }

    void deliverUpdated(List<TIMMessage> msgs) {
        for (TIMMessageUpdateListener listener : updateListeners) {
            if (listener.onMessagesUpdate(msgs)) {
                break;
            }
        }
    }
}
