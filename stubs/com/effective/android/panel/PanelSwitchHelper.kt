// Stand-in for PanelSwitchHelper (not served): switches between soft keyboard, one PanelView and nothing, and tells the listeners.
package com.effective.android.panel

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.effective.android.panel.interfaces.ContentScrollMeasurer
import com.effective.android.panel.interfaces.PanelHeightMeasurer
import com.effective.android.panel.interfaces.listener.OnEditFocusChangeListener
import com.effective.android.panel.interfaces.listener.OnEditFocusChangeListenerBuilder
import com.effective.android.panel.interfaces.listener.OnKeyboardStateListener
import com.effective.android.panel.interfaces.listener.OnKeyboardStateListenerBuilder
import com.effective.android.panel.interfaces.listener.OnPanelChangeListener
import com.effective.android.panel.interfaces.listener.OnPanelChangeListenerBuilder
import com.effective.android.panel.interfaces.listener.OnViewClickListener
import com.effective.android.panel.interfaces.listener.OnViewClickListenerBuilder
import com.effective.android.panel.view.panel.PanelView

class PanelSwitchHelper private constructor(builder: Builder) {

    private val rootProvider: () -> View? = builder.rootProvider
    private val keyboardListeners = ArrayList(builder.keyboardListeners)
    private val focusListeners = ArrayList(builder.focusListeners)
    private val clickListeners = ArrayList(builder.clickListeners)
    private val panelListeners = ArrayList(builder.panelListeners)
    private val heightMeasurers = ArrayList(builder.heightMeasurers)
    /**
     * contentScrollMeasurers and logTrack on the next line are stored but never read in this stub.
     * The library, by contrast, scrolls the measured content view when a panel or the keyboard
     * opens, and logs state changes when logTrack is on.
     */
    private val contentScrollMeasurers = ArrayList(builder.contentScrollMeasurers)
    private val logTrack = builder.logTrack

    private var state = STATE_NONE
    private var currentPanel: PanelView? = null
    private var boundRoot: View? = null

    init {
        bindViews()
    }

    // ---- state changes ----

    /** Shows the panel whose trigger view has this id (a second call on a toggling panel goes to the keyboard). */
    fun toPanelState(triggerViewId: Int) {
        bindViews()
        val panel = findPanel(triggerViewId) ?: return
        if (state == triggerViewId && panel.isShowing) {
            if (panel.isTriggerViewCanToggle) toKeyboardState(false)
            return
        }
        hideKeyboard()
        if (state == STATE_KEYBOARD) notifyKeyboard(false)
        showOnly(panel)
        state = triggerViewId
        applyPanelHeight(panel, triggerViewId)
        panelListeners.forEach { it.onPanel(panel) }
    }

    /** Hides any panel and opens the soft keyboard on the input field. */
    fun toKeyboardState(async: Boolean = false) {
        bindViews()
        showOnly(null)
        if (state == STATE_KEYBOARD) return
        state = STATE_KEYBOARD
        showKeyboard()
        panelListeners.forEach { it.onKeyboard() }
        notifyKeyboard(true)
    }

    /** Hides keyboard and panels. */
    fun resetState() {
        if (state == STATE_NONE) return
        val wasKeyboard = state == STATE_KEYBOARD
        hideKeyboard()
        showOnly(null)
        state = STATE_NONE
        if (wasKeyboard) notifyKeyboard(false)
        panelListeners.forEach { it.onNone() }
    }

    /** For onBackPressed: true when a panel or the keyboard was open and has been closed. */
    fun hookSystemBackByPanelSwitcher(): Boolean {
        if (state == STATE_NONE) return false
        resetState()
        return true
    }

    fun isKeyboardState() = state == STATE_KEYBOARD

    fun isPanelState() = state != STATE_NONE && state != STATE_KEYBOARD

    fun isResetState() = state == STATE_NONE

    // ---- views ----

    private fun bindViews() {
        val root = rootProvider() ?: return
        if (root === boundRoot) return
        boundRoot = root
        val triggerIds = LinkedHashSet<Int>()
        heightMeasurers.forEach { triggerIds.add(it.getPanelTriggerId()) }
        panels(root).forEach { if (it.getBindingTriggerViewId() != View.NO_ID) triggerIds.add(it.getBindingTriggerViewId()) }
        for (id in triggerIds) {
            val trigger = root.findViewById<View>(id) ?: continue
            trigger.setOnClickListener { v ->
                clickListeners.forEach { it.onClickBefore(v) }
                toPanelState(id)
            }
        }
        if (focusListeners.isNotEmpty()) {
            editTexts(root).forEach { edit ->
                edit.setOnFocusChangeListener { v, hasFocus ->
                    focusListeners.forEach { it.onFocusChange(v, hasFocus) }
                }
            }
        }
    }

    private fun findPanel(triggerViewId: Int): PanelView? {
        val root = boundRoot ?: return null
        return panels(root).firstOrNull { it.getBindingTriggerViewId() == triggerViewId }
    }

