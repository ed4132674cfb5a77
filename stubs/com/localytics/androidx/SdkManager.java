// Stand-in for the analytics SDK's missing SdkManager: another name for the SDK core, Localytics.
package com.localytics.androidx;

final class SdkManager
{
    static Localytics getInstance()
    {
        return Localytics.getInstance();
    }
}
