package com.quararen.moment.dynamic

import android.view.View

/**
 * A list row that can play media by itself. AutoPlayTool resumes the row whose play view is
 * visible enough once scrolling settles and pauses the others.
 */
interface AutoPlayItem {
    /** The view whose visible share decides whether the row plays. */
    fun getPlayView(): View

    fun pause()

    fun resume()
}
