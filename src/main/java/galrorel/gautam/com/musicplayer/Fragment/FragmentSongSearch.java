package galrorel.gautam.com.musicplayer.Fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import com.online.freemusicplayer.R;

import galrorel.gautam.com.musicplayer.MainActivity;
import galrorel.gautam.com.musicplayer.adapter.TrackAdapter;
import galrorel.gautam.com.musicplayer.executor.TaskExecutor;
import galrorel.gautam.com.musicplayer.fragment.BaseFragment;
import galrorel.gautam.com.musicplayer.model.AppConfig;
import galrorel.gautam.com.musicplayer.model.Track;
import galrorel.gautam.com.musicplayer.settings.PresetLevels;
import galrorel.gautam.com.musicplayer.view.CircularProgressBar;

public class FragmentSongSearch extends BaseFragment implements PresetLevels {
    //declare song list, adapter, array list
    MainActivity activity;
    private ArrayList<Track> songs;
    private TrackAdapter adapter;
    private RecyclerView recyclerView;
    private int layoutType;
    CircularProgressBar progressBar;

    private TextView emptyText;
    private boolean searching;
    private Handler handler = new Handler();

    /**
     * Same rule as the category list: the old list is detached and cleared first, so never pass
     * the list already held.
     */
    private void setSongs(ArrayList<Track> songs) {
        recyclerView.setAdapter(null);

        //if an existing song list was available, dispose them to free memory
        if (this.songs != null) {
            this.songs.clear();
            this.songs = null;
        }

        this.songs = songs;

        //create the song adapter with a new list of music datas
        if (songs != null && songs.size() > 0) {
            adapter = new TrackAdapter(activity, songs, activity.boldTypeface, activity.lightTypeface, layoutType);
            recyclerView.setAdapter(adapter);

            //set listener to handle song actions
            adapter.setListener(new SongItemListener());
        }

        updateEmptyView();
    }

    //load songs in a background thread
    private void loadSongs() {
        emptyText.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        TaskExecutor.getInstance().getBackgroundPool().execute(new SongsLoader());
    }

    private void updateEmptyView() {
        if (emptyText != null) {
            boolean hasData = songs != null && songs.size() > 0;
            emptyText.setVisibility(hasData ? View.GONE : View.VISIBLE);
        }
    }

    class SongsLoader implements Runnable {
        @Override
        public void run() {
            //get the songs, loading them first if they are not available yet
            ArrayList<Track> songs = activity.playlistManager.getSongs();

            if (songs == null) {
                activity.playlistManager.loadSongs(activity);
                songs = activity.playlistManager.getSongs();
            }

            // Preparation uses layoutType and runs here, off the UI thread, so the UI thread only
            // swaps the adapter.
            final ArrayList<Track> trackList = activity.playlistManager.prepareSongs(activity, songs, layoutType);
            //update songs for the adapter
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Hide the spinner before swapping the list, so it is gone even when the
                    // result is empty.
                    progressBar.setVisibility(View.GONE);
                    setSongs(trackList);
                }
            });
        }
    }

    class SongItemListener implements TrackAdapter.TrackActionListener {
        @Override
        public void onTrackSelected(Track track) {
            // Close the search before the player opens. It plays within the full song list, not
            // the search results.
            activity.closeSearch();
            activity.playTrack(track, activity.playlistManager.getSongs());
        }

        @Override
        public void onTrackMenu(View view, Track track) {
            activity.showTrackMenu(view, track);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drop anything still posted to this handler so it cannot run after the list is released.
        handler.removeCallbacksAndMessages(null);

        //if an existing song list was available, dispose them to free memory
        if (this.songs != null) {
            this.songs.clear();
            this.songs = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-sync the empty text with whatever list is currently held.
        updateEmptyView();
    }

    /**
     * Explicitly create custom layout for this Fragment
     *
     * @param inflater LayoutInflater to inflate layout from XML
     * @param parent   ViewGroup parented by this layout
     * @param data     Saved state bundle
     * @return the inflated view
     */
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup parent, Bundle data) {
        return inflater.inflate(R.layout.fragment_recyclerview, parent, false);
    }

    public void search(final String query) {
        // Does nothing until loadData has set the activity and the recycler view.
        if (activity != null && recyclerView != null) {
            // Marks the list as showing search results, so the next loadIfNeeded reloads the full
            // song list even though the loaded flag is set.
            searching = true;
            //search songs in the background
            TaskExecutor.getInstance().getNetworkPool().execute(new Runnable() {
                @Override
                public void run() {
                    final ArrayList<Track> songResults = activity.playlistManager.searchSongs(query);

                    //display songs to recycler view
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setSongs(songResults);
                        }
                    });
                }
            });
        }
    }

    /**
     * Initialize the views and load the data if it is pending
     */
    @Override
    public void loadData() {
        activity = (MainActivity) getActivity();

        //initialize text view for empty song list
        emptyText = (TextView) rootView.findViewById(R.id.tv_no_result);
        emptyText.setTypeface(activity.regularTypeface);

        // initialize activity's widgets
        recyclerView = (RecyclerView) rootView.findViewById(R.id.list_datas);
        progressBar = (CircularProgressBar) rootView.findViewById(R.id.progressBar1);

        AppConfig appConfig = activity.playlistManager.getConfig();
        layoutType = appConfig != null ? appConfig.getUiMyMusic() : 1;

        if (layoutType == 1) {
            activity.setupListLayout(recyclerView, null);
        } else {
            activity.setupGridLayout(recyclerView, 2);
        }

        //If data was pending, load now
        if (isRefreshPending()) {
            loadIfNeeded();
        }
    }

    /**
     * Reload the songs
     */
    @Override
    public void reload() {
        // Reloads unconditionally, ignoring the loaded flag.
        loadSongs();
    }

    /**
     * Load the songs unless they are loaded already and no search was made
     */
    @Override
    public void loadIfNeeded() {
        super.loadIfNeeded();
        //load songs in background thread
        if ((!isLoaded() || searching) && activity != null) {
            setLoaded(true);
            searching = false;
            loadSongs();
        }
    }
}
