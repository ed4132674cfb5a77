// Stand-in for the analytics SDK's missing UploadChannel: which backend an upload goes to.
package com.localytics.androidx;

enum UploadChannel
{
    ANALYTICS, PROFILES
}
