// Stand-in for the Tencent IM SDK (native, a service): a voice element; the hub keeps the local
// file path, nothing is uploaded.
package com.tencent.imsdk;

public class TIMSoundElem extends TIMElem {

    private String path = "";
    private long duration;

    public TIMSoundElem() {
        type = TIMElemType.Sound;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path == null ? "" : path;
    }

    /** Duration in seconds. */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
