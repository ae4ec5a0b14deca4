/*
 * Runs music playback as a started foreground service. Intents arriving in onStartCommand go to
 * the play, pause, next, previous, stop, seek, shuffle and sleep-timer handlers, and each state
 * change is broadcast back to the app. Starting a track runs startPlayback, then startLoading,
 * then SourceLoader on a network pool; SourceLoader loads artwork and posts StreamResolver to the
 * main executor. prepareSource builds a MediaPlayer whose prepared, completion and error listeners
 * drive the next steps. playbackState, started, currentSong, mediaPlayer, albumArt and audioFocus
 * are shared by all these paths, and the notification, media session and audio effects are rebuilt
 * around each track.
 */
package galrorel.gautam.com.musicplayer.playservice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.RemoteControlClient;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;

import com.online.freemusicplayer.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;

import galrorel.gautam.com.musicplayer.MainActivity;
import galrorel.gautam.com.musicplayer.executor.TaskExecutor;
import galrorel.gautam.com.musicplayer.controller.AppManager;
import galrorel.gautam.com.musicplayer.controller.PlaybackController;
import galrorel.gautam.com.musicplayer.model.Track;
import galrorel.gautam.com.musicplayer.settings.PrefsStore;
import galrorel.gautam.com.musicplayer.settings.PresetLevels;
import galrorel.gautam.com.musicplayer.util.BitmapUtils;
import galrorel.gautam.com.musicplayer.util.Logger;
import galrorel.gautam.com.musicplayer.util.NetworkUtils;
import galrorel.gautam.com.musicplayer.util.SdkUtils;
import galrorel.gautam.com.musicplayer.util.StringUtils;

/**
 * AudioFocusHelper calls back into onAudioFocusGained and onAudioFocusLost at the end of the
 * class, because the service passes itself in as the AudioFocusListener.
 */
public class MusicService extends Service implements AudioFocusListener, PresetLevels, ServiceCallback {

  /**
   * Used both as the log tag and as the media session tag.
   */
  public static final String TAG = MusicService.class.getSimpleName();

  // playback states
  private static final int STATE_PREPARING = 1;
  private static final int STATE_PLAYING = 2;
  private static final int STATE_PAUSED = 3;
  private static final int STATE_STOP = 4;
  private static final int STATE_ERROR = 5;

  /**
   * Incoming intent actions must equal this prefix plus one of the suffixes below. Outgoing
   * broadcasts carry the same prefix plus a suffix in their "action" extra. Notification buttons
   * use the package name as their prefix instead.
   */
  private static final String ACTION_KEY = "super.android.musiconline.stream";
  /**
   * The one intent action for every broadcast the service sends; receivers tell the events apart
   * by the "action" extra.
   */
  private static final String BROADCAST_PLAYER_ACTION =
      "super.android.musiconline.stream.action.ACTION_BROADCAST_PLAYER";

  private static final String ACTION_TOGGLE_PLAYBACK = ".action.TOGGLE_PLAYBACK";
  private static final String ACTION_PLAY = ".action.PLAY";
  private static final String ACTION_PAUSE = ".action.PAUSE";
  private static final String ACTION_NEXT = ".action.NEXT";
  private static final String ACTION_STOP = ".action.STOP";
  private static final String ACTION_PREVIOUS = ".action.PREVIOUS";
  private static final String ACTION_SEEK = ".action.ACTION_SEEK";
  private static final String ACTION_UPDATE_SLEEP_MODE = ".action.ACTION_UPDATE_SLEEP_MODE";
  private static final String ACTION_SHUFFLE = ".action.SHUFFLE";
  private static final String ACTION_UPDATE_STATUS = ".action.UPDATE_STATUS";
  private static final String ACTION_LOADING = ".action.LOADING";
  private static final String ACTION_DIMISS_LOADING = ".action.DIMISS_LOADING";
  private static final String ACTION_UPDATE_POS = ".action.UPDATE_POS";

  /**
   * Volume multiplier used while another app holds focus but allows ducking: one tenth of full
   * level.
   */
  private static final float VOLUME_DUCK = 0.1F;
  private static final float VOLUME_NORMAL = 1.0F;

  private static final int NOTIFICATION_ID = 1;
  private static final int NOTIFICATION_REQUEST_CODE = 100;

  /**
   * A username equal to this, ignoring case, or an empty one is shown as the localized unknown
   * title.
   */
  private static final String UNKNOWN = "<unknown>";
  private static final String HTTP = "http";
  private static final String FILE_URL = "file://";
  private static final String EMPTY_STRING = "";

  /**
   * Target size handed to both artwork loaders.
   */
  private static final int ARTWORK_COLLAPSED_WIDTH = 100;
  private static final int ARTWORK_COLLAPSED_HEIGHT = 100;

  private static enum AudioFocusState {
    // don't have audio focus, and can't duck (play at a low volume)
    NO_FOCUS_NO_DUCK,
    // don't have focus, but can duck (play at a low volume)
    NO_FOCUS_CAN_DUCK,
    // we have full audio focus
    FOCUSED
  }

