/*
 * Robolectric tests for the equalizer screen that check both the audio effects and what PrefsStore
 * saved. Each test first gets Equalizer, BassBoost and Virtualizer objects into the AppManager
 * singleton, either by attaching them directly or by letting MusicService play a track. It then
 * opens EqualizerActivity with the intent BaseActivity.openEqualizer starts and drives the switch,
 * band bars, preset spinner and strength bars. PhoneEqualizer stands in for every Equalizer so
 * that levels and presets act as on a device. tearDown resets the shared manager so one test's
 * effects and queue never reach the next.
 */
package galrorel.gautam.com.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;

import com.online.freemusicplayer.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Optional;

import galrorel.gautam.com.musicplayer.controller.AppManager;
import galrorel.gautam.com.musicplayer.model.Track;
import galrorel.gautam.com.musicplayer.model.User;
import galrorel.gautam.com.musicplayer.playservice.MusicService;
import galrorel.gautam.com.musicplayer.settings.PrefsStore;
import galrorel.gautam.com.musicplayer.ui.BaseActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = EqualizerActivityTest.PhoneEqualizer.class)
public class EqualizerActivityTest {

    /**
     * An equalizer as a phone reports it: levels -1500..1500 mB, three presets that set every band
     * to 100 mB times their number, unset band levels 0 (Robolectric's has 0..0, no presets, and
     * answers unset shorts with 4 bytes).
     */
    @Implements(Equalizer.class)
    public static class PhoneEqualizer extends ShadowEqualizer {
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
            // The parameter id is the first int of the buffer in native order. Because duplicate
            // gets its own byte order, setting native order here leaves the caller's buffer as it
            // was.
            int param = parameter.duplicate().order(ByteOrder.nativeOrder()).getInt(0);
            // Four bytes hold the two shorts of the level range; the single-short answers use only
            // the first two.
            ByteBuffer value = ByteBuffer.allocate(4).order(ByteOrder.nativeOrder());
            if (param == Equalizer.PARAM_LEVEL_RANGE) {
                value.putShort((short) -1500).putShort((short) 1500);
            } else if (param == Equalizer.PARAM_GET_NUM_OF_PRESETS) {
                value.putShort((short) 3);
            } else if (param == Equalizer.PARAM_BAND_LEVEL || param == Equalizer.PARAM_CURRENT_PRESET) {
                value.putShort((short) 0);
            } else {
                return super.getDefaultParameter(parameter);
            }
            // flip makes the limit the number of bytes written, so the range answers with 4 bytes
            // and every other case with 2.
            value.flip();
            return Optional.of(value);
        }

