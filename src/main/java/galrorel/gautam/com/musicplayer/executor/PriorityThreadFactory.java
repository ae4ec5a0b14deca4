/*
 * Thread factory that wraps each task in a PriorityRunnable, which sets this factory's priority on
 * the new thread before running the task.
 */
package galrorel.gautam.com.musicplayer.executor;

import java.util.concurrent.ThreadFactory;

public class PriorityThreadFactory implements ThreadFactory {
    final int priority;
    private Thread thread;

    public PriorityThreadFactory(int priority) {
        this.priority = priority;
    }

    @Override
    public Thread newThread(Runnable r) {
        thread = new Thread(new PriorityRunnable(this, r));
        return thread;
    }
}
