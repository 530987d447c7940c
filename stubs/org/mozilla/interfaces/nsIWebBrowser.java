// JavaXPCOM stand-in.
package org.mozilla.interfaces;

public interface nsIWebBrowser extends nsISupports {
  /**
   * Real XPCOM IIDs are UUID strings.
   */
  String NS_IWEBBROWSER_IID = "nsIWebBrowser";
  nsIDOMWindow getContentDOMWindow();
}
