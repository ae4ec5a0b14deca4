/*
 * Hosts three tab pages in a ViewPager, a stack of detail lists in layout_detail above them, and
 * the player fragment in layout_player. Opening a genre, a playlist or a submitted search pushes a
 * list through openDetail, and updateDetailLayout shows the container and the top list's title;
 * Back pops the stack. playTrack gives a copy of the list to PlaybackController as the queue,
 * creates the player once and asks the service to play. PlayerStateListener passes service events
 * on to the player, and favorite and track updates reload pages. Typed search text fetches
 * suggestions on the network pool and filters the "my music" page live.
 */
package galrorel.gautam.com.musicplayer;

import android.database.MatrixCursor;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.online.freemusicplayer.R;

import java.util.ArrayList;

import galrorel.gautam.com.musicplayer.Fragment.FragmentPlayerListenMusic;
import galrorel.gautam.com.musicplayer.Fragment.FragmentPlaylists;
import galrorel.gautam.com.musicplayer.Fragment.FragmentSearch;
import galrorel.gautam.com.musicplayer.Fragment.FragmentSongList;
import galrorel.gautam.com.musicplayer.Fragment.FragmentSongSearch;
import galrorel.gautam.com.musicplayer.Fragment.SongListFragment;
import galrorel.gautam.com.musicplayer.controller.PlaybackController;
import galrorel.gautam.com.musicplayer.executor.TaskExecutor;
import galrorel.gautam.com.musicplayer.fragment.BaseFragment;
import galrorel.gautam.com.musicplayer.fragment.FragmentListPagerAdapter;
import galrorel.gautam.com.musicplayer.model.Category;
import galrorel.gautam.com.musicplayer.model.Playlist;
import galrorel.gautam.com.musicplayer.model.Track;
import galrorel.gautam.com.musicplayer.settings.PlayerListener;
import galrorel.gautam.com.musicplayer.settings.ViewCallback;
import galrorel.gautam.com.musicplayer.ui.BaseActivity;

/**
 * Main screen: the genre, my music and playlist tabs, detail lists opened over them, search in
 * the toolbar and the full-screen player.
 */
public class MainActivity extends BaseActivity implements ViewCallback {

