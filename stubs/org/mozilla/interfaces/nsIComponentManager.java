// JavaXPCOM stand-in.
package org.mozilla.interfaces;

public interface nsIComponentManager extends nsISupports {
  /**
   * In JavaXPCOM each IID is a UUID string, not a name.
   */
  String NS_ICOMPONENTMANAGER_IID = "nsIComponentManager";
  nsISupports createInstanceByContractID(String contractId, nsISupports outer, String iid);
}
