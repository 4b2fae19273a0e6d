/*
 * Wraps an image for sending or reading. The sending constructor keeps a path and an origin flag,
 * which buildElem writes into a TIMImageElem. The receiving constructor reads both back from the
 * message's first image element, where level 0 means original.
 */
package com.galmeto.im.msg;

import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMMessage;

/**
 * An image message holding the image file's path.
 */
public class PicMessage extends IMMessage<TIMImageElem> {

    private final String path;
    private final boolean origin;

    /**
     * @param origin true sends the original image, false lets IM compress it
     */
    public PicMessage(String path, boolean origin) {
        this.path = path == null ? "" : path;
        this.origin = origin;
    }

    public PicMessage(TIMMessage message) {
        super(message);
        this.path = timElem == null ? "" : timElem.getPath();
        // A message with no image element reads as not original and has an empty path.
        this.origin = timElem != null && timElem.getLevel() == 0;
    }

    public String getPath() {
        return path;
    }

    public boolean isOrigin() {
        return origin;
    }

    @Override
    public TIMElemType getMsgType() {
        return TIMElemType.Image;
    }

    @Override
    protected TIMImageElem buildElem() {
        TIMImageElem elem = new TIMImageElem();
        elem.setPath(path);
        elem.setLevel(origin ? 0 : 1);
        return elem;
    }

    @Override
    public String getConvShowContent() {
        // A fixed label, not the path, is the conversation-list summary.
        return "[图片]";
    }
}
