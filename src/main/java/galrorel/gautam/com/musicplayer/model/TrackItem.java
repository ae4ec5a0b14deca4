/*
 * Gson wrapper for one element of a collection array, holding the object under its "track" key.
 */
package galrorel.gautam.com.musicplayer.model;

import com.google.gson.annotations.SerializedName;

public class TrackItem
{
    @SerializedName("track")
    private Track track;

    public TrackItem()
    {
    }

    public Track getTrack()
    {
        return track;
    }
}
