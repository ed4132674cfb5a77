// Stand-in for the analytics SDK's missing Region: a monitored place, and the enter/exit events.
package com.localytics.androidx;

public abstract class Region
{
    public enum RegionEvent
    {
        ENTER("enter"), EXIT("exit");

        final String label;

        RegionEvent(String label)
        {
            this.label = label;
        }
    }

    private final String identifier;
    private final String name;

    Region(String identifier, String name)
    {
        this.identifier = identifier;
        this.name = name;
    }

    public String getIdentifier()
    {
        return identifier;
    }

    public String getName()
    {
        return name;
    }
}
