package com.teamdev.jxbrowser.gecko.xpcom.util;

public class FlagUtil {

  /**
   * Whether every bit of flag is set in flags.
   */
  public static boolean checkFlag(long flags, long flag) {
    return flag == (flags & flag);
  }
}
