/*
 * Hosts the list for a single moment inside a multitype row that is bound to the moment's id. The
 * first bind attaches adapterMM and layoutManager to the row's inner RecyclerView, then fetches
 * the moment for the current user and appends it. A bind loads only while shouldLoad is true,
 * layoutManager is set and adapterMM is empty, so later binds do nothing unless the owner resets
 * shouldLoad.
 */
package com.quararen.moment.dynamic.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.fenrinor.player.video.list.LifeCircleListVideoPlayer
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.moment.R
import com.galmeto.base.bean.MomentModel
import com.galmeto.base.bean.SingMomentModel
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.OutGiftAniHelper
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.moment.MomentReposity

import me.drakeet.multitype.ItemViewBinder

class MomentCommentAdapter : ItemViewBinder<String, MomentCommentAdapter.ViewHolder>() {

    /**
     * The owner must assign this before a bind that passes the shouldLoad and layoutManager check,
     * or reading it throws.
     */
    lateinit var adapterMM: BaseQuickAdapter<MomentModel, *>
    var layoutManager: LinearLayoutManager? = null
    var giftHelper: OutGiftAniHelper? = null
    var commentPosition: Int = 0
    var shouldLoad: Boolean = true

    @SuppressLint("CheckResult")
    override fun onBindViewHolder(holder: ViewHolder, momentId: String) {
        // The moment is loaded only once, while its list is still empty
        if (shouldLoad && layoutManager != null) {
            if (adapterMM.data.size == 0) {
                // Cleared before the request starts, so a rebind during the fetch cannot attach
                // the adapter again or send a second request, and a failed fetch is not tried
                // again.
                shouldLoad = false
                holder.recyclerView.layoutManager = layoutManager
                adapterMM.bindToRecyclerView(holder.recyclerView)
                ReposityManager.getInstance()
                    .getRepo(MomentReposity::class.java)
                    .singmoment(momentId, UserInfoManager.userId.toString())
                    .subscribe({ it: SingMomentModel ->
                        adapterMM.addData(it.list)
                        // Posted so the check runs later on the view's message queue, after the
                        // rows just added have had a chance to be laid out.
                        holder.recyclerView.post {
                            if (it.list.isNotEmpty()) {
                                val momentModel = it.list[0]
                                // A video moment starts playing in the first row
                                if (momentModel.mine_type == "2") {
                                    // The player is looked up in the first attached child, and if
                                    // that view has no player with this id, nothing plays.
                                    val player = holder.recyclerView.getChildAt(0)
                                        .findViewById<LifeCircleListVideoPlayer>(R.id.mVideoPlayer)
                                    player?.startPlay()

                                }
                            }
                        }
                    }, {
                        // On failure the list stays empty, and the error message is shown as a
                        // toast when there is one.
                        it.printStackTrace()
                        it.message?.asToast()
                    })

            }
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view: View = inflater.inflate(R.layout.item_moment_comment, parent, false)
        return ViewHolder(view)
    }


    open class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var recyclerView: RecyclerView = itemView.findViewById(R.id.rcvMoment)
    }

}
