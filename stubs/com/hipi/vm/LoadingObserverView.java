// Stand-in for the hipi-vm MVVM helper (not served): a screen that can show or hide its loading indicator.
package com.hipi.vm;

public interface LoadingObserverView {
    void showLoading(boolean show);
}
