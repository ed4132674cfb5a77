// Stand-in for the analytics SDK's missing Agent: another name for the SDK core, Localytics.
package com.localytics.androidx;

final class Agent
{
    static Localytics getInstance()
    {
        return Localytics.getInstance();
    }
}
