/*
 * Gives empty bodies for the state and progress events so that a subclass overrides only what it
 * needs. queryInterface lets XPCOM code ask this Java object for the interfaces it implements.
 */
package com.teamdev.jxbrowser.gecko.events.impl;

import org.mozilla.interfaces.nsIRequest;
import org.mozilla.interfaces.nsISupports;
import org.mozilla.interfaces.nsIWebProgress;
import org.mozilla.interfaces.nsIWebProgressListener;
import org.mozilla.xpcom.Mozilla;

/**
 * Ignores every event; override the ones wanted.
 */
public class nsIWebProgressAdapter implements nsIWebProgressListener {

  public void onStateChange(nsIWebProgress webProgress, nsIRequest request, long stateFlags,
                            long status) {
  }

  public void onProgressChange(nsIWebProgress webProgress, nsIRequest request,
                               int curSelfProgress, int maxSelfProgress,
                               int curTotalProgress, int maxTotalProgress) {
  }

  /**
   * Answers through Mozilla.queryInterface, which checks the IID against the interfaces this
   * object's class implements.
   */
  public nsISupports queryInterface(String iid) {
    return Mozilla.queryInterface(this, iid);
  }
}
