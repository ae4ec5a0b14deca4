/*
 * Replaces the search view's suggestions on the UI thread. The old adapter is detached and the
 * previous list and cursor are released. A two-column MatrixCursor is then built from the results
 * and wrapped in a new SuggestionAdapter.
 */
package galrorel.gautam.com.musicplayer;

import android.database.MatrixCursor;

import java.util.ArrayList;

import galrorel.gautam.com.musicplayer.adapter.SuggestionAdapter;

class SuggestionsUpdater implements Runnable {

	final ArrayList<String> results;

	final SuggestionFetcher fetcher;

	SuggestionsUpdater(SuggestionFetcher fetcher, ArrayList<String> results) {
		this.fetcher = fetcher;
		this.results = results;
	}

	@Override
	public void run() {
		// Detaching the adapter first keeps the search view from reading the cursor closed below.
		fetcher.activity.searchView.setSuggestionsAdapter(null);

		if (fetcher.activity.suggestions != null) {
			fetcher.activity.suggestions.clear();
			fetcher.activity.suggestions = null;
		}

		fetcher.activity.suggestions = results;

		try {
			fetcher.activity.suggestionRow = null;
			fetcher.activity.suggestionColumns = null;
			// Closing the previous cursor frees it before the field is pointed at a new one; any
			// failure is only printed, so the rebuild still happens.
			if (fetcher.activity.suggestionCursor != null) {
				fetcher.activity.suggestionCursor.close();
				fetcher.activity.suggestionCursor = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Cursor adapters need an _id column; each row's id is its list index, e.g. the third
		// result gets id 2.
		fetcher.activity.suggestionColumns = new String[]{"_id", "text"};
		// One row array is reused; addRow copies its values into the cursor, so refilling it on
		// each pass leaves earlier rows unchanged.
		fetcher.activity.suggestionRow = new Object[]{0, "default"};
		fetcher.activity.suggestionCursor = new MatrixCursor(fetcher.activity.suggestionColumns);
		int size = results.size();

		for (int i = 0; i < size; i++) {
			fetcher.activity.suggestionRow[0] = i;
			fetcher.activity.suggestionRow[1] = results.get(i);
			fetcher.activity.suggestionCursor.addRow(fetcher.activity.suggestionRow);
		}

		SuggestionAdapter adapter = new SuggestionAdapter(
				fetcher.activity,
				fetcher.activity.suggestionCursor, results);

		fetcher.activity.searchView.setSuggestionsAdapter(adapter);
	}
}
