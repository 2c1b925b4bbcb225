// Stand-in for the maker's speech library, handing on to android.speech.tts.TextToSpeech. A prompt of
// priority 5 or more cuts in; others are queued.
package com.venus.library.tts

import android.content.Context
import android.speech.tts.TextToSpeech
import com.venus.library.baselibrary.base.BaseApplication
import com.venus.library.tts.config.Scene
import com.venus.library.tts.config.TtsConfig

object SpeechManager {
    private const val CUT_IN_PRIORITY = 5
    private var tts: TextToSpeech? = null

    fun init(context: Context, config: TtsConfig, onError: () -> Unit) {
        release()
        tts = TextToSpeech(context.applicationContext) { status -> if (status != TextToSpeech.SUCCESS) onError() }
    }

    fun speak(text: String, scene: Scene, priority: Int = 0) {
        val engine = tts ?: TextToSpeech(BaseApplication.appContext) {}.also { tts = it }
        val mode = if (priority >= CUT_IN_PRIORITY) TextToSpeech.QUEUE_FLUSH else TextToSpeech.QUEUE_ADD
        engine.speak(text, mode, null, scene.name)
    }

    /** Nothing in this program places a barrier on a scene, so there is none to clear. */
    fun clearBarrierForScene(scene: Scene) {
    }

    fun stop() {
        tts?.stop()
    }

    fun release() {
        tts?.shutdown()
        tts = null
    }
}
