package com.galmeto.chatinput.voice

/**
 * What the chat input asks of its host while the user holds the voice button: start recording,
 * show the cancel or the recording hint as the finger moves, and finish (send or drop).
 */
interface IVoiceRecord {
    fun startVoiceRecord()

    fun showVoiceRecordCancel()

    fun showVoiceRecordView()

    fun finishVoiceRecord(isSendRecord: Boolean)

    /** The finger went down on the voice button. */
    fun startRecord() = startVoiceRecord()

    /** The finger moved far enough up that releasing cancels. */
    fun onWillCancel() = showVoiceRecordCancel()

    /** The finger is back where releasing sends. */
    fun onWillSend() = showVoiceRecordView()

    /** The gesture ended; [send] tells whether the recording is to be sent. */
    fun stopRecord(send: Boolean) = finishVoiceRecord(send)
}
