// Example: downloads a URL into a folder, saves the page and answers one download prompt, on the
// stand-in engine of stubs/engine.
import com.teamdev.jxbrowser.gecko.WebBrowser;
import com.teamdev.jxbrowser.gecko.download.*;
import com.teamdev.jxbrowser.gecko.events.RequestListener;
import com.teamdev.jxbrowser.gecko.prompt.HelperAppLauncherDialog;

import engine.Engine;

import java.io.File;
import java.net.URI;

import org.mozilla.interfaces.nsIRequest;
import org.mozilla.interfaces.nsIWebProgress;

public class DownloadExample {

  public static void main(String[] args) throws Exception {
    // args[0] is the URL to fetch, and args[1] is the folder that receives the download, the saved
    // page and the prompted file.
    String url = args[0];
    File folder = new File(args[1]);
    // openBrowser reads the URL's text, and that text is what DocumentSaver writes out below.
    WebBrowser browser = new WebBrowser(Engine.openBrowser(url));
    DownloadManager manager = DownloadManagerFactory.getInstance().getDownloadManager(browser);
    Download download = manager.addDownload(URI.create(url), new File(folder, "download"), null);
    manager.showDownloadWindow();
    // Blocks until the transfer has left the active list, so the figures printed next are final.
    waitForDownloads(manager);
    System.out.println("Downloaded " + download.getName() + " to " + download.getFile() + ": "
                       + download.getTransferred() + " of " + download.getSize() + " bytes");

    File page = new File(folder, "page.html");
    // An array lets the listener, called from another thread, hand back the total size. -1 matches
    // no file length, so the wait below holds at least until progress is heard.
    final long[] size = {-1};
    new DocumentSaver(browser).saveDocument(new File(folder, "page_files"), page,
                                            new RequestListener() {
      public void progressChanged(WebBrowser source, nsIWebProgress webProgress,
                                  nsIRequest request, int curSelfProgress, int maxSelfProgress,
                                  int curTotalProgress, int maxTotalProgress) {
        size[0] = maxTotalProgress;
      }

      public void stateChanged(WebBrowser source, nsIWebProgress webProgress, nsIRequest request,
                               long stateFlags, long status) {
        System.out.println("Saving the page: state " + stateFlags);
      }
    });
    // Polls until the saved file reaches the total that the last progress call reported.
    while (page.length() != size[0]) {
      Thread.sleep(50);
    }
    System.out.println("Saved the page to " + page);

    // The engine's file picker answers with a file in this folder, so the prompt below saves
    // without a dialog.
    System.setProperty(Engine.SAVE_FOLDER, folder.getPath());
    // The suggested name prompted becomes the file's name in that folder.
    new HelperAppLauncherDialog().show(Engine.newLauncher(url, "application/octet-stream",
                                                          "prompted"),
                                       browser.getNsIWebBrowser(), 0);
    // The prompted save is registered as a download, so the same wait covers it.
    waitForDownloads(manager);
    System.out.println("Saved the prompted download to " + new File(folder, "prompted"));
  }

  /**
   * Polls every 50 ms with no time limit, so a download that never ends keeps this loop running.
   */
  private static void waitForDownloads(DownloadManager manager) throws InterruptedException {
    while (!manager.getActiveDownloads().isEmpty()) {
      Thread.sleep(50);
    }
  }
}
