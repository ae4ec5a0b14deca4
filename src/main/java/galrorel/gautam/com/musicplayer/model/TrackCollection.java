/*
 * Wraps a JSON response whose "collection" array holds items that each wrap one track.
 */
package galrorel.gautam.com.musicplayer.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TrackCollection
{
    @SerializedName("collection")
    private ArrayList<TrackItem> collection;
    private transient ArrayList<Track> tracks;

    public TrackCollection()
    {
    }

    /**
     * On the first call, unwraps collection into tracks, skipping items with no track, and caches
     * the result. Returns null while collection is null or empty. An empty cached list is rebuilt
     * on every call.
     */
    public ArrayList<Track> getTracks()
    {
        if(collection != null && collection.size() > 0)
        {
            if(tracks == null || tracks.size() == 0)
            {
                tracks = new ArrayList<>();
                for (TrackItem item : collection)
                {
                    if(item.getTrack() != null)
                    {
                        tracks.add(item.getTrack());
                    }
                }
            }
        }
        return tracks;
    }
}
