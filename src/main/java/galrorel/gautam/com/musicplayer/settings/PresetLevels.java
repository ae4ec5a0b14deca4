/*
 * Declares a single int array constant, implicitly public, static and final, which code reads
 * through the interface name.
 */
package galrorel.gautam.com.musicplayer.settings;

public interface PresetLevels {
    int[] levels = { 1, 8, 18 };
}
