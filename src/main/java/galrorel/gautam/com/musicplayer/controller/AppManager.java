/*
 * A single shared instance holding the library and the playback state. initialize must run first,
 * because it stores the application context that searchSongs, loadPlaylists, deleteTrack, the save
 * methods and stop rely on. Songs come from MediaStore. Playlists are saved in playlists.json as
 * track ids and resolved against the loaded songs. stop writes the queue and current track to
 * queue.json and a preference, and restoreState reads them back. Players and effects are attached
 * here. loadTrack and getPreviousTrack move the current track through the queue according to the
 * repeat and shuffle settings.
 */
package galrorel.gautam.com.musicplayer.controller;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Random;
import java.util.Scanner;

import galrorel.gautam.com.musicplayer.executor.TaskExecutor;
import galrorel.gautam.com.musicplayer.model.AppConfig;
import galrorel.gautam.com.musicplayer.model.Category;
import galrorel.gautam.com.musicplayer.model.Playlist;
import galrorel.gautam.com.musicplayer.model.Track;
import galrorel.gautam.com.musicplayer.model.User;
import galrorel.gautam.com.musicplayer.playservice.MusicService;
import galrorel.gautam.com.musicplayer.settings.PrefsStore;
import galrorel.gautam.com.musicplayer.settings.Refreshable;
import galrorel.gautam.com.musicplayer.ui.BaseActivity;

/**
 * The app's library (config, genres, the phone's songs, playlists) and the play queue with the
 * player state. PlaybackController reads and writes the same queue and state.
 */
public class AppManager {
    /**
     * querySongs reads these columns by position, so their order must match the indices used
     * there.
     */
    private static final String[] SONG_COLUMNS = {MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.DATE_ADDED};

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile AppManager instance;

    private Context context;
    private AppConfig config;
    /**
     * The volatile lists and state are replaced as a whole and read from background threads such
     * as deleteTrack's; methods copy them into locals before use.
     */
    private volatile ArrayList<Category> categories;
    private Category category;
    private volatile ArrayList<Track> songs;
    private volatile ArrayList<Playlist> playlists;
    private Playlist currentPlaylist;

    private volatile ArrayList<Track> queue;
    private volatile Track currentTrack;
    private volatile boolean loading;
    private MediaPlayer player;
    private Equalizer equalizer;
    private BassBoost bassBoost;
    private Virtualizer virtualizer;
    /**
     * Used only for shuffle picks in loadTrack.
     */
    private final Random random = new Random();

    public static AppManager getInstance() {
        // The lock is taken only while no instance exists; the second check stops two threads from
        // each creating one.
        if (instance == null) {
            synchronized (AppManager.class) {
                if (instance == null) {
                    instance = new AppManager();
                }
            }
        }
        return instance;
    }

