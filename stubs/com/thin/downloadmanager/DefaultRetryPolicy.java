// Stand-in for ThinDownloadManager (not served here): DefaultRetryPolicy.
package com.thin.downloadmanager;

/** A 5 second timeout and one retry. */
public class DefaultRetryPolicy implements RetryPolicy {

    @Override
    public int getCurrentTimeout() {
        return 5000;
    }

    @Override
    public int getRetryCount() {
        return 1;
    }
}
