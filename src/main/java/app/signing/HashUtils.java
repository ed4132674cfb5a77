/*
 * Static helpers for request signing and server replies. computeSignature orders request values by
 * key and chains two MD5 digests through md5Hex, md5OfList hashes a concatenated list, and
 * parseErrorCode turns reply text into a ServerErrorCode.
 */
package app.signing;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

public class HashUtils
{
    public static String computeSignature(HashMap<String, String> requestData, String urlDataParam)
    {
        String returnHash = "";
        String concatenatedString = "";

        // TreeMap sorts keys in natural String order, so the concatenation does not depend on
        // HashMap iteration order; a null value is appended as the text "null".
        TreeMap<String, String> sortedMap = new TreeMap<>(requestData);

        for (String key : sortedMap.keySet())
        {
            concatenatedString += sortedMap.get(key);
        }

        // MD5 of the named parameter's MD5 followed by all values in key order
        String encodedParam = HashUtils.md5Hex(sortedMap.get(urlDataParam));
        // Example: {a=1, b=2, d=x} with urlDataParam "d" concatenates "12x" and returns
        // md5Hex(md5Hex("x") + "12x"). The map must hold urlDataParam, since md5Hex of null throws
        // NullPointerException.
        returnHash = HashUtils.md5Hex(encodedParam + concatenatedString);

        return returnHash;
    }

    public enum ServerErrorCode {

        NoError,
        Unknown,
        InvalidInput,
        WrongHash,
        InvalidAppname,
        UserAlreadyExists,
        UserWrongPassword,
        SaveFileDoesNotExist,
        WrongPasswordForSaveFile,
        UserDoesNotExist,
        GiftAlreadyClaimed,
        GiftAlreadySent,
        ConnectionError,
    }

    /**
     * Checks run top to bottom on substrings, so text containing both "status" and "ok" counts as
     * NoError even if it also holds an error code; null and unmatched text give Unknown.
     */
    public static ServerErrorCode parseErrorCode(String errorCode) {
        if (errorCode == null) {
            return ServerErrorCode.Unknown;
        }

        if (errorCode.contains("status") && errorCode.contains("ok")) {
            return ServerErrorCode.NoError;
        }

        if (errorCode.contains("Error::0000001")) {
            return ServerErrorCode.Unknown;
        }
        if (errorCode.contains("Error::0000002")) {
            return ServerErrorCode.InvalidInput;
        }
        if (errorCode.contains("Error::0000003")) {
            return ServerErrorCode.WrongHash;
        }

        if (errorCode.contains("Error::0000004")) {
            return ServerErrorCode.InvalidAppname;
        }

        if (errorCode.contains("Error::0000005")) {
            return ServerErrorCode.UserAlreadyExists;
        }

        if (errorCode.contains("Error::0000006")) {
            return ServerErrorCode.UserWrongPassword;
        }

        if (errorCode.contains("Error::0000011")) {
            return ServerErrorCode.SaveFileDoesNotExist;
        }

        if (errorCode.contains("Error::0000012")) {
            return ServerErrorCode.WrongPasswordForSaveFile;
        }

        if (errorCode.contains("Error::0000013")) {
            return ServerErrorCode.UserDoesNotExist;
        }

        if (errorCode.contains("Error::0000101")) {
            return ServerErrorCode.GiftAlreadyClaimed;
        }

        if (errorCode.contains("Error::0000102")) {
            return ServerErrorCode.GiftAlreadySent;
        }

        return ServerErrorCode.Unknown;
    }

    public static String md5Hex(String string) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input is hashed in that
            // charset's encoding.
            byte[] hash = digest.digest(string.getBytes());
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < hash.length; i++) {
                // Adding 0x100 forces three hex digits, of which the last two are kept, padding
                // small bytes: 0x0A gives "10a" then "0a", and -1 masks to 0xFF, giving "1ff" then
                // "ff".
                hexString
                        .append(Integer.toHexString(0x0100 + (hash[i] & 0x00FF))
                                .substring(1, 3));
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
        }
        // Reached only when the MD5 algorithm is unavailable.
        return null;
    }

    /**
     * Values are joined with no separator, so ["ab","c"] and ["a","bc"] give the same digest.
     */
    public static String md5OfList(ArrayList<String> stringList) {
        String concatenatedString = "";
        for (String string : stringList) {
            concatenatedString += string;
        }
        return md5Hex(concatenatedString);
    }
}
