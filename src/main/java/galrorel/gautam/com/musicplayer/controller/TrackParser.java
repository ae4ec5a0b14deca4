/*
 * Deserializes JSON from the catalogue and from stored text into model objects with a default Gson
 * instance. The stream-based parsers take ownership of their stream and close it whether or not
 * parsing succeeds, while the string-based parsers leave input handling to the caller. Every
 * method reports failure by printing the exception and returning null, so callers must null-check
 * results. The TypeToken subclasses at the bottom supply the generic list types Gson needs.
 */
package galrorel.gautam.com.musicplayer.controller;

import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import galrorel.gautam.com.musicplayer.settings.PresetLevels;
import galrorel.gautam.com.musicplayer.util.Logger;
import galrorel.gautam.com.musicplayer.model.AppConfig;
import galrorel.gautam.com.musicplayer.model.Category;
import galrorel.gautam.com.musicplayer.model.Playlist;
import galrorel.gautam.com.musicplayer.model.Track;
import galrorel.gautam.com.musicplayer.model.TrackCollection;

public class TrackParser implements PresetLevels {
    public static final String TAG = "a";

	/**
	 * Reads a JSON object mapped to TrackCollection and returns its track list, or null for a null
	 * stream, a parse failure or a null collection.
	 */
	public static ArrayList<Track> parseTracks(InputStream stream) {
        if (stream == null) {
            new Exception(TAG + " data can not null").printStackTrace();
            return null;
        }

        try {
            TrackCollection trackCollection = new GsonBuilder()
	                .create()
	                .fromJson(
			                new InputStreamReader(stream),
	                        TrackCollection.class);

	        if (trackCollection != null) {
		        ArrayList<Track> parsingListHotTrackObjects = trackCollection
				        .getTracks();
		        // Logs 0 when the collection has no track list, and that null list is still
		        // returned.
		        Logger.log(TAG, "=========>parsingListHotTrackObjects="
				        + (parsingListHotTrackObjects != null ? parsingListHotTrackObjects
						        .size() : 0));

		        return parsingListHotTrackObjects;
	        }

        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable t) {
            // errors are swallowed as well; the stream is still closed below
        } finally {
	        // The stream is closed here, so callers must not reuse it after this call.
	        if (stream != null) {
		        try {
			        stream.close();
		        } catch (IOException e) {
			        e.printStackTrace();
		        }
	        }
        }

        return null;
    }

    /**
     * Empty or null text and malformed JSON both yield null.
     */
    public static AppConfig parseConfig(String data) {
        if (!TextUtils.isEmpty(data)) {
            try {
                return new GsonBuilder().create().fromJson(data, AppConfig.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }
	
	/**
	 * Expects a bare JSON array of tracks rather than a wrapping object; like parseTracks, it
	 * closes the stream before returning.
	 */
	public static ArrayList<Track> parseTrackList(InputStream stream) {
		if (stream == null) {
			new Exception(TAG + " data can not null").printStackTrace();
			return null;
		}

		try {
            return new GsonBuilder()
	                .create()
	                .fromJson(new InputStreamReader(stream),
	                        new TrackListType().getType());

		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable t) {
			// errors are swallowed as well; the stream is still closed below
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return null;
	}

    /**
     * @return List<Category>
     */
    public static ArrayList<Category> parseItemList(String data) {
        // Null or empty text returns null without invoking Gson.
        if (!TextUtils.isEmpty(data)) {
            try {
                return new GsonBuilder()
	                    .create().fromJson(data,
		                        new SearchResultType().getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * @return List<Playlist>
     */
    public static ArrayList<Playlist> parsePlaylists(String data) {
        // Only null is rejected up front; an empty string still goes on to Gson.
        if (data != null) {
	        try {
		        ArrayList<Playlist> playlists = new GsonBuilder()
				        .create().fromJson(data,
						        new PlaylistType().getType());
		        if (playlists != null && playlists.size() > 0) {
			        for (Playlist playlist : playlists) {
				        // Gives every returned playlist a non-null track id list, so later
				        // additions need no null check.
				        if (playlist.getTrackIds() == null) {
					        playlist.setTrackIds(new ArrayList<Long>());
				        }
			        }
		        }
		        return playlists;
	        } catch (Exception e) {
		        e.printStackTrace();
	        }
        }

        return null;
    }

    /**
     * These subclasses keep the element type at runtime despite erasure, which Gson needs to build
     * typed lists.
     */
    static class TrackListType extends TypeToken<ArrayList<Track>> {
    }
    static class PlaylistType extends TypeToken<ArrayList<Playlist>> {
    }
    static class SearchResultType extends TypeToken<ArrayList<Category>> {
    }
}
