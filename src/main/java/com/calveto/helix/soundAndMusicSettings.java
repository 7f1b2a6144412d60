/*
 * Global switches for music and sound effects, both on initially.
 */
package com.calveto.helix;

public class soundAndMusicSettings {
public static boolean soundMusicEnabled = true;
public static boolean soundFXEnabled = true;
}
