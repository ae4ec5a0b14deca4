/*
 * Starts the catalogue server process and the app as the launcher would, then waits until the main
 * screen's list has rows. It prints the toolbar title, the tab names with the selected one in
 * brackets, and each visible row's texts joined by bars.
 */
package galrorel.gautam.com.musicplayer;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.online.freemusicplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: starts the catalogue stand-in and the app from SplashActivity as the
 * launcher does, and prints what the main screen then shows. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Process standIn = AppTestSupport.startStandIn();
        MainActivity main = AppTestSupport.startMain().get();
        RecyclerView list = main.findViewById(R.id.pager).findViewById(R.id.list_datas);
        // The list fills some time after the activity starts, so printing before it has any child
        // would show no rows.
        AppTestSupport.waitFor(() -> list.getChildCount() > 0);
        System.out.println("Title: " + ((Toolbar) main.findViewById(R.id.my_toolbar)).getTitle());
        TabLayout tabs = main.findViewById(R.id.tabs);
        StringBuilder tabNames = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Tabs A, B and C with B selected print as "  A [B]  C".
            tabNames.append(i == tabs.getSelectedTabPosition() ? " [" : "  ").append(tabs.getTabAt(i).getText())
                    .append(i == tabs.getSelectedTabPosition() ? "]" : "");
        }
        System.out.println("Tabs:" + tabNames);
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("  " + String.join(" | ", AppTestSupport.texts(list.getChildAt(i))));
        }
        standIn.destroy();
    }
}
