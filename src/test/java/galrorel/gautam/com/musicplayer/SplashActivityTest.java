package galrorel.gautam.com.musicplayer;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void launcherStartOpensMainActivity() throws Exception {
        Intent started = AppTestSupport.launch();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }
}
