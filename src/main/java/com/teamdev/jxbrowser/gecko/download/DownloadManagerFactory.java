/*
 * Shared, lazily created factory that builds a new DefaultDownloadManager around the given
 * browser's Gecko browser on every call; the protected constructor allows subclassing.
 */
package com.teamdev.jxbrowser.gecko.download;

import com.teamdev.jxbrowser.gecko.WebBrowser;

public class DownloadManagerFactory {

  private static DownloadManagerFactory instance;

  public static DownloadManagerFactory getInstance() {
    if (null == instance) {
      instance = new DownloadManagerFactory();
    }
    return instance;
  }

  protected DownloadManagerFactory() {
  }

  public DownloadManager getDownloadManager(WebBrowser browser) {
    return new DefaultDownloadManager(browser.getNsIWebBrowser());
  }
}
