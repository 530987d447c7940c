// JavaXPCOM stand-in.
package org.mozilla.interfaces;

public interface nsIServiceManager extends nsISupports {
  /**
   * Real XPCOM IIDs are UUID strings.
   */
  String NS_ISERVICEMANAGER_IID = "nsIServiceManager";
  nsISupports getServiceByContractID(String contractId, String iid);
}
