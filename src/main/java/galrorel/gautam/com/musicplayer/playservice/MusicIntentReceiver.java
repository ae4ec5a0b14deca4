package galrorel.gautam.com.musicplayer.playservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

import galrorel.gautam.com.musicplayer.controller.AppManager;

/**
 * Turns the notification's buttons (package name + ".action.X"), the headset's media buttons and
 * the headset being unplugged into the service's commands ("super.android.musiconline.stream" +
 * ".action.X").
 */
public class MusicIntentReceiver extends BroadcastReceiver {

    private static final String ACTION_KEY = "super.android.musiconline.stream";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String command = null;
        if (Intent.ACTION_MEDIA_BUTTON.equals(action)) {
            KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            if (event == null || event.getAction() != KeyEvent.ACTION_DOWN) {
                return;
            }
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    command = ".action.TOGGLE_PLAYBACK";
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    // Resumes the paused song (the service's PLAY would start it anew); nothing
                    // while it plays.
                    command = AppManager.getInstance().isPlaying() ? null : ".action.TOGGLE_PLAYBACK";
                    break;
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    command = ".action.PAUSE";
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    command = ".action.NEXT";
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    command = ".action.PREVIOUS";
                    break;
                case KeyEvent.KEYCODE_MEDIA_STOP:
                    command = ".action.STOP";
                    break;
            }
        } else if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
            // the headset was unplugged
            command = ".action.PAUSE";
        } else if (action != null && action.startsWith(context.getPackageName() + ".action.")) {
            command = action.substring(context.getPackageName().length());
        }
        if (command != null) {
            Intent service = new Intent(context, MusicService.class);
            service.setAction(ACTION_KEY + command);
            context.startService(service);
        }
    }
}
