// JavaXPCOM stand-in.
package org.mozilla.interfaces;

public interface nsIDOMWindow extends nsISupports {
  /**
   * Real XPCOM IIDs are UUID strings.
   */
  String NS_IDOMWINDOW_IID = "nsIDOMWindow";
  nsIDOMDocument getDocument();
}
