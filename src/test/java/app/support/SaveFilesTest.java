/*
 * Exercises SaveFileHelper's text and JSON storage in the app's files directory, and SaveManager's
 * round trip of a JsonSerializable model. A finished atomic save leaves no .bak file, and a read
 * prefers the .bak copy when one sits beside a partial file. A non-null key encrypts the stored
 * bytes, and the same key is needed to read them back.
 */
package app.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import app.game.SaveManager;
import app.json.JsonSerializable;

import com.alvolor.sharedlibs.core.GameConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SaveFilesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Sets the global game config before each test, so every test starts from the same
        // configuration.
        GameConfig.setConfig("app", "", "udid");
    }

    @Test
    public void textIsSavedAtomicallyAndAnUnfinishedWriteFallsBackToTheBackup() throws Exception {
        File file = new File(context.getFilesDir(), "a.txt");
        // The last argument asks for an atomic write; a second save over an existing file must
        // also leave no backup behind.
        assertTrue(SaveFileHelper.saveData(context, "a.txt", "first", null, true));
        assertTrue(SaveFileHelper.saveData(context, "a.txt", "second", null, true));
        assertEquals("second", SaveFileHelper.readText(context, "a.txt"));
        assertFalse(new File(file.getPath() + ".bak").exists());

        // a write that never finished: the backup holds the good copy, the file a partial one
        assertTrue(file.renameTo(new File(file.getPath() + ".bak")));
        try (FileOutputStream partial = new FileOutputStream(file)) {
            partial.write("sec".getBytes());
        }
        // Here readText returns the backup's "second" rather than the partial "sec", so the backup
        // is preferred over the partial file.
        assertEquals("second", SaveFileHelper.readText(context, "a.txt"));

        // With false the write is direct, and the same readText reads it back.
        assertTrue(SaveFileHelper.saveData(context, "b.txt", "plain", null, false));
        assertEquals("plain", SaveFileHelper.readText(context, "b.txt"));
    }

    @Test
    public void textSavedWithAKeyIsEncryptedAndReadBackOnlyWithIt() throws Exception {
        assertTrue(SaveFileHelper.saveData(context, "s.sav", "secret", "pass", true));
        // Reads the raw bytes to show that the stored form differs from the plain text.
        String stored = new String(Files.readAllBytes(new File(context.getFilesDir(), "s.sav").toPath()));
        assertNotEquals("secret", stored);
        assertEquals("secret", SaveFileHelper.loadText(context, "s.sav", "pass"));
        // A wrong key yields null rather than an exception or garbled text.
        assertNull(SaveFileHelper.loadText(context, "s.sav", "other key"));
    }

    @Test
    public void missingOrEmptyFileReadsAsNull() throws Exception {
        assertNull(SaveFileHelper.readText(context, "none.txt"));
        assertNull(SaveFileHelper.loadJson(context, "none.txt"));
        // A zero-length file is treated like a missing one by both readers.
        new File(context.getFilesDir(), "empty.txt").createNewFile();
        assertNull(SaveFileHelper.readText(context, "empty.txt"));
        assertNull(SaveFileHelper.loadJson(context, "empty.txt"));
    }

    @Test
    public void saveManagerKeepsAModelAcrossInstances() {
        Counter counter = new Counter();
        counter.count = 7;
        // Two managers use the same file name and key: the second one's load fills the model set
        // on it, so the data outlives the first instance without any shared object.
        SaveManager<Counter> store = new SaveManager<>(context, "counter.sav", "key");
        store.setModel(counter);
        assertTrue(store.save());

        Counter loaded = new Counter();
        SaveManager<Counter> reopened = new SaveManager<>(context, "counter.sav", "key");
        reopened.setModel(loaded);
        reopened.load();
        assertEquals(7, loaded.count);
    }

    /**
     * Minimal model whose count goes through JSON under "count"; optInt gives 0 when the key is
     * absent.
     */
    static class Counter implements JsonSerializable {
        int count;

        @Override
        public void fromJson(JSONObject json) {
            count = json.optInt("count");
        }

        @Override
        public JSONObject toJson() {
            try {
                return new JSONObject().put("count", count);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
