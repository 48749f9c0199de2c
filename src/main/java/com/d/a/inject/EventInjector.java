/*
 * Binds a handler method to a view event by reflection: the event annotation's meta-annotation
 * gives the listener interface, setter name and event name, a dynamic proxy of that interface
 * forwards calls through a ListenerInvocationHandler, and the setter puts the proxy on the view.
 * Proxies are cached per view key and listener type, so several event methods of one handler on
 * one view share one proxy.
 */
package com.d.a.inject;

import android.view.View;

import com.d.a.cache.DualKeyCache;
import com.d.a.cache.Logger;
import com.d.a.inject.annotation.meta.EventBindingMeta;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public final class EventInjector {
  private static final DualKeyCache<ViewKey, Class<?>, Object> proxyCache = new DualKeyCache<ViewKey, Class<?>, Object>();

  public static void bindEvent(ViewFinder viewFinder, ViewKey viewKey,
      Annotation eventScope, Object handler, Method method) {
    try {
      View view = viewFinder.findViewById(
          ((Integer) viewKey.id).intValue(), viewKey.parentId);

      if (view != null) {
        EventBindingMeta eventMeta = eventScope.annotationType().getAnnotation(EventBindingMeta.class);
        Class<?> listenerType = eventMeta.listenerType();
        String listenerSetter = eventMeta.listenerSetter();
        String eventName = eventMeta.eventName();
        Object proxyObj = proxyCache.get(viewKey, listenerType);
        boolean proxyReused = false;

        if (proxyObj != null) {
          ListenerInvocationHandler listenerInvocationHandler = (ListenerInvocationHandler) Proxy.getInvocationHandler(proxyObj);

          // Reuse needs the cached proxy to target this very handler; a collected target yields
          // null, so a new proxy replaces the cache entry.
          proxyReused = handler.equals(listenerInvocationHandler.getTarget());

          if (proxyReused) {
            listenerInvocationHandler.registerMethod(eventName, method);
          }
        }

        if (!proxyReused) {
          ListenerInvocationHandler listenerInvocationHandler = new ListenerInvocationHandler(
              handler);

          listenerInvocationHandler.registerMethod(eventName, method);
          proxyObj = Proxy.newProxyInstance(
              listenerType.getClassLoader(), new Class<?>[] { listenerType },
              listenerInvocationHandler);
          proxyCache.put(viewKey, listenerType, proxyObj);
        }

        // Runs on both paths, so a reused proxy is set on the view again; reflection failures end
        // in the catch and are only logged.
        view.getClass().getMethod(listenerSetter, listenerType).invoke(view, proxyObj);
      }
    } catch (Throwable ex) {
      Logger.error(ex.getMessage(), ex);
    }
  }
}
