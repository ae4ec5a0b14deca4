/*
 * Lets the user switch the sound effects on and off, pick a preset, set each band's level and set
 * the bass boost and virtualizer strengths, saving every choice to PrefsStore. onCreate reads the
 * saved state and takes the effects held by playlistManager through useAttachedEffects. It then
 * builds one SeekBar per band, whose progress is the band level minus minBandLevel. Every listener
 * calls useAttachedEffects before it touches an effect, because the effects it held may have been
 * replaced since. Band bars report through EqualizerBandListener, and onBandLevelChanged saves
 * their levels. onDestroy releases the equalizer only when the screen created it itself.
 */
package galrorel.gautam.com.musicplayer;

import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;

import com.online.freemusicplayer.R;

import galrorel.gautam.com.musicplayer.adapter.PresetNameAdapter;
import galrorel.gautam.com.musicplayer.playservice.MusicService;
import galrorel.gautam.com.musicplayer.settings.PrefsStore;
import galrorel.gautam.com.musicplayer.ui.BaseActivity;

/**
 * Equalizer screen: on/off, the presets plus a last "Custom" entry, one bar per band, bass boost
 * and virtualizer. It works on the effects MusicService attached to AppManager; with no track
 * loaded it works on its own equalizer for the output mix. Every change is saved in PrefsStore,
 * where MusicService reads it for the next track.
 */
public class EqualizerActivity extends BaseActivity implements PresetNameAdapter.OnPresetClickListener {

