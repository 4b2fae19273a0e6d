// Stand-in for the Tencent IM SDK (native, a service): a conversation's unsent draft.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMElem;

import java.util.ArrayList;
import java.util.List;

public class TIMMessageDraft {

    private final List<TIMElem> elems = new ArrayList<>();
    private byte[] userDefinedData;
    private long timestamp = System.currentTimeMillis() / 1000;

    public byte[] getUserDefinedData() {
        return userDefinedData;
    }

    public void setUserDefinedData(byte[] userDefinedData) {
        this.userDefinedData = userDefinedData;
        timestamp = System.currentTimeMillis() / 1000;
    }

    public void addElem(TIMElem elem) {
        if (elem != null) {
            elems.add(elem);
            timestamp = System.currentTimeMillis() / 1000;
        }
    }

    public List<TIMElem> getElems() {
        return elems;
    }

    /** Seconds since the epoch of the last change. */
    public long getTimestamp() {
        return timestamp;
    }
}
