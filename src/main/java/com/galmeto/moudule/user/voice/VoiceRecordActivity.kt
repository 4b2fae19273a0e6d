/*
 * Runs a one-screen voice recorder that a caller opens for a result, and hands back the recorded
 * file's path and length. A RecorderHelper drives the flow. Its status listener feeds applyStatus,
 * which swaps buttons, labels and a spinning indicator. Its time listener feeds showTime, which
 * also stores the latest count in recordedTime. Taps on the central button act on the recorder's
 * current status, and recording starts only after the permission helper grants access.
 * recordedTime is shared by the time callback, the stop check and the reset button.
 */
package com.galmeto.moudule.user.voice

import android.Manifest
import android.animation.ObjectAnimator
import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.quararen.logger.LogUtil
import com.quararen.permission.PermissionCallback
import com.galmeto.base.SimpleBaseActivity
import com.galmeto.chatinput.voice.RecorderHelper
import com.galmeto.chatinput.voice.RecorderHelper.RecordStatus
import com.galmeto.moudule.user.R

class VoiceRecordActivity : SimpleBaseActivity() {

    companion object {
        /**
         * Opens the screen with startActivityForResult, using i as the request code. The result
         * intent carries the "path" and "voice_time" extras that the publish button sets.
         */
        fun start2(context: Activity, i: Int) {
            context.startActivityForResult(
                android.content.Intent(
                    context,
                    VoiceRecordActivity::class.java
                ), i
            )
        }

    }

    /**
     * Holds the last count reported by the time listener. -1 means nothing has been counted since
     * creation or the last reset, so it stays below minRecordTime.
     */
    var recordedTime = -1

    /**
     * Checked against recordedTime before a stop is allowed. A tap while the count is 2 shows a
     * toast, while at 3 or more stopRecord() runs.
     */
    var minRecordTime = 3

    override fun requestLayoutId(): Int {
        return R.layout.activity_voice_record
    }

    /**
     * Requested once when the screen opens and again on every start tap while waiting. Because it
     * is a set, repeated entries are dropped.
     */
    private var permissions = mutableSetOf<String>().apply {
        add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        add(Manifest.permission.RECORD_AUDIO)
    }

