package com.brivitor.dragon.utils.audio;

/** The engine's sound, paused and resumed with the game on the GL thread. */
public class AudioEngine {
	public static native void pauseAll();
	public static native void resumeAll();
}
