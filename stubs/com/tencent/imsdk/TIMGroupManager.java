// Stand-in for the Tencent IM SDK (native, a service): joining and leaving groups of the in-process
// hub; membership is recorded in TIMGroupManagerExt's group table, answers come on the main thread.
package com.tencent.imsdk;

import com.tencent.imsdk.ext.group.TIMGroupManagerExt;

public class TIMGroupManager {

    static final int ERR_NOT_GROUP_MEMBER = 10007;
    static final int ERR_INVALID_GROUP_ID = 10015;

    private static final TIMGroupManager INSTANCE = new TIMGroupManager();

    private TIMGroupManager() {
    }

    public static TIMGroupManager getInstance() {
        return INSTANCE;
    }

    /** Any group can be joined: an unknown group id creates the group. */
    public void applyJoinGroup(String groupId, String reason, TIMCallBack callBack) {
        String user = TIMManager.getInstance().getLoginUser();
        if (user.isEmpty()) {
            answer(callBack, TIMConversation.ERR_NOT_LOGGED_IN, "not logged in");
        } else if (groupId == null || groupId.isEmpty()) {
            answer(callBack, ERR_INVALID_GROUP_ID, "invalid group id");
        } else {
            TIMGroupManagerExt.getInstance().addMember(groupId, user);
            answer(callBack, 0, null);
        }
    }

    public void quitGroup(String groupId, TIMCallBack callBack) {
        String user = TIMManager.getInstance().getLoginUser();
        if (user.isEmpty()) {
            answer(callBack, TIMConversation.ERR_NOT_LOGGED_IN, "not logged in");
        } else if (groupId == null || !TIMGroupManagerExt.getInstance().removeMember(groupId, user)) {
            answer(callBack, ERR_NOT_GROUP_MEMBER, "not a group member");
        } else {
            answer(callBack, 0, null);
        }
    }

    private static void answer(final TIMCallBack callBack, final int code, final String desc) {
        if (callBack == null) {
            return;
        }
        MainPoster.post(new Runnable() {
            @Override
            public void run() {
                if (code == 0) {
                    callBack.onSuccess();
                } else {
                    callBack.onError(code, desc);
                }
            }
        });
    }
}
