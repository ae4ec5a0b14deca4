/*
 * Orders tracks by descending creation value, because track2 is compared against track1; titles
 * play no part in the ordering.
 */
package galrorel.gautam.com.musicplayer.controller;

import java.util.Comparator;

import galrorel.gautam.com.musicplayer.model.Track;

class TrackTitleComparator implements Comparator<Track> {

    final AppManager controller;

    TrackTitleComparator(AppManager controller) {
        this.controller = controller;
    }

    @Override
    public int compare(Track track1, Track track2) {
	    // A null creation value on track2 throws a NullPointerException here.
	    return (track2.getCreatedAt()).compareTo(track1.getCreatedAt());
    }
}
