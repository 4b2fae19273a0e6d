/*
 * Holds the sort order chosen on the topic screen, starting at new, and the three sort keys: new,
 * like and fine.
 */
package com.quararen.moment.dynamic

import android.app.Application
import android.os.Bundle

import com.quararen.frame.mvvm.architecture.BaseViewModel

class TopicDetailsVm(application: Application, bundle: Bundle?) : BaseViewModel(application, bundle) {

    var currentSort: String = sortNew
    companion object {
        var sortNew: String = "new"
        var sortLike: String = "like"
        var sortFine: String = "fine"
    }
}
