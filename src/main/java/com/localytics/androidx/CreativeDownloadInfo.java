/*
 * Holds what is needed to download one campaign's creative: the campaign id, source URL, local
 * file location, creative URL, base path and zip name, plus an optional callback to run on
 * completion. The values come either from a map of zip data or from explicit arguments. Every
 * field except the callback is fixed once the object is constructed.
 */
package com.localytics.androidx;

import java.util.Map;

final class CreativeDownloadInfo {
    private final int campaignId;
    private final String downloadUrl;
    private final String localFileLocation;
    private final String creativeUrl;
    private final String basePath;
    private final String zipName;
    /**
     * The only mutable field; the six-argument constructor leaves it null until
     * setCompletionCallback is called.
     */
    private Runnable completionCallback;

    /**
     * Reads each field from the map by its snake_case key through MapUtils; what a missing key
     * yields depends on MapUtils.
     */
    CreativeDownloadInfo(Map<String, Object> primaryZipData, Runnable completionCallback) {
        campaignId = MapUtils.getInt(primaryZipData, "campaign_id");
        downloadUrl = MapUtils.getString(primaryZipData, "download_url");
        localFileLocation = MapUtils.getString(primaryZipData, "local_file_location");
        creativeUrl = MapUtils.getString(primaryZipData, "creative_url");
        basePath = MapUtils.getString(primaryZipData, "base_path");
        zipName = MapUtils.getString(primaryZipData, "zip_name");
        this.completionCallback = completionCallback;
    }

    CreativeDownloadInfo(int campaignId, String downloadUrl, String localFileLocation, String creativeUrl, String basePath, String zipName) {
        this.campaignId = campaignId;
        this.downloadUrl = downloadUrl;
        this.localFileLocation = localFileLocation;
        this.creativeUrl = creativeUrl;
        this.basePath = basePath;
        this.zipName = zipName;
    }

    final String getBasePath() {
        return basePath;
    }

    final String getCreativeUrl() {
        return creativeUrl;
    }

    public Runnable getCompletionCallback() {
        return completionCallback;
    }

    final String getDownloadUrl() {
        return downloadUrl;
    }

    final String getLocalFileLocation() {
        return localFileLocation;
    }

    final int getCampaignId() {
        return campaignId;
    }

    final String getZipName() {
        return zipName;
    }

    public void setCompletionCallback(Runnable completionCallback) {
        this.completionCallback = completionCallback;
    }
}
