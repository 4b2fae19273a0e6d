package com.galmeto.base.dialog.lifecycledialog.cancelable

import androidx.lifecycle.DefaultLifecycleObserver

/**
 * A lifecycle observer that decides whether its dialog can be closed by back or an outside tap.
 */
interface ICancelableHandler : DefaultLifecycleObserver
