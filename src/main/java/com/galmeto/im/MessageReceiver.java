package com.galmeto.im;

import com.galmeto.im.msg.BaseCustomMessage;
import com.galmeto.im.msg.BaseGroupSystemMessage;
import com.galmeto.im.msg.DefaultCustomMessage;
import com.galmeto.im.msg.DefaultGroupSystemMessage;
import com.galmeto.im.msg.IMMessage;
import com.galmeto.im.msg.PicMessage;
import com.galmeto.im.msg.TextMessage;
import com.galmeto.im.msg.VoiceMessage;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Receives IM messages (it is the TIM message listener IMManager registers), turns each into the
 * app's message through the registered parsers and hands it to the listeners of its kind:
 * private (C2C) messages to the C2C listeners, group messages to the group listeners of that group,
 * group system notices to the group system listeners of that group.
 * <p>
 * Messages this user sent are not handed back to the chat listeners (IM pushes only other users'
 * messages; a sender shows its own message itself), except to the C2C private listeners, which
 * track conversations.
 */
public final class MessageReceiver implements TIMMessageListener {

    private static final MessageReceiver INSTANCE = new MessageReceiver();
    private static final List<MessageParser> PARSERS = new CopyOnWriteArrayList<>();

    /** Listener to the groups it listens to; an empty set means every group. */
    private final Map<GroupMsgListener, Set<String>> groupMsgListeners = new LinkedHashMap<>();
    private final Map<GroupSystemMsgListener, Set<String>> groupSystemMsgListeners = new LinkedHashMap<>();
    private final List<C2CPrivateListener> privateListeners = new CopyOnWriteArrayList<>();
    private final List<C2cExtraMsgLister> extraListeners = new CopyOnWriteArrayList<>();

    private MessageReceiver() {
    }

    public static MessageReceiver getInstance() {
        return INSTANCE;
    }

    /** Registers a parser; parsers are asked in registration order. */
    public static void registerParser(MessageParser parser) {
        if (parser != null && !PARSERS.contains(parser)) {
            PARSERS.add(parser);
        }
    }

    /**
     * The app's message for a TIM message: the first registered parser that answers wins; text,
     * image and voice messages are built here; other custom messages and group system notices
     * become the default message of their kind. Null for a message with no element.
     */
    public static IMMessage<?> parseMessage(TIMMessage message) {
        if (message == null) {
            return null;
        }
        for (MessageParser parser : PARSERS) {
            IMMessage<?> parsed = parser.parse(message);
            if (parsed != null) {
                return parsed;
            }
        }
        TIMElem elem = message.getElement(0);
        if (elem == null) {
            return null;
        }
        switch (elem.getType()) {
            case Text:
                return new TextMessage(message);
            case Image:
                return new PicMessage(message);
            case Sound:
                return new VoiceMessage(message);
            case Custom:
                return new DefaultCustomMessage(message).parseContent();
            case GroupSystem:
                return new DefaultGroupSystemMessage(message);
            default:
                return null;
        }
    }

    // ---- group messages ----

    public void addGroupMsgListener(GroupMsgListener listener, List<String> groups) {
        if (listener == null) {
            return;
        }
        synchronized (groupMsgListeners) {
            groupMsgListeners.put(listener, toSet(groups));
        }
    }

    public void removeGroupMsgListener(GroupMsgListener listener) {
        synchronized (groupMsgListeners) {
            groupMsgListeners.remove(listener);
        }
    }

    // ---- group system notices ----

    public void addGroupSystemMsgListener(GroupSystemMsgListener listener, List<String> groups) {
        if (listener == null) {
            return;
        }
        synchronized (groupSystemMsgListeners) {
            groupSystemMsgListeners.put(listener, toSet(groups));
        }
    }

    public void removeGroupSystemMsgListener(GroupSystemMsgListener listener) {
        synchronized (groupSystemMsgListeners) {
            groupSystemMsgListeners.remove(listener);
        }
    }

    // ---- private (C2C) messages ----

    public void addC2CPrivateListener(C2CPrivateListener listener) {
        if (listener != null && !privateListeners.contains(listener)) {
            privateListeners.add(listener);
        }
    }

    public void removeC2CPrivateListener(C2CPrivateListener listener) {
        privateListeners.remove(listener);
    }

