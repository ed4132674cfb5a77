// Stand-in for the analytics SDK's missing CircularRegion: a geofence region.
package com.localytics.androidx;

public class CircularRegion extends Region
{
    CircularRegion(String identifier, String name)
    {
        super(identifier, name);
    }
}
