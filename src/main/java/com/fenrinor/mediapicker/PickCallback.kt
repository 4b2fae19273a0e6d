package com.fenrinor.mediapicker

/**
 * Receives the local file paths of picked media. Pickers report through onPickResult, which by
 * default hands the list to onPicked(urls); onCancel() reports a cancelled pick and onPicked(url) a single path.
 * Implement whichever fits.
 */
interface PickCallback {
    fun onPickResult(pathList: List<String>) {
        onPicked(pathList.toMutableList())
    }

    fun onPicked(url: String) {}

    fun onPicked(urls: MutableList<String>) {}

    fun onCancel() {}
}
