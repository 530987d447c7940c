/*
 * Turns Java URIs and Files into nsIURIs. The IO service is fetched once per instance, and each
 * URI goes to newURI as its string, with no charset or base URI.
 */
package com.teamdev.jxbrowser.gecko.xpcom.util;

import com.teamdev.jxbrowser.gecko.xpcom.XPCOMManager;

import java.io.File;
import java.net.URI;

import org.mozilla.interfaces.nsIIOService;
import org.mozilla.interfaces.nsIURI;

/**
 * Makes nsIURIs with the engine's IO service.
 */
public class UriConverter {

  private final nsIIOService ioService = XPCOMManager.getInstance()
          .getService("@mozilla.org/network/io-service;1", nsIIOService.class);

  public nsIURI createUri(URI uri) {
    return ioService.newURI(uri.toString(), null, null);
  }

  public nsIURI createFileUri(File file) {
    return createUri(file.toURI());
  }
}
