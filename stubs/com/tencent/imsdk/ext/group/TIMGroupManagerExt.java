// Stand-in for the Tencent IM SDK (native, a service): no server; group info comes from an
// in-memory map and is answered at once on the caller's thread.
package com.tencent.imsdk.ext.group;

import com.tencent.imsdk.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TIMGroupManagerExt {

    private static final TIMGroupManagerExt INSTANCE = new TIMGroupManagerExt();

    private final Map<String, TIMGroupDetailInfoResult> groups = new ConcurrentHashMap<>();

    private TIMGroupManagerExt() {
    }

    public static TIMGroupManagerExt getInstance() {
        return INSTANCE;
    }

    /** Answers the known groups among groupIds, in order; unknown ids are left out. */
    public void getGroupInfo(List<String> groupIds, TIMValueCallBack<List<TIMGroupDetailInfoResult>> callBack) {
        List<TIMGroupDetailInfoResult> result = new ArrayList<>();
        if (groupIds != null) {
            for (String id : groupIds) {
                TIMGroupDetailInfoResult info = id == null ? null : groups.get(id);
                if (info != null) {
                    result.add(info);
                }
            }
        }
        if (callBack != null) {
            callBack.onSuccess(result);
        }
    }
}