    /**
     * Built together with the activity, but both listeners reach views through findViewById, so
     * they depend on callbacks arriving only after the layout is set.
     */
    private val recorder = RecorderHelper().apply {
        setMinDuration(3000)
        setTimeListener {
            showTime(it)
        }
        setStatusListener {
            applyStatus(it)
        }
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        // Draws the screen for the status getStatus() reports now, before any callback arrives.
        applyStatus(recorder.getStatus())
        setTitle("录制语音")
        // The first request only warns. onGranted does nothing, and onDenied shows the tips text
        // when it is non-empty.
        getPermissionHelper().requestPermissions(permissions, object : PermissionCallback {
            override fun onGranted() {

            }

            override fun onDenied(permission: String?, tips: String?) {
                if (!TextUtils.isEmpty(tips))
                    Toast.makeText(this@VoiceRecordActivity, tips!!, Toast.LENGTH_SHORT).show()
            }

        })

        findViewById<ImageView>(R.id.ivReset).setOnClickListener {
            recorder.reset()
            // Set back to -1 so the next recording must count up to minRecordTime again before it
            // can be stopped.
            recordedTime = -1
        }
        findViewById<ImageView>(R.id.ivPub).setOnClickListener {
            val intent = android.content.Intent()
            intent.putExtra("path", recorder.getFilePath())
            // Divides the recorder's duration by 1000 and sends it as a string, so 4000 becomes
            // "4".
            intent.putExtra("voice_time", (recorder.getDuration() / 1000).toString())
            setResult(android.app.Activity.RESULT_OK, intent)
            finish()
        }
        // One button does different things by status. While waiting it starts after permission,
        // while recording it stops once the recording is long enough, when recorded it plays, and
        // while playing it stops.
        findViewById<ImageView>(R.id.ivStart).setOnClickListener {
            //录制
            if (recorder.getStatus() == RecordStatus.waiting) {
                getPermissionHelper().requestPermissions(permissions, object : PermissionCallback {
                    override fun onGranted() {
                        // startRecord() runs only when both the grant and AudioPermissionCheckUtils.canRecord pass.
                        // Either failure shows the same toast.
                        if (AudioPermissionCheckUtils.canRecord(this@VoiceRecordActivity)) {
                            recorder.startRecord()
                        } else {
                            Toast.makeText(
                                this@VoiceRecordActivity,
                                "请先开启录音权限！！",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }

                    override fun onDenied(permission: String?, tips: String?) {
                        super.onDenied(permission, tips)
                        LogUtil.d("onDenied")
                        Toast.makeText(
                            this@VoiceRecordActivity,
                            "请先开启录音权限！！",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                })
            } else if (recorder.getStatus() == RecordStatus.recording) {
                if (recordedTime < minRecordTime) {
                    Toast.makeText(this@VoiceRecordActivity, "录制时间不能少于3秒", Toast.LENGTH_SHORT)
                        .show()
                } else {
                    recorder.stopRecord()
                }
            } else if (recorder.getStatus() == RecordStatus.recorded) {
                recorder.play()
            } else if (recorder.getStatus() == RecordStatus.playing) {
                recorder.stop()
            }

        }
    }


    private fun showTime(time: Int) {
        findViewById<TextView>(R.id.tvStatus).apply {
            text = time.toString()
        }
        // Stored so the stop check in the start button handler sees the latest count.
        recordedTime = time
        findViewById<TextView>(R.id.tvStatus).apply {
            setTextColor(Color.parseColor("#F3455B"))
        }
    }

    /**
     * Waiting and recording hide reset and publish along with their tips. Recorded and playing
     * show them, so a result can be sent once a recording has finished.
     */
    private fun applyStatus(s: RecordStatus) {
        when (s) {
            RecordStatus.waiting -> {
                findViewById<ImageView>(R.id.ivReset).visibility = View.GONE
                findViewById<TextView>(R.id.ivResetTip).visibility = View.GONE
                findViewById<ImageView>(R.id.ivPub).visibility = View.GONE
                findViewById<TextView>(R.id.ivPubTip).visibility = View.GONE
                findViewById<ImageView>(R.id.ivStart).setImageResource(
                    R.drawable.recording_btn_recording_n
                )
                findViewById<TextView>(R.id.tvStatus).apply {
                    text = "点击一下开始录制"
                    setTextColor(Color.parseColor("#191919"))
                }
            }
            RecordStatus.recording -> {
                findViewById<ImageView>(R.id.ivReset).visibility = View.GONE
                findViewById<TextView>(R.id.ivResetTip).visibility = View.GONE
                findViewById<ImageView>(R.id.ivPub).visibility = View.GONE
                findViewById<TextView>(R.id.ivPubTip).visibility = View.GONE
                findViewById<ImageView>(R.id.ivStart).setImageResource(
                    R.drawable.recording_btn_recording_a
                )
                findViewById<TextView>(R.id.tvStatus).apply {
                    text = "点击一下开始录制"
                    setTextColor(Color.parseColor("#191919"))
                }
            }
            RecordStatus.recorded -> {
                findViewById<ImageView>(R.id.ivReset).visibility = View.VISIBLE
                findViewById<TextView>(R.id.ivResetTip).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.ivPub).visibility = View.VISIBLE
                findViewById<TextView>(R.id.ivPubTip).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.ivStart).setImageResource(
                    R.drawable.recording_btn_recording_a_n
                )
                findViewById<TextView>(R.id.tvStatus).apply {
                    text = "试听"
                    setTextColor(Color.parseColor("#F3455B"))
                }
            }
            RecordStatus.playing -> {
                findViewById<ImageView>(R.id.ivReset).visibility = View.VISIBLE
                findViewById<TextView>(R.id.ivResetTip).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.ivPub).visibility = View.VISIBLE
                findViewById<TextView>(R.id.ivPubTip).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.ivStart).setImageResource(
                    R.drawable.recording_btn_recording_a
                )
                findViewById<TextView>(R.id.tvStatus).apply {
                    text = "试听"
                    setTextColor(Color.parseColor("#F3455B"))
                }
            }
        }
        // The spinning indicator is visible and animating during recording and playback. In the
        // other states, cancel runs only if the animation is running, and the view is hidden.
        if (s == RecordStatus.recording || s == RecordStatus.playing) {
            findViewById<ImageView>(R.id.ivPlaying).visibility = View.VISIBLE
            playingAnim.start()
        } else {
            if (playingAnim.isRunning) {
                playingAnim.cancel()
            }
            findViewById<ImageView>(R.id.ivPlaying).visibility = View.GONE
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Stops the recorder as the screen goes away, using the same call the start button uses to
        // end playback.
        recorder.stop()
    }


    /**
     * Lazy, so the animator is first built when applyStatus first runs, after the layout is set,
     * even though the property is declared last. It rotates from 0 to 360 degrees every 1000 ms
     * and restarts indefinitely, since repeatCount is -1.
     */
    private val playingAnim by lazy {
        ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.ivPlaying), "rotation", 0f, 360f).apply {
            repeatCount = -1
            repeatMode = ObjectAnimator.RESTART
            duration = 1000
        }
    }

}
