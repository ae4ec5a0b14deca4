/*
 * Base activity for the app's screens: it loads fonts, colors and the window setup in onCreate,
 * then offers helpers that subclasses call to build toolbars, search, lists, dialogs and
 * fragments. Playback commands go out as intents to MusicService or as ACTION_BROADCAST_PLAYER
 * broadcasts, and PlayerReceiver turns those broadcasts back into PlayerListener calls and the
 * onTrackUpdate and onFavoriteUpdate hooks. Fragments opened through openFragment are recorded in
 * fragmentStack, which popFragment and refreshFragments walk, but only after initFragmentStack has
 * created the list. Back-key behaviour depends on the closeOnBack and exitOnBack flags, which a
 * screen sets before the user presses back.
 */
package galrorel.gautam.com.musicplayer.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.online.freemusicplayer.R;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.Glide;
import com.triggertrap.seekarc.SeekArc;

import java.io.File;
import java.util.ArrayList;

import hotchemi.android.rate.AppRate;
import hotchemi.android.rate.OnClickButtonListener;

import galrorel.gautam.com.musicplayer.EqualizerActivity;
import galrorel.gautam.com.musicplayer.PrivacyActivity;
import galrorel.gautam.com.musicplayer.SplashActivity;
import galrorel.gautam.com.musicplayer.controller.AppManager;
import galrorel.gautam.com.musicplayer.controller.PlaybackController;
import galrorel.gautam.com.musicplayer.fragment.BaseFragment;
import galrorel.gautam.com.musicplayer.fragment.FragmentHost;
import galrorel.gautam.com.musicplayer.image.target.BitmapViewTarget;
import galrorel.gautam.com.musicplayer.model.Playlist;
import galrorel.gautam.com.musicplayer.model.Track;
import galrorel.gautam.com.musicplayer.playservice.AudioFocusListener;
import galrorel.gautam.com.musicplayer.playservice.MusicService;
import galrorel.gautam.com.musicplayer.settings.PlayerListener;
import galrorel.gautam.com.musicplayer.settings.PrefsStore;
import galrorel.gautam.com.musicplayer.settings.PresetLevels;
import galrorel.gautam.com.musicplayer.settings.Refreshable;
import galrorel.gautam.com.musicplayer.settings.ViewCallback;
import galrorel.gautam.com.musicplayer.util.ActivityUtils;
import galrorel.gautam.com.musicplayer.util.AdUtils;
import galrorel.gautam.com.musicplayer.util.IntentUtils;
import galrorel.gautam.com.musicplayer.util.NetworkUtils;
import galrorel.gautam.com.musicplayer.util.ScreenUtils;
import galrorel.gautam.com.musicplayer.util.SdkUtils;
import galrorel.gautam.com.musicplayer.util.StringUtils;
import galrorel.gautam.com.musicplayer.view.DividerItemDecoration;

/**
 * Most public fields are filled in onCreate, and searchView is filled by setupSearchView, so
 * subclasses should read them only after those calls.
 */
public class BaseActivity extends AppCompatActivity implements PresetLevels, AudioFocusListener, FragmentHost {

    /**
     * Millisecond timestamp of the last counted back press, compared against the current time in
     * handleBackPress.
     */
    private long lastBackPressTime;
    /**
     * Counts back presses toward the double-press exit, and is reset to 0 once more than two
     * seconds pass between presses.
     */
    private int backPressCount;
    /**
     * True between onResume and onPause. PlayerReceiver checks it so the favorite, playlist and
     * delete hooks run only while this screen is in front.
     */
    public boolean isActive;
    /**
     * Together with isPaused, lets onResume reload the background on the first resume and again
     * after each pause.
     */
    private boolean hasResumed;
    private boolean isPaused;
    /**
     * Tint colors read from resources in onCreate; actionBarIconColor is applied to toolbar icons,
     * the back arrow and the search widget.
     */
    public int iconColor;
    public Drawable backArrow;
    public SearchView searchView;
    public int actionBarIconColor;
    /**
     * Non-null while registered. registerPlayerListener creates it at most once, and onDestroy
     * unregisters it.
     */
    private PlayerReceiver playerReceiver;
    /**
     * Listener given on the first registerPlayerListener call; later calls do not replace it while
     * the receiver exists.
     */
    private PlayerListener playerListener;
    private ConnectivityReceiver connectivityReceiver;
    private ConnectivityListener connectivityListener;
    /**
     * Single reusable loading dialog created in initProgressDialog; showProgressMessage changes
     * its text and dismissProgress hides it.
     */
    private Dialog progressDialog;
    /**
     * Both dimensions stay 0 when ScreenUtils returns null or an array whose length is not two.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Replaced with a new ArtworkTarget every time updateBackground finds the background layout.
     */
    private BitmapViewTarget backgroundTarget;
    /**
     * The four typefaces are null until onCreate loads them from assets, and the dialog builders
     * and progress dialog depend on them.
     */
    public Typeface italicTypeface;
    public Typeface regularTypeface;
    public Typeface lightTypeface;
    public Typeface boldTypeface;
    private boolean exitOnBack;
    // Set by setupBackArrow: back closes this screen instead of going to the exit flow.
    private boolean closeOnBack;
    public AppManager playlistManager;
    /**
     * Null until initFragmentStack runs; while it is null, pushFragment ignores fragments and
     * popFragment returns false.
     */
    public ArrayList<Fragment> fragmentStack;
    /**
     * Exit confirmation dialog built once in onCreate and shown by onKeyDown when exitOnBack is
     * set and the device is online.
     */
    Dialog exitDialog;
    LinearLayout adContainer;
    TextView yesButton;
    TextView noButton;
    private RelativeLayout adsLayout;
    /**
     * Edit state written by showPlaylistDialog so the dialog's callbacks can read which playlist
     * is being created or renamed.
     */
    boolean isEditMode;
    Refreshable editCallback;
    Playlist editPlaylist;
    /**
     * Names shown by showAddToPlaylistDialog: index 0 is the create entry, and index i maps to
     * playlists.get(i - 1).
     */
    String[] playlistNames;
    Intent shareIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requests a 32-bit RGBA surface for the window.
        getWindow().setFormat(PixelFormat.RGBA_8888);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Keeps the soft keyboard hidden on entry and leaves the layout unchanged when the
        // keyboard does appear.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        // Typefaces must load before initProgressDialog, which applies lightTypeface to the
        // message view.
        regularTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        lightTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        boldTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");
        italicTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Italic.ttf");
        initProgressDialog();
        playlistManager = AppManager.getInstance();

