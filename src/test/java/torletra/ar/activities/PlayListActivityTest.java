/*
 * Drives the playlist screen end to end against a local HTTP host. Each test starts from
 * Host.freshProcess and a host that serves only the second track. The helpers open the activity
 * and force layout so rows exist. They read row icons by the resource they were created from. They
 * also walk the download flow: tap, pick download, then run the started DownloadService by hand
 * and idle the main looper. The tests check the row icons, the saved file and its record, the
 * error dialog, playback of a saved file, and deletion.
 */
package torletra.ar.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallelio.util.MySharedPref;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Random;

import torletra.ar.AudioActivity;
import torletra.ar.Host;
import torletra.ar.R;
import torletra.ar.services.DownloadService;

@RunWith(RobolectricTestRunner.class)
public class PlayListActivityTest {

    /**
     * Rows 0, 1 and 2 are expected to hold these three URLs in this order; the tests pair row
     * positions with them.
     */
    private static final String FIRST = "http://localhost:18080/audio/1.mp3";
    private static final String SECOND = "http://localhost:18080/audio/2.mp3";
    private static final String THIRD = "http://localhost:18080/audio/3.mp3";

    /**
     * A 5,000-byte body that the host serves as the second track and that saved files are compared
     * against.
     */
    private final byte[] served = new byte[5000];
    private HttpServer server;
    private PlayListActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
        // A fixed seed gives the same bytes on every run.
        new Random(7).nextBytes(served);
        // Only /audio/2.mp3 is in the map. The error test downloads row 2 (THIRD), and it relies
        // on that path being absent.
        server = Host.audioHost(Collections.singletonMap("/audio/2.mp3", served));
    }

    @After
    public void tearDown() {
        // stop(0) closes the server without waiting for open exchanges, so the next test's setUp
        // can start a new one.
        server.stop(0);
    }

    private void open() {
        activity = Robolectric.buildActivity(PlayListActivity.class).setup().get();
        list = activity.findViewById(R.id.playlist_recycler);
    }

    /**
     * A RecyclerView creates its child views only during layout. The list is therefore measured (0
     * means an unspecified spec) and laid out at 1080x1920 before each read, which also picks up
     * changes made by earlier clicks.
     */
    private View row(int pos) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(pos);
    }

    private int icon(int pos, int id) {
        // The shadow drawable records the resource id it was loaded from, so icons can be compared
        // with R.drawable ids.
        return shadowOf(((ImageView) row(pos).findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Taps the row, picks "download" in the dialog and runs the started service as Android would. */
    private ProgressDialog download(int pos) {
        row(pos).findViewById(R.id.playlist_text).performClick();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // The exact button labels are checked, including the spacing and bar in the positive one.
        assertEquals("تحميل المسار        |", choice.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        assertEquals("تشغيل اون لاين", choice.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work queued by the click, so the progress dialog is
        // showing before the service intent is taken.
        shadowOf(Looper.getMainLooper()).idle();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // Robolectric does not run started services on its own. The intent is taken from the queue
        // and handleIntent runs the download synchronously on the test thread.
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildIntentService(DownloadService.class, service).create().handleIntent();
        // A second idle runs anything the download queued on the main thread before the caller
        // checks the dialogs.
        shadowOf(Looper.getMainLooper()).idle();
        return progress;
    }

    private static String message(Dialog dialog) {
        // android.R.id.message is the framework id of an alert dialog's message text view.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void listsEveryTitleAndMarksDownloadedRows() throws Exception {
        // The second track is recorded as downloaded before the activity opens, so its row must
        // show the played and deletable icons from the start.
        Host.downloaded(SECOND, served);
        open();

        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("المسار الأول", ((TextView) row(0).findViewById(R.id.playlist_text)).getText());
        assertEquals(R.drawable.downloading, icon(0, R.id.music_image));
        assertEquals(R.drawable.empty, icon(0, R.id.delete_image));
        assertEquals(R.drawable.music, icon(1, R.id.music_image));
        assertEquals(R.drawable.delete, icon(1, R.id.delete_image));
    }

    @Test
    public void downloadsAnItemThenPlaysItsSavedFile() throws Exception {
        open();
        ProgressDialog progress = download(1);

        // After the download finishes, the progress dialog must read 100 and be dismissed, and a
        // new dialog must carry the success message.
        assertEquals(100, progress.getProgress());
        assertFalse(progress.isShowing());
        assertEquals("تم التحميل", message(ShadowDialog.getLatestDialog()));
        // The saved path is looked up by URL. It must sit directly in the app's files directory
        // and hold exactly the served bytes.
        String path = MySharedPref.getInstance(activity).getAudioPath(SECOND);
        assertEquals(activity.getFilesDir(), new File(path).getParentFile());
        assertArrayEquals(served, Files.readAllBytes(new File(path).toPath()));
        assertEquals(R.drawable.music, icon(1, R.id.music_image));
        assertEquals(R.drawable.delete, icon(1, R.id.delete_image));

        // Clicking the music icon of a downloaded row must start AudioActivity with the saved
        // path, the DOWLOADED flag set, and POSITITON 1.
        row(1).findViewById(R.id.music_image).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(AudioActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(path, play.getStringExtra(AudioActivity.PATH_KEY));
        assertTrue(play.getBooleanExtra(AudioActivity.DOWLOADED, false));
        assertEquals(1, play.getIntExtra(AudioActivity.POSITITON, -1));
    }

    @Test
    public void aServerErrorShowsTheErrorAndRecordsNothing() throws Exception {
        open();
        // Row 2 asks the host for /audio/3.mp3, which it does not serve. The test expects an error
        // dialog, no record, and the row left showing the downloading icon.
        download(2);

        assertEquals("حدث خطأ فى الاتصال بالخادم", message(ShadowDialog.getLatestDialog()));
        assertFalse(MySharedPref.getInstance(activity).isAudioExist(THIRD));
        assertEquals(R.drawable.downloading, icon(2, R.id.music_image));
    }

    @Test
    public void deleteRemovesTheFileAndTheRecord() throws Exception {
        File file = Host.downloaded(FIRST, served);
        open();

        // Delete acts on a row recorded as downloaded. It must remove both the file returned by
        // Host.downloaded and its record, and reset both icons.
        row(0).findViewById(R.id.delete_image).performClick();

        assertFalse(file.exists());
        assertFalse(MySharedPref.getInstance(activity).isAudioExist(FIRST));
        assertEquals(R.drawable.downloading, icon(0, R.id.music_image));
        assertEquals(R.drawable.empty, icon(0, R.id.delete_image));
    }
}
