// Stand-in for the analytics SDK's missing FileUtils: the URL a creative is downloaded from.
package com.localytics.androidx;

final class FileUtils
{
    static String getDownloadUrl(String remoteUrl, InAppCreative creative)
    {
        return remoteUrl;
    }
}
