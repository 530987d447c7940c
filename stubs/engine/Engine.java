// Stand-in for the engine behind JavaXPCOM: its services and components, a browser opened on a
// URL and a helper-app launcher, in plain Java.
package engine;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;

import org.mozilla.interfaces.*;
import org.mozilla.xpcom.Mozilla;

public class Engine extends Supports implements nsIServiceManager, nsIComponentManager,
        nsIIOService, nsIDownloadManager, nsIDownloadManagerUI {

  public static final String SAVE_FOLDER = "engine.saveFolder";

  private static final Engine instance = new Engine();

  private final Map<Long, Transfer> active = new LinkedHashMap<Long, Transfer>();
  private long lastId;

  /** What the download window was last asked. */
  public boolean visible;
  public long shownId;
  public short shownReason;
  public int attentions;

  public static Engine getInstance() {
    return instance;
  }

  public static nsIWebBrowser openBrowser(String url) throws IOException {
    InputStream in = new URL(url).openStream();
    return new Browser(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
  }

  public static nsIHelperAppLauncher newLauncher(final String url, final String mimeType,
                                                 final String fileName) {
    return new Launcher() {
      public nsIURI getSource() {
        return new Uri(url);
      }

      public String getType() {
        return mimeType;
      }

      public String getSuggestedFileName() {
        return fileName;
      }
    };
  }

  /**
   * Any contract ID is answered by this engine object, queried for the IID. A Mozilla service
   * manager instead looks the service up by its contract ID.
   */
  public nsISupports getServiceByContractID(String contractId, String iid) {
    return queryInterface(iid);
  }

  public nsISupports createInstanceByContractID(String contractId, nsISupports outer, String iid) {
    // Every contract ID except the file picker yields a new persist, whereas Mozilla fails for a
    // contract ID with no registered factory.
    boolean picker = "@mozilla.org/filepicker;1".equals(contractId);
    return (picker ? new FilePicker() : new Persist()).queryInterface(iid);
  }

  /**
   * The spec is kept as given, with the charset and base URI ignored. Mozilla's IO service parses
   * the spec and rejects a malformed one.
   */
  public nsIURI newURI(String spec, String originCharset, nsIURI baseURI) {
    return new Uri(spec);
  }

  public synchronized nsIDownload addDownload(short downloadType, final nsIURI source,
                                              final nsIURI target, final String displayName,
                                              nsIMIMEInfo mimeInfo, final long startTime,
                                              nsILocalFile tempFile, nsISupports cancelable) {
    final long id = ++lastId;
    Transfer transfer = new Transfer() {
      public long getId() {
        return id;
      }

      public nsIURI getSource() {
        return source;
      }

      public nsIURI getTarget() {
        return target;
      }

      public String getDisplayName() {
        return displayName;
      }

      public long getStartTime() {
        return startTime;
      }
    };
    active.put(id, transfer);
    return transfer;
  }

  public synchronized nsISimpleEnumerator getActiveDownloads() {
    final Iterator<Transfer> transfers = new ArrayList<Transfer>(active.values()).iterator();
    return new Enumerator() {
      public boolean hasMoreElements() {
        return transfers.hasNext();
      }

      public nsISupports getNext() {
        return transfers.next();
      }
    };
  }

  public synchronized int getActiveDownloadCount() {
    return active.size();
  }

  public synchronized void pauseDownload(long id) {
    active.get(id).hold(true);
  }

  public synchronized void resumeDownload(long id) {
    active.get(id).hold(false);
  }

  private synchronized void stopped(long id) {
    active.remove(id);
  }

  /**
   * Only records its arguments and prints them; no window opens.
   */
  public void show(nsIInterfaceRequestor windowContext, long id, short reason) {
    visible = true;
    shownId = id;
    shownReason = reason;
    System.out.println("Download window: shown on download " + id + ", reason " + reason);
  }

  public boolean getVisible() {
    return visible;
  }

  public void getAttention() {
    attentions++;
    System.out.println("Download window: asks for attention");
  }

  static File toFile(nsISupports location) {
    if (location instanceof nsIURI) {
      return new File(URI.create(((nsIURI) location).getSpec()));
    }
    return new File(((nsILocalFile) location).getTarget());
  }

  abstract static class Enumerator extends Supports implements nsISimpleEnumerator {
  }

  /** A download: active from addDownload until its transfer stops; held while paused. */
  abstract class Transfer extends Supports implements nsIDownload {

    private long size;
    private long transferred;
    private boolean paused;

    public nsILocalFile getTargetFile() {
      return new LocalFile(toFile(getTarget()).getPath());
    }

    public synchronized long getSize() {
      return size;
    }

    public synchronized long getAmountTransferred() {
      return transferred;
    }

    /**
     * True exactly while paused, whereas Mozilla's resumable says whether the transfer could be
     * resumed at all.
     */
    public synchronized boolean getResumable() {
      return paused;
    }

    synchronized void hold(boolean pause) {
      paused = pause;
      notifyAll();
    }

    /** Called before each chunk is written: while paused, the transfer waits here. */
    public synchronized void onProgressChange(nsIWebProgress webProgress, nsIRequest request,
                                              int curSelfProgress, int maxSelfProgress,
                                              int curTotalProgress, int maxTotalProgress) {
      while (paused) {
        try {
          wait();
        }
        catch (InterruptedException e) {
          return;
        }
      }
      transferred = curTotalProgress;
      size = maxTotalProgress;
    }

    public void onStateChange(nsIWebProgress webProgress, nsIRequest request, long stateFlags,
                              long status) {
      if (0 != (stateFlags & STATE_STOP)) {
        stopped(getId());
      }
    }
  }

  /** Copies a URL's bytes, or a document's text, into a file on a thread of its own. */
  static class Persist extends Supports implements nsIWebBrowserPersist {

    private nsIWebProgressListener listener;
    private long persistFlags;

    public void setProgressListener(nsIWebProgressListener listener) {
      this.listener = listener;
    }

    public long getPersistFlags() {
      return persistFlags;
    }

    public void setPersistFlags(long persistFlags) {
      this.persistFlags = persistFlags;
    }

    public void saveURI(nsIURI uri, nsISupports cacheKey, nsIURI referrer, nsISupports postData,
                        String extraHeaders, nsISupports file) {
      transfer(uri.getSpec(), null, toFile(file));
    }

    /**
     * Writes only the page text. The data folder is created but left empty, while Mozilla's
     * persist saves linked files there, and the content type, encoding flags and wrap column are
     * ignored.
     */
    public void saveDocument(nsIDOMDocument document, nsISupports file, nsISupports dataPath,
                             String outputContentType, long encodingFlags, long wrapColumn) {
      if (null != dataPath) {
        toFile(dataPath).mkdirs();
      }
      transfer(null, ((Browser) document).text.getBytes(StandardCharsets.UTF_8), toFile(file));
    }

    private void transfer(final String spec, final byte[] data, final File file) {
      final nsIWebProgressListener listener = this.listener;
      new Thread() {
        public void run() {
          listener.onStateChange(null, null, nsIWebProgressListener.STATE_START, 0);
          long status = 0;
          try {
            URLConnection connection = null == spec ? null : new URL(spec).openConnection();
            InputStream in = null == spec ? new ByteArrayInputStream(data)
                                          : connection.getInputStream();
            int length = null == spec ? data.length : connection.getContentLength();
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            int done = 0;
            for (int count; 0 < (count = in.read(buffer)); done += count) {
              listener.onProgressChange(null, null, done + count, length, done + count, length);
              out.write(buffer, 0, count);
            }
            in.close();
            out.close();
          }
          catch (IOException e) {
            e.printStackTrace();
            status = 0x80004005L;
          }
          listener.onStateChange(null, null, nsIWebProgressListener.STATE_STOP, status);
        }
      }.start();
    }
  }

  /** The browser is its own persist, content window, document and window requestor. */
  static class Browser extends Persist implements nsIWebBrowser, nsIDOMWindow, nsIDOMDocument,
          nsIInterfaceRequestor {

    private final String text;

    Browser(String text) {
      this.text = text;
    }

    public nsIDOMWindow getContentDOMWindow() {
      return this;
    }

    public nsIDOMDocument getDocument() {
      return this;
    }

    public nsISupports getInterface(String iid) {
      return queryInterface(iid);
    }
  }

  /** Answers with the default name's last part in the SAVE_FOLDER folder. */
  static class FilePicker extends Supports implements nsIFilePicker {

    private String defaultString;
    private File file;

    public void init(nsIDOMWindow parent, String title, short mode) {
    }

    public void setDefaultString(String defaultString) {
      this.defaultString = defaultString;
    }

    /**
     * No dialog is shown and init's arguments go unused. The answer comes from the SAVE_FOLDER
     * property, and the result is cancel when that property is unset.
     */
    public short show() {
      String folder = System.getProperty(SAVE_FOLDER);
      if (null == folder) {
        return returnCancel;
      }
      file = new File(folder, new File(defaultString).getName());
      return file.exists() ? returnReplace : returnOK;
    }

    public nsILocalFile getFile() {
      return new LocalFile(file.getPath());
    }
  }

  /** Saves its URL through the download manager and a persist; also its own MIME info. */
  abstract static class Launcher extends Supports implements nsIHelperAppLauncher, nsIMIMEInfo {

    public nsIMIMEInfo getMIMEInfo() {
      return this;
    }

    public void saveToDisk(nsILocalFile file, boolean rememberThisPreference) {
      nsIURI target = new Uri(toFile(file).toURI().toString());
      Persist persist = new Persist();
      persist.setProgressListener(instance.addDownload(DOWNLOAD_TYPE_DOWNLOAD, getSource(),
          target, getSuggestedFileName(), this, System.currentTimeMillis() * 1000, null, persist));
      persist.saveURI(getSource(), null, null, null, null, target);
    }
  }

  public static class LocalFile extends Supports implements nsILocalFile {

    private final String path;

    public LocalFile(String path) {
      this.path = path;
    }

    public String getTarget() {
      return path;
    }
  }

  static class Uri extends Supports implements nsIURI {

    private final String spec;

    Uri(String spec) {
      this.spec = spec;
    }

    public String getSpec() {
      return spec;
    }
  }
}

class Supports implements nsISupports {

  public nsISupports queryInterface(String iid) {
    return Mozilla.queryInterface(this, iid);
  }
}
