package galrorel.gautam.com.musicplayer.settings;

/**
 * Playback events; onPositionChanged receives the playback position in milliseconds.
 */
public interface PlayerListener {
    void onPlayingChanged(boolean playing);

    void onPositionChanged(int position);

    void onTrackEnded();

    void onLoadingStarted();

    void onLoadingFinished();

    void onStatusChanged();

    void onPlayerError();

}
