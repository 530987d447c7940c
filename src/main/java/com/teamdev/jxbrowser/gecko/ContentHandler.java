package com.teamdev.jxbrowser.gecko;

import java.net.URL;

/**
 * Takes content the browser can't show, by MIME type.
 */
public interface ContentHandler {

  boolean canHandleContent(String mimeType);

  void handleContent(URL url);
}
