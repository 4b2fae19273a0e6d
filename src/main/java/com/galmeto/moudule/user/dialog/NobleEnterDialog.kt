/*
 * Shows a centered dialog with a title and, optionally, a video played from a URL. newInstance
 * stores both values in the fragment arguments, and init reads them back once the view exists. The
 * dialog is built non-cancelable, and its close icon dismisses it.
 */
package com.galmeto.moudule.user.dialog

import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.moudule.user.R

class NobleEnterDialog : BaseDialogFragment() {

    companion object {
        const val ARG_TITLE_KEY = "ARG_ENTER_TITLE"
        const val ARG_MP4_KEY = "ARG_ENTER_MP4"

        fun newInstance(title:String, mp4Url: String): NobleEnterDialog {
            val bundle = Bundle()
            val dialog = NobleEnterDialog()
            bundle.putString(ARG_TITLE_KEY, title)
            bundle.putString(ARG_MP4_KEY, mp4Url)
            dialog.arguments = bundle
            return dialog
        }
    }

    /**
     * This runs at construction, before any arguments are attached, so every instance is
     * non-cancelable and centered.
     */
    init {
        applyCancelable(false)
        applyGravityStyle(GravityEnum.Center)
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_noble_enter
    }

    override fun init() {
        arguments?.let { b ->
            val title = b.getString(ARG_TITLE_KEY, "")
            val mp4url = b.getString(ARG_MP4_KEY, "")
            requireView().findViewById<TextView>(R.id.tv_tip).text = title
            // The URI is parsed and playback started only for a non-empty URL. For example,
            // newInstance("x", "") shows the title alone.
            if (mp4url.isNotEmpty()) {
                requireView().findViewById<VideoView>(R.id.videoView).setVideoURI(Uri.parse(mp4url))
                requireView().findViewById<VideoView>(R.id.videoView).start()
            }
        }
        // The dialog must already be created here, since its window's animation style is set
        // through it.
        dialog!!.window!!.attributes.windowAnimations = R.style.otherDialogAnim

        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
    }
}
