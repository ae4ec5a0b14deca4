package galrorel.gautam.com.musicplayer.Fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import com.online.freemusicplayer.R;

import galrorel.gautam.com.musicplayer.MainActivity;
import galrorel.gautam.com.musicplayer.adapter.TrackAdapter;
import galrorel.gautam.com.musicplayer.controller.SoundCloudApi;
import galrorel.gautam.com.musicplayer.executor.TaskExecutor;
import galrorel.gautam.com.musicplayer.fragment.BaseFragment;
import galrorel.gautam.com.musicplayer.model.AppConfig;
import galrorel.gautam.com.musicplayer.model.Track;
import galrorel.gautam.com.musicplayer.settings.PresetLevels;
import galrorel.gautam.com.musicplayer.util.ActivityUtils;
import galrorel.gautam.com.musicplayer.util.StringUtils;
import galrorel.gautam.com.musicplayer.view.CircularProgressBar;

//fragment for showing search result
public class FragmentSearch extends BaseFragment implements PresetLevels {
    //search query
    private String query;
    //adapter and recycler view
    MainActivity activity;
    private RecyclerView recyclerView;
    private TrackAdapter adapter;
    private int layoutType;

    private TextView emptyText;
    private ArrayList<Track> songs;
    private CircularProgressBar progressBar;
    private boolean destroyed;

    private void setSearchResults(final ArrayList<Track> songs) {
        // After onDestroy() sets destroyed, late results from SearchLoader are dropped instead of
        // rebuilding the list.
        if (destroyed) return;

        recyclerView.setAdapter(null);

        //if an existing list was available, dispose the existing item to free memory
        if (this.songs != null) {
            this.songs.clear();
            this.songs = null;
        }

        // A null or empty result keeps the adapter detached and shows the "no songs" text. The
        // recycler view stays hidden from search().
        if (songs == null || songs.size() <= 0) {
            emptyText.setText(R.string.title_no_songs);
            emptyText.setVisibility(View.VISIBLE);
            return;
        }

        this.songs = songs;
        recyclerView.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);

        //define on click action method for each item
        adapter = new TrackAdapter(activity, this.songs, activity.boldTypeface, activity.lightTypeface, layoutType);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new TrackAdapter.TrackActionListener() {
            @Override
            public void onTrackSelected(Track track) {
                // Pass a copy, because the held list is cleared on the next result or in
                // onDestroy(). The queue's list must survive that.
                activity.playTrack(track, (ArrayList<Track>) songs.clone());
            }

            @Override
            public void onTrackMenu(View view, Track track) {
                activity.showTrackMenu(view, track);
            }
        });
    }

    public void showProgress(boolean show) {
        if (progressBar != null) {
            progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // From here on, setSearchResults ignores any result still in flight.
        destroyed = true;
        if (this.songs != null) {
            this.songs.clear();
            this.songs = null;
        }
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

    //search for songs related to the keyword
    public void search(String query) {
        // The query is stored only when a search actually starts, so an empty query or no network
        // keeps the previous one.
        if (StringUtils.isEmpty(query)) {
            activity.showToastById(R.string.info_empty);
        } else if (ActivityUtils.isNetworkAvailable(activity)) {
            //set query when determine it is currently able to search
            this.query = query;
            //start the fetching process in the background thread
            emptyText.setVisibility(View.GONE);
            showProgress(true);
            recyclerView.setVisibility(View.GONE);
            TaskExecutor.getInstance().getBackgroundPool().execute(new SearchLoader());
        } else {
            activity.showToastById(R.string.info_lose_internet);
        }
    }

    /**
     * Initialize the views and search for the current query
     */
    @Override
    public void loadData() {
        activity = (MainActivity) getActivity();
        // initialize activity's widgets
        recyclerView = (RecyclerView) rootView.findViewById(R.id.list_datas);

        emptyText = (TextView) rootView.findViewById(R.id.tv_no_result);
        emptyText.setTypeface(activity.regularTypeface);
        progressBar = (CircularProgressBar) rootView.findViewById(R.id.progressBar1);

        AppConfig appConfig = activity.playlistManager.getConfig();
        layoutType = appConfig != null ? appConfig.getUiSearch() : 1;

        if (layoutType == 1) {
            activity.setupListLayout(recyclerView, null);
        } else {
            activity.setupGridLayout(recyclerView, 2);
        }

        // Searches with whatever query the arguments supplied.
        search(query);
    }

    /**
     * @return True while the progress bar is shown
     */
    @Override
    public boolean isLoading() {
        // Reports true only while a search is in progress, since the spinner is visible exactly
        // then.
        return progressBar != null && progressBar.getVisibility() == View.VISIBLE;
    }

    /**
     * Refresh the shown results
     */
    @Override
    public void reload() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Read the search query from the arguments
     */
    @Override
    public void readArguments() {
        super.readArguments();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The query arrives under the "bonus_data" key. Without arguments, query keeps its
            // current value.
            query = bundle.getString("bonus_data");
        }
    }

    class SearchLoader implements Runnable {
        @Override
        public void run() {
            //search
            final ArrayList<Track> results = SoundCloudApi.searchTracks(StringUtils.urlEncode(query), 0, 80);
            final ArrayList<Track> songList = activity.playlistManager.prepareSongs(activity, results, layoutType);

            if (songList != null && songList.size() > 0) {
                results.clear();
            }

            //display songs to recycler view
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Hide both spinners for every outcome, including errors.
                    showProgress(false);
                    activity.dismissProgress();

                    // Null from preparation is treated as a server error. An empty list instead
                    // shows the "no songs" text.
                    if (songList == null) {
                        activity.showToastById(R.string.info_server_error);
                    } else {
                        setSearchResults(songList);
                    }
                }
            });
        }
    }
}
