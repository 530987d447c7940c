/*
 * Gives typed access to XPCOM services and interfaces. Each method finds the interface's IID
 * constant by reflection, asks the engine with it, and casts the answer to the class given. A null
 * answer passes through the cast as null.
 */
package com.teamdev.jxbrowser.gecko.xpcom;

import org.mozilla.interfaces.nsIInterfaceRequestor;
import org.mozilla.interfaces.nsISupports;
import org.mozilla.xpcom.Mozilla;

/**
 * Goes by the IID each interface holds, as nsIDownload.NS_IDOWNLOAD_IID.
 */
public class XPCOMManager {

  private static XPCOMManager instance;

  public static XPCOMManager getInstance() {
    if (null == instance) {
      instance = new XPCOMManager();
    }
    return instance;
  }

  public <T extends nsISupports> T getService(String contractId, Class<T> type) {
    return type.cast(Mozilla.getInstance().getServiceManager()
            .getServiceByContractID(contractId, iid(type)));
  }

  public <T extends nsISupports> T queryInterface(nsISupports object, Class<T> type) {
    return type.cast(object.queryInterface(iid(type)));
  }

  public <T extends nsISupports> T getInterface(nsIInterfaceRequestor requestor, Class<T> type) {
    return type.cast(requestor.getInterface(iid(type)));
  }

  private static String iid(Class<?> type) {
    // The name drops the first two characters and uppercases the rest, so nsIFilePicker gives
    // NS_IFILEPICKER_IID. A simple name shorter than two characters throws here, outside the try.
    String name = "NS_" + type.getSimpleName().substring(2).toUpperCase() + "_IID";
    try {
      return (String) type.getField(name).get(null);
    }
    catch (Exception e) {
      // A class with no such public static field gives an IllegalArgumentException carrying the
      // field name it looked for.
      throw new IllegalArgumentException(name, e);
    }
  }
}
