/*
 * Integer codes 0 to 7 naming download states, from STARTED to DELETE.
 */
package com.melvilia.dyhelper.sdk.download;

public interface DownloadStatus {
    int STARTED = 0;
    int WAITING = 1;
    int PROGRESS = 2;
    int ERROR = 3;
    int CANCELLED = 4;
    int SUCCESS = 5;
    int LAUNCH = 6;
    int DELETE = 7;
}
