// Stand-in for the analytics SDK's missing InAppFiles: where a creative's files live on the device,
// one folder per campaign and creative under the app's files directory.
package com.localytics.androidx;

import java.io.File;

final class InAppFiles
{
    static String getBasePath(int campaignId, String creativeId, AppContext appContext)
    {
        return new File(appContext.getContext().getFilesDir(), "localytics/inapp/" + campaignId + "_" + creativeId).getPath();
    }

    static String getZipPath(int campaignId, String creativeId)
    {
        return "creative_" + campaignId + "_" + creativeId + ".zip";
    }

    static String getHtmlPath(int campaignId, String creativeId, AppContext appContext)
    {
        return getBasePath(campaignId, creativeId, appContext) + "/index.html";
    }

    static String getLocalPath(int campaignId, String creativeId, boolean isZip, AppContext appContext)
    {
        return isZip ? getBasePath(campaignId, creativeId, appContext) + "/" + getZipPath(campaignId, creativeId)
                     : getHtmlPath(campaignId, creativeId, appContext);
    }
}
