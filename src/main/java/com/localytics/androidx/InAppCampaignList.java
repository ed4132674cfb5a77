/*
 * Turns a JSON payload into a list of in-app campaigns, plus its frequency-capping object and
 * schema version. The schema version read from "config" is passed to InAppCampaignJson.create for
 * each entry of the "amp" array. Entries for which create returns null are dropped, and
 * getCampaignIds works only from the campaigns that were kept. createEmpty gives an instance with
 * no campaigns and no capping data.
 */
package com.localytics.androidx;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class InAppCampaignList
{
  private final List<InAppCampaignJson> campaigns = new ArrayList<>();
  /**
   * Stays 0 when the payload has no "config" object; a "config" without "schema_version" gives 1.
   */
  private int schemaVersion;
  private JSONObject frequencyCapping;

  private InAppCampaignList()
  {
  }

  List<Integer> getCampaignIds()
  {
    List<Integer> campaignIds = new ArrayList<>();
    for (InAppCampaignJson campaign : campaigns)
    {
      campaignIds.add(campaign.getCampaignId());
    }

    return campaignIds;
  }

  InAppCampaignList(String jsonString, AgentDelegate agentDelegate, LocalyticsLogger logger) throws JSONException
  {
    this(new JSONObject(jsonString), agentDelegate, logger);
  }

  InAppCampaignList(JSONObject json, AgentDelegate agentDelegate, LocalyticsLogger logger) throws JSONException
  {
    JSONObject config = json.optJSONObject("config");
    if (config != null)
    {
      schemaVersion = config.optInt("schema_version", 1);
    }

    this.frequencyCapping = json.optJSONObject("frequency_capping");

    JSONArray jsonCampaigns = json.optJSONArray("amp");
    if (jsonCampaigns != null)
    {
      for (int i = 0; i < jsonCampaigns.length(); i++)
      {
        // getJSONObject throws if an entry is not an object, so construction fails rather than
        // skipping that entry.
        final JSONObject jsonObject = jsonCampaigns.getJSONObject(i);
        logger.log(LocalyticsLogger.LogLevel.DEBUG, "Dumping In-app campaign payload: " + jsonObject);
        final InAppCampaignJson campaign = InAppCampaignJson.create(jsonObject, schemaVersion, agentDelegate, logger);
        if (campaign != null)
        {
          campaigns.add(campaign);
        }
      }
    }
  }

  static InAppCampaignList createEmpty()
  {
    return new InAppCampaignList();
  }

  /**
   * Returns the backing list itself, so changes made by a caller show up in this instance.
   */
  List<InAppCampaignJson> getCampaigns()
  {
    return campaigns;
  }

  JSONObject getFrequencyCapping()
  {
    return frequencyCapping;
  }
}
