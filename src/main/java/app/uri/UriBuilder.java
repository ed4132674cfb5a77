/*
 * Holds a URI as separate components, most in both raw (still escaped) and decoded form, and
 * rebuilds a string from them. The constructor fills the fields from a java.net.URI; most setters
 * replace a decoded component and clear its raw form plus the scheme-specific part or raw
 * authority, so buildString re-encodes that component instead of copying the original text. toUri
 * and toString both go through buildString, so setters must run before either.
 */
package app.uri;

import org.apache.http.Consts;
import org.apache.http.NameValuePair;
import org.apache.http.conn.util.InetAddressUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class UriBuilder
{
    private String scheme;
    private String schemeSpecificPart;
    private String userInfo;
    private String rawUserInfo;
    private String host;
    private String rawAuthority;
    private int port;
    private String path;
    private String rawPath;
    private String query;
    private String rawQuery;
    /**
     * Decoded query pairs; written out only when rawQuery is null, which addParameters arranges.
     */
    private List<NameValuePair> queryParams;
    private String fragment;
    private String rawFragment;

    public UriBuilder(URI uri)
    {
        this.parseUri(uri);
    }

    /**
     * Precedence: the raw scheme-specific part beats all components; otherwise raw authority beats
     * host, user info and port, each raw path, query and fragment beats its decoded form, and the
     * pair list comes before the plain query string.
     */
    private String buildString()
    {
        StringBuilder buffer = new StringBuilder();

        if(this.scheme != null)
        {
            buffer.append(this.scheme).append(':');
        }

        if(this.schemeSpecificPart != null)
        {
            buffer.append(this.schemeSpecificPart);
        }
        else
        {
            if(this.rawAuthority != null)
            {
                buffer.append("//").append(this.rawAuthority);
            }
            else
            {
                if(this.host != null)
                {
                    buffer.append("//");

                    if(this.rawUserInfo != null)
                    {
                        buffer.append(this.rawUserInfo).append("@");
                    }
                    else if(this.userInfo != null)
                    {
                        buffer.append(this.encodeUserInfo(this.userInfo)).append("@");
                    }

                    // IPv6 literals need square brackets so their colons are not read as a port
                    // separator, e.g. host ::1 with port 8080 gives //[::1]:8080.
                    if(InetAddressUtils.isIPv6Address(this.host))
                    {
                        buffer.append("[").append(this.host).append("]");
                    }
                    else
                    {
                        buffer.append(this.host);
                    }

                    // -1 marks an absent port, as URI.getPort returns and setPort normalizes.
                    if(this.port >= 0)
                    {
                        buffer.append(":").append(this.port);
                    }
                }


            }



            // The path is appended straight after the authority, so with a host present it must
            // start with a slash; leading slash runs are collapsed so "//x" cannot be read as an
            // authority.
            if(this.rawPath != null)
            {
                buffer.append(UriBuilder.stripLeadingSlashes(this.rawPath));
            }
            else if(this.path != null)
            {
                String strPathStrippedSlashes = UriBuilder.stripLeadingSlashes(this.path);
                strPathStrippedSlashes = this.encodePath(strPathStrippedSlashes);
                buffer.append(strPathStrippedSlashes);
            }



            if(this.rawQuery != null)
            {
                buffer.append("?").append(this.rawQuery);
            }
            else if (this.queryParams != null)
            {
                buffer.append("?").append(this.encodeQueryParams(this.queryParams));
            }
            else if (this.query != null)
            {
                buffer.append("?").append(this.encodeComponent(query));
            }


        }

        if (this.rawFragment != null)
        {
            buffer.append("#").append(this.rawFragment);
        }
        else if (this.fragment != null)
        {
            buffer.append("#").append(this.encodeComponent(this.fragment));
        }

        return buffer.toString();
    }

    private void parseUri(URI uri)
    {
        this.scheme = uri.getScheme();
        this.schemeSpecificPart = uri.getRawSchemeSpecificPart();
        this.rawAuthority = uri.getRawAuthority();
        this.host = uri.getHost();
        this.port = uri.getPort();
        this.rawUserInfo = uri.getRawUserInfo();
        this.userInfo = uri.getUserInfo();
        this.rawPath = uri.getRawPath();
        this.path = uri.getPath();
        this.rawQuery = uri.getRawQuery();
        // The query is also parsed into pairs here so addParameters can append to them; an empty
        // or absent query leaves the list null.
        this.queryParams = this.parseQuery(uri.getRawQuery(), Consts.UTF_8);
        this.rawFragment = uri.getRawFragment();
        this.fragment = uri.getFragment();
    }

    // Collapses a run of leading slashes into a single one.
    private static String stripLeadingSlashes(String s) {
        if (s == null) {
            return null;
        }
        int i;
        for (i = 0; i < s.length(); i++) {
            if (s.charAt(i) != '/') {
                break;
            }
        }
        // i counts leading slashes and keeping from i-1 leaves exactly one: "///a" gives i=3 and
        // "/a", while "/a", "a" and "" come back unchanged.
        if (i > 1) {
            return s.substring(i - 1);
        } else {
            return s;
        }
    }

    private List<NameValuePair> parseQuery(final String s, final Charset c)
    {
        if (s != null && s.length() > 0)
        {
            return UrlCodec.parse(s, c);
        }
        return null;
    }

    /**
     * Appends to any parsed pairs rather than replacing them, and clears rawQuery and the
     * scheme-specific part so buildString encodes the combined list.
     */
    public UriBuilder addParameters(List<NameValuePair> list)
    {
        if (this.queryParams == null){
            this.queryParams = new ArrayList<NameValuePair>();
        }
        this.queryParams.addAll(list);
        this.rawQuery = null;
        this.schemeSpecificPart = null;
        this.query = null;

        return this;
    }


    /**
     * A null fragment together with the cleared raw form drops the fragment from output.
     */
    public UriBuilder setFragment(String s)
    {
        this.fragment = s;
        this.rawFragment = null;
        return this;
    }

    public UriBuilder setHost(String s)
    {
        this.host = s;
        this.schemeSpecificPart = null;
        this.rawAuthority = null;
        return this;
    }

    public UriBuilder setPath(String s)
    {
        this.path = s;
        this.schemeSpecificPart = null;
        this.rawPath = null;
        return this;
    }

    /**
     * Any negative port is stored as -1 so buildString omits it; clearing the raw authority makes
     * host, user info and port get rebuilt.
     */
    public UriBuilder setPort(int port)
    {
        if (port < 0)
        {
            this.port = -1;
        }
        else
        {
            this.port = port;
        }

        this.schemeSpecificPart = null;
        this.rawAuthority = null;
        return this;
    }

    public UriBuilder setUserInfo(String s)
    {
        this.userInfo = s;
        this.schemeSpecificPart = null;
        this.rawAuthority = null;
        this.rawUserInfo = null;
        return this;
    }


    private String encodePath(String s) {
        return UrlCodec.encodePath(s, Consts.UTF_8);
    }
    private String encodeComponent(String s)
    {
        return UrlCodec.encodeComponent(s, Consts.UTF_8);
    }

    private String encodeQueryParams(List<NameValuePair> queryParams) {
        return UrlCodec.format(queryParams, Consts.UTF_8);
    }

    private String encodeUserInfo(String s) {
        return UrlCodec.encodeUserInfo(s, Consts.UTF_8);
    }

    /**
     * Throws URISyntaxException when the rebuilt text is not a valid URI.
     */
    public URI toUri() throws URISyntaxException {
        return new URI(this.buildString());
    }

    public String getHost()
    {
        return this.host;
    }

    public String getPath()
    {
        return this.path;
    }

    public String getUserInfo()
    {
        return this.userInfo;
    }

    /**
     * Unlike the other setters this clears nothing; the scheme is printed ahead of either the raw
     * scheme-specific part or the rebuilt components, and null omits the prefix.
     */
    public UriBuilder setScheme(String s) {
        this.scheme = s;
        return this;
    }

    @Override
    public String toString() {
        return this.buildString();
    }

}
