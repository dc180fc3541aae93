/*
 * Callback through which the download dialog's close label asks its owner to stop downloading.
 */
package com.neusoft.learning.view;

/**
 * 保留接口
 * 
 */
public interface DownloadDialogInterface {
    public void stopDownload();
}
