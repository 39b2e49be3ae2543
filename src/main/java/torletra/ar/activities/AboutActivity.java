/*
 * Shows an about screen whose seven views each open an outside destination. Five links and the
 * rating entry parse a URI from a string resource and open it with an ACTION_VIEW intent. The last
 * view starts an email to an address from resources. onCreate connects each view to its action by
 * the view's position in the ids array, so the array order and the if-chain order in the listener
 * must stay in step.
 */
package torletra.ar.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import torletra.ar.R;

public class AboutActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about_ar);

        // Each view's position here is the number the listener compares against. Reordering these
        // ids without reordering the dispatch below would send a tap to a different action.
        int[] ids = new int[]{R.id.elameenWebsite,
                R.id.elameenPlaystore,
                R.id.elameenFacebook,
                R.id.elameenTwitter,
                R.id.elameenGoogleplus,
                R.id.elameenRate,
                R.id.elameenEmail};

        for (int i = 0; i < ids.length; i++) {

            // Every id must exist in activity_about_ar; otherwise findViewById returns null and
            // the setOnClickListener call below throws.
            View v = findViewById(ids[i]);
            // The loop counter is copied into a final local so the anonymous listener can capture
            // the value it had at this turn of the loop.
            final int finalI = i;
            // the index in ids selects the action of the clicked view
            v.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (finalI == 0) goToElameenWebsite();
                    else if (finalI == 1) goToElameenPlaystore();
                    else if (finalI == 2) goToElameenFacebook();
                    else if (finalI == 3) goToElameenTwitter();
                    else if (finalI == 4) goToElameenGoogleplus();
                    else if (finalI == 5) rateApp();
                    else if (finalI == 6) emailUs();
                }
            });
        }
    }

    void goToElameenWebsite() {
        // The string resource must hold a URI that some installed app can view, because
        // startActivity gets the intent directly with no chooser.
        Uri uri = Uri.parse(getResources().getString(R.string.elameen_website));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    void goToElameenPlaystore() {
        Uri uri = Uri.parse(getResources().getString(R.string.elameen_playstore));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    void goToElameenFacebook() {
        Uri uri = Uri.parse(getResources().getString(R.string.elameen_facebook));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    void goToElameenTwitter() {
        Uri uri = Uri.parse(getResources().getString(R.string.elameen_twitter));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    void goToElameenGoogleplus() {
        Uri uri = Uri.parse(getResources().getString(R.string.elameen_googleplus));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    void rateApp() {
        Uri uri = Uri.parse(getResources().getString(R.string.elameen_rate));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);

    }

    void emailUs() {
        Intent i = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type limits the chooser to apps that accept email messages.
        i.setType("message/rfc822");
        // EXTRA_EMAIL takes an array of recipient addresses, so the single address is wrapped in a
        // one-element array.
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.elameen_email)});
        try {
            startActivity(Intent.createChooser(i, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }
}
