/*
 * Reuses the campaign download machinery for inbox campaigns. When a creative download completes,
 * it broadcasts a local intent that carries that campaign's id.
 */
package com.localytics.androidx;

import android.content.Intent;
import android.os.Handler;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.List;
import java.util.Map;

class ThumbnailDispatcher extends CampaignDownloader {
    ThumbnailDispatcher(final AgentDelegate dataProvider, Handler ioHandler, LiveLogger logger) {
        // Defaults to a new InAppMessageFactory.
        this(dataProvider, ioHandler, new InAppMessageFactory(), logger);
    }

    ThumbnailDispatcher(final AgentDelegate dataProvider, Handler ioHandler,
                        InAppMessageFactory messageFactory, LiveLogger logger) {
        super(dataProvider, ioHandler, messageFactory, logger);
    }

    void dispatchCampaigns(List<Map<String, Object>> inboxCampaigns) {
        super.downloadCampaigns(inboxCampaigns, null);
    }

    @Override
    protected void onCreativeDownloaded(CreativeDownloadInfo info) {
        // The int id widens to long, so the extra is stored as a long and receivers must read it
        // with getLongExtra.
        final long campaignId = info.getCampaignId();

        final Intent modalIntent = new Intent("com.localytics.intent.action.THUMBNAIL_DOWNLOADED");
        modalIntent.putExtra("campaign_id", campaignId);
        // LocalBroadcastManager delivers the intent only within this app's process.
        LocalBroadcastManager.getInstance(dataProvider.getContext()).sendBroadcast(modalIntent);
    }
}
