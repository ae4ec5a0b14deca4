/*
 * Read-only configuration record that Gson fills from JSON. Each @SerializedName maps a short JSON
 * key to a field, and the getters return the values unchanged. No setters exist, so the fields
 * hold whatever the parsed document supplied.
 */
package galrorel.gautam.com.musicplayer.model;

import com.google.gson.annotations.SerializedName;

public class AppConfig
{
    @SerializedName("bg")
    private String background;
    @SerializedName("top_chart_genre")
    private String topChartGenre;
    @SerializedName("top_chart_kind")
    private String topChartKind;
    @SerializedName("ui_detail")
    private int uiDetail;
    @SerializedName("ui_genre")
    private int uiGenre;
    @SerializedName("ui_my_music")
    private int uiMyMusic;
    @SerializedName("ui_playlist")
    private int uiPlaylist;
    @SerializedName("ui_search")
    private int uiSearch;
    @SerializedName("ui_top_chart")
    private int uiTopChart;

    /**
     * Gson uses this empty constructor to create the object. Any key missing from the JSON leaves
     * its String field null and its int field 0.
     */
    public AppConfig()
    {
    }

    public String getBackground()
    {
        return background;
    }

    public String getTopChartGenre()
    {
        return topChartGenre;
    }

    public String getTopChartKind()
    {
        return topChartKind;
    }

    public int getUiDetail()
    {
        return uiDetail;
    }

    public int getUiGenre()
    {
        return uiGenre;
    }

    public int getUiMyMusic()
    {
        return uiMyMusic;
    }

    public int getUiPlaylist()
    {
        return uiPlaylist;
    }

    public int getUiSearch()
    {
        return uiSearch;
    }

    public int getUiTopChart()
    {
        return uiTopChart;
    }
}
