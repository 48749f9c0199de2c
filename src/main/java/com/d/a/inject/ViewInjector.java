package com.d.a.inject;

import android.app.Activity;
import android.view.View;

import com.d.a.cache.Logger;
import com.d.a.inject.annotation.ResourceBinding;
import com.d.a.inject.annotation.ViewInject;
import com.d.a.inject.annotation.meta.EventBindingMeta;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Binds the fields and methods a handler declares to the views of a layout: a @ViewInject field
 * gets its view, a @ResourceBinding field its resource, and a method carrying an annotation whose
 * type has @EventBindingMeta (with int viewId() and an optional int parentViewId()) becomes that
 * view's listener. A failure is logged and skips only that member.
 */
public final class ViewInjector {

  private ViewInjector() {
  }

  /** Binds against the activity's content view, so it runs after setContentView. */
  public static void inject(Activity activity) {
    inject(activity, new ViewFinder(activity));
  }

  public static void inject(Object handler, View root) {
    inject(handler, new ViewFinder(root));
  }

  private static void inject(Object handler, ViewFinder finder) {
    for (Field field : handler.getClass().getDeclaredFields()) {
      try {
        Object value = null;
        ViewInject viewInject = field.getAnnotation(ViewInject.class);
        ResourceBinding resource = field.getAnnotation(ResourceBinding.class);
        if (viewInject != null) {
          value = finder.findViewById(viewInject.viewId(), viewInject.parentViewId());
        } else if (resource != null) {
          value = ResourceLoader.loadResource(resource.resourceType(), finder.getContext(), resource.resourceId());
        }
        if (value != null) {
          field.setAccessible(true);
          field.set(handler, value);
        }
      } catch (Throwable t) {
        Logger.error(t.getMessage(), t);
      }
    }

    for (Method method : handler.getClass().getDeclaredMethods()) {
      for (Annotation event : method.getDeclaredAnnotations()) {
        Class<? extends Annotation> eventType = event.annotationType();
        if (eventType.getAnnotation(EventBindingMeta.class) == null) {
          continue;
        }
        try {
          int parentId = 0;
          for (Method attribute : eventType.getDeclaredMethods()) {
            if (attribute.getName().equals("parentViewId")) {
              parentId = (Integer) attribute.invoke(event);
            }
          }
          method.setAccessible(true);
          EventInjector.bindEvent(finder, new ViewKey(eventType.getMethod("viewId").invoke(event), parentId),
              event, handler, method);
        } catch (Throwable t) {
          Logger.error(t.getMessage(), t);
        }
      }
    }
  }
}
