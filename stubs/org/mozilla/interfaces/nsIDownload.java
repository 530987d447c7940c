// JavaXPCOM stand-in.
package org.mozilla.interfaces;

public interface nsIDownload extends nsIWebProgressListener {
  /**
   * Real XPCOM IIDs are UUID strings.
   */
  String NS_IDOWNLOAD_IID = "nsIDownload";
  long getId();
  nsIURI getSource();
  nsIURI getTarget();
  nsILocalFile getTargetFile();
  String getDisplayName();
  long getStartTime();
  long getSize();
  long getAmountTransferred();
  boolean getResumable();
}
