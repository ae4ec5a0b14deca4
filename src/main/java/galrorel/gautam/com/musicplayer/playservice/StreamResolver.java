package galrorel.gautam.com.musicplayer.playservice;

/**
 * Runs on the main thread with the stream URL a SourceLoader resolved: a URL starts the player,
 * none (offline, or no stream) stops playback and tells the screens.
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
        if (uri != null) {
            service.prepareSource(uri);
        } else {
            service.stopPlayback(true);
            service.broadcastAction(".action.ERROR", -1);
        }
    }
}
