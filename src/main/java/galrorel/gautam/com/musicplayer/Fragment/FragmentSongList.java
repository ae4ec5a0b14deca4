package galrorel.gautam.com.musicplayer.Fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import com.online.freemusicplayer.R;

import galrorel.gautam.com.musicplayer.MainActivity;
import galrorel.gautam.com.musicplayer.adapter.GenreAdapter;
import galrorel.gautam.com.musicplayer.executor.TaskExecutor;
import galrorel.gautam.com.musicplayer.fragment.BaseFragment;
import galrorel.gautam.com.musicplayer.model.AppConfig;
import galrorel.gautam.com.musicplayer.model.Category;
import galrorel.gautam.com.musicplayer.settings.PresetLevels;
import galrorel.gautam.com.musicplayer.view.CircularProgressBar;

public class FragmentSongList extends BaseFragment implements PresetLevels {
    private MainActivity activity;
    private ArrayList<Category> categories;
    private RecyclerView recyclerView;
    private GenreAdapter adapter;
    CircularProgressBar progressBar;
    private TextView emptyText;

    private int layoutType;

    void setCategories(ArrayList<Category> categories) {
        // Detach the current adapter before clearing, because the list about to be cleared is the
        // one handed to it.
        recyclerView.setAdapter(null);

        //if an existing category list was available, dispose them to free memory
        if (this.categories != null) {
            this.categories.clear();
            this.categories = null;
        }

        // The old list is cleared before this assignment, so callers must pass a fresh list and
        // never the one already held here, or it arrives empty.
        this.categories = categories;
        //create the adapter with the new list of categories
        if (categories != null && categories.size() > 0) {
            adapter = new GenreAdapter(activity, categories, activity.boldTypeface, layoutType);
            recyclerView.setAdapter(adapter);

            //set click listener for each category's view
            adapter.setOnGenreClickListener(new ItemClickListener());
        }

        updateEmptyView();
    }

    //load categories in a background thread
    private void loadCategories() {
        // The spinner shows and the empty text hides while loading, so "no result" never flashes
        // before data arrives.
        progressBar.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);
        TaskExecutor.getInstance().getBackgroundPool().execute(new SongsLoader());
    }

    private void updateEmptyView() {
        if (emptyText != null) {
            boolean gotData = categories != null && categories.size() > 0;
            emptyText.setVisibility(gotData ? View.GONE : View.VISIBLE);
        }
    }

    class SongsLoader implements Runnable {
        // Held so PlaylistUpdateTask can reach the fragment's views.
        final FragmentSongList fragment = FragmentSongList.this;

        @Override
        public void run() {
            //get the categories, loading them first if they are not available yet
            ArrayList<Category> categories = activity.playlistManager.getCategories();

            // Runs on the background pool. Null means the categories were never loaded, so load
            // them and read again. The result may still be null, and setCategories accepts that.
            if (categories == null) {
                activity.playlistManager.loadCategories(activity);
                categories = activity.playlistManager.getCategories();
            }

            //update categories for the adapter; a copy, since setCategories and onDestroy clear the
            // list they hold and this one is the app manager's own
            activity.runOnUiThread(new PlaylistUpdateTask(this,
                    categories != null ? new ArrayList<>(categories) : null));
        }
    }

    class ItemClickListener implements GenreAdapter.OnGenreClickListener {
        @Override
        public void onGenreClick(Category category) {
            activity.openCategory(category);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        //if an existing category list was available, dispose them to free memory
        if (this.categories != null) {
            this.categories.clear();
            this.categories = null;
        }
    }


    /**
     * Explicitly create custom layout for this Fragment
     *
     * @param inflater LayoutInflater to inflate layout from XML
     * @param parent   ViewGroup parented by this layout
     * @param data     Saved state bundle
     * @return the inflated view
     */
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup parent, Bundle data) {
        return inflater.inflate(R.layout.fragment_recyclerview, parent, false);
    }

    /**
     * Initialize the views and load the data if it is pending
     */
    @Override
    public void loadData() {
        //get activity reference
        activity = (MainActivity) getActivity();

        //initialize text view for empty list
        emptyText = (TextView) rootView.findViewById(R.id.tv_no_result);
        emptyText.setTypeface(activity.regularTypeface);

        // initialize activity's widgets
        recyclerView = (RecyclerView) rootView.findViewById(R.id.list_datas);
        progressBar = (CircularProgressBar) rootView.findViewById(R.id.progressBar1);

        AppConfig appConfig = activity.playlistManager.getConfig();
        // Without a config, fall back to 1, the list layout. Any other value gives a two-column
        // grid.
        layoutType = appConfig != null ? appConfig.getUiGenre() : 1;

        if (layoutType == 1) {
            activity.setupListLayout(recyclerView, null);
        } else {
            activity.setupGridLayout(recyclerView, 2);
        }

        // If no refresh is pending, nothing loads here, and loading waits for loadIfNeeded.
        if (isRefreshPending()) {
            loadIfNeeded();
        }
    }

    /**
     * Load the data unless it has been loaded already
     */
    @Override
    public void loadIfNeeded() {
        //load categories in background thread
        if (!isLoaded() && activity != null) {
            // The flag is set before the load starts, so repeated calls while a load is running do
            // not queue another one.
            setLoaded(true);
            loadCategories();
        }
    }
}
