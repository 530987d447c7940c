/*
 * Holds one browser's listener list. addRequestListener appends to it, so a listener added twice
 * is called twice. Each fire method walks the list in insertion order and passes the constructor's
 * browser along with the event's values.
 */
package com.teamdev.jxbrowser.gecko.events.impl;

import com.teamdev.jxbrowser.gecko.WebBrowser;
import com.teamdev.jxbrowser.gecko.events.RequestListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.mozilla.interfaces.nsIRequest;
import org.mozilla.interfaces.nsIWebProgress;

/**
 * Fires request events, with the browser as source, to every listener added.
 */
public class RequestListenersSupport {

  private final WebBrowser browser;
  /**
   * Iteration works on a snapshot. A listener added while an event is being fired misses that
   * event, and the loops never see a ConcurrentModificationException.
   */
  private final List<RequestListener> listeners = new CopyOnWriteArrayList<RequestListener>();

  public RequestListenersSupport(WebBrowser browser) {
    this.browser = browser;
  }

  public void addRequestListener(RequestListener listener) {
    listeners.add(listener);
  }

  public void fireProgressChange(nsIWebProgress webProgress, nsIRequest request,
                                 int curSelfProgress, int maxSelfProgress,
                                 int curTotalProgress, int maxTotalProgress) {
    // A listener that throws ends the loop, so the listeners after it do not hear that event.
    for (RequestListener listener : listeners) {
      listener.progressChanged(browser, webProgress, request, curSelfProgress, maxSelfProgress,
                               curTotalProgress, maxTotalProgress);
    }
  }

  public void fireStateChange(nsIWebProgress webProgress, nsIRequest request, long stateFlags,
                              long status) {
    for (RequestListener listener : listeners) {
      listener.stateChanged(browser, webProgress, request, stateFlags, status);
    }
  }
}
