/*
 * Converts between java.io.File and nsILocalFile. toLocalFile passes the absolute path with
 * followLinks set to true, and toFile builds a File from getTarget.
 */
package com.teamdev.jxbrowser.gecko.xpcom.util;

import java.io.File;

import org.mozilla.interfaces.nsILocalFile;
import org.mozilla.xpcom.Mozilla;

public class LocalFileConverter {

  public static nsILocalFile toLocalFile(File file) {
    return Mozilla.getInstance().newLocalFile(file.getAbsolutePath(), true);
  }

  public static File toFile(nsILocalFile file) {
    return new File(file.getTarget());
  }
}
