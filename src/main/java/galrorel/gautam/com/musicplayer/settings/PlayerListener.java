package galrorel.gautam.com.musicplayer.settings;

/**
 * Playback events; onBufferProgress receives buffering progress as a percent.
 */
public interface PlayerListener {
    void onPlayingChanged(boolean playing);

    void onBufferProgress(int percent);

    void onTrackEnded();

    void onPrepared();

    void onSeekComplete();

    void onStop();

    void onPlayerError();

}
