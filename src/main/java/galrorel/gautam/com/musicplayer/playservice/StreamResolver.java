package galrorel.gautam.com.musicplayer.playservice;

import galrorel.gautam.com.musicplayer.controller.AppManager;

/**
 * Runs on the main thread with the stream URL a SourceLoader resolved: a URL starts the player,
 * none (offline, or no stream) stops playback and tells the screens. After a stop it only ends the
 * loading state.
 */
public class StreamResolver implements Runnable {

    private final MusicService service;
    private final String uri;

    public StreamResolver(MusicService.SourceLoader loader, String uri) {
        this.service = loader.service;
        this.uri = uri;
    }

    @Override
    public void run() {
        if (service.started && uri != null) {
            service.prepareSource(uri);
            return;
        }
        // No stream, or playback stopped while the URL was resolved (Close, the sleep timer): the
        // loading state ends, as MusicService.ErrorListener does for a failed start.
        AppManager.getInstance().updateLoadingState(false);
        service.broadcastAction(".action.DIMISS_LOADING", -1);
        // A stop stays a stop; only a missing stream is an error.
        if (service.started) {
            service.stopPlayback(true);
            service.broadcastAction(".action.ERROR", -1);
        }
    }
}
