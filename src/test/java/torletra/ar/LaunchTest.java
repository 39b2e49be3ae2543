/*
 * Opens whatever activity the manifest marks as the launcher, the same way Android does, and
 * checks that its list shows the three playlist titles in order.
 */
package torletra.ar;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start: the launcher that the manifest names, opened as Android opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherListsThePlaylist() throws Exception {
        // The launch intent comes from the package manager, so the test follows the launcher the
        // manifest declares rather than a class named here.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("torletra.ar");
        // asSubclass throws ClassCastException if the declared launcher is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        // setup() runs the activity through create, start, resume and visible, so the list has
        // laid out its rows before they are read.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        RecyclerView list = activity.findViewById(R.id.playlist_recycler);
        StringBuilder titles = new StringBuilder();
        // Only child views that exist are read, and each title is followed by a newline, so three
        // rows give three newline-ended lines.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.append(((TextView) list.getChildAt(i).findViewById(R.id.playlist_text)).getText()).append('\n');
        }
        System.out.println(launcher.getName() + " shows:\n" + titles);
        assertEquals("المسار الأول\nالمسار الثاني\nالمسار الثالث\n", titles.toString());
    }
}
