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
    /** Family room lists: the family's name and level. */
    public String familyname;
    public String familyLevel;
    /** Next page index to request; -1 when there are no more pages. */
    public int npi;
    /** Sum shown beside some lists (e.g. gifts sent); absent on most answers. */
    public String total;
    /** 1 when the ranking's owner may hide it (rank lists only). */
    public int is_set_btn;

    public String getMessage() {
        return msg;
    }
}
