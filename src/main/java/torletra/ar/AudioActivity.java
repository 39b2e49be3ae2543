/*
 * Plays one item of a playlist, either from a downloaded file or as a network stream, and moves to
 * a neighbouring item by restarting itself with new intent extras. onCreate reads the path, the
 * position and the downloaded flag from the intent. Downloaded files play at once through
 * localMediaPlayer, while streams are first prepared on a background AsyncTask (Player) before
 * mediaPlayer starts. Two Handler loops refresh the elapsed time and the seek bar every 500 ms,
 * one for each player, and touching the bar seeks whichever player is playing. The stream's play
 * and pause state lives in playPause, intialStage and playButtonClicked, which playAudio, Player
 * and the completion listener update together.
 */
package torletra.ar;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gallelio.view.customViews.CustomTextView;
import torletra.ar.models.PlayListModel;
import torletra.ar.services.AudioService;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import utils.DownloadAudio;
import com.gallelio.util.MySharedPref;
import utils.Utils;

/**
 * Implements OnTouchListener so that onTouch can seek on seek bar touches; onCreate registers this
 * activity on the seek bar in both modes.
 */
public class AudioActivity extends AppCompatActivity implements View.OnTouchListener  {

    /**
     * Intent extra keys. onCreate reads them, and optionAudio and downloadFile write them each
     * time the activity restarts itself for another item.
     */
    public static final String PATH_KEY = "PATH_KEY";
    public static final String DOWLOADED = "DOWLOADED";
    public static final String POSITITON = "POSITITON";

