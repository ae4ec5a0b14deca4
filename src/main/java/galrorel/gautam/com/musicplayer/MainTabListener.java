/*
 * Keeps a TabLayout in step with a pager by passing each page selection to the library listener,
 * while holding a reference to the main activity.
 */
package galrorel.gautam.com.musicplayer;

import android.support.design.widget.TabLayout;

/**
 * 选项卡切换监听器.
 */
class MainTabListener extends TabLayout.TabLayoutOnPageChangeListener {

	final MainActivity activity;

	MainTabListener(MainActivity activity, TabLayout tabLayout) {
		super(tabLayout);

		this.activity = activity;
	}


	@Override
	public void onPageSelected(int index) {
		super.onPageSelected(index);
	}

}
