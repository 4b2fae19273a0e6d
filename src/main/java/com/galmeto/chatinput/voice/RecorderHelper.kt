package com.galmeto.chatinput.voice

import android.media.MediaPlayer
import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.quararen.logger.LogUtil
import com.quararen.ut.AppCache
import java.io.File

/**
 * Records one voice clip to a file in the cache and plays it back. The state goes
 * waiting -> recording -> recorded <-> playing, and back to waiting on reset. While recording, the
 * time listener hears the elapsed whole seconds once a second. Listeners are called on the main
 * thread.
 */
class RecorderHelper {

    enum class RecordStatus { waiting, recording, recorded, playing }

    private val handler = Handler(Looper.getMainLooper())
    private var status = RecordStatus.waiting
    private var statusListener: ((RecordStatus) -> Unit)? = null
    private var timeListener: ((Int) -> Unit)? = null
    private var minDurationMillis = 0

    private var recorder: MediaRecorder? = null
    private var player: MediaPlayer? = null
    private var file: File? = null
    private var startedAt = 0L
    private var durationMillis = 0L

    private val ticker = object : Runnable {
        override fun run() {
            if (status != RecordStatus.recording) return
            timeListener?.invoke(((SystemClock.elapsedRealtime() - startedAt) / 1000).toInt())
            handler.postDelayed(this, 1000)
        }
    }

    /** A recording shorter than [millis] is dropped when stopped (back to waiting). */
    fun setMinDuration(millis: Int) {
        minDurationMillis = millis
    }

    fun setStatusListener(listener: (RecordStatus) -> Unit) {
        statusListener = listener
    }

    fun setTimeListener(listener: (Int) -> Unit) {
        timeListener = listener
    }

    /** The recorded file's path, null before anything was recorded. */
    fun getFilePath(): String? = file?.absolutePath

    /** The recorded length in milliseconds. */
    fun getDuration(): Long = durationMillis

    fun getStatus(): RecordStatus = status

    /** Starts recording (from waiting or recorded; an earlier clip is replaced). */
    fun startRecord() {
        if (status == RecordStatus.recording) return
        stopPlayer()
        deleteFile()
        val dir = File(AppCache.getContext().cacheDir, "voice").apply { mkdirs() }
        val out = File(dir, "voice_${System.currentTimeMillis()}.m4a")
        val mediaRecorder = MediaRecorder()
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC)
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            mediaRecorder.setOutputFile(out.absolutePath)
            mediaRecorder.prepare()
            mediaRecorder.start()
        } catch (e: Exception) {
            LogUtil.e("voice record failed: ${e.message}")
            mediaRecorder.release()
            out.delete()
            setStatus(RecordStatus.waiting)
            return
        }
        recorder = mediaRecorder
        file = out
        startedAt = SystemClock.elapsedRealtime()
        durationMillis = 0
        setStatus(RecordStatus.recording)
        handler.postDelayed(ticker, 1000)
    }

    /** Stops recording: recorded, or waiting when the clip is shorter than the minimum. */
    fun stopRecord() {
        if (status != RecordStatus.recording) return
        handler.removeCallbacks(ticker)
        durationMillis = SystemClock.elapsedRealtime() - startedAt
        val mediaRecorder = recorder
        recorder = null
        var ok = true
        try {
            mediaRecorder?.stop()
        } catch (e: RuntimeException) {
            // stop right after start records nothing
            ok = false
        }
        mediaRecorder?.release()
        if (!ok || durationMillis < minDurationMillis) {
            deleteFile()
            durationMillis = 0
            setStatus(RecordStatus.waiting)
        } else {
            setStatus(RecordStatus.recorded)
        }
    }

    /** Plays the recorded clip. */
    fun play() {
        val path = file?.absolutePath ?: return
        if (status != RecordStatus.recorded) return
        val mediaPlayer = MediaPlayer()
        try {
            mediaPlayer.setDataSource(path)
            mediaPlayer.setOnCompletionListener { if (player === it) stopPlayer() }
            mediaPlayer.prepare()
            mediaPlayer.start()
        } catch (e: Exception) {
            LogUtil.e("voice playback failed: ${e.message}")
            mediaPlayer.release()
            return
        }
        player = mediaPlayer
        setStatus(RecordStatus.playing)
    }

    /** Stops whatever runs: playback goes back to recorded, recording is stopped as by [stopRecord]. */
    fun stop() {
        when (status) {
            RecordStatus.playing -> stopPlayer()
            RecordStatus.recording -> stopRecord()
            else -> Unit
        }
    }

    /** Drops the clip and goes back to waiting. */
    fun reset() {
        handler.removeCallbacks(ticker)
        recorder?.let {
            try {
                it.stop()
            } catch (e: RuntimeException) {
                // nothing recorded yet
            }
            it.release()
        }
        recorder = null
        stopPlayer()
        deleteFile()
        durationMillis = 0
        setStatus(RecordStatus.waiting)
    }

    // Names used by the chat screen.

    fun isRecording(): Boolean = status == RecordStatus.recording

    /** The recorded length in whole seconds. */
    fun recordDuration(): Long = durationMillis / 1000

    fun recordPath(): String = file?.absolutePath ?: ""

    private fun stopPlayer() {
        val mediaPlayer = player ?: return
        player = null
        try {
            mediaPlayer.stop()
        } catch (e: IllegalStateException) {
            // already stopped
        }
        mediaPlayer.release()
        if (status == RecordStatus.playing) setStatus(RecordStatus.recorded)
    }

    private fun deleteFile() {
        file?.delete()
        file = null
    }

    private fun setStatus(newStatus: RecordStatus) {
        status = newStatus
        statusListener?.invoke(newStatus)
    }
}
