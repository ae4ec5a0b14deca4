package galrorel.gautam.com.musicplayer.playservice;

/**
 * What AudioFocusHelper tells the service when audio focus changes.
 */
public interface ServiceCallback {

    void onAudioFocusGained();

    void onAudioFocusLost(boolean canDuck);
}
