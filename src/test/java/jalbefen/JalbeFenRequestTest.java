/*
 * Resets the static thread and client, then checks that setTimeout, given seconds, sets both the
 * connect and the response timeout of the client in milliseconds: 45 becomes 45000.
 */
package jalbefen;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testutil.Statics;

@RunWith(RobolectricTestRunner.class)
public class JalbeFenRequestTest {

    @Test
    public void timeoutCanBeSetBeforeTheFirstRequest() throws Exception {
        Statics.reset(JalbeFenRequest.class, "thread", "client");
        JalbeFenRequest.setTimeout(45);
        assertEquals(45000, JalbeFenRequest.client.getConnectTimeout());
        assertEquals(45000, JalbeFenRequest.client.getResponseTimeout());
    }
}
