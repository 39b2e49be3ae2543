/*
 * Plays one local audio file in a started service and reports its state to the UI through
 * broadcasts. onStartCommand reads a path from the intent, builds a MediaPlayer, broadcasts the
 * formatted duration and starts playback. A Runnable then re-posts itself every 500 ms to
 * broadcast the elapsed time and a 0 to 100 seek position. Every broadcast reuses one intent whose
 * ACTION extra names the message kind and whose VALUE extra carries its text. A static reference
 * to the running instance lets togglePlay work without binding; it does nothing until the service
 * has been created.
 */
package torletra.ar.services;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;

import java.util.concurrent.TimeUnit;

import torletra.ar.AudioActivity;

public class AudioService extends Service {


    /**
     * Receivers filter on this action; ACTION and VALUE below are the extra keys read from each
     * broadcast.
     */
    public static final String BROADCAST_ACTION = "com.folio.updateui";
    public static final String DURATION = "Duration";
    public static final String ELAPSED_TIME = "ELAPSED";
    public static final String SEEK_BAR = "SEEK_BAR";
    public static final String ACTION = "ACTION";
    public static final String VALUE = "VALUE";

    public static final String PLAY = "PLAY";
    public static final String PAUSE = "PAUSE";
    /**
     * Assigned in both onCreate and onStartCommand; togglePlay reaches the player only through it.
     */
    private static AudioService instance;
    private MediaPlayer localMediaPlayer;
    private Intent mBroadcastIntent;
    /**
     * Created with no looper argument, so it uses the thread that constructs the service, and the
     * update loop runs there.
     */
    private Handler mUpdateHandler = new Handler();


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so clients must start the service and use togglePlay or
        // broadcasts.
        return null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        instance = this;
        mBroadcastIntent= new Intent(BROADCAST_ACTION);

        // No intent (a sticky restart) or one without extras starts no playback. It only resets
        // the broadcast intent.
        if (intent != null && intent.getExtras() != null) {
            String path = intent.getExtras().getString(AudioActivity.PATH_KEY);

            initLocalAudio(path);
            playLocalAudio();
        }
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public void onCreate() {

        super.onCreate();
        instance = this;
        mBroadcastIntent= new Intent(BROADCAST_ACTION);


    }

    public void initLocalAudio(String path) {
        // A start with a new path replaces the player, so the old one is released first.
        if (localMediaPlayer != null)
            localMediaPlayer.release();
        localMediaPlayer = MediaPlayer.create(this, Uri.parse(path));
        // create gives null for a path that cannot be played; then nothing plays.
        if (localMediaPlayer == null)
            return;
        int duartion = localMediaPlayer.getDuration();
        // Minutes, then the seconds left over, with no zero padding. For example, 125000 ms gives
        // 2 minutes and 125 - 120 = 5 seconds, shown as "2: 5".
        String duartion_label = String.format("%d: %d",
                TimeUnit.MILLISECONDS.toMinutes(duartion),
                TimeUnit.MILLISECONDS.toSeconds(duartion) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duartion))
        );
        sendBroadCast(DURATION, duartion_label);
    }

    public void playLocalAudio() {

        if (localMediaPlayer != null) {
            localMediaPlayer.start();
            sendBroadCast(PLAY, "");
            // One update loop at a time: a resume replaces the loop that is running.
            mUpdateHandler.removeCallbacks(localUpdateSongTime);
            mUpdateHandler.post(localUpdateSongTime);
        }

    }

    private void sendBroadCast(String action, String val) {
        // putExtra overwrites the previous values on the shared intent, so each broadcast carries
        // only the latest action and value.
        mBroadcastIntent.putExtra(ACTION, action);
        mBroadcastIntent.putExtra(VALUE, val);
        sendBroadcast(mBroadcastIntent);
    }

    public static void togglePlay() {
        if (instance != null)
            instance.togglePlayPause();
    }

    private void togglePlayPause() {


        if (localMediaPlayer != null) {
            // Pausing does not stop the update loop, which keeps broadcasting the same position
            // until playback resumes.
            if (localMediaPlayer.isPlaying()) {
                pauseLocalAudio();
                sendBroadCast(PAUSE, "");
            } else {
                playLocalAudio();
                sendBroadCast(PLAY, "");
            }
        }
    }

    public void pauseLocalAudio() {

        if (localMediaPlayer != null) {
            localMediaPlayer.pause();
        }
    }

    @Override
    public void onDestroy() {
        // Stops the update loop before the player is released and the field is cleared.
        mUpdateHandler.removeCallbacks(localUpdateSongTime);
        if (localMediaPlayer != null) {
            localMediaPlayer.release();
            localMediaPlayer = null;
        }
        super.onDestroy();
    }

    private Runnable localUpdateSongTime = new Runnable() {
        public void run() {

            if (localMediaPlayer != null) {
                int startTime = localMediaPlayer.getCurrentPosition();
                int duartion = localMediaPlayer.getDuration();

                String elapsed_label = String.format("%d: %d",
                        TimeUnit.MILLISECONDS.toMinutes(startTime),
                        TimeUnit.MILLISECONDS.toSeconds(startTime) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(startTime))
                );
                sendBroadCast(ELAPSED_TIME, elapsed_label);
                // Float division gives the share played as a whole percentage. For example, 30000
                // of 120000 ms gives 25.
                int progress = (int) ((float) startTime / duartion * 100);
                sendBroadCast(SEEK_BAR, progress + "");

                // Re-posts itself every 500 ms for as long as a player exists.
                mUpdateHandler.postDelayed(this, 500);
            }
        }
    };
}
