/*
 * Shows the view a fixed localized toast when it runs; unlike the add confirmation, it carries no
 * track or playlist details.
 */
package galrorel.gautam.com.musicplayer.controller;

import com.online.freemusicplayer.R;

import galrorel.gautam.com.musicplayer.ui.BaseActivity;

class AlreadyInPlaylistTask implements Runnable {

    final AppManager controller;
    final BaseActivity view;

    AlreadyInPlaylistTask(AppManager controller, BaseActivity view) {
        this.controller = controller;
        this.view = view;
    }

    @Override
    public void run() {
		view.showToastById(R.string.info_song_already_playlist);
    }
}
