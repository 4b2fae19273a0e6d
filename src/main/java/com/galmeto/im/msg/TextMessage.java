/*
 * Wraps plain text for sending or reading: buildElem puts the text in a TIMTextElem, the receiving
 * constructor takes it from the message's first text element, and the text itself is the
 * conversation summary.
 */
package com.galmeto.im.msg;

import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

/**
 * A plain text message.
 */
public class TextMessage extends IMMessage<TIMTextElem> {

    private final String text;

    public TextMessage(String text) {
        // Null becomes empty, so buildElem never sets null text.
        this.text = text == null ? "" : text;
    }

    public TextMessage(TIMMessage message) {
        super(message);
        this.text = timElem == null ? "" : timElem.getText();
    }

    public String getText() {
        return text;
    }

    @Override
    public TIMElemType getMsgType() {
        return TIMElemType.Text;
    }

    @Override
    protected TIMTextElem buildElem() {
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        return elem;
    }

    @Override
    public String getConvShowContent() {
        return text;
    }
}
