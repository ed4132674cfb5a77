// Stand-in for the analytics SDK's missing AgentDelegate: the SDK state (AppContext) plus the clock
// the live-logging tasks read. The core, Localytics, implements it.
package com.localytics.androidx;

interface AgentDelegate extends AppContext
{
    long getCurrentTimeMillis();
}
