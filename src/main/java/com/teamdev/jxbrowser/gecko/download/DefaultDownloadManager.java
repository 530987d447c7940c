/*
 * Starts, lists, pauses and resumes Gecko downloads, and opens the download-manager window,
 * wrapping each XPCOM download record in a Download. Most work is queued onto the XPCOM thread
 * through XPCOM.invokeLater or invokeAndWait, so several public methods return before their work
 * runs. Every instance shares the Gecko download manager and its UI service through the lazily
 * created DownloadServices holder. The DOM window is kept only to parent the save dialog and the
 * download window, and DownloadWindowProvider picks the kind of window per platform.
 */
package com.teamdev.jxbrowser.gecko.download;

import com.jniwrapper.PlatformContext;
import com.teamdev.jxbrowser.gecko.xpcom.ProxyObjectManager;
import com.teamdev.jxbrowser.gecko.xpcom.XPCOM;
import com.teamdev.jxbrowser.gecko.xpcom.XPCOMManager;
import com.teamdev.jxbrowser.gecko.xpcom.util.LocalFileConverter;
import com.teamdev.jxbrowser.gecko.xpcom.util.SaveFileChooser;
import com.teamdev.jxbrowser.gecko.xpcom.util.UriConverter;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

import org.mozilla.interfaces.nsIDOMWindow;
import org.mozilla.interfaces.nsIDownload;
import org.mozilla.interfaces.nsIDownloadManager;
import org.mozilla.interfaces.nsIDownloadManagerUI;
import org.mozilla.interfaces.nsIInterfaceRequestor;
import org.mozilla.interfaces.nsILocalFile;
import org.mozilla.interfaces.nsISimpleEnumerator;
import org.mozilla.interfaces.nsIWebBrowser;
import org.mozilla.interfaces.nsIWebBrowserPersist;

public class DefaultDownloadManager implements DownloadManager {

  /**
   * Parent for the file chooser and the download UI; the browser constructor reads it once, so it
   * is whatever content window the browser held at that moment.
   */
  private final nsIDOMWindow window;

  public DefaultDownloadManager(nsIWebBrowser browser) {
    this.window = browser.getContentDOMWindow();
  }

  public DefaultDownloadManager(nsIDOMWindow window) {
    this.window = window;
  }

  /**
   * Registers the download with Gecko on the calling thread and only queues the transfer, so the
   * returned Download may not have started yet; a null tempFile is passed to Gecko as a null
   * temporary file.
   */
  public Download addDownload(final URI uri, final File outputFile, final File tempFile) {
    final nsIDownloadManager manager = DownloadServices.getInstance().getDownloadManager();
    final nsIWebBrowserPersist persist = ProxyObjectManager.getInstance()
            .createComponentProxy("@mozilla.org/embedding/browser/nsWebBrowserPersist;1",
                                  nsIWebBrowserPersist.class);
    UriConverter converter = new UriConverter();

    final nsILocalFile local;
    if (null == tempFile) {
      local = null;
    }
    else {
      local = LocalFileConverter.toLocalFile(tempFile);
    }
    final nsIDownload download = manager
            .addDownload(nsIDownloadManager.DOWNLOAD_TYPE_DOWNLOAD, converter.createUri(uri),
                    converter.createFileUri(outputFile), uri.getPath(), null,
                    System.currentTimeMillis() * 1000, local, persist);
    XPCOM.invokeLater(new Runnable() {
      public void run() {
        persist.setProgressListener(download);
        persist.saveURI(download.getSource(), null, null, null, null, download.getTarget());
        // Flags are OR-ed into the existing ones, so flags set earlier stay set.
        persist.setPersistFlags(persist.getPersistFlags()
                | nsIWebBrowserPersist.PERSIST_FLAGS_REPLACE_EXISTING_FILES
                | nsIWebBrowserPersist.PERSIST_FLAGS_APPEND_TO_FILE);
      }
    });
    return new Download(ProxyObjectManager.getInstance()
            .proxyForObject(download, nsIDownload.class, true));
  }

  /**
   * Returns at once; the chooser runs on the XPCOM thread, and a null selection downloads nothing.
   */
  public void addDownload(final URL sourceUrl, final String fileName) {
    XPCOM.invokeLater(new Runnable() {
      public void run() {
        nsILocalFile selected = new SaveFileChooser().chooseFile(window, fileName);
        if (null != selected) {
          File file = LocalFileConverter.toFile(selected);
          try {
            // The chosen file's name is the prefix in the default temp directory; a name shorter
            // than three characters makes createTempFile throw IllegalArgumentException, which,
            // like IOException or URISyntaxException, is rethrown as RuntimeException inside the
            // queued task.
            File tempFile = File.createTempFile(file.getName(), ".tmp");
            addDownload(sourceUrl.toURI(), file, tempFile);
          }
          catch (Exception e) {
            throw new RuntimeException(e);
          }
        }
      }
    });
  }

  public void startDownload(URL sourceUrl) {
    addDownload(sourceUrl, sourceUrl.getFile());
  }

