package web

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import com.galmeto.base.bean.WebTransportModel

/**
 * Shows the page of a WebTransportModel in a WebView.
 */
class WebFragment : Fragment() {
    private var webView: WebView? = null
    private var transportModel: WebTransportModel? = null
    private var toolbarCallBack: ToolbarCallBack? = null
    private var overrideUrlCallBack: OverrideUrlCallBack? = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return WebView(inflater.context).apply {
            settings.javaScriptEnabled = true
            webViewClient = object : WebViewClient() {
                @Deprecated("kept for the API levels the app supports")
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean =
                    overrideUrlCallBack?.shouldOverrideUrl(view, url) ?: false
            }
            webView = this
            // A model given before the view existed (WebDialogFragment) is loaded now.
            transportModel?.url?.let { loadUrl(it) }
        }
    }

    fun setToolbarCallBack(callBack: ToolbarCallBack) {
        toolbarCallBack = callBack
    }

    fun setOverrideUrlCallBack(callBack: OverrideUrlCallBack) {
        overrideUrlCallBack = callBack
    }

    fun setTransportModel(model: WebTransportModel?) {
        transportModel = model
        model ?: return
        toolbarCallBack?.onToolbarVisibilityChanged(model.isNeedState)
        model.url?.let { webView?.loadUrl(it) }
    }

    /**
     * Goes back a page when the page has history, else closes the screen (the toolbar's back relies
     * on it); true either way, once the view exists.
     */
    fun handleBack(): Boolean {
        val view = webView ?: return false
        if (view.canGoBack()) {
            view.goBack()
            return true
        }
        activity?.finish()
        return true
    }

    /**
     * Gets the links the page opens first; true when it handled the link itself.
     */
    interface OverrideUrlCallBack {
        fun shouldOverrideUrl(view: WebView, url: String): Boolean
    }

    interface ToolbarCallBack {
        fun onToolbarVisibilityChanged(visibility: Boolean)
    }
}
