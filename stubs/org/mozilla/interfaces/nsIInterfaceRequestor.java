// JavaXPCOM stand-in.
package org.mozilla.interfaces;

public interface nsIInterfaceRequestor extends nsISupports {
  /**
   * Real XPCOM IIDs are UUID strings.
   */
  String NS_IINTERFACEREQUESTOR_IID = "nsIInterfaceRequestor";
  nsISupports getInterface(String iid);
}
