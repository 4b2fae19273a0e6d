// Stand-in for the hipi-vm MVVM helper (not served): view model factory for a fragment; hands the fragment's loading switch to the view model.
package com.hipi.vm;

import android.app.Application;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class FragmentVmFac extends ViewModelProvider.OnRequeryFactory implements ViewModelProvider.Factory {
    private final Application application;
    private final Bundle arguments;
    private final Fragment fragment;

    public FragmentVmFac(Application application, Bundle arguments, Fragment fragment) {
        this.application = application;
        this.arguments = arguments;
        this.fragment = fragment;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        return VmFactories.create(modelClass, application, arguments, fragment);
    }

    /** A view model kept from before the system recreated the screen shows its loading on this one. */
    @Override
    public void onRequery(ViewModel viewModel) {
        VmFactories.adopt(viewModel, fragment);
    }
}
