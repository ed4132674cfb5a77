/*
 * Contract for turning a host name into an InetAddress.
 */
package scheme;

import java.net.InetAddress;

@Deprecated
public interface HostResolver {
    public InetAddress resolve(String host);
}
