package app.tracking;

import java.util.HashMap;

/**
 * A named event with its parameters, handed to every analytics provider.
 */
public class AnalyticsEvent
{
    public String name;
    private final HashMap<String, Object> params = new HashMap<>();

    public AnalyticsEvent(String name)
    {
        this.name = name;
    }

    public AnalyticsEvent put(String key, Object value)
    {
        params.put(key, value);
        return this;
    }

    public HashMap getParams()
    {
        return params;
    }

    public Object getParam(String key)
    {
        return params.get(key);
    }
}
