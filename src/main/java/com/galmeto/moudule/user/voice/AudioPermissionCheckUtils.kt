package com.galmeto.moudule.user.voice

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import androidx.core.content.ContextCompat

/**
 * Whether the microphone can really be recorded from. Some systems report the permission as
 * granted but hand out a recorder that never starts or reads nothing, so a short test recording
 * is made.
 */
object AudioPermissionCheckUtils {

    private const val SAMPLE_RATE = 44100

    @JvmStatic
    fun canRecord(context: Context): Boolean {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            return false
        }
        val bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
        if (bufferSize <= 0) return false
        var record: AudioRecord? = null
        return try {
            record = AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize)
            if (record.state != AudioRecord.STATE_INITIALIZED) return false
            record.startRecording()
            if (record.recordingState != AudioRecord.RECORDSTATE_RECORDING) return false
            record.read(ByteArray(bufferSize), 0, bufferSize) > 0
        } catch (e: Exception) {
            false
        } finally {
            try {
                record?.stop()
            } catch (e: IllegalStateException) {
                // never started
            }
            record?.release()
        }
    }
}
