/*
 * Shows a one-to-one chat and keeps its operate actions in step with the user's guild type. A
 * listener registered in setViewData and removed in onDestroy rebuilds the actions when the type
 * changes. View model LiveData sets the title to the peer's nickname, sends a gift when the last
 * moment is marked as an anchor's, rebuilds the options menu, and shows errors as toasts. The
 * menu's chat detail item reports the chosen reason, and refreshChatData also asks for the
 * organize user type again.
 */
package com.galmeto.module.chat

import android.os.Bundle
import android.view.MenuItem
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.quararen.renovace2.RenovaceException
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.quararen.ut.callback.Callback
import com.galmeto.base.bean.OrganizeUserTypeBean
import com.galmeto.base.constants.UserType
import com.galmeto.base.dialog.ItemListDialog
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.helper.GuildInfoManager
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.chatinput.bean.OperateAction

@Route(path = "/message/private_chat")
class PrivateChatActivity : BaseChatActivity<PrivateChatViewModel>() {


    private val userTypeChangeListener = object : Callback<OrganizeUserTypeBean>() {
        override fun onResult(value: OrganizeUserTypeBean?) {
            // A null result is ignored. Otherwise the actions are rebuilt from GuildInfoManager's
            // current type rather than from the value passed in.
            value?.run {
                updateOperateActions(createOperateActions())
            }
        }
    }


    override fun observeLiveData() {
        super.observeLiveData()

        with(viewModel) {
            organizeUserTypeLiveData.observe(this@PrivateChatActivity, Observer {
                invalidateOptionsMenu()
            })
        }


        with(viewModel) {
            peerInfoLiveData.observe(this@PrivateChatActivity, Observer {
                // The !! operator throws if the peer info is null.
                title = it!!.nickname
            })
        }
        viewModel.lastMomentLiveData.observe(this, Observer {
            if (it!!.isIsAnchor) {
                // The gift goes to the "conv_peer" extra, and the !! operator throws if that extra
                // is missing.
                sendGift(intent.getStringExtra("conv_peer")!!)
            }
        })


        viewModel.errorChatLiveData.observe(this, Observer {

            // A RenovaceException shows the fixed mutual-follow message; any other error shows its
            // own message.
            if( it is RenovaceException){
                ToastUtil.show(application, "需要互相关注才能私聊")
            }else {
                ToastUtil.show(AppCache.getContext(), it!!.message)
            }


        })

    }

    override fun requestMenuId(): Int {
        return R.menu.menu_chat
    }

    override fun onMenuItemClick(item: MenuItem?): Boolean {
        if (item!!.itemId == R.id.chatDetail) {
            // The reasons come from ConstantCacha.chatRepost. A positive click casts the chosen
            // item to String and passes it with UserInfoManager.getUserId() to reportUser.
            val reportList = ConstantCacha.chatRepost
            val dialog = ItemListDialog.newInstance(reportList)
            dialog.show(supportFragmentManager)
            dialog.setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
                override fun onDialogPositiveClick(dialog: DialogFragment, any: Any) {
                    viewModel.reportUser(UserInfoManager.getUserId(), any as String)
                }

                override fun onDialogNegativeClick(dialog: DialogFragment, any: Any) {}
                override fun onDismiss(dialog: DialogFragment, any: Any) {}
            })
            return true
        }
        return super.onMenuItemClick(item)
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        super.setViewData(savedInstanceState)
        // true registers the listener; the matching false call in onDestroy removes it.
        GuildInfoManager.registUserTypeListener(userTypeChangeListener, true)

        viewModel.release()
    }


    override fun createOperateActions(): List<OperateAction> {
        val actions = ArrayList<OperateAction>()
        val userType = GuildInfoManager.getUserType()
        // For example, a user type equal to Normal gives an empty list.
        if (userType > UserType.Normal.type) {
            actions.add(OperateActionFactory.inviteGuildAction)
        }
        return actions
    }


    override fun onOperateAction(action: OperateAction): Boolean {

        // Called for every action, including the ones the base class consumes.
        viewModel.release()
        if (super.onOperateAction(action)) {
            return true
        }

        when (action.intent.action) {
            "action_invite_guild" -> {
                // The type is checked again at click time because it may have changed since the
                // list was built. True is returned for this action whether or not the invite was
                // made.
                if (GuildInfoManager.getUserType() > UserType.Normal.type) {
                   viewModel.inviteToGuild()
                } else {
                    ToastUtil.show(this, "请先加入公会")
                }
                return true
            }
        }

        return false

    }


    override fun refreshChatData() {
        super.refreshChatData()
        viewModel.requestOrganizeUserType()
    }

    override fun onDestroy() {
        // Unregisters before calling super.onDestroy, mirroring the registration in setViewData.
        GuildInfoManager.registUserTypeListener(userTypeChangeListener, false)
        super.onDestroy()
    }

    override fun isSupportDark(): Boolean {
        return true
    }
}
