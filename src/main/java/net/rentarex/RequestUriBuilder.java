/*
 * Joins a ServerEndpoint and QueryParams into an Android Uri: scheme label, host as authority,
 * then path, then each parameter encoded in list order.
 */
package net.rentarex;

import android.net.Uri;

public final class RequestUriBuilder {
    public final ServerEndpoint endpoint;
    public final QueryParams params;

    public RequestUriBuilder(ServerEndpoint endpoint, QueryParams params) {
        this.endpoint = endpoint;
        this.params = params;
    }

    public final Uri build() {
        Uri.Builder builder = new Uri.Builder();

        builder.scheme(endpoint.scheme.toString());
        builder.authority(endpoint.host);
        // appendEncodedPath does no escaping, so the path must already be URI-encoded.
        builder.appendEncodedPath(endpoint.path);

        for (QueryParam param : params.params) {
            builder.appendQueryParameter(param.name, param.value);
        }
        return builder.build();
    }
}
