package com.galmeto.base

import com.quararen.frame.mvvm.architecture.BaseViewModel

/**
 * A BaseActivity for screens that need no view model of their own; it gets a plain BaseViewModel.
 */
abstract class SimpleBaseActivity : BaseActivity<BaseViewModel>()
