// Stand-in for the Tencent IM SDK (native, a service): the send state of a message.
package com.tencent.imsdk;

public enum TIMMessageStatus {
    Invalid,
    Sending,
    SendSucc,
    SendFail,
    HasDeleted,
    HasRevoked
}