    /**
     * SuggestionClickListener reads these texts by row position, so they must be in the same order
     * as the rows shown.
     */
    public ArrayList<String> suggestions;
    public String[] suggestionColumns;
    public Object[] suggestionRow;
    public MatrixCursor suggestionCursor;
    /**
     * Pages in tab order; PageLoadListener and onQueryChanged use these indices as pager
     * positions.
     */
    private ArrayList<Fragment> fragments;
    private ViewPager viewPager;
    private View detailLayout;
    private View playerLayout;
    private FragmentSongSearch songSearchFragment;
    private FragmentPlaylists playlistsFragment;
    /**
     * Null until the first playTrack; the player listener checks for this.
     */
    private FragmentPlayerListenMusic playerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.my_toolbar));
        setTitleRes(R.string.app_name);
        removeActionBarElevation();
        initFragmentStack();
        setExitOnBack(true);
        detailLayout = findViewById(R.id.layout_detail);
        playerLayout = findViewById(R.id.layout_player);

        // The first page loads as soon as its view is ready, the others when first shown.
        FragmentSongList genresFragment = new FragmentSongList();
        genresFragment.setRefreshPending(true);
        songSearchFragment = new FragmentSongSearch();
        playlistsFragment = new FragmentPlaylists();
        fragments = new ArrayList<>();
        fragments.add(genresFragment);
        fragments.add(songSearchFragment);
        fragments.add(playlistsFragment);

        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.title_genres));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.title_my_music));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.title_playlists));
        viewPager = findViewById(R.id.pager);
        // A limit as large as the page count keeps all three pages alive, so the reload calls in
        // the update callbacks reach created fragments.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(new FragmentListPagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.addOnPageChangeListener(new MainTabListener(this, tabLayout));
        // Loads a page the first time it is selected.
        viewPager.addOnPageChangeListener(new PageLoadListener());
        // Tab taps move the pager.
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        setTabTypeface(tabLayout, boldTypeface);

        registerPlayerListener(new PlayerStateListener());
        setupAds();
        // android-rate counts this start as a launch and asks from the third one.
        showFeedbackDialog();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // setupSearchView sets searchView, which can still be null afterwards, hence the check
        // below.
        setupSearchView(menu, R.id.action_search, this);
        if (searchView != null) {
            searchView.setOnSuggestionListener(new SuggestionClickListener());
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_equalizer:
                openEqualizer();
                return true;
            case R.id.action_sleep_timer:
                showSleepTimerDialog();
                return true;
            case R.id.action_privacy:
                openPrivacy(getString(R.string.title_privacy_policy), getString(R.string.url_privacy_policy));
                return true;
        }
        // Items not handled here go to the base class.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the open search box first (BaseActivity), then the top detail list; with
        // neither it goes to the exit flow.
        if (keyCode == KeyEvent.KEYCODE_BACK && (searchView == null || searchView.isIconified()) && popFragment(null)) {
            updateDetailLayout();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void openCategory(Category category) {
        // The category goes on playlistManager; the list arguments carry only the type, the title
        // and a null query.
        playlistManager.setCategory(category);
        openDetail(SongListFragment.class.getName(), category.getName(), 16, null);
    }

    public void openPlaylist(Playlist playlist, int type) {
        playlistManager.setCurrentPlaylist(playlist);
        openDetail(SongListFragment.class.getName(), playlist.getTitle(), type, null);
    }

    // Opens a list over the tabs, hiding the list it covers, if any.
    private void openDetail(String className, String title, int type, String query) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        // For a search this is the query; for category and playlist lists it is null.
        args.putString("bonus_data", query);
        args.putString("title", title);
        // The tag adds the stack size, so the same class opened twice gets distinct tags, e.g. a
        // second SongListFragment ends in "1". The current top is named so that it can be hidden.
        openFragment(className + fragmentStack.size(), R.id.layout_detail, className, getTopFragmentName(), args);
        updateDetailLayout();
    }

    private void updateDetailLayout() {
        // The container is hidden once the stack is empty, so the tabs show again.
        boolean hasDetail = fragmentStack.size() > 0;
        detailLayout.setVisibility(hasDetail ? View.VISIBLE : View.GONE);
        // The toolbar shows the title of the list on top, or the app name when none is open.
        if (hasDetail) {
            // Relies on every stacked fragment having been opened with a "title" argument, as
            // openDetail does.
            setTitleText(fragmentStack.get(fragmentStack.size() - 1).getArguments().getString("title"));
        } else {
            setTitleRes(R.string.app_name);
        }
    }

    public void playTrack(Track track, ArrayList<Track> tracks) {
        // A copy is queued, so later adds or removals in the caller's list do not change the
        // queue.
        PlaybackController.getInstance().setQueue(new ArrayList<>(tracks));
        PlaybackController.getInstance().setCurrentTrack(track);
        if (playerFragment == null) {
            playerFragment = new FragmentPlayerListenMusic();
            // commitNow attaches the fragment at once, so setSongList below reaches an attached
            // fragment.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.layout_player, playerFragment, FragmentPlayerListenMusic.TAG).commitNow();
        }
        playerFragment.setSongList(tracks);
        sendServiceAction(".action.PLAY");
        // The player panel is shown only after the play request has gone to the service.
        playerLayout.setVisibility(View.VISIBLE);
    }

    // Called by the player's close button: the lists show again.
    public void closePlayer() {
        playerLayout.setVisibility(View.GONE);
    }

    @Override
    public void onFavoriteUpdate(int action) {
        // Only action 9 is handled: the playlists page and the other fragments are refreshed.
        if (action == 9) {
            playlistsFragment.reload();
            refreshFragments();
        }
    }

    @Override
    public void onTrackUpdate(int action, long trackId) {
        // Action 11 reloads both the "my music" and the playlists pages, then the other fragments.
        if (action == 11) {
            songSearchFragment.reload();
            playlistsFragment.reload();
            refreshFragments();
        }
    }

    @Override
    public void onSearchClosed() {
    }

    @Override
    public void onQueryChanged(String query) {
        // Every change of the text starts a suggestion fetch on the network pool;
        // SuggestionFetcher is given this activity and the query.
        TaskExecutor.getInstance().getNetworkPool().execute(new SuggestionFetcher(this, query));
        // The "my music" page is filtered only while it is the page on screen.
        if (viewPager.getCurrentItem() == fragments.indexOf(songSearchFragment)) {
            songSearchFragment.search(query);
        }
    }

    @Override
    public void onSearchOpened() {
    }

    @Override
    public void onQuerySubmitted(String query) {
        // The query serves both as the title and as bonus_data, with type 0.
        openDetail(FragmentSearch.class.getName(), query, 0, query);
    }

    // Passes the service's broadcasts on to the player.
    class PlayerStateListener implements PlayerListener {
        @Override
        public void onPlayingChanged(boolean playing) {
            if (playerFragment != null) playerFragment.updatePlayState(playing);
        }

        @Override
        public void onPositionChanged(int position) {
            if (playerFragment != null) playerFragment.updateProgress(position);
        }

        @Override
        public void onTrackEnded() {
            if (playerFragment != null) playerFragment.resetPlayer();
        }

        @Override
        public void onLoadingStarted() {
            if (playerFragment != null) playerFragment.updateLoadingState(true);
        }

        @Override
        public void onLoadingFinished() {
            if (playerFragment != null) playerFragment.updateLoadingState(false);
        }

        @Override
        public void onStatusChanged() {
        }

        @Override
        public void onPlayerError() {
        }
    }

    /**
     * The cast requires every page in fragments to extend BaseFragment.
     */
    class PageLoadListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            ((BaseFragment) fragments.get(position)).loadIfNeeded();
        }
    }

    class SuggestionClickListener implements SearchView.OnSuggestionListener {
        @Override
        public boolean onSuggestionSelect(int position) {
            // False leaves moving through suggestions to SearchView's default handling.
            return false;
        }

        @Override
        public boolean onSuggestionClick(int position) {
            // Passing true submits the query, as typing it and pressing enter would.
            searchView.setQuery(suggestions.get(position), true);
            // True tells SearchView the click is handled, so it skips its own default action.
            return true;
        }
    }
}
