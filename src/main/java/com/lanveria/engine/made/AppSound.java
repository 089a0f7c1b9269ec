package com.lanveria.engine.made;

/**
 * Volume of the engine's music and sound effects (0..1), and its shutdown.
 */
public class AppSound {

	public static void setMusicVolume(float volume) {
		GhostLib.setMusicVolume(volume);
	}

	public static void setEffectVolume(float volume) {
		GhostLib.setEffectVolume(volume);
	}

	/** Stops all sound; called once before the process ends. */
	public static void end() {
		GhostLib.soundEnd();
	}
}
