// Stand-in for ThinDownloadManager (not served here): RetryPolicy.
package com.thin.downloadmanager;

/** How long to wait for a connection and how many times to try again after an IOException. */
public interface RetryPolicy {

    int getCurrentTimeout();

    int getRetryCount();
}
