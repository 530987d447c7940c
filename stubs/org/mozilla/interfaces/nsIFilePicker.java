// JavaXPCOM stand-in.
package org.mozilla.interfaces;

public interface nsIFilePicker extends nsISupports {
  /**
   * Real XPCOM IIDs are UUID strings.
   */
  String NS_IFILEPICKER_IID = "nsIFilePicker";
  short modeSave = 1;
  short returnOK = 0;
  short returnCancel = 1;
  short returnReplace = 2;
  void init(nsIDOMWindow parent, String title, short mode);
  void setDefaultString(String defaultString);
  short show();
  nsILocalFile getFile();
}
