/*
 * Shows a fan group chat whose route extras (uid, IM group id, display name) are injected in
 * initView and must be in place before the chat info is loaded for that uid and the IM group is
 * joined. The same group id is quit in onDestroy. View model LiveData drives the header: the
 * title, the online count, the manager icon, and whether the text field tv_send can be used while
 * the user is muted. The muted state is also kept in mAdapter4, which other code reads through
 * mAdpater4Tag. Text is sent only from the keyboard's send action, through submitMessage.
 */
package com.galmeto.module.chat

import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.prouter.PRouter
import com.quararen.toast.ToastUtil
import com.quararen.ut.SoftInputUtil
import com.galmeto.base.msg.custom.BannedMessage
import com.galmeto.base.utils.Utility
import com.galmeto.chatinput.bean.OperateAction
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMGroupManager
import kotlinx.android.synthetic.main.chat_chat_detail_title.*
import kotlin.jvm.JvmField

@Route(path = "/message/fanoOficial")
class GroupFanChatActivity : BaseChatActivity<GroupChatViewModel>() {

    /**
     * Keeps its "0" default when the extra is absent. initView parses it with toInt, so a
     * non-numeric value throws NumberFormatException, and the default "0" loads chat info for uid
     * 0.
     */
    @Autowired(name = "auid")
    @JvmField
     var fanUid = "0"
    /**
     * IM group id: joined in initView and quit with the same value in onDestroy.
     */
    @Autowired(name = "conv_peer")
    @JvmField
     var convPeer = "0"
    /**
     * Used as the header chat name whenever chat information arrives, rather than a name from the
     * loaded data.
     */
    @Autowired(name = "auidname")
    @JvmField
     var fanName = "0"
    /**
     * Stays true while input is allowed. The fanBannedOrNot observer sets it to false when muted
     * and back to true when unmuted.
     */
    private var mAdapter4 = true




    override fun requestLayoutId(): Int   = R.layout.chat_chat_detail_title
    override fun isToolBarEnable() =  false

    override fun observeLiveData() {
        super.observeLiveData()
        with( viewModel ) {
            // Null conversation info is ignored, so the title keeps its previous value.
            convInfoLiveData.observe(this@GroupFanChatActivity, Observer {
                if (it != null) {
                    setTitle(it.groupName)
                }
            })

            bannedLiveData.observe(this@GroupFanChatActivity, Observer<BannedMessage> {
                // No action needed for this event
            })
            // When muted, the notice goes into the field as real text rather than as a hint. The
            // unmuted branch therefore has to clear that text before the hint can show again.
            fanBannedOrNotLiveData.observe(this@GroupFanChatActivity, Observer {
                if (it) {
                    SoftInputUtil.hideSoftInput(tv_send)
                    setInputFocusable(tv_send, false)
                    tv_send.setText("您已被禁言")
                    setInputEnabled(false)
                } else {
                    setInputFocusable(tv_send, true)
                    tv_send.setText("")
                    setInputEnabled(true)
                    tv_send.setHint("说点什么吧...")
                }
            })

            // Only resets the input view's banned state. The focus and text of tv_send are left as
            // they are.
            unbannedLiveData.observe(this@GroupFanChatActivity, Observer {
                inputView.applyBannedState(false)
            })


            chatInformaionLiveData.observe(this@GroupFanChatActivity, Observer {
                tv_chatname.setText(fanName)
                // For example, online = 12 gives "（在线12人）".
                val online = "（在线${it.online}人）"
                tv_online.setText(online)
                // An is_anchor value other than 0 or 1 leaves the icon's visibility unchanged.
                when(it.is_anchor){
                    0->img_manager.visibility= View.GONE
                    1->img_manager.visibility= View.VISIBLE
                }
                // nowords 1 locks the field like the muted case but does not change mAdapter4.
                // nowords 0 only restores focusability and leaves any text already in the field.
                when(it.nowords){
                    1->{
                        SoftInputUtil.hideSoftInput(tv_send)
                        setInputFocusable(tv_send, false)
                        tv_send.setText("您已被禁言")
                    }
                    0->setInputFocusable(tv_send, true)

                }

            })

        }
    }




