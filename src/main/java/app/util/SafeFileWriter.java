/*
 * Writes a file through a backup so that a failed write can roll back to the previous content.
 * startWrite moves the current file to a ".bak" copy and opens a fresh stream. Then one of two
 * calls ends the write: finishWrite syncs, closes and drops the backup, while failWrite syncs,
 * closes, deletes the partial file and restores the backup.
 */
package app.util;

import android.util.Log;

import app.errorlog.ErrorLogger;
import fileio.FileReader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SafeFileWriter extends FileReader
{
    private final File baseFile;
    private final File backupFile;

    public SafeFileWriter(File file)
    {
        super(file);

        baseFile = file;
        backupFile = new File(file.getPath() + ".bak");
    }

    /**
     * Forces written bytes to the device; a failed sync is logged and returns false, and the
     * callers in this file carry on either way.
     */
    static boolean syncStream(FileOutputStream outputStream)
    {
        if (outputStream != null) {
            try {
                outputStream.getFD().sync();
            } catch (IOException e) {
                ErrorLogger.getInstance().logException("AtomicFileHelper  Error", "sync error", e);
                return false;
            }
        }

        return true;
    }

    public void failWrite(FileOutputStream outputStream)
    {
        if (outputStream != null)
        {
            syncStream(outputStream);
            try {
                outputStream.close();
                baseFile.delete();
                // The backup is restored only if the close succeeded; an exception from close
                // skips the delete and the rename.
                backupFile.renameTo(baseFile);
            } catch (IOException e) {
                Log.w("AtomicFile", "failWrite: Got exception:", e);
                ErrorLogger.getInstance().logException("AtomicFileHelper  Error", "fail write", e);
            }
        }
    }

    public void finishWrite(FileOutputStream outputStream)
    {
        if (outputStream != null)
        {
            syncStream(outputStream);

            try {
                outputStream.close();
                backupFile.delete();
            } catch (IOException e) {
                Log.w("AtomicFile", "finishWrite: Got exception:", e);
                ErrorLogger.getInstance().logException("AtomicFileHelper  Error", "finish write", e);
            }
        }
    }

    public FileOutputStream startWrite()  throws IOException {
        // An existing backup is kept as the last good copy and the current file deleted; with no
        // backup, the current file is renamed to become it, and a failed rename is only logged.
        if (baseFile.exists()) {
            if (!backupFile.exists()) {
                if (!baseFile.renameTo(backupFile)) {
                    Log.w("AtomicFile", "Couldn't rename file " + baseFile + " to backup file " + backupFile);
                }
            } else {
                baseFile.delete();
            }
        }

        FileOutputStream str;

        try {
            str = new FileOutputStream(baseFile);
        } catch (FileNotFoundException e) {
            // A missing parent directory is created and opening retried once; if mkdirs returns
            // false or the retry fails, an IOException is thrown.
            if(!baseFile.getParentFile().mkdirs()){
                throw new IOException("Couldn't create directory " + baseFile);
            }

            try {
                str = new FileOutputStream(baseFile);
            } catch (FileNotFoundException e2) {
                throw new IOException("Couldn't create " + baseFile);
            }
        }

        return str;
    }
}
