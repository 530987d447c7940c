// JavaXPCOM stand-in.
package org.mozilla.interfaces;

public interface nsIHelperAppLauncher extends nsISupports {
  /**
   * Real XPCOM IIDs are UUID strings.
   */
  String NS_IHELPERAPPLAUNCHER_IID = "nsIHelperAppLauncher";
  nsIURI getSource();
  nsIMIMEInfo getMIMEInfo();
  String getSuggestedFileName();
  void saveToDisk(nsILocalFile newFileLocation, boolean rememberThisPreference);
}
