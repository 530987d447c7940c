// JavaXPCOM stand-in.
package org.mozilla.interfaces;

public interface nsIMIMEInfo extends nsISupports {
  /**
   * Real XPCOM IIDs are UUID strings.
   */
  String NS_IMIMEINFO_IID = "nsIMIMEInfo";
  String getType();
}
