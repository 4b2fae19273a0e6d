/*
 * A centered, cancelable dialog for choosing how many units of one prop to attach to mail.
 * `newInstance` stores the prop in the arguments; `init` reads it back and shows its image, its
 * name and the count the user owns. It then fills the count field with either 1 or the earlier
 * `selectNum`. The plus and minus buttons re-read the field, step the number within 0 and the
 * owned `num`, and write it back. Send checks the field, dismisses the dialog, stores the count in
 * the bean's `selectNum` and hands the bean to `callerFragment`, but only when that is a
 * SendMailFragment.
 */
package com.galmeto.live.room.mailbox.dialog

import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.quararen.imageloader.ImageLoader
import com.quararen.toast.ToastUtil
import com.galmeto.base.bean.MailPropMsgBean
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.ext.isFastDoubleClick
import com.galmeto.live.R
import com.galmeto.live.room.mailbox.fragment.SendMailFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

class MailSendPropNumDialog : BaseDialogFragment(), CoroutineScope by MainScope() {
    companion object {
        fun newInstance(propMsgBean: MailPropMsgBean): MailSendPropNumDialog {
            val mailSendPropNumDialog = MailSendPropNumDialog()
            val bundle = Bundle()
            // This key must match the one read back in `init`.
            bundle.putSerializable("argument_mailprop", propMsgBean)
            mailSendPropNumDialog.arguments = bundle
            return mailSendPropNumDialog
        }
    }

    /**
     * This is a scratch value that each plus or minus tap re-reads from the text field.
     */
    private var propNum: Int = 1
    var isUseSelectNum = false//用户页面是不是要按选择的数量初始数量
    private lateinit var propMsgBean: MailPropMsgBean
    override fun getViewLayoutId(): Int = R.layout.dialog_mail_sendprop_num

    /**
     * If this is null or not a SendMailFragment, the chosen count is stored in the bean but
     * nothing is notified.
     */
    public var callerFragment: Fragment? = null

    init {
        applyCancelable(true)
        applyGravityStyle(GravityEnum.Center)
    }

    override fun init() {
        propMsgBean = getArguments()?.getSerializable("argument_mailprop") as MailPropMsgBean
        ImageLoader.with(context).url(propMsgBean.img).into(requireView().findViewById<ImageView>(R.id.iv_propgift))
        requireView().findViewById<TextView>(R.id.tv_propgift_content).text =
                propMsgBean.name + "x" + propMsgBean.num.toString()
        // For example, with the flag set and a `selectNum` of 3, the field starts at "3";
        // otherwise it starts at "1".
        val sNum = if (isUseSelectNum) propMsgBean.selectNum.toString() else "1"
        with(requireView().findViewById<EditText>(R.id.et_propgift_num)) {
            setText(sNum);
            // Moves the cursor to the end of the prefilled number.
            setSelection(sNum.length)
        }
        requireView().findViewById<ImageView>(R.id.iv_mailbox_prop_add).setOnClickListener {
            // An empty field counts as 0.
            propNum = if (requireView().findViewById<EditText>(R.id.et_propgift_num).text.toString().length == 0) 0 else requireView().findViewById<EditText>(R.id.et_propgift_num).text.toString().toInt()
            // The count can only go up while it is below the owned `num`: with `num` 5, a field of
            // 4 becomes 5, while a field of 5 shows the shortage toast. `isFastDoubleClick` stops
            // repeated toasts from rapid taps.
            if (propNum >= propMsgBean.num) {
                if (!isFastDoubleClick()) {
                    ToastUtil.show(context, "礼物或道具数量不足~")
                }
            } else {
                ++propNum
                with(requireView().findViewById<EditText>(R.id.et_propgift_num)) {
                    setText(propNum.toString())
                    setSelection(requireView().findViewById<EditText>(R.id.et_propgift_num).text.length)
                }
            }
        }
        requireView().findViewById<ImageView>(R.id.iv_mailbox_prop_reduce).setOnClickListener {
            propNum = if (requireView().findViewById<EditText>(R.id.et_propgift_num).text.toString().length == 0) 0 else requireView().findViewById<EditText>(R.id.et_propgift_num).text.toString().toInt()
            // The count stops at 0 and never goes negative.
            if (propNum <= 0) return@setOnClickListener
            --propNum
            with(requireView().findViewById<EditText>(R.id.et_propgift_num)) {
                setText(propNum.toString())
                setSelection(requireView().findViewById<EditText>(R.id.et_propgift_num).text.length)
            }
        }
        requireView().findViewById<TextView>(R.id.tv_propgift_send).setOnClickListener {
            // This rejects an empty field or a count above the owned `num`; a count of 0 still
            // passes.
            if (requireView().findViewById<EditText>(R.id.et_propgift_num).text.toString().length == 0 ||
                    requireView().findViewById<EditText>(R.id.et_propgift_num).text.toString().toInt() > propMsgBean.num) {
                ToastUtil.show(context, "礼物或道具数量不足~")
                return@setOnClickListener
            }
            dismiss()
            // The count is written into the same bean object that is passed on, so the caller
            // reads it from `selectNum`, and a later dialog opened with `isUseSelectNum` starts
            // from it.
            propMsgBean.selectNum = requireView().findViewById<EditText>(R.id.et_propgift_num).text.toString().toInt()
            (callerFragment as? SendMailFragment)?.onPropSelected(propMsgBean)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