        // Does nothing on SDK levels where SdkUtils reports that translucent status is
        // unsupported.
        setTranslucentStatus(true);
        actionBarIconColor = getResources().getColor(R.color.icon_action_bar_color);
        iconColor = getResources().getColor(R.color.icon_color);
        backArrow = getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp);
        // SRC_ATOP tints the arrow's opaque pixels with the action bar icon color and keeps its
        // shape.
        backArrow.setColorFilter(actionBarIconColor, PorterDuff.Mode.SRC_ATOP);
        int[] screenSize = ScreenUtils.getScreenSize(this);
        // Guards against a null or malformed result so that the screen size fields keep their
        // default of 0.
        if (screenSize != null && screenSize.length == 2) {
            screenWidth = screenSize[0];
            screenHeight = screenSize[1];
        }

        exitDialog = new Dialog(this, R.style.WideDialog);
        exitDialog.setContentView(R.layout.activity_exit);
        // Not cancelable, so back or an outside touch does not close it and only the yes or no
        // button leaves it.
        exitDialog.setCancelable(false);
        yesButton = exitDialog.findViewById(R.id.btnYes);
        noButton = exitDialog.findViewById(R.id.btnNo);
        // Yes and no each get a listener object that holds this activity, so the listener can
        // dismiss the dialog or finish the screen.
        yesButton.setOnClickListener(new DismissAndFinishListener(this));
        noButton.setOnClickListener(new DismissListener(this));
        adContainer = exitDialog.findViewById(R.id.lad);
        // Connectivity is checked once, at creation: the ad view is added only when online, and
        // otherwise the ad container is hidden for the dialog's lifetime.
        if (NetworkUtils.isConnected(this)) {
            adContainer.addView(AdUtils.createExitAdView(BaseActivity.this));

        } else {
            adContainer.setVisibility(View.GONE);
        }
    }

    private void initProgressDialog() {
        // The dialog has no title, is not cancelable, and its key listener swallows back, so only
        // dismissProgress or showProgressMessage's caller can end it.
        progressDialog = new Dialog(this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.item_progress_bar);
        TextView tvMessage = progressDialog.findViewById(R.id.tv_message);
        tvMessage.setTypeface(lightTypeface);
        progressDialog.setCancelable(false);
        progressDialog.setOnKeyListener(new DialogKeyListener());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each receiver is unregistered only if its register method created it, and the field is
        // cleared afterwards.
        if (playerReceiver != null) {
            unregisterReceiver(playerReceiver);
            playerReceiver = null;
        }
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }
    }

    /**
     * Only the first call registers; a second call with another listener is silently ignored
     * because playerReceiver is already set.
     */
    public void registerPlayerListener(PlayerListener listener) {
        if (playerReceiver == null) {
            this.playerListener = listener;
            playerReceiver = new PlayerReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("super.android.musiconline.stream.action.ACTION_BROADCAST_PLAYER");
            registerReceiver(playerReceiver, intentFilter);
        }
    }

    /**
     * As with the player receiver, registration happens once per activity, and the first listener
     * passed is the one kept.
     */
    public void registerConnectivityListener(ConnectivityListener listener) {
        if (connectivityReceiver == null) {
            connectivityReceiver = new ConnectivityReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(connectivityReceiver, intentFilter);
            this.connectivityListener = listener;
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // A screen set up with setupBackArrow closes. Otherwise an open search box is
                // closed first, as onBackPressed says, and back is consumed in every branch.
                // With exitOnBack set, online users get the exit
                // dialog with its ad and offline users get the double-press exit. Otherwise a
                // confirm dialog is shown.
                if (closeOnBack) {
                    finish();
                } else if (searchView != null && !searchView.isIconified()) {
                    onBackPressed();
                } else if (exitOnBack) {
                    if (NetworkUtils.isConnected(this)) {
                        exitDialog.show();
                    } else {
                        handleBackPress();
                    }
                } else {
                    showExitDialog();
                }
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // Exits only when back is pressed a second time within two seconds.
    private void handleBackPress() {
        // A first press, or a press more than 2000 ms after the last one, falls through to the
        // toast. For example, presses at t=0 and t=1500 exit, while presses at t=0 and t=2500 show
        // the toast again.
        if (backPressCount >= 1) {
            long currentTime = System.currentTimeMillis();
            long deltaTime = currentTime - lastBackPressTime;
            if (deltaTime <= 2000) {
                // Playback state is released before finishing, just as ExitCallback does on the
                // confirm dialog.
                releasePlayer();
                finish();
                return;
            } else {
                backPressCount = 0;
            }
        }
        lastBackPressTime = System.currentTimeMillis();
        showToastById(R.string.info_press_again_to_exit);
        backPressCount++;
    }


    /**
     * Must be called before openFragment, or the fragments it opens are not recorded for
     * popFragment or refreshFragments.
     */
    public void initFragmentStack() {
        this.fragmentStack = new ArrayList<>();
    }


    public String getTopFragmentName() {
        // Returns the tag of the last pushed fragment only when it is a BaseFragment, and null for
        // an empty stack, an uninitialized stack or another fragment type.
        if (fragmentStack != null && fragmentStack.size() > 0) {
            Fragment fragment = fragmentStack.get(fragmentStack.size() - 1);
            if (fragment instanceof BaseFragment) {
                return fragment.getTag();
            }
        }
        return null;
    }

    public void closeSearch() {
        // Does nothing unless searchView exists and is not iconified.
        if (searchView != null && !searchView.isIconified()) {
            // Clearing the query without submitting it, then iconifying the view, collapses search
            // before the keyboard is hidden.
            searchView.setQuery("", false);
            searchView.setIconified(true);
            ActivityUtils.hideKeyboard(BaseActivity.this, searchView);
        }
    }

    /**
     * The action is a suffix appended to the fixed prefix. For example, seekTo passes
     * ".action.ACTION_SEEK", giving "super.android.musiconline.stream.action.ACTION_SEEK", and the
     * position travels in the "value" extra.
     */
    public void sendPlayerAction(String action, int value) {
        Intent intent = new Intent(BaseActivity.this, MusicService.class);
        intent.setAction("super.android.musiconline.stream" + action);
        intent.putExtra("value", value);
        startService(intent);
    }

    /**
     * Same intent as sendPlayerAction but with no "value" extra, for commands that need no
     * argument.
     */
    public void sendServiceAction(String action) {
        Intent intent = new Intent(BaseActivity.this, MusicService.class);
        intent.setAction("super.android.musiconline.stream" + action);
        startService(intent);
    }

    /**
     * Every receiver registered for ACTION_BROADCAST_PLAYER gets this broadcast, including
     * PlayerReceiver. The full prefixed action goes in the "action" extra, which PlayerReceiver
     * compares against.
     */
    public void broadcastPlayerAction(String action) {
        Intent intent = new Intent("super.android.musiconline.stream.action.ACTION_BROADCAST_PLAYER");
        intent.putExtra("action", "super.android.musiconline.stream" + action);
        sendBroadcast(intent);
    }


    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
        isActive = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;
        // Because hasResumed starts false, the first resume always reloads the background, and
        // each later resume after a pause reloads it again.
        if (isPaused || !hasResumed) {
            isPaused = false;
            hasResumed = true;
            updateBackground();
        }
    }

    public void updateBackground() {
        try {

            // Screens whose layout has no layout_bg are left untouched; any exception during
            // loading is printed and then ignored.
            RelativeLayout bgLayout = findViewById(R.id.layout_bg);
            if (bgLayout != null) {
                backgroundTarget = new ArtworkTarget(this, this, bgLayout);
                String background = PrefsStore.getBackground(this);
                Log.e("DCM", "=============>getBackground=" + background);

                // A stored background is treated as a URI string and loaded by Glide as a bitmap
                // into the target, with default_bg_app shown until it arrives.
                if (!TextUtils.isEmpty(background)) {
                    BitmapTypeRequest<Uri> request = Glide.with(this)
                            .load(Uri.parse(background))
                            .asBitmap();
                    request.placeholder(R.drawable.default_bg_app);
                    request.into(backgroundTarget);
                } else {
                    int color;
                    // With no stored background, the splash screen gets the primary color and
                    // every other screen gets colorBackground.
                    if (this instanceof SplashActivity) {
                        color = getResources().getColor(R.color.colorPrimary);
                    } else {
                        color = getResources().getColor(R.color.colorBackground);
                    }
                    bgLayout.setBackgroundColor(color);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setTitleTextColor(actionBarIconColor);
            // Every screen that calls this starts with the equalizer title; to show another title,
            // a screen calls setTitleRes after this method.
            setTitleRes(R.string.title_equalizer);
            Drawable overflowIcon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_more_vert_white_24dp);
            // The overflow icon is tinted like the other action bar icons so that it matches the
            // title color.
            overflowIcon.setColorFilter(actionBarIconColor, PorterDuff.Mode.SRC_ATOP);
            toolbar.setOverflowIcon(overflowIcon);
        }
    }

    /**
     * For the screens opened from the main one (equalizer, privacy): the toolbar's back arrow and
     * the back key close the screen; the exit flow belongs to the main screen.
     */
    public void setupBackArrow() {
        closeOnBack = true;
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(backArrow);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home is handled here only on screens that called setupBackArrow; on other screens it
        // goes to the default handling.
        if (closeOnBack && item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void setupAds() {
        // Expects the current content view to contain layout_ads, and appends a banner created by
        // AdUtils to it.
        adsLayout = findViewById(R.id.layout_ads);
        adsLayout.addView(AdUtils.createBannerAdView(this));
    }

    public void showFeedbackDialog() {
        // Skipped once PrefsStore records that the app was rated, which RatingListener does.
        if (!PrefsStore.isRateApp(this)) {
            AppRate dialog = AppRate.with((Context) this);
            // The dialog becomes eligible from day zero after three launches counted by monitor(),
            // with a later button and no never button.
            dialog.setInstallDays(0);
            dialog.setLaunchTimes(3);
            dialog.setRemindInterval(1);
            dialog.setShowLaterButton(true);
            dialog.setShowNeverButton(false);
            dialog.setDebug(false);
            dialog.setOnClickButtonListener(new RatingListener());
            dialog.monitor();
            // monitor() records this launch first, so the check that follows counts the current
            // launch.
            AppRate.showRateDialogIfMeetsConditions(this);
        }
    }

    public void removeActionBarElevation() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setElevation(0.0F);
        }
    }



    public void showExitDialog() {
        String message = getString(R.string.info_close_app);
        // Confirming runs ExitCallback, which releases the player and finishes; declining runs
        // EmptyCallback, which does nothing.
        buildDialog(R.drawable.ic_launcher, R.string.title_confirm, R.string.title_yes, R.string.title_no, message,
                new ExitCallback(), new EmptyCallback()).show();
    }

    /**
     * Hook that PlayerReceiver calls for a deleted song while this screen is active; it does
     * nothing here, so subclasses override it.
     */
    public void onTrackUpdate(int action, long trackId) {

    }

    /**
     * Hook that PlayerReceiver calls for favorite and playlist broadcasts while this screen is
     * active; the base version does nothing.
     */
    public void onFavoriteUpdate(int action) {

    }


    /**
     * No-op Refreshable for dialog buttons that only need to close the dialog.
     */
    class EmptyCallback implements Refreshable {
        @Override
        public void refresh() {

        }
    }

    public void setTabTypeface(TabLayout tabLayout, Typeface typeface) {
        try {
            // Walks the TabLayout's first child, which holds the tab views, and each tab's
            // children, and applies the typeface to every TextView found. Any cast failure is
            // printed and stops the walk.
            ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
            int tabsCount = vg.getChildCount();
            for (int j = 0; j < tabsCount; j++) {
                ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
                int tabChildsCount = vgTab.getChildCount();
                for (int i = 0; i < tabChildsCount; i++) {
                    View tabViewChild = vgTab.getChildAt(i);
                    if (tabViewChild instanceof AppCompatTextView || tabViewChild instanceof TextView) {
                        ((TextView) tabViewChild).setTypeface(typeface);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setupGridLayout(RecyclerView recyclerView, int span) {
        // Grid items may vary in size, so fixed sizing is turned off; the divider uses the
        // vertical orientation with alpha_divider_verti.
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new GridLayoutManager(this, span));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL,
                this.getResources().getDrawable(R.drawable.alpha_divider_verti)));
    }

    public void setupListLayout(RecyclerView recyclerView, Drawable divider) {
        // A null divider skips the decoration. Fixed size is turned on, so item changes are
        // assumed not to resize the list itself.
        if (divider != null) {
            recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, divider));
        }
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    public void setupSearchView(Menu menu, int menuId, final ViewCallback callback) {
        // Expects the menu item to carry a support SearchView as its action view; without one, the
        // method only logs and leaves searchView null.
        searchView = (SearchView) menu.findItem(menuId).getActionView();
        if (searchView != null) {
            // The ids are SearchView's own internal views, so the search icon, close icon and text
            // are recolored to match the action bar.
            ImageView searchIcon = searchView.findViewById(R.id.search_button);
            setIconTint(searchIcon, actionBarIconColor, R.drawable.ic_search_white_24dp, false);
            searchIcon = searchView.findViewById(R.id.search_close_btn);
            setIconTint(searchIcon, actionBarIconColor, R.drawable.ic_close_white_24dp, false);
            EditText searchEditText = searchView.findViewById(R.id.search_src_text);
            searchEditText.setTextColor(actionBarIconColor);
            searchEditText.setHintTextColor(actionBarIconColor);
            // The go button is tinted only if it exists, and a failure here is printed without
            // blocking the listener setup below.
            try {
                ImageView searchBtn = searchView.findViewById(R.id.search_go_btn);
                if (searchBtn != null) {
                    searchBtn.setColorFilter(actionBarIconColor, PorterDuff.Mode.SRC_ATOP);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The query, open and close events are each routed to a listener that holds this
            // activity and the caller's ViewCallback.
            searchView.setOnQueryTextListener(new SearchQueryListener(this, callback));
            searchView.setOnSearchClickListener(new CallbackClickListener(this, callback));
            searchView.setOnCloseListener(new SearchCloseListener(this, callback));
            searchView.setQueryHint(getString(R.string.title_search_music));
            searchView.setSubmitButtonEnabled(true);
        } else {
            Log.d("search", "null");
        }
    }

    public void setIconTint(View button, int iconColor, int iconResId, boolean forceClearColor) {
        Drawable drawable = getResources().getDrawable(iconResId);
        // With forceClearColor set, the drawable is shown untinted and iconColor is ignored.
        if (forceClearColor) {
            drawable.clearColorFilter();
        } else {
            drawable.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
        }
        // A Button gets the drawable as its background, an ImageView or ImageButton gets it as its
        // image, and other view types are left unchanged.
        if (button instanceof Button) {
            ((Button) button).setBackgroundDrawable(drawable);
        } else if (button instanceof ImageView || button instanceof ImageButton) {
            ((ImageView) button).setImageDrawable(drawable);
        }
    }

    public void showTrackMenu(View view, Track track) {
        // Without a playlist, the menu offers adding to a playlist instead of removing from one.
        showTrackMenu(view, track, null);
    }

    public void showTrackMenu(View view, Track track, Playlist playlist) {
        boolean canDelete = playlistManager.canDeleteTrack(track);
        PopupMenu popupMenu = new PopupMenu(BaseActivity.this, view);
        MenuInflater inflater = popupMenu.getMenuInflater();
        inflater.inflate(R.menu.menu_track, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new MenuItemClickListener(this, track, playlist));
        // Delete is hidden when playlistManager reports that the track cannot be deleted.
        if (!canDelete) {
            popupMenu.getMenu().findItem(R.id.action_delete_song).setVisible(false);
        }

        // Exactly one of the two playlist actions stays visible: remove when a playlist is given,
        // and add when none is given.
        if (playlist == null) {
            popupMenu.getMenu().findItem(R.id.action_remove_from_playlist).setVisible(false);
        } else {
            popupMenu.getMenu().findItem(R.id.action_add_playlist).setVisible(false);
        }

        popupMenu.show();
    }

    public void shareTrack(Track track) {
        // A track with no local path is shared as plain text, its title and permalink on two
        // lines; a local file is shared as a file URI stream of any type.
        if (TextUtils.isEmpty(track.getPath())) {
            shareIntent = new android.content.Intent(android.content.Intent.ACTION_SEND);
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, track.getTitle() + "\n" + track.getPermalinkUrl());
            shareIntent.setType("text/plain");
        } else {
            shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("*/*");
            shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(new File(track.getPath())));
        }
        // The chooser lets the user pick the target app for whichever intent was built above.
        startActivity(Intent.createChooser(shareIntent, "Share Via"));
    }

    /**
     * Does nothing when the screen has no support action bar, for example before setupToolbar has
     * run.
     */
    public void setTitleText(String text) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(text);
        }
    }

    public void showLoading() {
        showProgressMessageById(R.string.info_loading);
    }

    public void dismissProgress() {
        // Safe to call when no dialog is showing.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void setTitleRes(int titleRes) {
        setTitleText(getResources().getString(titleRes));
    }

    public MaterialDialog buildDialog(int iconRes, int titleRes, int btnRes, int btnCancelRes, String message,
                               Refreshable positiveCallback, Refreshable negativeCallback) {

        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(titleRes);
        // An iconRes of -1 means no icon, which both showDialog overloads pass.
        if (iconRes != -1) {
            builder.iconRes(iconRes);
        }
        builder.content(message);
        builder.backgroundColor(getResources().getColor(R.color.dialog_bg_color));
        builder.titleColor(getResources().getColor(R.color.main_color_text));
        builder.contentColor(getResources().getColor(R.color.main_color_text));
        builder.positiveColor(getResources().getColor(R.color.colorAccent));
        builder.negativeColor(getResources().getColor(R.color.main_color_secondary_text));
        builder.negativeText(btnCancelRes);
        builder.positiveText(btnRes);
        builder.cancelable(true);
        builder.typeface(boldTypeface, lightTypeface);
        // ConfirmCallback receives both Refreshables, and the negative one may be null when it
        // comes from the five-argument showDialog.
        builder.callback(new ConfirmCallback(this, positiveCallback, negativeCallback));
        MaterialDialog dialog = builder.build();
        return dialog;
    }

    public String formatTime(long seconds) {
        // Formats as minutes:seconds, each padded to at least two digits. For example, 125 gives
        // "02:05". Minutes are not folded into hours, so 3725 gives "62:05".
        String preText = String.valueOf((int) (seconds / 60));
        String postText = String.valueOf((int) (seconds % 60));
        StringBuilder builder = new StringBuilder();
        builder.append(preText.length() < 2 ? "0" + preText : preText).append(":").append(postText.length() < 2 ? "0" + postText : postText);
        return builder.toString();
    }

    public void showToastById(int messageId) {
        showToast(getString(messageId));
    }

    public void showProgressMessageById(int messageId) {
        showProgressMessage(getString(messageId));
    }

    public void seekTo(int position) {
        // The position is sent to MusicService in the "value" extra of the seek action.
        sendPlayerAction(".action.ACTION_SEEK", position);
    }

    class ExitCallback implements Refreshable {
        @Override
        public void refresh() {
            // Releases playback state before closing, matching the double-press exit in
            // handleBackPress.
            releasePlayer();
            finish();
        }
    }

    public void showDialog(int titleRes, String message, int yesRes, int noRes, Refreshable callback) {
        // The no button gets a null callback, so ConfirmCallback receives nothing to run for it.
        Refreshable noCallback = null;
        MaterialDialog dialog = buildDialog(-1, titleRes, yesRes, noRes, message, callback, noCallback);
        dialog.show();
    }

    public void showDialog(int titleRes, String message, int yesRes, int noRes, Refreshable yesCallback, Refreshable noCallback) {
        MaterialDialog dialog = buildDialog(-1, titleRes, yesRes, noRes, message, yesCallback, noCallback);
        dialog.show();
    }

    class RatingListener implements OnClickButtonListener {
        @Override
        public void onClickButton(int rate) {
            // Only a report of -1 marks the app as rated, which stops showFeedbackDialog from
            // showing again, and opens the store listing URL built from this package name. Other
            // values do nothing here.
            if (rate == -1) {
                PrefsStore.setRateApp(BaseActivity.this, true);
                String url = String.format("https://play.google.com/store/apps/details?id=%1$s", getPackageName());
                IntentUtils.openUrl(BaseActivity.this, url);
            }
        }
    }


    /**
     * PrivacyActivity reads the header and URL from the KEY_HEADER and KEY_SHOW_URL extras.
     */
    public void openPrivacy(String header, String url) {
        Intent intent = new Intent(this, PrivacyActivity.class);
        intent.putExtra("KEY_HEADER", header);
        intent.putExtra("KEY_SHOW_URL", url);
        startActivity(intent);
    }


    public void openEqualizer() {
        Intent intent = new Intent(BaseActivity.this, EqualizerActivity.class);
        startActivity(intent);
    }


    class DialogKeyListener implements DialogInterface.OnKeyListener {
        @Override
        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
            // Consuming back keeps the progress dialog open; every other key returns false and is
            // handled normally.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            } else {
                return false;
            }
        }
    }


    public interface ConnectivityListener {
        /**
         * Called on each connectivity broadcast with the current availability, not with a change
         * delta.
         */
        void onConnectivityChanged(boolean connected);
    }

    private class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (connectivityListener != null) {
                // Availability is queried through ActivityUtils instead of being read from the
                // broadcast's extras.
                connectivityListener.onConnectivityChanged(ActivityUtils.isNetworkAvailable(BaseActivity.this));
            }
        }
    }

    private class PlayerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Dispatches on the "action" extra, comparing it against the full prefixed names that
            // broadcastPlayerAction builds. Any exception in a listener is printed and then
            // swallowed.
            if (intent == null) return;
            try {
                String intentAction = intent.getAction();
                if (!StringUtils.isEmpty(intentAction) && intentAction.equals("super.android.musiconline.stream.action.ACTION_BROADCAST_PLAYER")) {
                    String action = intent.getStringExtra("action");
                    if (!StringUtils.isEmpty(action)) {
                        // NEXT and PAUSE both report not playing, and PLAY reports playing.
                        if (action.equals("super.android.musiconline.stream.action.NEXT")) {
                            if (playerListener == null) return;
                            playerListener.onPlayingChanged(false);
                        } else if (action.equals("super.android.musiconline.stream.action.LOADING")) {
                            if (playerListener != null) playerListener.onLoadingStarted();
                        } else if (action.equals("super.android.musiconline.stream.action.DIMISS_LOADING")) {
                            if (playerListener != null) playerListener.onLoadingFinished();
                        } else if (action.equals("super.android.musiconline.stream.action.ERROR")) {
                            // The error toast appears even when no listener is registered.
                            showToastById(R.string.info_play_song_error);
                            if (playerListener != null) playerListener.onPlayerError();
                        } else if (action.equals("super.android.musiconline.stream.action.PAUSE")) {
                            if (playerListener == null) return;
                            playerListener.onPlayingChanged(false);
                        } else if (action.equals("super.android.musiconline.stream.action.STOP")) {
                            // PlaybackController is told about the stop before the listener hears
                            // that the track ended.
                            PlaybackController.getInstance().onPlayerStopped();
                            if (playerListener != null) {
                                playerListener.onTrackEnded();
                            }
                        } else if (action.equals("super.android.musiconline.stream.action.PLAY")) {
                            if (playerListener != null) playerListener.onPlayingChanged(true);
                        } else if (action.equals("super.android.musiconline.stream.action.UPDATE_POS")) {
                            // A position broadcast without a "value" extra reports -1.
                            int position = intent.getIntExtra("value", -1);
                            if (playerListener != null) playerListener.onPositionChanged(position);
                        } else if (action.equals("super.android.musiconline.stream.action.UPDATE_STATUS")) {
                            if (playerListener != null) playerListener.onStatusChanged();
                        } else if (action.equals("super.android.musiconline.stream.action.ACTION_FAVORITE")) {
                            // Favorite, playlist and delete broadcasts reach the hooks only while
                            // this screen is resumed; a paused screen ignores them.
                            if (isActive) {
                                int type = intent.getIntExtra("type", -1);
                                onFavoriteUpdate(type);
                            }
                        } else if (action.equals("super.android.musiconline.stream.action.ACTION_PLAYLIST")) {
                            if (isActive) {
                                onFavoriteUpdate(9);
                            }
                        } else if (action.equals("super.android.musiconline.stream.action.ACTION_DELETE_SONG")) {
                            if (isActive) {
                                long songId = intent.getLongExtra("KEY_SONG_ID", -1L);
                                onTrackUpdate(11, songId);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onBackPressed() {
        // While searchView is not iconified, back goes to closeSearch first. Only otherwise does the
        // default back handling run.
        if (searchView != null && !searchView.isIconified()) {
            closeSearch();
        } else {
            super.onBackPressed();
        }
    }

    public boolean popFragment(final Refreshable refreshable) {
        // An empty or uninitialized stack returns false.
        if (fragmentStack != null && fragmentStack.size() > 0) {
            int size = fragmentStack.size();
            if (size > 0) {
                synchronized (fragmentStack) {
                    // The top entry is removed even when it is not a BaseFragment, in which case
                    // the method returns false and replaces nothing.
                    Fragment fragment = fragmentStack.remove(size - 1);
                    if (fragment != null && fragment instanceof BaseFragment) {
                        BaseFragment replaceFragment = (BaseFragment) fragment;
                        // The popped BaseFragment is handed this activity through replaceIn, and
                        // true tells the caller that the pop took effect.
                        replaceFragment.replaceIn(this);
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public void pushFragment(Fragment fragment) {
        // Ignored when the fragment is null or initFragmentStack has not run; adds are
        // synchronized on the list, as popFragment is.
        if (fragment != null && fragmentStack != null) {
            synchronized (fragmentStack) {
                fragmentStack.add(fragment);
            }
        }
    }


    public void showAddToPlaylistDialog(final Track track, final Refreshable refreshable) {
        final ArrayList<Playlist> playlists = playlistManager.getPlaylists();
        // For example, two playlists "A" and "B" give names [create entry, "A", "B"], so the item
        // at index i maps to playlists.get(i - 1).
        if (playlists != null && playlists.size() > 0) {
            int size = playlists.size();
            playlistNames = new String[size + 1];
            playlistNames[0] = getResources().getStringArray(R.array.list_create_playlist)[0];
            for (int i = 1; i < size + 1; i++) {
                playlistNames[i] = playlists.get(i - 1).getTitle();
            }
        } else {
            // With no playlists, the whole create-playlist array is shown as the list.
            playlistNames = getResources().getStringArray(R.array.list_create_playlist);
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.backgroundColor(getResources().getColor(R.color.dialog_bg_color));
        builder.title(R.string.title_select_playlist);
        builder.titleColor(getResources().getColor(R.color.main_color_text));
        builder.items(playlistNames);
        builder.itemsColor(getResources().getColor(R.color.main_color_secondary_text));
        builder.positiveColor(getResources().getColor(R.color.colorAccent));
        // The only button is cancel, and PlaylistDismissCallback clears playlistNames when it is
        // pressed.
        builder.positiveText(R.string.title_cancel);
        builder.cancelable(true);
        builder.typeface(boldTypeface, regularTypeface);
        builder.callback(new PlaylistDismissCallback());
        // SongActionListener receives the same playlists list that the names were built from, so
        // that item indexes line up.
        builder.itemsCallback(new SongActionListener(this, track, refreshable, playlists));
        MaterialDialog dialog = builder.build();
        dialog.show();
    }


    class PlaylistDismissCallback extends MaterialDialog.ButtonCallback {

        @Override
        public void onPositive(MaterialDialog dialog) {
            super.onPositive(dialog);
            // Clears the names built for this dialog once cancel is pressed.
            playlistNames = null;
        }
    }

    public void openFragment(String tag, int layoutResId, String className, int hideId, Bundle args) {
        // Hides a fragment by container id only; the name is passed as null.
        openFragment(tag, layoutResId, className, hideId, null, args);
    }

    public void openFragment(String tag, int layoutResId, String className, String hideName, Bundle args) {
        // Hides a fragment by tag only; the id is passed as 0, which means none.
        openFragment(tag, layoutResId, className, 0, hideName, args);
    }

    public void openFragment(String tag, int layoutResId, String className, int hideId, String hideName, Bundle args) {
        // With a non-empty tag, nothing happens when a fragment with that tag exists. An empty tag
        // always proceeds.
        if (StringUtils.isEmpty(tag) || getSupportFragmentManager().findFragmentByTag(tag) == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // When args are given, they record what was hidden, so the new fragment can find it
            // under id_fragment or name_fragment; with null args, nothing is recorded.
            if (args != null) {
                if (hideId != 0) {
                    args.putInt("id_fragment", hideId);
                }
                if (!StringUtils.isEmpty(hideName)) {
                    args.putString("name_fragment", hideName);
                }
            }

            Fragment fragment = Fragment.instantiate(this, className, args);
            // The fragment is recorded in fragmentStack before the transaction commits, so
            // getTopFragmentName sees it right away.
            pushFragment(fragment);
            fragmentTransaction.add(layoutResId, fragment, tag);
            // An id and a tag may both be given, and each fragment that is found gets hidden in
            // the same transaction.
            if (hideId != 0) {
                Fragment hideFragment = getSupportFragmentManager().findFragmentById(hideId);
                if (hideFragment != null) {
                    fragmentTransaction.hide(hideFragment);
                }
            }
            if (!StringUtils.isEmpty(hideName)) {
                Fragment hideFragment = getSupportFragmentManager().findFragmentByTag(hideName);
                if (hideFragment != null) {
                    fragmentTransaction.hide(hideFragment);
                }
            }
            // commit schedules the add and hides to run on the main thread later, not immediately.
            fragmentTransaction.commit();
        }
    }


    public void refreshFragments() {
        if (fragmentStack != null && fragmentStack.size() > 0) {
            // Reloads every BaseFragment in the stack, from the oldest pushed to the newest.
            for (Fragment fragment : fragmentStack) {
                if (fragment instanceof BaseFragment) {
                    BaseFragment baseFragment = (BaseFragment) fragment;
                    baseFragment.reload();
                }
            }
        }
    }

    public void confirmDeleteSong(final Track track) {
        // Only OK has a callback, DeleteSongCallback for this track; cancel just closes.
        showDialog(R.string.title_confirm, getString(R.string.info_delete_song), R.string.title_ok, R.string.title_cancel, new DeleteSongCallback(this, track));
    }

    public void showPlaylistDialog(final boolean isEdit, final Playlist playlist, final Refreshable refreshable) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View editTextView = inflater.inflate(R.layout.dialog_edit_text, null);
        final EditText edName = editTextView.findViewById(R.id.ed_name);
        edName.setTextColor(getResources().getColor(R.color.main_color_text));
        edName.setHighlightColor(getResources().getColor(R.color.main_color_secondary_text));
        edName.setHint(R.string.title_playlist_name);
        // In edit mode the field is pre-filled with the playlist's title, so playlist must be
        // non-null when isEdit is true.
        if (isEdit) {
            edName.setText(playlist.getTitle());
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.backgroundColor(getResources().getColor(R.color.dialog_bg_color));
        builder.title(R.string.title_playlist_name);
        builder.titleColor(getResources().getColor(R.color.main_color_text));
        builder.contentColor(getResources().getColor(R.color.main_color_text));
        builder.customView(editTextView, false);
        builder.positiveColor(getResources().getColor(R.color.colorAccent));
        builder.positiveText(isEdit ? R.string.title_save : R.string.title_create);
        builder.negativeText(R.string.title_cancel);
        builder.negativeColor(getResources().getColor(R.color.main_color_secondary_text));
        builder.cancelable(true);
        builder.typeface(boldTypeface, regularTypeface);
        // Stored on the activity so the callbacks can read them; these fields always hold the
        // values of the most recently opened playlist dialog.
        isEditMode = isEdit;
        editPlaylist = playlist;
        editCallback = refreshable;
        // RenameCallback gets the text field so it can read the typed name when a button is
        // pressed.
        builder.callback(new RenameCallback(this, edName));
        final MaterialDialog dialog = builder.build();
        isEditMode = isEdit;
        editPlaylist = playlist;
        editCallback = refreshable;

        // The keyboard action key is handled with the dialog in hand, so submitting from the
        // keyboard can act on the dialog as well.
        edName.setOnEditorActionListener(new EditorActionListener(this, edName, dialog));
        // Forces the keyboard open, unlike the activity window, which keeps it hidden.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dialog.show();
    }

    public void showInterstitialThen(Refreshable callback) {
        // The callback runs right after the ad request returns, without waiting for the ad to
        // close.
        AdUtils.showInterstitialAd(this);
        if (callback != null) {
            callback.refresh();
        }
    }

    void applyEdit(boolean isEdit, Playlist playlist, String name, Refreshable callback) {
        // An empty name shows an error toast and changes nothing.
        if (StringUtils.isEmpty(name)) {
            showToastById(R.string.info_playlist_error);
            return;
        }
        // The duplicate-name check applies to both creating and renaming; a taken name shows a
        // toast and skips the callback.
        if (!playlistManager.isPlaylistNameExisted(name)) {
            if (isEdit) {
                playlistManager.renamePlaylist(playlist, name);
            } else {
                // A new playlist gets the current millisecond time as its id and starts with an
                // empty track list.
                Playlist pl = new Playlist(System.currentTimeMillis(), name);
                pl.setTracks(new ArrayList<Track>());
                playlistManager.addPlaylist(pl);
            }
            if (callback != null) {
                callback.refresh();
            }
        } else {
            showToastById(R.string.info_playlist_name_existed);
        }
    }

    public void showSleepTimerDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_sleep_time, null);
        TextView txtInfo = view.findViewById(R.id.tv_info);
        txtInfo.setTypeface(regularTypeface);
        // A stored time above 0 is shown through format_minutes, and 0 or less shows the off
        // label.
        if (PrefsStore.getSleepTime(this) > 0) {
            txtInfo.setText(String.format(getString(R.string.format_minutes), String.valueOf(PrefsStore.getSleepTime(this))));
        } else {
            txtInfo.setText(R.string.title_off);
        }
        SeekArc sbDuration = view.findViewById(R.id.seek_sleep);
        sbDuration.setProgressColor(getResources().getColor(R.color.colorAccent));
        sbDuration.setArcColor(getResources().getColor(R.color.main_color_secondary_text));
        sbDuration.setProgressWidth(getResources().getDimensionPixelOffset(R.dimen.tiny_margin));
        // The arc moves in steps of 5: a stored 30 gives progress 6, and a stored 32 also gives 6
        // through integer division.
        sbDuration.setProgress(PrefsStore.getSleepTime(this) / 5);
        // SleepTimerSeekListener gets the info text view so it can update the label as the arc
        // moves.
        sbDuration.setOnSeekArcChangeListener(new SleepTimerSeekListener(this, txtInfo));
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.backgroundColor(getResources().getColor(R.color.dialog_bg_color));
        builder.title(R.string.title_sleep_mode);
        builder.titleColor(getResources().getColor(R.color.main_color_text));
        builder.contentColor(getResources().getColor(R.color.main_color_secondary_text));
        builder.customView(view, false);
        builder.positiveColor(getResources().getColor(R.color.colorAccent));
        builder.positiveText(R.string.title_done);
        builder.cancelable(true);
        builder.typeface(boldTypeface, regularTypeface);
        // The single done button is wired to DialogCallback, which holds this activity.
        builder.callback(new DialogCallback(this));
        MaterialDialog dialog = builder.build();
        dialog.show();
    }

    public void setExitOnBack(boolean exit) {
        // Read by onKeyDown: when true, back shows the exit dialog when online and uses the
        // double-press exit when offline.
        this.exitOnBack = exit;
    }

    public void setTranslucentStatus(boolean on) {
        // Does nothing on SDK levels without translucent status support, so it can be called on
        // any device.
        if (!SdkUtils.supportsTranslucentStatus()) return;
        if (on) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public void setActionBarColor(int color) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Has no effect on screens without a support action bar.
            actionBar.setBackgroundDrawable(new ColorDrawable(color));
        }
    }

    public void showProgressMessage(String s) {
        if (progressDialog != null) {
            // Changes the message even while the dialog is already showing, and shows it only when
            // it is hidden.
            TextView tvMessage = progressDialog.findViewById(R.id.tv_message);
            tvMessage.setText(s);
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    public void releasePlayer() {
        // The online flag is cleared in preferences before playlistManager releases its resources.
        PrefsStore.setOnline(this, false);
        playlistManager.release();
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
}