    /**
     * The equalizer the controls act on: the attached one, or the screen's own when ownEqualizer
     * is true.
     */
    Equalizer equalizer;
    /**
     * Bar progress 0 stands for this level. With a range of -1500..1500, a bar has max 3000 and
     * level 0 shows as progress 1500.
     */
    short minBandLevel;
    Spinner presetSpinner;
    /**
     * The device presets in index order, then "Custom". The last index is the position
     * onBandLevelChanged saves.
     */
    String[] presetNames;
    /**
     * True only while equalizer was created here, so it is the one this screen must release.
     */
    private boolean ownEqualizer;
    private BassBoost bassBoost;
    private Virtualizer virtualizer;
    private SeekBar[] bandBars;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equalizer);
        setupToolbar();
        setupBackArrow();

        boolean enabled = PrefsStore.isEqualizerEnabled(this);
        // The saved preset index, stored as a string.
        int preset = Integer.parseInt(PrefsStore.getEqualizerPreset(this));
        // Runs before the null check so that an attached equalizer is used in preference to a new
        // one.
        useAttachedEffects();
        if (equalizer == null) {
            // No track loaded: session 0 is the output mix, set up as MusicService sets up a
            // track's equalizer.
            equalizer = new Equalizer(0, 0);
            ownEqualizer = true;
            equalizer.setEnabled(enabled);
            MusicService.applySavedPreset(this, equalizer);
        }
        // Read only after the equalizer is settled, since the range belongs to the equalizer in
        // use.
        minBandLevel = equalizer.getBandLevelRange()[0];
        short maxBandLevel = equalizer.getBandLevelRange()[1];

        Switch enableSwitch = findViewById(R.id.switch_equalizer);
        enableSwitch.setChecked(enabled);
        enableSwitch.setOnCheckedChangeListener(new EnableListener());

        // The last entry, "Custom", stands for band levels set by hand.
        short presets = equalizer.getNumberOfPresets();
        presetNames = new String[presets + 1];
        for (short i = 0; i < presets; i++) {
            presetNames[i] = equalizer.getPresetName(i);
        }
        presetNames[presets] = getString(R.string.title_preset_custom);
        PresetNameAdapter adapter = new PresetNameAdapter(this, R.layout.item_preset_name, presetNames, regularTypeface);
        adapter.setOnPresetClickListener(this);
        presetSpinner = findViewById(R.id.spinner_preset);
        presetSpinner.setAdapter(adapter);
        // Clamps a saved index beyond this device's presets to "Custom". With 5 presets, Custom is
        // index 5, so a saved 7 selects 5.
        presetSpinner.setSelection(Math.min(preset, presets));

        LinearLayout bandsLayout = findViewById(R.id.layout_bands);
        bandBars = new SeekBar[equalizer.getNumberOfBands()];
        for (short i = 0; i < bandBars.length; i++) {
            bandBars[i] = new SeekBar(this);
            // The bar spans the whole level range, so progress never goes negative.
            bandBars[i].setMax(maxBandLevel - minBandLevel);
            bandBars[i].setProgress(equalizer.getBandLevel(i) - minBandLevel);
            bandBars[i].setOnSeekBarChangeListener(new EqualizerBandListener(this, i));
            bandsLayout.addView(bandBars[i]);
        }

        SeekBar bassBoostBar = findViewById(R.id.seekbar_bass_boost);
        // The strength bars start from the saved 0..100 values, not from the effects.
        bassBoostBar.setProgress(PrefsStore.getBassBoost(this));
        bassBoostBar.setOnSeekBarChangeListener(new StrengthListener(true));
        SeekBar virtualizerBar = findViewById(R.id.seekbar_virtualizer);
        virtualizerBar.setProgress(PrefsStore.getVirtualizer(this));
        virtualizerBar.setOnSeekBarChangeListener(new StrengthListener(false));
    }

    /**
     * Saves every band's level as "l0:l1:..." (the form MusicService.restoreBandLevels reads) with
     * "Custom" as the preset.
     */
    void onBandLevelChanged() {
        // Reads the levels back from the equalizer, not from the bars, so the saved string is what
        // the effect holds. Three bands at -300, 0 and 600 give "-300:0:600".
        StringBuilder levels = new StringBuilder();
        for (short i = 0; i < bandBars.length; i++) {
            if (i > 0) {
                levels.append(':');
            }
            levels.append(equalizer.getBandLevel(i));
        }
        PrefsStore.setEqualizerParam(this, levels.toString());
        // presetNames.length - 1 is the "Custom" position.
        PrefsStore.setEqualizerPreset(this, String.valueOf(presetNames.length - 1));
    }

    /**
     * MusicService attaches new effects for every track and releases the old ones, so the controls
     * take the ones attached now before each change; the screen's own equalizer serves while none is.
     */
    void useAttachedEffects() {
        Equalizer attached = playlistManager.getEqualizer();
        // A new attached equalizer replaces the held one. A null attached one leaves the held
        // equalizer in place.
        if (attached != null && attached != equalizer) {
            // The screen's own equalizer is released once it is replaced. Clearing the flag stops
            // onDestroy from releasing an attached one.
            if (ownEqualizer) {
                equalizer.release();
                ownEqualizer = false;
            }
            equalizer = attached;
        }
        // Taken as they are, and may be null; the listeners check for null before use.
        bassBoost = playlistManager.getBassBoost();
        virtualizer = playlistManager.getVirtualizer();
    }

    @Override
    public void onPresetClick(int position) {
        // The drop-down row takes the click, so the spinner is moved here.
        presetSpinner.setSelection(position);
        // Saved before applySavedPreset, which applies what is saved, so the new choice is what it
        // sees.
        PrefsStore.setEqualizerPreset(this, String.valueOf(position));
        useAttachedEffects();
        try {
            // What the next track gets: the preset, or for "Custom" the saved band levels.
            MusicService.applySavedPreset(this, equalizer);
            // Moves the bars to the levels the preset just set, so the bars match the effect.
            for (short i = 0; i < bandBars.length; i++) {
                bandBars[i].setProgress(equalizer.getBandLevel(i) - minBandLevel);
            }
        } catch (Exception e) {
            // If the effect call fails, the preset stays saved and the bars keep their old
            // positions.
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The attached effects stay with AppManager; only our own equalizer is released.
        if (ownEqualizer) {
            equalizer.release();
        }
    }

    /**
     * Saves the switch first, so the choice holds for the next track even if an effect call below
     * fails.
     */
    class EnableListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            PrefsStore.setEqualizerEnabled(EqualizerActivity.this, isChecked);
            useAttachedEffects();
            try {
                equalizer.setEnabled(isChecked);
                if (bassBoost != null) {
                    bassBoost.setEnabled(isChecked);
                }
                if (virtualizer != null) {
                    virtualizer.setEnabled(isChecked);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * One class serves both strength bars; isBassBoost picks which effect and which preference it
     * updates.
     */
    class StrengthListener implements SeekBar.OnSeekBarChangeListener {
        final boolean isBassBoost;

        StrengthListener(boolean isBassBoost) {
            this.isBassBoost = isBassBoost;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only the user's drags act; progress set in onCreate neither saves nor applies
            // anything.
            if (fromUser) {
                useAttachedEffects();
                // Saved as 0..100; the effects take 0..1000, as MusicService applies them.
                try {
                    if (isBassBoost) {
                        PrefsStore.setBassBoost(EqualizerActivity.this, (short) progress);
                        if (bassBoost != null) {
                            // Saved progress 40 becomes strength 400. The top of 100 gives 1000,
                            // which still fits a short.
                            bassBoost.setStrength((short) (progress * 10));
                        }
                    } else {
                        PrefsStore.setVirtualizer(EqualizerActivity.this, (short) progress);
                        if (virtualizer != null) {
                            virtualizer.setStrength((short) (progress * 10));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
