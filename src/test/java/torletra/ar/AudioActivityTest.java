/*
 * Runs the audio player from the playlist screen, where a tap on a row starts AudioActivity, which
 * plays a downloaded file or, after a choice in a dialog, streams the url. ShadowMediaPlayer is
 * told for each source that it lasts two minutes or that it throws. The buffering AsyncTask waits
 * on a paused executor until a test runs it, and the main looper is advanced by hand, so the
 * player's timers tick in simulated time. Host supplies a fresh process, files recorded as already
 * downloaded, and a local HTTP server for real downloads.
 */
package torletra.ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gallelio.util.MySharedPref;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.Collections;

import torletra.ar.activities.PlayListActivity;
import torletra.ar.services.DownloadService;

@RunWith(RobolectricTestRunner.class)
public class AudioActivityTest {

    /**
     * The playlist's three urls on the local host; in these tests, index i is used as playlist row
     * i.
     */
    private static final String[] URLS = {"http://localhost:18080/audio/1.mp3",
            "http://localhost:18080/audio/2.mp3", "http://localhost:18080/audio/3.mp3"};
    /**
     * 3000 zero bytes; only the file has to exist, since the playing length comes from playable.
     */
    private static final byte[] BYTES = new byte[3000];

    private ActivityController<AudioActivity> controller;
    private AudioActivity player;
    /** The stream's buffering task waits here until a test runs it. */
    private final PausedExecutorService background = new PausedExecutorService();

    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
        // Routes AsyncTask work to the paused executor, so buffering stays pending until
        // background.runAll().
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    /** The device's part: it plays a source of two minutes. */
    private static void playable(String source) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source),
                new ShadowMediaPlayer.MediaInfo(120000, 0));
    }

    private static String downloaded(String url) throws Exception {
        // Writes the file and records both the url and its path in MySharedPref, so the player
        // treats the item as downloaded; the path is then made playable.
        File file = Host.downloaded(url, BYTES);
        playable(file.getPath());
        return file.getPath();
    }

    /** Taps the playlist's row as a user would and opens the player that it starts. */
    private AudioActivity fromPlaylist(int pos, boolean stream) {
        PlayListActivity list = Robolectric.buildActivity(PlayListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.playlist_recycler);
        rows.getChildAt(pos).findViewById(R.id.playlist_text).performClick();
        // A row that is not downloaded asks first, and the negative button chooses streaming.
        if (stream) {
            choose(DialogInterface.BUTTON_NEGATIVE);
        }
        // The playlist only starts the intent, so the test builds the player from that intent
        // itself.
        return open(shadowOf(list).getNextStartedActivity());
    }

    private AudioActivity open(Intent intent) {
        controller = Robolectric.buildActivity(AudioActivity.class, intent).setup();
        player = controller.get();
        return player;
    }

    private static void choose(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle(0);
    }

    private static void idle(long millis) {
        // Moves the main looper's clock forward and runs every message that falls due within the
        // given number of milliseconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private String text(int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    private int button() {
        // Returns the icon the play button shows: play_icon while paused and pause_btn while
        // playing.
        return shadowOf(((ImageButton) player.findViewById(R.id.play_button)).getDrawable()).getCreatedFromResId();
    }

    private void press(int id) {
        player.findViewById(id).performClick();
        idle(0);
    }

    /** Time and seek bar move while playing; the play button pauses and resumes. */
    private void playsThenPausesAndResumes() {
        idle(30000);
        assertEquals("0:0:30", text(R.id.txt_start_time));
        // 30 s of 120 s is a quarter, so the bar, scaled 0 to 100, reads 25.
        assertEquals(25, ((SeekBar) player.findViewById(R.id.seeekbar)).getProgress());
        press(R.id.play_button);
        assertEquals(R.drawable.play_icon, button());
        idle(10000);
        // While paused, 10 more seconds leave the time at 0:0:30.
        assertEquals("0:0:30", text(R.id.txt_start_time));
        press(R.id.play_button);
        assertEquals(R.drawable.pause_btn, button());
        idle(10000);
        // After resuming at 30 s, 10 more seconds give 0:0:40.
        assertEquals("0:0:40", text(R.id.txt_start_time));
    }

    @Test
    public void playsADownloadedItemFromItsFile() throws Exception {
        downloaded(URLS[0]);
        fromPlaylist(0, false);

        assertEquals("المسار الأول", text(R.id.audio_title_txt));
        assertEquals("0:2:0", text(R.id.txtv_end_time));
        assertEquals(R.drawable.pause_btn, button());
        playsThenPausesAndResumes();

        SeekBar seekBar = player.findViewById(R.id.seeekbar);
        // 75 of 100 of two minutes is 90 s; the touch on the bar applies the seek, which shows as
        // 0:1:30 half a second later.
        seekBar.setProgress(75);
        long now = SystemClock.uptimeMillis();
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle(500);
        assertEquals("0:1:30", text(R.id.txt_start_time));
    }

    @Test
    public void streamsAnItemThatIsNotDownloaded() throws Exception {
        playable(URLS[2]);
        fromPlaylist(2, true);

        ShadowProgressDialog buffering = Shadow.extract(ShadowDialog.getLatestDialog());
        // Streaming shows a buffering dialog until the paused task runs; after that the dialog
        // closes and the end time appears.
        assertEquals("Buffering...", buffering.getMessage());
        background.runAll();
        idle(0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("0:2:0", text(R.id.txtv_end_time));
        playsThenPausesAndResumes();
    }

    @Test
    public void aStreamThatFailsOrEndsPreparesAgainOnPlay() throws Exception {
        // Preparing url 2 throws, so the player stays on the play icon; pressing play prepares the
        // stream again and the buffering dialog comes back.
        ShadowMediaPlayer.addException(DataSource.toDataSource(URLS[1]), new IOException("no network"));
        fromPlaylist(1, true);
        background.runAll();
        idle(0);
        assertEquals(R.drawable.play_icon, button());
        press(R.id.play_button);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        playable(URLS[2]);
        fromPlaylist(2, true);
        background.runAll();
        // After 120 s the stream reaches its end and the button is back to the play icon. Pressing
        // play prepares the stream again, and once the new buffering task has run, 30.5 s later
        // the time reads 0:0:30.
        idle(120000);
        assertEquals(R.drawable.play_icon, button());
        press(R.id.play_button);
        background.runAll();
        idle(30500);
        assertEquals("0:0:30", text(R.id.txt_start_time));
    }

    @Test
    public void leavingWhileBufferingDropsTheStream() throws Exception {
        playable(URLS[2]);
        fromPlaylist(2, true);
        background.runAll();
        // The buffering task has run, but its result reaches the main looper only after the player
        // is destroyed, so the end time is never filled in.
        controller.pause().stop().destroy();
        idle(0);
        assertEquals("", text(R.id.txtv_end_time));
    }

    @Test
    public void nextOpensADownloadedNeighbourOrOffersToDownloadIt() throws Exception {
        String second = downloaded(URLS[1]);
        downloaded(URLS[0]);
        // The server serves only item 3, while rows 0 and 1 are recorded as downloaded beforehand.
        HttpServer server = Host.audioHost(Collections.singletonMap("/audio/3.mp3", BYTES));
        try {
            AudioActivity first = fromPlaylist(0, false);
            press(R.id.next_button);
            // Next on row 0 opens row 1 from its saved file and finishes the current player.
            Intent next = shadowOf(first).getNextStartedActivity();
            assertEquals(second, next.getStringExtra(AudioActivity.PATH_KEY));
            assertTrue(next.getBooleanExtra(AudioActivity.DOWLOADED, false));
            assertEquals(1, next.getIntExtra(AudioActivity.POSITITON, -1));
            assertTrue(first.isFinishing());

            open(next);
            assertEquals("المسار الثاني", text(R.id.audio_title_txt));
            assertEquals("0:2:0", text(R.id.txtv_end_time));
            press(R.id.next_button);
            // Row 2 is not downloaded, so next starts nothing and asks instead; the positive
            // button then starts DownloadService.
            assertNull(shadowOf(player).getNextStartedActivity());
            choose(DialogInterface.BUTTON_POSITIVE);
            // Runs the started service's intent synchronously, downloading from the local server;
            // the player then opens row 2 with the path recorded for that url.
            Robolectric.buildIntentService(DownloadService.class,
                    shadowOf(player).getNextStartedService()).create().handleIntent();
            idle(0);
            Intent downloaded = shadowOf(player).getNextStartedActivity();
            assertEquals(MySharedPref.getInstance(player).getAudioPath(URLS[2]),
                    downloaded.getStringExtra(AudioActivity.PATH_KEY));
            assertTrue(downloaded.getBooleanExtra(AudioActivity.DOWLOADED, false));
            assertEquals(2, downloaded.getIntExtra(AudioActivity.POSITITON, -1));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void prevOnTheFirstAndNextOnTheLastDoNothing() throws Exception {
        downloaded(URLS[0]);
        downloaded(URLS[2]);
        fromPlaylist(0, false);
        // Row 0 has no previous item and row 2 has no next one, so nothing starts, no dialog
        // appears and the player does not finish.
        press(R.id.prev_button);
        assertNull(shadowOf(player).getNextStartedActivity());
        fromPlaylist(2, false);
        press(R.id.next_button);
        assertNull(shadowOf(player).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(player.isFinishing());
    }
}
