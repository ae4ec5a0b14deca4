/*
 * Uploader details mapped from JSON: name, avatar URL and a string id. copy() builds a new User
 * from the same three fields; Strings are immutable, so the copy shares no mutable state with the
 * original.
 */
package galrorel.gautam.com.musicplayer.model;

import com.google.gson.annotations.SerializedName;

public class User
{
    @SerializedName("username")
    private String username;
    @SerializedName("avatar_url")
    private String avatarUrl;
    @SerializedName("id")
    private String id;

    public User(String username)
    {
        this.username = username;
    }

    public User(String id, String avatarUrl, String username)
    {
        this.id = id;
        this.avatarUrl = avatarUrl;
        this.username = username;
    }

    public User copy()
    {
        return new User(id, avatarUrl, username);
    }

    public String getAvatarUrl()
    {
        return avatarUrl;
    }

    public String getUsername()
    {
        return username;
    }
}