  /**
   * Set while a track is being started; cleared once it is prepared or by stopPlayback(). It
   * gates startPlayback() and StreamResolver.
   */
  boolean started;

  private AudioManager audioManager;

  private AudioFocusState audioFocus;

  private AudioFocusHelper audioFocusHelper;

  /**
   * Holds one of the STATE_ constants and starts at STATE_STOP. togglePlayback, playCurrent,
   * seekTo and updatePlayback read it to choose what to do.
   */
  int playbackState;

  /**
   * Carries the ProgressUpdater ticks. removeCallbacksAndMessages(null) on it stops position
   * broadcasts on pause and on release.
   */
  private Handler handler;

  /**
   * Kept apart from handler so that pausing, which clears handler, does not cancel the sleep
   * countdown.
   */
  private Handler sleepHandler;

  private Track currentSong;

  /**
   * Remaining sleep time; each SleepTimerTask tick takes 1000 off it.
   */
  private int sleepTimerMillis;

  private MediaPlayer mediaPlayer;

  private NotificationManager notificationManager;

  /**
   * Artwork for the current track. SourceLoader replaces it, and it is recycled before each new
   * track and on release.
   */
  private Bitmap albumArt;

  /**
   * The last built notification, which refreshNotification reposts as it is.
   */
  private Notification ongoingNotification;

  private MediaSessionCompat mediaSession;

  private ComponentName mediaButtonReceiver;

  /**
   * Used only below Lollipop; it is created once and reused across tracks.
   */
  private RemoteControl remoteControl;

  private Notification notification;

  /**
   * The Handlers created here bind to the looper of the constructing thread, which is the main
   * thread for an Android service, so their tasks run there.
   */
  public MusicService() {
    audioFocus = AudioFocusState.NO_FOCUS_NO_DUCK;
    audioFocusHelper = null;
    playbackState = STATE_STOP;
    handler = new Handler();
    sleepHandler = new Handler();
    mediaPlayer = null;
    ongoingNotification = null;
  }

