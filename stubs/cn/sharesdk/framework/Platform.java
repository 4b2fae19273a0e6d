// Stand-in for ShareSDK (a sign-in/share service, not served): reaches no service; authorize/showUser answer on the main thread with a fixed identity of this installation.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.quararen.ut.AppCache;

import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

public abstract class Platform {
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;

    private static final String PREFS = "sharesdk_standin";
    private static final String KEY_ID = "id";
    private static String processId;

    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    private boolean authorized;

    public abstract String getName();

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public PlatformActionListener getPlatformActionListener() {
        return listener;
    }

    /**
     * Empty in this stub; in ShareSDK this call turns single sign-on through the client app off or
     * on.
     */
    public void SSOSetting(boolean disable) {
    }

    /**
     * Always true here; ShareSDK reports whether the platform's client app is installed.
     */
    public boolean isClientValid() {
        return true;
    }

    public boolean isAuthValid() {
        return authorized;
    }

    public void authorize() {
        signIn(ACTION_AUTHORIZING);
    }

    /**
     * account is ignored; ShareSDK uses it to choose whose information is fetched.
     */
    public void showUser(String account) {
        signIn(ACTION_USER_INFOR);
    }

    public void removeAccount(boolean removeCookie) {
        authorized = false;
        db.clear();
    }

    private void signIn(final int action) {
        String id = getName().toLowerCase(Locale.ROOT) + "_" + installationId();
        db.put("userID", id);
        db.put("unionid", id);
        db.put("nickname", getName() + " user");
        db.put("icon", "");
        db.put("gender", "m");
        db.put("token", "token_" + id);
        authorized = true;
        final HashMap<String, Object> res = new HashMap<>();
        res.put("nickname", db.getUserName());
        res.put("unionid", id);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                PlatformActionListener l = listener;
                if (l != null) {
                    l.onComplete(Platform.this, action, res);
                }
            }
        });
    }

    private static synchronized String installationId() {
        Context context = null;
        try {
            context = AppCache.getContext();
        } catch (RuntimeException ignored) {
            // no app context yet: an id for this process only
        }
        if (context == null) {
            if (processId == null) {
                processId = UUID.randomUUID().toString();
            }
            return processId;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_ID, id).apply();
        }
        return id;
    }
}
