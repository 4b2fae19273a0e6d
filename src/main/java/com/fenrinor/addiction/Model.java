package com.fenrinor.addiction;

/**
 * The server's envelope for the anti-addiction requests: code 200 is success, msg the message and
 * data the payload.
 */
public class Model<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
