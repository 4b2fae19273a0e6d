// Stand-in for the Tencent IM SDK (native, a service): an image element; the hub keeps the local
// file path, nothing is uploaded.
package com.tencent.imsdk;

public class TIMImageElem extends TIMElem {

    private String path = "";
    private int level;

    public TIMImageElem() {
        type = TIMElemType.Image;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path == null ? "" : path;
    }

    /** 0 sends the original image, 1 a compressed one. */
    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
