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
        // Playback stopped while the URL was resolved (Close, the sleep timer): a stop stays a stop,
        // and the loading state ends.
        if (!service.started) {
            AppManager.getInstance().updateLoadingState(false);
            service.broadcastAction(".action.DIMISS_LOADING", -1);
            return;
        }
        if (uri != null) {
            service.prepareSource(uri);
        } else {
            // As MusicService.ErrorListener does for a failed start: the loading state ends.
            AppManager.getInstance().updateLoadingState(false);
            service.broadcastAction(".action.DIMISS_LOADING", -1);
            service.stopPlayback(true);
            service.broadcastAction(".action.ERROR", -1);
        }
    }
}
