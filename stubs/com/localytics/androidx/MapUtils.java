// Stand-in for the analytics SDK's missing MapUtils: typed reads from a String-keyed map.
package com.localytics.androidx;

import java.util.Map;

final class MapUtils
{
    static int getInt(Map<String, Object> map, String key)
    {
        final Object value = map.get(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    static String getString(Map<String, Object> map, String key)
    {
        final Object value = map.get(key);
        return value == null ? null : value.toString();
    }
}
