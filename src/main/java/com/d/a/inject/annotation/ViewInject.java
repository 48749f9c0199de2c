package com.d.a.inject.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface ViewInject {
  /**
   * @return view id from layout that model field will be bind to
   */
  int viewId();

  /**
   * @return parent view id from layout, 0 in default if parent view is not
   *         exist.
   */
  int parentViewId() default 0;
}
