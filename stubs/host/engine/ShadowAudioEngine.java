// Stand-in for the engine's sound (AudioEngine's native methods, see Engine).
package engine;

import com.brivitor.dragon.utils.audio.AudioEngine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AudioEngine.class)
public class ShadowAudioEngine {
    @Implementation protected static void pauseAll() { Engine.record("AudioEngine.pauseAll"); }
    @Implementation protected static void resumeAll() { Engine.record("AudioEngine.resumeAll"); }
}
