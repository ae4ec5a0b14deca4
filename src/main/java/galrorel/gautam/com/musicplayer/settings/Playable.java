/*
 * Empty interface with no members; PrefsStore implements it without gaining any methods.
 */
package galrorel.gautam.com.musicplayer.settings;

public interface Playable {
}
