// JavaXPCOM stand-in.
package org.mozilla.interfaces;

public interface nsIWebBrowserPersist extends nsISupports {
  /**
   * The real IID is a UUID string, not this name.
   */
  String NS_IWEBBROWSERPERSIST_IID = "nsIWebBrowserPersist";
  long PERSIST_FLAGS_REPLACE_EXISTING_FILES = 32;
  long PERSIST_FLAGS_APPEND_TO_FILE = 32768;
  long ENCODE_FLAGS_RAW = 4;
  void setProgressListener(nsIWebProgressListener listener);
  long getPersistFlags();
  void setPersistFlags(long persistFlags);
  void saveURI(nsIURI uri, nsISupports cacheKey, nsIURI referrer, nsISupports postData,
               String extraHeaders, nsISupports file);
  void saveDocument(nsIDOMDocument document, nsISupports file, nsISupports dataPath,
                    String outputContentType, long encodingFlags, long wrapColumn);
}
