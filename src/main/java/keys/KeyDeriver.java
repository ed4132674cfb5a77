package keys;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Derives a key of the wanted size from a password's bytes, the same bytes for the same password
 * on every device: SHA-256 over a block counter and the seed, block after block.
 */
public class KeyDeriver
{
    public static byte[] derive(byte[] seed, int keySizeBytes) throws NoSuchAlgorithmException
    {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] key = new byte[keySizeBytes];
        for (int offset = 0, block = 0; offset < keySizeBytes; block++)
        {
            digest.update((byte) block);
            byte[] hash = digest.digest(seed);
            int count = Math.min(hash.length, keySizeBytes - offset);
            System.arraycopy(hash, 0, key, offset, count);
            offset += count;
        }
        return key;
    }
}
