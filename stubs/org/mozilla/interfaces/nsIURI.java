// JavaXPCOM stand-in.
package org.mozilla.interfaces;

public interface nsIURI extends nsISupports {
  /**
   * Real XPCOM IIDs are UUID strings.
   */
  String NS_IURI_IID = "nsIURI";
  String getSpec();
}
