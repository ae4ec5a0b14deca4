package galrorel.gautam.com.musicplayer.Fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.ArrayList;

import com.online.freemusicplayer.R;

import galrorel.gautam.com.musicplayer.MainActivity;
import galrorel.gautam.com.musicplayer.adapter.PlaylistAdapter;
import galrorel.gautam.com.musicplayer.executor.TaskExecutor;
import galrorel.gautam.com.musicplayer.fragment.BaseFragment;
import galrorel.gautam.com.musicplayer.model.AppConfig;
import galrorel.gautam.com.musicplayer.model.Playlist;
import galrorel.gautam.com.musicplayer.model.Track;
import galrorel.gautam.com.musicplayer.settings.PresetLevels;
import galrorel.gautam.com.musicplayer.settings.Refreshable;

//fragment for user playlist screen
public class FragmentPlaylists extends BaseFragment implements PresetLevels, View.OnClickListener {
    MainActivity activity;

    private ArrayList<Playlist> playlists;
    private RecyclerView recyclerView;
    PlaylistAdapter playlistAdapter;

    private int layoutType;
    private View headerView;
    private Handler handler = new Handler();

    /**
     * Unlike the song lists, an empty non-null list still gets an adapter, so the header with the
     * add-playlist button stays visible. Only null leaves the list without one.
     */
    private void setPlaylists(ArrayList<Playlist> playlists) {
        // Detach before clearing, since the list about to be cleared was handed to the current
        // adapter. Never pass the list already held here.
        recyclerView.setAdapter(null);

        //if an existing playlist list was available, dispose the existing item to free memory
        if (this.playlists != null) {
            this.playlists.clear();
            this.playlists = null;
        }

        this.playlists = playlists;
        //create the playlist adapter with a new list of music datas
        if (playlists != null) {
            playlistAdapter = new PlaylistAdapter(activity, playlists, activity.boldTypeface, activity.lightTypeface, headerView, layoutType);
            recyclerView.setAdapter(playlistAdapter);
            //set click listener for each playlist's view
            playlistAdapter.setOnPlaylistClickListener(new PlaylistItemListener());
        }
    }

    class PlaylistItemListener implements PlaylistAdapter.OnPlaylistClickListener {

        @Override
        public void onPlaylistMenuClick(View view, Playlist playlist) {
            showPlaylistMenu(view, playlist);
        }

        @Override
        public void onPlaylistClick(final Playlist playlist) {
            activity.openPlaylist(playlist, 12);
        }
    }

    private void confirmDelete(final Playlist playlist) {
        activity.showDialog(R.string.title_confirm, getString(R.string.info_delete_playlist),
                R.string.title_ok, R.string.title_cancel, new Refreshable() {
                    @Override
                    public void refresh() {
                        //delete the playlist and reload the list
                        activity.playlistManager.deletePlaylist(playlist);
                        // Reload the whole list so the deleted playlist disappears. reload
                        // ignores the loaded flag.
                        reload();
                    }
                });
    }

