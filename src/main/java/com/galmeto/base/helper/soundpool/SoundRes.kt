package com.galmeto.base.helper.soundpool

/**
 * A sound loaded into the SoundPool (soundId) and the stream of its latest play, 0 when it is not
 * playing.
 */
class SoundRes(val soundId: Int, var streamId: Int = 0)
