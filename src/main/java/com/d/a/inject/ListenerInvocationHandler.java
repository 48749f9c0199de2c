/*
 * Invocation handler behind the listener proxies: it maps listener method names to handler methods
 * and forwards each proxy call to a weakly held target.
 */
package com.d.a.inject;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

public final class ListenerInvocationHandler implements InvocationHandler {
  private final HashMap<String, Method> methodMap = new HashMap<String, Method>(1);
  /**
   * Held weakly so the proxy stored on a view does not keep the handler alive; once it is
   * collected, invoke returns null.
   */
  private WeakReference<Object> targetRef;

  public ListenerInvocationHandler(Object target) {
    targetRef = new WeakReference<Object>(target);
  }

  public final Object getTarget() {
    return targetRef.get();
  }

  public final void registerMethod(String listenerMethodName, Method targetMethod) {
    methodMap.put(listenerMethodName, targetMethod);
  }

  @Override
  public final Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException,
      InvocationTargetException {
    Object result = null;
    Object handler = targetRef.get();

    if (handler != null) {
      // Dispatch goes by name alone, so the arguments pass unchanged to the target method, whose
      // parameters must accept them; unregistered names return null.
      Method targetMethod = methodMap.get(method.getName());

      if (targetMethod != null) {
        result = targetMethod.invoke(handler, args);
      }
    }

    return result;
  }
}
