/*
 * Drives the download classes against engine.Engine. Each test opens a browser on a local page and
 * gets its download manager. It then starts transfers, prompts, page saves or window calls, and
 * checks the written files and the engine's recorded state. Long transfers come from local HTTP
 * servers that hold back TAIL until the release latch is counted down, and awaitIdle polls until
 * no download is active. The engine is one shared instance, so setUp resets its visible flag and
 * SAVE_FOLDER, the property its file picker reads.
 */
package com.teamdev.jxbrowser.gecko;

import com.sun.net.httpserver.*;
import com.teamdev.jxbrowser.gecko.download.*;
import com.teamdev.jxbrowser.gecko.events.RequestListener;
import com.teamdev.jxbrowser.gecko.prompt.HelperAppLauncherDialog;

import engine.Engine;

import java.io.*;
import java.net.*;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.*;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.mozilla.interfaces.*;

import static org.junit.Assert.*;

public class DownloadJobsTest {

  /**
   * PAGE is ASCII, so its character count equals its byte count (19), which the size and progress
   * assertions compare against.
   */
  private static final String PAGE = "<html>a page</html>";
  private static final String HEAD = "head";
  private static final String TAIL = "tail";

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private final Engine engine = Engine.getInstance();
  private final HelperAppLauncherDialog dialog = new HelperAppLauncherDialog();
  /**
   * JUnit makes a new instance for each test, so each test gets its own latch. One countDown frees
   * every held server of that test.
   */
  private final CountDownLatch release = new CountDownLatch(1);
  private File source;
  private File saved;
  private WebBrowser browser;
  private DownloadManager manager;

  @Before
  public void setUp() throws IOException {
    source = folder.newFile("source.html");
    Files.write(source.toPath(), PAGE.getBytes());
    saved = folder.newFolder("saved");
    // The engine's file picker answers with a file in this folder. Tests that clear the property
    // make it cancel instead.
    System.setProperty(Engine.SAVE_FOLDER, saved.getPath());
    browser = new WebBrowser(Engine.openBrowser(source.toURI().toString()));
    manager = DownloadManagerFactory.getInstance().getDownloadManager(browser);
    // The Engine instance is shared by all tests, so a window flag left over from an earlier test
    // is reset here.
    engine.visible = false;
  }

  @Test(timeout = 10000)
  public void downloadsUriIntoFile() throws Exception {
    long start = System.currentTimeMillis();
    // A file: URI is fetched straight into the given file, with no dialog involved.
    Download download = manager.addDownload(source.toURI(), file("copy"), null);
    awaitIdle();
    assertEquals(PAGE, read("copy"));
    assertEquals(source.toURI(), download.getUri());
    assertEquals(source.getPath(), download.getName());
    assertEquals(file("copy"), download.getFile());
    assertEquals(PAGE.length(), download.getSize());
    assertEquals(PAGE.length(), download.getTransferred());
    assertTrue(download.getStartTime().getTime() >= start);
  }

  @Test(timeout = 10000)
  public void downloadsUrlThroughSaveDialog() throws Exception {
    // toURI rejects the space: that task throws, and the Mozilla thread goes on with the next.
    manager.addDownload(new URL("file:/a b"), "rejected");
    ((DefaultDownloadManager) manager).startDownload(source.toURI().toURL());
    awaitIdle();
    assertEquals(PAGE, read("source.html"));
  }

