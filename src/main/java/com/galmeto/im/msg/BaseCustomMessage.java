package com.galmeto.im.msg;

import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * An app-defined message: a custom element whose data is a UTF-8 JSON object with the action code
 * under "userAction" and the message's own fields beside it. Subclasses read their fields in
 * {@link #parseData} and write them in {@link #packValueJson}.
 */
public abstract class BaseCustomMessage extends IMMessage<TIMCustomElem> {

    public static final String KEY_USER_ACTION = "userAction";

    protected int userAction;
    private JSONObject content;

    /** A received message; call {@link #parseContent()} once the object is constructed. */
    protected BaseCustomMessage(TIMMessage message) {
        super(message);
        content = readJson(timElem);
        userAction = content == null ? 0 : content.optInt(KEY_USER_ACTION);
    }

    /** A new message with the given action code. */
    protected BaseCustomMessage(int userAction) {
        this.userAction = userAction;
    }

    public int getUserAction() {
        return userAction;
    }

    /** The received JSON payload, null for a message built here or unreadable data. */
    public JSONObject getContent() {
        return content;
    }

    /**
     * Hands the received payload to {@link #parseData}. It cannot run in the constructor: a
     * subclass's own field initialisers run after this class's constructor and would overwrite what
     * parseData set.
     */
    public BaseCustomMessage parseContent() {
        if (content != null) {
            parseData(content);
        }
        return this;
    }

    /** Reads the subclass's fields from the received JSON (never null when called). */
    public void parseData(JSONObject valueData) {
    }

    /** Adds the subclass's fields to the JSON to send, which already holds "userAction". */
    public JSONObject packValueJson(JSONObject valueobj) {
        return valueobj;
    }

    @Override
    public TIMElemType getMsgType() {
        return TIMElemType.Custom;
    }

    @Override
    protected TIMCustomElem buildElem() {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_USER_ACTION, userAction);
        } catch (JSONException ignored) {
            // a string key and an int value cannot fail
        }
        JSONObject packed = packValueJson(json);
        if (packed == null) {
            packed = json;
        }
        content = packed;
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(packed.toString().getBytes(StandardCharsets.UTF_8));
        String summary = getConvShowContent();
        elem.setDesc(summary == null ? "" : summary);
        return elem;
    }

    /** The summary sent with the message (the element's desc). */
    @Override
    public String getConvShowContent() {
        return timElem == null ? "" : timElem.getDesc();
    }

    private static JSONObject readJson(TIMCustomElem elem) {
        if (elem == null || elem.getData() == null || elem.getData().length == 0) {
            return null;
        }
        try {
            return new JSONObject(new String(elem.getData(), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            return null;
        }
    }
}
