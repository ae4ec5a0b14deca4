/*
 * Lazily created singleton holding two thread pools and a main-thread executor for callers to
 * submit work to. Both pools share one thread factory, so their threads run at background
 * priority. Each pool puts tasks beyond its thread count in an unbounded queue.
 */
package galrorel.gautam.com.musicplayer.executor;

import android.os.Process;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import galrorel.gautam.com.musicplayer.util.Logger;

public class TaskExecutor {

    /**
     * volatile, so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile TaskExecutor instance;

    public static final int CORE_COUNT = Runtime.getRuntime()
            .availableProcessors();

    public static final String TAG = TaskExecutor.class.getSimpleName();

    private PriorityThreadFactory threadFactory = new PriorityThreadFactory(Process.THREAD_PRIORITY_BACKGROUND);

    private ThreadPoolExecutor backgroundPool;
    private ThreadPoolExecutor networkPool;
    private MainThreadExecutor mainExecutor;


    private TaskExecutor() {

        // Core and maximum sizes are equal, so each pool stays at twice the processor count. On 4
        // cores that is 8 threads, and a ninth task waits in the queue.
        backgroundPool = new ThreadPoolExecutor(CORE_COUNT * 2, CORE_COUNT * 2,
                60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                threadFactory);

        networkPool = new ThreadPoolExecutor(CORE_COUNT * 2, CORE_COUNT * 2,
                60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), threadFactory);

        mainExecutor = new MainThreadExecutor();

        Logger.debug(TAG, "===================>number core=" + CORE_COUNT);

    }

    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    public ThreadPoolExecutor getBackgroundPool() {
        return backgroundPool;
    }

    public ThreadPoolExecutor getNetworkPool() {
        return networkPool;
    }

    public Executor getMainExecutor(){
        return mainExecutor;
    }


}