  @Test(timeout = 10000)
  public void listsActiveDownloads() throws Exception {
    Set<URI> held = new HashSet<URI>(Arrays.asList(held("/one"), held("/two")));
    for (URI uri : held) {
      // uri.getPath() is "/one", and new File(saved, "/one") resolves to saved/one.
      manager.addDownload(uri, file(uri.getPath()), null);
    }
    URI prompted = held("/three");
    held.add(prompted);
    // The prompted download, suggested name three, goes through the picker and is expected to join
    // the two direct downloads in the active list.
    dialog.show(Engine.newLauncher(prompted.toString(), "", "three"),
                browser.getNsIWebBrowser(), 0);
    Set<URI> uris = new HashSet<URI>();
    for (Download download : manager.getActiveDownloads()) {
      uris.add(download.getUri());
      assertFalse(download.getStartTime().after(new Date()));
    }
    // Comparing sets ignores the order in which the engine lists transfers.
    assertEquals(held, uris);
    release.countDown();
    awaitIdle();
  }

  @Test(timeout = 10000)
  public void pausesAndResumes() throws Exception {
    Download download = manager.addDownload(held("/held"), file("held"), null);
    // Waits for the first chunk, the 4 bytes of HEAD, to be counted.
    while (HEAD.length() != download.getTransferred()) {
      Thread.sleep(10);
    }
    manager.pauseDownload(download);
    assertTrue(download.isResumable());
    release.countDown();
    // TAIL arrives during this pause, but the engine's progress callback blocks while paused, so
    // the count must stay at 4.
    Thread.sleep(300);
    assertEquals(HEAD.length(), download.getTransferred());
    manager.resumeDownload(download);
    awaitIdle();
    assertEquals(HEAD + TAIL, read("held"));
  }

  @Test(timeout = 10000)
  public void showsDownloadWindow() throws Exception {
    showWindow();
    // With no active download, the window is expected to open with id -1 and the user-interacted
    // reason.
    assertEquals(-1, engine.shownId);
    assertEquals(nsIDownloadManagerUI.REASON_USER_INTERACTED, engine.shownReason);
    Download download = manager.addDownload(held("/shown"), file("shown"), null);
    // The reset makes the next show count as opening a hidden window rather than one already
    // visible.
    engine.visible = false;
    showWindow();
    assertEquals(download.getNsDownload().getId(), engine.shownId);
    assertEquals(nsIDownloadManagerUI.REASON_NEW_DOWNLOAD, engine.shownReason);
    int attentions = engine.attentions;
    // The window is visible now, so another show is expected to ask for attention instead of
    // reopening.
    showWindow();
    assertEquals(attentions + 1, engine.attentions);
    String os = System.getProperty("os.name");
    // With os.name reporting a Mac, PlatformContext.isMacOS is true, and the window is then
    // expected to be shown with id -1. The property is restored right after.
    System.setProperty("os.name", "Mac OS X");
    showWindow();
    System.setProperty("os.name", os);
    assertEquals(-1, engine.shownId);
    release.countDown();
    awaitIdle();
  }

  @Test(timeout = 10000)
  public void savesPageWithoutForwardingStop() throws Exception {
    final List<Object> heard = new CopyOnWriteArrayList<Object>();
    new DocumentSaver(browser).saveDocument(file("data"), file("page"), new RequestListener() {
      public void progressChanged(WebBrowser source, nsIWebProgress webProgress,
                                  nsIRequest request, int curSelfProgress, int maxSelfProgress,
                                  int curTotalProgress, int maxTotalProgress) {
        heard.add(curTotalProgress);
      }

      public void stateChanged(WebBrowser source, nsIWebProgress webProgress, nsIRequest request,
                               long stateFlags, long status) {
        heard.add(stateFlags);
      }
    });
    // Polls the file size, then sleeps so that a late STATE_STOP would have had time to arrive.
    while (file("page").length() < PAGE.length()) {
      Thread.sleep(10);
    }
    Thread.sleep(300);
    assertEquals(PAGE, read("page"));
    // The 19-byte page fits one 4096-byte buffer, giving exactly one progress call with 19, and
    // STATE_STOP must not reach the listener. heard holds boxed values, so each expected entry
    // must box like the recorded one: stateFlags from a long, curTotalProgress from an int.
    assertEquals(Arrays.<Object>asList(nsIWebProgressListener.STATE_START, PAGE.length()), heard);
  }

