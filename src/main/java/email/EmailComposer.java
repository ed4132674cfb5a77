package email;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the player's mail app, through a chooser, with a message to write.
 */
public class EmailComposer {
    public String[] recipients;
    public String subject;
    public String body;
    public String chooserTitle;

    private final Activity activity;

    public EmailComposer(Activity activity) {
        this.activity = activity;
    }

    /** Does nothing when no mail app is there. */
    public void send() {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, recipients);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        try {
            activity.startActivity(Intent.createChooser(intent, chooserTitle));
        } catch (ActivityNotFoundException e) {
            // no mail app
        }
    }
}
