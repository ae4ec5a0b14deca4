/*
 * Builds SoundCloud HTTP queries for stream links, genre charts and keyword search, and turns the
 * responses into track lists through TrackParser. The catalogue.server system property replaces
 * every base URL; without it, charts use the https api-v2 host and the other calls use the http
 * api host. Stream lookup first tries to read a redirect target and falls back to a JSON body.
 * Network and parse failures come back as null rather than as exceptions.
 */
package galrorel.gautam.com.musicplayer.controller;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONObject;

import galrorel.gautam.com.musicplayer.settings.Marker;
import galrorel.gautam.com.musicplayer.settings.PresetLevels;
import galrorel.gautam.com.musicplayer.util.Logger;
import galrorel.gautam.com.musicplayer.util.NetworkUtils;
import galrorel.gautam.com.musicplayer.util.StringUtils;
import galrorel.gautam.com.musicplayer.model.Track;

public class SoundCloudApi implements PresetLevels, Marker {
    public static final String TAG = "c";

    /**
     * Returns the redirect Location when the stream request redirects; otherwise fetches the same
     * URL and reads http_mp3_128_url from its JSON, returning null if the body is empty.
     */
    public static String getStreamUrl(long trackId) {
        String streamUrl = String
		        .format(System.getProperty("catalogue.server", "http://api.soundcloud.com") + "/tracks/%1$s/stream?client_id=%2$s",
                String.valueOf(trackId), "YOUR_SOUNDCLOUD_CLIENT_ID");
        String redirectUrl = resolveRedirect(streamUrl);
        if (!StringUtils.isEmpty(redirectUrl)) {
            return redirectUrl;
        }

        String response = NetworkUtils.fetch(streamUrl);

        if (!StringUtils.isEmpty(response)) {
	        try {
		        JSONObject json = new JSONObject(response);
		        streamUrl = json.getString("http_mp3_128_url");
	        } catch (Exception e) {
		        // on a parse failure the unresolved stream URL is returned
		        e.printStackTrace();
	        }
        } else {
            streamUrl = null;
        }

        return streamUrl;
    }

    public static String resolveRedirect(String urlString) {
	    if (StringUtils.isEmpty(urlString))
		    return null;

	    // Stays null for malformed URLs, non-redirect statuses and responses without a Location
	    // header.
	    String redirect = null;
	    try {
            URL url = new URL(urlString);

		    try {
			    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			    // Redirects are not followed, so a 301, 302 or 303 response keeps its Location
			    // header readable here.
			    conn.setInstanceFollowRedirects(false);
			    conn.setReadTimeout(5000);
			    int responseCode = conn.getResponseCode();
			    // Any other status, including 200, leaves redirect null, which sends getStreamUrl
			    // on to its JSON fallback.
			    switch (responseCode) {
				    case HttpURLConnection.HTTP_MOVED_PERM:
				    case HttpURLConnection.HTTP_MOVED_TEMP:
				    case HttpURLConnection.HTTP_SEE_OTHER:
					    redirect = conn.getHeaderField("Location");
					    break;
			    }
			    conn.disconnect();
		    } catch (MalformedURLException e) {
			    e.printStackTrace();
			    return null;
		    } catch (IOException e) {
			    e.printStackTrace();
			    return null;
		    }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

	    return redirect;
    }

    public static ArrayList<Track> getGenreChart(String genre, int offset, int limit) {
        // The chart kind is always top here.
        return getChart(genre, "top", offset, limit);
    }

    public static ArrayList<Track> getChart(String genre, String kind, int offset, int limit) {
        String query = System.getProperty("catalogue.server", "https://api-v2.soundcloud.com") + "/charts?";
        query += String.format("&kind=%1$s", kind);
        query += String.format("&client_id=%1$s", "YOUR_SOUNDCLOUD_CLIENT_ID");
        query += String.format("&genre=soundcloud:genres:%1$s", genre);
        // For offset 40 and limit 20 this appends &offset=40&limit=20.
        query += String.format("&offset=%1$s&limit=%2$s", String.valueOf(offset), String.valueOf(limit));
        query += "&linked_partitioning=1";
        Logger.log(TAG, "==============>getListHotTrackObjectsInGenre=" + query);
        InputStream stream = NetworkUtils.openStream(query);
        if (stream != null) {
            // Chart responses are a wrapping object, so the collection parser is used; null is
            // returned when the stream cannot be opened.
            return TrackParser.parseTracks(stream);
        }

        return null;
    }

    public static ArrayList<Track> searchTracks(String keyword, int offset, int limit) {
        String query = System.getProperty("catalogue.server", "http://api.soundcloud.com") + "/tracks.json";
        query += String.format("?client_id=%1$s", "YOUR_SOUNDCLOUD_CLIENT_ID");
        query += String.format("&q=%1$s", keyword);
        query += String.format("&offset=%1$s&limit=%2$s",String.valueOf(offset), String.valueOf(limit));
        Logger.log(TAG, "==============>getListTrackObjectsByQuery=" + query);
        InputStream stream = NetworkUtils.openStream(query);
        if (stream != null) {
            // Search returns a bare JSON array of tracks, hence the list parser.
            return TrackParser.parseTrackList(stream);
        }

        return null;
    }
}
