// Stand-in for the analytics SDK's missing ResourceUtils: a color resource read through androidx.
package com.localytics.androidx;

import android.content.Context;

import androidx.core.content.ContextCompat;

final class ResourceUtils
{
    static final class ColorUtils
    {
        static int getColor(Context context, int colorRes)
        {
            return ContextCompat.getColor(context, colorRes);
        }
    }
}
