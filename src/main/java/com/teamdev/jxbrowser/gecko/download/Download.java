/*
 * Read-only view of a Gecko download record that converts its file, source URI and start time into
 * standard Java types; each getter reads the live record, so values change while the transfer
 * runs.
 */
package com.teamdev.jxbrowser.gecko.download;

import java.io.File;
import java.net.URI;
import java.util.Date;

import org.mozilla.interfaces.nsIDownload;

public class Download {

  private final nsIDownload download;

  public Download(nsIDownload nsDownload) {
    download = nsDownload;
  }

  public File getFile() {
    return new File(download.getTargetFile().getTarget());
  }

  public URI getUri() {
    return URI.create(download.getSource().getSpec());
  }

  public String getName() {
    return download.getDisplayName();
  }

  public long getTransferred() {
    return download.getAmountTransferred();
  }

  public long getSize() {
    return download.getSize();
  }

  public boolean isResumable() {
    return download.getResumable();
  }

  public Date getStartTime() {
    // Gecko keeps microseconds, so 1,500,000 becomes 1500 ms.
    return new Date(download.getStartTime() / 1000);
  }

  public nsIDownload getNsDownload() {
    return download;
  }
}
