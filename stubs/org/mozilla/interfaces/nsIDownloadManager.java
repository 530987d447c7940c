// JavaXPCOM stand-in.
package org.mozilla.interfaces;

public interface nsIDownloadManager extends nsISupports {
  /**
   * The real IID is a UUID string, not this name.
   */
  String NS_IDOWNLOADMANAGER_IID = "nsIDownloadManager";
  short DOWNLOAD_TYPE_DOWNLOAD = 0;
  nsIDownload addDownload(short downloadType, nsIURI source, nsIURI target, String displayName,
                          nsIMIMEInfo mimeInfo, long startTime, nsILocalFile tempFile,
                          nsISupports cancelable);
  nsISimpleEnumerator getActiveDownloads();
  int getActiveDownloadCount();
  void pauseDownload(long id);
  void resumeDownload(long id);
}
