/*
 * Shows a track list in a RecyclerView, either as a list or as a 2-column grid, picking its source
 * from the "type" argument. loadData binds the views and starts a load. loadIfNeeded shows the
 * spinner and runs LoadSongsTask on the background pool. That task calls fetchSongs, which may
 * make network calls, passes the result through playlistManager.prepareSongs, and posts
 * ListUpdateTask to the UI thread, which hides the spinner and calls showSongs. isLoading reports
 * the spinner state.
 */
package galrorel.gautam.com.musicplayer.Fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.online.freemusicplayer.R;

import java.util.ArrayList;

import galrorel.gautam.com.musicplayer.MainActivity;
import galrorel.gautam.com.musicplayer.adapter.TrackAdapter;
import galrorel.gautam.com.musicplayer.controller.SoundCloudApi;
import galrorel.gautam.com.musicplayer.executor.TaskExecutor;
import galrorel.gautam.com.musicplayer.fragment.BaseFragment;
import galrorel.gautam.com.musicplayer.model.AppConfig;
import galrorel.gautam.com.musicplayer.model.Category;
import galrorel.gautam.com.musicplayer.model.Playlist;
import galrorel.gautam.com.musicplayer.model.Track;
import galrorel.gautam.com.musicplayer.playservice.AudioFocusListener;
import galrorel.gautam.com.musicplayer.settings.PresetLevels;
import galrorel.gautam.com.musicplayer.util.Logger;
import galrorel.gautam.com.musicplayer.util.StringUtils;
import galrorel.gautam.com.musicplayer.view.CircularProgressBar;

public class SongListFragment extends BaseFragment implements PresetLevels, AudioFocusListener {
    public static final String TAG = "c";
    CircularProgressBar progressBar;
    private RecyclerView recyclerView;
    private TrackAdapter adapter;
    private TextView emptyView;
    private ArrayList<Track> songs;
    MainActivity mainActivity;
    private int layoutType;
    /**
     * Read from the arguments, defaulting to -1; fetchSongs knows only 12, 13, 15 and 16, and
     * every other value yields no tracks.
     */
    int type;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recyclerview, viewGroup, false);
    }

    @Override
    public void loadData() {
        mainActivity = (MainActivity) getActivity();
        emptyView = (TextView) this.rootView.findViewById(R.id.tv_no_result);
        emptyView.setTypeface(mainActivity.regularTypeface);
        progressBar = (CircularProgressBar) this.rootView.findViewById(R.id.progressBar1);
        recyclerView = (RecyclerView) this.rootView.findViewById(R.id.list_datas);
        AppConfig appConfig = mainActivity.playlistManager.getConfig();
        // A layoutType of 1 uses a list layout; any other value uses a 2-column grid. It defaults
        // to 1 when there is no config.
        layoutType = appConfig != null ? appConfig.getUiDetail() : 1;
        if (layoutType == 1) {
            mainActivity.setupListLayout(recyclerView, null);
        } else {
            mainActivity.setupGridLayout(recyclerView, 2);
        }
        loadIfNeeded();
    }

    /**
     * True while the spinner is visible, which includes the time from loadIfNeeded until
     * ListUpdateTask runs.
     */
    @Override
    public boolean isLoading() {
        return progressBar != null && progressBar.getVisibility() == View.VISIBLE;
    }

    @Override
    public void reload() {
        loadIfNeeded();
    }

    @Override
    public void readArguments() {
        super.readArguments();
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt("type", -1);
        }
    }

    /**
     * The adapter is detached before the old list is emptied, so the RecyclerView never draws from
     * a cleared list. A null or empty result creates no adapter and leaves the empty-state text
     * visible.
     */
    void showSongs(ArrayList<Track> items) {
        recyclerView.setAdapter(null);
        if (songs != null) {
            songs.clear();
            songs = null;
        }
        songs = items;
        if (items != null && items.size() > 0) {
            adapter = new TrackAdapter(mainActivity, items, mainActivity.boldTypeface,
                    mainActivity.lightTypeface, layoutType);
            recyclerView.setAdapter(adapter);
            // The listener keeps the same list object as the adapter, so a tap plays from exactly
            // the tracks on screen.
            adapter.setListener(new SongClickListener(this, items));
        }
        updateEmptyView();
    }

    // Picks the track source for the list type passed in the arguments
    private ArrayList<Track> fetchSongs() {
        // Runs on a background thread from LoadSongsTask, so the search and chart requests stay
        // off the UI thread. It returns null when the playlist or category is missing.
        if (type == 12) {
            Playlist playlist = mainActivity.playlistManager.getCurrentPlaylist();
            if (playlist != null) {
                return playlist.getTracks();
            }
        } else if (type == 13) {
            Playlist playlist = mainActivity.playlistManager.getCurrentPlaylist();
            if (playlist != null) {
                ArrayList<Track> tracks = playlist.getTracks();
                if (tracks != null) {
                    return tracks;
                }
                // When a type-13 playlist has no tracks yet, it searches by title plus cover, each
                // URL-encoded and joined with "+", taking up to 25 results. Only a non-empty
                // result is stored back on the playlist, so an empty search is retried on the next
                // load.
                tracks = SoundCloudApi.searchTracks(StringUtils.urlEncode(playlist.getTitle())
                        + "+" + StringUtils.urlEncode(playlist.getCover()), 0, 25);
                Logger.debug(TAG, "=========>size playlist="
                        + (tracks != null ? tracks.size() : 0));
                if (tracks != null && tracks.size() > 0) {
                    playlist.setTracks(tracks);
                }
                return tracks;
            }
        } else if (type == 15) {
            return mainActivity.playlistManager.getLocalTracks();
        } else if (type == 16) {
            Category category = mainActivity.playlistManager.getCategory();
            if (category != null) {
                ArrayList<Track> topTracks = category.getTracks();
                // Stored category tracks win; otherwise up to 50 chart tracks for the category
                // keyword are fetched, and these are not stored on the category.
                return topTracks == null ? SoundCloudApi.getGenreChart(category.getKeyword(), 0, 50) : topTracks;
            }
        }
        return null;
    }

    private void updateEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(songs == null || songs.size() <= 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (songs != null) {
            songs.clear();
            songs = null;
        }
    }

    /**
     * Runs from loadData and reload, once both views exist, and starts a new background load
     * each time.
     */
    @Override
    public void loadIfNeeded() {
        // Before loadData has run, both fields are null, so an early reload does nothing.
        if (mainActivity != null && recyclerView != null) {
            progressBar.setVisibility(View.VISIBLE);
            TaskExecutor.getInstance().getBackgroundPool().execute(new LoadSongsTask());
        }
    }

    class LoadSongsTask implements Runnable {
        /**
         * Exposes the enclosing fragment so ListUpdateTask can reach its spinner and showSongs.
         */
        final SongListFragment fragment = SongListFragment.this;

        @Override
        public void run() {
            // fetchSongs may return null, and prepareSongs receives that value unchanged.
            ArrayList<Track> items = mainActivity.playlistManager.prepareSongs(mainActivity, fetchSongs(), layoutType);
            mainActivity.runOnUiThread(new ListUpdateTask(this, items));
        }
    }
}