    class PlaylistsLoader implements Runnable {
        @Override
        public void run() {
            //get the playlists, loading them first if they are not available yet
            ArrayList<Playlist> playlists = activity.playlistManager.getPlaylists();

            // Null means the playlists were never loaded, so load them and read again.
            if (playlists == null) {
                activity.playlistManager.loadPlaylists(5);
                activity.playlistManager.clearCache();
                playlists = activity.playlistManager.getPlaylists();
            }

            // Preparation depends on layoutType and stays on this background thread.
            final ArrayList<Playlist> playlistList = activity.playlistManager.preparePlaylists(activity, playlists, layoutType);

            //update playlists for the adapter
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setPlaylists(playlistList);
                }
            });
        }
    }

    //load playlists in a background thread
    private void loadPlaylists() {
        TaskExecutor.getInstance().getBackgroundPool().execute(new PlaylistsLoader());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //if an existing playlist list was available, dispose them to free memory
        if (this.playlists != null) {
            this.playlists.clear();
            this.playlists = null;
        }

        // Drop anything still posted to this handler after the list is released.
        handler.removeCallbacksAndMessages(null);
    }

    public void showPlaylistMenu(View view, final Playlist playlist) {
        PopupMenu popup = new PopupMenu(activity, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_playlist, popup.getMenu());

        //set click listener for the pop up menu
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_rename_playlist:
                        if (playlist != null) {
                            // Renaming changes an existing item in place, so the callback only
                            // redraws the adapter instead of reloading.
                            activity.showPlaylistDialog(true, playlist, new ProgressDismissCallback());
                        }
                        break;
                    case R.id.action_delete_playlist:
                        if (playlist != null) {
                            confirmDelete(playlist);
                        }
                        break;

                    case R.id.action_play_all:
                        if (playlist != null) {
                            ArrayList<Track> songList = playlist.getTracks();

                            //if the list is not null or empty, start with its first song
                            if (songList != null && songList.size() > 0) {
                                // "Play all" passes the first track together with the whole
                                // playlist.
                                activity.playTrack(songList.get(0), songList);
                            } else {
                                activity.showToastById(R.string.info_nosong_playlist);
                            }
                        }
                        break;
                }
                // Reports every click as handled, including ids not matched above.
                return true;
            }

            class ProgressDismissCallback implements Refreshable {
                @Override
                public void refresh() {
                    if (playlistAdapter != null) {
                        playlistAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        //show the pop up menu
        popup.show();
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

    /**
     * Initialize the views and the list layout
     */
    @Override
    public void loadData() {
        activity = (MainActivity) getActivity();
        // initialize activity's widgets
        recyclerView = (RecyclerView) rootView.findViewById(R.id.list_datas);
        initHeader();

        //Config app UI
        AppConfig appConfig = activity.playlistManager.getConfig();
        // Without a config, fall back to 1 (list). Any other value gives a grid that always has 2
        // columns.
        layoutType = appConfig != null ? appConfig.getUiPlaylist() : 1;

        if (layoutType == 1) {
            activity.setupListLayout(recyclerView, null);
        } else {
            activity.setupGridLayout(recyclerView, 2);
            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            // Needed so the header fills a full grid row. Without it, the header takes one cell
            // beside a playlist.
            layoutManager.setSpanSizeLookup(new HeaderSpanSizeLookup());
        }
    }

    /**
     * Reload the playlists
     */
    @Override
    public void reload() {
        // Before loadData has run there is no activity, so nothing loads.
        if (activity != null) {
            loadPlaylists();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_add_playlist:
                // Creating a playlist adds a new item, so the callback reloads the full list
                // rather than just redrawing.
                activity.showPlaylistDialog(false, null, new RefreshCallback());
                break;
        }
    }

    /**
     * Load the playlists unless they have been loaded already
     */
    @Override
    public void loadIfNeeded() {
        super.loadIfNeeded();
        //load playlists in background thread
        if (!isLoaded() && activity != null) {
            setLoaded(true);
            loadPlaylists();
        }
    }

    class RefreshCallback implements Refreshable {
        @Override
        public void refresh() {
            reload();
        }
    }

    public void initHeader() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        headerView = inflater.inflate(R.layout.item_header_playlist, null);
        TextView tv = (TextView) headerView.findViewById(R.id.tv_add_new_playlist);
        tv.setTypeface(activity.boldTypeface);
        // The header's add button is routed to this fragment's onClick.
        headerView.findViewById(R.id.btn_add_playlist).setOnClickListener(this);
    }

    //the header item spans the whole row
    class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        @Override
        public int getSpanSize(int position) {
            // View type -1 marks the header, which takes 2 spans, a full row of the 2-column grid.
            // Every other item takes 1, so rows hold two playlists. Keep the 2 in step with
            // setupGridLayout.
            int type = playlistAdapter.getItemViewType(position);
            return type != -1 ? 1 : 2;
        }
    }
}
