// JavaXPCOM stand-in.
package org.mozilla.interfaces;

public interface nsIWebProgressListener extends nsISupports {
  /**
   * Real XPCOM IIDs are UUID strings.
   */
  String NS_IWEBPROGRESSLISTENER_IID = "nsIWebProgressListener";
  long STATE_START = 0x1;
  long STATE_STOP = 0x10;
  void onStateChange(nsIWebProgress webProgress, nsIRequest request, long stateFlags, long status);
  void onProgressChange(nsIWebProgress webProgress, nsIRequest request, int curSelfProgress,
                        int maxSelfProgress, int curTotalProgress, int maxTotalProgress);
}
