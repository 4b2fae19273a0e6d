package com.galmeto.base.bean.common;

/**
 * The server's answer: a code, a message and the data.
 */
public class CommonParseModel<T> {
    public int code;
    public String msg;
    public T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
