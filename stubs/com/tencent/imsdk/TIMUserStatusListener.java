// Stand-in for the Tencent IM SDK (native, a service): told when the service ends this login.
package com.tencent.imsdk;

public interface TIMUserStatusListener {

    /** The same user logged in on another device. */
    void onForceOffline();
}
