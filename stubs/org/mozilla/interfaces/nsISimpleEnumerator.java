// JavaXPCOM stand-in.
package org.mozilla.interfaces;

public interface nsISimpleEnumerator extends nsISupports {
  /**
   * Real XPCOM IIDs are UUID strings.
   */
  String NS_ISIMPLEENUMERATOR_IID = "nsISimpleEnumerator";
  boolean hasMoreElements();
  nsISupports getNext();
}
