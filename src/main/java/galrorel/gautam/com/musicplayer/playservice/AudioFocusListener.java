package galrorel.gautam.com.musicplayer.playservice;

/**
 * Marker for the classes that take part in audio playback; it has no members.
 */
public interface AudioFocusListener {
}
