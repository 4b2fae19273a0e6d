package com.fenrinor.mediapicker

/**
 * Receives the local file paths of picked media. Pickers report through onPickResult, which by
 * default hands the list to a(urls); a() reports a cancelled pick and a(url) a single path.
 * Implement whichever fits.
 */
interface PickCallback {
    fun onPickResult(pathList: List<String>) {
        a(pathList.toMutableList())
    }

    fun a(url: String) {}

    fun a(urls: MutableList<String>) {}

    fun a() {}
}
