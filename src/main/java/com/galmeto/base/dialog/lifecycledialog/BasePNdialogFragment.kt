package com.galmeto.base.dialog.lifecycledialog

import androidx.fragment.app.DialogFragment

/**
 * A dialog whose positive result has type P. The parameters are covariant so that a
 * BasePNdialogFragment<OutGiftWrap, Any> can be returned where a
 * BasePNdialogFragment<OutGiftWrap?, Any?> is declared.
 */
abstract class BasePNdialogFragment<out P, out N> : BaseDialogFragment() {

    /**
     * Covariant, so a listener for OutGiftWrap also fits a dialog typed OutGiftWrap?; the dialog
     * must then only report non-null results.
     */
    interface BasePNdialogListener<out T> {
        fun onDialogPositiveClick(dialog: DialogFragment, any: @UnsafeVariance T)
    }

    // A field rather than a property: a getter would share its JVM name with
    // BaseDialogFragment.getBasePNdialogListener().
    @JvmField
    protected var basePNdialogListener: BasePNdialogListener<@UnsafeVariance P>? = null

    fun setDefaultListener(listener: BasePNdialogListener<@UnsafeVariance P>): BasePNdialogFragment<P, N> {
        basePNdialogListener = listener
        return this
    }
}
