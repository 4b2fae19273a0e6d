// Stand-in for the hipi-vm MVVM helper (not served): builds a view model from (Application, Bundle), (Application) or () constructors.
package com.hipi.vm;

import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.ViewModel;

import java.lang.reflect.Constructor;

final class VmFactories {
    private VmFactories() {
    }

    static <T extends ViewModel> T create(Class<T> modelClass, Application application, Bundle arguments, Object owner) {
        T model = construct(modelClass, application, arguments);
        adopt(model, owner);
        return model;
    }

    /** The owner's loading switch goes to model: a new one, or one kept across the owner's recreation. */
    static void adopt(ViewModel model, Object owner) {
        if (model instanceof BaseViewModel && owner instanceof LoadingObserverView) {
            ((BaseViewModel) model).setLoadingObserverView((LoadingObserverView) owner);
        }
    }

    private static <T extends ViewModel> T construct(Class<T> modelClass, Application application, Bundle arguments) {
        try {
            try {
                Constructor<T> c = modelClass.getConstructor(Application.class, Bundle.class);
                return c.newInstance(application, arguments);
            } catch (NoSuchMethodException ignored) {
                // fall through
            }
            try {
                Constructor<T> c = modelClass.getConstructor(Application.class);
                return c.newInstance(application);
            } catch (NoSuchMethodException ignored) {
                // fall through
            }
            return modelClass.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot create an instance of " + modelClass, e);
        }
    }
}
