// Stand-in for PanelSwitchHelper (not served): soft keyboard shown / hidden (a plain interface: Java passes method references, Kotlin lambdas go to the DSL overloads).
package com.effective.android.panel.interfaces.listener

interface OnKeyboardStateListener {
    fun onKeyboardChange(visible: Boolean, height: Int)
}
