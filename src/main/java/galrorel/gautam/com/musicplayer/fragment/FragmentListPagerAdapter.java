/*
 * Pager adapter that serves fragments from a list supplied by the caller, one page per entry.
 */
package galrorel.gautam.com.musicplayer.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class FragmentListPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> fragments;

    public FragmentListPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }


    @Override
    public Fragment getItem(int pos) {
        // Positions index the list directly, so page 0 is the first fragment and the page count is
        // the list size.
        return fragments.get(pos);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
