// JavaXPCOM stand-in.
package org.mozilla.interfaces;

public interface nsILocalFile extends nsISupports {
  /**
   * Real XPCOM IIDs are UUID strings.
   */
  String NS_ILOCALFILE_IID = "nsILocalFile";
  String getTarget();
}
