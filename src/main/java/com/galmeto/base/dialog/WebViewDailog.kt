package com.galmeto.base.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import com.galmeto.base.bean.WebTransportModel
import web.WebFragment

/**
 * A full-screen, transparent dialog showing a web page (e.g. the lucky-draw popup). Argument
 * "fragmentData" is either the page URL (String) or a WebTransportModel.
 */
class WebViewDailog : DialogFragment() {

    private val webFragment = WebFragment()

    private var pageLoaded = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply { id = View.generateViewId() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        childFragmentManager.beginTransaction().replace(view.id, webFragment).commitNowAllowingStateLoss()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        // WebFragment loads the page only once its WebView exists, which is true by onStart.
        if (!pageLoaded) {
            pageLoaded = true
            webFragment.setTransportModel(transportModel())
        }
    }

    private fun transportModel(): WebTransportModel? =
        when (val data = arguments?.get("fragmentData")) {
            is WebTransportModel -> data
            is String -> WebTransportModel().apply {
                url = data
                // A popup page draws its own close button: no toolbar.
                isNeedState = false
            }
            else -> null
        }
}
