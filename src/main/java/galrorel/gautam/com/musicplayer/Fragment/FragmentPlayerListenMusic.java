/*
 * Shows the full-screen player for the track held by PlaybackController: title, singer, artwork,
 * elapsed time, duration, a seek slider, an animated equalizer and the transport controls.
 * loadData binds the views and reads the current playback state once. After that, updateProgress,
 * updatePlayState, updateLoadingState and resetPlayer redraw parts of the screen, and each does
 * nothing until loadData has bound its views. Clicks go to onClick, which either sends service
 * actions through MainActivity or flips the shuffle and repeat settings in PrefsStore and redraws
 * those icons. songList is a private copy that playOrResume uses to rebuild the queue when nothing
 * is prepared.
 */
package galrorel.gautam.com.musicplayer.Fragment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.github.clans.fab.FloatingActionButton;
import com.online.freemusicplayer.R;

import eu.gsottbauer.equalizerview.EqualizerView;

import java.util.ArrayList;

import galrorel.gautam.com.musicplayer.MainActivity;
import galrorel.gautam.com.musicplayer.controller.PlaybackController;
import galrorel.gautam.com.musicplayer.fragment.BaseFragment;
import galrorel.gautam.com.musicplayer.image.ImageLoader;
import galrorel.gautam.com.musicplayer.image.target.BitmapViewTarget;
import galrorel.gautam.com.musicplayer.model.Track;
import galrorel.gautam.com.musicplayer.settings.PresetLevels;
import galrorel.gautam.com.musicplayer.settings.PrefsStore;
import galrorel.gautam.com.musicplayer.settings.Refreshable;
import galrorel.gautam.com.musicplayer.util.StringUtils;
import galrorel.gautam.com.musicplayer.view.CircularProgressBar;
import galrorel.gautam.com.musicplayer.view.MaterialIconView;
import galrorel.gautam.com.musicplayer.view.SliderView;

