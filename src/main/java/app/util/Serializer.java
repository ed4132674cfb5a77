/*
 * Contract for storing and loading one object under a file name in an app context.
 */
package app.util;

import android.content.Context;

public interface Serializer
{
    boolean write(Context context, String fileName, Object data);

    Object read(Context context, String fileName);
}
