package torletra.ar.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioServiceTest {

    /** The service's broadcasts as each one left it: it reuses one Intent for all of them. */
    private final List<String> sent = new ArrayList<>();

    @Test
    public void playsTheFileAndReportsItsState() {
        String path = RuntimeEnvironment.getApplication().getFilesDir() + "/track.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path),
                new ShadowMediaPlayer.MediaInfo(120000, 0));
        AudioService service = new AudioService() {
            @Override
            public void sendBroadcast(Intent intent) {
                assertEquals(AudioService.BROADCAST_ACTION, intent.getAction());
                sent.add(intent.getStringExtra(ACTION) + "=" + intent.getStringExtra(VALUE));
                super.sendBroadcast(intent);
            }
        };
        Intent start = new Intent(RuntimeEnvironment.getApplication(), AudioService.class);
        start.putExtra("PATH_KEY", path);
        ServiceController.of(service, start).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        AudioService.togglePlay();
        AudioService.togglePlay();

        assertEquals("Duration=2: 0", sent.get(0));
        assertEquals("PLAY=", sent.get(1));
        assertEquals("ELAPSED=0: 0", sent.get(2));
        assertEquals("SEEK_BAR=0", sent.get(3));
        assertEquals("ELAPSED=0: 30", sent.get(sent.size() - 5));
        assertEquals("SEEK_BAR=25", sent.get(sent.size() - 4));
        assertEquals("PAUSE=", sent.get(sent.size() - 3));
        assertEquals("PLAY=", sent.get(sent.size() - 1));
    }

    @Test
    public void startedWithoutExtrasItPlaysNothing() {
        Robolectric.buildService(AudioService.class, new Intent()).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        AudioService.togglePlay();

        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
    }
}
