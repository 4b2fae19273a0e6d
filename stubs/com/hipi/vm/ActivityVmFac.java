// Stand-in for the hipi-vm MVVM helper (not served): view model factory for an activity; hands the activity's loading switch to the view model.
package com.hipi.vm;

import android.app.Application;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class ActivityVmFac extends ViewModelProvider.OnRequeryFactory implements ViewModelProvider.Factory {
    private final Application application;
    private final Bundle arguments;
    private final FragmentActivity activity;

    public ActivityVmFac(Application application, Bundle arguments, FragmentActivity activity) {
        this.application = application;
        this.arguments = arguments;
        this.activity = activity;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        return VmFactories.create(modelClass, application, arguments, activity);
    }

    /** A view model kept from before the system recreated the screen shows its loading on this one. */
    @Override
    public void onRequery(ViewModel viewModel) {
        VmFactories.adopt(viewModel, activity);
    }
}