public class FragmentPlayerListenMusic extends BaseFragment implements PresetLevels,
        View.OnClickListener {
    public static final String TAG = FragmentPlayerListenMusic.class.getSimpleName();
    /**
     * The view fields stay null until loadData runs, and the update methods use that null as their
     * "not bound yet" check.
     */
    private TextView currentSongView, singerView;
    private TextView currentTimeView, durationView;
    /**
     * A clone owned by this fragment, so clearing it in setSongList or onDestroyView leaves the
     * caller's list untouched.
     */
    private ArrayList<Track> songList;
    private Track currentSong;
    /**
     * Kept apart from currentSong so playOrResume can find the same track again in songList; it is
     * 0 when loadData finds no current track.
     */
    private long currentSongId;
    private SliderView seekBar;
    private ImageView shuffleButton, repeatButton, albumArtView;
    private MaterialIconView playButton;
    private LinearLayout contentLayout;
    private RelativeLayout controlLayout;
    private CircularProgressBar progressBar;
    private MainActivity mainActivity;
    private BitmapViewTarget backgroundTarget;
    private EqualizerView equalizerView;

    /**
     * Parallel to CONTROL_ICONS, and loadData reads CONTROL_ICONS[i] for each index of this array,
     * so both arrays must keep the same length.
     */
    public static final int[] CONTROL_IDS = {
            R.id.btn_close,
            R.id.img_share,
            R.id.btn_next,
            R.id.btn_prev,
            R.id.img_add_playlist,
            R.id.img_equalizer,
            R.id.img_sleep_mode
    };

    // Icons for CONTROL_IDS, in the same order
    public static final int[] CONTROL_ICONS = {
            R.drawable.ic_arrow_down_white_36dp,
            R.drawable.ic_share_white_36dp,
            R.drawable.ic_skip_next_white_36dp,
            R.drawable.ic_skip_previous_white_36dp,
            R.drawable.ic_add_to_playlist_white_36dp,
            R.drawable.ic_equalizer_white_36dp,
            R.drawable.ic_sleep_mode_white_36dp
    };

    /**
     * Treats the slider value as a percentage of the current track's duration.
     */
    class SeekListener implements SliderView.OnValueChangedListener {

        @Override
        public void onValueChanged(int progress) {
            Log.d("value", String.valueOf(progress));
            if (currentSong != null) {
                long duration = currentSong.getDuration();
                // The result is in the same units as getDuration. For example, progress 50 on a
                // duration of 200000 seeks to 100000; with no current song the move is ignored.
                mainActivity.seekTo((int) (progress * duration / 100.0f));
            }
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_player_listen_music, viewGroup, false);
    }

    @Override
    public void loadData() {
        mainActivity = (MainActivity) getActivity();
        albumArtView = (ImageView) rootView.findViewById(R.id.img_track);
        currentSongView = (TextView) rootView.findViewById(R.id.tv_current_song);
        currentSongView.setTypeface(mainActivity.boldTypeface);
        singerView = (TextView) rootView.findViewById(R.id.tv_current_singer);
        singerView.setTypeface(mainActivity.regularTypeface);
        TextView nowPlayingTextView = (TextView) rootView.findViewById(R.id.tv_now_playing);
        nowPlayingTextView.setTypeface(mainActivity.boldTypeface);
        equalizerView = (EqualizerView) rootView.findViewById(R.id.big_equalizer);
        // Each control gets this fragment as its click listener and is tinted with the icon at the
        // same index.
        final int count = CONTROL_IDS.length;
        for (int i = 0; i < count; i++) {
            ImageView imageView = (ImageView) rootView.findViewById(CONTROL_IDS[i]);
            imageView.setOnClickListener(this);
            mainActivity.setIconTint(imageView, mainActivity.iconColor, CONTROL_ICONS[i], false);
        }
        FloatingActionButton playButton = (FloatingActionButton) rootView.findViewById(R.id.fb_play);
        playButton.setColorNormal(mainActivity.getResources().getColor(R.color.colorAccent));
        playButton.setColorPressed(mainActivity.getResources().getColor(R.color.colorAccent));
        playButton.setColorRipple(getResources().getColor(R.color.main_color_divider));
        playButton.setOnClickListener(this);
        progressBar = (CircularProgressBar) rootView.findViewById(R.id.progressBar1);
        progressBar.setVisibility(View.VISIBLE);
        controlLayout = (RelativeLayout) rootView.findViewById(R.id.layout_control);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.layout_content);
        this.playButton = (MaterialIconView) rootView.findViewById(R.id.btn_play);
        currentTimeView = (TextView) rootView.findViewById(R.id.tv_current_time);
        currentTimeView.setTypeface(mainActivity.lightTypeface);
        durationView = (TextView) rootView.findViewById(R.id.tv_duration);
        durationView.setTypeface(mainActivity.lightTypeface);
        seekBar = (SliderView) rootView.findViewById(R.id.seekBar1);
        seekBar.setProcessColor(getResources().getColor(R.color.colorAccent));
        seekBar.setBackgroundColor(getResources().getColor(R.color.default_image_color));
        seekBar.setOnValueChangedListener(new SeekListener());

        shuffleButton = (ImageView) rootView.findViewById(R.id.cb_shuffle);
        shuffleButton.setOnClickListener(this);
        updateShuffleButton();
        // Needs mainActivity, which is set at the top of this method.
        setupBackground();

        repeatButton = (ImageView) rootView.findViewById(R.id.cb_repeat);
        repeatButton.setOnClickListener(this);
        updateRepeatButton();

        currentSong = PlaybackController.getInstance().getCurrentTrack();
        // Falls back to 0 so playOrResume has an id to compare even when nothing is playing.
        currentSongId = currentSong != null ? currentSong.getId() : 0;
        // Must run before the equalizer check below, because updateLoadingState always stops the
        // bars; calling it afterwards would stop bars that should be animating.
        updateLoadingState(PlaybackController.getInstance().isLoading());

        if (PlaybackController.getInstance().isPlaying()) {
            equalizerView.animateBars();
        } else {
            equalizerView.stopBars();
        }
        updatePlayState(PlaybackController.getInstance().isPlaying());
        updateCurrentSongInfo();
    }


    /**
     * A position of 0 or less is ignored, so the time label and slider keep their last values
     * until a positive position arrives.
     */
    public void updateProgress(long position) {
        if(position > 0 && currentSong != null){
            if(currentTimeView != null) {
                String time = mainActivity.formatTime(position / 1000);
                currentTimeView.setText(time);
                // The cast to float keeps integer division from truncating to 0. For example,
                // position 30000 of duration 120000 gives 0.25 × 100 = 25.
                seekBar.setValue((int) ((float) position / currentSong.getDuration() * 100.0f));
            }
        }
    }

    /**
     * Redraws the icon for the stored repeat mode: 0 is the plain repeat icon in iconColor, 1 is
     * repeat-one in the accent color, and 2 is repeat in the accent color. Any other value leaves
     * the icon as it is.
     */
    private void updateRepeatButton() {
        if (repeatButton == null) {
            return;
        }
        switch (PrefsStore.getRepeatMode(mainActivity)) {
            case 0:
                mainActivity.setIconTint(repeatButton, mainActivity.iconColor, R.drawable.ic_repeat_white_36dp, false);
                break;

            case 1:
                mainActivity.setIconTint(repeatButton, mainActivity.getResources().getColor(R.color.colorAccent),
                        R.drawable.ic_repeat_one_white_36dp, false);
                break;

            case 2:
                mainActivity.setIconTint(repeatButton, mainActivity.getResources().getColor(R.color.colorAccent),
                        R.drawable.ic_repeat_white_36dp, false);
                break;
        }
    }

    /**
     * The accent color marks shuffle as on and icon_color marks it as off; the drawable is the
     * same in both cases.
     */
    private void updateShuffleButton() {
        if (shuffleButton != null) {
            mainActivity.setIconTint(shuffleButton,
                    getResources().getColor(PrefsStore.isShuffle(mainActivity) ? R.color.colorAccent : R.color.icon_color),
                    R.drawable.ic_shuffle_white_36dp, false);
        }
    }

    /**
     * Drops the previous copy and keeps a clone of tracks only when the list is non-empty and a
     * current track exists. Otherwise songList stays null, so playOrResume has nothing to fall
     * back on.
     */
    public void setSongList(ArrayList<Track> tracks) {
        if (songList != null) {
            songList.clear();
            songList = null;
        }
        currentSong = PlaybackController.getInstance().getCurrentTrack();
        if (tracks != null && tracks.size() != 0 && currentSong != null) {
            songList = (ArrayList<Track>) tracks.clone();
            updateCurrentSongInfo();
        }
    }

    /**
     * Besides swapping the play/pause glyph, this re-reads the current track so that currentSongId
     * and the duration label follow track changes.
     */
    public void updatePlayState(boolean isPlaying) {
        if (playButton != null) {
            playButton.setText(Html.fromHtml(getString(
                    isPlaying ? R.string.icon_pause : R.string.icon_play)));
            currentSong = PlaybackController.getInstance().getCurrentTrack();
            if (currentSong != null) {
                currentSongId = currentSong.getId();
                durationView.setText(mainActivity.formatTime(currentSong.getDuration() / 1000));
            }
            if (isPlaying) {
                equalizerView.animateBars();
            } else {
                equalizerView.stopBars();
            }
        }
    }

    /**
     * While loading, the content is INVISIBLE rather than GONE, so the layout keeps its space
     * under the spinner. The bars are stopped in both directions, and the track info is refreshed
     * as soon as loading starts.
     */
    public void updateLoadingState(boolean isLoading) {
        if (contentLayout != null) {
            contentLayout.setVisibility(isLoading ? View.INVISIBLE : View.VISIBLE);
            progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
            equalizerView.stopBars();
            if(isLoading){
                updateCurrentSongInfo();
            }
        }
    }

    /**
     * Passed to the add-to-playlist dialog; when the dialog calls refresh, the call is forwarded
     * to MainActivity.onFavoriteUpdate.
     */
    class AddToPlaylistHandler implements Refreshable {

        @Override
        public void refresh() {
            mainActivity.onFavoriteUpdate(9);
        }
    }

    /**
     * Stops the bar animation before the views go away and releases the private track copy.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (equalizerView != null) {
            equalizerView.stopBars();
        }
        if (songList != null) {
            songList.clear();
            songList = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.img_add_playlist:
                Track currentTrack = PlaybackController.getInstance().getCurrentTrack();
                if (currentTrack != null) {
                    mainActivity.showAddToPlaylistDialog(currentTrack, new AddToPlaylistHandler());
                }
                break;

            case R.id.btn_close:
                mainActivity.closePlayer();
                break;

            case R.id.btn_next:
                mainActivity.sendServiceAction(".action.NEXT");
                break;

            case R.id.btn_prev:
                mainActivity.sendServiceAction(".action.PREVIOUS");
                break;

            case R.id.img_equalizer:
                mainActivity.openEqualizer();
                break;

            case R.id.cb_shuffle:
                PrefsStore.setShuffle(mainActivity, !PrefsStore.isShuffle(mainActivity));
                updateShuffleButton();
                break;

            case R.id.cb_repeat:
                // Cycles through the repeat modes 0, 1 and 2
                int repeatMode = PrefsStore.getRepeatMode(mainActivity) + 1;
                if(repeatMode > 2) {
                    repeatMode =0;
                }
                PrefsStore.setRepeatMode(mainActivity, repeatMode);
                updateRepeatButton();
                break;

            case R.id.fb_play:
                playOrResume();
                break;

            case R.id.img_share:
                Track track = PlaybackController.getInstance().getCurrentTrack();
                if(track != null) {
                    mainActivity.shareTrack(track);
                }
                break;

            case R.id.img_sleep_mode:
                mainActivity.showSleepTimerDialog();
                break;
        }
    }

    /**
     * With a prepared, non-empty queue this only toggles playback. Otherwise it loads a clone of
     * songList as the queue and starts the track whose id matches currentSongId, falling back to
     * the first entry. With no songList, nothing happens.
     */
    public void playOrResume() {
        ArrayList<Track> tracks = PlaybackController.getInstance().getQueue();
        int queueSize = tracks != null ? tracks.size() : 0;
        if (queueSize > 0 && PlaybackController.getInstance().isPrepared()) {
            mainActivity.sendServiceAction(".action.TOGGLE_PLAYBACK");
        } else {
            if (songList != null && songList.size() > 0) {
                PlaybackController.getInstance().setQueue((ArrayList<Track>) songList.clone());
                // The first id match wins and returns at once, so the fallback to index 0 runs
                // only when no match is found.
                for (Track track : songList) {
                    if (track.getId() == currentSongId) {
                        PlaybackController.getInstance().setCurrentTrack(track);
                        mainActivity.sendServiceAction(".action.PLAY");
                        return;
                    }
                }
                PlaybackController.getInstance().setCurrentTrack(songList.get(0));
                mainActivity.sendServiceAction(".action.PLAY");
            }
        }
    }

    /**
     * Returns the controls to an idle state: play glyph, zeroed slider and times, stopped bars,
     * and no fallback song list.
     */
    public void resetPlayer() {
        if (playButton != null) {
            playButton.setText(Html.fromHtml(getString(R.string.icon_play)));
            seekBar.setValue(0);
            currentTimeView.setText(mainActivity.formatTime(0));
            durationView.setText(mainActivity.formatTime(0));
            equalizerView.stopBars();
            setSongList(null);
        }
    }

    /**
     * An empty background preference gives a plain colorBackground fill with no image request.
     * Otherwise Glide decodes the stored URI as a bitmap into a PlayerBitmapTarget bound to the
     * layout, showing default_bg_app until the decode finishes.
     */
    public void setupBackground() {
        try {
            RelativeLayout listenLayout = (RelativeLayout) rootView.findViewById(R.id.layout_listen_bg);
            if (listenLayout != null) {
                backgroundTarget = new PlayerBitmapTarget(this, mainActivity, listenLayout);
                String currentBg = PrefsStore.getBackground(mainActivity);
                Log.e("DCM", "=============>getBackground=" + currentBg);
                if (TextUtils.isEmpty(currentBg)) {
                    listenLayout.setBackgroundColor(getResources().getColor(R.color.colorBackground));
                    return;
                }
                // backgroundTarget takes a Bitmap, so the request decodes as one.
                BitmapRequestBuilder<Uri, Bitmap> requestBuilder = Glide.with(this)
                        .load(Uri.parse(currentBg)).asBitmap().dontAnimate();
                requestBuilder.placeholder(R.drawable.default_bg_app);
                requestBuilder.into(backgroundTarget);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when there is no current track, leaving the previous title, singer and artwork
     * on screen.
     */
    public void updateCurrentSongInfo() {
        Track currentTrack = PlaybackController.getInstance().getCurrentTrack();
        if (currentTrack != null) {
            currentSongView.setText(String.format(getString(R.string.format_current_song),
                    currentTrack.getTitle()));
            String displayname = currentTrack.getUsername();
            // An empty name, or "<unknown>" in any letter case, is shown as the localized unknown
            // title instead.
            if (!StringUtils.isEmpty(displayname) && !displayname.equalsIgnoreCase("<unknown>")) {
                singerView.setText(String.format(getString(R.string.format_current_singer),
                        currentTrack.getUsername()));
            } else {
                singerView.setText(String.format(getString(R.string.format_current_singer),
                        mainActivity.getString(R.string.title_unknown)));
            }
            // Artwork source order: the track's artwork URL, then art embedded in the file at the
            // track's Uri, then the ic_disk drawable. ic_disk also serves as the placeholder for
            // both loaders.
            String artwork = currentTrack.getArtworkUrl();
            if (TextUtils.isEmpty(artwork)) {
                Uri uri = currentTrack.getUri();
                Log.d("uri", String.valueOf(uri));
                if (uri != null) {
                    ImageLoader.loadEmbeddedArt(mainActivity, albumArtView, uri, R.drawable.ic_disk);
                } else {
                    albumArtView.setImageResource(R.drawable.ic_disk);
                }
            } else {
                ImageLoader.load(mainActivity, albumArtView, artwork, R.drawable.ic_disk);
            }
        }
    }
}
