// Stand-in for the analytics SDK's missing CampaignDownloader: fetches creatives on its I/O thread
// (unzipping .zip ones into their base path) and runs the completion callbacks on the main thread.
package com.localytics.androidx;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

class CampaignDownloader
{
    protected final AgentDelegate dataProvider;
    private final Handler ioHandler;
    private final InAppMessageFactory messageFactory;
    private final LiveLogger logger;

    CampaignDownloader(AgentDelegate dataProvider, Handler ioHandler, LiveLogger logger)
    {
        this(dataProvider, ioHandler, new InAppMessageFactory(), logger);
    }

    CampaignDownloader(AgentDelegate dataProvider, Handler ioHandler, InAppMessageFactory messageFactory, LiveLogger logger)
    {
        this.dataProvider = dataProvider;
        this.ioHandler = ioHandler;
        this.messageFactory = messageFactory;
        this.logger = logger;
    }

    boolean isDownloaded(int campaignId, String creativeId)
    {
        return new File(InAppFiles.getHtmlPath(campaignId, creativeId, dataProvider)).exists();
    }

    void downloadCampaigns(List<Map<String, Object>> campaigns, Runnable onAllDone)
    {
        final List<CreativeDownloadInfo> downloads = new ArrayList<>();
        for (Map<String, Object> campaign : campaigns) {
            downloads.add(new CreativeDownloadInfo(campaign, null));
        }
        download(downloads, onAllDone);
    }

    /**
     * A Runnable given both as an item's callback and as onAllDone runs once.
     */
    void download(final List<CreativeDownloadInfo> downloads, final Runnable onAllDone)
    {
        ioHandler.post(new Runnable() {
            @Override
            public void run() {
                final Set<Runnable> callbacks = new LinkedHashSet<>();
                for (CreativeDownloadInfo info : downloads) {
                    if (fetch(info)) {
                        onCreativeDownloaded(info);
                        if (info.getCompletionCallback() != null) callbacks.add(info.getCompletionCallback());
                    }
                }
                if (onAllDone != null) callbacks.add(onAllDone);
                final Handler main = new Handler(Looper.getMainLooper());
                for (Runnable callback : callbacks) main.post(callback);
            }
        });
    }

    protected void onCreativeDownloaded(CreativeDownloadInfo info)
    {
    }

    private boolean fetch(CreativeDownloadInfo info)
    {
        HttpURLConnection connection = null;
        try {
            final File target = new File(info.getLocalFileLocation());
            target.getParentFile().mkdirs();
            connection = BaseUploadTask.openConnection(new URL(info.getDownloadUrl()), dataProvider.getProxy(), logger);
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                copy(in, out);
            }
            if (info.getDownloadUrl().endsWith(".zip")) {
                unzip(target, new File(info.getBasePath()));
            }
            return true;
        } catch (IOException e) {
            logger.logInternal(BaseLogger.LogLevel.ERROR, "Failed to download creative " + info.getDownloadUrl(), e);
            return false;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private static void unzip(File zip, File baseDir) throws IOException
    {
        try (ZipInputStream in = new ZipInputStream(new java.io.FileInputStream(zip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                final File out = new File(baseDir, entry.getName());
                if (!out.getCanonicalPath().startsWith(baseDir.getCanonicalPath() + File.separator)) continue;
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    out.getParentFile().mkdirs();
                    try (OutputStream os = new FileOutputStream(out)) {
                        copy(in, os);
                    }
                }
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException
    {
        final byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
    }
}
