package galrorel.gautam.com.musicplayer.playservice;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.media.RemoteControlClient;

/**
 * Lock-screen controls below Lollipop: a thin wrapper of RemoteControlClient.
 */
public class RemoteControl {

    final RemoteControlClient client;

    public RemoteControl(PendingIntent mediaButtonIntent) {
        client = new RemoteControlClient(mediaButtonIntent);
    }

    public void setPlaybackState(int state) {
        client.setPlaybackState(state);
    }

    public void setFlags(int flags) {
        client.setTransportControlFlags(flags);
    }

    public RemoteControlEditor edit(boolean clear) {
        return new RemoteControlEditor(client.editMetadata(clear));
    }

    public static class RemoteControlEditor {

        private final RemoteControlClient.MetadataEditor editor;

        RemoteControlEditor(RemoteControlClient.MetadataEditor editor) {
            this.editor = editor;
        }

        public RemoteControlEditor putString(int key, String value) {
            editor.putString(key, value);
            return this;
        }

        public RemoteControlEditor putLong(int key, long value) {
            editor.putLong(key, value);
            return this;
        }

        public RemoteControlEditor putBitmap(int key, Bitmap bitmap) {
            editor.putBitmap(key, bitmap);
            return this;
        }

        public void apply() {
            editor.apply();
        }
    }
}
