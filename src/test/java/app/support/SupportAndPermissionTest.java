/*
 * Checks three helpers against a game set up by testutil.Game: the support mail, drawable lookup
 * by name, and the storage permission request. Started activities are read back from the
 * Robolectric shadow in start order, and each getNextStartedActivity call consumes one intent.
 * Each test that builds a Game stops it at the end.
 */
package app.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import testutil.Game;

@RunWith(RobolectricTestRunner.class)
public class SupportAndPermissionTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void supportMailOpensAChooserToTheConfigAddressWithTheDeviceDetails() throws Exception {
        Game game = new Game(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        SupportEmailHelper.sendSupportEmail(activity);

        // The mail intent is wrapped in a chooser; the SENDTO intent itself sits in the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("support@alvolor.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The body starts with the device's UDID line, followed by the technical details.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("UDID: device-1\nTechnical: Android"));
        game.stop();
    }

    @Test
    public void drawableIsFoundByItsNameWithOrWithoutTheExtension() {
        // Both forms of the name resolve to the same id; 0 is Android's value for no such
        // resource.
        int id = ResourceHelper.getDrawableId(app, "menu_sound.png");
        assertTrue(id != 0);
        assertEquals(id, ResourceHelper.getDrawableId(app, "menu_sound"));
    }

    @Test
    public void storagePermissionIsAskedAndAfterDontAskAgainTheSettingsAreOffered() throws Exception {
        Game game = new Game(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        StoragePermissionHelper.requestStoragePermission(activity);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Consumes whatever the first request started, so that the next intent read is the
        // settings one.
        shadowOf(activity).getNextStartedActivity();

        // denied with "don't ask again": the system no longer asks, so the app points to its settings
        StoragePermissionHelper.requestStoragePermission(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Accepting the dialog opens the app details screen; idling lets the click's work run
        // before the started intent is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The data URI names this app's package, so the settings screen opens on this app.
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        game.stop();
    }
}
