/*
 * Operations a browser's download manager offers: starting downloads by URL or to an explicit
 * file, pausing, resuming, listing active ones and opening the download window.
 */
package com.teamdev.jxbrowser.gecko.download;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.util.Set;

/**
 * Generic JxBrowser download manager API.
 */
public interface DownloadManager {

  void addDownload(URL sourceUrl, String fileName);

  Download addDownload(URI source, File outputFile, File tempFile);

  void pauseDownload(Download download);

  void resumeDownload(Download download);

  Set<Download> getActiveDownloads();

  void showDownloadWindow();

}
