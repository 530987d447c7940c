// JavaXPCOM stand-in: the way into the stand-in engine of stubs/engine.
package org.mozilla.xpcom;

import engine.Engine;

import org.mozilla.interfaces.nsIComponentManager;
import org.mozilla.interfaces.nsILocalFile;
import org.mozilla.interfaces.nsIServiceManager;
import org.mozilla.interfaces.nsISupports;

public class Mozilla {

  private static final Mozilla instance = new Mozilla();

  public static Mozilla getInstance() {
    return instance;
  }

  /** In these stand-ins an IID is the interface's name. */
  public static nsISupports queryInterface(nsISupports object, String iid) {
    try {
      return Class.forName("org.mozilla.interfaces." + iid).isInstance(object) ? object : null;
    }
    catch (ClassNotFoundException e) {
      return null;
    }
  }

  /**
   * followLinks is ignored in this stub.
   */
  public nsILocalFile newLocalFile(String path, boolean followLinks) {
    return new Engine.LocalFile(path);
  }

  /**
   * Both managers are the same Engine object in this stub.
   */
  public nsIServiceManager getServiceManager() {
    return Engine.getInstance();
  }

  public nsIComponentManager getComponentManager() {
    return Engine.getInstance();
  }
}
