/*
 * Tests AppManager against an in-memory MediaStore audio table that Robolectric registers under
 * the MediaStore authority. setUp inserts four rows, one of them with is_music 0, each backed by a
 * real empty file. It then initializes the manager, loads the songs and clears the queue and
 * current track, because getInstance hands every test the same manager. The tests cover the
 * restore on startup, genres read from assets, the song list and search, playlist storage, next
 * and previous under shuffle and repeat, and deleting a song.
 */
package galrorel.gautam.com.musicplayer.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ContentProviderController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import galrorel.gautam.com.musicplayer.AppTestSupport;
import galrorel.gautam.com.musicplayer.model.Playlist;
import galrorel.gautam.com.musicplayer.model.Track;
import galrorel.gautam.com.musicplayer.settings.PrefsStore;
import galrorel.gautam.com.musicplayer.ui.BaseActivity;

@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {

    /** MediaStore's audio table as a phone holds it: rows in SQLite, queried with the caller's selection. */
    public static class AudioProvider extends ContentProvider {
        /**
         * This is an in-memory database made in onCreate and closed by shutdown, which tearDown
         * calls, so each test starts from an empty table.
         */
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, artist TEXT, duration INTEGER,"
                    + " _data TEXT, date_added INTEGER, is_music INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // The caller's selection, arguments and order go straight to SQLite and the URI is
            // ignored, so any filtering on is_music and the newest-first sort are whatever the
            // manager asks for.
            return db.query("audio", columns, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // SQLite gives row ids in insertion order, so the URI for Blue Train ends in 1 and the
            // one for Rock 'n' Roll ends in 2.
            return ContentUris.withAppendedId(uri, db.insert("audio", null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // The selection is ignored and only the row whose id is the URI's last path segment is
            // removed, so a delete must come with an item URI that ends in an id.
            return db.delete("audio", "_id = ?", new String[]{uri.getLastPathSegment()});
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updates change nothing and report zero rows.
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public void shutdown() {
            db.close();
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppManager manager = AppManager.getInstance();
    private ContentProviderController<AudioProvider> provider;

    @Before
    public void setUp() throws Exception {
        // The provider must be registered before addSong and loadSongs, so that the content
        // resolver sends EXTERNAL_CONTENT_URI to this table.
        provider = Robolectric.buildContentProvider(AudioProvider.class).create(MediaStore.AUTHORITY);
        // The added value sets date_added and also sets duration to 1000 times that value in ms.
        // The values 100, 300 and 200 give the newest-first order Rock 'n' Roll, Don't Stop, Blue
        // Train, and the tests expect Ring (is_music 0) to be left out.
        addSong("Blue Train", "John", 100, 1);
        addSong("Rock 'n' Roll", "The Band", 300, 1);
        addSong("Don't Stop", "Queen", 200, 1);
        addSong("Ring", "Phone", 400, 0);
        manager.initialize(app);
        manager.loadSongs(app);
        manager.setQueue(null);
        manager.setCurrentTrack(null);
    }

    @After
    public void tearDown() {
        provider.shutdown();
    }

    private void addSong(String title, String artist, long added, int music) throws Exception {
        // Each row points at a file that really exists, so the delete test can check that the file
        // is removed from disk.
        File file = new File(app.getFilesDir(), title + ".mp3");
        file.createNewFile();
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("artist", artist);
        values.put("duration", 1000 * added);
        values.put("_data", file.getPath());
        values.put("date_added", added);
        values.put("is_music", music);
        app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }

    private static ArrayList<String> titles(ArrayList<Track> tracks) {
        ArrayList<String> out = new ArrayList<>();
        for (Track track : tracks) out.add(track.getTitle());
        return out;
    }

    @Test
    public void startupLoadsLibraryAndRestoresStoppedQueue() throws Exception {
        // The first two songs in newest-first order are Rock 'n' Roll and Don't Stop, so this
        // queue has two tracks and the current one is the second of them.
        ArrayList<Track> songs = manager.getSongs();
        manager.setQueue(new ArrayList<>(songs.subList(0, 2)));
        manager.setCurrentTrack(songs.get(1));
        manager.stop();
        // The controller is shut down so that launch has to rebuild the queue from what stop left
        // behind, not from memory.
        PlaybackController.getInstance().shutdown();

        AppTestSupport.launch();

        // A fresh start is expected to give UI genre 2, five categories from assets, three songs
        // (Ring is not music) and no playlists.
        assertEquals(2, manager.getConfig().getUiGenre());
        assertEquals(5, manager.getCategories().size());
        assertEquals(3, manager.getSongs().size());
        assertEquals(0, manager.getPlaylists().size());
        assertEquals(Arrays.asList("Rock 'n' Roll", "Don't Stop"), titles(PlaybackController.getInstance().getQueue()));
        assertEquals("Don't Stop", PlaybackController.getInstance().getCurrentTrack().getTitle());
        assertEquals(songs.get(1).getPath(), manager.getCurrentTrack().getPath());
    }

    @Test
    public void genresComeFromAssets() {
        manager.loadCategories(app);
        assertEquals("Rock", manager.getCategories().get(0).getName());
        assertEquals("rock", manager.getCategories().get(0).getKeyword());
        assertEquals("jazz", manager.getCategories().get(2).getKeyword());
    }

    @Test
    public void songsAreThePhonesMusicNewestFirst() {
        manager.loadSongs(app);
        ArrayList<Track> songs = manager.getLocalTracks();
        assertEquals(Arrays.asList("Rock 'n' Roll", "Don't Stop", "Blue Train"), titles(songs));
        Track track = songs.get(0);
        // Id 2 is the second row inserted. The duration is 300 × 1000 = 300000 ms, and date_added
        // 300 is read as seconds, which also gives 300000 ms.
        assertEquals(2, track.getId());
        assertEquals("The Band", track.getUsername());
        assertEquals(300000, track.getDuration());
        assertEquals(300000L, track.getCreatedAt().getTime());
        assertTrue(track.getPath().endsWith("Rock 'n' Roll.mp3"));
    }

    @Test
    public void searchTakesTheTextAsAParameter() {
        // Search is case-insensitive. The quote inside "'N' roll" does not break the query, "%"
        // matches nothing because it is taken literally and not as a wildcard, and the empty text
        // matches all three songs.
        assertEquals(Arrays.asList("Rock 'n' Roll"), titles(manager.searchSongs("'N' roll")));
        assertEquals(Arrays.asList("Don't Stop"), titles(manager.searchSongs("QUEEN")));
        assertEquals(0, manager.searchSongs("%").size());
        assertEquals(3, manager.searchSongs("").size());
    }

    @Test
    public void playlistChangesSurviveAReload() {
        // addTrackToPlaylist takes an activity, which it uses for its toast messages.
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).create().get();
        manager.loadPlaylists(5);
        ArrayList<Track> songs = manager.getSongs();
        Playlist road = new Playlist(1, "Road");
        manager.addPlaylist(road);
        manager.addPlaylist(new Playlist(2, "Gone"));
        manager.addTrackToPlaylist(activity, songs.get(0), road, true, null);
        manager.addTrackToPlaylist(activity, songs.get(1), road, true, null);
        manager.renamePlaylist(road, "Highway");
        manager.removeTrackFromPlaylist(songs.get(0), road, null);
        // Index 1 is Gone, because it was the second playlist added.
        manager.deletePlaylist(manager.getPlaylists().get(1));

        // Loading a second time reads the playlists back after the edits, so the assertions check
        // what was stored and not only the objects held in memory.
        manager.loadPlaylists(5);

        assertEquals(1, manager.getPlaylists().size());
        Playlist loaded = manager.getPlaylists().get(0);
        assertEquals("Highway", loaded.getTitle());
        assertEquals(Arrays.asList("Don't Stop"), titles(loaded.getTracks()));
        // The name check ignores case, so HIGHWAY matches Highway. Gone no longer matches after it
        // is deleted.
        assertTrue(manager.isPlaylistNameExisted("HIGHWAY"));
        assertFalse(manager.isPlaylistNameExisted("Gone"));
    }

    @Test
    public void addingTwiceKeepsOneAndSaysSo() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).create().get();
        manager.loadPlaylists(5);
        Playlist playlist = new Playlist(1, "Mix");
        manager.addPlaylist(playlist);
        Track track = manager.getSongs().get(0);
        // The array lets the lambda count calls. The callback is expected to run only for the add
        // that succeeds, so the count stays at 1.
        final int[] refreshed = {0};
        manager.addTrackToPlaylist(activity, track, playlist, true, () -> refreshed[0]++);
        assertEquals("Added Rock 'n' Roll to Mix", ShadowToast.getTextOfLatestToast());
        manager.addTrackToPlaylist(activity, track, playlist, true, () -> refreshed[0]++);
        assertEquals("This song is already in the playlist", ShadowToast.getTextOfLatestToast());
        assertEquals(1, refreshed[0]);
        assertEquals(1, playlist.getTrackCount());
    }

    @Test
    public void nextAndPreviousFollowShuffleAndRepeat() {
        // The queue is the newest-first list Rock 'n' Roll, Don't Stop, Blue Train, with indexes
        // 0, 1 and 2.
        ArrayList<Track> queue = manager.getSongs();
        PlaybackController.getInstance().setQueue(queue);
        PrefsStore.setShuffle(app, false);
        PrefsStore.setRepeatMode(app, 0);
        manager.setCurrentTrack(queue.get(2));
        // The expected values assume each call makes its result the current track. With repeat 0
        // at the last index, true gives null and false wraps to index 0. With repeat 1, true gives
        // back index 0 and false moves to index 1.
        assertNull(manager.loadTrack(app, true));
        assertSame(queue.get(0), manager.loadTrack(app, false));
        PrefsStore.setRepeatMode(app, 1);
        assertSame(queue.get(0), manager.loadTrack(app, true));
        assertSame(queue.get(1), manager.loadTrack(app, false));
        PrefsStore.setRepeatMode(app, 2);
        manager.setCurrentTrack(queue.get(2));
        // With repeat 2 from index 2, true wraps to index 0. Previous then steps back to index 2
        // and then to index 1.
        assertSame(queue.get(0), manager.loadTrack(app, true));
        assertSame(queue.get(2), manager.getPreviousTrack(app));
        assertSame(queue.get(1), manager.getPreviousTrack(app));
        PrefsStore.setShuffle(app, true);
        // Shuffle must never pick the track that was current before the call. Twenty draws from
        // three songs make it unlikely that a repeat slips through.
        for (int i = 0; i < 20; i++) {
            Track before = manager.getCurrentTrack();
            assertNotSame(before, manager.loadTrack(app, true));
        }
    }

    @Test
    public void deleteDropsTheSongEverywhereAndStopsItsPlayer() throws Exception {
        manager.loadPlaylists(5);
        // Index 2 is Blue Train, the oldest song.
        Track track = manager.getSongs().get(2);
        assertTrue(manager.canDeleteTrack(track));
        Playlist playlist = new Playlist(1, "Mix");
        manager.addPlaylist(playlist);
        manager.addTrack(track, playlist, null, true);
        manager.setQueue(new ArrayList<>(manager.getSongs()));
        manager.setCurrentTrack(track);
        final boolean[] done = {false};
        // deleteTrack finishes its work and calls the callback some time later, so the test waits
        // for that call before checking.
        manager.deleteTrack(track, () -> done[0] = true);
        AppTestSupport.waitFor(() -> done[0]);

        assertFalse(new File(track.getPath()).exists());
        assertEquals(Arrays.asList("Rock 'n' Roll", "Don't Stop"), titles(manager.getSongs()));
        // The song was also removed from the three-track queue, leaving two.
        assertEquals(2, manager.getQueue().size());
        manager.loadPlaylists(5);
        assertEquals(0, manager.getPlaylists().get(0).getTrackCount());
        // The STOP service command is started by work posted on the main looper, so the looper is
        // run forward before the started service is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(shadowOf(app).getNextStartedService().getAction().endsWith(".action.STOP"));
    }
}
