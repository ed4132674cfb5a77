/*
 * Resolves app-private or shared external storage roots and writes a byte array to a file under
 * them. writeFile checks the mount state and joins the root with an optional subpath. It then
 * hands off to writeBytes, which creates missing folders, replaces any existing file and reports
 * the outcome as a boolean instead of throwing.
 */
package app.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

public class ExternalStorage
{
    public enum StorageType{ Private, Public }

    /**
     * Returns null when storage is not mounted; Private maps to the app's external files
     * directory, Public to the shared storage root.
     */
    public static String getStoragePath(Context context, StorageType storageType)
    {
        if (isExternalStorageMounted() == false) {
            return null;
        }

        String path = null;

        if (storageType == StorageType.Private) {
            path = context.getExternalFilesDir(null).toString();
        }
        else if (storageType == StorageType.Public) {
            path = Environment.getExternalStorageDirectory().toString();
        }

        return path;
    }

    /**
     * Only the fully mounted state counts; a read-only mount returns false.
     */
    public static boolean isExternalStorageMounted()
    {
        String media = Environment.getExternalStorageState();
        if(Environment.MEDIA_MOUNTED.equals(media))
        {
            return true;
        }

        return false;
    }

    /**
     * Returns false on a null path or name, on a folder that cannot be created, or on any
     * exception while opening, writing or closing.
     */
    public static boolean writeBytes(byte[] bytes, String folderPath, String fileName)
    {
        File folder        = new File(folderPath);

        if ((folderPath == null) || (fileName == null))
        {
            return false;
        }

        if (!folder.exists() && folder.mkdirs() == false)
        {
            return false;
        }

        File file = new File(folder, fileName);
        // The result of the delete is not checked; opening the stream below truncates the file
        // either way.
        if (file.exists())
        {
            file.delete();
        }

        FileOutputStream outputStream = null;
        Exception exception = null;

        try
        {
            outputStream = new FileOutputStream(file);
            outputStream.write(bytes);
        }
        catch (Exception e)
        {
            exception = e;
        }
        finally
        {
            if (outputStream != null)
            {
                try
                {
                    outputStream.close();
                }
                catch (Exception e)
                {
                    // A failed close after a successful write still counts as a failure
                    if (exception == null)
                    {
                        exception = e;
                    }
                }
            }
        }

        // An exception kept from the write or the close turns into false; the exception itself is
        // dropped.
        if (exception != null)
        {
            return false;
        }

        return true;
    }

    public static boolean writeFile(
            Context          context,
            byte[]           bytes,
            String           path,
            ExternalStorage.StorageType storageType,
            String           fileName)
    {
        if (isExternalStorageMounted() == false) {
            return false;
        }

        String fullPath;
        String storagePath = getStoragePath(context, storageType);

        // With a path of "saves/slot1" under root R the folder is R/saves/slot1; a null path
        // writes straight into the root.
        if (path != null)
        {
            fullPath = storagePath + File.separator + path;
        }
        else
        {
            fullPath = storagePath;
        }

        return writeBytes(bytes, fullPath, fileName);
    }
}
