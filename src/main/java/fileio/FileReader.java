package fileio;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Reads a file written through SafeFileWriter. A "<name>.bak" copy means the last write never
 * finished, so the backup holds the good contents and is read instead.
 */
public class FileReader
{
    private final File file;

    public FileReader(File file)
    {
        this.file = file;
    }

    public byte[] readBytes() throws IOException
    {
        File backup = new File(file.getPath() + ".bak");
        File source = backup.exists() ? backup : file;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (FileInputStream in = new FileInputStream(source))
        {
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1)
                out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }
}
