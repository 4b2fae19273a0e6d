// Stand-in for the Tencent IM SDK (native, a service): profiles and friend lists kept in memory. An
// unknown user gets a profile holding only its identifier; answers come on the main thread.
package com.tencent.imsdk;

import com.tencent.imsdk.friendship.TIMFriend;
import com.tencent.imsdk.friendship.TIMFriendRequest;
import com.tencent.imsdk.friendship.TIMFriendResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Profiles live in one map keyed by identifier and are created on first query, so every caller
 * asking for the same identifier gets the same TIMUserProfile object; that object is also stored
 * in each TIMFriend added later, and modifySelfProfile applies its entries to the stored self
 * profile. Friend lists are keyed by whoever is logged in at the time of the call, so logging in
 * as another identifier shows that user's list. Callback methods build their result at call time
 * and only post the answer to the main thread; failures reuse TIMConversation's not-logged-in and
 * invalid-parameter codes.
 */
public class TIMFriendshipManager {

    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();

    private final Map<String, TIMUserProfile> profiles = new HashMap<>();
    /** Friends per logged-in identifier. */
    private final Map<String, LinkedHashMap<String, TIMFriend>> friends = new HashMap<>();

    private TIMFriendshipManager() {
    }

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    /** The stored profile of identifier, or a new one holding only the identifier. */
    public TIMUserProfile queryUserProfile(String identifier) {
        String id = identifier == null ? "" : identifier;
        synchronized (profiles) {
            TIMUserProfile profile = profiles.get(id);
            if (profile == null) {
                profile = new TIMUserProfile(id);
                profiles.put(id, profile);
            }
            return profile;
        }
    }

    public TIMUserProfile querySelfProfile() {
        return queryUserProfile(TIMManager.getInstance().getLoginUser());
    }

    public void getUsersProfile(List<String> identifiers, boolean forceUpdate,
                                final TIMValueCallBack<List<TIMUserProfile>> callBack) {
        final List<TIMUserProfile> result = new ArrayList<>();
        if (identifiers != null) {
            for (String id : identifiers) {
                result.add(queryUserProfile(id));
            }
        }
        if (callBack != null) {
            MainPoster.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onSuccess(result);
                }
            });
        }
    }

    public void getSelfProfile(final TIMValueCallBack<TIMUserProfile> callBack) {
        final TIMUserProfile profile = querySelfProfile();
        if (callBack != null) {
            MainPoster.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onSuccess(profile);
                }
            });
        }
    }

    /** Keys are the TIMUserProfile.TIM_PROFILE_TYPE_KEY_* names. */
    public void modifySelfProfile(HashMap<String, Object> profileMap, final TIMCallBack callBack) {
        if (TIMManager.getInstance().getLoginUser().isEmpty()) {
            if (callBack != null) {
                MainPoster.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onError(TIMConversation.ERR_NOT_LOGGED_IN, "not logged in");
                    }
                });
            }
            return;
        }
        TIMUserProfile self = querySelfProfile();
        if (profileMap != null) {
            synchronized (profiles) {
                for (Map.Entry<String, Object> e : profileMap.entrySet()) {
                    self.apply(e.getKey(), e.getValue());
                }
            }
        }
        if (callBack != null) {
            MainPoster.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onSuccess();
                }
            });
        }
    }

    /** The logged-in user's friends, in the order they were added. */
    public List<TIMFriend> queryFriendList() {
        synchronized (friends) {
            LinkedHashMap<String, TIMFriend> mine = friends.get(TIMManager.getInstance().getLoginUser());
            return mine == null ? new ArrayList<TIMFriend>() : new ArrayList<>(mine.values());
        }
    }

    public void getFriendList(final TIMValueCallBack<List<TIMFriend>> callBack) {
        final List<TIMFriend> list = queryFriendList();
        if (callBack != null) {
            MainPoster.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onSuccess(list);
                }
            });
        }
    }

    /** Adds at once (no verification in the hub); adding an existing friend still succeeds. */
    public void addFriend(TIMFriendRequest request, final TIMValueCallBack<TIMFriendResult> callBack) {
        final String owner = TIMManager.getInstance().getLoginUser();
        final String id = request == null ? null : request.getIdentifier();
        if (owner.isEmpty() || id == null || id.isEmpty()) {
            final int code = owner.isEmpty() ? TIMConversation.ERR_NOT_LOGGED_IN : TIMConversation.ERR_INVALID_PARAMETERS;
            if (callBack != null) {
                MainPoster.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onError(code, code == TIMConversation.ERR_NOT_LOGGED_IN ? "not logged in" : "invalid parameters");
                    }
                });
            }
            return;
        }
        synchronized (friends) {
            LinkedHashMap<String, TIMFriend> mine = friends.get(owner);
            if (mine == null) {
                mine = new LinkedHashMap<>();
                friends.put(owner, mine);
            }
            if (!mine.containsKey(id)) {
                mine.put(id, new TIMFriend(id, request.getRemark(), request.getFriendGroup(), queryUserProfile(id)));
            }
        }
        final TIMFriendResult result = new TIMFriendResult(id, 0, "");
        if (callBack != null) {
            MainPoster.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onSuccess(result);
                }
            });
        }
    }
}
