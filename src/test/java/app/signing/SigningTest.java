/*
 * Checks request signing and server error parsing: SignedParams adds a hash parameter computed by
 * HashUtils, and strings of the form Error::code::message are mapped to error codes. The expected
 * hash is built by hand to pin down the signing recipe.
 */
package app.signing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.util.ErrorResponse;
import app.util.SignedParams;

import com.alvolor.sharedlibs.core.ApiException;

import java.util.HashMap;

import net.rentarex.QueryParam;

import org.junit.Test;

public class SigningTest {

    @Test
    public void signedParamsCarryTheHashOverTheSortedValues() {
        HashMap<String, String> sent = new HashMap<>();
        for (QueryParam param : new SignedParams().put("uid", "u1").put("appName", "game").build("uid")) {
            sent.put(param.name, param.value);
        }
        // Traced for uid=u1 and appName=game, with uid as the key: the md5 of the key's value
        // comes first, then the values in name order (appName before uid), and the whole string is
        // hashed again.
        String expected = HashUtils.md5Hex(HashUtils.md5Hex("u1") + "game" + "u1");
        assertEquals(expected, sent.remove("hash"));
        // With hash removed, the remaining map recomputes the same signature, so the sent
        // parameters are exactly the ones that were signed.
        assertEquals(expected, HashUtils.computeSignature(sent, "uid"));
    }

    @Test
    public void serverErrorCodesAreParsed() {
        assertEquals(HashUtils.ServerErrorCode.NoError, HashUtils.parseErrorCode("{\"status\":\"ok\"}"));
        assertEquals(HashUtils.ServerErrorCode.Unknown, HashUtils.parseErrorCode(null));
        assertEquals(HashUtils.ServerErrorCode.WrongHash, HashUtils.parseErrorCode("Error::0000003::hash"));
        assertEquals(HashUtils.ServerErrorCode.WrongPasswordForSaveFile, HashUtils.parseErrorCode("Error::0000012::pw"));
        assertEquals(HashUtils.ServerErrorCode.GiftAlreadyClaimed, HashUtils.parseErrorCode("Error::0000101::gift"));

        // The code is read as a plain integer, 42 here, and the message stops at the first ;;;
        // separator.
        ApiException error = new ErrorResponse("Error::42::Bad key;;;more").getResult();
        assertEquals(42, error.getErrorCode());
        assertEquals("Bad key", error.getMessage());
        assertNull(new ErrorResponse("{\"status\":\"ok\"}").getResult());
    }
}
