/*
 * Runs AudioService with Robolectric's media player. Each test records every broadcast as
 * "ACTION=VALUE" at the moment it is sent, and advances the main looper clock to drive the
 * service's timed updates. The tests check four things. First, the order of duration, play,
 * elapsed and seek-bar reports. Second, that restarting, toggling and stopping leave one player
 * and one update loop. Third, that bad or missing start intents play nothing.
 */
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

    /** Starts the service on a file that the device plays for two minutes, or on a path it can't play. */
    private ServiceController<AudioService> start(String name, boolean playable) {
        // Paths sit under the app's files directory. The path only needs to match what is
        // registered with the shadow media player, not a real file.
        String path = RuntimeEnvironment.getApplication().getFilesDir() + "/" + name;
        if (playable) {
            // The media info sets a 120,000 ms duration and a zero delay. When playable is false,
            // the path stays unregistered, and the unplayable case relies on that.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path),
                    new ShadowMediaPlayer.MediaInfo(120000, 0));
        }
        // An anonymous subclass records each broadcast before handing it on. ACTION and VALUE are
        // the service's own extra keys, inherited here.
        AudioService service = new AudioService() {
            @Override
            public void sendBroadcast(Intent intent) {
                assertEquals(AudioService.BROADCAST_ACTION, intent.getAction());
                sent.add(intent.getStringExtra(ACTION) + "=" + intent.getStringExtra(VALUE));
                super.sendBroadcast(intent);
            }
        };
        // The controller wraps this instance, so its sendBroadcast override stays in use. It then
        // runs onCreate and one start with flags 0 and start id 1.
        return ServiceController.of(service, play(path)).create().startCommand(0, 1);
    }

    private static Intent play(String path) {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), AudioService.class);
        // The service reads the path from the literal "PATH_KEY" extra.
        start.putExtra("PATH_KEY", path);
        return start;
    }

    private void idle(long millis) {
        // idleFor moves the looper clock forward and runs every task that falls due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void playsTheFileAndReportsItsState() {
        start("track.mp3", true);
        idle(30000);
        AudioService.togglePlay();
        AudioService.togglePlay();

        // 120,000 ms reads as "2: 0", which is minutes and seconds.
        assertEquals("Duration=2: 0", sent.get(0));
        assertEquals("PLAY=", sent.get(1));
        assertEquals("ELAPSED=0: 0", sent.get(2));
        assertEquals("SEEK_BAR=0", sent.get(3));
        // After 30 s the last elapsed report is "0: 30". The seek bar is 30,000 / 120,000 × 100 =
        // 25. The entry between PAUSE and PLAY is not checked.
        assertEquals("ELAPSED=0: 30", sent.get(sent.size() - 5));
        assertEquals("SEEK_BAR=25", sent.get(sent.size() - 4));
        assertEquals("PAUSE=", sent.get(sent.size() - 3));
        assertEquals("PLAY=", sent.get(sent.size() - 1));
    }

    @Test
    public void restartsResumesAndStopKeepOnePlayerAndOneUpdateLoop() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // The create listener collects every shadow player in creation order: index 0 for the
        // first track, 1 for the second.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ServiceController<AudioService> service = start("first.mp3", true);
        String second = RuntimeEnvironment.getApplication().getFilesDir() + "/second.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(second), new ShadowMediaPlayer.MediaInfo(120000, 0));
        // A second start command with a new path and start id 2 must release the first player,
        // which puts it in the END state.
        service.withIntent(play(second)).startCommand(0, 2);
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        for (int i = 0; i < 3; i++) {
            AudioService.togglePlay();
            AudioService.togglePlay();
        }
        // After three pause and resume pairs and a settling second, 500 ms must give exactly two
        // entries. Any extra update loop left running by the restart or the toggles would add
        // more.
        idle(1000);
        sent.clear();
        idle(500);
        assertEquals(2, sent.size());

        // Destroying the service must release the second player and stop the updates, so a further
        // second passes with no broadcasts.
        service.destroy();
        assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());
        sent.clear();
        idle(1000);
        assertEquals(List.of(), sent);
    }

    @Test
    public void startedWithoutExtrasWithNoIntentOrOnAnUnplayablePathItPlaysNothing() {
        // The first two services are plain AudioService instances, not the recording subclass, so
        // their broadcasts are caught only by the application-wide check below.
        ServiceController<AudioService> service =
                Robolectric.buildService(AudioService.class, new Intent()).create().startCommand(0, 1);
        // onStartCommand is called directly with a null intent, which Android can pass when it
        // restarts a service.
        service.get().onStartCommand(null, 0, 2);
        start("missing.mp3", false);
        idle(1000);
        // togglePlay is static and is called here with no track playing; it still must not
        // broadcast.
        AudioService.togglePlay();

        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
        assertEquals(List.of(), sent);
    }
}
