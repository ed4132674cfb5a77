/*
 * Shows an in-app campaign creative in a dialog, downloading its files first when they are not yet
 * stored locally. displayInApp derives local paths and template parameters from the creative,
 * builds the campaign and wraps the dialog display in a Runnable. That runnable runs at once when
 * the worker reports the creative downloaded; otherwise it is attached to a single download
 * request handed to the worker. createWorker supplies such a worker backed by its own background
 * looper thread.
 */
package com.localytics.androidx;

import android.app.FragmentManager;
import android.graphics.Point;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

class InAppDisplayHelper
{
    /**
     * Each call starts a new background-priority HandlerThread; the handler posts to that thread's
     * looper, so the worker's tasks run off the main thread.
     */
    static CampaignDownloader createWorker(final String threadName) {
        final HandlerThread workerThread = new HandlerThread(threadName, Process.THREAD_PRIORITY_BACKGROUND);
        // start must come before getLooper, which waits until the thread's looper exists.
        workerThread.start();

        final Handler workerHandler = new Handler(workerThread.getLooper());

        return new CampaignDownloader(SdkManager.getInstance(), workerHandler, LiveLogger.getInstance(SdkManager.getInstance()));
    }

    static void displayInApp(final InAppCreative campaignCreative, final CampaignDownloader worker, final Callable<FragmentManager> fragmentManagerFactory, final ActionResolver.ActionListener actionListener) {
        final AppContext appContext = SdkManager.getInstance();
        final LiveLogger liveLogger = LiveLogger.getInstance(appContext);

        try {
            final int campaignId = campaignCreative.getCampaignId();
            // The A/B value serves as the creative id for the paths and the download check; for
            // example, an A/B value of 3 gives "3".
            final String creativeId = Integer.toString(campaignCreative.getAbValue());

            final String remoteUrl = campaignCreative.getCreativeUrl();
            final String checkRemoteUrl = FileUtils.getDownloadUrl(remoteUrl, campaignCreative);

            // Get local file paths
            final String localPath = InAppFiles.getLocalPath(campaignId, creativeId, checkRemoteUrl.endsWith(".zip"), appContext);
            final String zipPath = InAppFiles.getZipPath(campaignId, creativeId);
            final String fileUrl = "file://" + InAppFiles.getHtmlPath(campaignId, creativeId, appContext);
            final String basePath = InAppFiles.getBasePath(campaignId, creativeId, appContext);

            // Get display size
            final Point displaySize = campaignCreative.getSize();

            // Template parameters for the HTML creative
            Map<String, String> templateParameters = new HashMap<>();
            // All template values are strings; a 320x480 size, for example, becomes "320" and
            // "480".
            templateParameters.put("html_url", fileUrl);
            templateParameters.put("base_path", basePath);
            templateParameters.put("display_width", Integer.toString(displaySize.x));
            templateParameters.put("display_height", Integer.toString(displaySize.y));

            // Build campaign with required parameters
            final InAppCampaign campaign = campaignCreative.toCampaign(fileUrl, templateParameters, appContext.getCampaignHandler(), appContext.isInitialized());

            // Shows the in-app dialog
            final Runnable showRunnable = new Runnable()
            {
                @Override
                public void run() {
                    // Exceptions are caught inside the runnable because it may run later as a
                    // download completion, outside the outer try.
                    try {
                        // Let the proxy adjust the configuration
                        final InAppConfiguration defaultConfig = new InAppConfiguration(campaign, appContext.getIconBitmap(), appContext, liveLogger);
                        // Whatever the proxy returns replaces the default configuration for this
                        // dialog.
                        final InAppConfiguration configuration = CampaignProxy.getInstance().configureInApp(campaign, defaultConfig);

                        // Show the dialog
                        final InAppDialogFragment fragment = InAppDialogFragment.newInstance(campaign, configuration);
                        fragment.setActionListener(actionListener);
                        // The fragment manager is fetched from the factory at show time, so a
                        // display deferred until after the download uses the manager current at
                        // that moment.
                        fragment.show(fragmentManagerFactory.call(), "marketing_dialog");
                    } catch (final Exception e) {
                        liveLogger.log(BaseLogger.LogLevel.ERROR, "Exception while displaying in app", e);
                    }
                }
            };

            // Show now if the creative is already downloaded, else download it first
            if (worker.isDownloaded(campaignId, creativeId)) {
                // Run the display runnable
                showRunnable.run();
            } else {
                if (LibraryConstants.isInitialized()) {
                    // The toast is shown only when LibraryConstants reports initialization.
                    Toast.makeText(appContext.getContext(), "Downloading the campaign...\nIt'll be shown in a few seconds.", Toast.LENGTH_SHORT).show();
                }

                List<CreativeDownloadInfo> downloads = new ArrayList<>(1);
                final CreativeDownloadInfo creativeDownload = new CreativeDownloadInfo(campaignId, checkRemoteUrl, localPath, checkRemoteUrl, basePath, zipPath);
                // The same runnable is set as the creative's completion callback and also passed
                // to download; how often it actually runs is decided by the worker.
                creativeDownload.setCompletionCallback(showRunnable);
                downloads.add(creativeDownload);

                worker.download(downloads, showRunnable);
            }
        } catch (final Exception e) {
            // Failures while preparing paths, URLs or the campaign are logged, and nothing is
            // shown.
            liveLogger.log(BaseLogger.LogLevel.ERROR, "Exception while displaying in app", e);
        }
    }
}
