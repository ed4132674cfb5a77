// Stand-in for the analytics SDK's missing CampaignCallback: the in-app config lookup result.
package com.localytics.androidx;

interface CampaignCallback
{
    void onLookupResult(String name);
}
