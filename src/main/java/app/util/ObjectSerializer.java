/*
 * Implements Serializer with Java object streams on files in the app's private storage, shared
 * through one lazily created instance. write replaces the file and reports success. read returns
 * the stored object, or null on any failure, including a missing file.
 */
package app.util;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ObjectSerializer implements Serializer
{
    private static ObjectSerializer instance;

    public static ObjectSerializer getInstance()
    {
        if (instance == null) {
            instance = new ObjectSerializer();
        }

        return instance;
    }

    @Override
    public boolean write(Context context, String serializeFileName, Object svData)
    {
        // The old file is removed first, so after a failed write the previous content is gone.
        context.deleteFile(serializeFileName);
        boolean success = true;

        // Both streams are closed by try-with-resources; a failure there, or an object that cannot
        // be serialized, returns false.
        try (FileOutputStream fos = context.openFileOutput(serializeFileName, Context.MODE_PRIVATE);
             ObjectOutputStream oos = new ObjectOutputStream(fos))
        {
            oos.writeObject(svData);
            oos.flush();
        }
        catch (Exception ex)
        {
            success = false;
            Logger.info("KaObjectSerializer", "Error serialize : " + ex.getMessage());
        }

        return success;
    }

    @Override
    public Object read(Context context, String serializeFileName)
    {
        Object readData = null;
        try (FileInputStream fis = context.openFileInput(serializeFileName);
             ObjectInputStream ois = new ObjectInputStream(fis))
        {
            // The caller must cast the result; a stored null cannot be told apart from a failed
            // read.
            readData = ois.readObject();
        }
        catch (Exception ex)
        {
            Logger.info("KaObjectSerializer", "Error deserialize : " + ex.getMessage());
            readData = null;
        }

        return readData;
    }
}
