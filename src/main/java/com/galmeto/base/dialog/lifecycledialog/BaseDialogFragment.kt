package com.galmeto.base.dialog.lifecycledialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.annotation.StyleRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.galmeto.base.dialog.lifecycledialog.cancelable.BaseCancelableHandler
import com.galmeto.base.dialog.lifecycledialog.gravity.BaseDialogGravityHandler
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum

/**
 * Base of the app's dialogs: inflates getViewLayoutId(), then runs createViewModelAndObserveLiveData()
 * and init() once the view exists. Position and cancelability are set with applyGravityStyle and
 * applyCancelable, usually from the subclass constructor.
 */
abstract class BaseDialogFragment : DialogFragment() {

    /**
     * Results a dialog reports; each dialog documents what it passes as any.
     */
    interface BaseDialogListener {
        fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {}

        fun onDialogNegativeClick(dialog: DialogFragment, any: Any) {}

        fun onDismiss(dialog: DialogFragment, any: Any) {}
    }

    /**
     * For Java callers, which would otherwise have to implement all three methods.
     */
    abstract class SimpleDialogListener : BaseDialogListener

    // The setter gets another JVM name so that the setMDefaultListener() function below can exist.
    @set:JvmName("assignDefaultListener")
    var mDefaultListener: BaseDialogListener? = null

    protected var mRootView: View? = null

    // Settings collected before onCreate; onCreate builds the observers from them.
    private val gravityConfig = BaseDialogGravityHandler(this)
    private val cancelableConfig = BaseCancelableHandler(this)
    private var gravityHandler: BaseDialogGravityHandler? = null
    private var dimAmount: Float? = null

    @LayoutRes
    abstract fun getViewLayoutId(): Int

    abstract fun init()

    open fun createViewModelAndObserveLiveData() {
    }

    fun setDefaultListener(listener: BaseDialogListener): BaseDialogFragment {
        mDefaultListener = listener
        return this
    }

    fun setMDefaultListener(listener: BaseDialogListener?) {
        mDefaultListener = listener
    }

    fun getBasePNdialogListener(): BaseDialogListener? {
        return mDefaultListener
    }

    fun applyCancelable(cancelable: Boolean): BaseDialogFragment {
        cancelableConfig.cancelable = cancelable
        return this
    }

    fun applyGravityStyle(gravityEnum: GravityEnum): BaseDialogFragment {
        gravityConfig.gravityEnum = gravityEnum
        return this
    }

    fun setAnimationStyle(@StyleRes resId: Int): BaseDialogFragment {
        gravityConfig.animationStyleresId = resId
        return this
    }

    fun applyDimAmount(dimAmount: Float): BaseDialogFragment {
        this.dimAmount = dimAmount
        return this
    }

    fun show(manager: FragmentManager) {
        show(manager, javaClass.simpleName)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Observers added here still receive ON_CREATE, which comes before the dialog is built.
        val handler = gravityConfig.build()
        gravityHandler = handler
        lifecycle.addObserver(handler)
        lifecycle.addObserver(cancelableConfig.build())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = gravityHandler?.onCreateView(inflater, container, savedInstanceState)
            ?: inflater.inflate(getViewLayoutId(), container, false)
        mRootView = view
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        createViewModelAndObserveLiveData()
        init()
    }

    override fun onStart() {
        super.onStart()
        // Applied here, not on ON_START: that event comes after a subclass's onStart and would
        // undo the window changes subclasses make there.
        val window = dialog?.window ?: return
        gravityHandler?.applyGravity(window)
        dimAmount?.let { window.setDimAmount(it) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mRootView = null
    }
}
