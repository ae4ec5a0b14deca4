/*
 * Song record that is either a remote stream parsed from JSON or a local file with a path.
 * resolveUrl picks the source: a non-empty path wins; otherwise a stream URL is built from the id
 * when the network is up; else it returns null. Artwork falls back to the uploader's avatar and
 * has "large" swapped for "crop". Download state, ad view and creation date are transient, so Gson
 * skips them.
 */
package galrorel.gautam.com.musicplayer.model;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import com.google.android.gms.ads.NativeExpressAdView;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

import galrorel.gautam.com.musicplayer.controller.SoundCloudApi;
import galrorel.gautam.com.musicplayer.util.ActivityUtils;
import galrorel.gautam.com.musicplayer.util.StringUtils;

public class Track
{
    @SerializedName("id")
    private long id;
    @SerializedName("title")
    private String title;
    @SerializedName("artwork_url")
    private String artworkUrl;
    @SerializedName("user")
    private User user;
    @SerializedName("duration")
    private long duration;
    @SerializedName("permalink_url")
    private String permalinkUrl;
    @SerializedName("path")
    private String path;

    private transient boolean downloaded;
    private transient NativeExpressAdView adView;
    private transient Date createdAt;

    public Track()
    {
    }

    public Track(String path, String name)

    {
        this.path = path;
        this.title = name;
    }

    public Track(long id, long duration, String title, String artworkUrl)
    {
        this.id = id;
        this.duration = duration;
        this.title = title;
        this.artworkUrl = artworkUrl;
    }

    /**
     * The fallback is cached: the first call with empty artwork copies the user's avatar into
     * artworkUrl, so later changes to user are not seen. The replace rewrites every occurrence of
     * "large"; for example, "a-large.jpg" is stored and returned as "a-crop.jpg".
     */
    public String getArtworkUrl()
    {
        if (StringUtils.isEmpty(artworkUrl))
        {
            if (user != null)
            {
                artworkUrl = user.getAvatarUrl();
            }
        }
        if (!StringUtils.isEmpty(artworkUrl) && artworkUrl.contains("large"))
        {
            artworkUrl = artworkUrl.replace("large", "crop");
        }
        return artworkUrl;
    }

    /**
     * For a track with no path, returns null when offline, so callers must handle a null result.
     */
    public String resolveUrl(Context context)
    {
        if (!StringUtils.isEmpty(path))
        {
            return path;
        } else
        {
            if (ActivityUtils.isNetworkAvailable(context))
            {
                return SoundCloudApi.getStreamUrl(id);
            }
        }
        return null;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setAdView(NativeExpressAdView adView)
    {
        this.adView = adView;
    }

    /**
     * Applies the same "large"-to-"crop" swap at assignment time; a null or empty value is stored
     * unchanged.
     */
    public void setArtworkUrl(String artworkUrl)
    {
        this.artworkUrl = artworkUrl;
        if (!StringUtils.isEmpty(artworkUrl))
        {
            this.artworkUrl = artworkUrl.replace("large", "crop");
        }
    }

    public void setCreatedAt(Date createdAt)
    {
        this.createdAt = createdAt;
    }

    public void setUser(User user)
    {
        this.user = user;
    }

    public String getUsername()
    {
        if(user != null)
        {
            return user.getUsername();
        }
        return null;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public void setPermalinkUrl(String permalinkUrl)
    {
        this.permalinkUrl = permalinkUrl;
    }

    public Date getCreatedAt()
    {
        return createdAt;
    }

    /**
     * Builds a new Track through its constructors instead of super.clone(). Stream tracks (empty
     * path) keep id, duration, title, artwork, a copied user and the permalink. Local tracks keep
     * path, title, artwork, a copied user, duration, createdAt and id, but not the permalink.
     * Neither kind copies downloaded or adView.
     */
    @Override
    public Track clone() {
        Track clone;
        if (StringUtils.isEmpty(path)) {
            clone = new Track(id, duration, title, artworkUrl);
            if (user != null) {
                clone.setUser(user.copy());
            }
            clone.setPermalinkUrl(permalinkUrl);
        } else {
            clone = new Track(path, title);
            clone.setArtworkUrl(artworkUrl);
            if (user != null) {
                clone.setUser(user.copy());
            }
            clone.setDuration(duration);
            clone.setCreatedAt(createdAt);
            clone.setId(id);
        }
        return clone;
    }

    public long getDuration()
    {
        return duration;
    }

    public long getId()
    {
        return id;
    }

    public NativeExpressAdView getAdView()
    {
        return adView;
    }

    public String getPath()
    {
        return path;
    }

    public String getPermalinkUrl()
    {
        return permalinkUrl;
    }

    public String getTitle()
    {
        return title;
    }

    /**
     * Appends id to the external audio content URI, so the result names a device media item only
     * when id came from the media store.
     */
    public Uri getUri()
    {
        return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
    }

    public boolean isDownloaded()
    {
        return downloaded;
    }
}