    ImageButton playImageButton;
    private MediaPlayer mediaPlayer;
    String mUrlPath;
    SeekBar seekBar;
    CustomTextView txtv_end_time;
    CustomTextView txtv_current_time;
    /**
     * True once playAudio has started or requested stream playback, false once it has paused. The
     * next playAudio call takes the other branch, so it works as a toggle.
     */
    private boolean playPause;
    /**
     * True while the stream has no prepared source, so playAudio must run Player. onPostExecute
     * clears it on success, and the completion listener sets it again.
     */
    private boolean intialStage = true;
    private boolean playButtonClicked = false;
    private ImageButton prevBtn;
    private ImageButton nextBtn;
    private PlayListModel playListModel;
    /**
     * Static, so the index outlives the instance that finishes and restarts itself. Each new
     * instance overwrites it from the POSITITON extra, and prev and next read it to pick the
     * neighbouring item.
     */
    private static int currentPos;
    private TextView mAudioTitleTxt;
    int currentPosition;
    private boolean realesed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_audio);
        txtv_end_time = (CustomTextView) findViewById(R.id.txtv_end_time);
        playImageButton = (ImageButton) findViewById(R.id.play_button);
        txtv_current_time = (CustomTextView) findViewById(R.id.txt_start_time);
        seekBar = (SeekBar) findViewById(R.id.seeekbar);
        prevBtn = (ImageButton) findViewById(R.id.prev_button);
        nextBtn = (ImageButton) findViewById(R.id.next_button);
        mAudioTitleTxt = (TextView) findViewById(R.id.audio_title_txt);

        Intent i = getIntent();
        // Without extras no player is set up and the play button gets no listener; only prev and
        // next are wired below.
        if (i.getExtras() != null) {
            mUrlPath = i.getExtras().getString(PATH_KEY);
            currentPos = i.getExtras().getInt(POSITITON);
            playListModel = Utils.getPlayListModel();
            // The title is read from the shared playlist at the position passed in, so that
            // position must be a valid index into it.
            mAudioTitleTxt.setText(playListModel.getPalyListItem().get(currentPos).getTitle());
            playImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    togglePlayLocalAudio();
                }
            });
            boolean isAudiiDownloaded = i.getExtras().getBoolean(DOWLOADED);
            // Downloaded mode plays the local file at once and keeps the toggle listener set
            // above. Stream mode replaces that listener with pausePlay, so each mode leaves one
            // listener on the play button.
            if (isAudiiDownloaded) {
                initLocalAudio(mUrlPath);
                playLocalAudio();
                seekBar.setOnTouchListener(this);
            } else {
                playImageButton.setOnClickListener(pausePlay);
                mediaPlayer = new MediaPlayer();
                playAudio();
                // The first press then toggles the stream that this call prepares, as later ones do.
                playButtonClicked = true;
                seekBar.setOnTouchListener(this);
            }
        }
        prevBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 0 has no previous item, so the press is ignored.
                if (currentPos != 0) {
                    int pos = currentPos - 1;
                    String url = playListModel.getPalyListItem().get(pos).getFile();
                    optionAudio(url, pos);
                }
            }
        });
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last index has no next item. With 5 items, pressing next at index 4 does
                // nothing.
                if (currentPos != playListModel.getPalyListItem().size() - 1) {
                    int pos = currentPos + 1;
                    String url = playListModel.getPalyListItem().get(pos).getFile();
                    optionAudio(url, pos);
                }
            }
        });
    }

    /**
     * Restarts this activity on item pos. If MySharedPref knows a saved file for url, it goes
     * straight to downloaded mode with that path. Otherwise a dialog lets the user download the
     * item first or stream url online. finish() after each startActivity keeps the current
     * instance from staying behind the new one.
     */
    private void optionAudio(final String url, final int pos) {
        if (MySharedPref.getInstance(this).isAudioExist(url)) {
            Intent i = new Intent(this, AudioActivity.class);
            i.putExtra(PATH_KEY, MySharedPref.getInstance(this).getAudioPath(url));
            i.putExtra(DOWLOADED, true);
            i.putExtra(POSITITON, pos);
            startActivity(i);
            finish();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(AudioActivity.this);

            // The positive button downloads first; the activity restarts only when downloadFile's
            // success callback runs.
            builder.setPositiveButton("تحميل المسار        |", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    downloadFile(AudioActivity.this, url, pos);
                }
            });
            // The negative button restarts at once in stream mode with the remote url.
            builder.setNegativeButton("تشغيل اون لاين", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent i = new Intent(AudioActivity.this, AudioActivity.class);
                    i.putExtra(PATH_KEY, url);
                    i.putExtra(DOWLOADED, false);
                    i.putExtra(POSITITON, pos);
                    startActivity(i);
                    finish();
                }
            });

            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Starts a download of url through DownloadAudio and reacts through its listener. On success
     * it shows a message, records pos and restarts in downloaded mode. On failure it only shows a
     * message, and the current item stays as it was.
     */
    public void downloadFile(final Context context, final String url, final int pos) {
        new DownloadAudio().download2(context, url)
                .addDownloadListener(new DownloadAudio.DownloadListener() {
                    @Override
                    public void success() {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage("تم التحميل");
                        AlertDialog alert = builder.create();
                        alert.show();

                        currentPos = pos;
                        mAudioTitleTxt.setText(playListModel.getPalyListItem().get(currentPos).getTitle());

                        Intent i = new Intent(AudioActivity.this, AudioActivity.class);
                        // The local path comes from the same MySharedPref lookup that optionAudio
                        // uses, so it depends on the download having been recorded there.
                        i.putExtra(PATH_KEY, MySharedPref.getInstance(context).getAudioPath(url));
                        i.putExtra(DOWLOADED, true);
                        i.putExtra(POSITITON, pos);

                        startActivity(i);
                        finish();
                    }

                    @Override
                    public void faild() {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage("حدث خطأ فى الاتصال بالخادم");
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                });
    }

    /**
     * Play button handler in downloaded mode. It calls AudioService.togglePlay() first, then flips
     * each existing player by its isPlaying state. In this mode onCreate never assigns
     * mediaPlayer, so only the local branch acts.
     */
    private void togglePlayLocalAudio() {
        AudioService.togglePlay();
        if (localMediaPlayer != null) {
            if (localMediaPlayer.isPlaying()) {
                pauseLocalAudio();
                playImageButton.setImageResource(R.drawable.play_icon);
            } else {
                playLocalAudio();
                playImageButton.setImageResource(R.drawable.pause_btn);
            }
        }
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                pauseAudio();
                playImageButton.setImageResource(R.drawable.pause_btn);
            } else {
                playOnlineAudio();
                playImageButton.setImageResource(R.drawable.play_icon);
            }
        }
    }

    private void playOnlineAudio() {
        mediaPlayer.start();
    }

    /**
     * Shared by initLocalAudio and Player.onPostExecute, which each rebuild it from empty before
     * showing it.
     */
    String endTimeText = "";

    public void initTxtv_end_time(String txt) {
        txtv_end_time.setText(txt);
    }

    /**
     * Player for downloaded files. It is null until initLocalAudio runs and again after
     * stopLocalAudio or onDestroy, which also ends localUpdateSongTime.
     */
    private MediaPlayer localMediaPlayer;

    /**
     * MediaPlayer.create returns a player that is already prepared, so the duration can be read at
     * once and playLocalAudio can start it without prepare. The end time is hours:minutes:seconds
     * without zero padding: 3,725,000 ms gives 1 hour, 62 − 60 = 2 minutes and 3725 − 3720 = 5
     * seconds, shown as 1:2:5.
     */
    public void initLocalAudio(String path) {
        localMediaPlayer = MediaPlayer.create(this, Uri.parse(path));
        int endTime = localMediaPlayer.getDuration();
        endTimeText = "";
        endTimeText += TimeUnit.MILLISECONDS.toHours(endTime);
        endTimeText += ":";
        endTimeText += TimeUnit.MILLISECONDS.toMinutes(endTime) -
                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(endTime));
        endTimeText += ":";
        endTimeText += TimeUnit.MILLISECONDS.toSeconds(endTime) -
                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(endTime));
        txtv_end_time.setText(endTimeText);
    }

    public void playLocalAudio() {
        if (localMediaPlayer != null) {
            localMediaPlayer.start();
            playImageButton.setImageDrawable(getResources().getDrawable(R.drawable.pause_btn));
            // Starts the local seek bar loop, which repeats every 500 ms while localMediaPlayer is
            // not null. A resume replaces the loop that is running, so only one runs.
            durationHandler.removeCallbacks(localUpdateSongTime);
            durationHandler.post(localUpdateSongTime);
        }
    }

    /**
     * Pausing leaves localUpdateSongTime posting, so the time and the bar keep showing the frozen
     * position.
     */
    public void pauseLocalAudio() {
        if (localMediaPlayer != null) {
            localMediaPlayer.pause();
            playImageButton.setImageDrawable(getResources().getDrawable(R.drawable.play_icon));
        }
    }

    /**
     * Setting the field to null is what stops localUpdateSongTime, which reposts only while the
     * field is non-null. A later play needs initLocalAudio again.
     */
    public void stopLocalAudio() {
        if (localMediaPlayer != null) {
            localMediaPlayer.stop();
            localMediaPlayer.reset();
            localMediaPlayer.release();
            localMediaPlayer = null;
        }
    }


    /**
     * Nulling mediaPlayer ends updateSeekBarTime. Only onCreate creates a MediaPlayer, so
     * streaming again needs a new activity instance.
     */
    private void stopOnlineAudio() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }


    /**
     * Each stop method accepts a missing player, so this call works in either mode.
     */
    private void stopAudio() {
        stopLocalAudio();
        stopOnlineAudio();
        playImageButton.setImageResource(R.drawable.pause_btn);
    }


    /**
     * Stream toggle chosen by playPause. When it is false, playback starts: Player runs for the
     * first preparation while intialStage is true, and otherwise the prepared mediaPlayer resumes.
     * When it is true, playback pauses. After onCreate, the call runs Player and sets playPause
     * true. The first press then pauses and sets it false, and the next press resumes with
     * intialStage already false.
     */
    private void playAudio() {
        try {
            // The old Player task is dropped only if the previous call was not followed by a
            // click. pausePlay and onCreate set the flag after their calls, so button presses keep
            // the prepared stream and only toggle it.
            if (player != null && playButtonClicked == false) {
                player.cancel(true);
                intialStage = true;
                playPause = false;
                player = null;
            }
            if (player == null)
                player = new Player();
            playButtonClicked = false;
            if (!playPause) {
                playImageButton.setImageDrawable(getResources().getDrawable(R.drawable.pause_btn));
                if (intialStage)
                    player.execute(mUrlPath);
                else {
                    if (!mediaPlayer.isPlaying())
                        mediaPlayer.start();
                    timeElapsed = mediaPlayer.getCurrentPosition();
                    // The buffered percentage is shown as the bar's secondary progress. This
                    // listener is attached only on this resume path, not after the first
                    // preparation.
                    mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                        @Override
                        public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
                            seekBar.setSecondaryProgress(i);
                        }
                    });
                }
                playPause = true;
            } else {
                playImageButton.setImageDrawable(getResources().getDrawable(R.drawable.play_icon));
                if (mediaPlayer.isPlaying())
                    mediaPlayer.pause();
                playPause = false;
            }
        } catch (Exception e1) {
            Log.d("Exception", e1.getMessage());
        }
    }

    /**
     * Prepares the stream off the UI thread. onPreExecute shows a Buffering dialog, doInBackground
     * sets the source and blocks in prepare, and onPostExecute, back on the UI thread, starts
     * playback or resets on failure. An AsyncTask executes only once, so playAudio makes a new one
     * after player is set to null.
     */
    class Player extends AsyncTask<String, Void, Boolean> {
        private ProgressDialog progress = new ProgressDialog(AudioActivity.this);

        @Override
        protected Boolean doInBackground(String... params) {
            Boolean prepared;
            try {
                mediaPlayer.setDataSource(AudioActivity.this, Uri.parse(params[0]));
                // Returns every flag to its first state and resets the player, so the next press
                // runs a new Player that sets the source again from mUrlPath.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        intialStage = true;
                        player = null;
                        playPause = false;
                        playImageButton.setImageDrawable(getResources().getDrawable(R.drawable.play_icon));
                        mediaPlayer.stop();
                        mediaPlayer.reset();
                    }
                });
                mediaPlayer.prepare();
                prepared = true;
            } catch (IllegalArgumentException e) {
                Log.d("IllegarArgument", e.getMessage());
                prepared = false;
                e.printStackTrace();
            } catch (SecurityException e) {
                prepared = false;
                e.printStackTrace();
            } catch (IllegalStateException e) {
                prepared = false;
                e.printStackTrace();
            } catch (IOException e) {
                prepared = false;
                e.printStackTrace();
            }
            return prepared;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (progress.isShowing()) {
                progress.cancel();
            }
            Log.d("Prepared", "//" + aBoolean);
            if (!aBoolean) {
                // Nothing was prepared: the next play prepares again through a new task.
                mediaPlayer.reset();
                playPause = false;
                player = null;
                playImageButton.setImageDrawable(getResources().getDrawable(R.drawable.play_icon));
                return;
            }
            mediaPlayer.start();
            // The first seek bar update runs after 10 ms, and updateSeekBarTime then repeats
            // itself every 500 ms, in place of a loop left from an earlier play.
            durationHandler.removeCallbacks(updateSeekBarTime);
            durationHandler.postDelayed(updateSeekBarTime, 10);

            // Same hours:minutes:seconds format as initLocalAudio, read from the stream that is
            // now prepared.
            endTimeText = "";
            endTimeText += TimeUnit.MILLISECONDS.toHours(mediaPlayer.getDuration());
            endTimeText += ":";
            endTimeText += TimeUnit.MILLISECONDS.toMinutes(mediaPlayer.getDuration()) -
                    TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(mediaPlayer.getDuration()));
            endTimeText += ":";
            endTimeText += TimeUnit.MILLISECONDS.toSeconds(mediaPlayer.getDuration()) -
                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(mediaPlayer.getDuration()));
            txtv_end_time.setText(endTimeText);
            // From here on, playAudio resumes this prepared player instead of preparing again.
            intialStage = false;
        }

        public Player() {
            super();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setMessage("Buffering...");
            progress.show();
        }

    }


    private double timeElapsed = 0, finalTime = 0;
    /**
     * Created with the activity on the UI thread, so both seek bar loops and their view updates
     * run on that thread.
     */
    private Handler durationHandler = new Handler();
    /**
     * Current preparation task. It is null before the first play, after a failed preparation and
     * after completion.
     */
    private Player player;

    /**
     * Play button handler in stream mode; each press toggles through playAudio.
     */
    private View.OnClickListener pausePlay = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                playAudio();
                playButtonClicked = true;
            } catch (Exception e) {
                Log.d("Exception", e.getMessage());
            }
        }
    };

    /**
     * Every 500 ms this shows the stream's elapsed time and sets the bar to the played percentage.
     * For example, 30,000 ms of 120,000 ms gives 30000 / 120000 × 100 = 25. The float cast keeps
     * the fraction, which int division would truncate to 0. It stops reposting once mediaPlayer is
     * null.
     */
    private Runnable updateSeekBarTime = new Runnable() {
        public void run() {
            if (mediaPlayer != null) {
                int startTime = mediaPlayer.getCurrentPosition();
                int endTime = mediaPlayer.getDuration();
                currentTimeText = "";
                currentTimeText += TimeUnit.MILLISECONDS.toHours(startTime);
                currentTimeText += ":";
                currentTimeText += TimeUnit.MILLISECONDS.toMinutes(startTime) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(startTime));
                currentTimeText += ":";
                currentTimeText += TimeUnit.MILLISECONDS.toSeconds(startTime) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(startTime));
                txtv_current_time.setText(currentTimeText);

                seekBar.setProgress((int) ((float) startTime / endTime * 100.0F));
                durationHandler.postDelayed(this, 500);
            }
        }
    };

    String currentTimeText = "";

    /**
     * Same loop for the local player, sharing currentTimeText with the stream loop.
     */
    private Runnable localUpdateSongTime = new Runnable() {
        public void run() {
            if (localMediaPlayer != null) {
                int startTime = localMediaPlayer.getCurrentPosition();
                int endTime = localMediaPlayer.getDuration();
                currentTimeText = "";
                currentTimeText += TimeUnit.MILLISECONDS.toHours(startTime);
                currentTimeText += ":";
                currentTimeText += TimeUnit.MILLISECONDS.toMinutes(startTime) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(startTime));
                currentTimeText += ":";
                currentTimeText += TimeUnit.MILLISECONDS.toSeconds(startTime) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(startTime));
                txtv_current_time.setText(currentTimeText);
                seekBar.setProgress((int) ((float) startTime / endTime * 100.0F));
                durationHandler.postDelayed(this, 500);
            }
        }
    };


    /**
     * Turns the bar's progress percentage back into a position and seeks the player that is
     * playing, checking the stream first; a paused player is not moved. Progress 25 on a 120,000
     * ms item gives 25 × 120000 / 100 = 30,000 ms. The product is an int, so it holds while
     * progress × duration stays below 2,147,483,647. Returning false lets the SeekBar handle the
     * touch itself. Because this listener runs first, it reads the progress as it stood before
     * this event.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.seeekbar) {
            /*
             * The online MediaPlayer is playing
             */
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                SeekBar sb = (SeekBar) v;
                int endTime = mediaPlayer.getDuration();
                int playPositionInMillisecconds = sb.getProgress() * endTime / 100;
                mediaPlayer.seekTo(playPositionInMillisecconds);
            } else if (localMediaPlayer != null && localMediaPlayer.isPlaying()) {
                /*
                 * The local MediaPlayer is playing
                 */
                SeekBar sb = (SeekBar) v;
                localMediaPlayer.getCurrentPosition();
                int endTime = localMediaPlayer.getDuration();
                int playPositionInMillisecconds = sb.getProgress() * endTime / 100;
                localMediaPlayer.seekTo(playPositionInMillisecconds);
            }
        }
        return false;
    }


    /**
     * onResume, onPause and onStop leave the players alone, so playback goes on while the activity
     * is hidden.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * For the stream this calls playAudio, which toggles by playPause, so it pauses only while
     * playPause is true and leaves playButtonClicked false. The local player is always paused.
     */
    public void pauseAudio() {
        if (mediaPlayer != null) {
            playAudio();
        }
        if (localMediaPlayer != null) {
            localMediaPlayer.pause();
            playImageButton.setImageResource(R.drawable.play_icon);
        }
    }

    @Override
    protected void onDestroy() {
        // Both players are released and nulled, and that also stops both seek bar loops. A stream
        // still buffering is cancelled, so its result never reaches the released player.
        if (player != null) {
            player.cancel(true);
        }
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (localMediaPlayer != null) {
            localMediaPlayer.reset();
            localMediaPlayer.release();
            localMediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The default back handling finishes the activity first. The players are then paused here and
     * released in onDestroy.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        pauseAudio();
    }

    private void confTxtv_current_time(String val) {
        txtv_current_time.setText(val);
    }
}
