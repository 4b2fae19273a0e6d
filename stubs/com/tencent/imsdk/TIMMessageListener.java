// Stand-in for the Tencent IM SDK (native, a service): receives new messages.
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    /** @return true to stop passing the messages to later listeners */
    boolean onNewMessages(List<TIMMessage> msgs);
}
