/*
 * Loads every resource id in sounds into a SoundPool limited to one stream, logging and flagging
 * each sample that loads successfully. The enabled flag follows resume, pause and release.
 */
package branonix.chic.com.branonix

import android.content.Context
import android.media.AudioManager
import android.media.SoundPool
import android.os.Build
import android.util.Log

class SoundPoolPlayer {

	private var enabled: Boolean = false
	private var soundPool: SoundPool? = null
	private var loadedFlags: BooleanArray? = null
	private var streamIds: IntArray
	private var audioManager: AudioManager? = null

	fun isEnabled(): Boolean {
		return enabled
	}

	fun resume() {
		soundPool!!.autoResume()
		enabled = true
	}

	fun pause() {
		soundPool!!.autoPause()
		enabled = false
	}

	fun release() {
		soundPool!!.autoPause()
		soundPool!!.release()
		enabled = false
	}

	constructor(context: Context, sounds: IntArray) {
		loadedFlags = BooleanArray(sounds.size)
		streamIds = IntArray(sounds.size)

		soundPool = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			// Both branches allow only one stream to play at a time.
			SoundPool.Builder().setMaxStreams(1).build()
		else
			SoundPool(1, AudioManager.STREAM_MUSIC, 0)

		soundPool!!.setOnLoadCompleteListener { soundPool, sampleId, status ->
			if (status == 0) {
				Log.i("Sound", "Loaded Sound "+sampleId)
				// Only loads with status 0 are flagged. Sample id 1 sets index 0, so ids are taken
				// to follow load order.
				loadedFlags!![sampleId - 1] = true
			}
		}

		for (i in sounds.indices) {
			// load returns a sample id, stored at the same index as its resource.
			streamIds[i] = soundPool!!.load(context, sounds[i], 1)
		}

		audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
	}
}
