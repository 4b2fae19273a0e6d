package com.galmeto.base.bean.common;

import java.util.List;

/**
 * The server's answer with a list as its data.
 */
public class CommonListResult<T> {
    public int code;
    public String msg;
    public List<T> data;
    public int countNum;
}
