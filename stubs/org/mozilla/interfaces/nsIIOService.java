// JavaXPCOM stand-in.
package org.mozilla.interfaces;

public interface nsIIOService extends nsISupports {
  /**
   * Real XPCOM IIDs are UUID strings.
   */
  String NS_IIOSERVICE_IID = "nsIIOService";
  nsIURI newURI(String spec, String originCharset, nsIURI baseURI);
}