        @Implementation
        @Override
        protected int native_setParameter(int psize, byte[] param, int vsize, byte[] value) {
            // When a preset is written, all five bands are first set to 100 mB times its number
            // (preset 2 gives 200 mB each). The write then goes on to the superclass so
            // getCurrentPreset returns it.
            if (ByteBuffer.wrap(param).order(ByteOrder.nativeOrder()).getInt(0) == Equalizer.PARAM_CURRENT_PRESET) {
                short level = (short) (100 * ByteBuffer.wrap(value).order(ByteOrder.nativeOrder()).getShort(0));
                for (int band = 0; band < 5; band++) {
                    // The parameter is 8 bytes, PARAM_BAND_LEVEL and then the band index; the
                    // value is 2 bytes, one short.
                    super.native_setParameter(8, ByteBuffer.allocate(8).order(ByteOrder.nativeOrder())
                            .putInt(Equalizer.PARAM_BAND_LEVEL).putInt(band).array(), 2,
                            ByteBuffer.allocate(2).order(ByteOrder.nativeOrder()).putShort(level).array());
                }
            }
            return super.native_setParameter(psize, param, vsize, value);
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private final AppManager manager = AppManager.getInstance();
    /**
     * Holds the last opened screen so that a test can run it down through pause, stop and destroy
     * before opening it again.
     */
    private ActivityController<EqualizerActivity> controller;

    @After
    public void tearDown() {
        manager.reset();
    }

    /** Attaches effects as MusicService does for a loaded track. */
    private void attachEffects() {
        // Priority 0 on audio session 1; the same pair is used for all three effects.
        manager.attachEqualizer(new Equalizer(0, 1));
        manager.attachBassBoost(new BassBoost(0, 1));
        manager.attachVirtualizer(new Virtualizer(0, 1));
    }

    /** Opens the screen with the intent BaseActivity.openEqualizer starts. */
    private EqualizerActivity open() {
        // A BaseActivity is built only to call openEqualizer. The screen is then built from the
        // intent that call started, so the tests cover the intent the app really sends.
        BaseActivity player = Robolectric.buildActivity(BaseActivity.class).create().get();
        player.openEqualizer();
        controller = Robolectric.buildActivity(EqualizerActivity.class, shadowOf(player).getNextStartedActivity()).setup();
        return controller.get();
    }

    /**
     * setProgress alone moves the bar. The listener is then called with fromUser true, which is
     * how a user's drag reports.
     */
    private static void drag(SeekBar bar, int progress) {
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
    }

    /**
     * Band bars are the children of layout_bands in band order, so child 2 is band 2.
     */
    private static SeekBar band(EqualizerActivity activity, int band) {
        return (SeekBar) ((ViewGroup) activity.findViewById(R.id.layout_bands)).getChildAt(band);
    }

    @Test
    public void switchTurnsAllEffectsOn() {
        attachEffects();
        ((Switch) open().findViewById(R.id.switch_equalizer)).performClick();
        assertTrue(PrefsStore.isEqualizerEnabled(context));
        assertTrue(manager.getEqualizer().getEnabled());
        assertTrue(manager.getBassBoost().getEnabled());
        assertTrue(manager.getVirtualizer().getEnabled());
    }

    @Test
    public void bandBarSetsLevelAndSelectsCustom() {
        attachEffects();
        EqualizerActivity activity = open();
        // The bar covers -1500..1500 mB with 0 at the left, so progress 1800 gives 1800 - 1500 =
        // 300 mB. The three presets take spinner positions 0..2, so Custom is position 3 and its
        // index is saved as "3".
        drag(band(activity, 2), 1800);
        assertEquals(300, manager.getEqualizer().getBandLevel((short) 2));
        // Custom levels are saved one per band, joined with colons.
        assertEquals("0:0:300:0:0", PrefsStore.getEqualizerParam(context));
        assertEquals("3", PrefsStore.getEqualizerPreset(context));
        assertEquals(3, ((Spinner) activity.findViewById(R.id.spinner_preset)).getSelectedItemPosition());
    }

    private static void pick(EqualizerActivity activity, int position) {
        Spinner spinner = activity.findViewById(R.id.spinner_preset);
        // The row the dropdown would show for this position is built and its name is clicked, as a
        // user picks from the open list.
        spinner.getAdapter().getDropDownView(position, null, spinner).findViewById(R.id.tv_name).performClick();
    }

    @Test
    public void presetPickAppliesItAndSavesItsIndex() {
        attachEffects();
        EqualizerActivity activity = open();
        pick(activity, 1);
        assertEquals(1, manager.getEqualizer().getCurrentPreset());
        // Preset 1 sets every band to 100 mB, and the bar shows this as progress 100 + 1500 =
        // 1600.
        assertEquals(1600, band(activity, 4).getProgress());
        assertEquals("1", PrefsStore.getEqualizerPreset(context));
        assertEquals(1, ((Spinner) activity.findViewById(R.id.spinner_preset)).getSelectedItemPosition());
    }

    @Test
    public void customPickPutsTheSavedCustomLevelsBack() {
        attachEffects();
        EqualizerActivity activity = open();
        // Progress 2500 saves 1000 mB for band 1 as the custom level. Picking preset 2 then sets
        // 200 mB, and picking Custom puts back 1000 mB and bar progress 2500.
        drag(band(activity, 1), 2500);
        pick(activity, 2);
        assertEquals(200, manager.getEqualizer().getBandLevel((short) 1));

        pick(activity, 3);
        assertEquals(1000, manager.getEqualizer().getBandLevel((short) 1));
        assertEquals(0, manager.getEqualizer().getBandLevel((short) 0));
        assertEquals(2500, band(activity, 1).getProgress());
        assertEquals("3", PrefsStore.getEqualizerPreset(context));
        assertEquals("0:1000:0:0:0", PrefsStore.getEqualizerParam(context));
    }

    @Test
    public void bassBoostBarSavesAndAppliesStrength() {
        attachEffects();
        // The bar value is saved as it is, and the effect gets ten times it: 40 gives strength
        // 400.
        drag((SeekBar) open().findViewById(R.id.seekbar_bass_boost), 40);
        assertEquals(40, PrefsStore.getBassBoost(context));
        assertEquals(400, manager.getBassBoost().getRoundedStrength());
    }

    @Test
    public void virtualizerBarSavesAndAppliesStrength() {
        attachEffects();
        drag((SeekBar) open().findViewById(R.id.seekbar_virtualizer), 60);
        assertEquals(60, PrefsStore.getVirtualizer(context));
        assertEquals(600, manager.getVirtualizer().getRoundedStrength());
    }

    @Test
    public void reopeningWithoutATrackShowsTheSavedState() {
        // No effects are attached, so the screen only saves its state. A second screen opened
        // after the first is destroyed must read everything back from PrefsStore.
        EqualizerActivity activity = open();
        ((Switch) activity.findViewById(R.id.switch_equalizer)).performClick();
        drag(band(activity, 1), 2000);
        drag((SeekBar) activity.findViewById(R.id.seekbar_bass_boost), 30);
        controller.pause().stop().destroy();

        activity = open();
        assertTrue(((Switch) activity.findViewById(R.id.switch_equalizer)).isChecked());
        assertEquals(2000, band(activity, 1).getProgress());
        assertEquals(30, ((SeekBar) activity.findViewById(R.id.seekbar_bass_boost)).getProgress());
        // Dragging a band made the saved preset Custom, which is position 3.
        assertEquals(3, ((Spinner) activity.findViewById(R.id.spinner_preset)).getSelectedItemPosition());
    }

    /** MusicService plays the first of two 10 s songs. */
    private ServiceController<MusicService> playTwoSongs() throws Exception {
        // Every source reports 10000 ms of length and no preparation delay, so each song prepares
        // at once and ends after 10 s.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        ServiceController<MusicService> service = Robolectric.buildService(MusicService.class).create();
        Track a = new Track("/m/a.mp3", "A");
        Track b = new Track("/m/b.mp3", "B");
        a.setUser(new User("X"));
        b.setUser(new User("X"));
        manager.setQueue(new ArrayList<>(Arrays.asList(a, b)));
        manager.setCurrentTrack(a);
        command(service, ".action.PLAY");
        // Playback starts asynchronously, so this polls until the manager reports it.
        AppTestSupport.waitFor(() -> manager.isPlaying());
        return service;
    }

    @Test
    public void controlsActOnTheEffectsOfTheTrackNowPlaying() throws Exception {
        ServiceController<MusicService> service = playTwoSongs();
        Equalizer first = manager.getEqualizer();
        EqualizerActivity activity = open();
        // Moving the main looper on 11 s takes it past the end of the 10 s first song. The service
        // then plays the second song with new effects, and the screen that is already open must
        // act on those.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        AppTestSupport.waitFor(() -> manager.isPlaying() && manager.getEqualizer() != null);
        assertNotSame(first, manager.getEqualizer());

        drag(band(activity, 1), 2000);
        // 2000 - 1500 = 500 mB is applied to the new equalizer and saved.
        assertEquals(500, manager.getEqualizer().getBandLevel((short) 1));
        assertEquals("0:500:0:0:0", PrefsStore.getEqualizerParam(context));
        ((Switch) activity.findViewById(R.id.switch_equalizer)).performClick();
        assertTrue(manager.getEqualizer().getEnabled());
        service.destroy();
    }

    @Test
    public void serviceAppliesSavedPresetThenBandLevelsToTheNextTrack() throws Exception {
        // Saved before playback starts, so the first track's equalizer is built with preset 2.
        PrefsStore.setEqualizerPreset(context, "2");
        ServiceController<MusicService> service = playTwoSongs();
        Equalizer first = manager.getEqualizer();
        assertEquals(2, first.getCurrentPreset());

        // Progress 1000 saves -500 mB for band 0. The next track gets the saved preset (200 mB)
        // first and then the saved levels, so band 0 ends at -500.
        drag(band(open(), 0), 1000);
        command(service, ".action.NEXT");
        AppTestSupport.waitFor(() -> manager.isPlaying() && manager.getEqualizer() != null);
        assertNotSame(first, manager.getEqualizer());
        assertEquals(-500, manager.getEqualizer().getBandLevel((short) 0));
        service.destroy();
    }

    private void command(ServiceController<MusicService> service, String action) {
        // Actions are suffixes on this prefix; startCommand passes flags 0 and start id 1.
        service.withIntent(new Intent(context, MusicService.class)
                .setAction("super.android.musiconline.stream" + action)).startCommand(0, 1);
    }
}
