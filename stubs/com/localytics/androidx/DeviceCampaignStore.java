// Stand-in for the analytics SDK's missing DeviceCampaignStore: device info and campaign metadata
// merged into one map that lives as long as the process.
package com.localytics.androidx;

import java.util.HashMap;
import java.util.Map;

final class DeviceCampaignStore
{
    private static final Map<String, Object> deviceInfo = new HashMap<>();

    static synchronized void putDeviceInfo(Map<String, Object> info)
    {
        deviceInfo.putAll(info);
    }

    static synchronized void updateMetadata(Map<String, Object> metadata)
    {
        deviceInfo.putAll(metadata);
    }
}
