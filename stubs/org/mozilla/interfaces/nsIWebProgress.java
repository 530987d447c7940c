// JavaXPCOM stand-in.
package org.mozilla.interfaces;

/**
 * Declares no methods, unlike the real interface.
 */
public interface nsIWebProgress extends nsISupports {
  String NS_IWEBPROGRESS_IID = "nsIWebProgress";
}
