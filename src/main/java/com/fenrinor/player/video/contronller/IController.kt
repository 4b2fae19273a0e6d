package com.fenrinor.player.video.contronller

import android.view.View
import com.fenrinor.player.PlayerStatusListener
import com.fenrinor.player.video.IVideoPlayer

/**
 * A view laid over a player (cover, progress, play button). The player attaches it when set as its
 * controller and forwards its state changes to it.
 */
interface IController : PlayerStatusListener {
    fun attach(player: IVideoPlayer) {
    }

    fun detach()

    /** Back to the look of a player that has not played. */
    fun reset()

    fun getView(): View
}
