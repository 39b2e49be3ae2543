/*
 * Checks two helpers. The audio layout's custom title view must load its font from an asset. Two
 * SharedPref classes, in different packages, must return the same defaults (empty string, 999, 0),
 * keep written values across instances, and read each other's writes.
 */
package torletra.ar.helper;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyTypeface;

import torletra.ar.R;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    /**
     * The application context is shared by every preference instance these tests create.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void thePlayersTitleInflatesWithTheAssetFont() {
        // Inflating with a null parent is enough here: only the title view's typeface is
        // inspected, not its layout.
        View player = LayoutInflater.from(context).inflate(R.layout.activity_audio, null);
        CustomTitleTextView title = player.findViewById(R.id.audio_title_txt);
        // Shadow.extract turns the typeface into Robolectric's legacy shadow, whose font
        // description keeps the name the font was created from.
        ShadowLegacyTypeface font = Shadow.extract(title.getTypeface());

        assertEquals("arabic_bold2.ttf", font.getFontDescription().getFamilyName());
    }

    @Test
    public void appSharedPrefStoresTypedValuesWithDefaults() {
        SharedPref prefs = new SharedPref(context);
        assertEquals("", prefs.getString("name"));
        // An unset long reads as 999, not 0, and it comes back boxed, so the test compares Long
        // values.
        assertEquals(Long.valueOf(999), prefs.getLong("time"));
        assertEquals(0, prefs.getInt("count"));

        prefs.putString("name", "قرآن");
        prefs.putLong("time", 12L);
        prefs.putInt("count", 3);
        // A second instance sees the written values, which shows they live in the backing
        // preferences and not in the object.
        SharedPref again = new SharedPref(context);
        assertEquals("قرآن", again.getString("name"));
        assertEquals(Long.valueOf(12), again.getLong("time"));
        assertEquals(3, again.getInt("count"));
    }

    @Test
    public void readerSharedPrefSharesTheMyPrefsFile() {
        // This is the other package's SharedPref, not the one in torletra.ar.helper, and it must
        // give the same defaults.
        com.gallelio.helper.SharedPref prefs = new com.gallelio.helper.SharedPref(context);
        assertEquals("", prefs.getString("title"));
        assertEquals(Long.valueOf(999), prefs.getLong("page"));
        assertEquals(0, prefs.getInt("margin"));

        // The write goes through one class and the read through the other, in both directions.
        // Both classes must therefore use the same preferences file and keys.
        new SharedPref(context).putInt("margin", 2);
        prefs.putString("title", "Book");
        prefs.putLong("page", 7L);
        assertEquals(2, prefs.getInt("margin"));
        assertEquals("Book", new SharedPref(context).getString("title"));
        assertEquals(Long.valueOf(7), prefs.getLong("page"));
    }
}
