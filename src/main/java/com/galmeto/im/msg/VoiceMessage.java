/*
 * Wraps a recording for sending or reading. The sending constructor keeps the path and length,
 * which buildElem writes into a TIMSoundElem, and the receiving constructor reads both from the
 * message's first sound element.
 */
package com.galmeto.im.msg;

import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSoundElem;

/**
 * A voice message: the recording's path and its length in seconds.
 */
public class VoiceMessage extends IMMessage<TIMSoundElem> {

    private final String path;
    private final long duration;

    public VoiceMessage(String path, long duration) {
        this.path = path == null ? "" : path;
        this.duration = duration;
    }

    public VoiceMessage(TIMMessage message) {
        super(message);
        this.path = timElem == null ? "" : timElem.getPath();
        // Without a sound element the length is 0 and the path is empty.
        this.duration = timElem == null ? 0 : timElem.getDuration();
    }

    public String getPath() {
        return path;
    }

    /** Seconds. */
    public long getDuration() {
        return duration;
    }

    @Override
    public TIMElemType getMsgType() {
        return TIMElemType.Sound;
    }

    @Override
    protected TIMSoundElem buildElem() {
        TIMSoundElem elem = new TIMSoundElem();
        elem.setPath(path);
        elem.setDuration(duration);
        return elem;
    }

    @Override
    public String getConvShowContent() {
        // A fixed label, not the path, is the conversation-list summary.
        return "[语音]";
    }
}
