/*
 * Fetches search suggestions for one query off the UI thread and posts the parsed list to the UI
 * thread. The URL uses the catalogue.server system property when it is set, otherwise the public
 * suggest server, and adds the locale's country and the URL-encoded query. A null stream or null
 * parse result means no update is posted.
 */
package galrorel.gautam.com.musicplayer;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

import galrorel.gautam.com.musicplayer.controller.SuggestionParser;
import galrorel.gautam.com.musicplayer.util.NetworkUtils;
import galrorel.gautam.com.musicplayer.util.StringUtils;

class SuggestionFetcher implements Runnable {

	final String query;
	final MainActivity activity;

	SuggestionFetcher(MainActivity activity, String query) {
		this.activity = activity;
		this.query = query;
	}

	@Override
	public void run() {
		InputStream is = NetworkUtils
				.openStream(String
						.format(System.getProperty("catalogue.server", "http://suggestqueries.google.com") + "/complete/search?ds=yt&output=toolbar&hl=%1$s&q=%2$s",
								Locale.getDefault().getCountry(),
								StringUtils.urlEncode(query)));

		if (is != null) {
			ArrayList<String> list = SuggestionParser.parse(is);

			if (list != null) {
				activity.runOnUiThread(new SuggestionsUpdater(this, list));
			}
		}
	}

}
