/*
 * Runs the whole share flow on one AppRun, which is stopped in the finally block. It launches the
 * game as on a first launch and closes the pause dialog through its resume button. A posted share
 * event must first ask for the storage permission, and nothing else starts until the answer is
 * delivered by hand. After that, the share screen draws the current level, writes a JPEG under
 * external storage after a one-second delay, and starts a chooser whose send intent streams that
 * file through the app's FileProvider authority. Coming back from the chooser closes the screen,
 * and a share whose image path is a directory starts nothing and closes too.
 */
package com.alvolor.guesscelebandroid.activities.shareactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.alvolor.guesscelebandroid.Application;
import com.alvolor.guesscelebandroid.R;
import com.alvolor.guesscelebandroid.activities.gameactivity.GameActivity;
import com.alvolor.guesscelebandroid.customviews.ChoiceButton;
import com.alvolor.sharedlibs.core.UserDefaults;

import app.event.ShareInitiatedEvent;
import eventbus.EventBus;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowEnvironment;

import testutil.AppRun;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ShareTest {

    @Test
    public void shareAsksForStorageThenDrawsThePuzzleIntoAFileOfferedToAChooserOrNothingWhenItCannotBeWritten() throws Exception {
        AppRun run = new AppRun();
        try {
            // External storage must read as mounted, or the image under the external storage
            // directory would have no writable place.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            // The flag is written and applied before the launch so the game reads it when it
            // starts.
            UserDefaults.putBoolean("isFirstLaunch", true);
            UserDefaults.apply();
            // The next line assumes a fragment tagged "pause" is already showing; if
            // findFragmentByTag returned null, the cast and getDialog call would throw.
            GameActivity game = run.launch(GameActivity.class);
            ((DialogFragment) game.getSupportFragmentManager().findFragmentByTag("pause")).getDialog().findViewById(R.id.resumeButton).performClick();

            // without the storage permission it is asked for, and the share waits for the answer
            EventBus.post(new ShareInitiatedEvent());
            // The game asks for the permission with request code 112, and the same code is handed
            // back to onRequestPermissionsResult below.
            assertEquals(112, shadowOf(game).getLastRequestedPermission().requestCode);
            // Robolectric records the permission request as a started activity, and
            // getNextStartedActivity consumes it. The null peek that follows proves the share
            // screen has not started yet.
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(run.app).getNextStartedActivity().getAction());
            assertNull(shadowOf(run.app).peekNextStartedActivity());
            // The shadow grant makes later permission checks pass. Robolectric does not call the
            // activity back, so the result is delivered by hand on the next line.
            shadowOf(run.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            game.onRequestPermissionsResult(112, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    new int[] {PackageManager.PERMISSION_GRANTED});

            // the share screen draws the level as it is now
            ShareActivity share = run.follow(ShareActivity.class);
            // The extra holds the zero-based level index "0", while the category label reads
            // "LEVEL 1".
            assertEquals("0", share.getIntent().getStringExtra("currentLevel"));
            assertEquals("LEVEL 1", ((TextView) share.findViewById(R.id.textCategory)).getText().toString());
            // The names are gathered into a set so the check holds whatever order the four buttons
            // show them in.
            HashSet<String> names = new HashSet<>();
            for (int id : new int[] {R.id.fragment_choices_button_1, R.id.fragment_choices_button_2, R.id.fragment_choices_button_3, R.id.fragment_choices_button_4})
                names.add(((ChoiceButton) share.findViewById(id)).getChoiceButtonTextView().getText().toString());
            assertEquals(new HashSet<>(Arrays.asList("Albert Einstein", "Marie Curie", "Isaac Newton", "Ada Lovelace")), names);

            // after its delay: captured to a file, offered through the FileProvider in a chooser
            AppRun.idle(1000);
            File image = new File(Environment.getExternalStorageDirectory(), "Pictures/CelebrityGuess/shareImage.jpg");
            // File.length returns 0 for a missing file, so a positive length shows the capture was
            // written.
            assertTrue(image.length() > 0);
            Intent chooser = shadowOf(run.app).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            // The chooser carries the real send intent as its EXTRA_INTENT parcelable.
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("image/jpg", send.getType());
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("com.alvolor.guesscelebandroid.provider", stream.getAuthority());
            // read returns -1 at the end of a stream, so a value of 0 or more shows the content
            // URI resolves to a file with at least one byte.
            assertTrue(run.app.getContentResolver().openInputStream(stream).read() >= 0);

            // back from the chooser, the share screen closes
            run.controller(ShareActivity.class).pause().resume();
            assertTrue(share.isFinishing());

            // a share whose image cannot be written offers nothing and closes
            image.delete();
            image.mkdir();
            EventBus.post(new ShareInitiatedEvent());
            share = run.follow(ShareActivity.class);
            AppRun.idle(1000);
            // Null means the failed share started no chooser, not even an empty one.
            assertNull(shadowOf(run.app).getNextStartedActivity());
            assertTrue(share.isFinishing());
        } finally {
            // Stopping in finally releases the run even when an assertion above fails.
            run.stop();
        }
    }
}
