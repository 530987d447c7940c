/*
 * Receives the progress and state changes of a browser's requests. RequestListenersSupport calls
 * each method with its own browser as the source, going to listeners in the order they were added.
 */
package com.teamdev.jxbrowser.gecko.events;

import com.teamdev.jxbrowser.gecko.WebBrowser;

import org.mozilla.interfaces.nsIRequest;
import org.mozilla.interfaces.nsIWebProgress;

/**
 * Hears the progress and state changes of a browser's requests.
 */
public interface RequestListener {

  void progressChanged(WebBrowser source, nsIWebProgress webProgress, nsIRequest request,
                       int curSelfProgress, int maxSelfProgress,
                       int curTotalProgress, int maxTotalProgress);

  void stateChanged(WebBrowser source, nsIWebProgress webProgress, nsIRequest request,
                    long stateFlags, long status);
}
