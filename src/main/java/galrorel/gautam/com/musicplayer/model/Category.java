/*
 * Holds a name, image and keyword that Gson maps from JSON keys. The tracks list is transient, so
 * Gson skips it, and nothing in this class assigns it; getTracks() returns it as it stands, null
 * unless set another way.
 */
package galrorel.gautam.com.musicplayer.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Category
{
    @SerializedName("name")
    private String name;
    @SerializedName("img")
    private String image;
    @SerializedName("keyword")
    private String keyword;

    private transient ArrayList<Track> tracks;

    public Category()
    {
    }

    public String getImage()
    {
        return image;
    }

    public String getKeyword()
    {
        return keyword;
    }

    public ArrayList<Track> getTracks()
    {
        return tracks;
    }

    public String getName()
    {
        return name;
    }
}
