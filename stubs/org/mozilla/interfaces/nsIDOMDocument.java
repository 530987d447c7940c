// JavaXPCOM stand-in.
package org.mozilla.interfaces;

/**
 * Declares no methods, unlike the real DOM document interface.
 */
public interface nsIDOMDocument extends nsISupports {
  String NS_IDOMDOCUMENT_IID = "nsIDOMDocument";
}
