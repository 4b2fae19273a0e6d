// Stand-in for the Tencent IM SDK (native, a service): the kinds of conversation.
package com.tencent.imsdk;

public enum TIMConversationType {
    Invalid,
    C2C,
    Group,
    System
}
