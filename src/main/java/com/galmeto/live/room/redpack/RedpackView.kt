/*
 * Shows up to three red packet slots stacked vertically and sends overflow packets through a small
 * waiting queue. dispatch binds a packet to the first unbound slot (item1, then item2, then item3)
 * and returns that slot. When all three are bound, it queues the packet unless three are already
 * waiting. Every slot reports through the shared eventCallback, whose onHidden feeds the next
 * waiting packet back into dispatch. Opens with a positive coin count reach the setOnOpenListener
 * callback, and error code 405 reaches the setOnDoneListener callback.
 */
package com.galmeto.live.room.redpack

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.quararen.logger.LogUtil
import com.galmeto.base.bean.RedpacketModel
import com.galmeto.base.bean.RoomRedpackOpenResult
import com.galmeto.live.R
import java.util.concurrent.ConcurrentLinkedQueue

class RedpackView @JvmOverloads constructor(
    var mContext: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(mContext, attrs, defStyleAttr) {

    private val root = View.inflate(mContext, R.layout.liveroom_redpack_view, this)

    private val item1: RedpackItemView = root.findViewById(R.id.redpack01)

    private val item2: RedpackItemView = root.findViewById(R.id.redpack02)

    private val item3: RedpackItemView = root.findViewById(R.id.redpack03)

    /**
     * Holds packets waiting for a free slot; dispatch caps it at maxQueueSize, reset empties it,
     * and playNext drains it one packet at a time.
     */
    private val pendingQueue: ConcurrentLinkedQueue<RedpacketModel> =
        ConcurrentLinkedQueue<RedpacketModel>()

    private var openCallback: ((peerUid: String, packetContent: String, atype: Int?) -> Unit)? = null

    private var doneCallback: (() -> Unit)? = null

    /**
     * Passed to every slot by bindItem, so events from all three slots arrive here.
     */
    private val eventCallback = object : RedpackItemView.EventCallback {
        override fun onTimeout(redpackView: RedpackItemView) {

        }

        override fun onOpenSuccess(
            peerUid: String,
            openResult: RoomRedpackOpenResult,
            atype: Int,
        ) {
            val result = openResult.coin

            // Only a positive coin count produces a message; a result of 0 coins calls no
            // listener.
            if (result.toInt() > 0) {
                var packetContent = String.format(
                    context.getString(R.string.str_open_packet),
                    openResult.coin
                )
                //如果是粉丝团红包，修改提示文案
                if(atype == 1){
                    // For atype 1 the formatted resource string is replaced by a fixed fan-group
                    // text carrying the same coin count.
                    packetContent = "打开粉丝团红包获得${openResult.coin}金币"
                }
                openCallback?.invoke(peerUid, packetContent,atype)
            }
        }

        override fun onErrorCode(code: Int) {
            // Only code 405 is acted on; every other code is ignored.
            if (code == 405) {
                doneCallback?.invoke()
            }
        }

        override fun onHidden(redpackView: RedpackItemView) {
            playNext()
        }
    }

    private val maxQueueSize = 3

    init {
        orientation = VERTICAL
    }

    /**
     * Returns the slot the packet was bound to, or null when it was queued or dropped, or when
     * redpack is null. Example: with all three slots bound and three packets already waiting, a
     * fourth call logs and drops the packet.
     */
    fun dispatch(redpack: RedpacketModel?): View? {
        if (redpack != null) {
            if (!item1.isRedpackBound() || !item2.isRedpackBound() || !item3.isRedpackBound()) {

                if (!item1.isRedpackBound()) {
                    bindItem(redpack, item1)
                    return item1
                } else if (!item2.isRedpackBound()) {
                    bindItem(redpack, item2)
                    return item2
                } else {
                    bindItem(redpack, item3)
                    return item3
                }

            } else {
                if (isQueueFull()) {
                    LogUtil.e("queue is full, will be drop")
                } else {
                    LogUtil.e("queue is not full, will be add to cache")
                    pendingQueue.add(redpack)
                }
            }
        }
        return null
    }

    /**
     * Hides the three slots first, then empties the waiting queue.
     */
    fun reset() {
        item1.hide()
        item2.hide()
        item3.hide()
        pendingQueue.clear()
    }

    /**
     * Stops at the first slot, checked from item1 to item3, whose hideIfFlagMatches returns true,
     * so at most one slot is handled per call.
     */
    fun removeByFlag(flag: String) {
        if (item1.hideIfFlagMatches(flag)) {
            pendingQueue.remove(item1.redpacket)
        } else if (item2.hideIfFlagMatches(flag)) {
            pendingQueue.remove(item2.redpacket)
        } else if (item3.hideIfFlagMatches(flag)) {
            pendingQueue.remove(item3.redpacket)
        }
    }

    /**
     * True once three packets are waiting; dispatch then drops new packets instead of queuing
     * them.
     */
    fun isQueueFull(): Boolean {
        return pendingQueue.size >= maxQueueSize
    }

    private fun bindItem(redpack: RedpacketModel, itemView: RedpackItemView) {
        itemView.bind(redpack, eventCallback)
    }

    /**
     * Polls the oldest waiting packet and runs it through dispatch, which binds it to a free slot
     * or, if none is free, queues it again at the tail.
     */
    private fun playNext() {
        if (pendingQueue.isEmpty()) {
            LogUtil.e("optNext cache isEmpty")
        } else {
            LogUtil.e("optNext start")
            dispatch(pendingQueue.poll())
        }

    }

    fun setOnOpenListener(callback: ((peerUid: String, packetContent: String, atype: Int?) -> Unit)?) {
        openCallback = callback
    }

    fun setOnDoneListener(callback: (() -> Unit)?) {
        doneCallback = callback
    }


    /** Same as reset: hides every slot and drops the waiting packets (Java room fragments). */
    fun clear() {
        reset()
    }

    /** Shows the packet in a free slot, or queues it. */
    fun addRedPacket(redpack: RedpacketModel) {
        dispatch(redpack)
    }
}
