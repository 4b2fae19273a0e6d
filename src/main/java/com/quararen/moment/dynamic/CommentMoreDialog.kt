/*
 * Options dialog for a single comment: newInstance packs the AbsComment into the arguments, and
 * init unpacks it and wires the buttons. Copy puts the comment text on the system clipboard and
 * delete hands the comment to the host's Callback. Each of cancel, copy and delete dismisses the
 * dialog.
 */
package com.quararen.moment.dynamic

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.View
import com.quararen.moment.R
import com.quararen.toast.ToastUtil
import com.galmeto.base.bean.AbsComment
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.helper.UserInfoManager
import kotlinx.android.synthetic.main.dialog_comment_more.*

class CommentMoreDialog : BaseDialogFragment() {
    private lateinit var absComment: AbsComment
    private var viewModel: DynamicVm? = null
    var callback: Callback? = null

    // Implemented by the host to carry out the deletion; the dialog only forwards the comment it
    // was given.
    interface Callback {
        fun delete(absComment: AbsComment)
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_comment_more
    }

    override fun init() {
        arguments?.apply {
            // Requires the argument set by newInstance; if it is missing this throws, and
            // absComment stays uninitialized.
            absComment = getParcelable<AbsComment>("absComment")!!
        }
        tvCancel.setOnClickListener {
            this.dismiss()

        }
        tvCopy.setOnClickListener {
            var cm = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val mClipData = ClipData.newPlainText("Label", absComment.content)
            // 将ClipData内容放到系统剪贴板里。
            cm.setPrimaryClip(mClipData)
            ToastUtil.showToast(context, "已复制到剪切板")
            dismiss()
        }


        // With no callback set, tapping delete only closes the dialog.
        tvDelete.setOnClickListener {
            this.callback?.apply {
                this.delete(absComment)
            }
            dismiss()
        }

        // Delete and its divider are made visible only when the comment's nickname equals the
        // logged-in user's name.
        if (absComment.nickname == UserInfoManager.getUserName()) {
            tvDelete.visibility = View.VISIBLE
            view_devi.visibility = View.VISIBLE
        }

    }

    companion object {


        fun newInstance(absComment: AbsComment): CommentMoreDialog {
            var b = Bundle()
            b.putParcelable("absComment", absComment)

            return CommentMoreDialog().apply {
                arguments = b

            }
        }
    }
}
