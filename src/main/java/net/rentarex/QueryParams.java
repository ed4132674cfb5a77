/*
 * Copies the given list, so later changes to the caller's list don't reach it; toString renders
 * the parameters as an encoded query string through Uri.Builder.
 */
package net.rentarex;

import android.net.Uri;

import java.util.ArrayList;

public final class QueryParams {
    public final ArrayList<QueryParam> params;

    public QueryParams(ArrayList<QueryParam> params) {
        this.params = new ArrayList<>(params);
    }

    @Override
    public String toString() {
        Uri.Builder stringBuilder = new Uri.Builder();

        for (QueryParam param : params) {
            stringBuilder.appendQueryParameter(param.name, param.value);
        }

        return stringBuilder.build().toString();
    }
}
