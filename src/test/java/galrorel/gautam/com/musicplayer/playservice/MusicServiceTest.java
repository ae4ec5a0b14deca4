/*
 * Drives MusicService through start-command intents while one catalogue server process runs for
 * the whole class. ShadowMediaPlayer gives every data source a fixed length, and each MediaPlayer
 * created is recorded so the test can see which source the newest one plays. Commands are KEY plus
 * a suffix. The service answers with broadcasts whose "action" extra the tests collect in order.
 * Notification buttons and media keys go through MusicIntentReceiver, and the test then delivers
 * the service start that the receiver asked for.
 */
package galrorel.gautam.com.musicplayer.playservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;

import galrorel.gautam.com.musicplayer.AppTestSupport;
import galrorel.gautam.com.musicplayer.controller.AppManager;
import galrorel.gautam.com.musicplayer.controller.SoundCloudApi;
import galrorel.gautam.com.musicplayer.executor.TaskExecutor;
import galrorel.gautam.com.musicplayer.model.Track;
import galrorel.gautam.com.musicplayer.model.User;
import galrorel.gautam.com.musicplayer.settings.PrefsStore;

@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {

    /**
     * Every command action and every broadcast "action" extra starts with this prefix, for example
     * KEY + ".action.PLAY".
     */
    private static final String KEY = "super.android.musiconline.stream";

    private final Application app = RuntimeEnvironment.getApplication();
    private final ArrayList<MediaPlayer> players = new ArrayList<>();
    private static Process standIn;
    /**
     * This holds the server address that startStandIn put in the catalogue.server property. It is
     * kept here because one test overwrites that property and tearDown clears it.
     */
    private static String base;
    private ServiceController<MusicService> service;

    @BeforeClass
    public static void startStandIn() throws Exception {
        standIn = AppTestSupport.startStandIn();
        base = System.getProperty("catalogue.server");
    }

    @AfterClass
    public static void stopStandIn() {
        standIn.destroy();
    }

    @Before
    public void setUp() {
        // The property is set again before every test, because the previous test's tearDown
        // cleared it.
        System.setProperty("catalogue.server", base);
        // the device's audio output: every source it is given plays for 10 s
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        // JUnit makes a new test object for each test, so this list holds only the players created
        // during the current test.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Only onCreate runs here. Nothing plays until a test sends a command.
        service = Robolectric.buildService(MusicService.class).create();
    }

    @After
    public void tearDown() {
        service.destroy();
        System.clearProperty("catalogue.server");
    }

    private static Track song(String path, String title, String artist) {
        Track track = new Track(path, title);
        track.setUser(new User(artist));
        // This length matches the 10 s that the media info provider reports, so the song ends when
        // the player does.
        track.setDuration(10000);
        return track;
    }

    private void play(ArrayList<Track> queue, Track track) throws Exception {
        AppManager.getInstance().setQueue(queue);
        AppManager.getInstance().setCurrentTrack(track);
        command(".action.PLAY");
        // Playback starts after preparing finishes, not inside the command call, so the test waits
        // for isPlaying.
        AppTestSupport.waitFor(() -> AppManager.getInstance().isPlaying());
    }

    private void command(String action) {
        service.withIntent(new Intent(app, MusicService.class).setAction(KEY + action)).startCommand(0, 1);
    }

    private ShadowMediaPlayer player() {
        // This is the newest player. Calling it before any player exists throws an index error.
        return shadowOf(players.get(players.size() - 1));
    }

    private boolean plays(String source) {
        // The source is compared as a DataSource, which is how the shadow records the source the
        // service set.
        return AppManager.getInstance().isPlaying() && player().getDataSource().equals(DataSource.toDataSource(source));
    }

    private ArrayList<String> broadcasts() {
        ArrayList<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            actions.add(intent.getStringExtra("action"));
        }
        return actions;
    }

    @Test
    public void phoneSongPlaysWithItsNotificationAndPosition() throws Exception {
        Track song = song("/sdcard/Music/a.mp3", "Song A", "Artist A");
        play(new ArrayList<>(Arrays.asList(song)), song);
        assertTrue(plays("/sdcard/Music/a.mp3"));

        // Title, artist, three buttons and the channel are read from the last notification the
        // service showed while in the foreground.
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("Song A", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Artist A", notification.extras.getCharSequence(Notification.EXTRA_SUB_TEXT).toString());
        assertEquals(3, notification.actions.length);
        assertEquals("free_music", notification.getChannelId());
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("free_music"));

        // After 2 s on the main looper, the latest broadcast is a position update with the value
        // 2000, so the service posts the position from the main looper as playback goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent last = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(KEY + ".action.UPDATE_POS", last.getStringExtra("action"));
        assertEquals(2000, last.getIntExtra("value", -1));
    }

    @Test
    public void catalogueTrackStreamsThroughTheStandIn() throws Exception {
        ArrayList<Track> chart = SoundCloudApi.getGenreChart("rock", 0, 50);
        play(chart, chart.get(2));
        // The player is given the address that /tracks/{id}/stream redirects to, so the service
        // follows the 302 before it sets the data source.
        assertTrue(plays(base + "/audio/" + chart.get(2).getId() + ".wav"));
    }

    @Test
    public void unreachableCatalogueStopsWithAnErrorAndEndsTheLoading() throws Exception {
        ArrayList<Track> chart = SoundCloudApi.getGenreChart("rock", 0, 50);
        // Nothing answers on port 1 of loopback, so the stream can't be resolved even though the
        // chart was fetched while the server was up.
        System.setProperty("catalogue.server", "http://127.0.0.1:1"); // the stand-in is down
        AppManager.getInstance().setQueue(chart);
        AppManager.getInstance().setCurrentTrack(chart.get(0));
        command(".action.PLAY");
        // The error broadcast comes from background work, so the test waits for it and then checks
        // the stop and the end of loading.
        AppTestSupport.waitFor(() -> broadcasts().contains(KEY + ".action.ERROR"));
        assertTrue(broadcasts().contains(KEY + ".action.STOP"));
        // the player's spinner goes (MainActivity hides it on DIMISS_LOADING)
        assertTrue(broadcasts().contains(KEY + ".action.DIMISS_LOADING"));
        assertFalse(AppManager.getInstance().isLoading());
        assertFalse(AppManager.getInstance().isPlaying());
        assertTrue(shadowOf(service.get()).isForegroundStopped());
    }

    @Test
    public void closeWhileTheStreamIsResolvedStaysAStop() throws Exception {
        ArrayList<Track> chart = SoundCloudApi.getGenreChart("rock", 0, 50);
        AppManager.getInstance().setQueue(chart);
        AppManager.getInstance().setCurrentTrack(chart.get(0));
        // the network pool stays busy until Close is handled, so the artwork and URL come after it
        ThreadPoolExecutor pool = TaskExecutor.getInstance().getNetworkPool();
        CountDownLatch closed = new CountDownLatch(1);
        // One blocked task is queued for each core thread of the network pool, so the PLAY
        // command's network work can only run once the latch opens.
        for (int i = 0; i < pool.getCorePoolSize(); i++) {
            pool.execute(() -> {
                try {
                    closed.await();
                } catch (InterruptedException ignored) {
                }
            });
        }
        command(".action.PLAY");
        // Button index 2 is Close, and it is pressed while the stream URL is still waiting in the
        // pool.
        press(shadowOf(service.get()).getLastForegroundNotification().actions[2]);
        closed.countDown();
        // The test waits until every task in the pool has run, then idles the main looper so that
        // any result they posted is handled before the checks.
        AppTestSupport.waitFor(() -> pool.getCompletedTaskCount() == pool.getTaskCount());
        shadowOf(Looper.getMainLooper()).idle();
        // No player was ever created, so a result that arrives after Close must not start
        // playback.
        assertTrue(players.isEmpty());
        assertFalse(AppManager.getInstance().isPlaying());
        // the player's spinner goes and the notification stays closed
        assertTrue(broadcasts().contains(KEY + ".action.DIMISS_LOADING"));
        assertFalse(AppManager.getInstance().isLoading());
        assertEquals(0, app.getSystemService(NotificationManager.class).getActiveNotifications().length);
        assertTrue(shadowOf(service.get()).isForegroundStopped());
    }

    @Test
    public void headsetPlayKeyResumesThePausedSong() throws Exception {
        Track a = song("/m/a.mp3", "A", "X");
        play(new ArrayList<>(Arrays.asList(a)), a);
        // About 3 s play before the pause. Resuming must keep the same single player at a position
        // of 3000 ms or more, so a pause does not release the player.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        command(".action.PAUSE");

        receive(mediaButton(KeyEvent.KEYCODE_MEDIA_PLAY));
        assertTrue(AppManager.getInstance().isPlaying());
        assertEquals(1, players.size());
        assertTrue(player().getCurrentPositionRaw() >= 3000);
        // while it plays the key sends nothing
        new MusicIntentReceiver().onReceive(app, mediaButton(KeyEvent.KEYCODE_MEDIA_PLAY));
        assertNull(shadowOf(app).getNextStartedService());
    }

    private static Intent mediaButton(int keyCode) {
        return new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    @Test
    public void nextPreviousPauseResumeAndSeek() throws Exception {
        Track a = song("/m/a.mp3", "A", "X");
        Track b = song("/m/b.mp3", "B", "X");
        play(new ArrayList<>(Arrays.asList(a, b)), a);

        command(".action.NEXT");
        AppTestSupport.waitFor(() -> plays("/m/b.mp3"));
        command(".action.PREVIOUS");
        AppTestSupport.waitFor(() -> plays("/m/a.mp3"));

        command(".action.TOGGLE_PLAYBACK");
        assertFalse(AppManager.getInstance().isPlaying());
        command(".action.TOGGLE_PLAYBACK");
        assertTrue(AppManager.getInstance().isPlaying());

        // The seek position in ms is carried in the "value" extra.
        service.withIntent(new Intent(app, MusicService.class).setAction(KEY + ".action.ACTION_SEEK")
                .putExtra("value", 6000)).startCommand(0, 1);
        assertEquals(6000, player().getCurrentPositionRaw());
    }

    @Test
    public void notificationButtonsReachTheService() throws Exception {
        Track a = song("/m/a.mp3", "A", "X");
        Track b = song("/m/b.mp3", "B", "X");
        play(new ArrayList<>(Arrays.asList(a, b)), a);
        Notification.Action[] buttons = shadowOf(service.get()).getLastForegroundNotification().actions;

        press(buttons[0]);
        assertFalse(AppManager.getInstance().isPlaying());
        press(buttons[1]);
        AppTestSupport.waitFor(() -> plays("/m/b.mp3"));
        press(buttons[2]);
        assertFalse(AppManager.getInstance().isPlaying());
        assertTrue(shadowOf(service.get()).isForegroundStopped());
    }

    private void press(Notification.Action button) {
        // getSavedIntent gives the broadcast that the button's PendingIntent wraps, and that
        // broadcast is handed to the receiver.
        receive(shadowOf(button.actionIntent).getSavedIntent());
    }

    // The receiver gets the broadcast and starts the service with the command.
    private void receive(Intent broadcast) {
        new MusicIntentReceiver().onReceive(app, broadcast);
        // Robolectric records a service start but does not carry it out, so the test delivers it.
        // getNextStartedService also takes it off the recorded list.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
    }

    @Test
    public void endedTrackMovesOnPerRepeat() throws Exception {
        Track a = song("/m/a.mp3", "A", "X");
        Track b = song("/m/b.mp3", "B", "X");
        play(new ArrayList<>(Arrays.asList(a, b)), a);

        // Eleven seconds run past A's 10 s length, so A ends and, with repeat mode 0, B follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        AppTestSupport.waitFor(() -> plays("/m/b.mp3"));
        int played = players.size();
        PrefsStore.setRepeatMode(app, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // With repeat 1, B ending must start B again in a new player, which is why the player
        // count has to grow.
        AppTestSupport.waitFor(() -> players.size() > played && plays("/m/b.mp3"));
    }

    @Test
    public void sleepTimerStopsPlayback() throws Exception {
        // Still playing at 290 s but stopped by 300 s, so a sleep time of 5 works out to 300 s
        // here. The 600 s media length keeps the song from ending first.
        PrefsStore.setSleepTime(app, 5);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        Track a = song("/m/a.mp3", "A", "X");
        play(new ArrayList<>(Arrays.asList(a)), a);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(290));
        assertTrue(AppManager.getInstance().isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(AppManager.getInstance().isPlaying());
        assertTrue(broadcasts().contains(KEY + ".action.STOP"));
    }

    @Test
    public void audioFocusLossPausesAndGainResumes() throws Exception {
        Track a = song("/m/a.mp3", "A", "X");
        play(new ArrayList<>(Arrays.asList(a)), a);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The listener is taken from the last focus request and called directly, in place of the
        // system.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;

        // A transient loss is expected to pause playback, and regaining focus is expected to
        // resume it.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(AppManager.getInstance().isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(AppManager.getInstance().isPlaying());
    }
}
