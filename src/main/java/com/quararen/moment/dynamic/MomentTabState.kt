/*
 * Holds one process-wide map of tab titles keyed by Int, shared through this object.
 */
package com.quararen.moment.dynamic

import java.util.HashMap

object MomentTabState {

    var tabTitles: HashMap<Int, String> = HashMap()

}
