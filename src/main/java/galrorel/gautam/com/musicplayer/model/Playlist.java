/*
 * Playlist that keeps two parallel lists. trackIds is the list Gson saves under "datas", along
 * with the name and id; tracks holds the transient Track objects used at run time. addTrack and
 * removeTrack keep both lists in step when trackIds exists. Count, artwork and URI all come from
 * tracks, so a playlist freshly parsed from JSON reports zero tracks until setTracks or addTrack
 * fills that list.
 */
package galrorel.gautam.com.musicplayer.model;

import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.ads.NativeExpressAdView;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Iterator;

public class Playlist
{
    @SerializedName("name")
    private String title;
    private transient String artworkUrl;
    @SerializedName("datas")
    private ArrayList<Long> trackIds;
    @SerializedName("id")
    private long playlistId;

    private transient String cover;
    private transient NativeExpressAdView adView;
    private transient boolean selected;

    private transient ArrayList<Track> tracks;

    public Playlist()
    {
    }

    /**
     * Starts tracks empty but leaves trackIds null, so addTrack(track, true) records no id until
     * setTrackIds supplies a list.
     */
    public Playlist(long id, String name)
    {
        this.playlistId = id;
        this.title = name;
        tracks = new ArrayList<>();
    }

    public String getCover()
    {
        return cover;
    }

    public void setAdView(NativeExpressAdView adView)
    {
        this.adView = adView;
    }

    public void setName(String title) {
        this.title = title;
    }

    /**
     * Also makes sure tracks is non-null so later addTrack calls have a list to append to; an
     * existing tracks list is kept.
     */
    public void setTrackIds(ArrayList<Long> trackIds) {
        this.trackIds = trackIds;
        if (tracks == null) {
            tracks = new ArrayList<>();
        }
    }

    /**
     * Matches by id rather than identity and stops at the first hit in each list, so any other
     * copies of a duplicate id stay in place. trackIds is only trimmed when tracks is non-empty.
     */
    public void removeTrack(Track track) {
        if (tracks != null && tracks.size() > 0 && track != null) {
            for (Iterator<Track> iterator = tracks.iterator(); iterator.hasNext();) {
                Track t = iterator.next();
                if (t.getId() == track.getId()) {
                    iterator.remove();
                    break;
                }
            }
            if (trackIds != null && trackIds.size() > 0) {
                for (Iterator<Long> iterator = trackIds.iterator(); iterator.hasNext();) {
                    long id = iterator.next();
                    if (id == track.getId()) {
                        iterator.remove();
                        break;
                    }
                }
            }
        }
    }
    /**
     * Ignores a null track and does no duplicate check. With addTrackIds false it appends to
     * tracks only and leaves the saved ids unchanged.
     */
    public void addTrack(Track track, boolean addTrackIds) {
        if (tracks == null) {
            tracks = new ArrayList<>();
        }
        if (tracks != null && track != null) {
            tracks.add(track);

            if (addTrackIds && trackIds != null) {
                trackIds.add(track.getId());
            }
        }
    }

    public boolean containsTrack(long id) {
        if (tracks != null && tracks.size() > 0) {
            for (Track track : tracks) {
                if (track.getId() == id) {
                    return true;
                }
            }
        }
        return false;
    }

    public String getArtworkUrl()
    {
        // Without own artwork, fall back to the first track's artwork
        if(TextUtils.isEmpty(artworkUrl))
        {
            if(tracks != null && tracks.size() > 0)
            {
                return tracks.get(0).getArtworkUrl();
            }
        }
        return artworkUrl;
    }

    public void setTracks(ArrayList<Track> tracks)
    {
        this.tracks = tracks;
    }

    public ArrayList<Long> getTrackIds()
    {
        return trackIds;
    }

    public ArrayList<Track> getTracks()
    {
        return tracks;
    }

    public String getTitle()
    {
        return title;
    }

    public NativeExpressAdView getAdView()
    {
        return adView;
    }

    /**
     * Counts loaded Track objects, not stored ids; returns 0 when tracks is null.
     */
    public long getTrackCount()
    {
        if (tracks != null && tracks.size() > 0) {
            return tracks.size();
        }
        return 0;
    }

    /**
     * Returns the first track's MediaStore content URI, or null for an empty playlist.
     */
    public Uri getArtwork() {
        if (tracks != null && tracks.size() > 0) {
            return tracks.get(0).getUri();
        }
        return null;
    }


    public boolean isSelected()
    {
        return selected;
    }
}
