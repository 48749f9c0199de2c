package com.d.a.inject.annotation.meta;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.ANNOTATION_TYPE })
public @interface EventBindingMeta {
  /**
   * @return class type of the event listener
   */
  Class<?> listenerType();

  /**
   * @return event listener set method
   */
  String listenerSetter();

  /**
   * @return listener method name
   */
  String eventName();
}
