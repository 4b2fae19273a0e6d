/*
 * Shows the outcome of opening a red packet from a result code, the open result and a packet type.
 * init closes the dialog when no result is present, then picks one of three text states: a code of
 * 101 shows the remaining message, a success code with a non-"0" coin shows the coin amount, and
 * anything else shows the too-late message. Type 2 shows a follow-packet title, while other types
 * hide the title.
 */
package com.example.module_fangroup.dialog

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.example.module_fangroup.R
import com.quararen.renovace2.RenovaceCode
import com.galmeto.base.bean.RoomRedpackOpenResult
import com.galmeto.base.dialog.lifecycledialog.BaseDialogFragment
import com.galmeto.base.dialog.lifecycledialog.gravity.GravityEnum

class GetRedDialogFragment(
    var code: Int,
    var result: RoomRedpackOpenResult?,
    var type: Int
) : BaseDialogFragment() {

    // The system recreates a shown dialog through this one (rotation, restore); with no result
    // left to show, it closes.
    constructor() : this(0, null, 0)

    init {
        applyCancelable(true)
        applyGravityStyle(GravityEnum.Center)
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_getcoin
    }

    override fun init() {
        // With no result, as after recreation through the no-arg constructor, the dialog closes
        // before touching any view.
        val result = result ?: return dismiss()
        val code = code
        if (code == 101) {
            // A success code whose coin is "0" falls through to the too-late message, just like a
            // failure code.
            showRemaining()
        } else if (code == RenovaceCode.SUCCESS && result.coin != "0") {
            //获得金币了
            showCoin(result.coin)
        } else {
            //手慢了
            showTooLate()
        }

        requireView().findViewById<ImageView>(R.id.img_rob).setOnClickListener {
            dismiss()
        }
    }


    /**
     * The title is made visible here, since the other states may have hidden it.
     */
    fun showCoin(coin: String) {
        requireView().findViewById<TextView>(R.id.tvTitle).run {
            text = "恭喜您获得"
            visibility = View.VISIBLE
        }

        requireView().findViewById<TextView>(R.id.tvState).run {
            text = coin
        }
    }

    fun showTooLate() {
        when (type) {
            2 -> {
                requireView().findViewById<TextView>(R.id.tvTitle).run {
                    text = "关注红包"
                    visibility = View.VISIBLE
                }
            }
            else -> {
                requireView().findViewById<TextView>(R.id.tvTitle).run {
                    visibility = View.GONE
                }
            }
        }
        requireView().findViewById<TextView>(R.id.tvState).run {
            text = "手慢了，红包已领完"
        }
    }

    fun showRemaining() {
        when (type) {
            2 -> {
                requireView().findViewById<TextView>(R.id.tvTitle).run {
                    text = "关注红包"
                    visibility = View.VISIBLE
                }
            }
            else -> {
                requireView().findViewById<TextView>(R.id.tvTitle).run {
                    visibility = View.GONE
                }
            }
        }
        // This sets the title again by the same type rule and writes the too-late text. The next
        // line then replaces that text, so the remaining message is what shows.
        showTooLate()
        requireView().findViewById<TextView>(R.id.tvState).run {
            text = "红包还有，快叫小伙伴来"
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
