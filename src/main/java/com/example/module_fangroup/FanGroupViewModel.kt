/*
 * Declares an empty view model that takes the application and an optional bundle and passes both
 * to BaseViewModel.
 */
package com.example.module_fangroup

import android.app.Application
import android.os.Bundle

import com.quararen.frame.mvvm.architecture.BaseViewModel

class FanGroupViewModel(application: Application, bundle: Bundle?) : BaseViewModel(application, bundle)
