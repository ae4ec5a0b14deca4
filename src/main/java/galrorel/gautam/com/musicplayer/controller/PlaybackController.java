package galrorel.gautam.com.musicplayer.controller;

import java.util.ArrayList;

import galrorel.gautam.com.musicplayer.model.Track;

/**
 * The play queue and player state as the player screen sees them: one state with AppManager's.
 */
public class PlaybackController {

    private static volatile PlaybackController instance;

    private final AppManager manager = AppManager.getInstance();

    public static PlaybackController getInstance() {
        if (instance == null) {
            synchronized (PlaybackController.class) {
                if (instance == null) {
                    instance = new PlaybackController();
                }
            }
        }
        return instance;
    }

    public ArrayList<Track> getQueue() {
        return manager.getQueue();
    }

    public void setQueue(ArrayList<Track> queue) {
        manager.setQueue(queue);
    }

    public Track getCurrentTrack() {
        return manager.getCurrentTrack();
    }

    public void setCurrentTrack(Track track) {
        manager.setCurrentTrack(track);
    }

    public boolean isPlaying() {
        return manager.isPlaying();
    }

    public boolean isPrepared() {
        return manager.isPrepared();
    }

    public boolean isLoading() {
        return manager.isLoading();
    }

    /**
     * The player stopped: the playing state ends and the queue is cleared.
     */
    public void onPlayerStopped() {
        manager.clearQueue();
    }

    public void shutdown() {
        manager.clearQueue();
    }
}
