// JavaXPCOM stand-in.
package org.mozilla.interfaces;

public interface nsIHelperAppLauncherDialog extends nsISupports {
  /**
   * The real IID is a UUID string, not this name.
   */
  String NS_IHELPERAPPLAUNCHERDIALOG_IID = "nsIHelperAppLauncherDialog";
  void show(nsIHelperAppLauncher launcher, nsISupports context, long reason);
  nsILocalFile promptForSaveToFile(nsIHelperAppLauncher launcher, nsISupports windowContext,
                                   String defaultFile, String suggestedFileExtension,
                                   boolean forcePrompt);
}
