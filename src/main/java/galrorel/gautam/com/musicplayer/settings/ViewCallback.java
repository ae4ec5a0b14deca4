package galrorel.gautam.com.musicplayer.settings;

/**
 * Search view events: opened and closed, and the query as it changes and when it is submitted.
 */
public interface ViewCallback {
    void onSearchClosed();

    void onQueryChanged(String query);

    void onSearchOpened();

    void onQuerySubmitted(String query);
}
