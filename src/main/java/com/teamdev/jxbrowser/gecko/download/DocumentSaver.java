/*
 * Saves the browser's DOM document and its linked resources to disk through Gecko's persist
 * interface, and forwards its progress to registered request listeners. The constructor waits
 * while the persist object and document are resolved on the XPCOM thread, so both fields are set
 * before saveDocument can be called. The document is captured once, so a page loaded after
 * construction is not the one that gets saved.
 */
package com.teamdev.jxbrowser.gecko.download;

import com.teamdev.jxbrowser.gecko.WebBrowser;
import com.teamdev.jxbrowser.gecko.events.RequestListener;
import com.teamdev.jxbrowser.gecko.events.impl.RequestListenersSupport;
import com.teamdev.jxbrowser.gecko.events.impl.nsIWebProgressAdapter;
import com.teamdev.jxbrowser.gecko.xpcom.XPCOM;
import com.teamdev.jxbrowser.gecko.xpcom.XPCOMManager;
import com.teamdev.jxbrowser.gecko.xpcom.util.FlagUtil;

import java.io.File;
import java.io.IOException;

import org.mozilla.interfaces.nsIDOMDocument;
import org.mozilla.interfaces.nsILocalFile;
import org.mozilla.interfaces.nsIRequest;
import org.mozilla.interfaces.nsIWebBrowser;
import org.mozilla.interfaces.nsIWebBrowserPersist;
import org.mozilla.interfaces.nsIWebProgress;
import org.mozilla.interfaces.nsIWebProgressListener;
import org.mozilla.xpcom.Mozilla;

/**
 * Saves the browser's DOM document into a file, using nsIWebBrowserPersist.
 */

public class DocumentSaver {

  private nsIWebBrowserPersist persist;
  private nsIDOMDocument document;
  private final RequestListenersSupport requestListeners;

  public DocumentSaver(final WebBrowser browser) {
    requestListeners = new RequestListenersSupport(browser);

    XPCOM.invokeAndWait(new Runnable() {
      public void run() {
        XPCOMManager xpcomManager = XPCOMManager.getInstance();
        nsIWebBrowser webBrowser = browser.getNsIWebBrowser();
        persist = xpcomManager
                .queryInterface(webBrowser, nsIWebBrowserPersist.class);
        document = webBrowser.getContentDOMWindow().getDocument();
      }
    });
  }

  public void saveDocument(final File dataFile, final File outputFile,
                           final RequestListener listener) {
    // Listeners accumulate across calls and this class never removes them, so each one also
    // receives events from later saves.
    requestListeners.addRequestListener(listener);
    XPCOM.invokeLater(new Runnable() {
      public void run() {
        Mozilla mozilla = Mozilla.getInstance();

        try {
          // Canonical paths resolve relative parts first; an IOException from getCanonicalPath is
          // rethrown as IllegalStateException from inside the queued task, not to the caller.
          final nsILocalFile data = mozilla.newLocalFile(dataFile.getCanonicalPath(), true);
          final nsILocalFile output = mozilla.newLocalFile(outputFile.getCanonicalPath(), true);

          nsIWebProgressAdapter progressAdapter = new nsIWebProgressAdapter() {
            @Override
            public void onProgressChange(nsIWebProgress webProgress, nsIRequest request,
                                         int curSelfProgress, int maxSelfProgress,
                                         int curTotalProgress, int maxTotalProgress) {
              requestListeners.fireProgressChange(webProgress, request,
                                                  curSelfProgress, maxSelfProgress,
                                                  curTotalProgress, maxTotalProgress);
            }

            @Override
            public void onStateChange(nsIWebProgress webProgress, nsIRequest request,
                                      long stateFlags, long status) {
              // On STATE_STOP the adapter detaches itself instead of forwarding, so listeners get
              // progress and other state changes but never the final stop event.
              if (FlagUtil.checkFlag(stateFlags, nsIWebProgressListener.STATE_STOP)) {
                persist.setProgressListener(null);
              }
              else {
                requestListeners.fireStateChange(webProgress, request,
                                                 stateFlags, status);
              }
            }
          };
          persist.setProgressListener(progressAdapter);
          // dataFile is the folder for linked resources; the document is written as text/html with
          // raw encoding and a wrap column of 0.
          persist
                  .saveDocument(document, output, data, "text/html", nsIWebBrowserPersist.ENCODE_FLAGS_RAW, 0);
        }
        catch (IOException e) {
          throw new IllegalStateException(e);
        }
      }
    });
  }
}
