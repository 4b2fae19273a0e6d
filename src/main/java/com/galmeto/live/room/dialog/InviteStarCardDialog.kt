/*
 * Asks the user to accept or refuse an invitation described by an InviteStarCardBean passed
 * through the fragment arguments. newInstance stores the bean, and init reads it back, fills the
 * nickname and award text, and wires the controls to a PersonalInfoViewModel taken from the parent
 * fragment. The host learns the outcome through openListener, which gets a link on accept, or
 * through closeListener on refusal. The agree checkbox mirrors and updates
 * ConstantCacha.isNotReceiveStarCard.
 */
package com.galmeto.live.room.dialog

import android.os.Bundle
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.galmeto.base.bean.InviteStarCardBean
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.live.R

class InviteStarCardDialog : BaseDialogFragment() {

    private var starCardBean: InviteStarCardBean? = null

    companion object {
        /**
         * Status codes sent to updateStatus are 1 for accept and 2 for refuse; other code reads
         * them through the getters below.
         */
        private var STATUS_ACCEPT = 1
        private var STATUS_REFUSE = 2

        fun getAcceptStatus() = STATUS_ACCEPT
        fun getRefuseStatus() = STATUS_REFUSE

        /**
         * The bean is stored under the key "inviteStarCard", which init reads back, so the dialog
         * must be built here for anything to be bound.
         */
        fun newInstance(bean: InviteStarCardBean): InviteStarCardDialog {
            return InviteStarCardDialog().apply {
                arguments = Bundle().apply {
                    putParcelable("inviteStarCard", bean)
                }
            }
        }

    }

    private var openListener: ((link: String) -> Unit)? = null
    fun setOpenListener(openListener: ((link: String) -> Unit)?) {
        this.openListener = openListener
    }

    fun getOpenListener(): ((link: String) -> Unit)? {
        return openListener
    }

    private var closeListener: (() -> Unit)? = null

    fun setCloseListener(closeListener: (() -> Unit)?) {
        this.closeListener = closeListener
    }

    fun getCloseListener(): (() -> Unit)? {
        return closeListener
    }


    /**
     * Not cancelable, so back press or an outside touch does not close it; closing goes through
     * the click handlers set in init.
     */
    init {
        applyCancelable(false)
        applyGravityStyle(GravityEnum.Center)
    }

    /**
     * Scoped to the parent fragment, so the dialog must be shown from a fragment's child manager,
     * or requireParentFragment throws. Because it is lazy, it is first resolved on a click or a
     * checkbox change.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(requireParentFragment()).get(PersonalInfoViewModel::class.java)
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_invite_starcard
    }

    override fun init() {
        // With no arguments or no bean, nothing is bound and no listeners are set, so every
        // control is inert.
        arguments?.apply {
            starCardBean = getParcelable("inviteStarCard")
            starCardBean?.let {
                requireView().findViewById<TextView>(R.id.tv_nickname).apply {
                    text = it.uid_nickname
                }
                // The box is forced on only when the cached flag is true; otherwise it keeps its
                // layout default. This runs before the listener below is attached, so restoring
                // the box does not call updateAgreeStatus.
                if (ConstantCacha.isNotReceiveStarCard) {
                    requireView().findViewById<CheckBox>(R.id.cbAgree).apply {
                        isChecked = ConstantCacha.isNotReceiveStarCard
                    }
                }


                // Opening sends the accept status. The dialog dismisses even when
                // sGoldenAutumnBean is null and no link is passed.
                requireView().findViewById<TextView>(R.id.tvOpenStarCard).setOnClickListener {
                    viewModel.updateStatus(starCardBean!!.log_id, STATUS_ACCEPT)
                    if (EnvironmentConfig.sGoldenAutumnBean != null) {
                        getOpenListener()?.apply {
                            invoke(
                                EnvironmentConfig.sGoldenAutumnBean!!.href
                            )
                        }
                    }
                    dismiss()
                }

                requireView().findViewById<TextView>(R.id.tvOpenStarCardDes).apply {
                    text = it.get_award_desc
                }

                // Refusing sends status 2, notifies closeListener and dismisses; unlike opening,
                // it needs no link.
                requireView().findViewById<TextView>(R.id.tvRefuseStarCard).setOnClickListener {
                    viewModel.updateStatus(starCardBean!!.log_id, getRefuseStatus())
                    getCloseListener()?.invoke()
                    dismiss()
                }

                // Closing with the icon sends no status and calls neither listener.
                requireView().findViewById<ImageView>(R.id.ivCloseStar).setOnClickListener {
                    dismiss()
                }

                // Each toggle writes the new state to the cache and sends 1 if checked or 0 if
                // unchecked.
                requireView().findViewById<CheckBox>(R.id.cbAgree)
                    .setOnCheckedChangeListener({ _, isChecked ->
                        ConstantCacha.isNotReceiveStarCard = isChecked
                        viewModel.updateAgreeStatus(if (isChecked) 1 else 0)
                    })
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
