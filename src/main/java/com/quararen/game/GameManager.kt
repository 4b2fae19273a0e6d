/*
 * Holds shared game state: GameController instances keyed by string, busy and ready flags, and two
 * preferences persisted under "GameManager". It also holds the audio. The init block runs on first
 * access, preloads effect sounds, and starts preparing a looping background track asynchronously.
 * A play request made before preparation sets pendingPlay, which the prepared callback honours; a
 * pause clears it. playEffect plays the point sound only on alternate calls.
 */
package com.quararen.game

import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import com.quararen.game.luckypan.GameConfig
import com.quararen.game.luckypan.view.GameController
import com.quararen.ut.AppCache
import com.quararen.ut.SpUtil
import com.galmeto.base.helper.soundpool.MediaManager
import com.galmeto.base.helper.soundpool.SoundPoolManager

object GameManager {
    const val TAG = "GameManager"
    const val TYPE_1 = "1"
    const val TYPE_2 = "2"
    const val TYPE_3 = "3"

    const val MODE_1 = 0x0001
    const val MODE_2 = 0x0002
    const val MODE_3 = 0x0003


    /**
     * Set when playBgMusic is called before the player is prepared; read by the prepared listener.
     */
    private var pendingPlay = false
    /**
     * Volatile, so a write on one thread is visible to reads on others.
     */
    @Volatile
    var isReady = false
    var isBusy: Boolean = false

    /**
     * Created on first use. Controllers are added by getController, and nothing here removes them.
     */
    val managerMap by lazy {
        HashMap<String, GameController>()
    }

    fun setBusyInternal(busy: Boolean) {
        isBusy = busy
    }


    /**
     * Flags every registered controller as cancelled; resetAllControllers does the same.
     */
    fun stopAllControllers() {
        managerMap.forEach { (t, u) ->
            u.isCancelled = true
        }
    }

    private val soundPool = SoundPoolManager()
    private val effectPool: SoundPoolManager = SoundPoolManager()
    /**
     * Starts from the stored needBgMusic value, defaulting to false. Each assignment is written
     * straight back to preferences.
     */
    var isBgMusicEnabled: Boolean = SpUtil.getInstance("GameManager").getBoolean("needBgMusic", false)
        set(value) {
            field = value
            SpUtil.getInstance("GameManager").putBoolean("needBgMusic", value)
        }
    var isAccelerateEnabled: Boolean = SpUtil.getInstance("GameManager").getBoolean("useAccelerate", false)
        set(value) {
            field = value
            SpUtil.getInstance("GameManager").putBoolean("useAccelerate", value)
        }


    private lateinit var bgMusicPlayer: MediaPlayer

    var isPrepared = false
        private set

    var playCount = 0

    init {
        val context = AppCache.getContext()
        MediaManager.lazyInitRes(context, GameConfig.luckyShowWinRes)
        MediaManager.lazyInitRes(context, GameConfig.luckyStopRes)
        MediaManager.lazyInitRes(context, GameConfig.fortifiedFailRes)
        MediaManager.lazyInitRes(context, GameConfig.fortifiedSuccessRes)
        MediaManager.lazyInitRes(context, GameConfig.luckyStartRes)
        effectPool.intiResources(context, GameConfig.luckyPointRes)
        bgMusicPlayer = createPlayer()
        bgMusicPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC)
        bgMusicPlayer.isLooping = true;
        // Starting at 1 means the first playEffect raises it to 2 and is skipped. Calls then give
        // 3 (play), 4 (skip), 5 (play).
        playCount = 1
    }

    private fun createPlayer(): MediaPlayer {
        val mediaPlayer = MediaPlayer()
        val context = AppCache.getContext()
        val uri: Uri =
            Uri.parse("android.resource://" + context.packageName + "/" + R.raw.game_lucky_bg)
        mediaPlayer.setDataSource(AppCache.getContext(), uri)
        // Starts playback once prepared if it was requested before preparation finished
        mediaPlayer.setOnPreparedListener {
            isPrepared = true
            if (pendingPlay) {
                playBgMusic()
            }
        }
        // Returns at once; isPrepared becomes true only in the listener above, so playBgMusic
        // defers until then.
        mediaPlayer.prepareAsync()
        return mediaPlayer
    }

    fun playBgMusic() {
        if (!isPrepared) {
            pendingPlay = true
            return
        }
        bgMusicPlayer.start()
    }

    fun pauseBgMusic() {
        // A pause before preparation cancels a deferred play, so it does not start once prepared.
        pendingPlay = false
        if (!isPrepared) return
        bgMusicPlayer.pause()

    }

    fun playEffect() {
        playCount++
        if (playCount % 2 == 0) return
        effectPool.play(GameConfig.luckyPointRes, 0.4f, 0.4f, 1, 0, 1f)
    }

    /**
     * Returns the cached controller for key, or creates one, stores it and returns it.
     */
    fun getController(key: String): GameController {
        return managerMap[key] ?: run {
            GameController(key).also { managerMap[key] = it }
        }
    }

    fun resetAllControllers() {
        managerMap.forEach { (t, u) ->
            u.isCancelled = true
        }
    }

    /**
     * Returns true at the first running controller; an empty map yields false.
     */
    fun hasRunningController(): Boolean {
        managerMap.forEach { (t, u) ->
            if (u.isRunning) return true
        }
        return false
    }


}
