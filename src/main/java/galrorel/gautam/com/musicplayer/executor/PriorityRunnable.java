package galrorel.gautam.com.musicplayer.executor;

/**
 * Priority must be set from inside the pool thread because setThreadPriority changes the calling
 * thread.
 */
class PriorityRunnable implements Runnable {
    final PriorityThreadFactory factory;
    final Runnable task;

    PriorityRunnable(PriorityThreadFactory factory, Runnable task) {
        this.factory = factory;
        this.task = task;
    }

    @Override
    public void run() {
        // apply the factory's priority to the pool thread before running the task
        try {
            android.os.Process.setThreadPriority(factory.priority);
        } catch (Throwable t) {
            // If setting the priority fails, it is only printed and the task still runs at the
            // thread's current priority.
            t.printStackTrace();
        }
        task.run();
    }
}
