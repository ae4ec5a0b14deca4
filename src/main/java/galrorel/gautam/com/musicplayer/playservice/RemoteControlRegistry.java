package galrorel.gautam.com.musicplayer.playservice;

import android.content.ComponentName;
import android.media.AudioManager;

/**
 * Registers the receiver of the media buttons below Lollipop.
 */
public class RemoteControlRegistry {

    public static void register(AudioManager audioManager, ComponentName receiver) {
        audioManager.registerMediaButtonEventReceiver(receiver);
    }
}