  /**
   * Seeks only while playing or paused. A value of zero, or the -1 default from a missing extra,
   * is ignored, so a seek to the very start does nothing.
   */
  private void seekTo(int value) {
    try {
      if ((playbackState == STATE_PLAYING ||
          playbackState == STATE_PAUSED)
          && value > 0 && mediaPlayer != null) {
        mediaPlayer.seekTo(value);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  /**
   * Runs on the network pool, as started by startLoading, so artwork decoding and URL resolution
   * stay off the main thread. The resolved URI goes back through the main executor.
   */
  class SourceLoader implements Runnable {

    // StreamResolver reaches the service through this.
    final MusicService service = MusicService.this;

    @Override
    public void run() {

      // A track without an artwork URL uses the picture embedded in the audio file, or the default
      // drawable.
      if (StringUtils.isEmpty(currentSong.getArtworkUrl())) {
        loadEmbeddedArt();
      } else {
        loadAlbumArt();
      }
      // Rebuilt now that albumArt is set. The notification shown by startLoading came after
      // recycleAlbumArt, so it had no artwork.
      showNotification();


      String uri = currentSong.resolveUrl(MusicService.this);
      Logger.d(TAG, "=========>uriStream=" + uri);

      TaskExecutor.getInstance().getMainExecutor().execute(new StreamResolver(this, uri));
    }
  }

  /**
   * MediaPlayer calls this once prepareAsync has finished.
   */
  class PreparedListener implements MediaPlayer.OnPreparedListener {

    @Override
    public void onPrepared(MediaPlayer mp) {

      sendAction(ACTION_DIMISS_LOADING);
      AppManager.getInstance().updateLoadingState(false);
      // Clearing started here lets the next startPlayback begin a new track.
      started = false;
      playbackState = STATE_PLAYING;
      //create audio effect
      setupEqualizer();
      // Starts the player only if audio focus allows. Otherwise it stays idle in state PLAYING
      // until focus returns.
      updatePlayback();
      showNotification();
    }
  }

  /**
   * When a track ends on its own, it loads the following one through playNext(true) and broadcasts
   * NEXT. If no track follows, playNext stops the service.
   */
  class CompletionListener implements MediaPlayer.OnCompletionListener {

    @Override
    public void onCompletion(MediaPlayer mp) {

      playbackState = STATE_STOP;
      playNext(true);
      sendAction(ACTION_NEXT);
    }
  }

  /**
   * Band levels are stored as short values joined by colons, one per band in order. For
   * "1500:-300:0", band 0 gets 1500, band 1 gets -300 and band 2 gets 0. Afterwards the preset
   * preference is set to the preset count, which is the index applySavedPreset treats as custom. A
   * part that is not a valid short throws NumberFormatException out of this method, and
   * setupEqualizer catches it.
   */
  private static void restoreBandLevels(Context context, Equalizer equalizer) {

    if (equalizer != null) {
      String bands = PrefsStore.getEqualizerParam(context);
      if (!StringUtils.isEmpty(bands)) {
        String[] data = bands.split(":");
        if (data != null && data.length > 0) {
          for (short i = 0, length = (short) data.length; i < length; ++i) {
            equalizer.setBandLevel(i, Short.parseShort(data[i]));
          }
          PrefsStore.setEqualizerPreset(context, String.valueOf(equalizer.getNumberOfPresets()));
        }
      }
    }
  }



  /**
   * Returning true marks the error as handled, so MediaPlayer does not also call the completion
   * listener.
   */
  class ErrorListener implements MediaPlayer.OnErrorListener {

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {

      try {
        AppManager.getInstance().updateLoadingState(false);
        Logger.e(TAG, "Error: what=" + String.valueOf(what) + ", extra=" + String.valueOf(extra));
        sendAction(ACTION_DIMISS_LOADING);
        playbackState = STATE_ERROR;
        // quit=true also leaves the foreground and releases the media session.
        stopPlayback(true);
      } catch (Exception e) {
        e.printStackTrace();
      }
      return true;
    }
  }

  /**
   * Each tick takes 1000 ms off and re-posts itself through scheduleSleepTimer. At zero or below,
   * playback stops. When the online preference is off, AppManager and PlaybackController are shut
   * down as well.
   */
  class SleepTimerTask implements Runnable {

    @Override
    public void run() {

      sleepTimerMillis -= 1000;
      if (sleepTimerMillis <= 0) {
        try {
          stopPlayback(true);
          if (!PrefsStore.isOnline(MusicService.this)) {
            AppManager.getInstance().stop();
            PlaybackController.getInstance().shutdown();
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      } else {
        scheduleSleepTimer();
      }
    }
  }

  /**
   * -1 means no value extra is attached.
   */
  private void sendAction(String action) {
    broadcastAction(action, -1);
  }

  /**
   * Applies the current audio focus to a player that is playing or paused. With focus, or while
   * ducking at 0.1 volume, it sets the volume and starts the player if it is idle. Without focus
   * it pauses the player. playbackState is left unchanged, so a pause caused by focus loss keeps
   * PLAYING and a later focus gain resumes it.
   */
  private void updatePlayback() {

    try {

      if (mediaPlayer == null || (playbackState != STATE_PLAYING &&
          playbackState != STATE_PAUSED)) {
        return;
      }

      if (audioFocus != AudioFocusState.NO_FOCUS_NO_DUCK) {
        if (audioFocus == AudioFocusState.NO_FOCUS_CAN_DUCK) {
          mediaPlayer.setVolume(VOLUME_DUCK, VOLUME_DUCK);
        } else {
          mediaPlayer.setVolume(VOLUME_NORMAL, VOLUME_NORMAL);
        }
        if (!mediaPlayer.isPlaying()) {
          mediaPlayer.start();
          scheduleProgressUpdate();
          sendAction(ACTION_PLAY);
        }
      } else {
        if (mediaPlayer.isPlaying()) {
          mediaPlayer.pause();
          // Stops the progress ticks while paused; the next start begins a new chain.
          handler.removeCallbacksAndMessages(null);
          sendAction(ACTION_PAUSE);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * A preset is used only if the stored index is numeric and within 0 to count-1. With no preset,
   * or the custom index (count), the stored band levels are used.
   */
  public static void applySavedPreset(Context context, Equalizer equalizer) {
    if (equalizer != null) {
      String preset = PrefsStore.getEqualizerPreset(context);
      boolean applied = false;
      if (!StringUtils.isEmpty(preset) && StringUtils.isNumeric(preset)) {
        short index = Short.parseShort(preset);
        int length = equalizer.getNumberOfPresets();
        // With 5 presets, a stored "2" uses preset 2, while "5" or a negative value falls through
        // to restoreBandLevels.
        if (length > 0 && index < length && index >= 0) {
          applied = true;
          // A usePreset call that throws still counts as applied, so the saved band levels are not
          // restored then.
          try {
            equalizer.usePreset(index);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
      if (!applied) {
        restoreBandLevels(context, equalizer);
      }
    }
  }

  /**
   * completed is true only when called from CompletionListener; ACTION_NEXT and a failed pause
   * pass false to AppManager.loadTrack.
   */
  private void playNext(boolean completed) {

    try {
      currentSong = AppManager.getInstance().loadTrack(this, completed);

      if (currentSong != null) {
        startPlayback();
      } else {
        playbackState = STATE_ERROR;
        stopPlayback(true);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns true once asynchronous preparation has begun, after which PreparedListener or
   * ErrorListener takes over. If setDataSource or prepareAsync fails, playback is stopped with
   * quit=true and false is returned. If createMediaPlayer failed, mediaPlayer is left null and
   * false is returned.
   */
  boolean prepareSource(String uri) {

    createMediaPlayer();

    try {
      if (mediaPlayer != null) {
        mediaPlayer.setDataSource(uri);
        // Set before prepareAsync, so seekTo and updatePlayback ignore the player until it is
        // prepared.
        playbackState = STATE_PREPARING;
        mediaPlayer.prepareAsync();
        return true;
      }
    } catch (Exception ex) {
      Log.d(TAG, "IOException playing next song: " + ex.getMessage());
      ex.printStackTrace();
      stopPlayback(true);
    }
    return false;
  }

  /**
   * Always replaces mediaPlayer with a new instance, so the previous one must already be released;
   * startLoading calls releasePlayer first. The partial wake lock keeps the CPU running during
   * playback with the screen off, and AppManager receives the same player.
   */
  private void createMediaPlayer() {

    try {
      mediaPlayer = new MediaPlayer();
      mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
      mediaPlayer.setOnPreparedListener(new PreparedListener());
      mediaPlayer.setOnCompletionListener(new CompletionListener());
      mediaPlayer.setOnErrorListener(new ErrorListener());
      mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
      AppManager.getInstance().attachPlayer(mediaPlayer);
    } catch (Exception e) {
      e.printStackTrace();
      playbackState = STATE_ERROR;
      stopPlayback(true);
    }
  }

  /**
   * Plays AppManager's current track. From STOP or PLAYING, or whenever reload is true, the track
   * loads again from the start. From PAUSED, the existing player resumes. In PREPARING or ERROR
   * without reload, nothing is restarted. With no queue or no current track, the service stops.
   */
  private void playCurrent(boolean reload) {

    if (AppManager.getInstance().getQueue() != null) {
      currentSong = AppManager.getInstance().getCurrentTrack();
      if (currentSong != null) {
        if (playbackState == STATE_STOP || playbackState == STATE_PLAYING || reload) {
          startPlayback();
          sendAction(ACTION_NEXT);
        } else if (playbackState == STATE_PAUSED) {
          playbackState = STATE_PLAYING;
          updatePlayback();
          showNotification();
        }
        if (remoteControl != null && !SdkUtils.isAtLeastLollipop()) {
          remoteControl.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
        }
        return;
      }
    }
    playbackState = STATE_ERROR;
    stopPlayback(true);
  }

  /**
   * audioFocus drops to NO_FOCUS_NO_DUCK only when the helper reports that abandoning succeeded.
   */
  private void abandonAudioFocus() {
    try {
      if (audioFocus != null && audioFocus == AudioFocusState.FOCUSED &&
          audioFocusHelper != null && audioFocusHelper.abandon()) {
        audioFocus = AudioFocusState.NO_FOCUS_NO_DUCK;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * quit=true also leaves the foreground, stops AppManager and releases the media session.
   * quit=false would only release the player, the timers and the artwork. Every call in this class
   * passes true.
   */
  final void stopPlayback(boolean quit) {

    // Cleared first, so a later startPlayback is not blocked even if the release below throws.
    started = false;
    try {
      releaseResources(quit);
      if (remoteControl != null && !SdkUtils.isAtLeastLollipop()) {
        remoteControl.setPlaybackState(RemoteControlClient.PLAYSTATE_STOPPED);
      }
      sendAction(ACTION_STOP);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Uses priority 0 on the player's audio session. The saved preset or band levels are applied
   * before AppManager receives the equalizer, and then bass boost and virtualizer follow.
   */
  private void setupEqualizer() {

    boolean enabled = PrefsStore.isEqualizerEnabled(this);
    try {
      Equalizer equalizer = new Equalizer(0, mediaPlayer.getAudioSessionId());
      equalizer.setEnabled(enabled);
      applySavedPreset(this, equalizer);
      AppManager.getInstance().attachEqualizer(equalizer);
      setupAudioEffects();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Pending progress and sleep callbacks are removed before the player is released. Note that the
   * sleep timer is cleared even when stopService is false.
   */
  private void releaseResources(boolean stopService) {

    //unqueue
    handler.removeCallbacksAndMessages(null);
    recycleAlbumArt();
    sleepHandler.removeCallbacksAndMessages(null);
    releasePlayer();

    if (stopService) {
      try {
        // stopForeground(true) also removes the notification posted by startForeground.
        stopForeground(true);
        AppManager.getInstance().stop();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    if (stopService) {
      try {
        if (mediaSession != null) {
          mediaSession.release();
          mediaSession = null;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      try {
        if (notification != null) {
          notificationManager.cancel(512);
          notification = null;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Recycling frees the pixel memory. The field is then nulled, so later code sees no artwork
   * instead of a recycled bitmap.
   */
  private synchronized void recycleAlbumArt() {
    try {
      if (albumArt != null) {
        albumArt.recycle();
        albumArt = null;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Only PLAYING becomes PAUSED. If pausing throws, playback moves on to the next track.
   */
  private void pausePlayback() {

    if (currentSong != null && mediaPlayer != null) {
      try {
        if (playbackState == STATE_PLAYING) {
          playbackState = STATE_PAUSED;
          mediaPlayer.pause();
          showNotification();
          sendAction(ACTION_PAUSE);
        }
      } catch (Exception e) {
        e.printStackTrace();
        playNext(false);
      }
      // The pre-Lollipop remote control is set to paused even when the state was not PLAYING.
      if (remoteControl != null && !SdkUtils.isAtLeastLollipop()) {
        remoteControl.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
      }
    } else {
      playbackState = STATE_ERROR;
      stopPlayback(true);
    }
  }

  /**
   * The previous track comes from AppManager; a null result stops the service.
   */
  private void playPrevious() {
    try {
      currentSong = AppManager.getInstance().getPreviousTrack(this);

      if (currentSong != null) {
        startPlayback();
      } else {
        playbackState = STATE_ERROR;
        stopPlayback(true);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * PAUSED or STOP goes to playCurrent without reload, so a paused player resumes and a stopped
   * one reloads. PREPARING, PLAYING and ERROR go to pausePlayback, which changes only PLAYING.
   */
  private void togglePlayback() {

    try {
      if (playbackState == STATE_PAUSED || playbackState == STATE_STOP) {
        playCurrent(false);
      } else {
        pausePlayback();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * reset runs before release, and AppManager's player reference is cleared so it no longer points
   * at the released instance. playbackState becomes STOP even when there was no player.
   */
  private void releasePlayer() {

    try {
      if (mediaPlayer != null) {
        mediaPlayer.reset();
        mediaPlayer.release();
        AppManager.getInstance().attachPlayer(null);
        AppManager.getInstance().reset();
        mediaPlayer = null;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    playbackState = STATE_STOP;
  }

  /**
   * The two effects are kept only if both support strength; otherwise both are released. Stored
   * values are multiplied by 10, so a stored 50 becomes a strength of 500.
   */
  private void setupAudioEffects() {

    try {
      boolean enabled = PrefsStore.isEqualizerEnabled(this);
      BassBoost boost = new BassBoost(0, mediaPlayer.getAudioSessionId());
      Virtualizer virtualizer = new Virtualizer(0, mediaPlayer.getAudioSessionId());
      if (boost.getStrengthSupported() && virtualizer.getStrengthSupported()) {
        short bassBoost = PrefsStore.getBassBoost(this);
        short virtualizerValue = PrefsStore.getVirtualizer(this);
        boost.setEnabled(enabled);
        virtualizer.setEnabled(enabled);
        boost.setStrength((short) (bassBoost * 10));
        virtualizer.setStrength((short) (virtualizerValue * 10));
        AppManager.getInstance().attachBassBoost(boost);
        AppManager.getInstance().attachVirtualizer(virtualizer);
      } else {
        try {
          boost.release();
          virtualizer.release();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * On Lollipop and above, the session is torn down and recreated on each call and routed to the
   * support library's MediaButtonReceiver; showNotification activates it later. Below Lollipop, it
   * registers the media button receiver and a RemoteControl that is created once, then writes the
   * track metadata to it.
   */
  private void updateMediaSession() {

    try {
      if (SdkUtils.isAtLeastLollipop()) {
        try {
          if (mediaSession != null) {
            mediaSession.release();
            mediaSession = null;
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
        ComponentName mediaReceiver =
            new ComponentName(getPackageName(), android.support.v4.media.session.MediaButtonReceiver.class.getName());
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        intent.setComponent(mediaReceiver);
        PendingIntent buttonReceiver =
            PendingIntent.getBroadcast(this, 0, intent, 0);

        mediaSession = new MediaSessionCompat(this, TAG, mediaReceiver, buttonReceiver);
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS |
            MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS);
      } else {
        if (currentSong == null) {
          return;
        }

        // The username fills both the artist and author metadata.
        String title = currentSong.getUsername();
        if (StringUtils.isEmpty(title) || title.equalsIgnoreCase(UNKNOWN)) {
          title = getString(R.string.title_unknown);
        }
        RemoteControlRegistry.register(audioManager, mediaButtonReceiver);
        if (remoteControl == null) {
          Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
          intent.setComponent(mediaButtonReceiver);
          PendingIntent mediaPendingIntent = PendingIntent
              .getBroadcast(this, 0, intent, 0 /* flags */);
          remoteControl = new RemoteControl(mediaPendingIntent);
          RemoteControlHelper.registerRemoteControlClient(audioManager, remoteControl);
        }
        remoteControl.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
        remoteControl.setFlags(RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS |
            RemoteControlClient.FLAG_KEY_MEDIA_PLAY |
            RemoteControlClient.FLAG_KEY_MEDIA_PAUSE |
            RemoteControlClient.FLAG_KEY_MEDIA_STOP |
            RemoteControlClient.FLAG_KEY_MEDIA_NEXT);

        RemoteControl.RemoteControlEditor editor = remoteControl.edit(true);
        editor.putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, title);
        editor.putString(MediaMetadataRetriever.METADATA_KEY_AUTHOR, title);
        editor.putString(MediaMetadataRetriever.METADATA_KEY_TITLE, currentSong.getTitle());
        editor.putLong(MediaMetadataRetriever.METADATA_KEY_DURATION, currentSong.getDuration());
        // A recycled bitmap is skipped, because handing it to the editor would fail.
        if (albumArt != null && !albumArt.isRecycled()) {
          editor.putBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK, albumArt);
        }
        editor.apply();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Returning null means clients cannot bind; only startService intents drive the service.
   */
  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public void onCreate() {

    super.onCreate();
    notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
    // The channel the player's notification is posted on (Android 8 and later).
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      // The id "free_music" must match the one given to NotificationCompat.Builder in
      // showNotification. Low importance posts the notification without sound.
      notificationManager.createNotificationChannel(new NotificationChannel("free_music",
          getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
    }
    audioManager =
        (AudioManager) getSystemService(AUDIO_SERVICE);
    audioFocusHelper = new AudioFocusHelper(getApplicationContext(), this);
    mediaButtonReceiver = new ComponentName(this, MusicIntentReceiver.class);
  }

  /**
   * Releases everything with quit=true and gives up audio focus. ongoingNotification is dropped so
   * that refreshNotification posts nothing afterwards.
   */
  @Override
  public void onDestroy() {

    super.onDestroy();
    releaseResources(true);
    try {
      abandonAudioFocus();
    } catch (Exception e) {
      e.printStackTrace();
    }
    ongoingNotification = null;
  }

  /**
   * Nothing is shown without a current track, or without a media session on Lollipop and above.
   * Each call re-enters the foreground with the rebuilt notification. Synchronized with
   * recycleAlbumArt, so the art is never recycled while SourceLoader's call builds with it.
   */
  private synchronized void showNotification() {
    if (currentSong == null) {
      return;
    }
    if (mediaSession == null && SdkUtils.isAtLeastLollipop()) {
      return;
    }
    try {
      if (SdkUtils.isAtLeastLollipop() &&
        mediaSession != null && !mediaSession.isActive()) {
        mediaSession.setActive(true);
      }

      String packageName = getPackageName();

      Intent intent = new Intent(getApplicationContext(), MainActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with request code 1, so a tap opens
      // MainActivity with this new intent.
      PendingIntent pendingIntent = PendingIntent.
          getActivity(getApplicationContext(), 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);

      NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "free_music");

      builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
      builder.setSmallIcon(R.drawable.ic_notification_24dp);
      builder.setColor(getResources().getColor(R.color.notification_color));
      builder.setShowWhen(false);

      String title = currentSong.getUsername();
      if (StringUtils.isEmpty(title) || title.equalsIgnoreCase(UNKNOWN)) {
        title = getString(R.string.title_unknown);
      }

      if (SdkUtils.isAtLeastLollipop()) {
        mediaSession
            .setMetadata(new MediaMetadataCompat.Builder()
                .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, albumArt)
                .putBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON, albumArt)
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, currentSong.getTitle())
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, title)
                .build());
      }
      // The three broadcasts share request code 100, but their actions differ, so the system keeps
      // them as separate PendingIntents. Their actions are prefixed with the package name, not
      // ACTION_KEY.
      Intent nextIntent = new Intent(this, MusicIntentReceiver.class);
      nextIntent.setAction(packageName + ACTION_NEXT);
      PendingIntent nextPendingIntent = PendingIntent.getBroadcast(this, NOTIFICATION_REQUEST_CODE,
          nextIntent, 0);

      Intent stopIntent = new Intent(this, MusicIntentReceiver.class);
      stopIntent.setAction(packageName + ACTION_STOP);
      PendingIntent pendingStopIntent = PendingIntent.getBroadcast(this, NOTIFICATION_REQUEST_CODE,
          stopIntent, 0);

      Intent playIntent = new Intent(this, MusicIntentReceiver.class);
      playIntent.setAction(packageName + ACTION_TOGGLE_PLAYBACK);

      // The icon follows AppManager's playing flag at build time. The order toggle, next, close is
      // what setShowActionsInCompactView(0, 1, 2) refers to.
      builder.addAction(AppManager.getInstance().isPlaying() ? R.drawable.ic_pause_white_36dp :
              R.drawable.ic_play_arrow_white_36dp, "Pause",
          PendingIntent.getBroadcast(this, NOTIFICATION_REQUEST_CODE, playIntent, 0));
      builder.addAction(R.drawable.ic_skip_next_white_36dp, "Next", nextPendingIntent);
      builder.addAction(R.drawable.ic_close_white_36dp, "Close", pendingStopIntent);

      android.support.v4.media.app.NotificationCompat.MediaStyle mediaStyle =
          new android.support.v4.media.app.NotificationCompat.MediaStyle();

      if (SdkUtils.isAtLeastLollipop() && mediaSession != null) {
        mediaStyle.setMediaSession(mediaSession.getSessionToken());
      }
      mediaStyle.setShowActionsInCompactView(0, 1, 2);
      builder.setStyle(mediaStyle);

      builder.setContentTitle(getString(R.string.app_name));
      builder.setContentText(currentSong.getTitle());
      builder.setSubText(title);
      if (albumArt != null) {
        builder.setLargeIcon(albumArt);
      }
      builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
      ongoingNotification = builder.build();
      ongoingNotification.contentIntent = pendingIntent;
      // FLAG_NO_CLEAR keeps the notification from being removed by clear-all.
      ongoingNotification.flags |= Notification.FLAG_NO_CLEAR;
      // Posting again under the same id replaces the previous notification in place.
      startForeground(NOTIFICATION_ID, ongoingNotification);
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Matches the full action string exactly, except UPDATE_STATUS, which ignores case. An unknown
   * or empty action does nothing. START_NOT_STICKY means the system does not recreate the service
   * after killing it.
   */
  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {

    String action = intent.getAction();
    if (!StringUtils.isEmpty(action)) {
      if (action.equals(ACTION_KEY + ACTION_TOGGLE_PLAYBACK)) {
        togglePlayback();
      } else if (action.equals(ACTION_KEY + ACTION_PLAY)) {
        // An explicit play restarts the sleep countdown from the stored minutes and reloads the
        // current track.
        resetSleepTimer();
        playCurrent(true);
      } else if (action.equals(ACTION_KEY + ACTION_PAUSE)) {
        pausePlayback();
      } else if (action.equals(ACTION_KEY + ACTION_NEXT)) {
        playNext(false);
      } else if (action.equals(ACTION_KEY + ACTION_STOP)) {
        stopPlayback(true);
      } else if (action.equals(ACTION_KEY + ACTION_PREVIOUS)) {
        playPrevious();
      } else if (action.equals(ACTION_KEY + ACTION_SEEK)) {
        // -1 when the extra is missing, which seekTo ignores.
        int value = intent.getIntExtra("value", -1);
        seekTo(value);
      } else if (action.equals(ACTION_KEY + ACTION_UPDATE_SLEEP_MODE)) {
        resetSleepTimer();
      } else if (action.equals(ACTION_KEY + ACTION_SHUFFLE)) {
        boolean shuffle = intent.getBooleanExtra("value", false);
        PrefsStore.setShuffle(this, shuffle);
        // Listeners are told to refresh their status; the notification itself is not rebuilt here.
        sendAction(ACTION_UPDATE_STATUS);
      } else if (action.equalsIgnoreCase(ACTION_KEY + ACTION_UPDATE_STATUS)) {
        refreshNotification();
      }
    }
    return START_NOT_STICKY;
  }

  /**
   * Posts nothing once no time is left, which ends the countdown chain.
   */
  private void scheduleSleepTimer() {
    if (sleepTimerMillis > 0) {
      sleepHandler.postDelayed(new SleepTimerTask(), 1000);
    }
  }

  private void loadAlbumArt() {

    String url = currentSong.getArtworkUrl();
    InputStream is;
    try {
      if (url.startsWith(HTTP)) {
        try {
          is = NetworkUtils.openStream(url);
          if (is != null) {
            try {
              albumArt = BitmapUtils.decodeSampledBitmap(is, ARTWORK_COLLAPSED_WIDTH,
                  ARTWORK_COLLAPSED_HEIGHT);
            } finally {
              // Closed in finally, so the stream is released even if decoding throws.
              is.close();
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      } else {
        url = url.replace(FILE_URL, EMPTY_STRING);
        File imgFile = new File(url);
        if (imgFile.exists() && imgFile.isFile()) {
          final BitmapFactory.Options options = new BitmapFactory.Options();
          // This first pass reads only the image dimensions into options and allocates no pixels.
          options.inJustDecodeBounds = true;
          BitmapFactory.decodeFile(url, options);
          BitmapUtils.calculateInSampleSize(options, ARTWORK_COLLAPSED_WIDTH,
              ARTWORK_COLLAPSED_HEIGHT);
          options.inJustDecodeBounds = false;
          albumArt = BitmapFactory.decodeFile(url, options);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * This falls back to the default drawable when the file has no embedded picture or reading it
   * fails. The retriever is released before decoding because the bytes are already held, or after
   * the default when reading fails.
   */
  private void loadEmbeddedArt() {

    MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
    try {
      mediaMetadataRetriever.setDataSource(this, currentSong.getUri());
      byte[] imageData = mediaMetadataRetriever.getEmbeddedPicture();
      InputStream artworkStream = null;
      if (imageData != null && imageData.length > 0 ) {
        artworkStream = new ByteArrayInputStream(imageData);
      }
      mediaMetadataRetriever.release();
      if (artworkStream != null) {
        albumArt = BitmapUtils.decodeSampledBitmap(artworkStream, ARTWORK_COLLAPSED_WIDTH,
            ARTWORK_COLLAPSED_HEIGHT);
      } else {
        //read default from drawable
        albumArt = BitmapFactory.decodeResource(this.getResources(),
            R.drawable.ic_rect_music_default);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
      try {
        //read default from drawable
        albumArt = BitmapFactory.decodeResource(this.getResources(),
            R.drawable.ic_rect_music_default);
        mediaMetadataRetriever.release();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * While a track is still being started (until it is prepared or playback stops), later calls
   * just re-request audio focus. Audio focus is requested before that check on every call.
   */
  private synchronized void startPlayback() {
    requestAudioFocus();
    if (!started) {
      // Reset to STOP while the new track loads, so the old track's state is not carried over.
      playbackState = STATE_STOP;
      started = true;
      if (currentSong == null) {
        playbackState = STATE_ERROR;
        stopPlayback(true);
      } else {
        // The player is released up front when AppManager reports playing; startLoading releases
        // it again in any case.
        if (AppManager.getInstance().isPlaying()) {
          releasePlayer();
        }
        startLoading();
      }
    }
  }

  /**
   * The stored value is in minutes: 30 gives 30*60*1000 = 1,800,000 ms, which is 1800 one-second
   * ticks. Zero or a negative value cancels any running countdown and starts none. The int product
   * holds values up to 35791 minutes.
   */
  private void resetSleepTimer() {

    int timer = PrefsStore.getSleepTime(this);
    sleepHandler.removeCallbacksAndMessages(null);
    if (timer > 0) {
      sleepTimerMillis = timer * 60 * 1000;
      scheduleSleepTimer();
    }
  }

  /**
   * Clears the previous track's player and artwork, rebuilds the media session, shows the loading
   * notification and broadcasts LOADING before the slow work moves to SourceLoader.
   * updateMediaSession must run before showNotification, which returns early on Lollipop and above
   * when there is no session.
   */
  private synchronized void startLoading() {

    if (currentSong != null) {
      try {
        if (remoteControl != null && !SdkUtils.isAtLeastLollipop()) {
          remoteControl.setPlaybackState(RemoteControlClient.PLAYSTATE_STOPPED);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

      releasePlayer();
      recycleAlbumArt();
      updateMediaSession();

      showNotification();
      sendAction(ACTION_LOADING);
      AppManager.getInstance().updateLoadingState(true);

      //prepare source
      TaskExecutor.getInstance().getNetworkPool().execute(new SourceLoader());
    }
  }

  /**
   * One tick per second; each ProgressUpdater schedules the next one.
   */
  private void scheduleProgressUpdate() {
    handler.postDelayed(new ProgressUpdater(), 1000);
  }



  /**
   * Broadcasts the position in the "value" extra and re-posts itself until the position reaches
   * the track's duration. It stops when the player or track is gone, or when a call throws.
   */
  class ProgressUpdater implements Runnable {

    @Override
    public void run() {
      if (mediaPlayer != null && currentSong != null) {
        try {
          int pos = mediaPlayer.getCurrentPosition();
          broadcastAction(ACTION_UPDATE_POS, pos);
          if (pos < currentSong.getDuration()) {
            scheduleProgressUpdate();
          }
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    }
  }

  /**
   * Moves to FOCUSED only when the helper's request succeeds; while already FOCUSED, nothing is
   * requested.
   */
  private void requestAudioFocus() {
    try {
      if (audioFocus != null && audioFocus != AudioFocusState.FOCUSED &&
          audioFocusHelper != null && audioFocusHelper.request()) {
        audioFocus = AudioFocusState.FOCUSED;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Reposts the last built notification unchanged under NOTIFICATION_ID; nothing is rebuilt.
   */
  private void refreshNotification() {
    try {
      if (ongoingNotification != null) {
        notificationManager.notify(NOTIFICATION_ID, ongoingNotification);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Only PLAYING resumes, so a player the user paused stays paused when focus returns.
   */
  @Override
  public void onAudioFocusGained() {
    try {
      audioFocus = AudioFocusState.FOCUSED;
      if (playbackState == STATE_PLAYING) {
        updatePlayback();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Sends an implicit broadcast with BROADCAST_PLAYER_ACTION. The action extra is ACTION_KEY plus
   * the suffix, and the value extra is added unless value is -1.
   */
  public void broadcastAction(String action, int value) {
    try {
      Intent intent = new Intent(BROADCAST_PLAYER_ACTION);
      if (value != -1) {
        intent.putExtra("value", value);
      }
      intent.putExtra("action", ACTION_KEY + action);
      sendBroadcast(intent);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Records whether ducking is allowed, then lets updatePlayback lower the volume to 0.1 or pause.
   * playbackState stays PLAYING, so onAudioFocusGained can resume.
   */
  @Override
  public void onAudioFocusLost(boolean canDuck) {
    try {
      if (canDuck) {
        audioFocus = AudioFocusState.NO_FOCUS_CAN_DUCK;
      } else {
        audioFocus = AudioFocusState.NO_FOCUS_NO_DUCK;
      }
      if (mediaPlayer != null && mediaPlayer.isPlaying()) {
        updatePlayback();
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