    override fun initView(view: View?) {
        super.initView(view)
        // Must run before the loadChatInfo and joinGroup calls below, which read the injected
        // fields; until then they still hold "0".
        ARouter.getInstance().inject(this)

        viewModel.loadChatInfo(fanUid.toInt())

        findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        // A failed join is reported with a toast. The same convPeer is left again in onDestroy.
        joinGroup(convPeer)
        img_manager.setOnClickListener {
            // The uid is passed to the manager route under the key "auidd".
            PRouter.navigate(this,ARouter.getInstance().build("/fan/manager").withString("auidd", fanUid))

        }
        img_back.setOnClickListener {   finish()  }
        tv_send.setOnEditorActionListener(object : TextView.OnEditorActionListener {

            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the IME send action submits. Returning false for any other action lets the
                // editor handle it normally.
                return if (actionId == EditorInfo.IME_ACTION_SEND) {
                    submitMessage()
                    true
                } else {
                    false
                }


            }

        })



    }

    /**
     * Only records the flag and does not change any view.
     */
    fun setInputEnabled(boolean:Boolean){
        mAdapter4 = boolean
    }

    val mAdpater4Tag:Boolean
        get() = mAdapter4


    /**
     * All three flags are switched together, so a locked field can neither take focus by touch nor
     * receive clicks.
     */
    private fun setInputFocusable(tv_send: EditText, boolean: Boolean) {

        if (boolean.not()) {
            tv_send.isFocusable = false
            tv_send.isFocusableInTouchMode = false
            tv_send.isClickable = false
        } else {
            tv_send.isFocusable = true
            tv_send.isFocusableInTouchMode = true
            tv_send.isClickable = true
        }
    }


    /**
     * Blank or whitespace-only text shows a toast and stays in the field. Other text is sent
     * untrimmed, so " hi " is sent as " hi ". The keyboard is closed in both cases.
     */
    private fun submitMessage() {
        val string = tv_send.text.toString()
        if (!TextUtils.isEmpty(string.trim())) {
            viewModel.sendText(string)
            tv_send.setText("")
            tv_send.clearFocus()
        } else {

            ToastUtil.show(this , "请输入内容")

        }
        Utility.closeKeybord(tv_send, this)
    }
    override fun createOperateActions(): List<OperateAction> {
        val actions = ArrayList<OperateAction>()

        actions.add(OperateActionFactory.fanGroupAction)
        return actions
    }

    /**
     * Only actions handled by the base class return true; every other action returns false.
     */
    override fun onOperateAction(action: OperateAction): Boolean {
        if (super.onOperateAction(action)) {
            return true
        }


        return false
    }
    private fun joinGroup(groupId: String) {
        // Applies with an empty request message. The callback arrives asynchronously, after
        // initView has returned.
        TIMGroupManager.getInstance().applyJoinGroup(groupId, "", object :
            TIMCallBack {
            override fun onError(code: Int, desc: String) {
                //接口返回了错误码 code 和错误描述 desc，可用于定位请求失败原因
                ToastUtil.show(this@GroupFanChatActivity, "加入群聊失败：$desc")
            }

            override fun onSuccess() {

            }
        })

    }

    override fun onDestroy() {
        super.onDestroy()
        // Quits convPeer whether or not the join succeeded, and a failure to quit is not reported.
        TIMGroupManager.getInstance().quitGroup(convPeer, object : TIMCallBack {
            override fun onError(code: Int, desc: String) {
                //接口返回了错误码 code 和错误描述 desc，可用于定位请求失败原因

            }

            override fun onSuccess() {

            }
        })
    }
}