    /**
     * The external storage folder, or null when it is not mounted.
     */
    public File getStorageRoot() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory();
        }
        return null;
    }

    public void initialize(Context context) {
        // The application context is kept, so the long-lived instance does not hold on to an
        // activity.
        this.context = context.getApplicationContext();
        config = TrackParser.parseConfig(readAsset(context, "config.json"));
    }

    public void loadData(Context context) {
        loadCategories(context);
        loadSongs(context);
    }

    public void preload(int count) {
        loadPlaylists(count);
    }

    public void prepare() {
        clearCache();
    }

    /**
     * Brings back the queue and current track stop() saved, unless a queue is still live.
     */
    public void restoreState(Context context) {
        File file = new File(context.getFilesDir(), "queue.json");
        // A live queue wins over the saved one, and with no saved file there is nothing to
        // restore.
        if (queue != null || !file.exists()) return;
        try {
            // If parsing fails, the queue stays null and the current track ends up null below.
            queue = TrackParser.parseTrackList(new FileInputStream(file));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // stop saved the index. -1, or an index past the end (3 with a 2-track queue), leaves no
        // current track.
        int index = Integer.parseInt(PrefsStore.getString(context, "queue_index", "-1"));
        currentTrack = queue != null && index >= 0 && index < queue.size() ? queue.get(index) : null;
    }

    public AppConfig getConfig() {
        return config;
    }

    public void loadCategories(Context context) {
        categories = TrackParser.parseItemList(readAsset(context, "genres.json"));
    }

    public ArrayList<Category> getCategories() {
        return categories;
    }

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    /**
     * The phone's music, newest first.
     */
    public void loadSongs(Context context) {
        // The selection becomes IS_MUSIC != 0, so only rows marked as music are returned.
        songs = querySongs(context, "", new String[]{"0"});
    }

    public ArrayList<Track> getSongs() {
        return songs;
    }

    public ArrayList<Track> getLocalTracks() {
        return songs;
    }

    /**
     * The phone's songs whose title or artist contains the text, ignoring case.
     */
    public ArrayList<Track> searchSongs(String text) {
        // Backslash is escaped first, so the escapes added for % and _ are not doubled. "50%_off"
        // becomes "%50\%\_off%".
        String like = "%" + text.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%";
        // The arguments fill the three placeholders in order: the IS_MUSIC value, then the title
        // pattern, then the artist pattern.
        return querySongs(context, " AND (" + MediaStore.Audio.Media.TITLE + " LIKE ? ESCAPE '\\' OR "
                + MediaStore.Audio.Media.ARTIST + " LIKE ? ESCAPE '\\')", new String[]{"0", like, like});
    }

    private ArrayList<Track> querySongs(Context context, String filter, String[] args) {
        ArrayList<Track> tracks = new ArrayList<>();
        // A null cursor gives an empty list.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                SONG_COLUMNS, MediaStore.Audio.Media.IS_MUSIC + " != ?" + filter, args, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Built from DATA at index 4 and TITLE at index 1.
                Track track = new Track(cursor.getString(4), cursor.getString(1));
                track.setId(cursor.getLong(0));
                track.setUser(new User(cursor.getString(2)));
                track.setDuration(cursor.getLong(3));
                // DATE_ADDED is in seconds
                track.setCreatedAt(new Date(cursor.getLong(5) * 1000L));
                tracks.add(track);
            }
            cursor.close();
        }
        // The provider is given no sort order; the list is sorted here with TrackTitleComparator.
        Collections.sort(tracks, new TrackTitleComparator(this));
        return tracks;
    }

    /**
     * A new list of the items, so the caller may clear the one it held.
     */
    public ArrayList<Track> prepareSongs(Context context, ArrayList<Track> tracks, int layoutType) {
        return tracks == null ? null : new ArrayList<>(tracks);
    }

    public ArrayList<Playlist> preparePlaylists(Context context, ArrayList<Playlist> list, int layoutType) {
        return list == null ? null : new ArrayList<>(list);
    }

    public boolean canDeleteTrack(Track track) {
        // True only for a track with a path whose file still exists.
        return track.getPath() != null && new File(track.getPath()).exists();
    }

    /**
     * Deletes the file and its MediaStore row off the UI thread; the callback runs on the UI
     * thread.
     */
    public void deleteTrack(final Track track, final Refreshable callback) {
        TaskExecutor.getInstance().getBackgroundPool().execute(new Runnable() {
            @Override
            public void run() {
                new File(track.getPath()).delete();
                context.getContentResolver().delete(track.getUri(), null, null);
                // A local copy, so a queue swapped in by another thread does not change which list
                // is edited.
                ArrayList<Track> tracks = queue;
                // Checked before the queue is edited; the flag is handed to ReloadTask.
                boolean current = currentTrack != null && currentTrack.getId() == track.getId();
                if (tracks != null) {
                    for (Iterator<Track> iterator = tracks.iterator(); iterator.hasNext(); ) {
                        // Iterator.remove takes out every entry with the id without a
                        // ConcurrentModificationException.
                        if (iterator.next().getId() == track.getId()) iterator.remove();
                    }
                }
                new ReloadTask(AppManager.this, current).run();
                if (callback != null) {
                    // The callback is posted to the main executor, so it can touch views.
                    TaskExecutor.getInstance().getMainExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.refresh();
                        }
                    });
                }
            }
        });
    }

    /**
     * Reads the phone's songs again and resolves the playlists from them, then saves.
     */
    void reload() {
        loadSongs(context);
        // Needs loadPlaylists to have run first, since it walks playlists.
        for (Playlist playlist : playlists) {
            resolveTracks(playlist);
        }
        savePlaylists();
    }

    /**
     * Asks MusicService to stop after the given seconds (the track it plays is gone).
     */
    void setStopTimer(int seconds) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                context.startService(new Intent(context, MusicService.class)
                        .setAction("super.android.musiconline.stream.action.STOP"));
            }
        }, seconds * 1000L);
    }

    /**
     * Reads the saved playlists and resolves their tracks from the phone's songs by id.
     */
    public void loadPlaylists(int count) {
        // resolveTracks matches ids against songs, so songs must be loaded first.
        if (songs == null) {
            loadSongs(context);
        }
        File file = new File(context.getFilesDir(), "playlists.json");
        ArrayList<Playlist> list = file.exists() ? TrackParser.parsePlaylists(readText(file)) : null;
        // A missing file or a null parse result gives an empty list, so playlists is never left
        // null here.
        if (list == null) {
            list = new ArrayList<>();
        }
        for (Playlist playlist : list) {
            resolveTracks(playlist);
        }
        // Assigned only after every playlist is resolved, so readers never see a half-resolved
        // list.
        playlists = list;
    }

    /**
     * The playlist's tracks from the phone's songs by id; ids of songs no longer there are dropped.
     */
    private void resolveTracks(Playlist playlist) {
        ArrayList<Track> tracks = new ArrayList<>();
        ArrayList<Long> ids = new ArrayList<>();
        // Keeps the saved id order, and a repeated id is kept each time. Ids [7, 3, 9] with song 9
        // gone become [7, 3].
        for (long id : playlist.getTrackIds()) {
            for (Track track : songs) {
                if (track.getId() == id) {
                    tracks.add(track);
                    ids.add(id);
                    break;
                }
            }
        }
        playlist.setTrackIds(ids);
        playlist.setTracks(tracks);
    }

    public ArrayList<Playlist> getPlaylists() {
        return playlists;
    }

    public void clearCache() {
        if (playlists != null) {
            for (Playlist playlist : playlists) {
                // Drops the ad views the playlists hold.
                playlist.setAdView(null);
            }
        }
    }

    public void addPlaylist(Playlist playlist) {
        // Gives the playlist an id list, so later saving and resolving have one to work on.
        if (playlist.getTrackIds() == null) {
            playlist.setTrackIds(new ArrayList<Long>());
        }
        playlists.add(playlist);
        savePlaylists();
    }

    public void renamePlaylist(Playlist playlist, String name) {
        playlist.setName(name);
        savePlaylists();
    }

    public void deletePlaylist(Playlist playlist) {
        playlists.remove(playlist);
        savePlaylists();
    }

    public boolean isPlaylistNameExisted(String name) {
        if (playlists != null) {
            for (Playlist playlist : playlists) {
                // Compares without regard to case against each title; with no playlists loaded the
                // answer is false.
                if (name.equalsIgnoreCase(playlist.getTitle())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A track already in the playlist is only reported; otherwise it is added and saved
     * (PlayTrackTask), then reported when showToast is set.
     */
    public void addTrackToPlaylist(BaseActivity activity, Track track, Playlist playlist, boolean showToast,
                                   Refreshable callback) {
        if (playlist.containsTrack(track.getId())) {
            // When showToast is off, a duplicate is skipped without a word.
            if (showToast) activity.runOnUiThread(new AlreadyInPlaylistTask(this, activity));
            return;
        }
        // The posts run in order, or at once when already on the UI thread, so the report always
        // follows the add.
        activity.runOnUiThread(new PlayTrackTask(this, track, playlist, callback));
        if (showToast) activity.runOnUiThread(new AddToPlaylistTask(this, activity, track, playlist));
    }

    /**
     * Adds the track to the playlist, saves when asked, then runs the callback.
     */
    void addTrack(Track track, Playlist playlist, Refreshable callback, boolean save) {
        playlist.addTrack(track, true);
        // Callers that add several tracks can skip the save and do it once.
        if (save) savePlaylists();
        if (callback != null) callback.refresh();
    }

    public void removeTrackFromPlaylist(Track track, Playlist playlist, Refreshable callback) {
        playlist.removeTrack(track);
        savePlaylists();
        if (callback != null) callback.refresh();
    }

    public Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    public void setCurrentPlaylist(Playlist playlist) {
        this.currentPlaylist = playlist;
    }

    private void savePlaylists() {
        // The whole list is written each time, replacing the file.
        writeText(new File(context.getFilesDir(), "playlists.json"), new GsonBuilder().create().toJson(playlists));
    }

    public ArrayList<Track> getQueue() {
        return queue;
    }

    public void setQueue(ArrayList<Track> queue) {
        this.queue = queue;
    }

    public Track getCurrentTrack() {
        return currentTrack;
    }

    public void setCurrentTrack(Track track) {
        this.currentTrack = track;
    }

    /**
     * Makes current and returns the track to play next. completed is true when the track ended by
     * itself, false for the Next command (which always moves on, wrapping to the first). Null ends
     * playback.
     */
    public Track loadTrack(Context context, boolean completed) {
        ArrayList<Track> tracks = queue;
        // An empty or missing queue gives null, which ends playback.
        if (tracks == null || tracks.isEmpty()) return null;
        int size = tracks.size();
        // -1 when the current track is not in the queue; the sequential branch then starts at
        // index 0.
        int index = tracks.indexOf(currentTrack);
        int repeat = PrefsStore.getRepeatMode(context);
        // Repeat mode 1 plays the same track again, but only when it ended by itself and is still
        // in the queue.
        if (completed && repeat == 1 && index >= 0) {
            // the same track again
        } else if (PrefsStore.isShuffle(context) && size > 1) {
            // another track of the queue
            int pick = random.nextInt(index < 0 ? size : size - 1);
            index = index >= 0 && pick >= index ? pick + 1 : pick;
        } else if (index + 1 < size) {
            index++;
        } else if (!completed || repeat == 2) {
            index = 0;
        } else {
            return null;
        }
        currentTrack = tracks.get(index);
        return currentTrack;
    }

    /**
     * The track before the current one, wrapping to the last.
     */
    public Track getPreviousTrack(Context context) {
        ArrayList<Track> tracks = queue;
        if (tracks == null || tracks.isEmpty()) return null;
        int index = tracks.indexOf(currentTrack);
        // An index of 0, or -1 when the current track is not found, wraps to the last track: with
        // 4 tracks that is index 3.
        currentTrack = tracks.get(index <= 0 ? tracks.size() - 1 : index - 1);
        return currentTrack;
    }

    public void attachPlayer(MediaPlayer player) {
        this.player = player;
    }

    public void attachEqualizer(Equalizer equalizer) {
        this.equalizer = equalizer;
    }

    public void attachBassBoost(BassBoost bassBoost) {
        this.bassBoost = bassBoost;
    }

    public void attachVirtualizer(Virtualizer virtualizer) {
        this.virtualizer = virtualizer;
    }

    public Equalizer getEqualizer() {
        return equalizer;
    }

    public BassBoost getBassBoost() {
        return bassBoost;
    }

    public Virtualizer getVirtualizer() {
        return virtualizer;
    }

    public boolean isPlaying() {
        try {
            // MediaPlayer.isPlaying throws in some player states, which counts here as not
            // playing.
            return player != null && player.isPlaying();
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isPrepared() {
        // True as soon as a player is attached, whatever state it is in.
        return player != null;
    }

    public void updateLoadingState(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Releases the attached audio effects.
     */
    public void reset() {
        // The effects are released and then cleared, so the getters return null afterwards.
        if (equalizer != null) equalizer.release();
        if (bassBoost != null) bassBoost.release();
        if (virtualizer != null) virtualizer.release();
        equalizer = null;
        bassBoost = null;
        virtualizer = null;
    }

    /**
     * Saves the queue and the current track for restoreState.
     */
    public void stop() {
        // Before initialize there is no context and nothing is saved.
        if (context == null) return;
        ArrayList<Track> tracks = queue;
        // Gson writes a null queue as JSON null, with index -1 below.
        writeText(new File(context.getFilesDir(), "queue.json"), new GsonBuilder().create().toJson(tracks));
        // indexOf gives -1 when the current track is not in the queue; restoreState then leaves no
        // current track.
        PrefsStore.putString(context, "queue_index", String.valueOf(tracks != null ? tracks.indexOf(currentTrack) : -1));
    }

    /**
     * Ends the playing state and clears the queue.
     */
    void clearQueue() {
        loading = false;
        // Only memory is cleared; queue.json keeps what stop last wrote.
        queue = null;
        currentTrack = null;
    }

    /**
     * On exit: saves the state, stops MusicService and frees the player.
     */
    public void release() {
        if (context == null) return;
        // State is saved first, while the queue and current track are still there, then the
        // service is stopped and the player and effects are let go.
        stop();
        context.stopService(new Intent(context, MusicService.class));
        player = null;
        reset();
    }

    private static String readAsset(Context context, String name) {
        try {
            return readStream(context.getAssets().open(name));
        } catch (Exception e) {
            e.printStackTrace();
            // Failures give null.
            return null;
        }
    }

    private static String readText(File file) {
        try {
            return readStream(new FileInputStream(file));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String readStream(InputStream stream) {
        // The \A delimiter makes the whole stream one token; an empty stream gives "".
        Scanner scanner = new Scanner(stream, "UTF-8").useDelimiter("\\A");
        String text = scanner.hasNext() ? scanner.next() : "";
        scanner.close();
        return text;
    }

    private static void writeText(File file, String text) {
        try {
            // Replaces any earlier content of the file; failures are only logged.
            FileOutputStream out = new FileOutputStream(file);
            out.write(text.getBytes("UTF-8"));
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
