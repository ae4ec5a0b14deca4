package galrorel.gautam.com.musicplayer;

import android.database.MatrixCursor;

import java.util.ArrayList;

import galrorel.gautam.com.musicplayer.adapter.SuggestionAdapter;

/**
 * Runs on the UI thread and replaces the search view's suggestions with the fetched list.
 */
class SuggestionsUpdater implements Runnable {

	final ArrayList<String> results;

	final SuggestionFetcher outer;

	SuggestionsUpdater(SuggestionFetcher outer, ArrayList<String> results) {
		this.outer = outer;
		this.results = results;
	}

	@Override
	public void run() {
		// The adapter is detached first so the view never reads a cursor while it is being closed
		// and replaced.
		outer.activity.searchView.setSuggestionsAdapter(null);

		if (outer.activity.suggestions != null) {
			outer.activity.suggestions.clear();
			outer.activity.suggestions = null;
		}

		outer.activity.suggestions = results;

		try {
			outer.activity.suggestionRow = null;
			outer.activity.suggestionColumns = null;
			if (outer.activity.suggestionCursor != null) {
				outer.activity.suggestionCursor.close();
				outer.activity.suggestionCursor = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// SearchView's suggestion adapters are cursor adapters, which need an "_id" column.
		outer.activity.suggestionColumns = new String[]{"_id", "text"};
		outer.activity.suggestionRow = new Object[]{0, "default"};
		outer.activity.suggestionCursor = new MatrixCursor(outer.activity.suggestionColumns);
		int size = results.size();

		// One row per result, keyed by index: ["a","b"] gives (0,"a") and (1,"b"). MatrixCursor
		// copies the values, so one array is reused.
		for (int i = 0; i < size; i++) {
			outer.activity.suggestionRow[0] = i;
			outer.activity.suggestionRow[1] = results.get(i);
			outer.activity.suggestionCursor.addRow(outer.activity.suggestionRow);
		}

		SuggestionAdapter adapter = new SuggestionAdapter(
				outer.activity,
				outer.activity.suggestionCursor, results);

		outer.activity.searchView.setSuggestionsAdapter(adapter);
	}
}