    private fun showOnly(panel: PanelView?) {
        val root = boundRoot
        if (root != null) {
            panels(root).forEach { it.visibility = if (it === panel) View.VISIBLE else View.GONE }
        }
        currentPanel = panel
    }

    private fun applyPanelHeight(panel: PanelView, triggerViewId: Int) {
        val measurer = heightMeasurers.firstOrNull { it.getPanelTriggerId() == triggerViewId }
        val lp = panel.layoutParams ?: return
        val oldWidth = panel.width
        val oldHeight = if (lp.height > 0) lp.height else panel.height
        // Only the measurer's default height is used here, even when its
        // synchronizeKeyboardHeight() returns true. The library instead gives such a panel the
        // measured keyboard height once that height is known.
        val height = measurer?.getTargetPanelDefaultHeight() ?: oldHeight
        val width = if (panel.width > 0) panel.width else ((panel.parent as? View)?.width ?: 0)
        if (height > 0 && lp.height != height) {
            lp.height = height
            panel.layoutParams = lp
        }
        if (height != oldHeight || width != oldWidth) {
            val portrait = panel.resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE
            panelListeners.forEach { it.onPanelSizeChange(panel, portrait, oldWidth, oldHeight, width, height) }
        }
    }

    private fun inputField(): EditText? {
        val root = boundRoot ?: return null
        val focused = root.findFocus()
        return focused as? EditText ?: editTexts(root).firstOrNull()
    }

    private fun showKeyboard() {
        val edit = inputField() ?: return
        edit.requestFocus()
        val imm = edit.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.showSoftInput(edit, 0)
    }

    private fun hideKeyboard() {
        val root = boundRoot ?: return
        val imm = root.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(root.windowToken, 0)
    }

    /** The stand-in cannot measure a soft keyboard: it reports the first panel's default height. */
    private fun notifyKeyboard(visible: Boolean) {
        val height = if (visible) heightMeasurers.firstOrNull()?.getTargetPanelDefaultHeight() ?: 0 else 0
        keyboardListeners.forEach { it.onKeyboardChange(visible, height) }
    }

    private fun panels(root: View): List<PanelView> {
        val out = ArrayList<PanelView>()
        collect(root, PanelView::class.java, out)
        return out
    }

    private fun editTexts(root: View): List<EditText> {
        val out = ArrayList<EditText>()
        collect(root, EditText::class.java, out)
        return out
    }

    private fun <T : View> collect(view: View, type: Class<T>, out: MutableList<T>) {
        if (type.isInstance(view)) out.add(type.cast(view)!!)
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) collect(view.getChildAt(i), type, out)
        }
    }

    class Builder private constructor(internal val rootProvider: () -> View?) {
        internal val keyboardListeners = ArrayList<OnKeyboardStateListener>()
        internal val focusListeners = ArrayList<OnEditFocusChangeListener>()
        internal val clickListeners = ArrayList<OnViewClickListener>()
        internal val panelListeners = ArrayList<OnPanelChangeListener>()
        internal val heightMeasurers = ArrayList<PanelHeightMeasurer>()
        internal val contentScrollMeasurers = ArrayList<ContentScrollMeasurer>()
        internal var logTrack = false

        constructor(activity: Activity) : this({ activity.window?.decorView })

        constructor(fragment: Fragment) : this({ fragment.view ?: fragment.activity?.window?.decorView })

        fun addKeyboardStateListener(listener: OnKeyboardStateListener): Builder {
            keyboardListeners.add(listener)
            return this
        }

        fun addKeyboardStateListener(function: OnKeyboardStateListenerBuilder.() -> Unit): Builder =
            addKeyboardStateListener(OnKeyboardStateListenerBuilder().also(function))

        fun addEditTextFocusChangeListener(function: OnEditFocusChangeListenerBuilder.() -> Unit): Builder {
            focusListeners.add(OnEditFocusChangeListenerBuilder().also(function))
            return this
        }

        fun addViewClickListener(function: OnViewClickListenerBuilder.() -> Unit): Builder {
            clickListeners.add(OnViewClickListenerBuilder().also(function))
            return this
        }

        fun addPanelChangeListener(listener: OnPanelChangeListener): Builder {
            panelListeners.add(listener)
            return this
        }

        fun addPanelChangeListener(function: OnPanelChangeListenerBuilder.() -> Unit): Builder =
            addPanelChangeListener(OnPanelChangeListenerBuilder().also(function))

        fun addPanelHeightMeasurer(measurer: PanelHeightMeasurer): Builder {
            heightMeasurers.add(measurer)
            return this
        }

        fun addContentScrollMeasurer(measurer: ContentScrollMeasurer): Builder {
            contentScrollMeasurers.add(measurer)
            return this
        }

        fun logTrack(enable: Boolean): Builder {
            logTrack = enable
            return this
        }

        fun build(): PanelSwitchHelper = PanelSwitchHelper(this)
    }

    private companion object {
        const val STATE_NONE = -1
        const val STATE_KEYBOARD = 0
    }
}
