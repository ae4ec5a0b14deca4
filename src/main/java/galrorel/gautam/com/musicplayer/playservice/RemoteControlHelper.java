package galrorel.gautam.com.musicplayer.playservice;

import android.media.AudioManager;

/**
 * Registers a RemoteControl's client with the audio manager below Lollipop.
 */
public class RemoteControlHelper {

    public static void registerRemoteControlClient(AudioManager audioManager, RemoteControl remoteControl) {
        audioManager.registerRemoteControlClient(remoteControl.client);
    }
}