  public Set<Download> getActiveDownloads() {
    // Read on the calling thread before the block is queued, so the proxy flag describes the
    // caller that will use the returned objects.
    final boolean isNotMozillaThread = !XPCOM.isMozillaThread();
    final Set<Download> downloads = new HashSet<Download>();
    // Blocks until the set is filled; no active downloads gives an empty set.
    XPCOM.invokeAndWait(new Runnable() {
      public void run() {
        nsISimpleEnumerator enumerator = DownloadServices.getInstance().getDownloadManager()
                .getActiveDownloads();
        ProxyObjectManager objectManager = ProxyObjectManager.getInstance();
        while (enumerator.hasMoreElements()) {
          nsIDownload download = objectManager
                  .proxyForObject(enumerator.getNext(), nsIDownload.class, isNotMozillaThread);
          downloads.add(new Download(download));
        }
      }
    });
    return downloads;
  }

  public void showDownloadWindow() {
    XPCOM.invokeLater(new Runnable() {
      public void run() {
        new DownloadWindowProvider().createWindowAction().show();
      }
    });
  }

  public void pauseDownload(final Download download) {
    XPCOM.invokeLater(new Runnable() {
      public void run() {
        DownloadServices.getInstance().getDownloadManager()
                .pauseDownload(download.getNsDownload().getId());
      }
    });
  }

  public void resumeDownload(final Download download) {
    XPCOM.invokeLater(new Runnable() {
      public void run() {
        // Checked when the task runs, not at call time; a download that is not resumable is left
        // unchanged without notice.
        if (download.isResumable()) {
          DownloadServices.getInstance().getDownloadManager()
                  .resumeDownload(download.getNsDownload().getId());
        }
      }
    });
  }

  private interface DownloadWindowAction {

    void show();

  }

  /**
   * getInstance builds the holder on the XPCOM thread with a second null check under the class
   * lock, so concurrent first callers share one instance, and the volatile field lets later
   * callers skip the queued call.
   */
  private static class DownloadServices {

    private static final String DOWNLOAD_MANAGER_ID = "@mozilla.org/download-manager;1";
    private static final String DOWNLOAD_MANAGER_UI_ID = "@mozilla.org/download-manager-ui;1";

    private static volatile DownloadServices instance;

    private nsIDownloadManager downloadManager;
    private nsIDownloadManagerUI downloadManagerUi;

    public static DownloadServices getInstance() {
      if (null == instance) {
        XPCOM.invokeAndWait(new Runnable() {
          public void run() {
            synchronized (DownloadServices.class) {
              if (null == instance) {
                instance = new DownloadServices();
              }
            }
          }
        });
      }
      return instance;
    }

    private DownloadServices() {
      XPCOMManager xpcomManager = XPCOMManager.getInstance();
      downloadManager = xpcomManager.getService(DOWNLOAD_MANAGER_ID, nsIDownloadManager.class);
      downloadManagerUi = xpcomManager.getService(DOWNLOAD_MANAGER_UI_ID, nsIDownloadManagerUI.class);
    }

    public nsIDownloadManager getDownloadManager() {
      return downloadManager;
    }

    public nsIDownloadManagerUI getDownloadManagerUi() {
      return downloadManagerUi;
    }
  }

  private static class DefaultDownloadWindow implements DownloadWindowAction {

    private final nsIDOMWindow window;

    DefaultDownloadWindow(nsIDOMWindow window) {
      this.window = window;
    }

    public void show() {
      XPCOMManager xpcomManager = XPCOMManager.getInstance();
      DownloadServices downloadServices = DownloadServices.getInstance();
      nsIDownloadManagerUI downloadManagerUi = downloadServices.getDownloadManagerUi();
      nsIDownloadManager downloadManager = downloadServices.getDownloadManager();
      // A hidden window opens on the first active download, or with no selection (id -1) if none
      // is active; a visible one is only asked to draw attention.
      if (!downloadManagerUi.getVisible()) {
        nsIInterfaceRequestor requestor = xpcomManager
                .queryInterface(window, nsIInterfaceRequestor.class);
        if (downloadManager.getActiveDownloadCount() > 0) {
          nsISimpleEnumerator enumerator = downloadManager.getActiveDownloads();
          nsIDownload download = xpcomManager
                  .queryInterface(enumerator.getNext(), nsIDownload.class);
          downloadManagerUi
                  .show(requestor, download.getId(), nsIDownloadManagerUI.REASON_NEW_DOWNLOAD);
        }
        else {
          downloadManagerUi
                  .show(requestor, -1, nsIDownloadManagerUI.REASON_USER_INTERACTED);
        }
      }
      else {
        downloadManagerUi.getAttention();
      }
    }
  }

  private static class MacDownloadWindow implements DownloadWindowAction {

    private final nsIDOMWindow window;

    MacDownloadWindow(nsIDOMWindow window) {
      this.window = window;
    }

    public void show() {
      XPCOMManager xpcomManager = XPCOMManager.getInstance();
      // Always opens with no selection and the user-interaction reason, whatever the visibility or
      // active downloads.
      DownloadServices.getInstance().getDownloadManagerUi()
              .show(xpcomManager.queryInterface(window, nsIInterfaceRequestor.class), -1, nsIDownloadManagerUI.REASON_USER_INTERACTED);
    }
  }

  private class DownloadWindowProvider {

    DownloadWindowAction createWindowAction() {
      if (PlatformContext.isMacOS()) {
        return new MacDownloadWindow(window);
      }
      return new DefaultDownloadWindow(window);
    }
  }
}
