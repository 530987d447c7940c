/*
 * Hands out typed XPCOM interfaces. proxyForObject queries the object for the wanted interface and
 * can wrap it in a java.lang.reflect.Proxy. Every call on that proxy goes through
 * XPCOM.invokeAndWait, so it runs on the Mozilla thread, and the caller waits for the result or
 * the exception. createComponentProxy creates the component by contract ID on that thread, then
 * proxies it the same way.
 */
package com.teamdev.jxbrowser.gecko.xpcom;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.mozilla.interfaces.nsISupports;
import org.mozilla.xpcom.Mozilla;

/**
 * Proxies whose calls run on the Mozilla thread.
 */
public class ProxyObjectManager {

  private static ProxyObjectManager instance;

  public static ProxyObjectManager getInstance() {
    if (null == instance) {
      instance = new ProxyObjectManager();
    }
    return instance;
  }

  /**
   * Without proxy the object itself is given as the interface.
   */
  public <T extends nsISupports> T proxyForObject(nsISupports object, Class<T> type,
                                                  boolean proxy) {
    // The query runs on the calling thread, before any proxy exists.
    final T target = XPCOMManager.getInstance().queryInterface(object, type);
    if (!proxy) {
      return target;
    }
    return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                                            new InvocationHandler() {
      public Object invoke(Object self, final Method method, final Object[] args)
              throws Throwable {
        // Single-slot arrays carry the return value and the failure out of the Runnable.
        final Object[] result = new Object[1];
        final Throwable[] failure = new Throwable[1];
        XPCOM.invokeAndWait(new Runnable() {
          public void run() {
            try {
              result[0] = method.invoke(target, args);
            }
            catch (Exception e) {
              // InvocationTargetException is unwrapped so the caller sees the target's own
              // exception. Reflection failures such as IllegalAccessException are passed on as
              // they are.
              failure[0] = e instanceof InvocationTargetException ? e.getCause() : e;
            }
          }
        });
        if (null != failure[0]) {
          // The failure is rethrown on the caller's thread, outside the task, so invokeAndWait
          // itself completes normally.
          throw failure[0];
        }
        return result[0];
      }
    }));
  }

  public <T extends nsISupports> T createComponentProxy(final String contractId, Class<T> type) {
    final nsISupports[] component = new nsISupports[1];
    XPCOM.invokeAndWait(new Runnable() {
      public void run() {
        component[0] = Mozilla.getInstance().getComponentManager()
                .createInstanceByContractID(contractId, null, nsISupports.NS_ISUPPORTS_IID);
      }
    });
    // The component comes back as plain nsISupports and is queried for the requested type here.
    return proxyForObject(component[0], type, true);
  }
}
