/*
 * Robolectric tests for the main screen: its three tabs, the detail list for a genre, playlist or
 * search, the player bar, search suggestions, back navigation and playlist counts. Before each
 * test, a fresh AppManagerTest.AudioProvider is registered under MediaStore.AUTHORITY and filled
 * with two songs, and only then is MainActivity started, so the app finds them when it loads. A
 * separate process from AppTestSupport.startStandIn is started once for the whole class and
 * destroyed after the last test. The helpers rows, page, detail, search and back turn the screen
 * into strings and user actions, and waitFor absorbs asynchronous loading.
 */
package galrorel.gautam.com.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.online.freemusicplayer.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ContentProviderController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import galrorel.gautam.com.musicplayer.Fragment.FragmentPlaylists;
import galrorel.gautam.com.musicplayer.Fragment.FragmentSearch;
import galrorel.gautam.com.musicplayer.Fragment.FragmentSongList;
import galrorel.gautam.com.musicplayer.Fragment.FragmentSongSearch;
import galrorel.gautam.com.musicplayer.Fragment.SongListFragment;
import galrorel.gautam.com.musicplayer.controller.AppManager;
import galrorel.gautam.com.musicplayer.controller.AppManagerTest;
import galrorel.gautam.com.musicplayer.model.Playlist;
import galrorel.gautam.com.musicplayer.model.Track;
import galrorel.gautam.com.musicplayer.playservice.MusicService;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * One process is shared by every test in the class; it is started in startStandIn and
     * destroyed in stopStandIn.
     */
    private static Process standIn;
    private final Application app = RuntimeEnvironment.getApplication();
    private ContentProviderController<AppManagerTest.AudioProvider> provider;
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @BeforeClass
    public static void startStandIn() throws Exception {
        standIn = AppTestSupport.startStandIn();
    }

    @AfterClass
    public static void stopStandIn() {
        standIn.destroy();
    }

    @Before
    public void setUp() throws Exception {
        // Created before startMain so that the songs already exist when the main screen queries
        // the media store.
        provider = Robolectric.buildContentProvider(AppManagerTest.AudioProvider.class).create(MediaStore.AUTHORITY);
        addSong("Blue Train", "John", 1);
        addSong("Red River", "Ann", 2);
        controller = AppTestSupport.startMain();
        main = controller.get();
    }

    @After
    public void tearDown() {
        provider.shutdown();
    }

    private void addSong(String title, String artist, long added) throws Exception {
        // An empty file is created on disk so that the row's _data path names a real file.
        File file = new File(app.getFilesDir(), title + ".mp3");
        file.createNewFile();
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("artist", artist);
        // Each song lasts 180000 ms (3 minutes) and is marked as music. Its date_added (1 or 2)
        // gives the two songs different values.
        values.put("duration", 180000);
        values.put("_data", file.getPath());
        values.put("date_added", added);
        values.put("is_music", 1);
        app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }

    // The rows a list shows, each row's texts joined.
    private ArrayList<String> rows(View parent) throws Exception {
        // Lists fill asynchronously, so this waits until the list exists and has rows. Only the
        // row views it holds are read, with each row's texts joined by spaces.
        AppTestSupport.waitFor(() -> parent.findViewById(R.id.list_datas) != null
                && ((RecyclerView) parent.findViewById(R.id.list_datas)).getChildCount() > 0);
        RecyclerView list = parent.findViewById(R.id.list_datas);
        ArrayList<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(String.join(" ", AppTestSupport.texts(list.getChildAt(i))));
        }
        return rows;
    }

    /**
     * Index i holds the class of tab i's page: Genres, My music, Playlists.
     */
    private static final Class<?>[] PAGES = {FragmentSongList.class, FragmentSongSearch.class, FragmentPlaylists.class};

    // Shows a tab as a user would, and returns its page.
    private View page(int index) throws Exception {
        ViewPager pager = main.findViewById(R.id.pager);
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(index).select();
        // The tab is selected first and the pager follows, so this waits for the pager to reach
        // the same index.
        AppTestSupport.waitFor(() -> pager.getCurrentItem() == index);
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // Classes are compared exactly, so only the fragment of that exact class counts as the
            // page.
            if (fragment.getClass() == PAGES[index]) return fragment.getView();
        }
        throw new AssertionError("no page " + index);
    }

    private View detail() {
        return main.findViewById(R.id.layout_detail);
    }

    private void search(String text) throws Exception {
        // The search view is expanded before the text is set. Passing false types the query
        // without submitting it.
        main.searchView.setIconified(false);
        main.searchView.setQuery(text, false);
    }

    @Test
    public void tabsShowGenresMyMusicAndPlaylists() throws Exception {
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals("Genres", tabs.getTabAt(0).getText());
        assertEquals("My music", tabs.getTabAt(1).getText());
        assertEquals("Playlists", tabs.getTabAt(2).getText());
        assertTrue(rows(page(0)).contains("Rock"));
        assertEquals(2, rows(page(1)).size());
        assertTrue(String.join(",", rows(page(1))).contains("Red River"));
        assertTrue(rows(page(2)).size() > 0);
    }

    @Test
    public void openGenreShowsItsChartAndBackClosesIt() throws Exception {
        RecyclerView genres = page(0).findViewById(R.id.list_datas);
        // Waits for the genre rows to load before the first row is clicked.
        rows(page(0));
        genres.getChildAt(0).findViewById(R.id.card_view).performClick();
        assertEquals(View.VISIBLE, detail().getVisibility());
        assertEquals("Rock", main.getSupportActionBar().getTitle());
        assertTrue(String.join(",", rows(detail())).contains("Highway Static"));

        // Back closes the detail list, and the title goes back to the app name.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppTestSupport.waitFor(() -> detail().getVisibility() == View.GONE);
        assertEquals(main.getString(R.string.app_name), main.getSupportActionBar().getTitle());
    }

    @Test
    public void playFromListShowsPlayerThatFollowsTheService() throws Exception {
        RecyclerView songs = page(1).findViewById(R.id.list_datas);
        rows(page(1));
        songs.getChildAt(0).findViewById(R.id.layout_root).performClick();
        // Clicking a row does not play the song itself. It starts MusicService with the PLAY
        // action and puts both songs in the queue.
        Intent play = shadowOf(app).getNextStartedService();
        assertEquals("super.android.musiconline.stream.action.PLAY", play.getAction());
        View player = main.findViewById(R.id.layout_player);
        AppTestSupport.waitFor(() -> player.findViewById(R.id.tv_current_song) != null);
        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals(2, AppManager.getInstance().getQueue().size());

        // The service plays the song and broadcasts its state and position.
        ServiceController<MusicService> service = Robolectric.buildService(MusicService.class, play).create();
        service.startCommand(0, 1);
        TextView playButton = player.findViewById(R.id.btn_play);
        AppTestSupport.waitFor(() -> main.getString(R.string.icon_pause).equals(playButton.getText().toString()));
        // Moving the main looper on 2 s lets the service report a position, so the time shown
        // leaves 00:00.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        AppTestSupport.waitFor(() -> !"00:00".equals(((TextView) player.findViewById(R.id.tv_current_time)).getText().toString()));
        service.destroy();

        player.findViewById(R.id.btn_close).performClick();
        assertEquals(View.GONE, player.getVisibility());
    }

    @Test
    public void returningToTheAppReloadsTheOpenList() throws Exception {
        ArrayList<Track> songs = AppManager.getInstance().getSongs();
        Playlist mine = new Playlist(5, "Mine");
        mine.setTracks(new ArrayList<>(songs.subList(0, 1)));
        main.openPlaylist(mine, 12);
        assertEquals(1, rows(detail()).size());

        // The track is added to the same Playlist object. A full stop and restart of the screen
        // must reload the open list and show 2 rows.
        mine.getTracks().add(songs.get(1));
        controller.pause().stop().restart().start().resume();
        AppTestSupport.waitFor(() -> rows(detail()).size() == 2);
    }

    @Test
    public void searchSuggestsFiltersMyMusicAndShowsOnlineResults() throws Exception {
        page(1);
        rows(page(1));
        // "blu" matches only "Blue Train", so My music must drop "Red River" and keep one row.
        search("blu");
        AppTestSupport.waitFor(() -> main.suggestions != null);
        AppTestSupport.waitFor(() -> rows(page(1)).size() == 1);
        assertTrue(rows(page(1)).get(0).startsWith("Blue Train"));

        // Passing true submits the query, which opens the online results in the detail list.
        main.searchView.setQuery("Highway", true);
        AppTestSupport.waitFor(() -> detail().getVisibility() == View.VISIBLE);
        assertTrue(String.join(",", rows(detail())).contains("Highway Static"));
    }

    @Test
    public void searchSuggestionsComeFromTheService() throws Exception {
        search("high");
        AppTestSupport.waitFor(() -> main.suggestions != null);
        assertTrue(main.suggestions.contains("Highway Static"));
        assertTrue(main.searchView.getSuggestionsAdapter().getCount() > 0);
        // The adapter's cursor must still be open for the suggestions to be shown.
        assertFalse(main.searchView.getSuggestionsAdapter().getCursor().isClosed());
    }

    @Test
    public void emptyQueryShowsItsMessage() throws Exception {
        main.onQuerySubmitted("");
        AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(main.getString(R.string.info_empty), ShadowToast.getTextOfLatestToast());
    }

    private void back() {
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back may post its work, so the main looper runs everything queued before the test
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backShowsTheScreenNowOnTopWithItsTitle() throws Exception {
        // Category 2 is expected to be Jazz. Top fragment names are a class name followed by its
        // depth: the list at 0, and the search on top of it at 1.
        main.openCategory(AppManager.getInstance().getCategories().get(2));
        search("rain");
        main.searchView.setQuery("rain", true);
        AppTestSupport.waitFor(() -> main.getTopFragmentName() != null);
        assertEquals(FragmentSearch.class.getName() + 1, main.getTopFragmentName());
        assertEquals("rain", main.getSupportActionBar().getTitle());

        back();
        assertEquals(SongListFragment.class.getName() + 0, main.getTopFragmentName());
        assertEquals("Jazz", main.getSupportActionBar().getTitle());
    }

    @Test
    public void backClosesTheOpenSearchThenTheListThenExits() throws Exception {
        // Back works in this order: first it collapses the open search, then it closes the list,
        // then it asks whether to exit.
        main.openCategory(AppManager.getInstance().getCategories().get(0));
        main.searchView.setIconified(false);
        back();
        assertTrue(main.searchView.isIconified());
        assertEquals(View.VISIBLE, detail().getVisibility());
        back();
        assertEquals(View.GONE, detail().getVisibility());
        back();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btnYes));
    }

    @Test
    public void deletingASongUpdatesThePlaylistsTab() throws Exception {
        Track song = AppManager.getInstance().getSongs().get(0);
        Playlist mine = new Playlist(3, "Mine");
        mine.setTracks(new ArrayList<>(Arrays.asList(song)));
        AppManager.getInstance().addPlaylist(mine);
        // Nudges the Playlists tab to reload so that it shows the new playlist.
        main.onFavoriteUpdate(9);
        AppTestSupport.waitFor(() -> rows(page(2)).toString().contains("Mine 1 song"));

        RecyclerView songs = page(1).findViewById(R.id.list_datas);
        int row = 0;
        while (!rows(page(1)).get(row).startsWith(song.getTitle())) row++;
        songs.getChildAt(row).findViewById(R.id.img_menu).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The menu listener is called with the delete item and the confirm dialog is accepted,
        // just as two clicks would.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.action_delete_song));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The count reads "0 song" and "1 song" but "2 songs"; after the delete, Mine holds no
        // tracks.
        AppTestSupport.waitFor(() -> rows(page(2)).toString().contains("Mine 0 song"));
    }

    @Test
    public void playlistBroadcastRefreshesThePlaylistsTabWhileInFront() throws Exception {
        page(2);
        AppManager.getInstance().addPlaylist(new Playlist(4, "Road"));
        // The action suffix is broadcast while the Playlists tab is in front, so the tab must
        // reload and show Road.
        main.broadcastPlayerAction(".action.ACTION_PLAYLIST");
        AppTestSupport.waitFor(() -> rows(page(2)).toString().contains("Road"));
    }

    @Test
    public void playlistsShowTheirOwnTrackCountAndPlayAll() throws Exception {
        ArrayList<Track> songs = AppManager.getInstance().getSongs();
        Playlist two = new Playlist(1, "Two");
        two.setTracks(new ArrayList<>(songs));
        Playlist one = new Playlist(2, "One");
        one.setTracks(new ArrayList<>(songs.subList(0, 1)));
        AppManager.getInstance().addPlaylist(two);
        AppManager.getInstance().addPlaylist(one);
        page(2);
        main.onFavoriteUpdate(9);
        AppTestSupport.waitFor(() -> rows(page(2)).toString().contains("One"));
        String shown = rows(page(2)).toString();
        // Each playlist shows the size of its own track list: Two has both songs and One has only
        // the first.
        assertTrue(shown, shown.contains("Two 2 songs"));
        assertTrue(shown, shown.contains("One 1 song"));

        RecyclerView list = page(2).findViewById(R.id.list_datas);
        int row = 0;
        while (!rows(page(2)).get(row).startsWith("Two")) row++;
        list.getChildAt(row).findViewById(R.id.img_menu).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Play all starts the service with PLAY and puts the playlist's two tracks in the queue.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.action_play_all));
        assertEquals("super.android.musiconline.stream.action.PLAY", shadowOf(app).getNextStartedService().getAction());
        assertEquals(2, AppManager.getInstance().getQueue().size());
    }
}
