/*
 * Single shared entry point to one SoundPoolManager. init preloads the coin effect and lazyInitRes
 * preloads other sounds on demand. Play calls only have an effect for resources that were loaded
 * first.
 */
package com.galmeto.base.helper.soundpool

import android.content.Context
import androidx.annotation.RawRes

object MediaManager {
    private val soundPoolManager = SoundPoolManager()
    fun init(context: Context) {
        soundPoolManager.intiResources(context, MediaResConfig.EFFECT_COIN_REWORD)
    }

    fun lazyInitRes(context: Context,res:Int){
        soundPoolManager.intiResources(context, res)
    }

    fun playSound(
            @RawRes soundResId: Int, loop: Int = 0, leftVolume: Float = 1.0f,
            rightVolume: Float = 1.0f, priority: Int = 1, rate: Float = 1.0f
    ) {
        // Arguments are reordered into the manager's order (volumes, priority, loop, rate), so
        // loop moves from second to fifth place; an unloaded resource is silently ignored.
        soundPoolManager.play(soundResId, leftVolume, rightVolume, priority, loop, rate)
    }

    fun stop(@RawRes resId: Int) {
        soundPoolManager.stop(resId)
    }

    fun playSoundDefaltConfig(@RawRes soundResId: Int) {
        soundPoolManager.play(soundResId)
    }
}
