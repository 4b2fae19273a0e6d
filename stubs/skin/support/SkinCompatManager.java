// Stand-in for skin-support (not served): keeps its settings and never changes a skin.
package skin.support;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import skin.support.app.SkinLayoutInflater;

public class SkinCompatManager {

    private static volatile SkinCompatManager sInstance;

    private final Application application;
    private final List<SkinLayoutInflater> inflaters = new ArrayList<>();
    private boolean skinStatusBarColorEnable = true;
    private boolean skinWindowBackgroundEnable = true;

    private SkinCompatManager(Application application) {
        this.application = application;
    }

    /** Returns the single manager. */
    public static SkinCompatManager withoutActivity(Application application) {
        if (sInstance == null) {
            synchronized (SkinCompatManager.class) {
                if (sInstance == null) {
                    sInstance = new SkinCompatManager(application);
                }
            }
        }
        return sInstance;
    }

    /**
     * Inflaters are only kept in this stub; in skin-support they create the views that follow the
     * skin.
     */
    public SkinCompatManager addInflater(SkinLayoutInflater inflater) {
        if (inflater != null) {
            inflaters.add(inflater);
        }
        return this;
    }

    public SkinCompatManager setSkinStatusBarColorEnable(boolean enable) {
        // Never read in this stub, unlike skin-support.
        skinStatusBarColorEnable = enable;
        return this;
    }

    public SkinCompatManager setSkinWindowBackgroundEnable(boolean enable) {
        skinWindowBackgroundEnable = enable;
        return this;
    }

    /** No skin is ever loaded, so the default resources stay in use. */
    public void loadSkin() {
    }
}
