package com.teamdev.jxbrowser.gecko;

/**
 * Holds the application's handler for content the browser can't show; none by default.
 */
public class UnknownContentHandlerService {

  private static UnknownContentHandlerService instance;

  private ContentHandler handler;

  public static UnknownContentHandlerService getInstance() {
    if (null == instance) {
      instance = new UnknownContentHandlerService();
    }
    return instance;
  }

  public ContentHandler getHandler() {
    return handler;
  }

  public void setHandler(ContentHandler handler) {
    this.handler = handler;
  }
}
