// Stand-in for the platform check that the download manager imports.
package com.jniwrapper;

public class PlatformContext {

  public static boolean isMacOS() {
    return System.getProperty("os.name").startsWith("Mac");
  }
}
