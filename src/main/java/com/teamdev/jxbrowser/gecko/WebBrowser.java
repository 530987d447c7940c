package com.teamdev.jxbrowser.gecko;

import org.mozilla.interfaces.nsIWebBrowser;

/**
 * The library's handle on the engine's browser.
 */
public class WebBrowser {

  private final nsIWebBrowser webBrowser;

  public WebBrowser(nsIWebBrowser webBrowser) {
    this.webBrowser = webBrowser;
  }

  public nsIWebBrowser getNsIWebBrowser() {
    return webBrowser;
  }
}
