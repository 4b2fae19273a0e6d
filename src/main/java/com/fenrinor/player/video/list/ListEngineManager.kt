package com.fenrinor.player.video.list

import android.content.Context
import com.fenrinor.player.engine.EngineType
import java.lang.ref.WeakReference
import java.util.Collections
import java.util.WeakHashMap

/**
 * The players of video lists: one plays at a time (starting one stops the one playing) and the
 * engine's settings apply to them all.
 */
object ListEngineManager {

    var engineType = EngineType.SYSTEM_PLAYER
        private set

    /** Kept as set; list videos are streamed. */
    var cacheEnabled = false
        private set

    /** List videos replay endlessly. */
    var looping = false
        private set

    /** List videos start muted. */
    var muted = false
        private set

    private val players: MutableSet<HappyListVideoPlayer> = Collections.newSetFromMap(WeakHashMap())
    private var current: WeakReference<HappyListVideoPlayer>? = null

    @JvmStatic
    fun initEngine(context: Context, type: EngineType, cacheEnabled: Boolean, looping: Boolean, muted: Boolean) {
        engineType = type
        this.cacheEnabled = cacheEnabled
        this.looping = looping
        this.muted = muted
    }

    /** The list player that played last, null when none or released. */
    @JvmStatic
    fun getCurrentPlayer(): HappyListVideoPlayer? = current?.get()

    /** Releases the current player. */
    @JvmStatic
    fun releaseCurrent() {
        getCurrentPlayer()?.release()
        current = null
    }

    @JvmStatic
    fun releaseAll() {
        ArrayList(players).forEach { it.release() }
        current = null
    }

    internal fun register(player: HappyListVideoPlayer) {
        players.add(player)
    }

    internal fun onStart(player: HappyListVideoPlayer) {
        val old = getCurrentPlayer()
        if (old != null && old !== player) {
            old.stopPlay()
        }
        current = WeakReference(player)
    }

    internal fun onReleased(player: HappyListVideoPlayer) {
        if (getCurrentPlayer() === player) {
            current = null
        }
    }
}
