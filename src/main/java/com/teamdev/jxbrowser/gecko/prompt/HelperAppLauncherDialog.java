/*
 * Answers Gecko's helper-app prompts for downloaded content. show passes the source URL to the
 * registered content handler when it accepts the MIME type; otherwise it asks the user for a
 * target file, tells the launcher to save there and opens the download window. Each window lookup
 * turns the supplied XPCOM context into an interface requestor and asks it for its DOM window,
 * which then parents the file chooser or the download window.
 */
package com.teamdev.jxbrowser.gecko.prompt;

import com.teamdev.jxbrowser.gecko.ContentHandler;
import com.teamdev.jxbrowser.gecko.UnknownContentHandlerService;
import com.teamdev.jxbrowser.gecko.download.DefaultDownloadManager;
import com.teamdev.jxbrowser.gecko.download.DownloadManager;
import com.teamdev.jxbrowser.gecko.xpcom.XPCOMManager;
import com.teamdev.jxbrowser.gecko.xpcom.util.FlagUtil;
import com.teamdev.jxbrowser.gecko.xpcom.util.SaveFileChooser;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;

import org.mozilla.interfaces.nsIDOMWindow;
import org.mozilla.interfaces.nsIHelperAppLauncher;
import org.mozilla.interfaces.nsIHelperAppLauncherDialog;
import org.mozilla.interfaces.nsIInterfaceRequestor;
import org.mozilla.interfaces.nsILocalFile;
import org.mozilla.interfaces.nsIMIMEInfo;
import org.mozilla.interfaces.nsISupports;
import org.mozilla.xpcom.Mozilla;

/**
 * Download prompt.
 */
public class HelperAppLauncherDialog implements nsIHelperAppLauncherDialog {

  public nsILocalFile promptForSaveToFile(nsIHelperAppLauncher launcher, nsISupports window,
                                          String fileName, String fileExtension,
                                          boolean isParent) {
    return promptForFile(window, fileName);
  }

  public void show(nsIHelperAppLauncher launcher, nsISupports context, long flags) {
    boolean shouldShowDialog = FlagUtil.checkFlag(flags, 0L);
    if (shouldShowDialog) {
      URI uri = URI.create(launcher.getSource().getSpec());
      ContentHandler contentHandler = UnknownContentHandlerService.getInstance().getHandler();
      nsIMIMEInfo mimeInfo = launcher.getMIMEInfo();
      // A null handler, or one that rejects the MIME type, falls through to the save prompt; a
      // malformed URL is rethrown as RuntimeException.
      if (null != contentHandler && contentHandler.canHandleContent(mimeInfo.getType())) {
        try {
          contentHandler.handleContent(uri.toURL());
        }
        catch (MalformedURLException e) {
          throw new RuntimeException(e);
        }
      }
      else {
        nsILocalFile out = promptForFile(context, launcher.getSuggestedFileName());
        // A null file means the user cancelled the chooser, so nothing is saved and no window
        // opens.
        if (null != out) {
          launcher.saveToDisk(out, true);
          showDownloadWindow(context);
        }
      }
    }
  }

  private void showDownloadWindow(nsISupports context) {
    XPCOMManager xpcom = XPCOMManager.getInstance();
    nsIInterfaceRequestor ir = xpcom.queryInterface(context, nsIInterfaceRequestor.class);
    nsIDOMWindow window = xpcom.getInterface(ir, nsIDOMWindow.class);
    new DefaultDownloadManager(window).showDownloadWindow();
  }

  /**
   * Registers a transfer through a temporary file named after the target, then opens the download
   * window; an IOException from createTempFile becomes a RuntimeException.
   */
  private void downloadFile(nsIDOMWindow window, URI uri, File file) {
    DownloadManager dm = new DefaultDownloadManager(window);
    File tmp;
    try {
      tmp = File.createTempFile(file.getName(), ".tmp");
    }
    catch (IOException e) {
      throw new RuntimeException(e);
    }
    dm.addDownload(uri, file, tmp);
    dm.showDownloadWindow();

  }

  private nsILocalFile promptForFile(nsISupports window, String name) {
    XPCOMManager xpcom = XPCOMManager.getInstance();
    nsIInterfaceRequestor ir = xpcom.queryInterface(window, nsIInterfaceRequestor.class);
    nsIDOMWindow domWindow = xpcom.getInterface(ir, nsIDOMWindow.class);
    return new SaveFileChooser().chooseFile(domWindow, name);
  }

  /**
   * Delegates to Mozilla.queryInterface so Gecko can obtain this dialog's interfaces.
   */
  public nsISupports queryInterface(String iid) {
    return Mozilla.queryInterface(this, iid);
  }
}
