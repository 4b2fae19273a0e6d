/*
 * Interface requiring two read-only, nullable Uri properties from each implementer.
 */
package com.galmeto.base.bean

import android.net.Uri

interface PlayAble {
    val playUrl: Uri?
    val videoCover: Uri?
}
