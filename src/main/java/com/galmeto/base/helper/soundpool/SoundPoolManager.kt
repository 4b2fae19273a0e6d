/*
 * Wraps an Android SoundPool so callers address sounds by raw resource id instead of pool ids.
 * Loading maps each resource id to a SoundRes holding the pool's sound id. play records the latest
 * stream id there, and pause, resume and stop then act on it. The pool is built once in init,
 * capped at ten concurrent streams on the music stream type. Only the most recent stream per
 * resource is tracked, so an earlier overlapping play of the same sound cannot be stopped by
 * resource id.
 */
package com.galmeto.base.helper.soundpool

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.os.Build
import android.util.Log
import androidx.annotation.RawRes

class SoundPoolManager {
    private val soundPool: SoundPool
    private val soundsMap: MutableMap<Int, SoundRes> = HashMap<Int, SoundRes>()
    /**
     * Declared above the init block so it already holds 10 when the pool is built; properties
     * initialize in declaration order.
     */
    private val MAX_STREAMS = 10


    fun intiResources(context: Context, @RawRes resId: Int) {
        // Duplicate ids are skipped, so repeated calls never load a resource twice. SoundPool
        // loads asynchronously, so a play issued right after this may not be audible yet.
        if (!soundsMap.containsKey(resId)) {
            val soundId = soundPool.load(context, resId, 1)
            soundsMap[resId] = SoundRes(soundId)
        }
    }


    fun intiResources(context: Context, resIds: List<Int>) {
        resIds.forEach { resId -> intiResources(context, resId) }
    }

    fun play(
            @RawRes resId: Int,
            leftVolume: Float = 1.0F,
            rightVolume: Float = 1.0F,
            priority: Int = 1,
            loop: Int = 0,
            rate: Float = 1.0f,
    ): Int {

        val soundRes = soundsMap[resId]
        if (soundRes != null) {
            val streamId = soundPool.play(
                    soundRes.soundId,
                    leftVolume,
                    rightVolume,
                    priority,
                    loop,
                    rate
            )
            soundRes.streamId = streamId
            return streamId
        }
        // -1 means the resource was never loaded or has been unloaded.
        return -1
    }

    fun pause(@RawRes resId: Int) {
        val soundRes = soundsMap[resId]
        if (soundRes != null) {
            // A stream id of 0 means nothing is tracked: the sound was never played or was already
            // stopped.
            if (soundRes.streamId == 0) return
            soundPool.pause(soundRes.streamId)
        }
    }

    fun resume(@RawRes resId: Int) {
        val soundRes = soundsMap[resId]
        if (soundRes != null) {
            if (soundRes.streamId == 0) return
            soundPool.resume(soundRes.streamId)
        }
    }

    /***
     * 停止播放
     */
    fun stopStreamId(streamId: Int) {
        soundPool.stop(streamId)
    }

    /***
     * 根据resId停止播放
     */
    fun stop(@RawRes resId: Int) {
        val soundRes = soundsMap[resId]
        if (soundRes != null) {
            if (soundRes.streamId == 0) return
            soundPool.stop(soundRes.streamId)
            // Resetting the id makes later pause, resume and stop calls no-ops until the next
            // play.
            soundRes.streamId = 0
        }
    }

    fun unload(@RawRes resId: Int) {
        val soundRes = soundsMap[resId]
        if (soundRes != null) {
            soundPool.unload(soundRes.soundId)
            // Removing the entry lets intiResources load the same resource again later.
            soundsMap.remove(resId)
        }
    }

    fun unload(resIds: List<Int>) {
        resIds.forEach { resId -> unload(resId) }
    }

    init {
        soundPool = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Log.e("SoundPool", "onFalling: SDK_INT>=21")
            SoundPool.Builder().apply {
                setMaxStreams(MAX_STREAMS)
                setAudioAttributes(
                        AudioAttributes
                                .Builder()
                                .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                                .build())
            }.build()
        } else {
            Log.e("SoundPool", "onFalling: SDK_INT<21")
            SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0)
        }
    }
}
