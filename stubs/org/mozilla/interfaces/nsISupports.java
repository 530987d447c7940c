// JavaXPCOM stand-in.
package org.mozilla.interfaces;

public interface nsISupports {
  /**
   * Real XPCOM IIDs are UUID strings; here each is the interface name.
   */
  String NS_ISUPPORTS_IID = "nsISupports";
  nsISupports queryInterface(String iid);
}
