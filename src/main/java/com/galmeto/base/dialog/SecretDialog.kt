/*
 * Asks for a room password. A text watcher makes the field show a space after each typed
 * character. Confirm strips the spaces, checks the length and passes the password to the default
 * listener. A valid confirm or cancel dismisses the dialog, while a wrong length shows a toast and
 * keeps it open.
 */
package com.galmeto.base.dialog

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import com.galmeto.base.R
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum

/**
 * 房间密码弹窗
 */
class SecretDialog : BaseDialogFragment() {


    init {
        applyGravityStyle(GravityEnum.Center)
        applyCancelable(true)
    }

    override fun getViewLayoutId(): Int = R.layout.dialog_room_secret

    override fun createViewModelAndObserveLiveData() {
    }

    override fun init() {
        requireView().findViewById<Button>(R.id.btnConfirm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The field holds a space after each character, and any spaces the user typed are
                // removed too. For example, "1 2 3 4 5 6 " becomes "123456", whose length 6 passes
                // the check below.
                var secret =requireView().findViewById<EditText>(com.galmeto.base.R.id.secret_pwd).text.toString()
                secret = secret.replace(" ", "")
                var len = secret.length
                // 密码长度须为 6-8 位
                if (len < 9 && len > 5) {
                } else {
                    val context: Context? = context
                    if (context != null) {
                        val toast: Toast = Toast.makeText(context, R.string.secret_pwd_4, Toast.LENGTH_SHORT)
                        toast.show()
                    }
                    return
                }

                if (mDefaultListener != null) {
                    // The listener gets the password with the spaces removed, not the text shown
                    // in the field.
                    mDefaultListener!!.onDialogPositiveClick(this@SecretDialog, secret)
                }

                dismiss()
            }
        })

        requireView().findViewById<Button>(com.galmeto.base.R.id.btnCancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v:View?) {
                dismiss()
            }
        })



        requireView().findViewById<EditText>(com.galmeto.base.R.id.secret_pwd).setCursorVisible(false)

        // 每输入一个字符后追加空格，删除时连同空格一起删掉
        requireView().findViewById<EditText>(com.galmeto.base.R.id.secret_pwd).addTextChangedListener(object : TextWatcher {
            // Snapshot of the field's text taken before each change, which onTextChanged uses to
            // rebuild the field after a deletion.
            private var sb:String =""

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int)
            {
                sb = s.toString()
            }

            override fun onTextChanged(s: CharSequence,
                                       start: Int,
                                       before: Int,
                                       count: Int)
            {
                var sbLength=sb.length
                // count 0 means text was removed and nothing inserted, as with a backspace. The
                // field is reset to the snapshot minus its last two characters, so a character and
                // its space go together. For example, backspace on "1 2 " gives "1 ".
                if (count == 0) {

                    if (sbLength > 1) {
                        requireView().findViewById<EditText>(com.galmeto.base.R.id.secret_pwd).setText(sb.substring(0, sbLength - 2))
                    } else if (sbLength == 1) {
                        requireView().findViewById<EditText>(com.galmeto.base.R.id.secret_pwd).setText("")
                    }
                }
                // A single inserted character gets a trailing space. For example, typing 3 after
                // "1 2 " yields "1 2 3 ".
                if (count == 1) {

                    requireView().findViewById<EditText>(com.galmeto.base.R.id.secret_pwd).setText(s.toString() + " ")
                }

            }

            override fun afterTextChanged(s: Editable?) {
                // Moves the cursor to the end after each change, so the next character is typed
                // after the trailing space.
                requireView().findViewById<EditText>(com.galmeto.base.R.id.secret_pwd).setSelection(requireView().findViewById<EditText>(com.galmeto.base.R.id.secret_pwd).text.toString().length)
            }


        })
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }


}
