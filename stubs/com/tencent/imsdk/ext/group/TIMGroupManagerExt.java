// Stand-in for the Tencent IM SDK (native, a service): no server; group info comes from an
// in-memory map (filled as groups are joined through TIMGroupManager) and is answered at once on the
// caller's thread.
package com.tencent.imsdk.ext.group;

import com.tencent.imsdk.TIMValueCallBack;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class TIMGroupManagerExt {

    private static final TIMGroupManagerExt INSTANCE = new TIMGroupManagerExt();

    private final Map<String, TIMGroupDetailInfoResult> groups = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> members = new ConcurrentHashMap<>();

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

    /** Stand-in hook for TIMGroupManager: records a member, creating the group (named by its id). */
    public synchronized void addMember(String groupId, String identifier) {
        Set<String> set = members.get(groupId);
        if (set == null) {
            set = new LinkedHashSet<>();
            members.put(groupId, set);
        }
        set.add(identifier);
        refresh(groupId, set.size());
    }

    private final Map<String, Set<String>> silenced = new ConcurrentHashMap<>();

    /** Stand-in hook for the server: silences (or lets speak again) identifier in groupId. */
    public synchronized void setSilence(String groupId, String identifier, boolean silence) {
        Set<String> set = silenced.get(groupId);
        if (set == null) {
            set = new LinkedHashSet<>();
            silenced.put(groupId, set);
        }
        if (silence) {
            set.add(identifier);
        } else {
            set.remove(identifier);
        }
    }

    /** Stand-in hook for TIMConversation: whether identifier may not send in groupId. */
    public synchronized boolean isSilenced(String groupId, String identifier) {
        Set<String> set = silenced.get(groupId);
        return set != null && set.contains(identifier);
    }

    /** Stand-in hook for TIMManager: the members of groupId. */
    public synchronized List<String> membersOf(String groupId) {
        Set<String> set = groupId == null ? null : members.get(groupId);
        return set == null ? new ArrayList<String>() : new ArrayList<>(set);
    }

    /** Stand-in hook for TIMGroupManager: false when identifier was not a member. */
    public synchronized boolean removeMember(String groupId, String identifier) {
        Set<String> set = members.get(groupId);
        if (set == null || !set.remove(identifier)) {
            return false;
        }
        refresh(groupId, set.size());
        return true;
    }

    private void refresh(String groupId, int memberNum) {
        TIMGroupDetailInfoResult old = groups.get(groupId);
        String name = old == null ? groupId : old.getGroupName();
        groups.put(groupId, new TIMGroupDetailInfoResult(groupId, name, memberNum));
    }
}
