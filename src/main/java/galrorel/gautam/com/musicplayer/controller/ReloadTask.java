/*
 * Runs the controller's reload and then, only when stopAfter was set at construction, passes 5 to
 * setStopTimer.
 */
package galrorel.gautam.com.musicplayer.controller;

class ReloadTask implements Runnable {

    final AppManager controller;
    final boolean stopAfter;

    ReloadTask(AppManager controller, boolean stopAfter) {
        this.controller = controller;
        this.stopAfter = stopAfter;
    }

    @Override
    public void run() {
        controller.reload();

        if (stopAfter)
	        controller.setStopTimer(5);
    }
}
