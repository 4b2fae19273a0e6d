// Stand-in for the hipi-vm MVVM helper (not served): an AndroidViewModel with the screen's arguments, its loading switch (getLoadingSwitch()) and repository look-up (repo).
package com.hipi.vm;

import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.AndroidViewModel;

import com.quararen.frame.mvvm.architecture.ReposityManager;

import java.lang.ref.WeakReference;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class BaseViewModel extends AndroidViewModel {
    private final Bundle arguments;
    private WeakReference<LoadingObserverView> loadingView;

    public BaseViewModel(Application application, Bundle arguments) {
        super(application);
        this.arguments = arguments;
    }

    /** The arguments / intent extras of the screen that made this view model (may be null). */
    public Bundle getArguments() {
        return arguments;
    }

    /** Set by ActivityVmFac / FragmentVmFac when the owning screen is a LoadingObserverView. */
    void setLoadingObserverView(LoadingObserverView view) {
        loadingView = view == null ? null : new WeakReference<>(view);
    }

    /** The loading switch of the owning screen, or null when it has none (or it is gone). */
    public Function1<Boolean, Unit> getLoadingSwitch() {
        final LoadingObserverView view = loadingView == null ? null : loadingView.get();
        if (view == null) {
            return null;
        }
        return new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean show) {
                view.showLoading(show != null && show);
                return Unit.INSTANCE;
            }
        };
    }

    /** The app-wide instance of a repository class. */
    public <T> T repo(Class<T> cls) {
        return ReposityManager.getInstance().getRepo(cls);
    }
}
