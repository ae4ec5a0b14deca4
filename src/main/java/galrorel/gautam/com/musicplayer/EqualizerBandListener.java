/*
 * Applies a seek bar drag to one equalizer band. Only changes made by the user are handled. The
 * progress is shifted by the activity's minimum band level, the activity is told the level
 * changed, and the preset spinner moves to its last entry. Exceptions are printed and swallowed.
 */
package galrorel.gautam.com.musicplayer;

import android.widget.SeekBar;

class EqualizerBandListener implements SeekBar.OnSeekBarChangeListener {

	/**
	 * Activity.
	 */
	final EqualizerActivity activity;

	/**
	 * 频段索引.
	 */
	final short band;

	/**
	 * Constructs.
	 *
	 * @param activity
	 *            Activity.
	 * @param band
	 *            频段索引.
	 */
	EqualizerBandListener(EqualizerActivity activity, short band) {
		super();
		this.activity = activity;
		this.band = band;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
		if (fromUser) {
			activity.useAttachedEffects();
			try {
				// Progress starts at zero, so adding minBandLevel maps it into the band's range;
				// e.g. min -1500 and progress 1500 give level 0.
				activity.equalizer.setBandLevel(band, (short) (activity.minBandLevel + progress));
				activity.onBandLevelChanged();

				activity.presetSpinner.setSelection(activity.presetNames.length - 1);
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
