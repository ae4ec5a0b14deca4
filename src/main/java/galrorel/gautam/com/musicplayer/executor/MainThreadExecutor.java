/*
 * Executor that runs each submitted Runnable later on the main thread by posting it to a Handler
 * bound to the main Looper.
 */
package galrorel.gautam.com.musicplayer.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class MainThreadExecutor implements Executor {
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(Runnable command) {
        handler.post(command);
    }
}