    public void addC2cExtraMsgListener(C2cExtraMsgLister listener) {
        if (listener != null && !extraListeners.contains(listener)) {
            extraListeners.add(listener);
        }
    }

    public void removeC2cExtraMsgListener(C2cExtraMsgLister listener) {
        extraListeners.remove(listener);
    }

    public void addC2cExtraMsgLister(C2cExtraMsgLister listener) {
        addC2cExtraMsgListener(listener);
    }

    public void removeC2cExtraMsgLister(C2cExtraMsgLister listener) {
        removeC2cExtraMsgListener(listener);
    }

    // ---- dispatch ----

    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        if (msgs != null) {
            for (TIMMessage msg : msgs) {
                dispatch(msg);
            }
        }
        return false;
    }

    private void dispatch(TIMMessage msg) {
        TIMConversation conversation = msg == null ? null : msg.getConversation();
        if (conversation == null) {
            return;
        }
        IMMessage<?> message = parseMessage(msg);
        if (message == null) {
            return;
        }
        if (message instanceof BaseGroupSystemMessage) {
            if (!msg.isSelf()) {
                dispatchGroupSystem(message, ((BaseGroupSystemMessage) message).getGroupId());
            }
            return;
        }
        if (conversation.getType() == TIMConversationType.C2C) {
            for (C2CPrivateListener listener : privateListeners) {
                listener.onPrivateMessage(message);
            }
            if (msg.isSelf()) {
                return;
            }
            for (C2cExtraMsgLister listener : extraListeners) {
                if (message instanceof TextMessage) {
                    listener.onTextMessage((TextMessage) message);
                } else if (message instanceof BaseCustomMessage) {
                    listener.onCustomMessage((BaseCustomMessage) message);
                }
            }
        } else if (conversation.getType() == TIMConversationType.Group && !msg.isSelf()) {
            String groupId = conversation.getPeer();
            for (GroupMsgListener listener : listenersOf(groupMsgListeners, groupId)) {
                listener.onGroupMessage(message, groupId);
            }
        }
    }

    private void dispatchGroupSystem(IMMessage<?> message, String groupId) {
        for (GroupSystemMsgListener listener : listenersOf(groupSystemMsgListeners, groupId)) {
            listener.onGroupSystemMessage(message, groupId);
        }
    }

    private static <L> List<L> listenersOf(Map<L, Set<String>> listeners, String groupId) {
        List<L> result = new ArrayList<>();
        synchronized (listeners) {
            for (Map.Entry<L, Set<String>> e : listeners.entrySet()) {
                if (e.getValue().isEmpty() || e.getValue().contains(groupId)) {
                    result.add(e.getKey());
                }
            }
        }
        return result;
    }

    private static Set<String> toSet(Collection<String> groups) {
        Set<String> set = new HashSet<>();
        if (groups != null) {
            for (String g : groups) {
                if (g != null) {
                    set.add(g);
                }
            }
        }
        return set;
    }

    // ---- listener types ----

    /** Messages of the groups a listener registered for. */
    public interface GroupMsgListener {
        void onGroupMessage(IMMessage<?> message, String groupId);
    }

    /** Group system notices; implement either method. */
    public interface GroupSystemMsgListener {
        @SuppressWarnings("unchecked")
        default void onGroupSystemMessage(IMMessage<?> message, String groupId) {
            receiveGroupSystemMsg((IMMessage<TIMElem>) (IMMessage) message, groupId);
        }

        default void receiveGroupSystemMsg(IMMessage<TIMElem> message, String groupId) {
        }
    }

    /** Every private message, including the user's own (for conversation lists). */
    public interface C2CPrivateListener {
        void onPrivateMessage(IMMessage<?> msg);
    }

    /** Private text and custom messages from other users; implement either pair of methods. */
    public interface C2cExtraMsgLister {
        default void onTextMessage(TextMessage imMessage) {
            onReceiveExtraMsg(imMessage);
        }

        default void onCustomMessage(BaseCustomMessage imMessage) {
            onReceiveCustomerMsg(imMessage);
        }

        default void onReceiveExtraMsg(TextMessage msg) {
        }

        default void onReceiveCustomerMsg(BaseCustomMessage msg) {
        }
    }
}
