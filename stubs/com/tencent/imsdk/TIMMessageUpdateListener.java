// Stand-in for the Tencent IM SDK (native, a service): told when the state of sent messages changes.
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageUpdateListener {
    boolean onMessagesUpdate(List<TIMMessage> msgs);
}
