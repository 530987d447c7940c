/*
 * Asks for a save location through a file picker in save mode, with the given name prefilled. The
 * picker is made as a proxy, so each of its calls runs on the Mozilla thread.
 */
package com.teamdev.jxbrowser.gecko.xpcom.util;

import com.teamdev.jxbrowser.gecko.xpcom.ProxyObjectManager;

import org.mozilla.interfaces.nsIDOMWindow;
import org.mozilla.interfaces.nsIFilePicker;
import org.mozilla.interfaces.nsILocalFile;

public class SaveFileChooser {

  /**
   * Returns the file chosen, or null when the dialog was cancelled.
   */
  public nsILocalFile chooseFile(nsIDOMWindow parent, String fileName) {
    nsIFilePicker picker = ProxyObjectManager.getInstance()
            .createComponentProxy("@mozilla.org/filepicker;1", nsIFilePicker.class);
    picker.init(parent, "Save As", nsIFilePicker.modeSave);
    picker.setDefaultString(fileName);
    // Only returnCancel gives null. returnOK and returnReplace both return the picked file.
    if (nsIFilePicker.returnCancel == picker.show()) {
      return null;
    }
    return picker.getFile();
  }
}
