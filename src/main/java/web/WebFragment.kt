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

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return WebView(inflater.context).apply {
            settings.javaScriptEnabled = true
            webViewClient = WebViewClient()
            webView = this
        }
    }

    fun setToolbarCallBack(callBack: ToolbarCallBack) {
        toolbarCallBack = callBack
    }

    fun setTransportModel(model: WebTransportModel) {
        transportModel = model
        toolbarCallBack?.onToolbarVisibilityChanged(model.isNeedState)
        model.url?.let { webView?.loadUrl(it) }
    }

    /**
     * Goes back a page when the page has history; false when there is nothing to go back to.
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

    interface ToolbarCallBack {
        fun onToolbarVisibilityChanged(visibility: Boolean)
    }
}
