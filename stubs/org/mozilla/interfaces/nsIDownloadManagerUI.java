// JavaXPCOM stand-in.
package org.mozilla.interfaces;

public interface nsIDownloadManagerUI extends nsISupports {
  /**
   * Real XPCOM IIDs are UUID strings.
   */
  String NS_IDOWNLOADMANAGERUI_IID = "nsIDownloadManagerUI";
  short REASON_USER_INTERACTED = 0;
  short REASON_NEW_DOWNLOAD = 1;
  void show(nsIInterfaceRequestor windowContext, long id, short reason);
  boolean getVisible();
  void getAttention();
}
