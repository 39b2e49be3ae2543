/*
 * Checks the about screen's links. Each link row is clicked, and the intent it starts is compared
 * with its string resource. The email row must open a chooser around a send intent. When no app
 * can take that intent, it must show a toast instead.
 */
package torletra.ar.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import torletra.ar.R;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own freshly
     * set-up activity.
     */
    private final AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();

    /**
     * Returns the intent queued by the click, or null if the click started nothing.
     */
    private Intent tap(int id) {
        about.findViewById(id).performClick();
        return shadowOf(about).getNextStartedActivity();
    }

    @Test
    public void eachLinkOpensItsAddress() {
        // items and links are parallel arrays: items[i] must open links[i], so both must keep the
        // same order and length.
        int[] items = {R.id.elameenWebsite, R.id.elameenPlaystore, R.id.elameenFacebook,
                R.id.elameenTwitter, R.id.elameenGoogleplus, R.id.elameenRate};
        int[] links = {R.string.elameen_website, R.string.elameen_playstore,
                R.string.elameen_facebook, R.string.elameen_twitter, R.string.elameen_googleplus,
                R.string.elameen_rate};
        for (int i = 0; i < items.length; i++) {
            Intent view = tap(items[i]);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            // The expected data is the parsed string resource, so changing the string changes what
            // this link must open.
            assertEquals(Uri.parse(about.getString(links[i])), view.getData());
        }
    }

    @Test
    public void emailOffersTheMailAppsOrSaysThereIsNone() {
        // Email is not a direct view intent: the started intent is a chooser whose EXTRA_INTENT
        // holds the real send intent.
        Intent chooser = tap(R.id.elameenEmail);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("message/rfc822", send.getType());
        assertArrayEquals(new String[]{about.getString(R.string.elameen_email)},
                send.getStringArrayExtra(Intent.EXTRA_EMAIL));

        // With checkActivities(true), Robolectric's startActivity throws ActivityNotFoundException
        // when nothing resolves the intent. The second click therefore takes the no-mail-app path.
        shadowOf(about.getApplication()).checkActivities(true);
        about.findViewById(R.id.elameenEmail).performClick();
        assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
    }
}
