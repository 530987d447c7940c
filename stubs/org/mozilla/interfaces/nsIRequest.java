// JavaXPCOM stand-in.
package org.mozilla.interfaces;

/**
 * Declares no methods, unlike the real request interface.
 */
public interface nsIRequest extends nsISupports {
  String NS_IREQUEST_IID = "nsIRequest";
}