  @Test(timeout = 10000)
  public void promptHandsContentToHandlerOrSaves() throws Exception {
    final List<URL> handled = new ArrayList<URL>();
    UnknownContentHandlerService.getInstance().setHandler(new ContentHandler() {
      public boolean canHandleContent(String mimeType) {
        return "application/x-handled".equals(mimeType);
      }

      public void handleContent(URL url) {
        handled.add(url);
      }
    });
    // The handler accepts this type, so the URL is expected to be handed over and no file written.
    prompt("application/x-handled", "handled");
    assertEquals(Arrays.asList(source.toURI().toURL()), handled);
    // The handler refuses text/html, so the content is saved through the picker as declined.
    prompt("text/html", "declined");
    UnknownContentHandlerService.getInstance().setHandler(null);
    // With no handler at all, the content is saved the same way.
    prompt("text/html", "unhandled");
    awaitIdle();
    assertFalse(file("handled").exists());
    assertEquals(PAGE + PAGE, read("declined") + read("unhandled"));
    assertTrue(engine.visible);
    engine.visible = false;
    System.clearProperty(Engine.SAVE_FOLDER);
    // Without SAVE_FOLDER the picker cancels, so no download starts and the window stays hidden.
    prompt("text/html", "cancelled");
    awaitIdle();
    assertFalse(engine.visible);
  }

  @Test
  public void promptsForSaveToFile() {
    nsISupports context = browser.getNsIWebBrowser();
    // The picker keeps only the last part of "dir/name", giving saved/name.
    assertEquals(file("name").getPath(),
                 dialog.promptForSaveToFile(null, context, "dir/name", "", false).getTarget());
    System.clearProperty(Engine.SAVE_FOLDER);
    assertNull(dialog.promptForSaveToFile(null, context, "name", "", false));
  }

  private void prompt(String mimeType, String name) {
    String url = source.toURI().toString();
    dialog.show(Engine.newLauncher(url, mimeType, name), browser.getNsIWebBrowser(), 0);
  }

  /** Shows the window, then waits for that task on the Mozilla thread. */
  private void showWindow() {
    manager.showDownloadWindow();
    manager.getActiveDownloads();
  }

  private void awaitIdle() throws InterruptedException {
    // At most 200 polls of 20 ms, about 4 s, which fits inside the 10 s test timeout.
    for (int i = 0; i < 200 && !manager.getActiveDownloads().isEmpty(); i++) {
      Thread.sleep(20);
    }
    assertTrue(manager.getActiveDownloads().isEmpty());
  }

  private File file(String name) {
    return new File(saved, name);
  }

  private String read(String name) throws IOException {
    return new String(Files.readAllBytes(file(name).toPath()));
  }

  /** A source on 127.0.0.1 that sends HEAD, then TAIL once released. */
  private URI held(String path) throws IOException {
    // Port 0 lets the system pick a free port, which is read back below to build the URI.
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    // Without an executor, handlers would run on the server's dispatch thread, so one request
    // blocked on the latch would hold all the others.
    server.setExecutor(Executors.newCachedThreadPool());
    server.createContext("/", new HttpHandler() {
      public void handle(HttpExchange exchange) throws IOException {
        // The full length of 8 bytes, HEAD plus TAIL, is declared before any byte is sent, so the
        // client knows the size while held.
        exchange.sendResponseHeaders(200, HEAD.length() + TAIL.length());
        OutputStream body = exchange.getResponseBody();
        body.write(HEAD.getBytes());
        // The flush pushes HEAD to the client before the wait, so the first chunk can be counted.
        body.flush();
        try {
          release.await();
        }
        catch (InterruptedException e) {
          throw new IOException(e);
        }
        body.write(TAIL.getBytes());
        body.close();
      }
    });
    server.start();
    return URI.create("http://127.0.0.1:" + server.getAddress().getPort() + path);
  }
}
