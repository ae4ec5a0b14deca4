package galrorel.gautam.com.musicplayer.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import galrorel.gautam.com.musicplayer.util.StringUtils;

/**
 * Fragment base that reads its arguments and calls loadData on the first onActivityCreated call;
 * later onActivityCreated or onResume calls reload once viewReady is set by the first onResume (and
 * for onResume, once started is set).
 */
public abstract class BaseFragment extends Fragment implements FragmentHost {
    private boolean initialized;
    private boolean viewReady;
    private boolean started;
    private boolean loaded;
    private boolean refreshPending;

    public int hideId;
    public String hideName;
    public View rootView;

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only after onActivityCreated has finished at least once and the view is ready.
        if (viewReady && started) {
            loadData();
        }
        // The view has been shown once, so every later resume (or re-creation) reloads it.
        viewReady = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = createContentView(inflater, container, savedInstanceState);
        return rootView;
    }

    public void replaceIn(FragmentActivity activity) {
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.remove(this);
        Fragment old = this.resolveFragment(activity);
        // Only an existing match is passed to show; otherwise the transaction carries remove alone.
        if (old != null) {
            ft.show(old);
        }
        ft.commit();
    }

    // Looks the fragment up by id when one is set, otherwise by its tag name.
    public Fragment resolveFragment(FragmentActivity activity) {
        // An id of 0 or below counts as unset, so the lookup falls back to the tag name.
        if (hideId > 0) {
            return activity.getSupportFragmentManager().findFragmentById(hideId);
        }
        // With no id and an empty name there is nothing to look up, so null is returned.
        if (StringUtils.isEmpty(hideName)) {
            return null;
        }
        return activity.getSupportFragmentManager().findFragmentByTag(hideName);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!initialized) {
            initialized = true;
            // Arguments are read before loadData so hideName and hideId are set when
            // loading runs.
            readArguments();
            loadData();
        } else if (viewReady) {
            loadData();
        }
        // Set last, so onResume cannot reload while the first onActivityCreated call is still running.
        started = true;
    }

    public abstract View createContentView(LayoutInflater inflater,
                                           ViewGroup container, Bundle savedInstanceState);

    public boolean isLoading() {
        return false;
    }

    public void readArguments() {
        Bundle args = getArguments();
        // Without arguments, the name and id keep their current values.
        if (args != null) {
            hideName = args.getString("name_fragment");
            // getInt yields 0 for a missing key, which resolveFragment treats as no id.
            hideId = args.getInt("id_fragment");
        }
    }

    public void setRefreshPending(boolean refreshPending) {
        this.refreshPending = refreshPending;
    }

    public boolean isRefreshPending() {
        return refreshPending;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public abstract void loadData();

    public void loadIfNeeded() {

    }

    public void onUserVisibilityChanged(boolean visibility) {

    }

    public void reload() {
    }
}
